/*
 * Before each test, fills server.db with accounts, paired ledger lines, two items and three stock
 * vouchers. Each test then opens account or inventory reports from the drawer, runs the search
 * action and compares the table text row by row. A row is read by walking its visible, non-empty
 * TextViews depth first and joining them with " | ", so hidden columns drop out of the expected
 * strings. The default date range starts today, so the vouchers dated five and three days back
 * appear only as opening balances or not at all.
 */
package com.zenledor.apps.alhafizanimalfeed;

import android.app.Dialog;
import android.app.DatePickerDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import erpstub.Db;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: the account and inventory report tables, computed by the stand-in from the vouchers it stored */
public class InventoryReportsTest extends AppHarness {

    /**
     * Computed once, when the class loads; the expected rows compare against it.
     */
    static final String TODAY = day(0);

    /**
     * Offset in days from now, for example -5 for the early receipt and 1 for tomorrow in the
     * empty-range checks. The result is yyyy-MM-dd, the form the reports print.
     */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Saved vouchers, as the stand-in's savepayment and save routes store them */
    @Before
    public void saveVouchers() {
        // account_id is level3-pid, for example 10103-3, the form the trial balance prints.
        account("3", "Ali Traders", "customers", "10103");
        account("4", "Bilal Feeds", "customers", "10103");
        account("5", "Corn Supplier", "suppliers", "20101");
        account("6", "Rent", "expenses", "50101");
        // Each voucher is entered as matching legs: pid is the account posted, and pid_key the
        // account on the other side. This receipt credits party 3 with 500, giving it an opening
        // balance of -500 before today.
        ledger("crv", "1", day(-5), "3", "1", "0", "500", "advance");
        ledger("crv", "1", day(-5), "1", "3", "500", "0", "advance");
        // Today's journal debits party 3 with 2000 and party 4 with 700, and credits party 5 with
        // 2700, so both sides total 2700.
        ledger("jv", "1", TODAY, "3", "0", "2000", "0", "feed sold");
        ledger("jv", "1", TODAY, "4", "0", "700", "0", "feed sold");
        ledger("jv", "1", TODAY, "5", "0", "0", "2700", "corn bought");
        ledger("crv", "2", TODAY, "3", "1", "0", "300", "cash");
        ledger("crv", "2", TODAY, "1", "3", "300", "0", "cash");
        ledger("crv", "3", TODAY, "4", "1", "0", "200", "cash");
        ledger("crv", "3", TODAY, "1", "4", "200", "0", "cash");
        // The rent voucher debits party 6 with 150 and credits cash with 150. A zero line for pid
        // 2 adds nothing to any total.
        ledger("expense", "1", TODAY, "6", "1", "150", "0", "shop rent");
        ledger("expense", "1", TODAY, "1", "6", "0", "150", "shop rent");
        ledger("expense", "1", TODAY, "2", "1", "0", "0", "shop rent");
        server.db.table("items").add(Db.row("item_id", "1", "item_des", "Wheat Bran", "uom", "bag", "cost_price", "100"));
        server.db.table("items").add(Db.row("item_id", "2", "item_des", "Corn", "uom", "kg", "cost_price", "50"));
        // Three days back, 40 of item 1 at 90 and 100 of item 2 at 45 enter godown 1.
        stock(server.db, "1", "purchase", day(-3), "5", "1 1 0 40 90", "2 1 0 100 45");
        // Moves 10 of item 1 from godown 1 to godown 2 as two lines: +10 into godown 2 and -10 out
        // of godown 1, each naming the other godown.
        stock(server.db, "2", "navigation", TODAY, "", "1 2 1 10 0", "1 1 2 -10 0");
        // Sells 4 of item 1 from godown 2 to party 3 at 150.
        stock(server.db, "3", "sale", TODAY, "3", "1 2 0 -4 150");
    }

    void account(String pid, String name, String etype, String level3) {
        server.db.table("accounts").add(Db.row("pid", pid, "name", name, "etype", etype, "level3", level3, "account_id", level3 + "-" + pid));
    }

    void ledger(String etype, String dcno, String date, String pid, String pidKey, String debit, String credit, String description) {
        List<Map<String, String>> ledger = server.db.table("ledger");
        // Both arguments read the size before the add, so pledid runs 1, 2, 3 while seq runs 0, 1,
        // 2.
        ledger.add(Db.row("pledid", "" + (ledger.size() + 1), "dcno", dcno, "etype", etype, "pid", pid, "pid_key", pidKey,
                "debit", debit, "credit", credit, "vdate", date, "description", description, "uid", "1", "seq", "" + ledger.size()));
    }

    /** A stock voucher; each line is "item_id godown_id godown_id2 qty rate" */
    static void stock(Db db, String stid, String etype, String date, String party, String... lines) {
        db.table("stockmain").add(Db.row("stid", stid, "vrnoa", stid, "vrdate", date, "etype", etype, "party_id", party, "uid", "1"));
        for (String line : lines) {
            String[] v = line.split(" ");
            // A "0" second godown means none and is stored empty. stdid and seq use the pre-add
            // size, as in the ledger.
            db.table("stockdetail").add(Db.row("stdid", "" + (db.table("stockdetail").size() + 1), "stid", stid, "item_id", v[0],
                    "godown_id", v[1], "godown_id2", v[2].equals("0") ? "" : v[2], "qty", v[3], "rate", v[4], "seq", "" + db.table("stockdetail").size()));
        }
    }

    static View view(MainActivity main, int id) {
        // Looks the id up in the fragment shown now, so after back and another entry the new
        // report's views are found.
        return main.getSupportFragmentManager().findFragmentById(R.id.flContainer).getView().findViewById(id);
    }

    static void search(MainActivity main) {
        // Runs the report from the options menu; settle and a frame let the result arrive and be
        // drawn.
        shadowOf(main).clickMenuItem(R.id.actionSearch);
        settle();
        frame();
    }

    /** The texts of the table's rows, cell by cell */
    static List<String> rows(MainActivity main) {
        RecyclerView table = (RecyclerView) view(main, R.id.rlItems);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++)
            rows.add(cells(table.getChildAt(i), new StringBuilder()).toString().replaceAll(" \\| $", ""));
        return rows;
    }

    static StringBuilder cells(View view, StringBuilder out) {
        // A TextView counts only if it is visible and non-empty, so a hidden column leaves no
        // empty slot.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0)
            out.append(((TextView) view).getText()).append(" | ");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            cells(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    static void pickDate(MainActivity main, int id, int offset) {
        click(view(main, id));
        DatePickerDialog picker = (DatePickerDialog) dialog();
        String[] date = day(offset).split("-");
        // DatePicker months are zero-based, hence the - 1 on the parsed month.
        picker.updateDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
        click(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));
    }

    static String text(MainActivity main, int id) {
        return ((TextView) view(main, id)).getText().toString();
    }

    @Test
    public void accountLedgerRunsOnFromTheOpeningBalanceOfThePickedParty() throws Exception {
        MainActivity main = login();
        openMenu(main, "Accounts", "Accounts Reports", "Account Ledger");
        assertEquals("Cash in Hand", text(main, R.id.tvLedgerName));
        click(view(main, R.id.tvLedgerName));
        Dialog picker = dialog();
        ((EditText) picker.findViewById(R.id.etSearch)).setText("trad");
        waitFor(() -> find(picker.getWindow().getDecorView(), "Cash in Hand") == null);
        choose("Ali Traders");
        search(main);
        // The balance runs on from party 3's opening of -500: +2000 gives 1500, then -300 gives
        // 1200. The receipt's description is prefixed with its pid_key account's name. The last
        // row totals only the debit and credit columns.
        assertEquals(Arrays.asList("SR | Description | VR | Date | Dr/Cr | Debit | Credit | Balance",
                "1 | feed sold | 1-jv | " + TODAY + " | Dr | 2000.0 | 0.0 | 1500.0",
                "2 | Cash in Hand - cash | 2-crv | " + TODAY + " | Cr | 0.0 | 300.0 | 1200.0",
                "2000.0 | 300.0"), rows(main));

        pickDate(main, R.id.tvFromDate, -9);
        // Reset undoes the from date moved nine days back and restores the default ledger.
        shadowOf(main).clickMenuItem(R.id.actionReset);
        settle();
        assertEquals(TODAY, text(main, R.id.tvFromDate));
        assertEquals("Cash in Hand", text(main, R.id.tvLedgerName));
    }

    @Test
    public void trialBalanceAndReceivablesAreTheBalancesOfTheAccounts() {
        MainActivity main = login();
        openMenu(main, "Accounts", "Accounts Reports", "Trial Balance");
        search(main);
        // Only today's lines count. Cash is 300 + 200 - 150 = 350, party 3 is 2000 - 300 = 1700
        // and party 4 is 700 - 200 = 500. So debits of 350 + 1700 + 500 + 150 = 2700 match the
        // 2700 credit. Each heading sums its accounts, for example 350 + 2200 = 2550.
        assertEquals(Arrays.asList("Account ID | Account | Debit | Credit",
                "1 | Assets | 2550.0 | 0.0",
                "1-101 | Current Assets | 2550.0 | 0.0",
                "1-101-10101 | Cash | 350.0 | 0.0",
                "10101-1 | Cash in Hand | 350.0 | 0.0",
                "1-101-10103 | Customers | 2200.0 | 0.0",
                "10103-3 | Ali Traders | 1700.0 | 0.0",
                "10103-4 | Bilal Feeds | 500.0 | 0.0",
                "2 | Liabilities | 0.0 | 2700.0",
                "2-201 | Current Liabilities | 0.0 | 2700.0",
                "2-201-20101 | Suppliers | 0.0 | 2700.0",
                "20101-5 | Corn Supplier | 0.0 | 2700.0",
                "5 | Expenses | 150.0 | 0.0",
                "5-501 | Expenses | 150.0 | 0.0",
                "5-501-50101 | Expenses | 150.0 | 0.0",
                "50101-6 | Rent | 150.0 | 0.0",
                "2700.0 | 2700.0"), rows(main));
        main.onBackPressed();

        openMenu(main, "Accounts", "Accounts Reports", "Receivable");
        search(main);
        // Receivables include the earlier receipt: party 3 is -500 + 2000 - 300 = 1200, and the
        // total is 1200 + 500 = 1700.
        assertEquals(Arrays.asList("SR | Account | Address | Email | Contact | Phone | Balance",
                "1 | Ali Traders | N/A | N/A | N/A | N/A | 1200.0",
                "2 | Bilal Feeds | N/A | N/A | N/A | N/A | 500.0",
                "1700.0"), rows(main));
        main.onBackPressed();
        openMenu(main, "Accounts", "Accounts Reports", "Payable");
        search(main);
        assertEquals("1 | Corn Supplier | N/A | N/A | N/A | N/A | 2700.0", rows(main).get(1));
    }

    @Test
    public void voucherReportsGroupByTheChosenCriterionWithinTheDates() {
        MainActivity main = login();
        openMenu(main, "Accounts", "Accounts Reports", "Cash Receipts");
        click(view(main, R.id.tvReportViewType));
        choose("Party Wise");
        search(main);
        // Party Wise gives each party a heading and a subtotal. Only today's party legs appear,
        // not the cash legs or the five-day-old receipt.
        assertEquals(Arrays.asList("SR | Date | VR | Account | Remarks | Amount",
                "Ali Traders", "1 | " + TODAY + " | 2-crv | Ali Traders | cash | 300.0", "Sub Total | 300.0",
                "Bilal Feeds", "2 | " + TODAY + " | 3-crv | Bilal Feeds | cash | 200.0", "Sub Total | 200.0",
                "Grand Total | 500.0"), rows(main));
        main.onBackPressed();

        openMenu(main, "Accounts", "Accounts Reports", "Journal Report");
        search(main);
        // Grouped under a heading for today's date, the three journal lines give a subtotal and
        // grand total of 2700 on each side.
        assertEquals(Arrays.asList("SR | Date | VR | Account | Remarks | Debit | Credit", TODAY,
                "1 | " + TODAY + " | 1-jv | Ali Traders | feed sold | 2000.0 | 0.0",
                "2 | " + TODAY + " | 1-jv | Bilal Feeds | feed sold | 700.0 | 0.0",
                "3 | " + TODAY + " | 1-jv | Corn Supplier | corn bought | 0.0 | 2700.0",
                "Sub Total | 2700.0 | 2700.0", "Grand Total | 2700.0 | 2700.0"), rows(main));
        main.onBackPressed();

        openMenu(main, "Accounts", "Accounts Reports", "Expenses Report");
        search(main);
        // Index 2 is the first data row, after the column headings and the group heading.
        assertEquals("1 | " + TODAY + " | 1-expense | Rent | shop rent | 150.0", rows(main).get(2));

        pickDate(main, R.id.tvFromDate, 1);
        search(main);
        // A from date of tomorrow is later than the default to date of today, so the search is
        // refused.
        assertEquals("From date can't be after to date", toast());
        pickDate(main, R.id.tvToDate, 1);
        search(main);
        // With both dates set to tomorrow, the range is valid but empty, so the table is cleared.
        assertEquals("No data found!", toast());
        assertEquals(Arrays.asList(), rows(main));
    }

    @Test
    public void stockReportsGroupTheStockAfterAMoveAndHideChosenColumns() {
        MainActivity main = login();
        openMenu(main, "Inventory", "Inventory Reports", "Stock Report");
        search(main);
        // By godown: godown 1 holds 100 of item 2 and 40 - 10 = 30 of item 1, and godown 2 holds
        // 10 - 4 = 6. The grand total is 100 + 30 + 6 = 136.
        assertEquals(Arrays.asList("SR | Description | UOM | Qty",
                "Main Godown", "1 | Corn | kg | 100.0", "2 | Wheat Bran | bag | 30.0", "Sub Total | 130.0",
                "Shop", "3 | Wheat Bran | bag | 6.0", "Sub Total | 6.0", "Grand Total | 136.0"), rows(main));

        click(view(main, R.id.tvSelectedColumns));
        Dialog columns = dialog();
        choose("UOM");
        // Choosing UOM in the column dialog unticks it, and Done applies the change.
        click(columns.findViewById(R.id.btnDone));
        click(view(main, R.id.tvReportViewType));
        choose("Item Wise");
        search(main);
        assertEquals("SR, Description, Qty", text(main, R.id.tvSelectedColumns));
        // Item Wise sums across godowns, so item 1 is 30 + 6 = 36. The hidden UOM cells drop out
        // of every row.
        assertEquals(Arrays.asList("SR | Description | Qty", "Corn", "1 | Corn | 100.0", "Sub Total | 100.0",
                "Wheat Bran", "2 | Wheat Bran | 36.0", "Sub Total | 36.0", "Grand Total | 136.0"), rows(main));
        main.onBackPressed();

        openMenu(main, "Inventory", "Inventory Reports", "Stock Value Report");
        search(main);
        // 30 bags at the purchase rate of 90 give 2700, not the item's cost price of 100.
        assertEquals("2 | Wheat Bran | bag | 30.0 | 2700.0 | 90.0", rows(main).get(3));
    }

    @Test
    public void itemLedgerAndTransfersShowEachMove() {
        MainActivity main = login();
        openMenu(main, "Inventory", "Inventory Reports", "Item Ledger");
        click(view(main, R.id.tvLedgerName));
        choose("Wheat Bran");
        search(main);
        // Runs on from the opening 40 bought three days back: in 10 gives 50, out 10 gives 40, and
        // the sale of 4 gives 36. The totals are 14 out and 10 in.
        assertEquals(Arrays.asList("SR | VR | Date | Account | Remarks | Location | Qty Out | Qty In | Balance",
                "1 | 2-navigation | " + TODAY + " | From Main Godown | Shop | 0.0 | 10.0 | 50.0",
                "2 | 2-navigation | " + TODAY + " | To Shop | Main Godown | 10.0 | 0.0 | 40.0",
                "3 | 3-sale | " + TODAY + " | Ali Traders | Shop | 4.0 | 0.0 | 36.0",
                "Grand Total | 14.0 | 10.0"), rows(main));
        main.onBackPressed();

        openMenu(main, "Inventory", "Inventory Reports", "Stock Navigation Report");
        search(main);
        // The two-line move shows as one row under voucher 2, from godown 1 to godown 2 with
        // quantity 10.
        assertEquals(Arrays.asList("SR | Date | VR | Item | UOM | Qty | From | To", "2",
                "1 | " + TODAY + " | 2 | Wheat Bran | bag | 10.0 | Main Godown | Shop", "Sub Total | 10.0", "Grand Total | 10.0"), rows(main));

        pickDate(main, R.id.tvFromDate, 1);
        pickDate(main, R.id.tvToDate, 1);
        search(main);
        assertEquals("No data found!", toast());
        assertEquals(Arrays.asList(), rows(main));
    }
}
