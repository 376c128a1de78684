/*
 * Drives the app's SMS mode through Robolectric. Choosing SMS mode on LoginActivity opens SMSMode,
 * and saving a long code and keyword there leads on to SMSDashboard. Each dashboard action is then
 * checked by the text the shadow SmsManager last recorded. The helpers chain together: smsMode
 * feeds smsDashboard, whose saved long code 9223166166 and keyword SELD start every expected
 * message, and sent reads the screen's toast before the message itself. Clicking, typing, dialogs
 * and reading the next started intent come from AppTest.
 */
package in.seldeto.app.digitalpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSmsManager;

public class SmsModeTest extends AppTest {

    /** SMS mode chosen on the login screen: the settings screen it opens. */
    static SMSMode smsMode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.rdo_smsmode);
        click(login, R.id.btn_chooseApp);
        yes();
        // The SMSMode screen is built from the intent the login screen actually started, so it
        // receives whatever that intent carries.
        return Robolectric.buildActivity(SMSMode.class, nextStarted()).setup().get();
    }

    /** Saves the long code and keyword and opens the SMS dashboard that follows. */
    static SMSDashboard smsDashboard() {
        SMSMode settings = smsMode();
        type(settings, R.id.txtLongCode, "9223166166");
        type(settings, R.id.txtKeyword, "SELD");
        click(settings, R.id.btn_save_setting);
        // Saving first asks for confirmation, and the toast and the finishing screen follow only
        // after yes() confirms it.
        assertTrue(dialogText().startsWith("Are you sure?"));
        yes();
        assertEquals("Your Settings saved successfully!", toast());
        // The settings screen closes itself after saving, so the dashboard is reached only through
        // the intent it started.
        assertTrue(settings.isFinishing());
        return Robolectric.buildActivity(SMSDashboard.class, nextStarted()).setup().get();
    }

    /** The SMS that left the phone, as "destination: text", after the screen's own toast. */
    static String sent() {
        // The toast is asserted first: if the screen answered with a dialog or with nothing, the
        // test fails here before any SMS is read.
        assertEquals("SMS Send successfully.", toast());
        // Only the latest message is kept, so each action has to be checked right after it, before
        // a later send replaces it.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        return sms.getDestinationAddress() + ": " + sms.getText();
    }

    /**
     * Opens the recharge screen for a menu item, fills the STD code and operator only when they
     * are not null, and always uses an amount of 100. For example, landline with "011" and
     * "23456789" comes back as "SELD RCH 011-23456789 32 100".
     */
    static String rechargeSms(SMSDashboard dashboard, int item, String stdCode, String number, String operator) {
        open(dashboard, item);
        if (stdCode != null) {
            type(dashboard, R.id.txt_std_code, stdCode);
        }
        type(dashboard, R.id.txt_recharge_no, number);
        if (operator != null) {
            pick(dashboard, operator);
        }
        type(dashboard, R.id.txt_recharge_amount, "100");
        click(dashboard, R.id.btn_recharge);
        yes();
        return sent();
    }

    @Test
    public void settingsAreSavedAndLaterStartsSkipThem() {
        smsDashboard();
        // With settings already saved, a fresh SMSMode finishes at once and starts the dashboard
        // instead.
        SMSMode again = Robolectric.buildActivity(SMSMode.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(SMSDashboard.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aLongCodeNotOfTenDigitsIsRefused() {
        SMSMode settings = smsMode();
        // Nine digits, one short of the required ten.
        type(settings, R.id.txtLongCode, "922316616");
        click(settings, R.id.btn_save_setting);
        assertEquals("Oops!: Validation Failed long code digit should be 10!", dialogText());
        assertFalse(settings.isFinishing());
    }

    @Test
    public void fabChecksTheBalanceAndForgetPasswordGetsIt() {
        SMSDashboard dashboard = smsDashboard();
        click(dashboard, R.id.fab);
        yes();
        assertEquals("9223166166: SELD CB", sent());
        menu(dashboard, R.id.toolbar, R.id.action_forgetpassword);
        yes();
        assertEquals("9223166166: SELD GET", sent());
    }

    @Test
    public void prepaidSmsWithTheOperatorFoundFromTheNumber() {
        SMSDashboard dashboard = smsDashboard();
        open(dashboard, R.id.menu_prepaid_rech);
        // The field is cleared first, so the operator lookup sees only the digits sent as key
        // events below.
        type(dashboard, R.id.txt_recharge_no, "");
        EditText number = dashboard.findViewById(R.id.txt_recharge_no);
        // Digits go in as key down and key up events, one by one, as a user would type them.
        // KEYCODE_0 + digit - '0' works because the digit key codes are consecutive, so '7' gives
        // KEYCODE_7.
        for (char digit : "7011223344".toCharArray()) {
            number.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + digit - '0'));
            number.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0 + digit - '0'));
        }
        // The operator is filled in from the number alone, with no pick() call.
        assertEquals("Jio", text(dashboard, R.id.ddl_operator));
        type(dashboard, R.id.txt_recharge_amount, "100");
        shadowOf(dashboard).setCurrentFocus(null);
        click(dashboard, R.id.btn_recharge);
        yes();
        // The message is keyword, RCH, number, operator code (5 for the detected Jio), then
        // amount.
        assertEquals("9223166166: SELD RCH 7011223344 5 100", sent());
    }

    @Test
    public void postpaidDthLandlineAndElectricitySms() {
        SMSDashboard dashboard = smsDashboard();
        // Each operator name picked becomes its code in the message: 12, 22, 32 and 42 here.
        assertEquals("9223166166: SELD RCH 9811098765 12 100", rechargeSms(dashboard, R.id.menu_postpaid_rec, null, "9811098765", "Vodafone Postpaid"));
        assertEquals("9223166166: SELD RCH 1012345678 22 100", rechargeSms(dashboard, R.id.menu_dth_rech, null, "1012345678", "Dish TV"));
        assertEquals("9223166166: SELD RCH 011-23456789 32 100", rechargeSms(dashboard, R.id.menu_landline_rech, "011", "23456789", "MTNL Delhi"));
        assertEquals("9223166166: SELD RCH 150012345678 42 100", rechargeSms(dashboard, R.id.menu_electricity, null, "150012345678", "BSES Yamuna"));
    }

    @Test
    public void fundTransferStatusAndRefundSms() {
        SMSDashboard dashboard = smsDashboard();
        open(dashboard, R.id.menu_fund_transfer_icon);
        type(dashboard, R.id.txt_receiver, "9123456780");
        type(dashboard, R.id.txt_receiver_amount, "250");
        click(dashboard, R.id.btn_fund_transfer);
        yes();
        assertEquals("9223166166: SELD BT 9123456780 250", sent());
        // Besides the toast, the fund transfer screen also shows the result in its own text view.
        assertEquals("SMS Send successfully.", text(dashboard, R.id.tv_show_transfer_msg));

        open(dashboard, R.id.menu_recharge_report);
        click(dashboard, R.id.btn_RechargeSts);
        // An empty field stops at a dialog, so no yes() follows and nothing is sent.
        assertEquals("Oops!: Enter valid recharge number or transaction id", dialogText());
        type(dashboard, R.id.txt_TranOrNumber, "9810012345");
        click(dashboard, R.id.btn_RechargeSts);
        yes();
        assertEquals("9223166166: SELD CK 9810012345", sent());

        open(dashboard, R.id.menu_mark_dispute);
        // A lone space is refused as empty. The later "1002 " is sent as "1002", so the value is
        // trimmed.
        type(dashboard, R.id.txt_dispute_TID, " ");
        click(dashboard, R.id.btn_MarkDispute);
        assertEquals("Oops!: Enter valid transaction id", dialogText());
        type(dashboard, R.id.txt_dispute_TID, "1002 ");
        click(dashboard, R.id.btn_MarkDispute);
        yes();
        assertEquals("9223166166: SELD RR 1002", sent());
    }

    @Test
    public void withoutSettingsNothingIsSent() {
        // The dashboard is opened directly, with no settings saved beforehand.
        SMSDashboard dashboard = Robolectric.buildActivity(SMSDashboard.class).setup().get();
        open(dashboard, R.id.menu_dth_rech);
        type(dashboard, R.id.txt_recharge_no, "1012345678");
        click(dashboard, R.id.btn_recharge);
        assertEquals("Oops!: Settings not found!", dialogText());
        // No toast means no SMS was reported sent.
        assertNull(toast());
    }

    @Test
    public void settingsShowTheSavedValuesAndAppSelectionLeavesSmsMode() {
        SMSDashboard dashboard = smsDashboard();
        menu(dashboard, R.id.toolbar, R.id.action_appSettings);
        // Opened from the dashboard's menu, the settings screen stays open and shows the saved
        // values, unlike the direct start checked earlier.
        SMSMode settings = Robolectric.buildActivity(SMSMode.class, nextStarted()).setup().get();
        assertFalse(settings.isFinishing());
        assertEquals("9223166166", text(settings, R.id.txtLongCode));
        assertEquals("SELD", text(settings, R.id.txtKeyword));

        menu(dashboard, R.id.toolbar, R.id.action_appselection);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // After app selection, a new login screen forwards nowhere, which shows SMS mode was left.
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertNull(nextStarted());
    }
}
