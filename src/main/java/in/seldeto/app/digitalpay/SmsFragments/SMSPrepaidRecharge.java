/*
 * Sends a prepaid recharge request as a text message, built from a number, an operator and an
 * amount. The operator can be picked from a dropdown, or filled in by a lookup once four
 * characters of the number are entered. onActivityCreated loads the stored number list and the
 * operator names and ids, then wires the dropdown, the number field and the button. Both a list
 * pick and a successful number lookup set item and OpAutoID, which the send check and the message
 * builder read later. Settings is read once at setup and split on "|" only when the message is
 * built.
 */
package in.seldeto.app.digitalpay.SmsFragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import in.seldeto.app.digitalpay.AndroidFunctionsClass.JsonParseHelper;
import in.seldeto.app.digitalpay.AndroidFunctionsClass.NumberListDB;
import in.seldeto.app.digitalpay.AndroidFunctionsClass.SMSHelper;
import in.seldeto.app.digitalpay.R;

import java.util.List;

@SuppressWarnings("All")
public class SMSPrepaidRecharge extends Fragment {

    EditText txtRechargeNo , txtAmount;
    AppCompatAutoCompleteTextView ddlOp;
    Button btnSendRecharge ;
    JsonParseHelper objJsonParseHelper ;
    NumberListDB objNumberListDB ;
    /**
     * item is the operator name last picked or looked up, and OpAutoID is its id. They start as ""
     * and "0", and clearing the form after a send leaves both unchanged.
     */
    String item = "", OpAutoID = "0", Settings ="";
    ArrayAdapter<String> arrayAdapter;
    JsonParseHelper jph;

    SmsManager smsManager;
    /**
     * alertDialog is shared by all validation messages. confirmDialog is rebuilt on every
     * ConfirmDialog call.
     */
    private AlertDialog alertDialog , confirmDialog ;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout. The views are found in onActivityCreated, after this view has
        // joined the activity.
        View rootView = inflater.inflate(R.layout.sms_recharge_activity, container, false);
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try
        {
            // Keeps the screen in portrait while this fragment is set up.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getActivity().getResources().getString(R.string.title_Prepaid));
            super.onActivityCreated(savedInstanceState);

            alertDialog = new AlertDialog.Builder(getActivity()).create();
            confirmDialog = new AlertDialog.Builder(getActivity()).create();

            smsManager  = SmsManager.getDefault() ;

            // These lookups go through the activity, which can see these ids because the inflated
            // layout is attached by now.
            txtRechargeNo = getActivity().findViewById(R.id.txt_recharge_no);
            txtAmount = getActivity().findViewById(R.id.txt_recharge_amount);
            btnSendRecharge = getActivity().findViewById(R.id.btn_recharge);

            TextInputLayout txtRechNumLay = getActivity().findViewById(R.id.input_lay_mobile_no);
            txtRechNumLay.setHint(getActivity().getResources().getString(R.string.hint_RechargeNo));

            objJsonParseHelper = new JsonParseHelper();
            objNumberListDB = new NumberListDB(getActivity().getApplicationContext()) ;
            // Read once, so later changes to the stored settings are not seen while the screen is
            // open.
            Settings = SMSHelper.getSettings(getActivity().getApplicationContext() );

            try{
                // Fills the static NumberList on JsonParseHelper, which is shared across
                // instances. If the database read throws, the field keeps its previous value and
                // setup continues.
                JsonParseHelper.NumberList = objNumberListDB.getAllNumberList() ;
            }
            catch(Exception e) {
            }


            jph = new JsonParseHelper();
            ddlOp = getActivity().findViewById(R.id.ddl_operator);
            ddlOp.setVisibility(View.VISIBLE);
            // A threshold of 1 starts filtering suggestions from the first character.
            ddlOp.setThreshold(1);

            // Key "2" goes to every lookup. The code relies on the name and id lists lining up by
            // index, since it maps a name's position to the id at that same position.
            final List<String> opIdList = jph.getOperatorIdList("2");
            final List<String> opNameList = jph.getOperatorNameList("2");
            jph.getOperatorIconList("2");

            final String[] opNameArr = opNameList.toArray(new String[opNameList.size()]);
            final String[] opIdArr = opIdList.toArray(new String[opNameList.size()]);

            ddlOp.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Each touch sets a new adapter over all names, so the full list shows no
                    // matter what was typed before.
                    arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, opNameArr);
                    ddlOp.setAdapter(arrayAdapter);
                    ddlOp.showDropDown();
                    // Returning false leaves the touch to the view as well, so it still takes
                    // focus and places the cursor.
                    return false;
                }
            });

            ddlOp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {

                    String ddlOpStr = ddlOp.getText().toString();
                    // The field normally holds the picked text, so the id is taken. For duplicate
                    // names, indexOf gives the first match's position and therefore its id.
                    item = parent.getItemAtPosition(position).toString();

                    if (ddlOpStr.equals(item)) {
                        int pos = opNameList.indexOf(item);
                        OpAutoID = opIdArr[pos];
                    } else {
                        // The texts differ, so the field is cleared and no id is recorded.
                        ddlOp.setText("");
                        ddlOp.requestFocus();
                    }
                }
            });

            // Detect the operator from the first four digits of the number
            txtRechargeNo.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Runs after every change, typed on any keyboard or pasted; the lookup runs
                    // whenever the number is exactly 4 characters long.
                    if (   txtRechargeNo.getText().toString().length() == 4 ) {

                        // The text is trimmed before the lookup, so four characters that include a
                        // space send fewer than four to getOperatorByNumber.
                        String Op = jph.getOperatorByNumber(txtRechargeNo.getText().toString().trim());
                        // Setting the text in code does not fire the item click listener, so item
                        // and OpAutoID are set by hand below.
                        ddlOp.setText(Op);

                        // A name not in opNameList still fills the field but leaves item and
                        // OpAutoID unchanged, so the send check then needs a list pick.
                        int pos = opNameList.indexOf(Op) ;
                        if (pos > -1) {
                            item = Op;
                            OpAutoID = opIdArr[pos];
                        }
                    }
                }
            });

            btnSendRecharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager inputMethodManager =
                            (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // Hides the keyboard before an alert or the confirm dialog shows.
                    inputMethodManager.hideSoftInputFromWindow(
                            v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // The checks go settings, number, operator, amount, and stop at the first
                    // failure with its own alert. Settings must contain a "|" before ConfirmDialog
                    // splits it.
                    if ( !Settings.trim().equals("") && Settings.contains("|") )  {

                        // A blank or all-space number fails here, and focus moves to the number
                        // field.
                        if (txtRechargeNo.getText() != null && !txtRechargeNo.getText().toString().trim().equals("")) {
                            // The operator text must equal item, which a list pick or a known number series sets.
                            if ( ddlOp.getText() != null && !ddlOp.getText().toString().trim().equals("") && item.equals(ddlOp.getText().toString()) ) {
                                if ( txtAmount.getText() != null && !txtAmount.getText().toString().trim().equals("") ) {

                                    ConfirmDialog();
                                }
                                else {
                                    txtAmount.requestFocus();
                                    alertDialog.setTitle("Oops!");
                                    alertDialog.setMessage("Enter Amount");
                                    alertDialog.show();
                                }
                            }
                            else {
                                ddlOp.requestFocus();
                                // The mismatched operator text is cleared so that the next entry
                                // starts empty.
                                ddlOp.setText("");
                                alertDialog.setTitle("Oops!");
                                alertDialog.setMessage("Select Operator");
                                alertDialog.show();
                            }
                        }
                        else {
                            txtRechargeNo.requestFocus();
                            alertDialog.setTitle("Oops!");
                            alertDialog.setMessage("Enter Mobile Recharge Number");
                            alertDialog.show();
                        }

                    }
                    else {
                        alertDialog.setTitle("Oops!");
                        alertDialog.setMessage("Settings not found!");
                        alertDialog.show();
                    }


                }
            });


        } catch (Exception e) {

        }
    }


    /**
     * Hands Message and VMN to SMSHelper and reports with a toast. Success is shown once SendSMS
     * returns normally; any exception shows the failure toast.
     */
    private void doRecharge(String VMN , String Message) {

        try {

            SMSHelper.SendSMS(getActivity().getBaseContext(), 0 , smsManager , VMN , Message ) ;


            Toast.makeText(getActivity().getBaseContext(), "SMS Send successfully." , Toast.LENGTH_SHORT).show();
        }
        catch ( Exception e ) {
            Toast.makeText(getActivity().getBaseContext(), "SMS couldn't sent", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Creates a new confirm dialog each call, showing the current number, operator and amount.
     * Only yes sends.
     */
    public void ConfirmDialog( ) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setMessage("Recharge No: "+ txtRechargeNo.getText().toString() + " Operator:  "+ ddlOp.getText().toString() + " and Amount "+ txtAmount.getText().toString() );
        alertDialogBuilder.setTitle("Are you sure?");
        alertDialogBuilder.setPositiveButton("yes",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                // The "|" is escaped because split takes a regex. With Settings "A|B", "B" goes in
                // here and "A" is passed below as VMN. With "A|", the trailing empty part is
                // dropped, so the length is 1 and "" is used.
                String msg = SMSHelper.CreateMSG(( Settings.split("\\|").length > 1 ) ? Settings.split("\\|")[1] : "" , "RCH", txtRechargeNo.getText().toString(), txtAmount.getText().toString(), OpAutoID, "", "") ;


                doRecharge(Settings.split("\\|")[0] , msg);

                // Clearing the number fires afterTextChanged with length 0, which does no lookup.
                // The cleared fields make another send fail the number check.
                txtRechargeNo.setText("");
                txtAmount.setText("");
                ddlOp.setText("");

            }
        });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // confirmDialog already refers to this dialog when No is tapped, since it is
                // assigned below before show.
                confirmDialog.dismiss();
            }
        });

        confirmDialog = alertDialogBuilder.create();
        confirmDialog.show();


    }


}
