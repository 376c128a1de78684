/*
 * Sends an electricity bill payment request as an SMS, using the same layout and flow as the DTH
 * screen. It relabels the button and the number hint, and loads operators with "5" instead.
 * Picking from the dropdown sets item and OpAutoID. The pay button validates the bill number,
 * operator and amount, and then calls ConfirmDialog. The confirmed request is built with CreateMSG
 * under "RCH" from the Settings string and sent through doRecharge, after which the form is
 * cleared.
 */
package in.seldeto.app.digitalpay.SmsFragments;

import android.app.Fragment;
import android.content.Context;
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

public class SMSElectricityRecharge extends Fragment {
    AppCompatAutoCompleteTextView ddlOp;
    Button btnSendRecharge;
    EditText txtRechargeNo, txtAmount;
    private AlertDialog alertDialog, confirmDialog;
    JsonParseHelper jph, objJsonParseHelper;
    SmsManager smsManager;
    NumberListDB objNumberListDB;
    /**
     * item is the dropdown entry last picked and OpAutoID is the id paired with it, defaulting to
     * "0". A typed edit does not reset OpAutoID; the send path relies on the item check to reject
     * such text. Settings is fetched once during onActivityCreated and is not re-read before a
     * send.
     */
    String item = "", OpAutoID = "0", Settings = "";
    ArrayAdapter<String> arrayAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the shared recharge layout unchanged. The views are found and relabelled later
        // through the activity in onActivityCreated.
        View rootView = inflater.inflate(R.layout.sms_recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getActivity().getResources().getString(R.string.title_electricity));
            super.onActivityCreated(savedInstanceState);
            // alertDialog serves every validation failure in turn, each overwriting its title and
            // message. confirmDialog is rebuilt by ConfirmDialog on every confirmation.
            alertDialog = new AlertDialog.Builder(getActivity()).create();
            confirmDialog = new AlertDialog.Builder(getActivity()).create();
            smsManager = SmsManager.getDefault();

            txtRechargeNo = getActivity().findViewById(R.id.txt_recharge_no);
            txtAmount = getActivity().findViewById(R.id.txt_recharge_amount);
            btnSendRecharge = getActivity().findViewById(R.id.btn_recharge);
            // The shared recharge layout is adapted here by replacing the button text and the
            // number field hint with bill-payment strings.
            btnSendRecharge.setText(getActivity().getResources().getString(R.string.btn_electricity));
            TextInputLayout txtRechNumLay = getActivity().findViewById(R.id.input_lay_mobile_no);
            txtRechNumLay.setHint(getActivity().getResources().getString(R.string.hint_billpayment));
            objJsonParseHelper = new JsonParseHelper();
            Settings = SMSHelper.getSettings(getActivity().getApplicationContext());
            jph = new JsonParseHelper();

            ddlOp = getActivity().findViewById(R.id.ddl_operator);
            ddlOp.setVisibility(View.VISIBLE);
            // A threshold of 1 makes the filter start suggesting after a single typed character.
            ddlOp.setThreshold(1);

            // The id and name lists are read in parallel. A name's position in opNameList selects
            // the id at the same position in opIdArr.
            final List<String> opIdList = jph.getOperatorIdList("5");
            final List<String> opNameList = jph.getOperatorNameList("5");
            jph.getOperatorIconList("5");

            final String[] opNameArr = opNameList.toArray(new String[opNameList.size()]);
            final String[] opIdArr = opIdList.toArray(new String[opNameList.size()]);

            ddlOp.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Each touch rebuilds the adapter over all names so the whole list shows
                    // regardless of what is typed. Returning false keeps the field's own touch
                    // handling.
                    arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, opNameArr);
                    ddlOp.setAdapter(arrayAdapter);
                    ddlOp.showDropDown();
                    return false;
                }
            });
            ddlOp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String ddlOpStr = ddlOp.getText().toString();
                    item = parent.getItemAtPosition(position).toString();
                    // A pick is accepted only when the field shows the chosen entry. For example,
                    // names [X, Y] with ids [7, 8] and a pick of X give OpAutoID "7". A mismatch
                    // empties the field and refocuses it.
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
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Without a non-blank Settings containing "|", the click stops here and shows
                    // the settings message.
                    if ((Settings.trim().equals("")) || (!Settings.contains("|"))) {
                        alertDialog.setTitle("Oops!");
                        alertDialog.setMessage("Settings not found!");
                        alertDialog.show();
                    } else {
                        // The bill number is checked first, then the operator, then the amount.
                        // Each failure shows its own message and moves focus to the field
                        // concerned.
                        if ((txtRechargeNo.getText() != null) && (!txtRechargeNo.getText().toString().trim().equals(""))) {
                            // This rejects blank text and any text that differs from the last
                            // pick, which includes a name typed rather than chosen.
                            if ((ddlOp.getText() == null) || (ddlOp.getText().toString().trim().equals("")) || (!item.equals(ddlOp.getText().toString())))
                            {
                                ddlOp.requestFocus();
                                ddlOp.setText("");
                                alertDialog.setTitle("Oops!");
                                alertDialog.setMessage("Select Operator");
                                alertDialog.show();
                            }
                            else
                            {
                                if ((txtAmount.getText() != null) && (!txtAmount.getText().toString().trim().equals(""))) {
                                    ConfirmDialog();
                                } else {
                                    txtAmount.requestFocus();
                                    alertDialog.setTitle("Oops!");
                                    alertDialog.setMessage("Enter Amount");
                                    alertDialog.show();
                                }
                            }
                        } else {
                            txtRechargeNo.requestFocus();
                            alertDialog.setTitle("Oops!");
                            alertDialog.setMessage("Enter Electricity Bill Number");
                            alertDialog.show();
                        }
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * The "successfully" toast appears whenever SendSMS completes without an exception. Any
     * exception it throws shows the other toast.
     */
    private void doRecharge(String VMN, String Message) {
        try {
            SMSHelper.SendSMS(getActivity().getBaseContext(), 0, smsManager, VMN, Message);
            Toast.makeText(getActivity().getBaseContext(), "SMS Send successfully.", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getActivity().getBaseContext(), "SMS couldn't sent", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates a new confirmation dialog each time, summarising the bill number, operator and
     * amount. It keeps the dialog in confirmDialog so the No button dismisses it.
     */
    public void ConfirmDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("Electricity No : " + txtRechargeNo.getText().toString() + " Operator:" + "  " + ddlOp.getText().toString() + " and Amount " + txtAmount.getText().toString());
        alertDialogBuilder.setTitle("Are you sure?");
        alertDialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Settings is "<number to send to>|<message part>"
                String msg = SMSHelper.CreateMSG((Settings.split("\\|").length > 1) ? Settings.split("\\|")[1] : "", "RCH", txtRechargeNo.getText().toString(), txtAmount.getText().toString(), OpAutoID, "", "");
                // The text from CreateMSG goes to the part of Settings before "|". The form is
                // then emptied, so a repeat payment needs the operator picked again before the
                // item check passes.
                doRecharge(Settings.split("\\|")[0], msg);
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
