/*
 * Drives the cash receipt, cash payment, bank receipt, bank payment and expense voucher screens as
 * a user would: logging in, opening the drawer, tapping fields and the toolbar. The tests then
 * check the rows on screen, the toasts and the ledger rows the server stored. The private helpers
 * build each step from AppHarness taps: open seeds accounts and logs in, add fills and adds one
 * row, rows and option read or tap the item list, load fetches a voucher by number, and ledger
 * projects stored rows into strings. A voucher of n rows is saved as 2n ledger entries, one on
 * each side, plus a third entry for expenses.
 */
package com.zenledor.apps.alhafizanimalfeed;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import erpstub.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: cash receipt (home screen), cash payment, bank receipt/payment and expense vouchers, and their prints. */
public class CashVoucherFragmentTest extends AppHarness {

    /**
     * The toast expected whenever a save, update, delete or print is refused by the user's rights.
     */
    private static final String DENIED = "Sorry! You don't have permission for this feature.";

    /** Parties come from the Setup screens; here they go straight into the stand-in's data. */
    private void accounts() {
        // Each triple is id, name and etype. The id fills both pid and spid, and the screens list
        // each account as its id, " - " and its name.
        String[][] accounts = {{"3", "Ali Traders", "customers"}, {"4", "Meezan Bank", "banks"}, {"5", "Fuel", "expenses"}};
        for (String[] a : accounts)
            server.db.table("accounts").add(Db.row("pid", a[0], "spid", a[0], "name", a[1], "etype", a[2], "level3", "",
                    "active", "1", "account_id", "", "address", "", "mobile", "", "whatsapp", "", "phone_off", "", "email", "",
                    "custom_type", "", "limit", "0", "city", "", "cityarea", "", "uid", "1", "created_at", ""));
    }

    /**
     * Seeds the accounts before logging in so the party lists include them. With null the test
     * stays on the screen shown after login, which the tests treat as the cash receipt.
     */
    private MainActivity open(String voucher) {
        accounts();
        MainActivity main = login();
        if (voucher != null)
            openMenu(main, "Accounts", "Vouchers", voucher);
        return main;
    }

    /**
     * The view of whichever fragment sits in flContainer, which changes when the drawer opens
     * another voucher.
     */
    private static View screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.flContainer).getView();
    }

    private static Menu menu(MainActivity main) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
    }

    /**
     * Runs the toolbar action with this id. idle then settle let any request it starts finish and
     * its reply be handled before the test checks anything.
     */
    private static void menu(MainActivity main, int item) {
        menu(main).performIdentifierAction(item, 0);
        idle();
        settle();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * setText fires the field's TextWatchers, which the expense test relies on to see the tax and
     * total update.
     */
    private static void type(View v, int id, String text) {
        ((TextView) v.findViewById(id)).setText(text);
    }

    /** Taps the field and picks the named row of its selection dialog. */
    private static void pick(View v, int field, String name) {
        click(v.findViewById(field));
        choose(name);
    }

    /**
     * month is 1-based and DatePicker's is 0-based, so date(main, field, 3, 5) calls
     * updateDate(year, 2, 5). The tests then expect year + "-03-05". The year is always the
     * company's start year.
     */
    private void date(MainActivity main, int field, int month, int day) {
        click(screen(main).findViewById(field));
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("datePickerFragment")).getDialog();
        picker.updateDate(year(), month - 1, day);
        click(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));
    }

    private int year() {
        // Parses the first four characters of the company's fstartdate as the year.
        return Integer.parseInt(server.db.company().get("fstartdate").substring(0, 4));
    }

    /**
     * A null party keeps the party already chosen on screen, as the first test shows when its
     * second row reuses the earlier pick.
     */
    private static void add(View v, String party, String amount, String remarks) {
        if (party != null)
            pick(v, R.id.tvParties, party);
        type(v, R.id.etAmount, amount);
        type(v, R.id.etRemarks, remarks);
        click(v.findViewById(R.id.ivAddItem));
    }

    /** The voucher's rows on screen, then the footer: each row's texts joined by "|". */
    private static List<String> rows(View v) {
        // frame lets the RecyclerView lay out its rows first. Child 0 is skipped, so the list
        // starts with the first voucher row and ends with the footer of totals.
        frame();
        RecyclerView list = v.findViewById(R.id.rlItems);
        List<String> rows = new ArrayList<>();
        for (int i = 1; i < list.getChildCount(); i++)
            rows.add(String.join("|", texts(list.getChildAt(i), new ArrayList<>())));
        return rows;
    }

    /**
     * Depth-first: a TextView's text comes before its children's, so the texts follow layout
     * order.
     */
    private static List<String> texts(View v, List<String> into) {
        if (v instanceof TextView)
            into.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            texts(((ViewGroup) v).getChildAt(i), into);
        return into;
    }

    /** Taps the row and an entry of its options dialog (Edit, Delete). */
    private static void option(View v, int row, String option) {
        frame();
        // row is 0-based over voucher rows. The +1 skips child 0, as rows does, before the chosen
        // entry is tapped by its text in the latest dialog.
        click(((RecyclerView) v.findViewById(R.id.rlItems)).getChildAt(row + 1));
        tap(dialog().getWindow().getDecorView(), option);
    }

    private static void load(View v, String number) {
        // The number goes in etVRNOA and GO fetches it. settle waits for the reply to fill the
        // screen.
        type(v, R.id.etVRNOA, number);
        click(v.findViewById(R.id.tvGO));
        settle();
    }

    /** The stored ledger rows, each as the listed fields joined by "|". */
    private List<String> ledger(String... fields) {
        List<String> rows = new ArrayList<>();
        for (Map<String, String> row : server.db.table("ledger")) {
            List<String> values = new ArrayList<>();
            // A field a row lacks is joined as the text "null".
            for (String field : fields)
                values.add(row.get(field));
            rows.add(String.join("|", values));
        }
        return rows;
    }

    @Test
    public void cashReceiptOnTheHomeScreenIsSavedAndLoadedBackByNumber() {
        MainActivity main = open(null);
        View v = screen(main);
        assertEquals("1", text(v, R.id.etVRNOA));
        assertEquals("1 - Cash in Hand", text(v, R.id.tvAccount));
        date(main, R.id.tvDate, 3, 5);
        pick(v, R.id.tvParties, "3 - Ali Traders");
        assertEquals("Party Balance: 0.00", text(v, R.id.tvPartyBalance));
        type(v, R.id.etInvoice, "INV-7");
        add(v, null, "1500", "first");
        add(v, "3 - Ali Traders", "500", "second");
        assertEquals(Arrays.asList("3 - Ali Traders|INV-7|first|1500.0", "3 - Ali Traders||second|500.0", "|||2000.0"), rows(v));

        menu(main, R.id.actionSave);
        assertEquals("Voucher entered successfully!", toast());
        assertEquals("2", text(v, R.id.etVRNOA));
        assertEquals(Arrays.asList("|||0.0"), rows(v));
        String day = year() + "-03-05";
        assertEquals(Arrays.asList("1|3|1|0.00|1500.00|" + day + "|INV-7|first", "1|1|3|1500.00|0.00|" + day + "|INV-7|first",
                        "1|3|1|0.00|500.00|" + day + "||second", "1|1|3|500.00|0.00|" + day + "||second"),
                ledger("dcno", "pid", "pid_key", "debit", "credit", "vdate", "invoice", "description"));

        load(v, "1");
        assertEquals(Arrays.asList("Ali Traders|INV-7|first|1500.0", "Ali Traders||second|500.0", "|||2000.0"), rows(v));
        assertEquals(day, text(v, R.id.tvDate));
        assertTrue(menu(main).findItem(R.id.actionDelete).isVisible());
        assertTrue(menu(main).findItem(R.id.actionPrint).isVisible());

        // the party's balance on a later day comes from the saved rows
        date(main, R.id.tvDate, 3, 6);
        pick(v, R.id.tvParties, "3 - Ali Traders");
        // -2000.00 is the two saved credits of 1500 and 500 to the party, as seen on a date after
        // the voucher's.
        assertEquals("Party Balance: -2000.00", text(v, R.id.tvPartyBalance));
    }

    @Test
    public void cashReceiptRowsAndVoucherAreEditedDeletedAndReset() {
        MainActivity main = open(null);
        View v = screen(main);
        add(v, "3 - Ali Traders", "100", "a");
        add(v, "3 - Ali Traders", "200", "b");
        add(v, "3 - Ali Traders", "400", "c");
        option(v, 0, "Delete");
        option(v, 0, "Delete");
        assertEquals(Arrays.asList("3 - Ali Traders||c|400.0", "|||400.0"), rows(v));
        option(v, 0, "Edit");
        assertEquals("400", text(v, R.id.etAmount));
        type(v, R.id.etAmount, "450");
        click(v.findViewById(R.id.ivAddItem));
        add(v, "3 - Ali Traders", "50", "d");
        assertEquals(Arrays.asList("3 - Ali Traders||c|450.0", "3 - Ali Traders||d|50.0", "|||500.0"), rows(v));
        menu(main, R.id.actionSave);

        load(v, "1");
        option(v, 1, "Delete");
        option(v, 0, "Edit");
        type(v, R.id.etAmount, "425");
        click(v.findViewById(R.id.ivAddItem));
        menu(main, R.id.actionSave);
        assertEquals("Voucher edited successfully!", toast());
        assertEquals("2", text(v, R.id.etVRNOA));
        assertEquals(Arrays.asList("1|3|0.00|425.00|c", "1|1|425.00|0.00|c"), ledger("dcno", "pid", "debit", "credit", "description"));

        load(v, "1");
        menu(main, R.id.actionDelete);
        click(((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        settle();
        assertEquals("Voucher deleted successfully!", toast());
        assertTrue(server.db.table("ledger").isEmpty());
        assertEquals("1", text(v, R.id.etVRNOA));
        assertFalse(menu(main).findItem(R.id.actionDelete).isVisible());

        add(v, "3 - Ali Traders", "70", "e");
        menu(main, R.id.actionReset);
        assertEquals(Arrays.asList("|||0.0"), rows(v));
        assertEquals("1", text(v, R.id.etVRNOA));
    }

    @Test
    public void savingUnderATypedLowerNumberEditsThatVoucher() {
        MainActivity main = open(null);
        View v = screen(main);
        add(v, "3 - Ali Traders", "100", "a");
        menu(main, R.id.actionSave);
        // Typing 1 below the next number 2 and saving replaces voucher 1's ledger entries, so only
        // row b's pair remains.
        type(v, R.id.etVRNOA, "1");
        add(v, "3 - Ali Traders", "60", "b");
        menu(main, R.id.actionSave);
        assertEquals("Voucher edited successfully!", toast());
        assertEquals(Arrays.asList("1|3|0.00|60.00|b", "1|1|60.00|0.00|b"), ledger("dcno", "pid", "debit", "credit", "description"));
    }

    @Test
    public void cashReceiptPrintWritesThePdfAndOpensIt() throws Exception {
        MainActivity main = open(null);
        View v = screen(main);
        add(v, "3 - Ali Traders", "1500", "feed bags");
        menu(main, R.id.actionSave);
        load(v, "1");
        // Registers the package that the print's view intent is expected to target.
        PackageInfo viewer = new PackageInfo();
        viewer.packageName = "com.google.android.apps.pdfviewer";
        shadowOf(main.getPackageManager()).installPackage(viewer);
        // as on a device, the public Download folder lies inside the external storage that the FileProvider shares
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());

        menu(main, R.id.actionPrint);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        shadowOf(main.getApplication()).grantPermissions(request.requestedPermissions);
        while (shadowOf(main).getNextStartedActivity() != null) ; // the system's permission dialog among them
        // The permission result is delivered by hand, then waitFor runs the looper until the view
        // intent appears.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("application/pdf", open.getType());
        assertEquals("com.google.android.apps.pdfviewer", open.getPackage());

        File[] pdfs = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "AlHafiz").listFiles();
        // Read as ISO-8859-1 so each byte maps to one character and the PDF's text operands, such
        // as "(Total: 1500.00)", can be matched.
        String pdf = new String(Files.readAllBytes(pdfs[0].toPath()), "ISO-8859-1");
        assertTrue(pdf.startsWith("%PDF-1.4"));
        assertTrue(pdf.contains("(1. Ali Traders | feed bags | 1500.00)"));
        assertTrue(pdf.contains("(Total: 1500.00)"));
    }

    @Test
    public void cashPaymentDebitsThePartyAndDeletesRowsWithTaxEnabled() {
        MainActivity main = open("Cash Payment");
        View v = screen(main);
        add(v, "3 - Ali Traders", "300", "rent");
        add(v, "3 - Ali Traders", "20", "tip");
        option(v, 1, "Delete");
        assertEquals(Arrays.asList("3 - Ali Traders||rent|300.0", "|||300.0"), rows(v));
        menu(main, R.id.actionSave);
        assertEquals("Voucher entered successfully!", toast());
        assertEquals(Arrays.asList("cpv|1|3|1|300.00|0.00", "cpv|1|1|3|0.00|300.00"),
                ledger("etype", "dcno", "pid", "pid_key", "debit", "credit"));
        load(v, "1");
        assertEquals(Arrays.asList("Ali Traders||rent|300.0", "|||300.0"), rows(v));
    }

    @Test
    public void bankReceiptCreditsThePartyAgainstTheBank() {
        MainActivity main = open("Bank Receipt");
        View v = screen(main);
        pick(v, R.id.tvBankAccount, "4 - Meezan Bank");
        type(v, R.id.etChqNo, "CH-1");
        add(v, "3 - Ali Traders", "900", "cheque in");
        menu(main, R.id.actionSave);
        assertEquals(Arrays.asList("brv|3|4|0.00|900.00|CH-1", "brv|4|3|900.00|0.00|CH-1"),
                ledger("etype", "pid", "pid_key", "debit", "credit", "instrument"));
        load(v, "1");
        assertEquals(Arrays.asList("Ali Traders|Meezan Bank|CH-1|" + text(v, R.id.tvDate) + "||cheque in|900.0", "||||||900.0"), rows(v));
    }

    @Test
    public void bankPaymentKeepsChequeFieldsAndItsBankThroughARowEditAndPrints() throws Exception {
        MainActivity main = open("Bank Payment");
        View v = screen(main);
        add(v, "3 - Ali Traders", "700", "x");
        assertEquals("Plz choose a bank!", toast());
        pick(v, R.id.tvBankAccount, "4 - Meezan Bank");
        type(v, R.id.etChqNo, "CH-11");
        date(main, R.id.tvChqDate, 3, 5);
        add(v, null, "700", "supplier cheque");
        option(v, 0, "Edit");
        type(v, R.id.etAmount, "750");
        click(v.findViewById(R.id.ivAddItem));
        String chq = year() + "-03-05";
        assertEquals(Arrays.asList("3 - Ali Traders|4 - Meezan Bank|CH-11|" + chq + "||supplier cheque|750.0", "||||||750.0"), rows(v));
        menu(main, R.id.actionSave);
        String day = text(v, R.id.tvDate);
        assertEquals(Arrays.asList("3|4|750.00|0.00|CH-11|" + day + "|" + chq, "4|3|0.00|750.00|CH-11|" + day + "|" + chq),
                ledger("pid", "pid_key", "debit", "credit", "instrument", "vdate", "chqdate"));

        load(v, "1");
        menu(main, R.id.actionPrint);
        click(dialog().findViewById(R.id.cbHeader));
        click(dialog().findViewById(R.id.btnDone));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // Building the activity from the intent the app started lets the permission library
        // deliver its grant. The PDF is then fetched over HTTP from the URI of the first download
        // request.
        Robolectric.buildActivity(DexterActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        settle();
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        String url = shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString();
        String pdf = http(url, null);
        assertTrue(pdf.startsWith("%PDF-1.4"));
        assertTrue(pdf.contains("(Al Hafiz Animal Feed)"));
        assertTrue(pdf.contains("(1. Ali Traders | supplier cheque | 750.00)"));
    }

    @Test
    public void expenseWithTaxAddsTheTaxRowToTheGstAccount() {
        MainActivity main = open("Expense");
        View v = screen(main);
        assertEquals("1 - Cash in Hand", text(v, R.id.tvBankAccount));
        assertEquals("17", text(v, R.id.etTaxRatePercent));
        pick(v, R.id.tvParties, "5 - Fuel");
        type(v, R.id.etAmount, ".");
        type(v, R.id.etAmount, "1000");
        assertEquals("170.0", text(v, R.id.etTax));
        assertEquals("1170.0", text(v, R.id.tvTotalAmount));
        add(v, null, "1000", "diesel");
        add(v, "5 - Fuel", "200", "oil");
        add(v, "5 - Fuel", "100", "petrol");
        option(v, 0, "Delete");
        option(v, 0, "Delete");
        assertEquals(Arrays.asList("5 - Fuel|1 - Cash in Hand|Cash|||petrol|100.0|17.0|17.0|117.0", "||||||100.0||17.0|117.0"), rows(v));
        menu(main, R.id.actionSave);
        // For the remaining 100 row: the expense is debited 100 with its amount 117.0 and tax 17,
        // cash is credited the tax-inclusive 117, and a third entry debits 17 to pid 2.
        assertEquals(Arrays.asList("5|1|100.00|0.00|117.0|17|17.0", "1|5|0.00|117.00|0|0|0", "2|1|17.00|0.00|0|0|0"),
                ledger("pid", "pid_key", "debit", "credit", "amount", "taxp", "taxa"));
        load(v, "1");
        assertEquals(Arrays.asList("Fuel|Cash in Hand|Cash|||petrol|100.0|17.0|17.0|117.0", "||||||100.0||17.0|117.0"), rows(v));
    }

    @Test
    public void expenseWithoutTaxPaidByChequeFromTheBank() {
        // Turning the company's tax flag off hides the tax panel. The save still writes a third
        // entry for pid 2, with both sides 0.00.
        server.db.table("directory").get(0).put("tax", "0");
        MainActivity main = open("Expense");
        View v = screen(main);
        assertFalse(v.findViewById(R.id.llTax).isShown());
        ((Spinner) v.findViewById(R.id.spMOP)).setSelection(1);
        idle();
        pick(v, R.id.tvBankAccount, "4 - Meezan Bank");
        type(v, R.id.etChqNo, "CH-9");
        add(v, "5 - Fuel", "250", "generator");
        assertEquals(Arrays.asList("5 - Fuel|4 - Meezan Bank|Cheque|CH-9||generator|250.0", "||||||250.0"), rows(v));
        menu(main, R.id.actionSave);
        assertEquals(Arrays.asList("5|4|250.00|0.00|250|Cheque", "4|5|0.00|250.00|0|Cheque", "2|4|0.00|0.00|0|Cheque"),
                ledger("pid", "pid_key", "debit", "credit", "amount", "mop"));
    }

    @Test
    public void rowsAndSavesAreChecked() {
        MainActivity main = open(null);
        View v = screen(main);
        menu(main, R.id.actionSave);
        assertEquals("Plz add at least one item!", toast());
        type(v, R.id.etAmount, "10");
        click(v.findViewById(R.id.ivAddItem));
        assertEquals("Plz choose a party!", toast());
        add(v, "3 - Ali Traders", ".", "");
        assertEquals("Plz enter valid amount!", toast());
        add(v, null, "", "");
        assertEquals("Plz enter amount!", toast());
        add(v, null, "0", "");
        assertEquals("Plz enter valid amount!", toast());
        assertEquals(Arrays.asList("|||0.0"), rows(v));
        load(v, "5");
        assertEquals("1", text(v, R.id.etVRNOA));
        assertTrue(server.db.table("ledger").isEmpty());
    }

    @Test
    public void permissionsRefuseSavesAndHideDeleteAndPrint() {
        Map<String, String> admin = server.db.find("users", "uname", "admin");
        // Turns off the cash receipt rights to insert, update, delete and print, and the voucher
        // navigation rights to delete and print, in the admin user's stored rights text.
        admin.put("desc", admin.get("desc")
                .replace("\"cash_receipt\":\"1\",\"insert\":\"1\",\"update\":\"1\",\"delete\":\"1\",\"print\":\"1\"",
                        "\"cash_receipt\":\"1\",\"insert\":\"0\",\"update\":\"0\",\"delete\":\"0\",\"print\":\"0\"")
                .replace("\"navigationvoucher\":{\"insert\":\"1\",\"update\":\"1\",\"delete\":\"1\",\"print\":\"1\"",
                        "\"navigationvoucher\":{\"insert\":\"1\",\"update\":\"1\",\"delete\":\"0\",\"print\":\"0\""));
        // Seeds voucher 2 as a pair of entries, the party credited 80 and cash debited 80, so the
        // next free number is 3.
        for (int i = 0; i < 2; i++)
            server.db.table("ledger").add(Db.row("pledid", "" + (i + 1), "dcno", "2", "etype", "crv", "pid", i == 0 ? "3" : "1",
                    "pid_key", i == 0 ? "1" : "3", "debit", i == 0 ? "0.00" : "80.00", "credit", i == 0 ? "80.00" : "0.00",
                    "vdate", year() + "-02-01", "chqdate", year() + "-02-01", "seq", "" + i));
        MainActivity main = open(null);
        View v = screen(main);
        assertEquals("3", text(v, R.id.etVRNOA));
        add(v, "3 - Ali Traders", "10", "");
        menu(main, R.id.actionSave);
        assertEquals(DENIED, toast());

        load(v, "1");
        assertEquals("Voucher not found", toast());
        load(v, "2");
        assertEquals(Arrays.asList("Ali Traders|||80.0", "|||80.0"), rows(v));
        assertFalse(menu(main).findItem(R.id.actionDelete).isVisible());
        assertFalse(menu(main).findItem(R.id.actionPrint).isVisible());
        // Saving over a loaded voucher counts as an update, which is also refused, so the two
        // seeded entries stay.
        menu(main, R.id.actionSave);
        assertEquals(DENIED, toast());
        assertEquals(2, server.db.table("ledger").size());
    }
}
