/*
 * Runs the login screen: the user picks online (GPRS) or offline (SMS) mode, the entered login is
 * sent through a background service call, an optional one-time code is checked, and then the
 * dashboard opens. Two SharedPreferences files carry state between runs. "login_session" holds the
 * credentials, role, OTP and the IsLoggedIn/IsOTP flags that onCreate reads to skip this screen,
 * and "sms_session" holds the chosen mode. A successful MyAsyncTask starts BankAsyncTask, which
 * reads back the credentials MyAsyncTask stored and saves the returned bank list through
 * BankDBHelper. The device id from TelephonyManager is part of the login name, so permission
 * handling re-reads it, and login and mode choice stop while it is empty.
 */
package in.seldeto.app.digitalpay;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import in.seldeto.app.digitalpay.AndroidFunctionsClass.BankDBHelper;
import in.seldeto.app.digitalpay.AndroidFunctionsClass.ConnectionHelper;
import in.seldeto.app.digitalpay.AndroidFunctionsClass.GetPhoneDetails;
import in.seldeto.app.digitalpay.AndroidFunctionsClass.JsonParseHelper;
import in.seldeto.app.digitalpay.AndroidFunctionsClass.LoginDBHelper;
import in.seldeto.app.digitalpay.AndroidFunctionsClass.LoginDetail;
import in.seldeto.app.digitalpay.AndroidFunctionsClass.NumberListDB;
import in.seldeto.app.digitalpay.AndroidFunctionsClass.OperatorHelper;
import in.seldeto.app.digitalpay.Services.SeldetoServices;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;
    private String UName, Password;
    private String APP_ID;
    /**
     * Filled on the background thread by the login service and read by index in onPostExecute: 0
     * is the success flag, 1 the role, 2 the OTP, 3 a value appended to the stored password, 4
     * whether an OTP step follows.
     */
    private String[] loginStatus;
    private String bankStatus;
    /**
     * Static, so it outlives this activity instance; set true once a login succeeds.
     */
    public static boolean Login_Session = false;

    private SeldetoServices services = new SeldetoServices();
    /**
     * The service classes are inner classes of SeldetoServices, so each instance is created
     * through the services object built on the line above.
     */
    private SeldetoServices.SeldetoLoginService loginService = services.new SeldetoLoginService();
    private SeldetoServices.HelloWorld helloWorld = services.new HelloWorld();
    private SeldetoServices.BankDetailService bankDetailService = services.new BankDetailService();

    BankDBHelper bankDBHelper;
    LoginDBHelper loginDBHelper;
    /**
     * Weak references let the pending checks see the latest task without keeping it alive after it
     * is collected; starting a new task replaces the reference.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    private WeakReference<BankAsyncTask> bankWeakAsyncRef;

    private AlertDialog alertDialog;
    private AlertDialog confirmDialog;

    private SharedPreferences mySession,sms_session;
    private SharedPreferences.Editor editor,smsEditor;

    /**
     * Static mode choice made in ChooseApp: 1 for GPRS/online, 2 for SMS/offline, 0 before any
     * choice. ConfirmDialog's Accept button acts on it.
     */
    public static int AppFlag = 0;

    /**
     * Maps a permission request code to the string resource shown when that request is denied;
     * requestAppPermissions fills it before asking.
     */
    private SparseIntArray mErrorString;
    private static final int REQUEST_PERMISSIONS = 20;
    /**
     * Static and re-read whenever permissions are granted; login and ChooseApp treat an empty
     * value as not yet available and ask for permissions instead.
     */
    private static String IMEI;
    TelephonyManager telephonyManager;

    NumberListDB numberListDBHelper;

    /**
     * These fields are set by the generated binder during ButterKnife.bind in onCreate and are
     * null before that call.
     */
    @Bind(R.id.lay_app_selection)
    LinearLayout lay_app_selection;
    @Bind(R.id.loginlay)
    LinearLayout lay_login;
    @Bind(R.id.otplay)
    LinearLayout lay_otp;
    @Bind(R.id.login_id)
    EditText txtLoginID;
    @Bind(R.id.login_password)
    EditText txtPassword;
    @Bind(R.id.txtOTP)
    EditText txtOTP;
    @Bind(R.id.tv_otpmsg)
    TextView tv_otpmsg;
    @Bind(R.id.chb_remeber_me)
    CheckBox chb_remeber_me;
    @Bind(R.id.btnLogin)
    Button btnLogin;
    @Bind(R.id.btnOTP)
    Button btnOTP;
    @Bind(R.id.btnCancel)
    Button btnCancel;
    @Bind(R.id.btn_chooseApp)
    Button btnChooseApp;
    @Bind(R.id.rdo_gprsmode)
    RadioButton rdo_gprsmode;
    @Bind(R.id.rdo_smsmode)
    RadioButton rdo_smsmode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each launch resets IsSettingClicked, may hand off to SMSMode or the dashboard, and
        // reloads the number list.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        confirmDialog = new AlertDialog.Builder(LoginActivity.this).create();
        mErrorString = new SparseIntArray();
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        //Set Application Details
        IMEI = GetPhoneDetails.getIMEI(telephonyManager);
        String [] reqPermission = new String [] {Manifest.permission.READ_CONTACTS,Manifest.permission.READ_PHONE_STATE,Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,Manifest.permission.ACCESS_WIFI_STATE,Manifest.permission.SEND_SMS};
        // The device id read just above can be empty before READ_PHONE_STATE is granted. If every
        // permission is already granted, requestAppPermissions calls onPermissionsGranted at once,
        // which reads it again.
        requestAppPermissions(reqPermission, R.string.str_ShowOnPermisstion, REQUEST_PERMISSIONS);

        // APP_ID becomes the first part of the login name built in MyAsyncTask.onPreExecute.
        APP_ID = "SELDETO26SEP161731";

        // Must run after setContentView so the ids resolve, and before any code below touches a
        // bound field.
        ButterKnife.bind(this);

        try {
            // A failure of this service call is swallowed so startup goes on either way.
            helloWorld.HelloWorld();
        } catch (Exception e) {

        }

        //Load Views
        alertDialog = new AlertDialog.Builder(LoginActivity.this).create();
        progressDialog = new ProgressDialog(LoginActivity.this);
        progressDialog.setMessage("Validating...");
        progressDialog.setIndeterminate(true);
        // Not cancelable, so the user cannot dismiss it while a login request is running.
        progressDialog.setCancelable(false);
        progressDialog.hide();

        bankDBHelper = new BankDBHelper(this);
        loginDBHelper = new LoginDBHelper(this);
        mySession = getSharedPreferences("login_session", MODE_PRIVATE);
        sms_session = getSharedPreferences("sms_session", MODE_PRIVATE);
        editor = mySession.edit();
        smsEditor = sms_session.edit();
        smsEditor.putBoolean("IsSettingClicked", false).apply();

        // A stored SMS mode opens SMSMode at once. This activity is not finished here, so it stays
        // underneath.
        if (sms_session.getBoolean("IsSMSMode",false)) {
            Intent i = new Intent(getBaseContext(), SMSMode.class);
            startActivity(i);
        }

            try {
                // Both flags must be true. They are set together only after a login without OTP or
                // after a matching OTP. finish keeps Back from returning to this screen. A failure
                // reading the preferences also closes it.
                if (mySession.getBoolean("IsLoggedIn",false) && mySession.getBoolean("IsOTP", false)){
                    Intent i = new Intent(getBaseContext(), DashboardActivity.class);
                    startActivity(i);
                    finish();
                }
            } catch (Exception e){
                finish();
            }

        numberListDBHelper = new NumberListDB(this);

        // insertCheck is reset to 0 before the insert. On any failure the reset and insert are
        // tried once more, and a second failure propagates out of onCreate.
        try {
            NumberListDB.insertCheck = 0;
            numberListDBHelper.insertNumberList(OperatorHelper.Number_List);
        } catch (Exception e){
            NumberListDB.insertCheck = 0;
            numberListDBHelper.insertNumberList(OperatorHelper.Number_List);
        }

    }

    private void startLoginAsyncTask() {
        try {
            progressDialog.show();
            MyAsyncTask objATsk = new MyAsyncTask(LoginActivity.this);
            myWeakAsyncRef = new WeakReference<MyAsyncTask>(objATsk);
            objATsk.execute();
        } catch (Exception e) {
        }
    }

    /**
     * Returns true while the latest login task still exists and has not reached FINISHED. Example:
     * inside that task's own onPostExecute its status is still RUNNING, so the check passes and
     * the results are applied. A task that is not the one held in the reference sees the newer
     * task's status instead.
     */
    private boolean isPendingAsyncTask() {

        boolean isComplete = false;
        if (myWeakAsyncRef != null && myWeakAsyncRef.get() != null
                && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED)) {
            isComplete = true;
        }
        return isComplete;
    }

    private void startBankAsyncTask() {
        try {
            BankAsyncTask objBATsk = new BankAsyncTask(LoginActivity.this);
            bankWeakAsyncRef = new WeakReference<BankAsyncTask>(objBATsk);
            objBATsk.execute();
        } catch (Exception e) {
        }
    }

    /**
     * Same check as isPendingAsyncTask, applied to the latest bank task.
     */
    private boolean isBankPendingAsyncTask() {

        boolean isComplete = false;
        if (bankWeakAsyncRef != null && bankWeakAsyncRef.get() != null
                && !bankWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED)) {
            isComplete = true;
        }
        return isComplete;
    }

    /**
     * Builds a new dialog on each call and replaces confirmDialog. Accept with AppFlag 1 shows the
     * login form in place and stores IsSMSMode false. With AppFlag 2 it stores IsSMSMode true,
     * opens SMSMode and finishes, so later launches are redirected by onCreate. Reject only shows
     * a toast and leaves the selection screen as it was.
     */
    public void ConfirmDialog(String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LoginActivity.this);
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setTitle("Are you sure?");

        alertDialogBuilder.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (AppFlag == 1) {
                    Toast.makeText(getBaseContext(), "Accepted and Opening Online mode", Toast.LENGTH_SHORT).show();
                    lay_login.setVisibility(View.VISIBLE);
                    lay_app_selection.setVisibility(View.GONE);
                    smsEditor.putBoolean("IsSMSMode",false).apply();
                }
                if (AppFlag == 2) {
                    Toast.makeText(getBaseContext(), "Accepted and Opening Offline mode", Toast.LENGTH_SHORT).show();
                    smsEditor.putBoolean("IsSMSMode",true).apply();
                    Intent i = new Intent(getApplicationContext(), SMSMode.class);
                    startActivity(i);
                    finish();
                }
            }
        });

        alertDialogBuilder.setNegativeButton("Reject", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Toast.makeText(getBaseContext(), "Rejected", Toast.LENGTH_SHORT).show();
            }
        });

        confirmDialog = alertDialogBuilder.create();
        confirmDialog.show();
    }

    @OnClick(R.id.btn_chooseApp)
    public void ChooseApp() {

        // An empty device id sends the user through the permission request instead of continuing
        // to the mode choice.
        if (IMEI.trim().equals("")) {
            String [] reqPermission = new String [] {Manifest.permission.READ_CONTACTS,Manifest.permission.READ_PHONE_STATE,Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_NETWORK_STATE,Manifest.permission.ACCESS_WIFI_STATE,Manifest.permission.SEND_SMS};
            requestAppPermissions(reqPermission, R.string.str_ShowOnPermisstion, REQUEST_PERMISSIONS);
        } else {
            if (rdo_gprsmode.isChecked()) {
                AppFlag = 1;
                // Online mode leads to the login form, so the soft keyboard is forced visible for
                // it.
                this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                String str = "You have chosen GPRS Mode for Online Recharges.";
                ConfirmDialog(str);

            } else {
                if (rdo_smsmode.isChecked()) {
                    AppFlag = 2;
                    String str = "You have chosen SMS Mode for Offline SMS Recharges.";
                    ConfirmDialog(str);
                } else {
                    // Neither radio button is checked, so the user is asked to choose with the
                    // msg_chooseapp text.
                    alertDialog.setTitle("Choose App?");
                    alertDialog.setMessage(getResources().getString(R.string.msg_chooseapp));
                    alertDialog.show();
                }
            }
        }
    }

    private class MyAsyncTask extends AsyncTask<String, String, String> {

        private WeakReference<LoginActivity> lActWeakRef;

        private MyAsyncTask(LoginActivity loginAct) {

            this.lActWeakRef = new WeakReference<LoginActivity>(loginAct);
        }

        @Override
        protected String doInBackground(String... params) {

            // The result goes into the outer loginStatus field. The returned "1" is constant, so
            // onPostExecute reads loginStatus and not result.
            loginStatus = loginService.doLogin(UName, Password);
            return "1";
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            // Runs on the UI thread, so the text fields are read here and not in doInBackground.
            // The login name joins APP_ID, the trimmed login id and IMEI with non-breaking spaces
            // (U+00A0). Example: login id "9876543210" gives APP_ID, NBSP, "9876543210", NBSP,
            // IMEI. The password is the trimmed input followed by one NBSP.
            UName = APP_ID + '\u00A0'+ txtLoginID.getText().toString().trim() + '\u00A0' + IMEI;
            Password = txtPassword.getText().toString().trim() + '\u00A0';

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            try {
                LoginActivity loginAct = lActWeakRef.get();

                // Results are applied only while the activity is still referenced and this task is
                // the current one.
                if (!(loginAct == null) && isPendingAsyncTask()) {
                    // A null loginStatus or a missing index throws and lands in the catch below,
                    // which shows the retry toast.
                    if (loginStatus[0].toString().equals("1")) {
                        editor.putString("login_name", UName).apply();
                        // The stored password is the entered password, its trailing NBSP and
                        // loginStatus[3]. BankAsyncTask reads it back as its credentials.
                        editor.putString("login_password", Password + loginStatus[3].toString()).apply();
                        editor.putString("login_role", loginStatus[1].toString()).apply();
                        editor.putString("login_OTP", loginStatus[2].toString()).apply();
                        editor.putBoolean("IsOTP",false).apply();

                        // A ticked box saves the raw id and password through LoginDBHelper so
                        // getRemembered can refill them. Unticked, any saved row for this id is
                        // deleted.
                        if (chb_remeber_me.isChecked()) {
                            editor.putBoolean("IsRemember",true).apply();
                            loginDBHelper.insertLogin(txtLoginID.getText().toString(), txtPassword.getText().toString(),"");
                        } else {
                            editor.putBoolean("IsRemember",false).apply();
                            loginDBHelper.deleteLogin(txtLoginID.getText().toString().trim());
                        }

                        // The bank download starts before the OTP decision, using the credentials
                        // just written to login_session.
                        startBankAsyncTask();
                        progressDialog.hide();
                        // The inputs stay disabled until CancelClick enables them again.
                        txtLoginID.setEnabled(false);
                        txtPassword.setEnabled(false);

                        //Session Code
                        Login_Session = true;

                        lay_login.setVisibility(View.GONE);

                        // A "True" in loginStatus[4] shows the OTP layout and leaves IsLoggedIn
                        // unset until otpClick finds a match. Otherwise both session flags are set
                        // and the dashboard opens directly.
                        if (loginStatus[4].toString().contains("True")) {
                            lay_otp.setVisibility(View.VISIBLE);
                        } else {
                            lay_otp.setVisibility(View.GONE);
                            editor.putBoolean("IsLoggedIn", true).apply();
                            editor.putBoolean("IsOTP", true).apply();

                            Intent i = new Intent(getApplicationContext(), DashboardActivity.class);
                            startActivity(i);
                            finish();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                    }
                    super.onPostExecute(result);
                }
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(),"Problem with login!Please try again...", Toast.LENGTH_SHORT).show();
                String exception = ex.getMessage();
                Log.v("Error:", exception);
            }

        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled(String result) {
            super.onCancelled(result);
        }
    }

    /**
     * Asks for confirmation in a snackbar; the activity finishes only when its action is pressed.
     */
    @OnClick(R.id.fab_login)
    public void fabAction() {
        Snackbar.make(findViewById(R.id.fab_login).getRootView(), "Exit from app?", Snackbar.LENGTH_LONG)
                .setAction("Press Yes", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).show();
    }

    @OnClick(R.id.btnLogin)
    public void login() {

        try {
            // The device id is read again if it was empty, since permissions may have been granted
            // since onCreate.
            IMEI = IMEI.equals("") ? GetPhoneDetails.getIMEI(telephonyManager): IMEI;
            if (IMEI.trim().equals("")) {
                checkPermission();
            } else {
                // Whitespace-only input counts as empty, so no request is sent for it.
                if (txtLoginID.getText().toString().trim().equals("") || txtPassword.getText().toString().trim().equals("")) {
                    Snackbar.make(findViewById(R.id.login_id).getRootView(), "Incorrect Details", Snackbar.LENGTH_LONG).show();
                } else {
                    // The login task starts only when ConnectionHelper reports a connection;
                    // otherwise a toast is shown.
                    if (ConnectionHelper.checkInternetConenction((ConnectivityManager) getSystemService(getBaseContext().CONNECTIVITY_SERVICE))) {
                        startLoginAsyncTask();
                    } else {
                        Toast.makeText(this, "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception ex) {
            Log.d("Login Exception", ex.getMessage());
        }
    }

    @OnClick(R.id.btnOTP)
    public void otpClick() {
        try {
            // The codes are compared as integers, so leading zeros do not count: "0123" matches a
            // stored "123". Non-numeric input, or an empty stored OTP, throws
            // NumberFormatException. The catch below then clears both flags without showing a
            // message.
            if (!txtOTP.getText().toString().trim().equals("") && Integer.parseInt(txtOTP.getText().toString().trim()) == Integer.parseInt(mySession.getString("login_OTP", ""))) {
                editor.putBoolean("IsLoggedIn", true).apply();
                editor.putBoolean("IsOTP", true).apply();
                startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
                finish();
            } else { //When wrong OTP

                editor.putBoolean("IsLoggedIn", false).apply();
                editor.putBoolean("IsOTP", false).apply();

                tv_otpmsg.setText("Enter a valid OTP");
            }
        } catch (Exception e) {
            editor.putBoolean("IsLoggedIn", false).apply();
            editor.putBoolean("IsOTP", false).apply();
        }
    }

    /**
     * Returns from the OTP step to the login form, clears both session flags and enables the
     * inputs again.
     */
    @OnClick(R.id.btnCancel)
    public void CancelClick() {
        try {
            editor.putBoolean("IsLoggedIn", false).apply();
            editor.putBoolean("IsOTP", false).apply();
            lay_login.setVisibility(View.VISIBLE);
            lay_otp.setVisibility(View.GONE);
            txtLoginID.setEnabled(true);
            txtPassword.setEnabled(true);
        } catch (Exception e) {
        }
    }

    @OnFocusChange(R.id.login_id)
    public void getRemembered() {
        try {
            // A lookup runs only when the trimmed id is exactly 10 characters; other lengths leave
            // every field untouched.
            if (txtLoginID.getText().toString().trim().length() == 10) {
                List<LoginDetail> lstLogins = loginDBHelper.getLogins(txtLoginID.getText().toString().trim());
                // The first saved match fills the id and password and ticks remember-me. With no
                // match, the password is cleared and the box unticked.
                if (lstLogins.size() > 0) {
                    txtLoginID.setText(lstLogins.get(0).getMobile());
                    txtPassword.setText(lstLogins.get(0).getPasswd());
                    chb_remeber_me.setChecked(true);
                } else {
                    txtPassword.setText("");
                    chb_remeber_me.setChecked(false);
                }
            }
        } catch (Exception e) {

        }
    }

    private class BankAsyncTask extends AsyncTask<String, String, String> {

        private WeakReference<LoginActivity> bActWeakRef;

        private BankAsyncTask(LoginActivity loginAct) {

            this.bActWeakRef = new WeakReference<LoginActivity>(loginAct);
        }

        @Override
        protected String doInBackground(String... params) {
            // The outer bankStatus field, not the returned value, is what onPostExecute parses.
            bankStatus = bankDetailService.getBankDetail(UName, Password);
            return bankStatus;
        }

        @Override
        protected void onPreExecute() {

            // Takes the name and password from login_session rather than the inputs, so it relies
            // on MyAsyncTask having stored them first. It also overwrites the UName and Password
            // fields shared with the login task.
            UName = mySession.getString("login_name", "").trim();
            Password = mySession.getString("login_password", "").trim();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                LoginActivity loginAct = bActWeakRef.get();

                if (!(loginAct == null) && isBankPendingAsyncTask()) {
                    // A "-1" reply skips parsing. Otherwise each entry of the "banks" array is
                    // stored with its ID, BankName and AccountNo.
                    if (!bankStatus.trim().equals("-1")) {

                        JsonParseHelper jObject = new JsonParseHelper();
                        JSONArray jArray = jObject.getParseJsonArray(bankStatus, "banks");
                        // insertCheck is reset to 0 before the loop. A missing key throws
                        // JSONException, which is logged below; rows inserted before it remain.
                        BankDBHelper.insertCheck = 0;
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jObjChild = jArray.getJSONObject(i);
                            bankDBHelper.insertBank(jObjChild.getString("ID"), jObjChild.getString("BankName"), jObjChild.getString("AccountNo"));
                        }
                    }
                    super.onPostExecute(result);
                }
            } catch (Exception ex) {
                String exception = ex.getMessage();
                Log.v("Error:", exception);

            }

        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled(String result) {
            super.onCancelled(result);
        }
    }

    /**
     * Shows the permission error and asks again for the same set onCreate requests, except
     * SEND_SMS.
     */
    private void checkPermission(){
        try{
            alertDialog.setTitle("Permission Error!");
            alertDialog.setMessage(getResources().getString(R.string.str_ShowOnPermisstion));
            alertDialog.show();
            String [] reqPermission = new String [] {Manifest.permission.READ_CONTACTS,Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.INTERNET,Manifest.permission.ACCESS_NETWORK_STATE,Manifest.permission.ACCESS_WIFI_STATE};
            requestAppPermissions(reqPermission, R.string.str_ShowOnPermisstion, REQUEST_PERMISSIONS);
        }catch (Exception ex){

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when every
        // entry is granted. Example: three granted and one denied sum to -1 and reach the
        // snackbar. An empty result array also takes the else branch.
        int sum = 0;
        for (int num: grantResults){
            sum += num;
        }
        if(grantResults.length > 0&& sum == PackageManager.PERMISSION_GRANTED){
            onPermissionsGranted(requestCode);
        }else{
            // Shows the message stored for this request code, with an action that opens this app's
            // details page in system settings.
            Snackbar.make(findViewById(android.R.id.content), mErrorString.get(requestCode), Snackbar.LENGTH_INDEFINITE)
                    .setAction("ENABLE", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(intent);
                        }
                    }).show();
        }
    }

    public void requestAppPermissions(final String[] requestedPermissions, final int stringId, final int requestCode) {
        // The message is stored first so onRequestPermissionsResult can find it by request code.
        mErrorString.put(requestCode, stringId);

        int permissionCheck = PackageManager.PERMISSION_GRANTED;
        boolean shouldShowRequestPermissionRationale = false;
        for (String permission : requestedPermissions) {
            // The same sum trick applies: starting from 0, each denied permission adds -1, so any
            // denial makes the total negative.
            permissionCheck = permissionCheck + ContextCompat.checkSelfPermission(this, permission);
            shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale || ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }

        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            onPermissionsGranted(requestCode);
        } else if (shouldShowRequestPermissionRationale) {
            Snackbar.make(findViewById(android.R.id.content), stringId, Snackbar.LENGTH_INDEFINITE)
                    .setAction("GRANT", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityCompat.requestPermissions(LoginActivity.this, requestedPermissions, requestCode);
                        }
                    }).show();
        } else {
            ActivityCompat.requestPermissions(this, requestedPermissions, requestCode);
        }
    }
    /**
     * The request code is ignored; granting only refreshes the device id used in the login name.
     */
    public void onPermissionsGranted(final int requestCode) {
        IMEI = GetPhoneDetails.getIMEI(telephonyManager);
    }
    /**
     * super is not called, so Back closes the screen only through the snackbar's Yes action.
     */
    @Override
    public void onBackPressed() {
        Snackbar.make(findViewById(R.id.fab_login).getRootView(), "Exit from app?", Snackbar.LENGTH_LONG)
                .setAction("Press Yes", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).show();
    }
}
