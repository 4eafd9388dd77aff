/*
 * Drives the Accounts and Inventory setup screens through their Define and View All tabs as a user
 * would, from the step tables ACCOUNTS and INVENTORY. defineFindAndEdit runs a type's steps: it
 * fills and saves the form, checks the toast and the new row, searches for the row and clears the
 * search, then edits the record from its row and checks the rename. Further tests cover search
 * with pull to refresh, a screen rebuilt after rotation, the form's Reset, stored product
 * quantities and insert/update permissions. The private helpers at the end act on the view of the
 * fragment in flContainer and let pending requests and frames finish before they read the list.
 */
package com.zenledor.apps.alhafizanimalfeed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import erpstub.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: the Define and View All tabs of every setup type, opened from the drawer */
public class SetupScreensTest extends AppHarness {

    // Each type as the user goes through it: its drawer entry and the name its toasts give it, then the form:
    // "!message" = Save now and see this message, "field=text" = type, "field>choice" = pick from its list,
    // "+text" = its row in View All shows this. The first typed text is the record's name.
    private static final String[][] ACCOUNTS = {
            {"Banks", "Bank", "!Plz enter name!", "etName=Meezan Bank", "etCreditCard=4111", "+Credit Card: 4111"},
            {"Customers", "Customer", "!Plz enter name!", "etName=Ali Traders", "etMobile=0300", "!Plz select vendor type!",
                    "tvVendorType>Wholesaler", "+Customer Type: Wholesaler", "+Mobile: 0300"},
            {"Suppliers", "Supplier", "!Plz enter name!", "etName=Corn Mills", "etWhatsApp=0321", "+Whats App: 0321"},
            {"Expenses", "Expense Account", "!Plz enter name!", "etName=Fuel", "+Level3: Expenses"},
            {"Incomes", "Income Account", "!Plz enter name!", "etName=Rent Income", "+Level3: Income"},
            {"General Accounts", "General Account", "!Plz enter name!", "etName=Tax Payable", "tvLevel3>Taxes", "+Level3: Taxes"},
            {"Salesmen", "Sales Man", "!Plz enter name!", "etName=Bilal", "tvDesignation>Sales Officer", "+Designation: Sales Officer"},
    };
    /**
     * Order matters here. The edit step of every type renames its record by appending " 2", so Sub
     * Categories must pick "Feeds 2", and Products must pick "Layer Mash 2" and "Hi-Tech 2", all
     * made by the rows above.
     */
    private static final String[][] INVENTORY = {
            {"Brands", "Brand", "!Plz enter name!", "etName=Hi-Tech", "etDescription=Imported", "+Description: Imported"},
            {"Categories", "Category", "!Plz enter name!", "etName=Feeds", "+Description: N/A"},
            {"Sub Categories", "Sub category", "!Plz enter name!", "etName=Layer Mash", "!Plz choose category!",
                    "tvCategory>Feeds 2", "+Category: Feeds 2"},
            {"Products", "Product", "!Plz choose category!", "tvCategory>Feeds 2", "tvSubCategory>Layer Mash 2", "tvBrand>Hi-Tech 2",
                    "!Plz enter description!", "etDescription=Layer 50kg", "!Plz enter uom!", "etUOM=Bag", "etSalePriceOne=2500",
                    "+Category: Feeds 2", "+Sub Category: Layer Mash 2", "+Brand: Hi-Tech 2", "+Retail Rate: 2500"},
    };

    /**
     * All types run in table order on one logged-in MainActivity, each opened from the drawer in
     * turn.
     */
    @Test
    public void accountsAndSalesmenAreDefinedListedSearchedAndEdited() throws Exception {
        MainActivity main = login();
        for (String[] type : ACCOUNTS)
            defineFindAndEdit(main, "Accounts", type);
    }

    @Test
    public void inventoryRecordsAreDefinedListedSearchedAndEdited() throws Exception {
        MainActivity main = login();
        for (String[] type : INVENTORY)
            defineFindAndEdit(main, "Inventory", type);
    }

    /**
     * Index 0 of the type is the drawer entry and also the message that names the type on failure.
     * Index 1 is the name used in the created and updated toasts. The steps start at index 2.
     */
    private void defineFindAndEdit(MainActivity main, String group, String[] type) throws Exception {
        openMenu(main, group, group + " Setup", type[0]);
        View screen = screen(main);
        String name = null, nameField = null;
        List<String> shown = new ArrayList<>();
        for (int i = 2; i < type.length; i++) {
            String step = type[i];
            // A "!" step saves the half-filled form to see a validation message, so each check is
            // reached only after the steps before it.
            if (step.startsWith("!")) {
                save(main);
                assertEquals(type[0], step.substring(1), toast());
            } else if (step.startsWith("+")) {
                shown.add(step.substring(1));
            } else if (step.contains("=")) {
                // Splitting on "=" means neither the field name nor the text may contain "=".
                String[] field = step.split("=");
                type(screen, field[0], field[1]);
                // The first typed step gives the record's name and its field. For Products this is
                // etDescription = "Layer 50kg", not etName.
                if (name == null) {
                    nameField = field[0];
                    name = field[1];
                }
            } else {
                // Any other step is "field>choice", picked from the list the field opens.
                String[] field = step.split(">");
                pick(screen, field[0], field[1]);
            }
        }
        // Once every step has run, this save must create the record.
        save(main);
        assertEquals(type[1] + " created successfully!", toast());
        shows(screen, name, shown);
        // The count of visible rows is kept so the cleared search and the edit can be checked
        // against it.
        int count = listed(screen).size();

        // search by name, then clear the search
        search(screen, name.substring(1).toUpperCase(), 1);
        assertEquals(name, listed(screen).get(0));
        // Clearing the search must bring back every row counted before it.
        search(screen, "", count);

        // edit from the row's edit icon: the Define tab shows the record; the list shows the change
        click(row(screen, name).findViewById(R.id.ivEdit));
        EditText field = screen.findViewById(id(nameField));
        assertEquals(name, field.getText().toString());
        field.setText(name + " 2");
        save(main);
        assertEquals(type[1] + " updated successfully!", toast());
        shows(screen, name + " 2", shown);
        // The old name gone with the count unchanged shows the save updated the record rather than
        // adding a second one.
        assertFalse(type[0], listed(screen).contains(name));
        assertEquals(count, listed(screen).size());
    }

    /** The record's row in View All shows these texts */
    private static void shows(View screen, String name, List<String> texts) {
        // row fails the test if the name is not listed. Each text must then be found under that
        // row's view.
        View row = row(screen, name);
        for (String text : texts)
            assertNotNull(name + ": " + text, find(row, text));
    }

    /**
     * Checks how View All's search interacts with a pull to refresh and with a save from Define.
     */
    @Test
    public void viewAllKeepsTheSearchAndPullsTheStoredRecords() throws Exception {
        MainActivity main = login();
        openMenu(main, "Inventory", "Inventory Setup", "Brands");
        View screen = screen(main);
        type(screen, "etName", "Gold Star");
        save(main);
        // The save alone brings the new brand into View All, with no pull.
        assertEquals("[Gold Star]", listed(screen).toString());

        // searched and cleared, then someone else stores brands: a pull lists what is stored now
        search(screen, "gold", 1);
        search(screen, "", 1);
        server.db.table("brands").add(Db.row("bid", "2", "name", "Golden", "description", ""));
        pullToRefresh(main, (ViewGroup) screen.findViewById(R.id.srlItems));
        assertEquals("[Gold Star, Golden]", listed(screen).toString());

        // a search stays applied to what a pull or a save brings
        search(screen, "star", 1);
        server.db.table("brands").add(Db.row("bid", "3", "name", "Star Plus", "description", ""));
        pullToRefresh(main, (ViewGroup) screen.findViewById(R.id.srlItems));
        assertEquals("[Gold Star, Star Plus]", listed(screen).toString());
        // Silver Star is saved from Define while the "star" search is still set, and it joins the
        // filtered list because it matches.
        tab(screen, "Define");
        type(screen, "etName", "Silver Star");
        save(main);
        assertEquals("[Gold Star, Star Plus, Silver Star]", listed(screen).toString());
        // Clearing the search lists all four stored brands.
        search(screen, "", 4);
    }

    @Test
    public void aTurnedSetupScreenEditsInItsFormAndRefreshesItsList() throws Exception {
        server.db.table("brands").add(Db.row("bid", "1", "name", "Old"));
        MainActivity main = login();
        openMenu(main, "Inventory", "Inventory Setup", "Brands");
        // From here on only the returned activity is used, because recreate builds a new
        // MainActivity and its fragment view.
        main = turn(main);
        View screen = screen(main);
        tab(screen, "View All");
        click(row(screen, "Old").findViewById(R.id.ivEdit));
        // The edit icon of the rebuilt list must still fill the rebuilt form.
        assertEquals("Old", ((TextView) screen.findViewById(R.id.etName)).getText().toString());
        type(screen, "etName", "Renamed");
        save(main);
        assertEquals("Brand updated successfully!", toast());
        assertEquals("[Renamed]", listed(screen).toString());
    }

    @Test
    public void anAccountFormResetsAndSavesWithoutADefaultLevel3() throws Exception {
        // the settings name no default level 3 for general accounts
        server.db.settings().remove("generalaccountslevel3");
        MainActivity main = login();
        openMenu(main, "Accounts", "Accounts Setup", "General Accounts");
        View screen = screen(main);
        type(screen, "etName", "Tax Payable");
        // Reset in the toolbar must empty the typed name. Level 3 is then picked by hand, because
        // no default is set.
        tap(main.findViewById(R.id.toolbar), "Reset");
        assertEquals("", ((TextView) screen.findViewById(R.id.etName)).getText().toString());
        type(screen, "etName", "Tax Payable");
        pick(screen, "tvLevel3", "Taxes");
        save(main);
        assertEquals("General Account created successfully!", toast());
        shows(screen, "Tax Payable", Collections.singletonList("Level3: Taxes"));
    }

    @Test
    public void aProductIsStoredWithItsOpeningStockAndQty() throws Exception {
        server.db.table("categories").add(Db.row("catid", "1", "name", "Feeds"));
        server.db.table("subcategories").add(Db.row("subcatid", "1", "catid", "1", "name", "Layer Mash"));
        server.db.table("brands").add(Db.row("bid", "1", "name", "Hi-Tech"));
        MainActivity main = login();
        openMenu(main, "Inventory", "Inventory Setup", "Products");
        View screen = screen(main);
        pick(screen, "tvCategory", "Feeds");
        pick(screen, "tvSubCategory", "Layer Mash");
        pick(screen, "tvBrand", "Hi-Tech");
        type(screen, "etDescription", "Layer 50kg");
        type(screen, "etUOM", "Bag");
        type(screen, "etOpeningStock", "40");
        type(screen, "etQty", "12");
        save(main);
        assertEquals("Product created successfully!", toast());
        // The product's opening stock and quantity must be stored as typed, as the strings "40"
        // and "12".
        Map<String, String> item = server.db.find("items", "item_des", "Layer 50kg");
        assertEquals("40", item.get("op_stock"));
        assertEquals("12", item.get("qty"));
    }

    @Test
    public void savesNeedInsertAndTheEditIconNeedsUpdate() throws Exception {
        // a user who may insert nothing, and update only banks
        Map<String, String> admin = server.db.table("users").get(0);
        // Rewrites the admin's permission JSON in three passes. Every "insert":"1" becomes "0" and
        // every "update":"1" becomes "0". Then the banks entry, now reading 0/0, gets update "1"
        // back. The last replace matches only if the banks entry has exactly that text.
        admin.put("desc", admin.get("desc").replace("\"insert\":\"1\"", "\"insert\":\"0\"").replace("\"update\":\"1\"", "\"update\":\"0\"")
                .replace("\"banks\":{\"insert\":\"0\",\"update\":\"0\"}", "\"banks\":{\"insert\":\"0\",\"update\":\"1\"}"));
        // Each account type gets an "Old" row with spid equal to pid. General Accounts gets none
        // and is checked against Cash in Hand, which must already be listed.
        for (String etype : new String[]{"banks", "customers", "suppliers", "expenses", "incomes"}) {
            String pid = server.db.nextId("accounts", "pid");
            server.db.table("accounts").add(Db.row("pid", pid, "spid", pid, "name", "Old", "etype", etype));
        }
        server.db.table("brands").add(Db.row("bid", "1", "name", "Old"));
        server.db.table("categories").add(Db.row("catid", "1", "name", "Old"));
        server.db.table("subcategories").add(Db.row("subcatid", "1", "catid", "1", "name", "Old"));
        server.db.table("items").add(Db.row("item_id", "1", "item_des", "Old"));
        server.db.table("salesmen").add(Db.row("officer_id", "1", "name", "Old"));
        // The row total before login must match the total after the refused saves, proving none of
        // them stored anything.
        int stored = stored();
        MainActivity main = login();

        for (String[][] types : new String[][][]{ACCOUNTS, INVENTORY})
            for (String[] type : types) {
                String group = types == ACCOUNTS ? "Accounts" : "Inventory";
                openMenu(main, group, group + " Setup", type[0]);
                View screen = screen(main);
                // Saving the empty form must give the permission message rather than "Plz enter
                // name!", so the permission check comes before field validation.
                save(main);
                assertEquals(type[0], "Sorry! You don't have permission for this feature.", toast());
                tab(screen, "View All");
                View row = row(screen, type[0].equals("General Accounts") ? "Cash in Hand" : "Old");
                // The edit icon may show only for Banks, the one type that still has update.
                assertEquals(type[0], type[0].equals("Banks"), row.findViewById(R.id.ivEdit).isShown());
            }
        assertEquals(stored, stored());

        // an edit needs no insert permission
        openMenu(main, "Accounts", "Accounts Setup", "Banks");
        View screen = screen(main);
        tab(screen, "View All");
        // The edit icon opens the record for update, and this save must succeed even though insert
        // is "0" everywhere.
        click(row(screen, "Old").findViewById(R.id.ivEdit));
        type(screen, "etName", "Renamed");
        save(main);
        assertEquals("Bank updated successfully!", toast());
        assertEquals("[Renamed]", listed(screen).toString());
    }

    private int stored() {
        // Sums the rows of every table a setup screen in this test writes to.
        int n = 0;
        for (String table : new String[]{"accounts", "brands", "categories", "subcategories", "items", "salesmen"})
            n += server.db.table(table).size();
        return n;
    }

    // ---- a user's hands on the setup screens

    private static View screen(MainActivity main) {
        // Returns the view of whichever fragment is in flContainer now, so it must be fetched
        // again after each openMenu or turn.
        return main.getSupportFragmentManager().findFragmentById(R.id.flContainer).getView();
    }

    private static int id(String name) {
        // Looks up an id by its resource name, so the step tables can name fields as strings.
        // getIdentifier returns 0 for an unknown name, and the lookup that follows then finds no
        // view.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.zenledor.apps.alhafizanimalfeed");
    }

    /**
     * Sets the text directly, without key events, on whatever TextView has that id name.
     */
    private static void type(View screen, String field, String text) {
        ((TextView) screen.findViewById(id(field))).setText(text);
    }

    /** Taps the tab with this title and waits for the requests still out, such as View All's list */
    private static void tab(View screen, String title) {
        // The tab title's own view may not take clicks, so the loop climbs to the nearest
        // clickable ancestor. This assumes one exists.
        View tab = find(screen.findViewById(R.id.tabLayout), title);
        while (!tab.isClickable())
            tab = (View) tab.getParent();
        click(tab);
        settle();
    }

    /** Taps the toolbar's Save */
    private static void save(MainActivity main) {
        // settle lets the save request and its reply finish before the toast or the list is read.
        tap(main.findViewById(R.id.toolbar), "Save");
        settle();
        animate(main);
    }

    /** Taps the field and the choice in the list it opens */
    private static void pick(View screen, String field, final String choice) throws Exception {
        click(screen.findViewById(id(field)));
        choose(choice);
        // The field must show the choice after the pick, proving the list wrote it back.
        assertEquals(choice, ((TextView) screen.findViewById(id(field))).getText().toString());
    }

    /** Types into View All's search and waits for the list to show this many rows */
    private static void search(View screen, String text, final int rows) throws Exception {
        ((EditText) screen.findViewById(R.id.etSearch)).setText(text);
        // The wait ends when the adapter holds the expected number of items. This counts filtered
        // data, not laid-out rows as listed does.
        final RecyclerView list = screen.findViewById(R.id.rvItems);
        // Each check draws a frame first, so filtering that completes on the main looper is seen.
        waitFor(() -> {
            frame();
            return list.getAdapter().getItemCount() == rows;
        });
    }

    /** Turns the device: Android saves the screen's state and builds the activity again from it */
    private static MainActivity turn(MainActivity main) throws Exception {
        // Reads ShadowActivity's private controller field to reach the ActivityController that
        // built this activity, whose recreate saves and restores state as a configuration change
        // would.
        Field controller = ShadowActivity.class.getDeclaredField("controller");
        controller.setAccessible(true);
        MainActivity turned = (MainActivity) ((ActivityController<?>) controller.get(shadowOf(main))).recreate().get();
        settle();
        return turned;
    }

    /** The names that View All shows, top to bottom */
    private static List<String> listed(View screen) {
        // The frame lays out the RecyclerView first. Only attached children are read, so rows
        // scrolled out of view are not listed.
        frame();
        RecyclerView list = screen.findViewById(R.id.rvItems);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
        return names;
    }

    private static View row(View screen, String name) {
        // The index in listed matches the child index, since both read the same attached children.
        int at = listed(screen).indexOf(name);
        assertTrue(name + " in " + listed(screen), at >= 0);
        return ((RecyclerView) screen.findViewById(R.id.rvItems)).getChildAt(at);
    }
}
