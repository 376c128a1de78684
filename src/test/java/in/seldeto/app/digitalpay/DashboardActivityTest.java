/*
 * Robolectric tests drive DashboardActivity after a login made through the inherited dashboard
 * helper. They check the balance display, logout, the role-dependent toolbar menu and back
 * navigation. Each test starts from a fresh login and changes state through the UI, shared
 * preferences or the shadow ConnectivityManager. Before reading any view whose content arrives
 * later, a test calls idle or waitFor.
 */
package in.seldeto.app.digitalpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.Toolbar;

import in.seldeto.app.digitalpay.fragments.MainFragment;
import in.seldeto.app.digitalpay.fragments.PrepaidRechargeFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DashboardActivityTest extends AppTest {

    /**
     * Reads the create-user item's visibility from the toolbar menu as it is now, so after a role
     * change the menu must be invalidated and the looper idled first.
     */
    static boolean createUserShown(DashboardActivity dashboard) {
        return ((Toolbar) dashboard.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_create_user).isVisible();
    }

    @Test
    public void balanceIsShownOnOpenAndFromTheBalanceCheckItem() throws Exception {
        DashboardActivity dashboard = dashboard("9876543210", "pass@123");
        assertEquals("Balance : ₹5000.00", text(dashboard, R.id.txt_balance));
        // Opening the dashboard also shows the balance as the latest toast, with the same text as
        // the label.
        assertEquals("Balance : ₹5000.00", toast());
        // Clearing the label lets the later wait tell a freshly fetched balance apart from the one
        // shown at opening.
        dashboard.txtBalance.setText("");
        ConnectivityManager wifiOnly = (ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the mobile network entry leaves the other connection types, so the balance
        // check from the drawer must still get through.
        shadowOf(wifiOnly).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        open(dashboard, R.id.menu_balance_check);
        // The balance arrives from the service asynchronously, so the test polls until the label
        // is filled again.
        waitFor(() -> !text(dashboard, R.id.txt_balance).isEmpty());
        assertEquals("Balance : ₹5000.00", text(dashboard, R.id.txt_balance));
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() throws Exception {
        DashboardActivity dashboard = dashboard("9876543210", "pass@123");
        menu(dashboard, R.id.toolbar, R.id.action_logout);
        assertTrue(dashboard.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Logout empties the whole login_session preferences file, not just some of its keys.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("login_session", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void createUserIsHiddenForRoles1347AndShownForOthers() throws Exception {
        DashboardActivity dashboard = dashboard("9876543210", "pass@123");
        assertTrue(createUserShown(dashboard));
        // Role 5 comes last so that the create-user item is visible again when the loop ends,
        // which the menu click below needs.
        for (String role : new String[]{"1", "3", "4", "7", "5"}) {
            RuntimeEnvironment.getApplication().getSharedPreferences("login_session", Context.MODE_PRIVATE)
                    .edit().putString("login_role", role).commit();
            dashboard.invalidateOptionsMenu();
            idle();
            // The role is the assertion message, so a failure names it; the item is expected
            // visible only for 5 and hidden for 1, 3, 4 and 7.
            assertEquals(role, role.equals("5"), createUserShown(dashboard));
        }
        menu(dashboard, R.id.toolbar, R.id.action_create_user);
        assertTrue(shown(dashboard, R.id.btn_create_user));
    }

    @Test
    public void backReturnsToTheMainScreenAndThereAsksToExit() throws Exception {
        DashboardActivity dashboard = dashboard("9876543210", "pass@123");
        open(dashboard, R.id.menu_prepaid_rech);
        // The drawer item replaces the fragment in content_frame and renames the action bar.
        assertTrue(dashboard.getFragmentManager().findFragmentById(R.id.content_frame) instanceof PrepaidRechargeFragment);
        assertEquals("Prepaid Recharge", dashboard.getSupportActionBar().getTitle());
        dashboard.onBackPressed();
        idle();
        assertTrue(dashboard.getFragmentManager().findFragmentById(R.id.content_frame) instanceof MainFragment);
        assertEquals("Dashboard", dashboard.getSupportActionBar().getTitle());
        // On the main fragment, back does not finish the activity; it shows a snackbar instead.
        dashboard.onBackPressed();
        idle();
        assertEquals("You are at dashboard", text(dashboard, R.id.snackbar_text));
        assertFalse(dashboard.isFinishing());
    }
}
