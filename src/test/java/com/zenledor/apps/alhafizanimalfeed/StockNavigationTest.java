/*
 * Tests the stock navigation voucher, which moves an item's quantity from one location to another,
 * using VoucherScreenTest's helpers for menus, loading, printing, deleting and permissions. Each
 * saved move is stored as two stockdetail rows: the destination gets +qty and the source gets
 * -qty. stored flattens these rows for comparison. The tests cover save, stock availability, load,
 * edit, print, delete, saving under a typed number, refused lines, permissions and the Reset that
 * reloads the pick lists.
 */
package com.zenledor.apps.alhafizanimalfeed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.util.Map;

import erpstub.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 9: stock navigation, moves of item quantities between warehouses */
public class StockNavigationTest extends VoucherScreenTest {

    /** Items come from the Products setup screen; here they go straight into the stand-in's data */
    private void item(String id, String name) {
        // The item is marked active with "1", along with the name and uom the screen lists and
        // stores.
        server.db.table("items").add(Db.row("item_id", id, "item_des", name, "uom", "bag", "active", "1"));
    }

    private MainActivity open() {
        // The item is added before login so the lists loaded when the screen opens include it.
        item("1", "Wheat Bran");
        MainActivity main = login();
        openMenu(main, "Inventory", "Stock Navigation");
        return main;
    }

    private static void choose(MainActivity main, int id, String text) {
        click(main, id);
        choose(text);
    }

    /**
     * Fills one move and adds it with ivAddItem. The refusal test calls it with bad values to
     * raise each message.
     */
    private static void line(MainActivity main, String from, String to, String qty) {
        choose(main, R.id.tvItems, "Wheat Bran");
        choose(main, R.id.tvLocationFrom, from);
        choose(main, R.id.tvLocationTo, to);
        type(main, R.id.etQty, qty);
        click(main, R.id.ivAddItem);
    }

    /** What the stand-in stored: "godown_id qty uom" per detail row */
    private String stored() {
        StringBuilder out = new StringBuilder();
        // Skips detail rows whose voucher etype ends in "order". Each remaining row gives its
        // location id, qty and uom, for example "2 5.00 bag; ".
        for (Map<String, String> row : server.db.table("stockdetail"))
            if (!server.db.find("stockmain", "stid", row.get("stid")).get("etype").endsWith("order"))
                out.append(row.get("godown_id")).append(' ').append(row.get("qty")).append(' ').append(row.get("uom")).append("; ");
        return out.toString();
    }

    /** The texts shown under this view, in order */
    private static String texts(View root) {
        // A TextView gives its text and a space. A group gives its children in order, and any
        // other view gives nothing.
        if (root instanceof TextView)
            return ((TextView) root).getText() + " ";
        StringBuilder out = new StringBuilder();
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                out.append(texts(((ViewGroup) root).getChildAt(i)));
        return out.toString();
    }

    @Test
    public void moveIsSavedLoadedEditedPrintedAndDeleted() throws Exception {
        MainActivity main = open();
        // With no stored vouchers, the new voucher number starts at 1.
        assertEquals("1", view(main, R.id.etVRNOA).getText().toString());
        line(main, "Main Godown", "Shop", "5");
        assertNotNull(row(main, "Wheat Bran"));
        menu(main, R.id.actionSave);
        assertEquals("Voucher entered successfully!", toast());
        // Moving 5 from Main Godown to Shop stores Shop (location 2) at 5.00 and Main Godown
        // (location 1) at -5.00, each qty with two decimals.
        assertEquals("2 5.00 bag; 1 -5.00 bag; ", stored());

        // the stock per location after the move
        choose(main, R.id.tvItems, "Wheat Bran");
        click(main, R.id.btnStocksAvailability);
        frame();
        // Main Godown held no stock before, so the move leaves it at -5.00 and Shop at 5.00.
        assertEquals("Main Godown -5.00 Shop 5.00 ", texts(main.findViewById(R.id.rvItemStocks)));

        load(main, "1");
        assertNotNull(row(main, "Shop"));
        // Edit puts the line back in the form. Re-adding it with 3 replaces the line rather than
        // adding a second one, as stored below shows.
        option(main, "Wheat Bran", "Edit");
        assertEquals("5.00", view(main, R.id.etQty).getText().toString());
        type(main, R.id.etQty, "3");
        click(main, R.id.ivAddItem);
        menu(main, R.id.actionSave);
        assertEquals("Voucher edited successfully!", toast());
        assertEquals("2 3.00 bag; 1 -3.00 bag; ", stored());

        load(main, "1");
        String pdf = print(main);
        // The printed PDF text must carry the line with its from and to locations and its qty.
        assertTrue(pdf, pdf.contains("(1. Wheat Bran | from Main Godown to Shop | qty 3.00 bag)"));
        delete(main);
        assertEquals("Voucher deleted successfully!", toast());
        // Deleting removes the voucher's main row and all of its detail rows.
        assertNull(server.db.find("stockmain", "etype", "navigation"));
        assertEquals("", stored());
    }

    @Test
    public void savingUnderATypedLowerNumberEditsThatVoucher() {
        MainActivity main = open();
        line(main, "Main Godown", "Shop", "5");
        menu(main, R.id.actionSave);
        // Typing 1 after voucher 1 is saved makes the next save edit voucher 1 rather than create
        // voucher 2.
        type(main, R.id.etVRNOA, "1");
        line(main, "Main Godown", "Shop", "3");
        menu(main, R.id.actionSave);
        assertEquals("Voucher edited successfully!", toast());
        assertEquals("2 3.00 bag; 1 -3.00 bag; ", stored());
    }

    @Test
    public void moveToItselfZeroQtyMissingStockAndPermissionsAreRefused() {
        server.db.settings().put("ic", "1");
        // The user may update and delete navigation vouchers but not insert them. So saving a new
        // voucher is refused, editing voucher 1 works, and print stays hidden.
        permissions("navigationvoucher", "{\"update\":\"1\",\"delete\":\"1\"}");
        // a move of 5 bags into the shop saved by another user
        server.db.table("stockmain").add(Db.row("stid", "1", "vrnoa", "1", "vrdate", Db.ymd(Db.now()), "etype", "navigation"));
        server.db.table("stockdetail").add(Db.row("stid", "1", "item_id", "1", "godown_id", "2", "godown_id2", "1", "qty", "5.00", "uom", "bag", "seq", "0"));
        server.db.table("stockdetail").add(Db.row("stid", "1", "item_id", "1", "godown_id", "1", "godown_id2", "2", "qty", "-5.00", "uom", "bag", "seq", "1"));
        MainActivity main = open();
        assertEquals("2", view(main, R.id.etVRNOA).getText().toString());

        line(main, "Shop", "Shop", "2");
        assertEquals("Location from and location to can't be same!", toast());
        // After the same-location refusal, the line is redone from Shop to Main Godown. The later
        // tries only retype the qty: 0 and then 6 are refused, since Shop holds 5, and 5 is added.
        line(main, "Shop", "Main Godown", "0");
        assertEquals("Plz enter valid quantity!", toast());
        type(main, R.id.etQty, "6");
        click(main, R.id.ivAddItem);
        assertEquals("There is no enough qty in warehouse!", toast());
        type(main, R.id.etQty, "5");
        click(main, R.id.ivAddItem);
        assertNotNull(row(main, "Wheat Bran"));
        menu(main, R.id.actionSave);
        assertEquals(DENIED, toast());

        load(main, "1");
        assertNotNull(row(main, "Wheat Bran"));
        assertTrue(menu(main).findItem(R.id.actionDelete).isVisible());
        assertFalse(menu(main).findItem(R.id.actionPrint).isVisible());
        menu(main, R.id.actionSave);
        assertEquals("Voucher edited successfully!", toast());
    }

    @Test
    public void resetBringsItemAndWarehouseListsUpToDate() {
        MainActivity main = open();
        // The item and the Store location are added after the screen loaded its lists, so they can
        // be chosen only once Reset reloads those lists.
        item("2", "Cotton Cake");
        server.db.table("departments").add(Db.row("did", "3", "name", "Store"));
        menu(main, R.id.actionReset);
        choose(main, R.id.tvItems, "Cotton Cake");
        choose(main, R.id.tvLocationTo, "Store");
        assertEquals("Cotton Cake", view(main, R.id.tvItems).getText().toString());
        assertEquals("Store", view(main, R.id.tvLocationTo).getText().toString());
    }
}
