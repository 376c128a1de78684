/*
 * Creates a new user under the logged-in account from a name, a mobile number and a password typed
 * into this screen. Tapping the create button checks the fields in order and stops at the first
 * bad one with an alert. Once all three are valid, the button hides the keyboard and asks for
 * confirmation. Only "Yes" with a working connection starts MyAsyncTask. The task captures the
 * stored credentials and the trimmed inputs on the UI thread, sends them to the user-creation
 * service in the background, and shows the service's reply text as the final dialog.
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
import android.widget.Toast;

import in.seldeto.app.digitalpay.AndroidFunctionsClass.ConnectionHelper;
import in.seldeto.app.digitalpay.R;
import in.seldeto.app.digitalpay.Services.SeldetoServices;

import java.lang.ref.WeakReference;

/**
 * User creation: the service creates a user under the logged-in one, who then logs in with the
 * mobile number and password given here.
 */
public class UserCreation extends Fragment {

    private EditText txtName, txtMobile, txtPassword;
    private Button btnCreateUser;
    /**
     * alertDialog is created once and reused for every validation error and for the final result.
     * confirmDialog is rebuilt each time the form passes validation.
     */
    private AlertDialog alertDialog, confirmDialog;
    private ProgressDialog progressDialog;
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    SeldetoServices services = new SeldetoServices();
    /**
     * UserCreationService is an inner class of SeldetoServices and is built through the instance
     * above, so field order matters.
     */
    SeldetoServices.UserCreationService userCreationService = services.new UserCreationService();
    private SharedPreferences mySession;
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    /**
     * These fields are filled by the task: the credentials and the trimmed inputs in onPreExecute,
     * and the service's reply in doInBackground.
     */
    private String UMobile = "", Password = "", Name = "", Mobile = "", UserPassword = "", create_status = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.user_creation_activity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Create User");
        super.onActivityCreated(savedInstanceState);

        txtName = getActivity().findViewById(R.id.txt_user_name);
        txtMobile = getActivity().findViewById(R.id.txt_user_mobile);
        txtPassword = getActivity().findViewById(R.id.txt_user_password);
        btnCreateUser = getActivity().findViewById(R.id.btn_create_user);
        alertDialog = new AlertDialog.Builder(getActivity()).create();

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Creating User! Please wait...");
        progressDialog.setIndeterminate(true);
        progressDialog.hide();

        btnCreateUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first failing field is reported, in the order name, mobile, password.
                if (txtName.getText() == null || txtName.getText().toString().trim().equals("")) {
                    ShowAlert("Enter Name", txtName);
                } else if (txtMobile.getText() == null || txtMobile.getText().toString().trim().length() != 10) {
                    ShowAlert("Enter valid 10 digit mobile number", txtMobile);
                } else if (txtPassword.getText() == null || txtPassword.getText().toString().trim().equals("")) {
                    ShowAlert("Enter Password", txtPassword);
                } else {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before the confirm dialog opens, so it does not cover
                    // the dialog.
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    ConfirmDialog();
                }
            }
        });
    }

    /**
     * This resets the shared dialog's title and message, then moves focus to the offending field
     * so the user can correct it.
     */
    private void ShowAlert(String message, EditText field) {
        alertDialog.setTitle("Oops!");
        alertDialog.setMessage(message);
        alertDialog.show();
        field.requestFocus();
    }

    private void ConfirmDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // The raw field text is shown here, untrimmed, while the task later sends the trimmed
        // values.
        alertDialogBuilder.setMessage("Name : " + txtName.getText().toString() + " and Mobile " + txtMobile.getText().toString());
        alertDialogBuilder.setTitle("Confirm User Creation?");
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // If the connection check fails, the confirm dialog still closes, only a toast
                // appears, and the form keeps its contents for another try.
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
                confirmDialog.dismiss();
            }
        });
        confirmDialog = alertDialogBuilder.create();
        confirmDialog.show();
    }

    private void startMyAsyncTask() {
        // The progress dialog is not cancelable, so the user cannot start a second creation until
        // this one's onPostExecute dismisses it.
        progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(this);
        this.myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
        myAsyncTask.execute();
    }

    /**
     * Returns true while the latest task exists and is not FINISHED. AsyncTask marks FINISHED only
     * after onPostExecute returns, so the current task passes this check inside its own
     * onPostExecute.
     */
    private boolean isPendingAsyncTask() {
        return this.myWeakAsyncRef != null && this.myWeakAsyncRef.get() != null && !this.myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED);
    }

    private class MyAsyncTask extends AsyncTask<String, String, String> {
        private WeakReference<UserCreation> uActWeakRef;

        private MyAsyncTask(UserCreation userCreation) {
            this.uActWeakRef = new WeakReference<UserCreation>(userCreation);
        }

        @Override
        protected void onPreExecute() {
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            // The inputs are read again at task start rather than kept from validation, so the
            // request uses whatever the fields hold when "Yes" is tapped, trimmed.
            Name = txtName.getText().toString().trim();
            Mobile = txtMobile.getText().toString().trim();
            UserPassword = txtPassword.getText().toString().trim();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // A single call carries both the parent login and the new user's details. Whatever
            // string comes back is shown to the user unchanged.
            create_status = userCreationService.createUser(UMobile, Password, Name, Mobile, UserPassword);
            return create_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // If the fragment was detached or destroyed during the request, no result dialog is
            // shown, even though the service call already completed.
            if (this.uActWeakRef.get() != null && this.uActWeakRef.get().isAdded() && isPendingAsyncTask()) {
                alertDialog.setTitle("User Creation");
                alertDialog.setMessage(create_status);
                alertDialog.show();
            }
        }
    }
}
