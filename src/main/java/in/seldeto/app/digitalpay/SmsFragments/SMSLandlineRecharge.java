/*
 * Sends a landline bill recharge request as an SMS. The fragment reuses the recharge layout and
 * shows its STD code field and an operator dropdown filled from JsonParseHelper's lists for the
 * argument "4". Choosing an operator stores its name in item and its id in OpAutoID. The send
 * button checks the settings string, number, operator and amount in that order. A confirmation
 * dialog then builds an "RCH" message with SMSHelper.CreateMSG, sends it to the first part of the
 * settings string, and clears the form.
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

public class SMSLandlineRecharge extends Fragment {

    EditText txtRechargeNo;
    EditText txtAmount;
    EditText txtSTDCode;
    Button btnSendRecharge;
    JsonParseHelper jph;
    String Settings = "";
    /**
     * Name of the operator last picked from the dropdown; the send button accepts the operator
     * field only while its text still equals this.
     */
    String item = "";
    /**
     * Id of the last picked operator, read from opIdArr at the picked name's index. It stays "0"
     * until a pick is made and is not reset after sending.
     */
    String OpAutoID ="0";
    private AlertDialog confirmDialog;
    private AlertDialog alertDialog;
    AppCompatAutoCompleteTextView ddlOp;
    ArrayAdapter<String> arrayAdapter;
    JsonParseHelper objJsonParseHelper;
    NumberListDB objNumberListDB;
    SmsManager smsManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sms_recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Any exception during setup is caught below and ends the rest of the setup with no
        // message, so views reached later may be left without listeners.
        try {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getActivity().getResources().getString(R.string.title_Landline));
            super.onActivityCreated(savedInstanceState);
            alertDialog = new AlertDialog.Builder(getActivity()).create();
            confirmDialog = new AlertDialog.Builder(getActivity()).create();
            smsManager = SmsManager.getDefault();
            txtRechargeNo = getActivity().findViewById(R.id.txt_recharge_no);
            txtAmount = getActivity().findViewById(R.id.txt_recharge_amount);
            txtSTDCode = getActivity().findViewById(R.id.txt_std_code);
            txtSTDCode.setVisibility(View.VISIBLE);
            btnSendRecharge = getActivity().findViewById(R.id.btn_recharge);
            btnSendRecharge.setText(getActivity().getResources().getString(R.string.btn_electricity));
            TextInputLayout txtRechNumLay = getActivity().findViewById(R.id.input_lay_mobile_no);
            txtRechNumLay.setHint(getActivity().getResources().getString(R.string.hint_billpayment));
            objJsonParseHelper = new JsonParseHelper();
            Settings = SMSHelper.getSettings(getActivity().getApplicationContext());
            jph = new JsonParseHelper();
            ddlOp = getActivity().findViewById(R.id.ddl_operator);
            ddlOp.setVisibility(View.VISIBLE);
            // Filtering starts after one typed character.
            ddlOp.setThreshold(1);
            
            // opIdList and opNameList must line up by index, since a picked name's position in
            // opNameList is used to read opIdArr.
            final List<String> opIdList=jph.getOperatorIdList("4");
            final List<String> opNameList=jph.getOperatorNameList("4");
            jph.getOperatorIconList("4");
            final String[] opNameArr = opNameList.toArray(new String[opNameList.size()]);
            final String[] opIdArr = opIdList.toArray(new String[opNameList.size()]);

            // Each touch rebuilds the adapter from the full name array and opens the list.
            // Returning false lets the field still handle the touch itself, such as taking focus.
            ddlOp.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    arrayAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_dropdown_item_1line, opNameArr);
                    ddlOp.setAdapter(arrayAdapter);
                    ddlOp.showDropDown();
                    return false;
                }
            });

            ddlOp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String ddlOpStr=ddlOp.getText().toString();
                    item = parent.getItemAtPosition(position).toString();
                    // The pick is accepted only when the field text matches the chosen entry.
                    // Otherwise the field is cleared and refocused, and OpAutoID keeps its earlier
                    // value while item already holds the new entry.
                    if (ddlOpStr.equals(item)) {
                        int pos = opNameList.indexOf(item);
                        OpAutoID = opIdArr[pos];
                    } else {
                        ddlOp.setText("");
                        ddlOp.requestFocus();
                    }
                }
            });
            
            btnSendRecharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyboard is hidden before any check, so it closes even when an error
                    // dialog follows.
                    InputMethodManager inputMethodManager =(InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Settings must be non-blank and contain a "|"; otherwise no field is checked
                    // and only the settings message is shown.
                    if(!(Settings.trim().equals("") || !Settings.contains("|"))) {
                        if (!(txtRechargeNo.getText() == null || txtRechargeNo.getText().toString().trim().equals(""))) {
                            // Typing an operator name without picking it, or editing it after a
                            // pick, makes the text differ from item. The field is then cleared, so
                            // a fresh pick is needed.
                            if (!(ddlOp.getText() == null || ddlOp.getText().toString().trim().equals("") || !item.equals(ddlOp.getText().toString()))) {
                                if (!(txtAmount.getText() == null || txtAmount.getText().toString().trim().equals(""))) {
                                    ConfirmDialog();
                                } else {
                                    txtAmount.requestFocus();
                                    alertDialog.setTitle("Oops!");
                                    alertDialog.setMessage("Enter Amount");
                                    alertDialog.show();
                                }
                            } else {
                                ddlOp.requestFocus();
                                ddlOp.setText("");
                                alertDialog.setTitle("Oops!");
                                alertDialog.setMessage("Select Operator");
                                alertDialog.show();
                            }
                        } else {
                            txtRechargeNo.requestFocus();
                            alertDialog.setTitle("Oops!");
                            alertDialog.setMessage("Enter Landline Bill Number");
                            alertDialog.show();
                        }
                    } else {
                        alertDialog.setTitle("Oops!");
                        alertDialog.setMessage("Settings not found!");
                        alertDialog.show();
                    }
                }
            });
        } catch(Exception error) {

        }
    }

    /**
     * The success toast shows only when SMSHelper.SendSMS returns without throwing; any exception
     * shows the failure toast instead.
     */
    private void doRecharge(String VMN, String Message) {
        try {
            SMSHelper.SendSMS(getActivity().getBaseContext(), 0, smsManager, VMN, Message);
            Toast.makeText(getActivity().getBaseContext(), "SMS Send successfully.", Toast.LENGTH_SHORT).show();
        } catch (Exception error) {
            Toast.makeText(getActivity().getBaseContext(), "SMS couldn't sent", Toast.LENGTH_SHORT).show();
        }
    }

    /* Confirmation alert for user, for transaction start */
    public void ConfirmDialog() {
        final AlertDialog.Builder alertDialogBuilder= new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("Landline No : "+ txtSTDCode.getText().toString() +"-"+ txtRechargeNo.getText().toString() +  " Operator:  " + ddlOp.getText().toString() +  " and Amount " + txtAmount.getText().toString());
        alertDialogBuilder.setTitle("Are you sure?");
        alertDialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // The number part joins the STD code and bill number with a dash; for example,
                // "022" and "1234567" give "022-1234567". OpAutoID fills the fifth argument. The
                // SMS goes to part 0 of Settings, and part 1, or an empty string when absent, is
                // the first argument.
                String msg= SMSHelper.CreateMSG(Settings.split("\\|").length >1 ? Settings.split("\\|")[1] : "", "RCH", txtSTDCode.getText().toString() +"-"+txtRechargeNo.getText().toString(), txtAmount.getText().toString(), OpAutoID, "", "");
                doRecharge(Settings.split("\\|")[0],msg);
                // The fields are cleared whatever the send outcome. With the operator text
                // emptied, the next send fails the operator check until an operator is picked
                // again.
                txtRechargeNo.setText("");
                txtAmount.setText("");
                ddlOp.setText("");
            }
        });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog = alertDialogBuilder.create();
        confirmDialog.show();
    }

}
