package in.seldeto.app.digitalpay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import in.seldeto.app.digitalpay.Services.SeldetoServices;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.SeldetoService;

/**
 * What the tests share: the host's part (the device's id, permissions and network), the service
 * stand-in from stubs/ on a free port, and the user's taps, typing and waits.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.SEND_SMS};
    SeldetoService service;
    final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private PrintStream out;

    @Before
    public void startHost() throws Exception {
        out = System.out;
        System.setOut(new PrintStream(console, true));
        service = new SeldetoService(0, "stubs/seed.txt");
        SeldetoServices.SERVICE_URL = "http://localhost:" + service.port() + "/";
        giveDevice(RuntimeEnvironment.getApplication(), true);
    }

    @After
    public void stopHost() {
        service.stop();
        System.setOut(out);
    }

    /** The host's part: the phone's id, the permissions (when granted) and a connected network. */
    static void giveDevice(Application app, boolean granted) {
        if (granted) {
            shadowOf(app).grantPermissions(PERMISSIONS);
        } else {
            shadowOf(app).denyPermissions(PERMISSIONS);
        }
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(granted);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the app's background work has brought the condition about. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The latest dialog's title and message, as "title: message". */
    static String dialogText() {
        AlertDialog dialog = dialog();
        TextView message = dialog.findViewById(android.R.id.message);
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText() + ": " + (message == null ? "" : message.getText());
    }

    /** The dialog that the app's background work ends with: title and message. */
    static String result() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return dialogText();
    }

    /** Picks an operator from the list that opens on a touch of the operator field. */
    static void pick(Activity activity, String name) {
        AutoCompleteTextView operators = activity.findViewById(R.id.ddl_operator);
        operators.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
        for (int i = 0; i < operators.getAdapter().getCount(); i++) {
            if (name.equals(operators.getAdapter().getItem(i))) {
                operators.setListSelection(i);
            }
        }
        operators.performCompletion();
        idle();
    }

    /** Taps the latest dialog's positive button. */
    static void yes() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Picks a toolbar or drawer menu item as a tap on it does. */
    static void menu(Activity activity, int menuOwner, int item) {
        View owner = activity.findViewById(menuOwner);
        (owner instanceof Toolbar ? ((Toolbar) owner).getMenu()
                : ((android.support.design.widget.NavigationView) owner).getMenu()).performIdentifierAction(item, 0);
        idle();
    }

    /** Every row a list shows, one line a row. */
    static String rows(Activity activity) {
        ListView list = activity.findViewById(R.id.lst_report);
        ListAdapter adapter = list.getAdapter();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.append(((TextView) adapter.getView(i, null, list)).getText()).append('\n');
        }
        return rows.toString();
    }

    /** The last OTP the stand-in sent to a phone. */
    String otp() {
        Matcher matcher = Pattern.compile("your OTP is (\\d+)").matcher(console.toString());
        String otp = "";
        while (matcher.find()) {
            otp = matcher.group(1);
        }
        return otp;
    }

    /** The launcher as the user finds it, with the GPRS mode chosen and accepted. */
    static LoginActivity onlineLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.rdo_gprsmode);
        click(login, R.id.btn_chooseApp);
        yes();
        return login;
    }

    /** Logs in through the login screen and opens the dashboard it starts, its balance shown. */
    static DashboardActivity dashboard(String loginId, String password) throws Exception {
        LoginActivity login = onlineLogin();
        type(login, R.id.login_id, loginId);
        type(login, R.id.login_password, password);
        click(login, R.id.btnLogin);
        waitFor(() -> login.isFinishing());
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, nextStarted()).setup().get();
        waitFor(() -> !text(dashboard, R.id.txt_balance).isEmpty());
        return dashboard;
    }

    /** Opens a drawer item's screen on the dashboard. */
    static void open(Activity activity, int item) {
        menu(activity, R.id.nav_view, item);
    }
}
