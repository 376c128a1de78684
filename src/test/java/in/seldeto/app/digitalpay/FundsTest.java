/*
 * Tests fund transfer, payment requests and user creation through the dashboard forms, then checks
 * the effects through balances, stored banks, console output and a new user's login. Each flow
 * types into a form, clicks its button, accepts the confirmation with yes and then waits for or
 * reads the result. The balanceOf helper calls SeldetoServices directly, without the UI. That lets
 * the tests check the balance of a user other than the one on screen.
 */
package in.seldeto.app.digitalpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import in.seldeto.app.digitalpay.AndroidFunctionsClass.BankDBHelper;
import in.seldeto.app.digitalpay.Services.SeldetoServices;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FundsTest extends AppTest {

    /** The user's balance as another phone logged in as that user would see it. */
    static String balanceOf(String loginId, String password) {
        SeldetoServices services = new SeldetoServices();
        String UName = "SELDETO26SEP161731\u00A0" + loginId + "\u00A0" + "911111111111111";
        // The password is sent with a trailing no-break space.
        String[] login = services.new SeldetoLoginService().doLogin(UName, password + '\u00A0');
        // The fourth element of the login reply is appended after a further no-break space. The
        // reply is a bar-separated string such as 1|1250.00.
        return services.new BalanceCheck().CheckBal(UName, password + '\u00A0' + login[3]);
    }

    @Test
    public void fundTransferMovesTheMoney() throws Exception {
        DashboardActivity dashboard = dashboard("9876543210", "pass@123");
        open(dashboard, R.id.menu_fund_transfer_icon);
        type(dashboard, R.id.txt_receiver, "9123456780");
        type(dashboard, R.id.txt_receiver_amount, "250");
        click(dashboard, R.id.btn_fund_transfer);
        assertTrue(dialogText().startsWith("Confirm Fund Transfer?"));
        yes();
        waitFor(() -> !text(dashboard, R.id.tv_show_transfer_msg).isEmpty());
        assertTrue(text(dashboard, R.id.tv_show_transfer_msg).startsWith("Fund transfer SUCCESS"));
        assertEquals("Balance : ₹4750.00", text(dashboard, R.id.txt_balance));
        // The receiver shows 1250.00 after receiving 250, so it held 1000.00 before. The sender
        // drops from 5000.00 to 4750.00, which matches the dashboard label.
        assertEquals("1|1250.00", balanceOf("9123456780", "pass@456"));
        assertEquals("1|4750.00", balanceOf("9876543210", "pass@123"));
    }

    @Test
    public void fundTransferChecksTheReceiverAndAmount() throws Exception {
        DashboardActivity dashboard = dashboard("9876543210", "pass@123");
        open(dashboard, R.id.menu_fund_transfer_icon);
        // An eleven-digit receiver id is rejected before any confirmation is shown.
        type(dashboard, R.id.txt_receiver, "91234567801");
        type(dashboard, R.id.txt_receiver_amount, "250");
        click(dashboard, R.id.btn_fund_transfer);
        assertEquals("Oops!: Enter valid agent id", dialogText());
        type(dashboard, R.id.txt_receiver, "9123456780");
        // An amount made only of a space counts as missing.
        type(dashboard, R.id.txt_receiver_amount, " ");
        click(dashboard, R.id.btn_fund_transfer);
        assertEquals("Oops!: Enter valid amount to transfer", dialogText());
    }

    @Test
    public void paymentRequestForAStoredBankReachesTheService() throws Exception {
        DashboardActivity dashboard = dashboard("9876543210", "pass@123");
        // The user's banks are stored in the background after login, and selecting index 1 needs
        // both rows to be present.
        waitFor(() -> new BankDBHelper(RuntimeEnvironment.getApplication()).getBanksCount() == 2);
        open(dashboard, R.id.menu_payment_req_icon);
        ((Spinner) dashboard.findViewById(R.id.ddl_bank)).setSelection(1);
        // Idling lets the spinner's selection listener fill in the account number for the chosen
        // bank.
        idle();
        assertEquals("Account No : 50100123456789", text(dashboard, R.id.tv_account_no));
        type(dashboard, R.id.txt_payment_amount, "2000");
        type(dashboard, R.id.txt_payment_ref, "UTR123");
        click(dashboard, R.id.btn_payment_request);
        yes();
        String result = result();
        assertTrue(result, result.startsWith("Payment Request: Payment request SUCCESS") && result.endsWith("Rs 2000.00 into HDFC Bank is waiting for approval"));
        // The service also logs the request to the console, with the sender, the amount and the
        // bank name.
        assertTrue(console.toString().contains("from 9876543210: Rs 2000.00 into HDFC Bank"));
    }

    @Test
    public void aCreatedUserCanLogIn() throws Exception {
        DashboardActivity dashboard = dashboard("9876543210", "pass@123");
        menu(dashboard, R.id.toolbar, R.id.action_create_user);
        type(dashboard, R.id.txt_user_name, "Sunil Store");
        type(dashboard, R.id.txt_user_mobile, "9555512345");
        type(dashboard, R.id.txt_user_password, "sunil@1");
        click(dashboard, R.id.btn_create_user);
        yes();
        assertEquals("User Creation: User SUCCESS: Sunil Store can log in with 9555512345", result());
        // A separate login as the new user opens its own dashboard, where a new account is
        // expected to start at 0.00.
        assertEquals("Balance : ₹0.00", text(dashboard("9555512345", "sunil@1"), R.id.txt_balance));
    }
}
