/*
 * Takes a postpaid number, an operator and an amount, and submits a bill recharge. The operator
 * list comes from JsonParseHelper under key "1". Picking a name from the drop-down sets item to
 * the name and OpAutoID to the matching id, and the button only proceeds when the box's text still
 * equals item. After confirmation and a connection check, MyAsyncTask snapshots the saved login
 * and the form, calls RechargeServices.doRecharge on a worker thread, then clears the form, titles
 * the alert from the reply and shows the balance taken from it.
 */
package in.seldeto.app.digitalpay.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import in.seldeto.app.digitalpay.AndroidFunctionsClass.ConnectionHelper;
import in.seldeto.app.digitalpay.AndroidFunctionsClass.FunctionHelper;
import in.seldeto.app.digitalpay.AndroidFunctionsClass.GetPhoneDetails;
import in.seldeto.app.digitalpay.AndroidFunctionsClass.JsonParseHelper;
import in.seldeto.app.digitalpay.R;
import in.seldeto.app.digitalpay.Services.SeldetoServices;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Postpaid bill form, in DTHRecharge's form with the postpaid operators (key "1").
 */
public class PostpaidRecharge extends Fragment {

    TextView txtBalance;
    private EditText txtRechargeNo, txtAmount;
    private AlertDialog alertDialog, confirmDialog;
    private Button btnRecharge;
    /**
     * Free text is allowed in this operator box, but only a name picked from its list sets item
     * and OpAutoID.
     */
    AppCompatAutoCompleteTextView ddlOp;
    private ProgressDialog progressDialog;
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    TelephonyManager telephonyManager;
    SeldetoServices rServices = new SeldetoServices();
    SeldetoServices.RechargeServices rechargeServices = rServices.new RechargeServices();
    private SharedPreferences mySession;
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    private String UMobile = "";
    private String Password = "";
    private String RechargeNo = "";
    private String Amount = "";
    /**
     * Id sent to the service; it is "0" until an operator is picked, and it is not reset after a
     * recharge.
     */
    private String OpAutoID = "0";

    /**
     * Last operator name picked; the button compares the box's text against it.
     */
    private String item = "";

    private String rech_status = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The try covers all setup; an exception part way through stops the remaining steps and is
        // discarded, leaving later listeners unset.
        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Postpaid Bill");

            super.onActivityCreated(savedInstanceState);

            btnRecharge = getActivity().findViewById(R.id.btn_recharge);
            telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

            alertDialog = new AlertDialog.Builder(getActivity()).create();
            // This placeholder is replaced by ConfirmDialog before its No button can use it.
            confirmDialog = new AlertDialog.Builder(getActivity()).create();

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Processing Recharge! Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.hide();

            // The hint is set in code because the recharge_activity layout is also inflated by the
            // prepaid screen.
            TextInputLayout textInputLayout = getActivity().findViewById(R.id.input_lay_mobile_no);
            textInputLayout.setHint("MOBILE NUMBER");

            txtRechargeNo = getActivity().findViewById(R.id.txt_recharge_no);
            // Limits the number to 10 characters; the button only requires it to be non-blank.
            txtRechargeNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            txtAmount = getActivity().findViewById(R.id.txt_recharge_amount);
            txtBalance = getActivity().findViewById(R.id.txt_balance);
            ddlOp = getActivity().findViewById(R.id.ddl_operator);
            ddlOp.setVisibility(View.VISIBLE);
            ddlOp.setThreshold(1);

            ddlOp.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touching the box opens the full list; returning false lets normal touch
                    // handling, such as focus and cursor placement, go on.
                    ddlOp.showDropDown();
                    return false;
                }
            });

            JsonParseHelper jph = new JsonParseHelper();

            // Ids and names are used as parallel lists: the id for a name is taken from the name's
            // index.
            final List<String> opIdList = jph.getOperatorIdList("1");
            final List<String> opNameList = jph.getOperatorNameList("1");
            jph.getOperatorIconList("1");

            String[] opNameArr = opNameList.toArray(new String[opNameList.size()]);
            final String[] opIdArr = opIdList.toArray(new String[opNameList.size()]);

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, opNameArr);

            ddlOp.setAdapter(arrayAdapter);

            ddlOp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    item = parent.getItemAtPosition(position).toString();

                    // The text is compared to the picked item; if they differ, the box is cleared
                    // so no half-typed name stays.
                    if (ddlOp.getText().toString().equals(item)) {

                        int pos = opNameList.indexOf(item);

                        // Example: names ["A","B"] and ids ["10","20"]; picking "B" gives pos 1
                        // and OpAutoID "20".
                        OpAutoID = opIdArr[pos];

                    } else {
                        ddlOp.setText("");
                        ddlOp.requestFocus();

                    }
                }
            });

            // Checks run in the order number, operator, amount; the first one that fails focuses
            // its field and shows a validation alert.
            btnRecharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    if (txtRechargeNo.getText() != null && !txtRechargeNo.getText().toString().trim().equals("")) {
                        // Text that was never picked, or was edited after picking, differs from
                        // item and is rejected; for example, item "A" with text "A1" gives "Select
                        // Operator".
                        if (ddlOp.getText() != null && !ddlOp.getText().toString().trim().equals("") && ddlOp.getText().toString().equals(item)) {

                            if (txtAmount.getText() != null && !txtAmount.getText().toString().trim().equals("")) {
                                ConfirmDialog();
                            } else {
                                txtAmount.requestFocus();
                                alertDialog.setTitle("Validation Error!");
                                alertDialog.setMessage("Enter Amount");
                                alertDialog.show();
                            }

                        } else {
                            // The box is cleared so the user has to pick again.
                            ddlOp.setText("");
                            ddlOp.requestFocus();
                            alertDialog.setTitle("Validation Error!");
                            alertDialog.setMessage("Select Operator");
                            alertDialog.show();
                        }
                    } else {
                        txtRechargeNo.requestFocus();
                        alertDialog.setTitle("Validation Error!");
                        alertDialog.setMessage("Enter Postpaid Mobile Number");
                        alertDialog.show();
                    }
                }
            });

        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Builds a new confirmation dialog on each call and keeps it in confirmDialog for the No
     * button.
     */
    public void ConfirmDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // Example: number "N", operator "A", amount "99" give "Recharge No: N Operator:  A and
        // Amount 99".
        alertDialogBuilder.setMessage("Recharge No: " + txtRechargeNo.getText().toString() + " Operator:  " + ddlOp.getText().toString() + " and Amount " + txtAmount.getText().toString());
        alertDialogBuilder.setTitle("Are you sure?");

        alertDialogBuilder.setPositiveButton("yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // getBaseContext().CONNECTIVITY_SERVICE is the static Context constant
                        // read through an instance. Offline, only a toast shows and the form is
                        // kept.
                        if (ConnectionHelper.checkInternetConenction((ConnectivityManager) getActivity().getSystemService(getActivity().getBaseContext().CONNECTIVITY_SERVICE))) {
                            startMyAsyncTask();
                        } else {
                            Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
                        }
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

    /**
     * Shows the progress dialog first; it is not cancellable, so it blocks the screen until
     * onPostExecute.
     */
    private void startMyAsyncTask() {
        progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(this);
        this.myWeakAsyncRef = new WeakReference<>(myAsyncTask);
        myAsyncTask.execute();
    }

    private void setMsgAlertDialog(String message) {
        // Case-insensitive keyword match where the first hit wins, in the order SUCCESS, FAILED,
        // ERROR; anything else is titled PENDING. Example: "Txn Failed: Error 5" contains both
        // FAILED and ERROR and gets FAILED.
        if (message.toUpperCase().contains("SUCCESS")) {
            alertDialog.setTitle("SUCCESS");
            alertDialog.setMessage(message);
        } else if (message.toUpperCase().contains("FAILED")) {
            alertDialog.setTitle("FAILED");
            alertDialog.setMessage(message);
        } else if (message.toUpperCase().contains("ERROR")) {
            alertDialog.setTitle("ERROR");
            alertDialog.setMessage(message);
        } else {
            alertDialog.setTitle("PENDING");
            alertDialog.setMessage(message);
        }
        // The message text is shown unchanged; only the title depends on it.
        alertDialog.show();
    }

    /**
     * True while the last started task is still reachable and not FINISHED; AsyncTask sets
     * FINISHED only after onPostExecute returns, so the call from onPostExecute passes.
     */
    private boolean isPendingAsyncTask() {
        return this.myWeakAsyncRef != null && this.myWeakAsyncRef.get() != null && !this.myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED);
    }

    /**
     * Inner class that works on the fragment's fields directly; the weak reference only guards the
     * attach check in onPostExecute.
     */
    private class MyAsyncTask extends AsyncTask<String, String, String> {
        private WeakReference<PostpaidRecharge> pActWeakRef;

        private MyAsyncTask(PostpaidRecharge postpaidFragActivity) {
            this.pActWeakRef = new WeakReference<>(postpaidFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread, so views and preferences are read before the worker starts;
            // missing keys become empty strings.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            RechargeNo = txtRechargeNo.getText().toString();
            Amount = txtAmount.getText().toString();
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            // The last argument is the device identifier from GetPhoneDetails.getIMEINo with a
            // leading underscore.
            rech_status = rechargeServices.doRecharge(UMobile, Password, RechargeNo, Amount, OpAutoID, "_" + GetPhoneDetails.getIMEINo(telephonyManager));
            return rech_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            progressDialog.dismiss();

            // UI updates happen only while the fragment is still added; getResources would fail on
            // a detached fragment.
            if (this.pActWeakRef.get() != null && this.pActWeakRef.get().isAdded() && isPendingAsyncTask()) {

                txtRechargeNo.setText("");
                txtAmount.setText("");
                // Clearing the box while item keeps its value makes the next click fail the
                // non-blank check until an operator is picked again.
                ddlOp.setText("");
                // FunctionHelper.RechargeMsg turns the raw reply into the text whose keywords pick
                // the title.
                setMsgAlertDialog(FunctionHelper.RechargeMsg(rech_status));
                // The balance label is set from the same reply, with the rupiya string as the
                // currency mark.
                txtBalance.setText(FunctionHelper.BalanceInFormat(rech_status, getResources().getString(R.string.rupiya)));

                btnRecharge.requestFocus();
            }
        }

        /**
         * These overrides only call super; nothing in this file calls publishProgress or cancel.
         */
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
