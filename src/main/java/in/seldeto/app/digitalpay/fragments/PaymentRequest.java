/*
 * Sends a payment request to the service for a bank chosen from the local bank list.
 * onActivityCreated fills the bank spinner from BankDBHelper and wires the button. A click checks
 * that a bank is selected and an amount entered, hides the keyboard and opens ConfirmDialog, whose
 * Yes starts MyAsyncTask when a connection exists. The task snapshots the saved login and the form
 * on the UI thread, calls PaymentRequestService.doPaymentRequest off it, and shows the returned
 * text as it is.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import in.seldeto.app.digitalpay.AndroidFunctionsClass.BankDBHelper;
import in.seldeto.app.digitalpay.AndroidFunctionsClass.ConnectionHelper;
import in.seldeto.app.digitalpay.R;
import in.seldeto.app.digitalpay.Services.SeldetoServices;

import java.lang.ref.WeakReference;

/**
 * Payment request: the user tells the service of a payment made into one of the banks stored at
 * login (BankDB.db), with its amount and reference, and sees the service's answer.
 */
public class PaymentRequest extends Fragment {

    private Spinner ddlBank;
    private TextView tvAccountNo;
    private EditText txtAmount, txtReference;
    private Button btnPaymentRequest;
    private AlertDialog alertDialog, confirmDialog;
    private ProgressDialog progressDialog;
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    /**
     * Supplies the spinner's bank names and, for each name, the account number shown below it.
     */
    BankDBHelper bankDBHelper;
    SeldetoServices services = new SeldetoServices();
    SeldetoServices.PaymentRequestService paymentRequestService = services.new PaymentRequestService();
    private SharedPreferences mySession;
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    private String UMobile = "", Password = "", BankName = "", Amount = "", Reference = "", request_status = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.payment_request_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Payment Request");
        super.onActivityCreated(savedInstanceState);

        // All views come from the activity's hierarchy, which already holds this fragment's layout
        // at this point.
        ddlBank = getActivity().findViewById(R.id.ddl_bank);
        tvAccountNo = getActivity().findViewById(R.id.tv_account_no);
        txtAmount = getActivity().findViewById(R.id.txt_payment_amount);
        txtReference = getActivity().findViewById(R.id.txt_payment_ref);
        btnPaymentRequest = getActivity().findViewById(R.id.btn_payment_request);
        // One dialog is reused for every validation error and for the reply; each use overwrites
        // its title and message.
        alertDialog = new AlertDialog.Builder(getActivity()).create();

        // Not cancellable, so it stays until onPostExecute dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Sending Payment Request! Please wait...");
        progressDialog.setIndeterminate(true);
        progressDialog.hide();

        bankDBHelper = new BankDBHelper(getActivity());
        // With no banks stored the spinner is empty, getSelectedItem returns null and a click
        // shows "Select Bank".
        ddlBank.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, bankDBHelper.getBankName()));
        ddlBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected name is looked up again in BankDBHelper, so the label follows each
                // change of selection.
                tvAccountNo.setText("Account No : " + bankDBHelper.getAccountNo(parent.getItemAtPosition(position).toString()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                tvAccountNo.setText("");
            }
        });

        btnPaymentRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure. Whitespace-only amounts count
                // as empty because the text is trimmed, and the reference field is optional.
                if (ddlBank.getSelectedItem() == null) {
                    alertDialog.setTitle("Oops!");
                    alertDialog.setMessage("Select Bank");
                    alertDialog.show();
                } else if (txtAmount.getText() == null || txtAmount.getText().toString().trim().equals("")) {
                    alertDialog.setTitle("Oops!");
                    alertDialog.setMessage("Enter Amount");
                    alertDialog.show();
                    txtAmount.requestFocus();
                } else {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    ConfirmDialog();
                }
            }
        });
    }

    /**
     * Builds a fresh dialog on each call and keeps it in confirmDialog so the No button can close
     * it.
     */
    private void ConfirmDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // Example: bank "X" and amount "250" give "Bank : X and Amount 250"; the amount is shown
        // untrimmed.
        alertDialogBuilder.setMessage("Bank : " + ddlBank.getSelectedItem().toString() + " and Amount " + txtAmount.getText().toString());
        alertDialogBuilder.setTitle("Confirm Payment Request?");
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Connectivity is checked when Yes is pressed, not when the form is filled;
                // offline, only a toast appears and the form keeps its values.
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
                // confirmDialog is assigned right after create below, before any button can be
                // pressed, so it is set here.
                confirmDialog.dismiss();
            }
        });
        confirmDialog = alertDialogBuilder.create();
        confirmDialog.show();
    }

    private void startMyAsyncTask() {
        progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(this);
        this.myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
        myAsyncTask.execute();
    }

    /**
     * True while the last started task is reachable and not yet FINISHED; AsyncTask marks FINISHED
     * only after onPostExecute returns, so the check inside onPostExecute passes.
     */
    private boolean isPendingAsyncTask() {
        return this.myWeakAsyncRef != null && this.myWeakAsyncRef.get() != null && !this.myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED);
    }

    /**
     * Non-static inner class: it reads and writes the fragment's fields directly, and holds the
     * weak reference only to test that the fragment is still added.
     */
    private class MyAsyncTask extends AsyncTask<String, String, String> {
        private WeakReference<PaymentRequest> pActWeakRef;

        private MyAsyncTask(PaymentRequest paymentRequest) {
            this.pActWeakRef = new WeakReference<PaymentRequest>(paymentRequest);
        }

        @Override
        protected void onPreExecute() {
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            // Values are taken here on the UI thread because the worker thread must not touch
            // views; amount and reference are trimmed.
            BankName = ddlBank.getSelectedItem().toString();
            Amount = txtAmount.getText().toString().trim();
            Reference = txtReference.getText().toString().trim();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Blocking network call on the worker thread; its reply is stored in request_status
            // for onPostExecute.
            request_status = paymentRequestService.doPaymentRequest(UMobile, Password, BankName, Amount, Reference);
            return request_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed before the attach check, so the dialog never stays up after the fragment
            // is gone.
            progressDialog.dismiss();
            if (this.pActWeakRef.get() != null && this.pActWeakRef.get().isAdded() && isPendingAsyncTask()) {
                // Only amount and reference are cleared; the bank selection stays for the next
                // request.
                txtAmount.setText("");
                txtReference.setText("");
                alertDialog.setTitle("Payment Request");
                // The service's reply is shown without parsing, whatever it says.
                alertDialog.setMessage(request_status);
                alertDialog.show();
            }
        }
    }
}
