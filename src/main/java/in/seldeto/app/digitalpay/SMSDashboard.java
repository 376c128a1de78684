/*
 * Dashboard for SMS mode, where requests go out as text messages instead of network calls. It has
 * the same drawer layout as the online dashboard but hosts the SMS fragments, counting them in its
 * own countBackstack. Balance check and password retrieval are confirmed in a dialog, then built
 * with SMSHelper.CreateMSG and sent to the number held in a pipe-separated settings string. The
 * options menu writes flags to "sms_session" before leaving for LoginActivity or SMSMode.
 */
package in.seldeto.app.digitalpay;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import in.seldeto.app.digitalpay.AndroidFunctionsClass.FragmentManagerHelper;
import in.seldeto.app.digitalpay.AndroidFunctionsClass.SMSHelper;
import in.seldeto.app.digitalpay.SmsFragments.MainFragment;
import in.seldeto.app.digitalpay.SmsFragments.SMSDTHRecharge;
import in.seldeto.app.digitalpay.SmsFragments.SMSElectricityRecharge;
import in.seldeto.app.digitalpay.SmsFragments.SMSFundTransfer;
import in.seldeto.app.digitalpay.SmsFragments.SMSLandlineRecharge;
import in.seldeto.app.digitalpay.SmsFragments.SMSPostpaidRecharge;
import in.seldeto.app.digitalpay.SmsFragments.SMSPrepaidRecharge;
import in.seldeto.app.digitalpay.SmsFragments.SMSRechargeReport;
import in.seldeto.app.digitalpay.SmsFragments.SMSRefundRequest;

public class SMSDashboard extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Editor for the "sms_session" preferences; only onOptionsItemSelected writes through it.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences mySession;
    FragmentManagerHelper fragmentManagerHelper;
    FragmentManager fm;
    /**
     * Passed to SMSHelper.SendSMS for every outgoing message.
     */
    SmsManager smsManager;
    private AlertDialog alertDialog;
    /**
     * Holds the dialog ConfirmDialog last showed, so the No button can dismiss it.
     */
    private AlertDialog confirmDialog;

    /**
     * Separate from DashboardActivity.countBackstack; counts SMS fragments opened since the last
     * return to MainFragment.
     */
    public static int countBackstack = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smsdashboard);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 1 makes the Yes button send a balance-check SMS.
                ConfirmDialog(1,"You are going to check balance.", "Confirm BalanceCheck?");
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
        fm.beginTransaction().replace(R.id.content_frame,new MainFragment()).commit();

        fragmentManagerHelper = new FragmentManagerHelper();
        fragmentManagerHelper.setFragmentManager(fm);

        mySession = getSharedPreferences("sms_session",MODE_PRIVATE);
        editor = mySession.edit();

        alertDialog = new AlertDialog.Builder(this).create();

        // Read once here, so the message number and key are fixed for the life of this instance.
        Settings = SMSHelper.getSettings(getApplicationContext());

        smsManager = SmsManager.getDefault();

    }

    /**
     * Pipe-separated: the part before the first pipe is the destination number, and the part after
     * it is passed as the first argument of CreateMSG.
     */
    String Settings = "";

    /**
     * Confirm starts as the failure text and changes only if SendSMS returns without throwing, so
     * the toast reports either outcome.
     */
    private void CheckBalance(String VMN, String Message) {
        String Confirm = "SMS couldn't sent";
        try {
            SMSHelper.SendSMS(getBaseContext(),0,smsManager, VMN, Message);
            Confirm = "SMS Send successfully.";

        } catch (Exception ignored) {
        }
        Toast.makeText(getBaseContext(), Confirm, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same send-and-report steps as CheckBalance; only the message passed in differs.
     */
    private void GetPassword(String VMN, String Message) {
        String Confirm = "SMS couldn't sent";
        try {
            SMSHelper.SendSMS(getBaseContext(),0,smsManager, VMN, Message);
            Confirm = "SMS Send successfully.";

        } catch (Exception ignored) {
        }
        Toast.makeText(getBaseContext(), Confirm, Toast.LENGTH_SHORT).show();
    }

    /**
     * Type 1 sends "CB" and type 2 sends "GET"; any other type makes Yes do nothing. The pipe is
     * escaped because split takes a regular expression, where an unescaped | means alternation.
     */
    private void ConfirmDialog(final int type, String Message, String Title) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(Message);
        alertDialogBuilder.setTitle(Title);
        alertDialogBuilder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        String msg;
                        if (type == 1) {
                            // Example: Settings "N|K" sends to N with K as the first CreateMSG
                            // argument. With no pipe, the whole string is the number and that
                            // argument is empty.
                            msg = SMSHelper.CreateMSG(Settings.split("\\|").length > 1 ? Settings.split("\\|")[1]:"", "CB", "", "", "", "", "");
                            CheckBalance(Settings.split("\\|")[0], msg);
                        } else if (type == 2) {
                            msg = SMSHelper.CreateMSG(Settings.split("\\|").length > 1 ? Settings.split("\\|")[1]:"", "GET", "", "", "", "", "");
                            GetPassword(Settings.split("\\|")[0], msg);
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
     * Unlike the online dashboard, a back press with the drawer closed and the count at zero does
     * nothing, so the activity stays open.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }else if (countBackstack > 0){
            countBackstack = 0;
            fm.beginTransaction().replace(R.id.content_frame,new MainFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.smsdashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Reset on every option click, so the flag ends up true only when Settings is the item
        // chosen.
        editor.putBoolean("IsSettingClicked",false).apply();

        if (id == R.id.action_appselection) {
            Toast.makeText(this, "App selection Clicked", Toast.LENGTH_SHORT).show();
            // Clearing IsSMSMode before opening LoginActivity takes the app out of SMS mode.
            editor.putBoolean("IsSMSMode",false).apply();
            startActivity(new Intent(SMSDashboard.this, LoginActivity.class));
            finish();
        } else if (id == R.id.action_appSettings) {
            Toast.makeText(this, "Settings Clicked", Toast.LENGTH_SHORT).show();
            editor.putBoolean("IsSettingClicked",true).apply();
            startActivity(new Intent(SMSDashboard.this, SMSMode.class));
            finish();
        } else if (id == R.id.action_forgetpassword) {
            ConfirmDialog(2, "You are going to get UserID and Password","Confirm GET Password?");
        } else {
            // Unhandled ids return whatever super returns; the handled ones return true.
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each fragment branch adds one to countBackstack and replaces content_frame under the
        // given tag, so the next back press returns to MainFragment.
        if (id == R.id.menu_prepaid_rech) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new SMSPrepaidRecharge(),"Prepaid");
        } else if (id == R.id.menu_postpaid_rec) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new SMSPostpaidRecharge(),"Postpaid");
        } else if (id == R.id.menu_dth_rech) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new SMSDTHRecharge(),"DTH");
        } else if (id == R.id.menu_landline_rech) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new SMSLandlineRecharge(),"Landline");
        } else if (id == R.id.menu_electricity) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new SMSElectricityRecharge(),"Electricity");
        }
        else if (id == R.id.menu_fund_transfer_icon) {
                countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new SMSFundTransfer(),"FundTransfer");
        } else if (id == R.id.menu_recharge_report) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new SMSRechargeReport(),"RechReport");
        } else if (id == R.id.menu_mark_dispute) {
            countBackstack++;
            fragmentManagerHelper.StartFragment(R.id.content_frame, new SMSRefundRequest(),"Specific");
        } else if (id == R.id.menu_ledger_report) {
                countBackstack++;
        } else if (id == R.id.menu_dispute_report_icon) {
                countBackstack++;
        } else if (id == R.id.menu_fund_receive_icon) {
                countBackstack++;
        } else if (id == R.id.menu_payment_req_icon) {
                countBackstack++;
        }

        else{
            // Unmatched items show MainFragment without resetting countBackstack.
            fm.beginTransaction().replace(R.id.content_frame,new MainFragment()).commit();
        }

        // The drawer is closed after every selection.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
