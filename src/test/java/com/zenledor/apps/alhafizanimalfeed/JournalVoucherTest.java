/*
 * Tests the journal voucher screen from start to finish. Each test adds two customer parties (pids
 * 3 and 4) to the server's accounts table, logs in and opens the screen from the drawer. It then
 * enters debit and credit lines and checks three things: the toasts, the voucher number field and
 * the rows left in the server's ledger table. Because stored() joins every ledger row into one
 * string, a single assertEquals checks each row's voucher number, party id and both amounts in
 * order. The tests cover saving, loading, editing, printing, deleting, validation, decimal sums,
 * saving under a typed number and permission gating.
 */
package com.zenledor.apps.alhafizanimalfeed;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import erpstub.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 8: the journal voucher (jv) */
public class JournalVoucherTest extends VoucherScreenTest {

    /** Parties come from the Setup screens; here they go straight into the stand-in's data */
    private void party(String pid, String name) {
        // pid and spid get the same value. The row must exist before login(), because a party
        // added after the screen opens only shows up once Reset fetches the lists again, as the
        // last part of incompleteOrUnbalancedVoucherIsRefusedThenReset shows.
        server.db.table("accounts").add(Db.row("pid", pid, "spid", pid, "name", name, "etype", "customers", "level3", "10103", "active", "1"));
    }

    /**
     * Seeds pids 3 and 4 first, which is why every stored() string names parties 3 and 4.
     */
    private MainActivity open() {
        party("3", "Ali Traders");
        party("4", "Bilal Store");
        MainActivity main = login();
        openMenu(main, "Accounts", "Vouchers", "Journal Voucher");
        return main;
    }

    private static void line(MainActivity main, String party, String debit, String credit) {
        click(main, R.id.tvParties);
        choose(party);
        // An empty debit sends the credit into etCredit, and any other debit goes into etDebit, so
        // callers pass "" for the side they don't use; line(main, p, "", "100") types 100 as a
        // credit.
        type(main, debit.isEmpty() ? R.id.etCredit : R.id.etDebit, debit.isEmpty() ? credit : debit);
        click(main, R.id.ivAddItem);
    }

    private List<Map<String, String>> ledger() {
        // Returns the live table list, so isEmpty() after a delete shows what the server removed.
        return server.db.table("ledger");
    }

    /** What the stand-in stored: "dcno pid debit credit" per row */
    private String stored() {
        StringBuilder out = new StringBuilder();
        // Each row becomes text such as "1 3 100.00 0.00; ", with amounts as the server stored
        // them, at two decimals.
        for (Map<String, String> row : ledger())
            out.append(row.get("dcno")).append(' ').append(row.get("pid")).append(' ').append(row.get("debit")).append(' ').append(row.get("credit")).append("; ");
        return out.toString();
    }

    @Test
    public void balancedVoucherIsSavedLoadedEditedPrintedAndDeleted() throws Exception {
        MainActivity main = open();
        // A fresh screen offers voucher number 1; after the save it moves on to 2.
        assertEquals("1", view(main, R.id.etVRNOA).getText().toString());
        line(main, "Ali Traders", "100", "");
        line(main, "Bilal Store", "", "100");
        menu(main, R.id.actionSave);
        assertEquals("Voucher entered successfully!", toast());
        assertEquals("2", view(main, R.id.etVRNOA).getText().toString());
        assertEquals("1 3 100.00 0.00; 1 4 0.00 100.00; ", stored());

        load(main, "1");
        assertNotNull(row(main, "Bilal Store"));
        // The editor shows the stored amount at two decimals; re-adding puts the edited line back
        // in place of the old one.
        option(main, "Ali Traders", "Edit");
        assertEquals("100.00", view(main, R.id.etDebit).getText().toString());
        type(main, R.id.etDebit, "150");
        click(main, R.id.ivAddItem);
        option(main, "Bilal Store", "Edit");
        assertEquals("100.00", view(main, R.id.etCredit).getText().toString());
        type(main, R.id.etCredit, "150");
        click(main, R.id.ivAddItem);
        // The row list shows amounts as double text ("150.0"), not at two decimals.
        assertNotNull(row(main, "150.0"));
        menu(main, R.id.actionSave);
        assertEquals("Voucher edited successfully!", toast());
        // The edit rewrites both rows under dcno 1 rather than adding new ones.
        assertEquals("1 3 150.00 0.00; 1 4 0.00 150.00; ", stored());

        load(main, "1");
        String pdf = print(main);
        assertTrue(pdf, pdf.contains("(1. Ali Traders |  | Dr 150.00 | Cr 0.00)"));
        delete(main);
        assertEquals("Voucher deleted successfully!", toast());
        assertTrue(ledger().isEmpty());
        // With the only voucher deleted, the number field falls back to 1.
        assertEquals("1", view(main, R.id.etVRNOA).getText().toString());
    }

    @Test
    public void printWhoseReplyHasNoUrlSaysSoAndFreesTheScreen() {
        MainActivity main = open();
        line(main, "Ali Traders", "100", "");
        line(main, "Bilal Store", "", "100");
        menu(main, R.id.actionSave);
        load(main, "1");
        // preparepdfurl now answers with status false and no URL. askToPrint is used instead of
        // print because no PDF will arrive.
        server.route("webapi/preparepdfurl", r -> Db.row("status", "false"));
        askToPrint(main);
        assertEquals("Something wrong happened. Try again", toast());
        assertFalse(dialog().isShowing());
    }

    @Test
    public void incompleteOrUnbalancedVoucherIsRefusedThenReset() {
        MainActivity main = open();
        click(main, R.id.ivAddItem);
        assertEquals("Plz choose a party!", toast());
        // "." is not a number, so the credit is refused.
        line(main, "Ali Traders", "", ".");
        assertEquals("Plz enter valid credit amount!", toast());
        line(main, "Ali Traders", "0", "");
        assertEquals("Plz enter valid debit!", toast());
        menu(main, R.id.actionSave);
        assertEquals("Plz add at least one item!", toast());
        // The party chosen at the previous line is still selected, so only the amount needs
        // typing.
        type(main, R.id.etDebit, "100");
        click(main, R.id.ivAddItem);
        line(main, "Bilal Store", "", "60");
        menu(main, R.id.actionSave);
        // Debit 100 against credit 60 is refused, and nothing reaches the ledger.
        assertEquals("Total debit and credit should be equal!", toast());
        assertTrue(ledger().isEmpty());

        // another user adds a party meanwhile: Reset brings the lists up to date
        party("5", "Zafar Feeds");
        menu(main, R.id.actionReset);
        // Reset clears the rows as well as reloading the party list.
        assertNull(row(main, "Ali Traders"));
        click(main, R.id.tvParties);
        choose("Zafar Feeds");
        assertEquals("Zafar Feeds", view(main, R.id.tvParties).getText().toString());
    }

    @Test
    public void rowsRemovedInTurnAndDecimalAmountsKeepTheTotalsBalanced() {
        MainActivity main = open();
        line(main, "Ali Traders", "100", "");
        line(main, "Bilal Store", "", "60");
        line(main, "Bilal Store", "", "40");
        // Each Delete removes one of the two credit rows, 60 and then 40, leaving only the debit
        // until the 100 credit is added.
        option(main, "Bilal Store", "Delete");
        option(main, "Bilal Store", "Delete");
        line(main, "Bilal Store", "", "100");
        menu(main, R.id.actionSave);
        assertEquals("Voucher entered successfully!", toast());

        // 0.1 + 0.2 is not 0.3 in binary fractions
        line(main, "Ali Traders", "0.1", "");
        line(main, "Ali Traders", "0.2", "");
        line(main, "Bilal Store", "", "0.3");
        menu(main, R.id.actionSave);
        assertEquals("Voucher entered successfully!", toast());
        // The save succeeds even though the double sum 0.1 + 0.2 is 0.30000000000000004, not 0.3.
        // The second voucher's rows are stored under dcno 2.
        assertEquals("1 3 100.00 0.00; 1 4 0.00 100.00; 2 3 0.10 0.00; 2 3 0.20 0.00; 2 4 0.00 0.30; ", stored());
    }

    @Test
    public void savingUnderATypedLowerNumberEditsThatVoucher() {
        MainActivity main = open();
        line(main, "Ali Traders", "100", "");
        line(main, "Bilal Store", "", "100");
        menu(main, R.id.actionSave);
        // After the first save the field shows 2. Typing 1 turns the next save into an edit of
        // voucher 1, which replaces its rows with the swapped sides.
        type(main, R.id.etVRNOA, "1");
        line(main, "Ali Traders", "", "70");
        line(main, "Bilal Store", "70", "");
        menu(main, R.id.actionSave);
        assertEquals("Voucher edited successfully!", toast());
        assertEquals("1 3 0.00 70.00; 1 4 70.00 0.00; ", stored());
    }

    @Test
    public void permissionsGateEditDeleteAndPrint() {
        // The voucher rights grant only insert, so new vouchers save but loaded ones cannot be
        // deleted, printed or saved again.
        permissions("jvvoucher", "{\"insert\":\"1\"}");
        MainActivity main = open();
        line(main, "Ali Traders", "100", "");
        line(main, "Bilal Store", "", "100");
        menu(main, R.id.actionSave);
        assertEquals("Voucher entered successfully!", toast());
        load(main, "1");
        assertNotNull(row(main, "Ali Traders"));
        assertFalse(menu(main).findItem(R.id.actionDelete).isVisible());
        assertFalse(menu(main).findItem(R.id.actionPrint).isVisible());
        // Saving a loaded voucher is an edit, which these rights deny.
        menu(main, R.id.actionSave);
        assertEquals(DENIED, toast());
    }
}
