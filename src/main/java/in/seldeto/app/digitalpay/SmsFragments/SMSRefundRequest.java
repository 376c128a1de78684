/*
 * Sends a refund (dispute) request for a transaction id by SMS. It reuses the SMS layout, hides
 * the recharge panel, shows the dispute panel and loads the SMS settings string once. A button tap
 * checks that the id is not blank, hides the keyboard and asks for confirmation. On Yes, the
 * fragment builds the message with code "RR" and the trimmed id, sends it to the settings' first
 * field, and shows a toast saying whether the send threw.
 */
package in.seldeto.app.digitalpay.SmsFragments;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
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

public class SMSRefundRequest extends Fragment {

    private EditText txt_dispute_TID;
    private Button btn_mark_dispute;
    private LinearLayout dispute_panel;
    private ScrollView rechPanel;
    private AlertDialog alertDialog, confirmDialog;
    SmsManager smsManager;
    /**
     * Same pipe-separated settings as the status screen. Field 0 is the destination, and field 1,
     * if present, goes first into CreateMSG.
     */
    private String Settings = "";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same layout as the recharge status screen. The panel shown below decides which form is
        // visible.
        View rootView = inflater.inflate(R.layout.sms_recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Keeps the screen in portrait while this fragment is shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getActivity().getResources().getString(R.string.title_Dispute));


        super.onActivityCreated(savedInstanceState);

        rechPanel = getActivity().findViewById(R.id.scrl_Recharge);
        rechPanel.setVisibility(View.GONE);
        dispute_panel = getActivity().findViewById(R.id.dispute_panel);
        dispute_panel.setVisibility(View.VISIBLE);

        txt_dispute_TID = getActivity().findViewById(R.id.txt_dispute_TID);
        btn_mark_dispute = getActivity().findViewById(R.id.btn_MarkDispute);
        // One dialog is reused for validation errors, with its title and message reset before each
        // show.
        alertDialog = new AlertDialog.Builder(getActivity()).create();

        smsManager = SmsManager.getDefault();

        // Loaded once per fragment creation and read again at each Yes tap.
        Settings = SMSHelper.getSettings(getActivity().getApplicationContext());

        btn_mark_dispute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Blank or whitespace-only ids fail this check and go to the error branch instead
               // of the confirmation.
               if(txt_dispute_TID.getText()!=null && !txt_dispute_TID.getText().toString().trim().equals("")) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only on the valid path, before the confirmation
                    // appears.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                   ConfirmDialog();
                }else {
                   alertDialog.setTitle("Oops!");
                   alertDialog.setMessage("Enter valid transaction id");
                   alertDialog.show();
                   txt_dispute_TID.requestFocus();
               }
            }
        });

    }


    /**
     * Confirm keeps the failure text unless SendSMS returns normally. Any exception is swallowed,
     * and a toast is shown either way.
     */
    private void markRefundRequest(String VMN, String Message) {
        String Confirm = "SMS couldn't sent";
        try {
            SMSHelper.SendSMS(getActivity().getBaseContext(), 0, smsManager, VMN, Message);
            Confirm = "SMS Send successfully.";
        } catch (Exception ex) {

        }

        Toast.makeText(getActivity().getBaseContext(), Confirm, Toast.LENGTH_SHORT).show();

    }

    /*************************************************************************************

     Sending SMS to Mark Refund Request on a Transaction

     *************************************************************************************/
    private void ConfirmDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // Shows the raw field text. The SMS itself uses the trimmed value read when Yes is tapped.
        alertDialogBuilder.setMessage("Sending SMS to mark refund request on TID : " + txt_dispute_TID.getText());
        alertDialogBuilder.setTitle("Confirm Marking Dispute?");

        alertDialogBuilder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // The trimmed id goes in as the sixth CreateMSG argument and the other
                        // data arguments are empty. Without a '|' in Settings, "" is the first
                        // argument.
                        String msg = SMSHelper.CreateMSG(Settings.split("\\|").length > 1 ? Settings.split("\\|")[1] : "", "RR", "", "", "", txt_dispute_TID.getText().toString().trim(), "");

                        // Field 0 of the split settings is the number the request is sent to.
                        markRefundRequest(Settings.split("\\|")[0], msg);
                    }
                });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The field is assigned before show(), so it holds this dialog when No is tapped.
                confirmDialog.dismiss();
            }
        });


        confirmDialog = alertDialogBuilder.create();
        confirmDialog.show();
    }

}
