/*
 * Checks the sale report screens against data saved straight into the server's database before
 * each test: two customers, two items, two sale vouchers and one purchase voucher. Each test logs
 * in, opens a report from the drawer, runs its search and compares the table with the expected
 * rows, one string per row. The helpers stock, search, rows and view come from
 * InventoryReportsTest. The summary is grouped by voucher and then by godown, and the detailed
 * report is grouped by account after the user narrows its columns.
 */
package com.zenledor.apps.alhafizanimalfeed;

import android.app.Dialog;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

import erpstub.Db;

import static com.zenledor.apps.alhafizanimalfeed.InventoryReportsTest.TODAY;
import static com.zenledor.apps.alhafizanimalfeed.InventoryReportsTest.rows;
import static com.zenledor.apps.alhafizanimalfeed.InventoryReportsTest.search;
import static com.zenledor.apps.alhafizanimalfeed.InventoryReportsTest.stock;
import static com.zenledor.apps.alhafizanimalfeed.InventoryReportsTest.view;
import static org.junit.Assert.assertEquals;

/** Job 14: the sale and purchase report tables, computed by the stand-in from the stock vouchers it stored */
public class SalesPurchaseReportsTest extends AppHarness {

    /**
     * Runs before every test, so each test starts from the same two accounts, two items and three
     * vouchers, all dated TODAY.
     */
    @Before
    public void saveVouchers() {
        server.db.table("accounts").add(Db.row("pid", "3", "name", "Ali Traders", "etype", "customers"));
        server.db.table("accounts").add(Db.row("pid", "4", "name", "Bilal Feeds", "etype", "customers"));
        server.db.table("items").add(Db.row("item_id", "1", "item_des", "Wheat Bran", "uom", "bag"));
        server.db.table("items").add(Db.row("item_id", "2", "item_des", "Corn", "uom", "kg"));
        // Voucher 1 for Ali Traders (pid 3) has two lines. The sale quantities are stored negative
        // (-4 and -20), and the reports show them as positive.
        stock(server.db, "1", "sale", TODAY, "3", "1 2 0 -4 150", "2 1 0 -20 60");
        stock(server.db, "2", "sale", TODAY, "4", "1 2 0 -2 150");
        // The purchase of 100 Corn must stay out of every sale report: the grand totals of 26 and
        // 2100 below count only the two sales.
        stock(server.db, "3", "purchase", TODAY, "4", "2 1 0 100 45");
    }

    @Test
    public void saleSummaryHasARowPerVoucherOrGodown() {
        MainActivity main = login();
        openMenu(main, "Sale", "Sale Reports", "Sale Summary");
        search(main);
        // Worked example: voucher 1 is 4 × 150 + 20 × 60 = 1800 over 24 units, so its rate is the
        // average 1800 / 24 = 75. The Grand Total row carries only the qty, amount and discount
        // sums.
        assertEquals(Arrays.asList("SR | Description | Qty | Rate | Amount | Disc % | Discount",
                "1 | 1 | 24.0 | 75.0 | 1800.0 | 0.00 | 0.0",
                "2 | 2 | 2.0 | 150.0 | 300.0 | 0.00 | 0.0",
                "Grand Total | 26.0 | 2100.0 | 0.0"), rows(main));

        // Godown Wise regroups the same sale lines by location. Main Godown gets the 20 Corn at 60
        // = 1200, and Shop gets the 4 + 2 Wheat Bran at 150 = 900.
        click(view(main, R.id.tvReportViewType));
        choose("Godown Wise");
        search(main);
        assertEquals(Arrays.asList("SR | Description | Qty | Rate | Amount | Disc % | Discount",
                "1 | Main Godown | 20.0 | 60.0 | 1200.0 | 0.00 | 0.0",
                "2 | Shop | 6.0 | 150.0 | 900.0 | 0.00 | 0.0",
                "Grand Total | 26.0 | 2100.0 | 0.0"), rows(main));
    }

    @Test
    public void saleDetailedSubTotalsEachGroupInTheChosenColumns() {
        MainActivity main = login();
        openMenu(main, "Sale", "Sale Reports", "Sale Detailed");
        click(view(main, R.id.tvSelectedColumns));
        Dialog columns = dialog();
        ((ListView) columns.findViewById(R.id.lvColumns)).setSelection(8); // the user scrolls down to them
        // Choosing a column that is already selected takes it out, which is why the header below
        // lacks all four. With no discount or tax, the gross, ex-tax and inc-tax amounts come out
        // equal.
        for (String column : new String[]{"Disc %", "Discount", "Tax %", "Tax"})
            choose(column);
        click(columns.findViewById(R.id.btnDone));
        click(view(main, R.id.tvReportViewType));
        // Account Wise puts a heading row with the account name before that account's lines and a
        // Sub Total row after them. The SR numbers run on across groups (1, 2, then 3).
        choose("Account Wise");
        search(main);
        assertEquals(Arrays.asList("SR | Account | Items | Date | VR | Qty | Rate | Gross Amount | Amount Ex Tax | Amount Inc Tax",
                "Ali Traders",
                "1 | Ali Traders | Wheat Bran | " + TODAY + " | 1 | 4.0 | 150.0 | 600.0 | 600.0 | 600.0",
                "2 | Ali Traders | Corn | " + TODAY + " | 1 | 20.0 | 60.0 | 1200.0 | 1200.0 | 1200.0",
                "Sub Total | 24.0 | 1800.0 | 1800.0 | 1800.0",
                "Bilal Feeds",
                "3 | Bilal Feeds | Wheat Bran | " + TODAY + " | 2 | 2.0 | 150.0 | 300.0 | 300.0 | 300.0",
                "Sub Total | 2.0 | 300.0 | 300.0 | 300.0",
                "Grand Total | 26.0 | 2100.0 | 2100.0 | 2100.0"), rows(main));
    }
}
