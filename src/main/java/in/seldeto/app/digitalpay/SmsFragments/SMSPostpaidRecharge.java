/*
 * Sends a postpaid recharge request as a text message. The user enters a number, picks an operator
 * from a dropdown and enters an amount; the entries are checked, confirmed in a dialog and then
 * sent over SMS. Setup in onActivityCreated loads the operator names and ids and wires up the
 * dropdown and the button. A list pick stores the chosen name in item and its id in OpAutoID,
 * which the send check and the message builder read later. Settings is read once at setup and
 * split on "|" only when the message is built.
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
public class SMSPostpaidRecharge extends Fragment {

    EditText txtRechargeNo , txtAmount;
    AppCompatAutoCompleteTextView ddlOp;
    Button btnSendRecharge ;
    JsonParseHelper objJsonParseHelper ;
    NumberListDB objNumberListDB ;
    /**
     * item holds the name last picked from the list and OpAutoID that name's id. They start as ""
     * and "0", and clearing the form after a send leaves both unchanged.
     */
    String item = "", OpAutoID = "0", Settings ="";
    ArrayAdapter<String> arrayAdapter;
    JsonParseHelper jph;

    SmsManager smsManager;
    /**
     * alertDialog is reused for every validation message. confirmDialog is replaced by a new
     * dialog each time ConfirmDialog runs.
     */
    private AlertDialog alertDialog , confirmDialog ;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout. The views are looked up in onActivityCreated, once this view
        // is part of the activity.
        View rootView = inflater.inflate(R.layout.sms_recharge_activity, container, false);
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getActivity().getResources().getString(R.string.title_Postpaid));
            super.onActivityCreated(savedInstanceState);

            alertDialog = new AlertDialog.Builder(getActivity()).create();
            confirmDialog = new AlertDialog.Builder(getActivity()).create();

            smsManager  = SmsManager.getDefault() ;

            // The lookups go through the activity. They find these ids because the layout inflated
            // in onCreateView is in the activity's view tree by this point.
            txtRechargeNo = getActivity().findViewById(R.id.txt_recharge_no);
            txtAmount = getActivity().findViewById(R.id.txt_recharge_amount);
            btnSendRecharge = getActivity().findViewById(R.id.btn_recharge);

            TextInputLayout txtRechNumLay = getActivity().findViewById(R.id.input_lay_mobile_no);
            txtRechNumLay.setHint(getActivity().getResources().getString(R.string.hint_RechargeNo));

            objJsonParseHelper = new JsonParseHelper();
            // Read once here, so a change to the stored settings while this screen is open is not
            // seen.
            Settings = SMSHelper.getSettings(getActivity().getApplicationContext());
            jph = new JsonParseHelper();
            ddlOp = getActivity().findViewById(R.id.ddl_operator);
            ddlOp.setVisibility(View.VISIBLE);
            // With a threshold of 1, suggestions filter from the first typed character.
            ddlOp.setThreshold(1);


            // The same key "1" is passed to every lookup. The item click handler relies on the
            // name and id lists sharing positions: it takes the id at the index where the name was
            // found.
            final List<String> opIdList = jph.getOperatorIdList("1");
            final List<String> opNameList = jph.getOperatorNameList("1");
            jph.getOperatorIconList("1");

            final String[] opNameArr = opNameList.toArray(new String[opNameList.size()]);
            final String[] opIdArr = opIdList.toArray(new String[opNameList.size()]);

            ddlOp.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Each touch sets a fresh adapter over the full name array, so the dropdown
                    // shows every operator rather than only what earlier typing matched.
                    arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, opNameArr);
                    ddlOp.setAdapter(arrayAdapter);
                    ddlOp.showDropDown();
                    // Returning false lets the view still handle the touch itself, for focus and
                    // cursor placement.
                    return false;
                }
            });

            ddlOp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {

                    String ddlOpStr = ddlOp.getText().toString();

                    // After a pick the field normally already shows the picked text, so the id is
                    // looked up. With duplicate names, indexOf returns the first position, so
                    // picking the second of two equal names takes the first one's id.
                    item = parent.getItemAtPosition(position).toString();

                    if (ddlOpStr.equals(item)) {
                        int pos = opNameList.indexOf(item);
                        OpAutoID = opIdArr[pos];
                    } else {
                        // The field text and the pick differ, so the field is cleared and no id is
                        // stored.
                        ddlOp.setText("");
                        ddlOp.requestFocus();
                    }
                }
            });


            btnSendRecharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager inputMethodManager =
                            (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // Hides the keyboard before any alert or the confirm dialog appears.
                    inputMethodManager.hideSoftInputFromWindow(
                            v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // The checks run in a fixed order (settings, number, operator, amount) and
                    // stop at the first failure, each with its own alert. Settings must contain a
                    // "|" before ConfirmDialog splits it.
                    if ( !Settings.trim().equals("") && Settings.contains("|") ) {

                        if (txtRechargeNo.getText() != null && !txtRechargeNo.getText().toString().trim().equals("") ) {
                            // The operator text must equal item. In this screen only a list pick
                            // sets item, so typed text alone fails the check and the field is
                            // cleared.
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
     * Sends Message to VMN through SMSHelper and reports the result with a toast. The success
     * toast shows once SendSMS returns without throwing; any exception shows the failure toast
     * instead.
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
     * Builds a new confirm dialog from the current field texts. Only its yes button builds and
     * sends the message.
     */
    public void ConfirmDialog( ) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setMessage("Recharge No: "+ txtRechargeNo.getText().toString() + " Operator:  "+ ddlOp.getText().toString() + " and Amount "+ txtAmount.getText().toString() );
        alertDialogBuilder.setTitle("Are you sure?");
        alertDialogBuilder.setPositiveButton("yes",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                // The "|" is escaped because split takes a regex, and a bare | would match the
                // empty string. For Settings "A|B", "B" is passed here and "A" below as VMN. For
                // "A|", split drops the trailing empty part, the length is 1, and "" is passed.
                String msg = SMSHelper.CreateMSG(( Settings.split("\\|").length > 1 ) ? Settings.split("\\|")[1] : "" , "RCH", txtRechargeNo.getText().toString(), txtAmount.getText().toString(), OpAutoID, "", "") ;


                doRecharge(Settings.split("\\|")[0] , msg);

                // Once the fields are cleared, another tap on send fails the number check until
                // new input is entered.
                txtRechargeNo.setText("");
                txtAmount.setText("");
                ddlOp.setText("");


            }
        });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // By the time No can be tapped, confirmDialog already points at this dialog,
                // because it is assigned just below before show.
                confirmDialog.dismiss();
            }
        });

        confirmDialog = alertDialogBuilder.create();
        confirmDialog.show();


    }
}
