/*
 * Loads the user's received-funds report from the report service and shows it as a list. When the
 * activity is created, the fragment sets up its dialogs and, if a connection is available, starts
 * a background task. The task reads the saved login in onPreExecute and calls the service off the
 * main thread. It then parses the "funds" JSON array into FundReceiveStatementHelper rows and
 * binds them to the list. The login strings and the raw response live in fragment fields that the
 * task's steps share.
 */
package in.seldeto.app.digitalpay.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import in.seldeto.app.digitalpay.AndroidFunctionsClass.ConnectionHelper;
import in.seldeto.app.digitalpay.AndroidFunctionsClass.FundReceiveStatementHelper;
import in.seldeto.app.digitalpay.AndroidFunctionsClass.JsonParseHelper;
import in.seldeto.app.digitalpay.R;
import in.seldeto.app.digitalpay.Services.SeldetoServices;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The funds the user received, newest first, as FundReceiveStatementHelper rows.
 */
public class FundReceiveStatement extends Fragment {

    private ListView lstReport;
    private AlertDialog alertDialog;
    private ProgressDialog progressDialog;
    /**
     * Only a weak reference to the last started task is kept; isPendingAsyncTask reads it to
     * decide whether a result may still be shown.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    SeldetoServices services = new SeldetoServices();
    SeldetoServices.ReportService reportService = services.new ReportService();
    private SharedPreferences mySession;
    /**
     * Keys into the "login_session" preferences; a missing key reads back as an empty string.
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    /**
     * The task writes these: UMobile and Password on the main thread before the call,
     * report_status on the worker thread, and onPostExecute reads report_status back.
     */
    private String UMobile = "", Password = "", report_status = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.report_activity, container, false);
        return rootView;
    }

    /**
     * Views are looked up through the activity, so this must run after onCreateView has inflated
     * report_activity into it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Fund Receive Statement");
        super.onActivityCreated(savedInstanceState);

        lstReport = getActivity().findViewById(R.id.lst_report);
        alertDialog = new AlertDialog.Builder(getActivity()).create();

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading Report! Please wait...");
        progressDialog.setIndeterminate(true);
        // The dialog starts hidden and appears only when startMyAsyncTask runs.
        progressDialog.hide();

        // With no connection only a toast is shown and no task starts, so the list stays empty.
        if (ConnectionHelper.checkInternetConenction((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE))) {
            startMyAsyncTask();
        } else {
            Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Must be called on the main thread, because execute() runs onPreExecute on the calling thread
     * before the background call.
     */
    private void startMyAsyncTask() {
        progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(this);
        this.myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
        myAsyncTask.execute();
    }

    private boolean isPendingAsyncTask() {
        // True while the tracked task is still referenced and not FINISHED; AsyncTask sets
        // FINISHED only after onPostExecute returns, so the check passes inside the running task's
        // onPostExecute.
        return this.myWeakAsyncRef != null && this.myWeakAsyncRef.get() != null && !this.myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED);
    }

    private class MyAsyncTask extends AsyncTask<String, String, String> {
        private WeakReference<FundReceiveStatement> rActWeakRef;

        /**
         * The weak reference lets the task later check whether the fragment is still attached
         * without keeping it alive.
         */
        private MyAsyncTask(FundReceiveStatement fundReceiveStatement) {
            this.rActWeakRef = new WeakReference<FundReceiveStatement>(fundReceiveStatement);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread while the fragment is attached, so getActivity() is usable
            // here; the stored credentials are copied into fields for doInBackground.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Blocking network call on the worker thread; the reply is also kept in report_status,
            // which onPostExecute parses in place of s (the same value).
            report_status = reportService.getFundReceiveStatement(UMobile, Password);
            return report_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed before the checks, so it closes even when the result is
            // dropped.
            progressDialog.dismiss();
            // The result is applied only if the fragment is still held, added to an activity, and
            // this task is still tracked as pending; otherwise it is silently discarded.
            if (this.rActWeakRef.get() != null && this.rActWeakRef.get().isAdded() && isPendingAsyncTask()) {
                try {
                    // Any failure in this block falls through to the "Report not found!" alert: a
                    // reply without a "funds" array, a row missing one of its four keys, or a
                    // parse error.
                    JSONArray jArray = new JsonParseHelper().getParseJsonArray(report_status, "funds");
                    List<FundReceiveStatementHelper> lstRows = new ArrayList<FundReceiveStatementHelper>();
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jObjChild = jArray.getJSONObject(i);
                        // Rows keep the array order; each needs FDATE, TID, FROM and AMOUNT,
                        // otherwise getString throws and no adapter is set.
                        lstRows.add(new FundReceiveStatementHelper(jObjChild.getString("FDATE"), jObjChild.getString("TID"), jObjChild.getString("FROM"), jObjChild.getString("AMOUNT")));
                    }
                    lstReport.setAdapter(new ArrayAdapter<FundReceiveStatementHelper>(getActivity(), android.R.layout.simple_list_item_1, lstRows) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            // The base adapter inflates or reuses simple_list_item_1, whose root
                            // is a TextView, so the cast holds and only the text is replaced.
                            TextView tvRow = (TextView) super.getView(position, convertView, parent);
                            FundReceiveStatementHelper row = getItem(position);
                            // Each row has two lines. For example, FDATE "d1", TID "55", FROM "A1"
                            // and AMOUNT "500" give "d1  TID : 55" and then "From A1  " followed
                            // by the rupiya string and "500".
                            tvRow.setText(row.getFDATE() + "  TID : " + row.getTID()
                                    + "\nFrom " + row.getFROM() + "  " + getResources().getString(R.string.rupiya) + row.getAMOUNT());
                            return tvRow;
                        }
                    });
                } catch (Exception ex) {
                    alertDialog.setTitle("Oops!");
                    alertDialog.setMessage("Report not found!");
                    alertDialog.show();
                }
            }
        }
    }
}
