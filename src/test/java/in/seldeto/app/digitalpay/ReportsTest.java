/*
 * Tests the report screens reached from the dashboard drawer: the recharge, specific-search,
 * ledger, dispute and fund-receive lists. Each is compared as the text of its rows once the
 * service has answered. Some tests make a recharge first, so that a new row appears above the
 * seeded ones. Its timestamp is not fixed, so those tests compare with a regular expression
 * instead of equality.
 */
package in.seldeto.app.digitalpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ReportsTest extends AppTest {

    /** The rows a report screen shows once the service has answered. */
    static String report(DashboardActivity dashboard, int item) throws Exception {
        open(dashboard, item);
        // The list is empty until the service reply arrives, so the helper polls before reading
        // the rows.
        waitFor(() -> !rows(dashboard).isEmpty());
        return rows(dashboard);
    }

    @Test
    public void rechargeReportShowsTheSeedAndANewRechargeNewestFirst() throws Exception {
        DashboardActivity dashboard = dashboard("9876543210", "pass@123");
        open(dashboard, R.id.menu_dth_rech);
        RechargeTest.recharge(dashboard, "1012345678", "Dish TV", "300");
        String rows = report(dashboard, R.id.menu_recharge_report);
        // (?s) lets the pattern run across the line breaks, and \S+ \S+ matches the new row's date
        // and time. TID 1003 follows the seeded 1002, and the newest row comes first.
        assertTrue(rows, rows.matches("(?s)\\S+ \\S+  TID : 1003\n1012345678  Dish TV  ₹300.00  SUCCESS\n"
                + "2026-12-02 11:05  TID : 1002\n9810012345  Airtel  ₹199.00  SUCCESS\n"));
    }

    @Test
    public void specificReportFindsByNumberAndByTid() throws Exception {
        DashboardActivity dashboard = dashboard("9876543210", "pass@123");
        open(dashboard, R.id.menu_specific_report);
        // A blank search is rejected with an alert before any service call.
        type(dashboard, R.id.txt_search, " ");
        click(dashboard, R.id.btn_search);
        assertEquals("Oops!: Enter valid recharge number or transaction id", dialogText());
        // Searching by recharge number and by transaction id both find the same seeded row.
        for (String search : new String[]{"9810012345", "1002"}) {
            type(dashboard, R.id.txt_search, search);
            click(dashboard, R.id.btn_search);
            waitFor(() -> !rows(dashboard).isEmpty());
            assertEquals("2026-12-02 11:05  TID : 1002\n9810012345  Airtel  ₹199.00  SUCCESS\n", rows(dashboard));
            // An unknown number empties the list, so the next round's wait for rows cannot pass on
            // the rows left from this one.
            type(dashboard, R.id.txt_search, "9810099999");
            click(dashboard, R.id.btn_search);
            waitFor(() -> rows(dashboard).isEmpty());
        }
    }

    @Test
    public void ledgerShowsDebitsAndCreditsWithTheBalanceAfterEach() throws Exception {
        DashboardActivity dashboard = dashboard("9876543210", "pass@123");
        open(dashboard, R.id.menu_dth_rech);
        RechargeTest.recharge(dashboard, "1012345678", "Dish TV", "300");
        String rows = report(dashboard, R.id.menu_ledger_report);
        // Bal is the balance after each entry: a 5000.00 credit gives 5199.00, less 199.00 gives
        // 5000.00, and less 300.00 gives 4700.00.
        assertTrue(rows, rows.matches("(?s)\\S+ \\S+  TID : 1003\nRecharge 1012345678\nDr 300.00  Cr 0.00  Bal ₹4700.00\n"
                + "2026-12-02 11:05  TID : 1002\nRecharge 9810012345\nDr 199.00  Cr 0.00  Bal ₹5000.00\n"
                + "2026-12-01 09:30  TID : 1001\nFund received from 9000000001\nDr 0.00  Cr 5000.00  Bal ₹5199.00\n"));
    }

    @Test
    public void disputeReportShowsTheUsersDisputes() throws Exception {
        // A dispute row shows the number, amount, refund and status, followed by the reason on a
        // line of its own.
        assertEquals("2026-12-02 11:40  TID : 1002\n9810012345  ₹199.00  Refund : 199.00  OPEN\nTalk time not received\n",
                report(dashboard("9876543210", "pass@123"), R.id.menu_dispute_report_icon));
    }

    @Test
    public void fundReceiveStatementShowsTheFundsReceived() throws Exception {
        // Each fund received shows the sender and the amount under its time and TID.
        assertEquals("2026-12-01 09:30  TID : 1001\nFrom 9000000001  ₹5000.00\n",
                report(dashboard("9876543210", "pass@123"), R.id.menu_fund_receive_icon));
    }
}
