/*
 * Tests each recharge and bill screen opened from the dashboard drawer by filling in the number,
 * operator and amount, confirming, and checking the result text and the balance that follows. The
 * recharge helper holds the common fill, confirm and read sequence. Tests that need operator
 * detection, the order of validation or a rotation during the request drive the views themselves.
 * Every test starts from a balance of 5000.00, so each expected balance is that figure minus the
 * amount charged.
 */
package in.seldeto.app.digitalpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class RechargeTest extends AppTest {

    /** Fills a recharge screen that the drawer opened, confirms it and returns the result dialog. */
    static String recharge(DashboardActivity dashboard, String number, String operator, String amount) throws Exception {
        type(dashboard, R.id.txt_recharge_no, number);
        // A null operator leaves the choice to the screen, as the prepaid test does when the
        // operator is detected from the number.
        if (operator != null) {
            pick(dashboard, operator);
        }
        type(dashboard, R.id.txt_recharge_amount, amount);
        click(dashboard, R.id.btn_recharge);
        // A confirmation dialog comes before the service is called; the result is read only after
        // yes.
        assertTrue(dialogText().startsWith("Are you sure?"));
        yes();
        return result();
    }

    @Test
    public void prepaidFindsTheOperatorFromTheNumber() throws Exception {
        DashboardActivity dashboard = dashboard("9876543210", "pass@123");
        open(dashboard, R.id.menu_prepaid_rech);
        // The field is emptied first so that the keystrokes below build the number from nothing.
        type(dashboard, R.id.txt_recharge_no, "");
        EditText number = dashboard.findViewById(R.id.txt_recharge_no);
        for (char digit : "9818012345".toCharArray()) {
            // KEYCODE_0 to KEYCODE_9 are consecutive, so '9' maps to KEYCODE_0 + 9, which is
            // KEYCODE_9; each digit is sent as a key-down and key-up pair.
            number.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + digit - '0'));
            number.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0 + digit - '0'));
        }
        assertEquals("9818012345", number.getText().toString());
        // The operator field shows the operator detected from the number's prefix.
        assertEquals("Airtel", text(dashboard, R.id.ddl_operator));
        String result = recharge(dashboard, "9818012345", null, "100");
        assertTrue(result, result.startsWith("SUCCESS: Recharge SUCCESS") && result.contains("9818012345 Airtel Rs 100.00"));
        // 5000.00 - 100.00 = 4900.00.
        assertEquals("Balance : ₹4900.00", text(dashboard, R.id.txt_balance));
    }

    @Test
    public void postpaidBill() throws Exception {
        DashboardActivity dashboard = dashboard("9876543210", "pass@123");
        open(dashboard, R.id.menu_postpaid_rec);
        String result = recharge(dashboard, "9811098765", "Vodafone Postpaid", "450");
        assertTrue(result, result.startsWith("SUCCESS:") && result.contains("9811098765 Vodafone Postpaid Rs 450.00"));
        // 5000.00 - 450.00 = 4550.00.
        assertEquals("Balance : ₹4550.00", text(dashboard, R.id.txt_balance));
    }

    @Test
    public void dthRecharge() throws Exception {
        DashboardActivity dashboard = dashboard("9876543210", "pass@123");
        open(dashboard, R.id.menu_dth_rech);
        String result = recharge(dashboard, "1012345678", "Dish TV", "300");
        assertTrue(result, result.startsWith("SUCCESS:") && result.contains("1012345678 Dish TV Rs 300.00"));
        assertEquals("Balance : ₹4700.00", text(dashboard, R.id.txt_balance));
    }

    @Test
    public void turningThePhoneWhileADthRechargeRunsKeepsTheApp() throws Exception {
        DashboardActivity dashboard = dashboard("9876543210", "pass@123");
        open(dashboard, R.id.menu_dth_rech);
        // The service's answer is held back until the phone has turned and the screen is rebuilt.
        PausedExecutorService background = new PausedExecutorService();
        // From here on, AsyncTask work queues on the paused executor and runs only when runAll is
        // called.
        ShadowPausedAsyncTask.overrideExecutor(background);
        type(dashboard, R.id.txt_recharge_no, "1012345678");
        pick(dashboard, "Dish TV");
        type(dashboard, R.id.txt_recharge_amount, "300");
        click(dashboard, R.id.btn_recharge);
        yes();
        // recreate rebuilds the activity as a rotation would while the recharge task is still
        // waiting.
        dashboard.recreate();
        idle();
        // The held task now runs and delivers its result after the activity has been rebuilt.
        background.runAll();
        idle();
        // The recharge went through: the dashboard opened again shows the balance after it.
        DashboardActivity again = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The new dashboard's balance fetch is also queued on the paused executor, so it has to be
        // run as well.
        background.runAll();
        waitFor(() -> !text(again, R.id.txt_balance).isEmpty());
        // 5000.00 - 300.00 = 4700.00 shows that the held recharge was charged.
        assertEquals("Balance : ₹4700.00", text(again, R.id.txt_balance));
    }

    @Test
    public void landlineBillJoinsTheStdCode() throws Exception {
        DashboardActivity dashboard = dashboard("9876543210", "pass@123");
        open(dashboard, R.id.menu_landline_rech);
        assertTrue(shown(dashboard, R.id.txt_std_code));
        type(dashboard, R.id.txt_std_code, "011");
        String result = recharge(dashboard, "23456789", "MTNL Delhi", "800");
        // The STD code and the number are joined with a hyphen, giving 011-23456789.
        assertTrue(result, result.startsWith("SUCCESS:") && result.contains("011-23456789 MTNL Delhi Rs 800.00"));
        assertEquals("Balance : ₹4200.00", text(dashboard, R.id.txt_balance));
    }

    @Test
    public void electricityBill() throws Exception {
        DashboardActivity dashboard = dashboard("9876543210", "pass@123");
        open(dashboard, R.id.menu_electricity);
        String result = recharge(dashboard, "150012345678", "BSES Yamuna", "1200.50");
        assertTrue(result, result.startsWith("SUCCESS:") && result.contains("150012345678 BSES Yamuna Rs 1200.50"));
        // 5000.00 - 1200.50 = 3799.50, so fractional amounts are charged exactly.
        assertEquals("Balance : ₹3799.50", text(dashboard, R.id.txt_balance));
    }

    @Test
    public void emptyNumberOperatorAndAmountEachGiveTheirAlert() throws Exception {
        DashboardActivity dashboard = dashboard("9876543210", "pass@123");
        open(dashboard, R.id.menu_dth_rech);
        type(dashboard, R.id.txt_recharge_no, "");
        shadowOf(dashboard).setCurrentFocus(null);
        click(dashboard, R.id.btn_recharge);
        // The checks run in order: number, then operator, then amount. Each step fixes one field
        // and expects the next alert.
        assertEquals("Validation Error!: Enter DTH Recharge Number", dialogText());
        type(dashboard, R.id.txt_recharge_no, "1012345678");
        // Text typed into the operator field does not count as a selection, so the operator alert
        // still shows.
        type(dashboard, R.id.ddl_operator, "Dish TV");
        click(dashboard, R.id.btn_recharge);
        assertEquals("Validation Error!: Select Operator", dialogText());
        pick(dashboard, "Dish TV");
        click(dashboard, R.id.btn_recharge);
        assertEquals("Validation Error!: Enter Amount", dialogText());
    }

    @Test
    public void aRechargePastTheBalanceFails() throws Exception {
        DashboardActivity dashboard = dashboard("9876543210", "pass@123");
        open(dashboard, R.id.menu_dth_rech);
        // 5000.01 is 0.01 more than the balance, so the recharge fails and the balance stays at
        // 5000.00.
        String result = recharge(dashboard, "1012345678", "Tata Sky", "5000.01");
        assertTrue(result, result.startsWith("FAILED: Recharge FAILED Insufficient balance"));
        assertEquals("Balance : ₹5000.00", text(dashboard, R.id.txt_balance));
    }
}
