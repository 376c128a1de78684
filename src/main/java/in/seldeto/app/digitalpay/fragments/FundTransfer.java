/*
 * Sends a fund transfer from the logged-in user to another agent and shows the service's reply.
 * The SMS recharge layout is reused, with its recharge panel hidden and its fund transfer panel
 * shown. A click validates the receiver and amount, then opens a confirmation dialog. Its Yes
 * button checks connectivity and starts a background task. The task snapshots the login and the
 * form in onPreExecute, calls the transfer service off the main thread, and in onPostExecute
 * clears the form and shows the message and balance that FunctionHelper derives from the reply.
 */
package in.seldeto.app.digitalpay.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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

import in.seldeto.app.digitalpay.AndroidFunctionsClass.ConnectionHelper;
import in.seldeto.app.digitalpay.AndroidFunctionsClass.FunctionHelper;
import in.seldeto.app.digitalpay.R;
import in.seldeto.app.digitalpay.Services.SeldetoServices;

import java.lang.ref.WeakReference;

/**
 * Online fund transfer: the service moves an amount from the user to another agent. It uses the
 * fund transfer panel of the SMS recharge layout, as SMSFundTransfer does, and shows the service's
 * message and the new balance.
 */
public class FundTransfer extends Fragment {

    private TextView tv_show_transfer_msg, txtBalance;
    private EditText txt_Receiver, txt_amt_to_recieve;
    private Button btn_fund_transfer;
    private AlertDialog alertDialog, confirmDialog;
    private ScrollView rechPanel;
    private LinearLayout fund_transfer_panel;
    private ProgressDialog progressDialog;
    /**
     * Weak reference to the last started task; isPendingAsyncTask uses it to decide whether
     * onPostExecute may touch the views.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    SeldetoServices services = new SeldetoServices();
    SeldetoServices.FundTransferService fundTransferService = services.new FundTransferService();
    private SharedPreferences mySession;
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    /**
     * Shared across the task's steps: filled on the main thread in onPreExecute, used by
     * doInBackground, and transfer_status is read back in onPostExecute.
     */
    private String UMobile = "", Password = "", Receiver = "", Amount = "", transfer_status = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sms_recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getActivity().getResources().getString(R.string.title_fundtransfer));
        super.onActivityCreated(savedInstanceState);

        // Both panels live in sms_recharge_activity; hiding one and showing the other turns the
        // screen into the transfer form.
        rechPanel = getActivity().findViewById(R.id.scrl_Recharge);
        rechPanel.setVisibility(View.GONE);
        fund_transfer_panel = getActivity().findViewById(R.id.fund_transfer_panel);
        fund_transfer_panel.setVisibility(View.VISIBLE);

        tv_show_transfer_msg = getActivity().findViewById(R.id.tv_show_transfer_msg);
        txt_Receiver = getActivity().findViewById(R.id.txt_receiver);
        txt_amt_to_recieve = getActivity().findViewById(R.id.txt_receiver_amount);
        btn_fund_transfer = getActivity().findViewById(R.id.btn_fund_transfer);
        txtBalance = getActivity().findViewById(R.id.txt_balance);
        alertDialog = new AlertDialog.Builder(getActivity()).create();

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Processing Fund Transfer! Please wait...");
        progressDialog.setIndeterminate(true);
        // Kept hidden until startMyAsyncTask shows it for the duration of the call.
        progressDialog.hide();

        btn_fund_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After trimming, the receiver must be non-empty and at most 10 characters long.
                // For example, "9876543210" passes, while an 11-character id or only spaces
                // triggers the agent id alert and refocuses the field.
                if(!(txt_Receiver.getText() == null || txt_Receiver.getText().toString().trim().equals("") || txt_Receiver.getText().toString().trim().length()>10)) {
                    // The amount is checked only for being non-empty; its format and value are
                    // left to the service.
                    if(!(txt_amt_to_recieve.getText() == null || txt_amt_to_recieve.getText().toString().trim().equals(""))) {
                        InputMethodManager inputMethodManager =(InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        // The soft keyboard is closed before the confirmation dialog opens.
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
     * Builds a new confirmation on every valid click and echoes the raw, untrimmed field texts;
     * the transfer starts only from its Yes button.
     */
    private void ConfirmDialog() {
        final AlertDialog.Builder alertDialogBuilder= new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("Receiver : "+ txt_Receiver.getText().toString() +  " and Amount " + txt_amt_to_recieve.getText().toString());
        alertDialogBuilder.setTitle("Confirm Fund Transfer?");
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Connectivity is checked at confirmation time; when offline, a toast appears and
                // the form keeps its values.
                if (ConnectionHelper.checkInternetConenction((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE))) {
                    startMyAsyncTask();
                } else {
                    Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // confirmDialog is assigned the dialog created below before any button can be
                // pressed, so this closes the current confirmation.
                confirmDialog.dismiss();
            }
        });
        confirmDialog = alertDialogBuilder.create();
        confirmDialog.show();
    }

    /**
     * Shows the non-cancelable progress dialog and then starts a fresh task; the weak reference is
     * replaced, so only the newest task counts as pending.
     */
    private void startMyAsyncTask() {
        progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(this);
        this.myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
        myAsyncTask.execute();
    }

    private boolean isPendingAsyncTask() {
        // True while the tracked task is referenced and not FINISHED, which holds during its own
        // onPostExecute because FINISHED is set only afterwards.
        return this.myWeakAsyncRef != null && this.myWeakAsyncRef.get() != null && !this.myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED);
    }

    private class MyAsyncTask extends AsyncTask<String, String, String> {
        private WeakReference<FundTransfer> fActWeakRef;

        private MyAsyncTask(FundTransfer fundTransfer) {
            // The fragment is held weakly so the task can test that it still exists before
            // updating views.
            this.fActWeakRef = new WeakReference<FundTransfer>(fundTransfer);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread: the login and the trimmed form values are copied here
            // because doInBackground does not touch the views and onPostExecute clears them
            // afterwards.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            Receiver = txt_Receiver.getText().toString().trim();
            Amount = txt_amt_to_recieve.getText().toString().trim();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Blocking call on the worker thread; the reply is stored in transfer_status for
            // onPostExecute.
            transfer_status = fundTransferService.doFundTransfer(UMobile, Password, Receiver, Amount);
            return transfer_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed before the guard, so it closes even when the result is
            // discarded.
            progressDialog.dismiss();
            // Results are shown only while the fragment is held, added and this task is still
            // pending; otherwise nothing changes on screen.
            if (this.fActWeakRef.get() != null && this.fActWeakRef.get().isAdded() && isPendingAsyncTask()) {
                // Both fields are cleared whatever the service replied, so after a failed transfer
                // the user must re-enter the values.
                txt_Receiver.setText("");
                txt_amt_to_recieve.setText("");
                // The message and the balance are both extracted from the same raw reply by
                // FunctionHelper, and the rupiya string is passed in for the balance formatting.
                tv_show_transfer_msg.setText(FunctionHelper.RechargeMsg(transfer_status));
                txtBalance.setText(FunctionHelper.BalanceInFormat(transfer_status, getResources().getString(R.string.rupiya)));
            }
        }
    }
}
