/*
 * Drives the drawer menu after login and checks where each entry leads. opens() follows a title
 * path, asserts the fragment class in flContainer and the action bar title, then presses back and
 * settles, so every check starts again from the home screen. Privacy Policy is checked through the
 * activity it starts. Further tests check that a dashboard tile opens the drawer on its group, and
 * that back returns home before the exit prompt.
 */
package com.zenledor.apps.alhafizanimalfeed;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import org.junit.Test;

import fragments.CashVoucherFragment;
import fragments.DashBoardFragment;
import fragments.InventoryReportsFragment;
import fragments.JournalVoucherFragment;
import fragments.NotificationsFragment;
import fragments.ReportsAndPrintsFragment;
import fragments.SalePurchaseVouchersFragment;
import fragments.SalesPurchaseReportsFragment;
import fragments.SetupParentFragment;
import fragments.StockNavigationFragment;
import fragments.SummaryDashBoardFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawerMenuTest extends AppHarness {

    /**
     * The fragment currently in the content container, where each checked entry places its screen.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.flContainer);
    }

    private static void opens(MainActivity main, Class<?> screen, String... titles) {
        openMenu(main, titles);
        // The assertion message is the title path joined by " / ", so a failure names the entry,
        // for example "Sale / Sale Reports / POS Report".
        assertEquals(String.join(" / ", titles), screen, shown(main).getClass());
        // The action bar takes the top-level group's title, not the entry's, so every Purchase
        // report shows "Purchase".
        assertEquals(titles[0], main.getSupportActionBar().getTitle());
        // Back followed by settle returns to the home screen, so each opens() call begins from the
        // same place.
        main.onBackPressed();
        settle();
    }

    @Test
    public void eachEntryOpensItsScreen() {
        MainActivity main = login();
        opens(main, DashBoardFragment.class, "Home", "Dashboard");
        opens(main, SummaryDashBoardFragment.class, "Home", "Summary Dashboard");
        opens(main, NotificationsFragment.class, "Home", "Notifications");
        // Privacy Policy starts WebViewActivity instead of swapping a fragment, so it skips
        // opens() and checks the next started activity.
        openMenu(main, "Home", "Privacy Policy");
        assertEquals(WebViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        opens(main, SalePurchaseVouchersFragment.class, "Purchase", "Purchase Voucher");
        // Several entries share one fragment class, and the entry's title selects the content.
        // Each loop checks that every title in its group opens that class.
        for (String report : new String[]{"Purchase Summary", "Purchase Detailed"})
            opens(main, SalesPurchaseReportsFragment.class, "Purchase", "Purchase Reports", report);
        opens(main, ReportsAndPrintsFragment.class, "Purchase", "Purchase Reports", "Pending Purchase Orders");

        opens(main, SalePurchaseVouchersFragment.class, "Sale", "Sale Voucher");
        for (String report : new String[]{"Sale Summary", "Sale Detailed"})
            opens(main, SalesPurchaseReportsFragment.class, "Sale", "Sale Reports", report);
        for (String report : new String[]{"Pending Sale Orders", "POS Report", "Profit Report", "Summary Report"})
            opens(main, ReportsAndPrintsFragment.class, "Sale", "Sale Reports", report);

        opens(main, StockNavigationFragment.class, "Inventory", "Stock Navigation");
        for (String setup : new String[]{"Brands", "Categories", "Sub Categories", "Products"})
            opens(main, SetupParentFragment.class, "Inventory", "Inventory Setup", setup);
        for (String report : new String[]{"Stock Navigation Report", "Stock Report", "Stock Value Report", "Item Ledger", "Daily Voucher Report"})
            opens(main, InventoryReportsFragment.class, "Inventory", "Inventory Reports", report);
        for (String report : new String[]{"Stock Navigation PDF", "Stock PDF", "Stock Value PDF", "Item Ledger PDF"})
            opens(main, ReportsAndPrintsFragment.class, "Inventory", "Inventory PDF Reports", report);

        for (String voucher : new String[]{"Cash Receipt", "Cash Payment", "Bank Receipt", "Bank Payment", "Expense"})
            opens(main, CashVoucherFragment.class, "Accounts", "Vouchers", voucher);
        opens(main, JournalVoucherFragment.class, "Accounts", "Vouchers", "Journal Voucher");
        for (String setup : new String[]{"Banks", "Customers", "Suppliers", "Expenses", "Incomes", "General Accounts", "Salesmen"})
            opens(main, SetupParentFragment.class, "Accounts", "Accounts Setup", setup);
        for (String report : new String[]{"Receivable", "Payable", "Account Ledger", "Trial Balance", "Cash Receipts", "Cash Payments", "Expenses Report", "Journal Report"})
            opens(main, InventoryReportsFragment.class, "Accounts", "Accounts Reports", report);
        for (String report : new String[]{"Cash Receipt PDF", "Cash Payment PDF", "Bank Receipt PDF", "Bank Payment PDF", "Expense PDF", "Journal PDF", "Receivable PDF", "Payable PDF", "Trial Balance PDF", "Account Ledger PDF"})
            opens(main, ReportsAndPrintsFragment.class, "Accounts", "Accounts PDF Reports", report);
    }

    @Test
    public void dashboardTileOpensTheDrawerOnItsGroup() {
        MainActivity main = login();
        openMenu(main, "Home", "Dashboard");
        click(main, R.id.rlSale);
        // animate lets the drawer's opening animation run, so isDrawerOpen reports the final
        // state.
        animate(main);
        assertTrue(main.drawer.isDrawerOpen(GravityCompat.START));
        // The Sale tile expands group index 2 while group 0 stays collapsed.
        assertTrue(main.expandableListView.isGroupExpanded(2));
        assertFalse(main.expandableListView.isGroupExpanded(0));
    }

    @Test
    public void backPopsToHomeThenAsksToPressAgain() {
        MainActivity main = login();
        openMenu(main, "Inventory", "Stock Navigation");
        main.onBackPressed();
        // Back from a screen goes to the home screen, a CashVoucherFragment titled Home, and does
        // not leave the app.
        assertEquals(CashVoucherFragment.class, shown(main).getClass());
        assertEquals("Home", main.getSupportActionBar().getTitle());

        main.onBackPressed();
        // On the home screen, a first back only shows this toast, and the activity keeps running.
        assertEquals("Press once again to exit!", toast());
        assertFalse(main.isFinishing());
    }
}
