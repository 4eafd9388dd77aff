/*
 * Drives the PDF report screen, from the drawer to the downloaded file. Tests seed accounts,
 * ledger receipts and stock rows on the server, open a report, set criteria in its dialogs and tap
 * Search. They then fetch the URL the app handed to DownloadManager and check text inside the
 * returned PDF. search() grants the storage permission through Dexter's activity the first time it
 * is asked for, and view() looks up ids inside the report fragment only. Further tests cover the
 * completed-download broadcast opening a PDF viewer, a from date after the to date, a reply
 * without a URL, and a missing report permission.
 */
package com.zenledor.apps.alhafizanimalfeed;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import erpstub.Db;
import fragments.ReportsAndPrintsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: the PDF reports of ReportsAndPrintsFragment, from the drawer to the downloaded and opened PDF. */
public class ReportsAndPrintsTest extends AppHarness {

    /**
     * Computed once when the class loads. Used both as the date of seeded rows and as the expected
     * period text after Reset.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());

    private void customer(String pid, String name) {
        // account_id joins the level3 code and the pid, e.g. "10103-13".
        server.db.table("accounts").add(Db.row("pid", pid, "name", name, "etype", "customers", "level3", "10103", "account_id", "10103-" + pid));
    }

    /** A cash receipt from the party, saved today as the cash voucher screen sends it (§5.3 row layout) */
    private void saveReceipt(String pid, String amount) throws Exception {
        // Two mirrored rows: the party is credited the amount with pid_key 1, and pid 1 is debited
        // the same amount with pid_key pointing back at the party. %1$s, %2$s and %3$s let each
        // argument appear in both rows.
        String rows = String.format("[{\"pid\":\"%1$s\",\"pid_key\":\"1\",\"debit\":\"0.0\",\"credit\":\"%2$s\",\"date\":\"%3$s\",\"description\":\"received\",\"etype\":\"crv\"},"
                + "{\"pid\":\"1\",\"pid_key\":\"%1$s\",\"debit\":\"%2$s\",\"credit\":\"0.0\",\"date\":\"%3$s\",\"description\":\"received\",\"etype\":\"crv\"}]", pid, amount, TODAY);
        // Posts as the app would, with the token and pkrs from preferences; saveObj is URL-encoded
        // JSON.
        http(server.url() + "/index.php/webapi/savepayment", "etype=crv&voucher_type_hidden=new&token=" + pref("token") + "&pkrs=" + pref("pkrs")
                + "&saveObj=" + URLEncoder.encode(rows, "UTF-8"));
    }

    /**
     * One stockmain row plus one stockdetail row per detail string. All details share item 11.
     */
    private void stock(String stid, String etype, String party, String... details) {
        server.db.table("stockmain").add(Db.row("stid", stid, "vrnoa", "1", "vrdate", TODAY, "etype", etype, "party_id", party, "uid", "1"));
        for (int i = 0; i < details.length; i++) {
            String[] d = details[i].split(" ");   // godown_id godown_id2 qty rate
            // stdid joins stid and the index, so the second detail of stid "12" gets "121".
            server.db.table("stockdetail").add(Db.row("stdid", stid + i, "stid", stid, "item_id", "11", "godown_id", d[0], "godown_id2", d[1],
                    "qty", d[2], "rate", d[3], "seq", "" + i));
        }
    }

    /** Taps Search; the first time, grants the storage permission in Dexter's activity */
    private static void search(MainActivity main) {
        tap(main.findViewById(R.id.toolbar), "Search");
        // An intent appears only when the app launched Dexter's permission activity. Granting
        // first and then building that activity lets Dexter report the grant; later searches start
        // nothing, so this step is skipped.
        Intent dexter = shadowOf(main).getNextStartedActivity();
        if (dexter != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Robolectric.buildActivity(DexterActivity.class, dexter).setup();
        }
        settle();
    }

    private static ShadowDownloadManager downloads(MainActivity main) {
        return shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** The URL of the last request handed to DownloadManager, checked for the token and pkrs */
    private static String downloadUrl(MainActivity main) {
        ShadowDownloadManager downloads = downloads(main);
        // Reads the most recent request, so after several searches it checks the latest one.
        String url = shadowOf(downloads.getRequest(downloads.getRequestCount() - 1)).getUri().toString();
        // The URL must point at the local server with a numeric PDF name and carry the current
        // token and the fixed pkrs.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/index\\.php/webapi/pdf/\\d+\\.pdf\\?token=" + pref("token") + "&pkrs=alhafiz"));
        return url;
    }

    /** A view of the report screen (the home screen under it has views with the same ids) */
    private static View view(MainActivity main, int id) {
        // Looks up by fragment tag, because main.findViewById could return the home screen's view
        // with the same id.
        return main.getSupportFragmentManager().findFragmentByTag("ReportsAndPrintsFragment").getView().findViewById(id);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) view(main, id)).getText().toString();
    }

    @Test
    public void cashReceiptReportHoldsThePickedAccountsReceiptsAndOpensWhenDownloaded() throws Exception {
        MainActivity main = login();
        customer("13", "Ali Traders");
        customer("14", "Bilal Feeds");
        saveReceipt("13", "1500");
        saveReceipt("14", "700");
        openMenu(main, "Accounts", "Accounts PDF Reports", "Cash Receipt PDF");
        click(view(main, R.id.tvReportViewCriteria));
        // Choosing account-wise criteria is what makes the account picker usable.
        choose("Account Wise");
        click(view(main, R.id.tvAccount));
        choose("Ali Traders");
        click(dialog().findViewById(R.id.btnDone));
        assertEquals("Ali Traders", text(main, R.id.tvAccount));
        search(main);

        String pdf = http(downloadUrl(main), null);
        assertTrue(pdf, pdf.startsWith("%PDF-1.4") && pdf.contains("([Ali Traders])") && pdf.contains("1500.00"));
        // The other party's receipt of 700 is filtered out of the report.
        assertFalse(pdf, pdf.contains("Bilal") || pdf.contains("700.00"));

        // the host's DownloadManager finishes and says so: the PDF opens in the Drive viewer
        PackageInfo viewer = new PackageInfo();
        viewer.packageName = "com.google.android.apps.pdfviewer";
        // Installing this package gives the app a PDF viewer to send the file to.
        shadowOf(main.getPackageManager()).installPackage(viewer);
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads(main).getRequest(downloads(main).getRequestCount() - 1));
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Marks the request successful and broadcasts its id; idle() then lets the app's receiver
        // handle it.
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.getId()));
        idle();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("com.google.android.apps.pdfviewer", open.getPackage());
        assertEquals("application/pdf", open.getType());
        assertTrue(open.getData().toString().endsWith("/AlHafiz/Accounts.pdf"));
    }

    @Test
    public void accountLedgerNeedsAnAccountThenHoldsItsRows() throws Exception {
        MainActivity main = login();
        customer("13", "Ali Traders");
        saveReceipt("13", "1500");
        openMenu(main, "Accounts", "Accounts PDF Reports", "Account Ledger PDF");
        search(main);
        // Search without an account is refused before any download is queued.
        assertEquals("Please select an account.", toast());
        assertEquals(0, downloads(main).getRequestCount());

        click(view(main, R.id.tvLedgerName));
        choose("Ali Traders");
        search(main);
        String pdf = http(downloadUrl(main), null);
        // In PDF text strings parentheses are escaped, hence \( and \). The balance is 0 − 1500 =
        // −1500 after a 1500 credit, and pid 1 appears as "Cash in Hand".
        assertTrue(pdf, pdf.contains("(Account: Ali Traders \\(13\\)   Opening balance: 0.00)")
                && pdf.contains("crv #1  Cash in Hand - received  Bal -1500.00   Debit: 0.00   Credit: 1500.00"));
    }

    @Test
    public void stockValueReportHoldsThePickedWarehousesStock() throws Exception {
        MainActivity main = login();
        server.db.table("items").add(Db.row("item_id", "11", "item_des", "Wanda 20kg", "uom", "bag", "cost_price", "80"));
        stock("11", "purchase", "", "1 0 25 100");
        // Stock 11 puts 25 at rate 100 into godown 1. Stock 12 moves 10 from godown 1 into godown
        // 2, written as one +10 row and one −10 row.
        stock("12", "navigation", "", "2 1 10 0", "1 2 -10 0");
        openMenu(main, "Inventory", "Inventory PDF Reports", "Stock Value PDF");
        click(view(main, R.id.tvWarehouse));
        choose("Shop");
        click(dialog().findViewById(R.id.btnDone));
        search(main);

        String pdf = http(downloadUrl(main), null);
        // Qty 10 matches godown 2's single incoming row, where godown 1 would net 25 − 10 = 15;
        // value is 10 × 100 = 1000.
        assertTrue(pdf, pdf.contains("([Shop])") && pdf.contains("Wanda 20kg  bag  cost 100.00  srate 0.00   Qty: 10.00   Value: 1000.00"));
        assertFalse(pdf, pdf.contains("Main Godown"));
    }

    @Test
    public void pendingPurchaseOrdersHoldTheStoredPurchaseOrders() throws Exception {
        MainActivity main = login();
        customer("13", "Ali Traders");
        server.db.table("items").add(Db.row("item_id", "11", "item_des", "Wanda 20kg", "uom", "bag"));
        stock("11", "purchaseorder", "13", "1 0 5 90");
        // A sale order for the same party, which the pending purchase report must leave out.
        stock("12", "saleorder", "13", "1 0 -7 120");
        openMenu(main, "Purchase", "Purchase Reports", "Pending Purchase Orders");
        search(main);

        String pdf = http(downloadUrl(main), null);
        // Amount is qty × rate: 5 × 90 = 450.
        assertTrue(pdf, pdf.contains("purchaseorder #1  Ali Traders  Wanda 20kg @ 90.00   Qty: 5.00   Amount: 450.00"));
        assertFalse(pdf, pdf.contains("saleorder"));
    }

    @Test
    public void aFromDateAfterTheToDateIsRefusedUntilResetBringsBackToday() throws Exception {
        MainActivity main = login();
        openMenu(main, "Accounts", "Accounts PDF Reports", "Journal PDF");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        click(view(main, R.id.tvFromDate));
        DatePickerDialog picker = (DatePickerDialog) dialog();
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        // Sets tomorrow as the from date while the to date stays today.
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()), text(main, R.id.tvFromDate));
        search(main);
        assertEquals("From date can't be after to date", toast());
        assertEquals(0, downloads(main).getRequestCount());

        // Reset brings the from date back to today, so the next search passes.
        tap(main.findViewById(R.id.toolbar), "Reset");
        assertEquals(TODAY, text(main, R.id.tvFromDate));
        search(main);
        assertTrue(http(downloadUrl(main), null).contains("(Period: " + TODAY + " to " + TODAY));
    }

    @Test
    public void aReplyWithoutTheReportUrlSaysSoAndFreesTheScreen() {
        // Routed before login, so the report's preparepdfurl call gets status false with no URL.
        server.route("webapi/preparepdfurl", r -> Db.row("status", "false"));
        MainActivity main = login();
        openMenu(main, "Accounts", "Accounts PDF Reports", "Journal PDF");
        search(main);
        assertEquals("Something wrong happened. Try again", toast());
        // The progress dialog is dismissed and no download is queued.
        assertFalse(dialog().isShowing());
        assertEquals(0, downloads(main).getRequestCount());
    }

    @Test
    public void cashReceiptPdfNeedsTheCashReceiptReportPermission() {
        // Changes the rights JSON in the admin user's desc before login, turning the cash receipt
        // report off.
        server.db.find("users", "uname", "admin").compute("desc", (k, desc) -> desc.replace("\"cashreceipt\":\"1\"", "\"cashreceipt\":\"0\""));
        MainActivity main = login();
        openMenu(main, "Accounts", "Accounts PDF Reports", "Cash Receipt PDF");
        assertEquals("Sorry! You don't have permission for this feature.", toast());
        // The report fragment is never placed in the container.
        assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.flContainer) instanceof ReportsAndPrintsFragment);
    }
}
