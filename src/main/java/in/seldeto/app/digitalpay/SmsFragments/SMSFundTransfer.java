/*
 * Sends a fund transfer request as an SMS. The fragment reuses the recharge layout, hides its
 * recharge panel, shows the transfer panel, and reads the SMS settings string once. A button click
 * checks the receiver and amount fields, then opens a confirmation dialog. On Yes, it builds the
 * message with SMSHelper.CreateMSG and sends it to the first part of the settings string. The
 * outcome is shown both as a toast and in the on-screen message view.
 */
package in.seldeto.app.digitalpay.SmsFragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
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
import android.widget.TextView;
import android.widget.Toast;

import in.seldeto.app.digitalpay.AndroidFunctionsClass.SMSHelper;
import in.seldeto.app.digitalpay.R;

public class SMSFundTransfer extends Fragment {


    private TextView tv_show_transfer_msg;
    private EditText txt_Receiver, txt_amt_to_recieve;
    private Button btn_fund_transfer;
    private AlertDialog alertDialog;
    private ScrollView rechPanel;
    private LinearLayout fund_transfer_panel;
    private SharedPreferences mySession;

    private static String USER_MOBILE = "login_name";

    private static String PASSWORD = "login_password";

    private ProgressDialog progressDialog;

    private AlertDialog confirmDialog;

    /**
     * Pipe-separated settings read once in onActivityCreated. Part 0 is the number the SMS goes
     * to, and part 1, when present, is the first argument to SMSHelper.CreateMSG.
     */
    private String Settings = "";

    SmsManager smsManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sms_recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getActivity().getResources().getString(R.string.title_fundtransfer));
        super.onActivityCreated(savedInstanceState);

        // Views are looked up through the activity rather than through the fragment's own view, so
        // these lookups depend on the inflated layout already being part of the activity's view
        // hierarchy.
        rechPanel = getActivity().findViewById(R.id.scrl_Recharge);
        rechPanel.setVisibility(View.GONE);
        fund_transfer_panel = getActivity().findViewById(R.id.fund_transfer_panel);
        fund_transfer_panel.setVisibility(View.VISIBLE);

        tv_show_transfer_msg = getActivity().findViewById(R.id.tv_show_transfer_msg);
        txt_Receiver = getActivity().findViewById(R.id.txt_receiver);
        txt_amt_to_recieve = getActivity().findViewById(R.id.txt_receiver_amount);
        btn_fund_transfer = getActivity().findViewById(R.id.btn_fund_transfer);
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        smsManager = SmsManager.getDefault();
        Settings = SMSHelper.getSettings(getActivity().getApplicationContext());

        btn_fund_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The receiver must be non-empty and at most 10 characters after trimming; for
                // example, "12345678901" has 11 characters and is rejected with the agent id
                // message. The amount is only checked for being non-blank, not for its format.
                if(!(txt_Receiver.getText() == null || txt_Receiver.getText().toString().trim().equals("") || txt_Receiver.getText().toString().trim().length()>10)) {
                    if(!(txt_amt_to_recieve.getText() == null || txt_amt_to_recieve.getText().toString().trim().equals(""))) {
                        InputMethodManager inputMethodManager =(InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden only when both checks pass, just before the
                        // confirmation dialog opens.
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        ConfirmDialog();
                    } else {
                        alertDialog.setTitle("Oops!");
                        alertDialog.setMessage("Enter valid amount to transfer");
                        alertDialog.show();
                        txt_amt_to_recieve.requestFocus();
                    }
                } else {
                    alertDialog.setTitle("Oops!");
                    alertDialog.setMessage("Enter valid agent id");
                    alertDialog.show();
                    txt_Receiver.requestFocus();
                }
            }
        });
    }

    /**
     * Confirm starts as the failure text and is replaced only when SMSHelper.SendSMS returns
     * without throwing, so any exception leaves the failure text in both the toast and
     * tv_show_transfer_msg.
     */
    private void doFundTransfer(String VMN, String Message) {
        String Confirm="SMS couldn't sent";
        try {
            SMSHelper.SendSMS(getActivity().getBaseContext(), 0, smsManager, VMN, Message);
            Confirm="SMS Send successfully.";
        } catch (Exception error) {}
        Toast.makeText(getActivity().getBaseContext(),Confirm, Toast.LENGTH_SHORT).show();
        tv_show_transfer_msg.setText(Confirm);
    }

    /* Confirmation alert for user, for transaction start */
    private void ConfirmDialog() {
        final AlertDialog.Builder alertDialogBuilder= new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("Receiver : "+ txt_Receiver.getText().toString() +  " and Amount " + txt_amt_to_recieve.getText().toString());
        alertDialogBuilder.setTitle("Confirm Fund Transfer?");
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // With Settings "A|B", the SMS goes to "A" and "B" becomes the first CreateMSG
                // argument; with "A" alone, the first argument is empty. The amount and receiver
                // fill the fourth and seventh arguments, with "BT" as the second. The fields keep
                // their values after sending.
                String msg= SMSHelper.CreateMSG(Settings.split("\\|").length >1 ? Settings.split("\\|")[1] : "","BT","",txt_amt_to_recieve.getText().toString(),"","",txt_Receiver.getText().toString());
                doFundTransfer(Settings.split("\\|")[0], msg);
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
