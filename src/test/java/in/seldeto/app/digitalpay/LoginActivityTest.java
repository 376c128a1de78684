/*
 * Robolectric tests drive LoginActivity through the choice of app mode (SMS or GPRS), the
 * device-id permission request, credential and OTP checks, remember-me and exit. They also check
 * what is stored at start and after a login. Network loss is simulated through the shadow
 * ConnectivityManager, and a service failure by stopping the test service. The local start and
 * snackbar helpers build the activity through setup and read the snackbar text.
 */
package in.seldeto.app.digitalpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import in.seldeto.app.digitalpay.AndroidFunctionsClass.BankDBHelper;
import in.seldeto.app.digitalpay.AndroidFunctionsClass.JsonParseHelper;
import in.seldeto.app.digitalpay.AndroidFunctionsClass.NumberListDB;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

public class LoginActivityTest extends AppTest {

    static LoginActivity start() {
        // setup runs the whole launch sequence, so the returned activity is resumed and its views
        // can be clicked.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    static String snackbar(Activity activity) {
        return text(activity, R.id.snackbar_text);
    }

    @Test
    public void gprsModeShowsTheLoginForm() {
        LoginActivity login = onlineLogin();
        assertTrue(shown(login, R.id.loginlay));
        assertFalse(shown(login, R.id.lay_app_selection));
    }

    @Test
    public void smsModeOpensSmsModeNowAndAtTheNextStart() {
        LoginActivity login = start();
        click(login, R.id.rdo_smsmode);
        click(login, R.id.btn_chooseApp);
        yes();
        assertEquals(SMSMode.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The mode choice is kept, so a second launch goes straight to SMSMode; the new activity
        // itself is not needed.
        start();
        assertEquals(SMSMode.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void noModeChosenAsksToChoose() {
        LoginActivity login = start();
        click(login, R.id.btn_chooseApp);
        assertTrue(dialogText().startsWith("Choose App?"));
        assertTrue(shown(login, R.id.lay_app_selection));
    }

    @Test
    public void withoutTheDeviceIdThePermissionsAreAskedAgain() {
        // Without a device id, choosing GPRS must make the activity ask for permissions again.
        giveDevice(RuntimeEnvironment.getApplication(), false);
        LoginActivity login = start();
        ShadowActivity.PermissionsRequest atStart = shadowOf(login).getLastRequestedPermission();
        click(login, R.id.rdo_gprsmode);
        click(login, R.id.btn_chooseApp);
        ShadowActivity.PermissionsRequest again = shadowOf(login).getLastRequestedPermission();
        // A request object different from the one recorded at start proves that a second request
        // was made.
        assertNotSame(atStart, again);
        assertTrue(Arrays.asList(again.requestedPermissions).contains(android.Manifest.permission.READ_PHONE_STATE));
    }

    @Test
    public void loginWithoutOtpOpensTheDashboard() throws Exception {
        DashboardActivity dashboard = dashboard("9876543210", "pass@123");
        assertEquals("Balance : ₹5000.00", text(dashboard, R.id.txt_balance));
    }

    @Test
    public void otpStepTakesOnlyTheRightOtp() throws Exception {
        LoginActivity login = onlineLogin();
        type(login, R.id.login_id, "9123456780");
        type(login, R.id.login_password, "pass@456");
        click(login, R.id.btnLogin);
        // This user's login passes the password check and then moves to the OTP layout once the
        // service answers.
        waitFor(() -> shown(login, R.id.otplay));
        // This picks a code that is sure to differ from the real one: 1001 if the OTP is 1000, and
        // 1000 otherwise.
        type(login, R.id.txtOTP, otp().equals("1000") ? "1001" : "1000");
        click(login, R.id.btnOTP);
        // A wrong OTP leaves the activity open with a message, while the right one below finishes
        // it and starts the dashboard.
        assertEquals("Enter a valid OTP", text(login, R.id.tv_otpmsg));
        assertFalse(login.isFinishing());
        type(login, R.id.txtOTP, otp());
        click(login, R.id.btnOTP);
        assertTrue(login.isFinishing());
        assertEquals(DashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void otpCancelReturnsToTheLoginForm() throws Exception {
        LoginActivity login = onlineLogin();
        type(login, R.id.login_id, "9123456780");
        type(login, R.id.login_password, "pass@456");
        click(login, R.id.btnLogin);
        waitFor(() -> shown(login, R.id.otplay));
        click(login, R.id.btnCancel);
        assertTrue(shown(login, R.id.loginlay));
        assertFalse(shown(login, R.id.otplay));
        // Cancelling the OTP step makes the login id editable again.
        assertTrue(login.findViewById(R.id.login_id).isEnabled());
    }

    @Test
    public void wrongPasswordAsksToTryAgain() throws Exception {
        LoginActivity login = onlineLogin();
        type(login, R.id.login_id, "9876543210");
        type(login, R.id.login_password, "wrong");
        click(login, R.id.btnLogin);
        waitFor(() -> "Please try again...".equals(toast()));
        assertTrue(shown(login, R.id.loginlay));
    }

    @Test
    public void withoutNetworkOrServiceTheLoginStops() throws Exception {
        LoginActivity login = onlineLogin();
        type(login, R.id.login_id, "9876543210");
        type(login, R.id.login_password, "pass@123");
        ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and wifi are marked disconnected, so the click fails at once with the
        // connection toast.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        click(login, R.id.btnLogin);
        assertEquals("Problem! Couldn't connect to Internet", toast());
        giveDevice(RuntimeEnvironment.getApplication(), true);
        // With the test service stopped, the second attempt ends at the same retry toast as a
        // wrong password and keeps the screen open.
        service.stop();
        click(login, R.id.btnLogin);
        waitFor(() -> "Please try again...".equals(toast()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyFieldGivesIncorrectDetails() {
        LoginActivity login = onlineLogin();
        type(login, R.id.login_id, "9876543210");
        // The password is left empty, which gives the snackbar before any network step.
        click(login, R.id.btnLogin);
        assertEquals("Incorrect Details", snackbar(login));
    }

    @Test
    public void rememberMeFillsThePasswordAndUntickedForgetsIt() throws Exception {
        LoginActivity login = onlineLogin();
        type(login, R.id.login_id, "9876543210");
        type(login, R.id.login_password, "pass@123");
        click(login, R.id.chb_remeber_me);
        click(login, R.id.btnLogin);
        // The activity finishing marks a completed login, after which the remember-me choice has
        // been saved.
        waitFor(() -> login.isFinishing());

        LoginActivity again = onlineLogin();
        type(again, R.id.login_id, "9876543210");
        // The saved password is filled in once the password field gets focus after the id is
        // typed, so focus is requested before the field is read.
        again.findViewById(R.id.login_password).requestFocus();
        assertEquals("pass@123", text(again, R.id.login_password));
        assertTrue(again.chb_remeber_me.isChecked());
        // Unticking remember-me before this login makes the third screen find no stored password.
        click(again, R.id.chb_remeber_me);
        click(again, R.id.btnLogin);
        waitFor(() -> again.isFinishing());

        LoginActivity third = onlineLogin();
        type(third, R.id.login_id, "9876543210");
        third.findViewById(R.id.login_password).requestFocus();
        assertEquals("", text(third, R.id.login_password));
    }

    @Test
    public void theUsersBanksAreStoredAfterLogin() throws Exception {
        dashboard("9876543210", "pass@123");
        BankDBHelper banks = new BankDBHelper(RuntimeEnvironment.getApplication());
        // The banks arrive in the background after login, so the test waits for both rows before
        // reading them.
        waitFor(() -> banks.getBanksCount() == 2);
        assertEquals(Arrays.asList("State Bank of India", "HDFC Bank"), banks.getBankName());
        assertEquals("50100123456789", banks.getAccountNo("HDFC Bank"));
    }

    @Test
    public void theNumberSeriesAreStoredAtStart() {
        start();
        Context app = RuntimeEnvironment.getApplication();
        // getOperatorByNumber reads the static NumberList, which is loaded here from the table
        // that start filled in.
        JsonParseHelper.NumberList = new NumberListDB(app).getAllNumberList();
        assertEquals("Airtel", new JsonParseHelper().getOperatorByNumber("9810"));
        assertEquals("Jio", new JsonParseHelper().getOperatorByNumber("7011"));
        // A prefix that matches no stored series gives an empty string.
        assertEquals("", new JsonParseHelper().getOperatorByNumber("1234"));
    }

    @Test
    public void fabAndBackAskToExitAndYesFinishes() {
        LoginActivity login = start();
        // Back and the floating button both show the same exit prompt, and only its action
        // finishes the activity.
        login.onBackPressed();
        idle();
        assertEquals("Exit from app?", snackbar(login));
        click(login, R.id.fab_login);
        assertEquals("Exit from app?", snackbar(login));
        click(login, R.id.snackbar_action);
        assertTrue(login.isFinishing());
    }
}
