/*
 * Lets the user request a recharge status report by SMS instead of over the network. It inflates
 * the shared SMS layout, hides the recharge panel and shows the status panel, and loads the SMS
 * settings string once. A button tap checks that the number or transaction id is not blank, hides
 * the keyboard and opens a confirmation dialog. On Yes, the fragment builds the message with
 * SMSHelper.CreateMSG and sends it to the settings' first field through SMSHelper.SendSMS. A toast
 * then reports whether the send threw.
 */
package in.seldeto.app.digitalpay.SmsFragments;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import in.seldeto.app.digitalpay.AndroidFunctionsClass.SMSHelper;
import in.seldeto.app.digitalpay.R;

public class SMSRechargeReport extends Fragment {

    private EditText txtRechargeNoOrTID;
    private Button btn_RechargeSts;
    private LinearLayout rechargestspanel;
    private ScrollView rechPanel;
    /**
     * confirmDialog is kept as a field so the No button's listener can dismiss the dialog that
     * ConfirmDialog created.
     */
    private AlertDialog alertDialog, confirmDialog;
    private SharedPreferences mySession;
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    SmsManager smsManager;
    /**
     * Pipe-separated settings: field 0 is the SMS destination and field 1, when present, is the
     * first argument to CreateMSG. It stays empty until onActivityCreated loads it.
     */
    private String Settings = "";



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sms_recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Locks this screen to portrait while the fragment is active.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getActivity().getResources().getString(R.string.title_rechargestatus));

        super.onActivityCreated(savedInstanceState);

        // The layout holds several panels; this screen hides the recharge panel and shows only the
        // status panel.
        rechPanel = getActivity().findViewById(R.id.scrl_Recharge);
        rechPanel.setVisibility(View.GONE);
        rechargestspanel = getActivity().findViewById(R.id.lin_sms_rechargests);
        rechargestspanel.setVisibility(View.VISIBLE);

        txtRechargeNoOrTID = getActivity().findViewById(R.id.txt_TranOrNumber);
        btn_RechargeSts = getActivity().findViewById(R.id.btn_RechargeSts);
        // A single dialog is reused for every validation message, and its title and message are
        // set again before each show.
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        smsManager = SmsManager.getDefault();

        // Read once here, so later changes to the settings are not seen until the fragment is
        // created again.
        Settings = SMSHelper.getSettings(getActivity().getApplicationContext());

        btn_RechargeSts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Whitespace-only input counts as empty: "   " trims to "" and shows the alert
                // instead of the confirmation.
                if (txtRechargeNoOrTID.getText() == null || txtRechargeNoOrTID.getText().toString().trim().equals("")) {
                    alertDialog.setTitle("Oops!");
                    alertDialog.setMessage("Enter valid recharge number or transaction id");
                    alertDialog.show();
                    txtRechargeNoOrTID.requestFocus();
                } else {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    ConfirmDialog();
                }
            }
        });

    }


    /**
     * Confirm starts as the failure text and changes only if SendSMS returns without throwing. Any
     * exception is caught, so a toast is always shown.
     */
    private void getRechargeStatus(String VMN, String Message) {
        String Confirm = "SMS couldn't sent";
        try {
            SMSHelper.SendSMS(getActivity().getBaseContext(), 0, smsManager, VMN, Message);
            Confirm = "SMS Send successfully.";
        } catch (Exception ex) {

        }

        Toast.makeText(getActivity().getBaseContext(), Confirm, Toast.LENGTH_SHORT).show();

    }

    /*************************************************************************************

     Sending SMS to Get Last 3 Recharges Status

     *************************************************************************************/
    private void ConfirmDialog() {
        // Read untrimmed when the dialog is built and captured for the Yes listener, so the SMS
        // carries exactly what was typed.
        final String RechNo = txtRechargeNoOrTID.getText().toString();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // With 10 or more trimmed characters the value gets a label, e.g. "9876543210" gives "...
        // RechargeNo or TID : 9876543210". Shorter input such as "12345" is appended directly,
        // giving "...recharges.12345".
        alertDialogBuilder.setMessage("Sending SMS to get last 3 recharges."
                + (RechNo.trim().length() >= 10 ? " RechargeNo or TID : " + RechNo : RechNo));
        alertDialogBuilder.setTitle("Confirm Get Recharge Status?");

        alertDialogBuilder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // For Settings "A|B", field 1 "B" goes in first; with no '|' (or only a
                        // trailing one, which split drops) the length is 1 and "" is passed
                        // instead.
                        String msg = SMSHelper.CreateMSG(Settings.split("\\|").length > 1 ? Settings.split("\\|")[1] : "", "CK", RechNo, "", "", "", "");

                        // Field 0 of the same split is the destination number.
                        getRechargeStatus(Settings.split("\\|")[0], msg);
                    }
                });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The field is set just below before show(), so it is non-null by the time No can
                // be tapped.
                confirmDialog.dismiss();
            }
        });


        confirmDialog = alertDialogBuilder.create();
        confirmDialog.show();
    }

}
