/*
 * Main screen for a logged-in user, built from the "login_session" preferences. onCreate sends the
 * user to LoginActivity unless IsLoggedIn or IsOTP is set, then starts a background balance fetch
 * that uses the stored credentials and shows the result in txtBalance. Drawer items swap fragments
 * into content_frame through FragmentManagerHelper and raise countBackstack, which onBackPressed
 * reads to return to MainFragment. The options menu logs out by clearing the preferences, and
 * shows or hides user creation depending on login_role.
 */
package in.seldeto.app.digitalpay;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import in.seldeto.app.digitalpay.AndroidFunctionsClass.ConnectionHelper;
import in.seldeto.app.digitalpay.AndroidFunctionsClass.FragmentManagerHelper;
import in.seldeto.app.digitalpay.AndroidFunctionsClass.FunctionHelper;
import in.seldeto.app.digitalpay.Services.SeldetoServices;
import in.seldeto.app.digitalpay.fragments.DTHRecharge;
import in.seldeto.app.digitalpay.fragments.DisputeReport;
import in.seldeto.app.digitalpay.fragments.ElectricityRecharge;
import in.seldeto.app.digitalpay.fragments.FundReceiveStatement;
import in.seldeto.app.digitalpay.fragments.FundTransfer;
import in.seldeto.app.digitalpay.fragments.LandlineRecharge;
import in.seldeto.app.digitalpay.fragments.Ledger;
import in.seldeto.app.digitalpay.fragments.MainFragment;
import in.seldeto.app.digitalpay.fragments.PaymentRequest;
import in.seldeto.app.digitalpay.fragments.PostpaidRecharge;
import in.seldeto.app.digitalpay.fragments.PrepaidRechargeFragment;
import in.seldeto.app.digitalpay.fragments.RechargeReport;
import in.seldeto.app.digitalpay.fragments.SpecificRechargeReport;
import in.seldeto.app.digitalpay.fragments.UserCreation;

import java.lang.ref.WeakReference;

public class DashboardActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Same preferences file the login screen works with; editor is only used by logout, to clear
     * it.
     */
    private SharedPreferences mySession;
    private SharedPreferences.Editor editor;
    FragmentManagerHelper fragmentManagerHelper;
    FragmentManager fm;
    TextView txtBalance;
    private SeldetoServices services = new SeldetoServices();
    /**
     * BalanceCheck is an inner class of SeldetoServices, so it is built from the services
     * instance, which is declared first and therefore already set.
     */
    private SeldetoServices.BalanceCheck chbal = services.new BalanceCheck();
    /**
     * The credentials are loaded from preferences in onCreate and again in onPreExecute. Balance
     * is written on the worker thread by doInBackground and read back on the UI thread in
     * onPostExecute.
     */
    private String UMobile = "", Password = "", Balance = "";
    Toolbar toolbar;
    FloatingActionButton fab;
    /**
     * Static, so every instance shares it. Each fragment opened from a menu adds one, and
     * onBackPressed resets it to zero when it returns to MainFragment.
     */
    public static int countBackstack = 0;
    private ProgressDialog progressDialog;

    /**
     * Refers to the most recently started balance task, so isPendingAsyncTask can tell whether
     * that task is still running.
     */
    private WeakReference<DashboardAsyncTask> myWeakAsyncRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Retrieving your balance in a second...");
        progressDialog.setIndeterminate(true);
        // The dialog starts hidden. startBalanceAsyncTask shows it and onPostExecute dismisses it.
        progressDialog.hide();

        mySession = getSharedPreferences("login_session", MODE_PRIVATE);
        editor = mySession.edit();

        // getString throws ClassCastException if a key was stored with another type; any such
        // failure lands in the catch and sends the user to login.
        try {
            UMobile = mySession.getString("login_name", "").trim();
            Password = mySession.getString("login_password", "").trim();

            // Redirects only when both flags are false; a session with IsOTP set and IsLoggedIn
            // unset stays on this screen. finish() does not return from onCreate, so the setup
            // below still runs.
            if (!(mySession.getBoolean("IsLoggedIn", false))) {
                if (!(mySession.getBoolean("IsOTP",false))){
                    startActivity(new Intent(getBaseContext(), LoginActivity.class));
                    finish();
                }
            }

            // Started even on the redirect path; onPreExecute cancels the task when either
            // credential is empty.
            startBalanceAsyncTask();

        } catch (Exception ex) {
            startActivity(new Intent(getBaseContext(), LoginActivity.class));
            finish();
        }
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.title_activity_dashboard));
        setSupportActionBar(toolbar);

        txtBalance = findViewById(R.id.txt_balance);

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "You are at dashboard", Snackbar.LENGTH_LONG)
                        .setAction("Exit", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }).show();
            }
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        fm = getFragmentManager();
        // Home content; it is replaced rather than added, so later menu choices swap it out.
        fm.beginTransaction().replace(R.id.content_frame, new MainFragment()).commit();

        // The helper must hold fm before any menu handler calls StartFragment.
        fragmentManagerHelper = new FragmentManagerHelper();
        fragmentManagerHelper.setFragmentManager(fm);

    }

    /**
     * Shows the dialog first, then keeps a weak reference to the new task before executing it. Any
     * exception here is swallowed.
     */
    private void startBalanceAsyncTask() {
        try {
            progressDialog.show();
            final DashboardAsyncTask objATsk = new DashboardAsyncTask(this);
            myWeakAsyncRef = new WeakReference<DashboardAsyncTask>(objATsk);
            objATsk.execute();
        } catch (Exception ex) {

        }

    }

    /**
     * True when the last started task is still reachable and not FINISHED. AsyncTask marks a task
     * FINISHED only after onPostExecute returns, so inside onPostExecute this still returns true
     * for the current task.
     */
    private boolean isPendingAsyncTask() {
        return (myWeakAsyncRef != null && myWeakAsyncRef.get() != null
                && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED));
    }

    /**
     * Order of checks: close an open drawer, else leave a fragment for home, else show the exit
     * snackbar. Example: Prepaid then Ledger makes the count 2; one back goes home and resets it
     * to 0; the next back shows the snackbar.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (countBackstack > 0) {
            countBackstack = 0;
            fm.beginTransaction().replace(R.id.content_frame, new MainFragment()).commit();
        } else {
            fab.performClick();
        }
    }

    MenuItem menuItem_User;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dashboard, menu);
        menuItem_User = menu.findItem(R.id.action_create_user);
        // Roles 1, 3, 4 and 7 hide the create-user item; any other number shows it.
        int Role = Integer.parseInt(mySession.getString("login_role", "").trim());
        if (Role == 1 || Role == 3 || Role == 4 || Role == 7) {
            menuItem_User.setVisible(false);
        } else {
            menuItem_User.setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // commit() writes the cleared preferences synchronously, before the login screen starts
        // and reads them. The id matches neither branch below, so control falls through to super.
        if (id == R.id.action_logout) {
            editor.clear();
            editor.commit();
            startActivity(new Intent(DashboardActivity.this, LoginActivity.class));
            finish();
        }

        if (id == R.id.action_create_user) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new UserCreation(), "UserCreation");

        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Every branch that opens a fragment adds one to countBackstack and replaces content_frame
        // under the given tag. Balance check changes neither the fragment nor the counter, and it
        // starts a fetch only when ConnectionHelper reports a connection.
        if (id == R.id.menu_prepaid_rech) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new PrepaidRechargeFragment(), "Prepaid");
        } else if (id == R.id.menu_postpaid_rec) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new PostpaidRecharge(), "Postpaid");
        } else if (id == R.id.menu_dth_rech) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new DTHRecharge(), "DTH");
        } else if (id == R.id.menu_landline_rech) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new LandlineRecharge(), "Landline");
        } else if (id == R.id.menu_electricity) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new ElectricityRecharge(), "Electricity");
        } else if (id == R.id.menu_fund_transfer_icon) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new FundTransfer(), "FundTransfer");
        } else if (id == R.id.menu_balance_check) {
            if (ConnectionHelper.checkInternetConenction((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))) {
                startBalanceAsyncTask();
            } else {
                Toast.makeText(this, "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.menu_recharge_report) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new RechargeReport(), "RechReport");
        } else if (id == R.id.menu_specific_report) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new SpecificRechargeReport(), "Specific");
        } else if (id == R.id.menu_ledger_report) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new Ledger(), "Ledger");
        } else if (id == R.id.menu_dispute_report_icon) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new DisputeReport(), "DisputeReport");
        } else if (id == R.id.menu_fund_receive_icon) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new FundReceiveStatement(), "FundReceive");
        } else if (id == R.id.menu_payment_req_icon) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new PaymentRequest(), "PaymentRequest");
        } else {
            // Any other item shows MainFragment but leaves countBackstack unchanged.
            fm.beginTransaction().replace(R.id.content_frame, new MainFragment()).commit();
        }
        // The drawer is closed after every choice, whatever the branch did.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Non-static inner class, so it reads and writes the activity's fields (credentials, Balance,
     * dialog, txtBalance) directly. The weak reference is what onPostExecute checks before it
     * touches the views.
     */
    private class DashboardAsyncTask extends AsyncTask<String, String, String> {

        private WeakReference<DashboardActivity> lActWeakRef;

        private DashboardAsyncTask(final DashboardActivity lAct) {
            this.lActWeakRef = new WeakReference<DashboardActivity>(lAct);
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread. The value is both stored in the field and returned;
            // onPostExecute formats the field, which holds the same string as s.
            Balance = chbal.CheckBal(UMobile, Password);
            return Balance;
        }

        @Override
        protected void onPreExecute() {
            // Credentials are re-read on the UI thread before each fetch. If either is empty, the
            // user is sent to login (unless onCreate already did) and the fetch is cancelled.
            mySession = getSharedPreferences("login_session", MODE_PRIVATE);

            UMobile = mySession.getString("login_name", "").trim();
            Password = mySession.getString("login_password", "").trim();

            if (UMobile.equals("") || Password.equals("")) {
                if (!isFinishing()) {
                    startActivity(new Intent(getBaseContext(), LoginActivity.class));
                }
                finish();
                // A task cancelled before it runs ends in onCancelled instead of onPostExecute, so
                // the dialog is still dismissed.
                cancel(true);
            }
            super.onPreExecute();
        }

        @Override
        protected void onCancelled(String s) {
            // Needed because onPostExecute, which normally dismisses the dialog, is not called for
            // a cancelled task.
            progressDialog.dismiss();
            super.onCancelled(s);
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // The text is updated only while the activity is still referenced and the last
                // started task is unfinished. The balance is formatted with the R.string.rupiya
                // text and echoed in a toast.
                if ((this.lActWeakRef.get() != null) && (isPendingAsyncTask())) {

                    txtBalance.setText(FunctionHelper.BalanceInFormat(Balance, getResources().getString(R.string.rupiya)));
                    Toast.makeText(getBaseContext(), txtBalance.getText(), Toast.LENGTH_LONG).show();
                    super.onPostExecute(s);

                }
            } catch (Exception ex) {
                Log.v("Error:", ex.getMessage());
            }
            // Placed outside the try so the dialog is dismissed whatever happened above.
            progressDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }
}
