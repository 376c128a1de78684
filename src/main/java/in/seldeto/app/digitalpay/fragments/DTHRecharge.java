/*
 * Turns the shared recharge form into a DTH recharge screen that submits the recharge over the
 * network. Setup relabels the number field, caps it at 14 characters, and fills an autocomplete
 * list with operator names from JsonParseHelper for category "3"; picking a name stores the
 * matching operator id. The button checks number, operator and amount in that order, then opens a
 * confirmation dialog. On Yes, if a connection exists, the fragment shows a progress dialog and
 * runs MyAsyncTask. The task copies saved login values and form text into fields on the UI thread
 * and calls doRecharge in the background. It then clears the form, shows the result in a titled
 * dialog and updates the balance. The fragment fields are the shared state that carries values
 * between these steps.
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

public class DTHRecharge extends Fragment {


    TextView txtBalance;
    private EditText txtRechargeNo, txtAmount;
    private AlertDialog alertDialog, confirmDialog;
    private Button btnRecharge;
    AppCompatAutoCompleteTextView ddlOp;
    private ProgressDialog progressDialog;
    /**
     * Weak handle to the most recently started task, read by isPendingAsyncTask.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    TelephonyManager telephonyManager;
    SeldetoServices rServices = new SeldetoServices();
    /**
     * RechargeServices is an inner class, so it needs the outer instance rServices to be created.
     */
    SeldetoServices.RechargeServices rechargeServices = rServices.new RechargeServices();
    private SharedPreferences mySession;
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    private String UMobile = "";
    private String Password = "";
    private String RechargeNo = "";
    private String Amount = "";
    /**
     * Operator id sent with the recharge. It stays "0" until a dropdown pick sets it, and a pick
     * always overwrites it.
     */
    private String OpAutoID = "0";

    /**
     * Name of the last dropdown pick. The button accepts the operator only when the typed text
     * equals it exactly, so typing a name without picking it fails.
     */
    private String item = "";

    /**
     * Raw service reply. It is written on the background thread and read in onPostExecute for both
     * the message and the balance.
     */
    private String rech_status = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recharge_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Any exception during setup is caught at the end, and setup stops at that point, so later
        // views or listeners may be left unset.
        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("DTH Recharge");

            super.onActivityCreated(savedInstanceState);

            btnRecharge = getActivity().findViewById(R.id.btn_recharge);
            telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

            alertDialog = new AlertDialog.Builder(getActivity()).create();
            confirmDialog = new AlertDialog.Builder(getActivity()).create();

            progressDialog = new ProgressDialog(getActivity());
            // Not cancellable, so the user can't dismiss it while the request runs. It is shown in
            // startMyAsyncTask and dismissed in onPostExecute.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Processing Recharge! Please wait...");
            progressDialog.setIndeterminate(true);
            // Created hidden and shown only when a task starts.
            progressDialog.hide();

            TextInputLayout textInputLayout = getActivity().findViewById(R.id.input_lay_mobile_no);
            textInputLayout.setHint("DTH NUMBER");


            txtRechargeNo = getActivity().findViewById(R.id.txt_recharge_no);
            // setFilters replaces any filters already on the view, leaving only the 14-character
            // limit.
            txtRechargeNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
            txtAmount = getActivity().findViewById(R.id.txt_recharge_amount);
            txtBalance = getActivity().findViewById(R.id.txt_balance);
            ddlOp = getActivity().findViewById(R.id.ddl_operator);
            ddlOp.setVisibility(View.VISIBLE);
            // Suggestions appear after one typed character.
            ddlOp.setThreshold(1);

            // Any touch opens the full list. Returning false lets normal touch handling, such as
            // focus and cursor placement, continue.
            ddlOp.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ddlOp.showDropDown();
                    return false;
                }
            });

            JsonParseHelper jph = new JsonParseHelper();

            final List<String> opIdList = jph.getOperatorIdList("3");
            final List<String> opNameList = jph.getOperatorNameList("3");
            jph.getOperatorIconList("3");

            String[] opNameArr = opNameList.toArray(new String[opNameList.size()]);
            // Ids are found by a name's index, so the id and name lists must line up position by
            // position.
            final String[] opIdArr = opIdList.toArray(new String[opNameList.size()]);


            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, opNameArr);

            ddlOp.setAdapter(arrayAdapter);


            ddlOp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    item = parent.getItemAtPosition(position).toString();

                    // Right after a pick the text normally equals the picked item. If it doesn't,
                    // the field is cleared and OpAutoID is left unchanged.
                    if (ddlOp.getText().toString().equals(item)) {

                        // indexOf returns the first match, so if two operators share a name the id
                        // at the first position is used.
                        int pos = opNameList.indexOf(item);

                        OpAutoID = opIdArr[pos];

                    } else {
                        ddlOp.setText("");
                        ddlOp.requestFocus();

                    }
                }
            });

            btnRecharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The keyboard is hidden on every tap, before validation runs.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // The checks run in the order number, operator, amount. The first that fails
                    // focuses its field and shows its message, and any non-blank amount passes.
                    if (txtRechargeNo.getText() != null && !txtRechargeNo.getText().toString().trim().equals("")) {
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
                            // Clearing the text forces a fresh pick from the list, which resets
                            // item matching.
                            ddlOp.setText("");
                            ddlOp.requestFocus();
                            alertDialog.setTitle("Validation Error!");
                            alertDialog.setMessage("Select Operator");
                            alertDialog.show();
                        }
                    } else {
                        txtRechargeNo.requestFocus();
                        alertDialog.setTitle("Validation Error!");
                        alertDialog.setMessage("Enter DTH Recharge Number");
                        alertDialog.show();
                    }
                }
            });

        } catch (Exception ex) {
            ex.getMessage();
        }
    }


    /**
     * The summary shows the current field text. The task reads the fields again in onPreExecute.
     */
    public void ConfirmDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("Recharge No: " + txtRechargeNo.getText().toString() + " Operator:  " + ddlOp.getText().toString() + " and Amount " + txtAmount.getText().toString());
        alertDialogBuilder.setTitle("Are you sure?");

        alertDialogBuilder.setPositiveButton("yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Connectivity is checked only on Yes. When offline, a toast is shown and
                        // no task starts.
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

                // The field holds the dialog created below, which replaces the placeholder made in
                // onActivityCreated.
                confirmDialog.dismiss();
            }
        });


        confirmDialog = alertDialogBuilder.create();
        confirmDialog.show();
    }


    /**
     * Stores the weak reference before execute(), so that when onPostExecute runs,
     * isPendingAsyncTask finds this task and sees it has not finished yet.
     */
    private void startMyAsyncTask() {
        progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(this);
        this.myWeakAsyncRef = new WeakReference<>(myAsyncTask);
        myAsyncTask.execute();
    }

    /**
     * Checks run in a fixed order on the upper-cased text, and the first match wins. For example,
     * "Failed after success check" gets the title SUCCESS. Text containing none of the words is
     * titled PENDING.
     */
    private void setMsgAlertDialog(String message) {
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
        alertDialog.show();
    }

    /**
     * True only while a task has been started, is still referenced, and its status is PENDING or
     * RUNNING.
     */
    private boolean isPendingAsyncTask() {
        return this.myWeakAsyncRef != null && this.myWeakAsyncRef.get() != null && !this.myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED);
    }


    /**
     * As a non-static inner class it reads and writes the fragment's fields and views directly,
     * besides holding the weak reference below.
     */
    private class MyAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Lets onPostExecute see whether the fragment is still reachable and attached before
         * touching its views.
         */
        private WeakReference<DTHRecharge> pActWeakRef;

        private MyAsyncTask(DTHRecharge dthFragActivity) {
            this.pActWeakRef = new WeakReference<>(dthFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground and copies everything the background
            // call needs into fields, so no views are read off the main thread. Missing saved
            // values become "".
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            RechargeNo = txtRechargeNo.getText().toString();
            Amount = txtAmount.getText().toString();
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread. The last argument is "_" followed by the IMEI. The reply
            // goes into rech_status, which onPostExecute reads instead of its parameter, though
            // both hold the same value.
            rech_status = rechargeServices.doRecharge(UMobile, Password, RechargeNo, Amount, OpAutoID, "_" + GetPhoneDetails.getIMEINo(telephonyManager));
            return rech_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Dismissed before the checks so the progress dialog clears even when the result is not
            // shown.
            progressDialog.dismiss();

            // AsyncTask sets FINISHED only after onPostExecute returns, so for the task now ending
            // this check passes while both weak references still hold and the screen is still
            // attached; one left or turned away meanwhile is not touched.
            if (this.pActWeakRef.get() != null && this.pActWeakRef.get().isAdded() && isPendingAsyncTask()) {


                // Clearing the operator text means the next recharge needs a new pick before the
                // operator check passes.
                txtRechargeNo.setText("");
                txtAmount.setText("");
                ddlOp.setText("");
                setMsgAlertDialog(FunctionHelper.RechargeMsg(rech_status));
                // Balance text is built from the same raw reply, using the rupee symbol string
                // resource.
                txtBalance.setText(FunctionHelper.BalanceInFormat(rech_status, getResources().getString(R.string.rupiya)));

                btnRecharge.requestFocus();
            }
        }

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
