/*
 * Builds the app's main screen: a three-level drawer menu read from a JSON string resource, next
 * to a fragment container whose screen is swapped when a menu entry is tapped. onCreate parses the
 * JSON into parent, child and leaf models kept in menuParentModelArrayList. The ParentLevel and
 * SecondLevelAdapter adapters read that list by position, so list order is display order. A tap on
 * a leaf, or on a parent or child with nothing under it, goes to processMenuClickEvent, which
 * trims the back stack, checks a permission preference for one title, and then either starts the
 * web view activity or shows the fragment that menuFragment maps the title to. The back key closes
 * the drawer first, then pops fragments, and only then asks for a second press before leaving.
 */
package com.zenledor.apps.alhafizanimalfeed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.DataSaving;

import com.bumptech.glide.Glide;

import fragments.CashVoucherFragment;
import fragments.DashBoardFragment;
import fragments.DefineAccountFragment;
import fragments.DefineBanksFragment;
import fragments.DefineBrandFragment;
import fragments.DefineCategoryFragment;
import fragments.DefineCustomerFragment;
import fragments.DefineProductFragment;
import fragments.DefineSalesManFragment;
import fragments.DefineSubCategoryFragment;
import fragments.DefineSupplierFragment;
import fragments.InventoryReportsFragment;
import fragments.JournalVoucherFragment;
import fragments.NotificationsFragment;
import fragments.ReportsAndPrintsFragment;
import fragments.SalePurchaseVouchersFragment;
import fragments.SalesPurchaseReportsFragment;
import fragments.SetupParentFragment;
import fragments.SetupViewAllFragment;
import fragments.StockNavigationFragment;
import fragments.SummaryDashBoardFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.MenuChildModel;
import model.MenuParentModel;
import model.MenuSubChildModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements DashBoardFragment.OnFragmentInteractionListener, DefineCategoryFragment.OnFragmentInteractionListener, DefineBrandFragment.OnFragmentInteractionListener, DefineProductFragment.OnFragmentInteractionListener, SalePurchaseVouchersFragment.OnFragmentInteractionListener, StockNavigationFragment.OnFragmentInteractionListener, CashVoucherFragment.OnFragmentInteractionListener, JournalVoucherFragment.OnFragmentInteractionListener, DefineSubCategoryFragment.OnFragmentInteractionListener, SalesPurchaseReportsFragment.OnFragmentInteractionListener, DefineAccountFragment.OnFragmentInteractionListener, InventoryReportsFragment.OnFragmentInteractionListener, DefineBanksFragment.OnFragmentInteractionListener, DefineCustomerFragment.OnFragmentInteractionListener, DefineSupplierFragment.OnFragmentInteractionListener, DefineSalesManFragment.OnFragmentInteractionListener, SetupParentFragment.OnFragmentInteractionListener, SetupViewAllFragment.OnFragmentInteractionListener, SummaryDashBoardFragment.OnFragmentInteractionListener, ReportsAndPrintsFragment.OnFragmentInteractionListener, NotificationsFragment.OnFragmentInteractionListener {
    /**
     * Static, so other classes can read it, but it is only filled in once onCreate has run.
     */
    public static String dateSeparator;
    public DrawerLayout drawer;
    public ExpandableListView expandableListView;
    /**
     * The whole menu tree; both adapters and processMenuClickEvent index into it by position, so
     * entry i is the i-th row of the drawer.
     */
    public ArrayList<MenuParentModel> menuParentModelArrayList;
    /**
     * Time in milliseconds of the last back press on an empty back stack; it starts at 0, so the
     * first such press always shows the exit prompt.
     */
    long back_pressed;
    Context context;
    /**
     * Holds the toast on screen so showToast can cancel it before showing the next one.
     */
    Toast toast;
    DataSaving dataSaving;
    /**
     * Paired by index with parentLevelMenuTitles, so icon i belongs to title i; it holds five
     * entries.
     */
    Integer[] parentLevelMenuIcons = {R.drawable.ic_accounts_menu, R.drawable.ic_purchase_menu, R.drawable.ic_sale_menu, R.drawable.ic_inventory_menu, R.drawable.ic_accounts_menu};
    List<String> parentLevelMenuTitles;
    String drawerMenuJsonStr = "";
    JSONObject drawerMenuJO = null;
    JSONArray childJsonArray = null, subChildJsonArray;
    JSONObject childJsonObject = null;
    ArrayList<MenuChildModel> menuChildModelArrayList;
    ArrayList<MenuSubChildModel> menuSubChildModelArrayList;
    /**
     * Scratch references that are overwritten on every loop step in onCreate and on every row bind
     * in the adapters; they keep no lasting state.
     */
    MenuParentModel menuParentModel;
    MenuChildModel menuChildModel;
    MenuSubChildModel menuSubChildModel;
    FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);

        context = this;
        dataSaving = new DataSaving();
        // Filled in here, so anything reading MainActivity.dateSeparator before this activity is
        // created sees null.
        dateSeparator = context.getString(R.string.dateSeparator);

        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        // Subclassed only to hide the soft keyboard each time the drawer opens; isDialog is false,
        // so the null dialog argument is never used.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                hideKeyboard(MainActivity.this, false, null);
            }
        };
        drawer.addDrawerListener(toggle);
        // Makes the toolbar's drawer icon match whether the drawer starts open or closed.
        toggle.syncState();


        expandableListView = findViewById(R.id.mainList);
        // The JSON must be an object keyed by the exact parent titles, each holding an array of
        // single-key objects whose key is a child title and whose value is an array of leaf
        // titles; for example, "A": [{"B": ["C", "D"]}] gives parent A with child B holding leaves
        // C and D.
        drawerMenuJsonStr = getResources().getString(R.string.drawerMenuJson);

        try {
            drawerMenuJO = new JSONObject(drawerMenuJsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        fragmentManager = getSupportFragmentManager();

        parentLevelMenuTitles = Arrays.asList(getResources().getStringArray(R.array.parentCategories));
        menuParentModelArrayList = new ArrayList<>();
        try {
            // One MenuParentModel per entry of the parentCategories array, in that array's order.
            for (int index = 0; index < parentLevelMenuTitles.size(); index++) {
                menuParentModel = new MenuParentModel();

                try {
                    // The key is the parent title itself, so a title that differs from its JSON
                    // key in any character is not found.
                    childJsonArray = drawerMenuJO.getJSONArray(parentLevelMenuTitles.get(index));
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                menuParentModel.setCatTitle(parentLevelMenuTitles.get(index));
                // Uses the same index as the title, so the parent at position i gets
                // parentLevelMenuIcons[i].
                menuParentModel.setCatExpandedIcon(parentLevelMenuIcons[index]);
                menuChildModelArrayList = new ArrayList<>();
                for (int childIndex = 0; childIndex < childJsonArray.length(); childIndex++) {
                    try {
                        childJsonObject = childJsonArray.getJSONObject(childIndex);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    menuChildModel = new MenuChildModel();
                    // Only the first key of each child object is read, so each child object is
                    // expected to carry exactly one key.
                    menuChildModel.setCatTitle(childJsonObject.keys().next());
                    menuChildModel.setCatExpandedIcon(R.drawable.ic_less_category);
                    menuChildModel.setCatCollapsedIcon(R.drawable.ic_more_category);

                    // getJSONArray throws if the value is not an array; that exception is caught
                    // by the outer catch, which ends the whole build there, so any later parents
                    // are left out of the list.
                    subChildJsonArray = childJsonObject.getJSONArray(childJsonObject.keys().next());
                    menuSubChildModelArrayList = new ArrayList<>();
                    // An empty leaf array gives a child with no leaves, and that child then acts
                    // as a clickable entry in its own right.
                    for (int subChildIndex = 0; subChildIndex < subChildJsonArray.length(); subChildIndex++) {
                        menuSubChildModel = new MenuSubChildModel();
                        menuSubChildModel.setCatTitle(subChildJsonArray.getString(subChildIndex));
                        menuSubChildModel.setCatIcon(R.drawable.ic_right_arrow_category);
                        menuSubChildModelArrayList.add(menuSubChildModel);
                    }
                    menuChildModel.setMenuSubChildModelArrayList(menuSubChildModelArrayList);
                    menuChildModelArrayList.add(menuChildModel);
                }
                menuParentModel.setMenuChildModelArrayList(menuChildModelArrayList);
                menuParentModelArrayList.add(menuParentModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The adapter reads menuParentModelArrayList directly, so the list must be fully built
        // before this point.
        ParentLevel parentLevel = new ParentLevel(context);
        expandableListView.setAdapter(parentLevel);

        // Removes the default arrows; expand state is shown by the icons the adapters load
        // instead.
        expandableListView.setGroupIndicator(null);
        // Shows the first parent's title at start, which needs at least one parent to have been
        // built.
        getSupportActionBar().setTitle(menuParentModelArrayList.get(0).getCatTitle());

        if (savedInstanceState != null)
            return; // the screens that were open come back by themselves
        // On a fresh start, the cash receipt screen opens only if the stored preference equals
        // "1", ignoring case; otherwise the container stays empty and a toast is shown. The
        // fragment is added without addToBackStack, so the back stack count stays 0 and the next
        // back press goes straight to the exit prompt.
        if (dataSaving.getPrefValue(context, "cash_receiptcash_receipt").equalsIgnoreCase("1")) {
            fragmentManager.beginTransaction().add(R.id.flContainer, CashVoucherFragment.newInstance("crv", "Add Cash Receipt Detail", null), "CashVoucherFragment").commit();
        } else {
            showToast("Sorry! You don't have permission for this feature.", Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }

    /**
     * Shows a dialog the user cannot dismiss; its only way out is OK, which opens LoginActivity
     * and finishes this activity so back cannot return here.
     */
    public void showTokenExpiredDialog() {
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog_Half);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_token_expired_message);
        // Back presses and taps outside the dialog do not close it.
        dialog.setCancelable(false);
        Button btnOk = dialog.findViewById(R.id.btnOk);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        dialog.show();
    }

    /**
     * The positions index parent, child and leaf in menuParentModelArrayList; callers pass 0 for
     * any level that has no entries under it.
     */
    public void processMenuClickEvent(int topLevelPosition, int groupPosition, int childPosition) {
        drawer.closeDrawer(GravityCompat.START);
        getSupportActionBar().setTitle(menuParentModelArrayList.get(topLevelPosition).getCatTitle());

        // Pops entries synchronously, so the stack is trimmed before the replace below is
        // committed.
        for (int index = 0; index < fragmentManager.getBackStackEntryCount(); index++) {
            fragmentManager.popBackStackImmediate();
        }
        List<MenuChildModel> menuChildren = menuParentModelArrayList.get(topLevelPosition).getMenuChildModelArrayList();
        // A parent with no children gives null here, and groupPosition is not used at all.
        MenuChildModel menuChild = menuChildren.isEmpty() ? null : menuChildren.get(groupPosition);
        // Picks the deepest title that exists: the parent title if there are no children, the
        // child title if that child has no leaves, and otherwise the leaf title. For example, a
        // tap on a parent with no children calls (p, 0, 0) and resolves to that parent's own
        // title.
        String title = menuChild == null ? menuParentModelArrayList.get(topLevelPosition).getCatTitle() : menuChild.getMenuSubChildModelArrayList().isEmpty() ? menuChild.getCatTitle() : menuChild.getMenuSubChildModelArrayList().get(childPosition).getCatTitle();
        // Only this one title is checked against a preference, here "cashreceipt"; every other
        // title opens without a check.
        if (title.equals("Cash Receipt PDF") && !dataSaving.getPrefValue(context, "cashreceipt").equalsIgnoreCase("1")) {
            showToast("Sorry! You don't have permission for this feature.", Toast.LENGTH_LONG, Gravity.CENTER);
        } else if (title.equals("Privacy Policy")) {
            // Opens a separate activity and leaves the container alone, although the back stack
            // has already been trimmed and the toolbar title changed above.
            startActivity(new Intent(context, WebViewActivity.class));
        } else {
            Fragment fragment = menuFragment(title);
            // The simple class name is used both as the fragment tag and as the back stack entry
            // name, so titles that map to the same fragment class share one tag.
            String tag = fragment.getClass().getSimpleName();
            // addToBackStack lets onBackPressed pop back to whatever the container held before
            // this tap.
            fragmentManager.beginTransaction().replace(R.id.flContainer, fragment, tag).addToBackStack(tag).commit();
        }
    }

    // The screen that each entry of the drawer opens, with the arguments it reads
    private Fragment menuFragment(String title) {
        // Every setup entry receives this same array as its tab labels.
        String[] setupTabs = {"Define", "View All"};
        // Titles are matched exactly, including case; any title with no case here gets the journal
        // voucher screen through default.
        switch (title) {
            case "Dashboard": return DashBoardFragment.newInstance("", "");
            case "Summary Dashboard": return SummaryDashBoardFragment.newInstance("", "");
            case "Notifications": return NotificationsFragment.newInstance("", "");
            case "Purchase Voucher": return SalePurchaseVouchersFragment.newInstance("purchase", title, null);
            case "Sale Voucher": return SalePurchaseVouchersFragment.newInstance("sale", title, null);
            case "Purchase Summary": return SalesPurchaseReportsFragment.newInstance("purchase", "summary", ledger(""));
            case "Purchase Detailed": return SalesPurchaseReportsFragment.newInstance("purchase", "detailed", ledger(""));
            case "Sale Summary": return SalesPurchaseReportsFragment.newInstance("sale", "summary", ledger(""));
            case "Sale Detailed": return SalesPurchaseReportsFragment.newInstance("sale", "detailed", ledger(""));
            case "Pending Purchase Orders": return ReportsAndPrintsFragment.newInstance("pendingpurchaseorder", "pendingpurchaseorder", null);
            case "Pending Sale Orders": return ReportsAndPrintsFragment.newInstance("pendingsaleorder", "pendingsaleorder", null);
            case "POS Report": return ReportsAndPrintsFragment.newInstance("pos", "pos", null);
            case "Profit Report": return ReportsAndPrintsFragment.newInstance("profit", "profit", null);
            case "Summary Report": return ReportsAndPrintsFragment.newInstance("summary", "summary", null);
            case "Stock Navigation": return StockNavigationFragment.newInstance("navigation", title, null);
            case "Brands": return SetupParentFragment.newInstance("brands", title, setupTabs);
            case "Categories": return SetupParentFragment.newInstance("categories", title, setupTabs);
            case "Sub Categories": return SetupParentFragment.newInstance("subcategories", title, setupTabs);
            case "Products": return SetupParentFragment.newInstance("products", title, setupTabs);
            case "Banks": return SetupParentFragment.newInstance("banks", title, setupTabs);
            case "Customers": return SetupParentFragment.newInstance("customers", title, setupTabs);
            case "Suppliers": return SetupParentFragment.newInstance("suppliers", title, setupTabs);
            case "Expenses": return SetupParentFragment.newInstance("expenses", title, setupTabs);
            case "Incomes": return SetupParentFragment.newInstance("incomes", title, setupTabs);
            case "General Accounts": return SetupParentFragment.newInstance("generalaccounts", title, setupTabs);
            case "Salesmen": return SetupParentFragment.newInstance("salesman", title, setupTabs);
            case "Stock Navigation Report": return InventoryReportsFragment.newInstance("stockNavigationReport", "detailed", ledger(""));
            case "Stock Report": return InventoryReportsFragment.newInstance("stockReport", "detailed", ledger(""));
            case "Stock Value Report": return InventoryReportsFragment.newInstance("stockValueReport", "detailed", ledger(""));
            // Item Ledger and Account Ledger are the only reports given a non-empty ledgerType;
            // every other report receives "".
            case "Item Ledger": return InventoryReportsFragment.newInstance("itemLedgerReport", "itemLedgerReport", ledger("itemLedger"));
            case "Daily Voucher Report": return InventoryReportsFragment.newInstance("dailyVoucherReport", "dailyVoucherReport", ledger(""));
            case "Receivable": return InventoryReportsFragment.newInstance("receiveable", "receiveable", ledger(""));
            case "Payable": return InventoryReportsFragment.newInstance("payable", "payable", ledger(""));
            case "Account Ledger": return InventoryReportsFragment.newInstance("accountLedgerReport", "accountLedgerReport", ledger("accountLedger"));
            case "Trial Balance": return InventoryReportsFragment.newInstance("trialBalanceReport", "trialBalanceReport", ledger(""));
            case "Cash Receipts": return InventoryReportsFragment.newInstance("crv", "detailed", ledger(""));
            case "Cash Payments": return InventoryReportsFragment.newInstance("cpv", "detailed", ledger(""));
            case "Expenses Report": return InventoryReportsFragment.newInstance("expense", "detailed", ledger(""));
            case "Journal Report": return InventoryReportsFragment.newInstance("jv", "detailed", ledger(""));
            case "Stock Navigation PDF": return ReportsAndPrintsFragment.newInstance("stockNavigationReport", "stockNavigationReport", null);
            case "Stock PDF": return ReportsAndPrintsFragment.newInstance("stockReport", "stockReport", null);
            case "Stock Value PDF": return ReportsAndPrintsFragment.newInstance("stockValueReport", "stockValueReport", null);
            case "Item Ledger PDF": return ReportsAndPrintsFragment.newInstance("itemLedgerReport", "itemLedgerReport", null);
            case "Cash Receipt PDF": return ReportsAndPrintsFragment.newInstance("crv", "crv", null);
            case "Cash Payment PDF": return ReportsAndPrintsFragment.newInstance("cpv", "cpv", null);
            case "Bank Receipt PDF": return ReportsAndPrintsFragment.newInstance("brv", "brv", null);
            case "Bank Payment PDF": return ReportsAndPrintsFragment.newInstance("bpv", "bpv", null);
            case "Expense PDF": return ReportsAndPrintsFragment.newInstance("expense", "expense", null);
            case "Journal PDF": return ReportsAndPrintsFragment.newInstance("jv", "jv", null);
            case "Receivable PDF": return ReportsAndPrintsFragment.newInstance("receiveable", "receiveable", null);
            case "Payable PDF": return ReportsAndPrintsFragment.newInstance("payable", "payable", null);
            case "Trial Balance PDF": return ReportsAndPrintsFragment.newInstance("trialBalanceReport", "trialBalanceReport", null);
            case "Account Ledger PDF": return ReportsAndPrintsFragment.newInstance("accountLedgerReport", "accountLedgerReport", null);
            case "Cash Receipt": return CashVoucherFragment.newInstance("crv", "Add Cash Receipt Detail", null);
            case "Cash Payment": return CashVoucherFragment.newInstance("cpv", "Add Cash Payment Detail", null);
            case "Bank Receipt": return CashVoucherFragment.newInstance("brv", "Add Bank Receive Detail", null);
            case "Bank Payment": return CashVoucherFragment.newInstance("bpv", "Add Bank Payment Detail", null);
            case "Expense": return CashVoucherFragment.newInstance("expense", "Add Expense Detail", null);
            default: return JournalVoucherFragment.newInstance("jv", "Add Journal Voucher Detail", null);
        }
    }

    /**
     * Returns a new Bundle on each call, holding only the "ledgerType" string.
     */
    private Bundle ledger(String ledgerType) {
        Bundle extras = new Bundle();
        extras.putString("ledgerType", ledgerType);
        return extras;
    }

    /**
     * Does nothing, so any fragment that reports through this callback gets no response.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Cancelling the previous toast first makes repeated calls replace the message instead of
     * queuing behind it.
     */
    public void showToast(String strMessage, int duration, int gravity) {
        if (toast != null) {
            toast.cancel();
        }

        toast = Toast.makeText(context, strMessage, duration);
        // Zero x and y offsets place the toast exactly at the requested gravity.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    /**
     * Handles back in a fixed order: close the drawer if it is open, otherwise pop one fragment,
     * otherwise ask for a confirming second press.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStackImmediate();

                // Once the last entry is popped, the title goes back to the first parent's title,
                // as it was at start.
                if (fragmentManager.getBackStackEntryCount() == 0) {
                    getSupportActionBar().setTitle(menuParentModelArrayList.get(0).getCatTitle());
                }
            } else {
                // A second press within 2000 ms exits. If the first press at 10000 stores 10000, a
                // press at 11500 exits because 12000 > 11500, while a press at 12500 shows the
                // prompt again and stores 12500.
                if (back_pressed + 2000 > System.currentTimeMillis()) {
                    super.onBackPressed();
                } else {
                    showToast("Press once again to exit!", Toast.LENGTH_LONG, Gravity.CENTER);
                    back_pressed = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * When isDialog is true, dialog must not be null. If the focused view is an EditText, or a
     * subclass of one, with a window token, the keyboard is hidden through that token; otherwise
     * the window's soft input mode is set to always hidden.
     */
    public static void hideKeyboard(Activity activity, boolean isDialog, Dialog dialog) {
        //Hide soft keyboard
        View view;
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isDialog == true) {
            view = dialog.getCurrentFocus();
            if (view != null && view.getWindowToken() != null && EditText.class.isAssignableFrom(view.getClass()))
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            else
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else {
            view = activity.getCurrentFocus();
            if (view != null && view.getWindowToken() != null && EditText.class.isAssignableFrom(view.getClass()))
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            else
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    /**
     * Top-level adapter with one group per parent; each group has a single child row, and that row
     * is a whole nested list of the parent's children and leaves.
     */
    public class ParentLevel extends BaseExpandableListAdapter {

        private Context context;

        public ParentLevel(Context context) {
            this.context = context;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns the position itself; no model object is handed out.
            return childPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // A new nested list is built on every call and convertView is ignored, so expand state
            // cannot live in the view. It is kept in the child models instead and reapplied below.
            final SecondLevelExpandableListView secondLevelExpandableListView = new SecondLevelExpandableListView(this.context);

            secondLevelExpandableListView.setGroupIndicator(null);
            secondLevelExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(final int childPosition) {
                    // This childPosition is the listener's own argument, the index of a child
                    // group in the nested list, and it hides the outer parameter of the same name.
                    menuParentModelArrayList.get(groupPosition).getMenuChildModelArrayList().get(childPosition).setExpanded(true);
                }
            });

            secondLevelExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                @Override
                public void onGroupCollapse(final int childPosition) {
                    menuParentModelArrayList.get(groupPosition).getMenuChildModelArrayList().get(childPosition).setExpanded(false);
                }
            });

            SecondLevelAdapter secondLevelAdapter = new SecondLevelAdapter(context, secondLevelExpandableListView, groupPosition);

            secondLevelExpandableListView.setAdapter(secondLevelAdapter);
            // Re-expands the children whose model was marked expanded, so state survives the
            // nested list being rebuilt.
            for (int index = 0; index < menuParentModelArrayList.get(groupPosition).getMenuChildModelArrayList().size(); index++) {
                if (menuParentModelArrayList.get(groupPosition).getMenuChildModelArrayList().get(index).isExpanded()) {
                    secondLevelExpandableListView.expandGroup(index);
                }
            }

            return secondLevelExpandableListView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Always one row, even for a parent with no children; in that case the nested list
            // simply has no groups.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getGroupCount() {
            return menuParentModelArrayList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View view, ViewGroup parent) {

            final ViewHolderParent viewHolderParent;
            if (view == null) {
                viewHolderParent = new ViewHolderParent();
                // The cast needs the adapter to be built with an Activity context, which onCreate
                // supplies by passing this activity.
                view = ((Activity) this.context).getLayoutInflater().inflate(R.layout.menu_parent, parent, false);

                viewHolderParent.title = view.findViewById(R.id.tvTitle);
                viewHolderParent.ivIcon = view.findViewById(R.id.ivIcon);
                view.setTag(viewHolderParent);
            } else {
                viewHolderParent = (ViewHolderParent) view.getTag();
            }

            // Writes the shared menuParentModel field that onCreate also used.
            menuParentModel = menuParentModelArrayList.get(groupPosition);

            viewHolderParent.title.setText(menuParentModel.getCatTitle());

            // Only parents with no children get a click listener; for the rest, taps go to the
            // list's own expand and collapse.
            if (menuParentModel.getMenuChildModelArrayList().isEmpty()) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        processMenuClickEvent(groupPosition, 0, 0);
                    }
                });
            }

            Glide.with(context).load(menuParentModel.getCatExpandedIcon()).into(viewHolderParent.ivIcon);

            // The same icon is tinted black when expanded and medium grey when collapsed, using
            // multiply blending.
            if (isExpanded) {
                viewHolderParent.ivIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorBlack), android.graphics.PorterDuff.Mode.MULTIPLY);
            } else {
                viewHolderParent.ivIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorMedGrey), android.graphics.PorterDuff.Mode.MULTIPLY);
            }
            return view;
        }

        @Override
        public boolean hasStableIds() {
            // The ids are plain positions, which stay stable as long as the menu list is not
            // changed after it is built.
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Adapter for one parent's nested list: its groups are that parent's children and its child
     * rows are their leaves. It keeps the nested list so group rows can expand and collapse it
     * themselves.
     */
    public class SecondLevelAdapter extends BaseExpandableListAdapter {

        private Context context;
        private int topLevelPosition;
        private SecondLevelExpandableListView secondLevelExpandableListView;

        public SecondLevelAdapter(Context context, SecondLevelExpandableListView secondLevelExpandableListView, int topLevelPosition) {
            this.context = context;
            this.topLevelPosition = topLevelPosition;
            this.secondLevelExpandableListView = secondLevelExpandableListView;
        }


        @Override
        public Object getChild(int groupPosition, int childPosition) {

            return childPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
            final ViewHolderSubChild viewHolderSubChild;
            if (view == null) {
                viewHolderSubChild = new ViewHolderSubChild();
                view = ((Activity) this.context).getLayoutInflater().inflate(R.layout.menu_sub_child, parent, false);

                viewHolderSubChild.title = view.findViewById(R.id.tvTitle);
                viewHolderSubChild.ivIcon = view.findViewById(R.id.ivIcon);
                view.setTag(viewHolderSubChild);
            } else {
                viewHolderSubChild = (ViewHolderSubChild) view.getTag();
            }

            // Walks parent, then child, then leaf using the stored topLevelPosition and the two
            // row positions.
            menuSubChildModel = menuParentModelArrayList.get(topLevelPosition).getMenuChildModelArrayList().get(groupPosition).getMenuSubChildModelArrayList().get(childPosition);


            viewHolderSubChild.title.setText(menuSubChildModel.getCatTitle());
            Glide.with(context).load(menuSubChildModel.getCatIcon()).into(viewHolderSubChild.ivIcon);

            // The listener is set again on every bind, so a recycled row always reports the
            // positions it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processMenuClickEvent(topLevelPosition, groupPosition, childPosition);
                }
            });

            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A child with no leaves counts 0 here, so it can never expand.
            return menuParentModelArrayList.get(topLevelPosition).getMenuChildModelArrayList().get(groupPosition).getMenuSubChildModelArrayList().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getGroupCount() {
            return menuParentModelArrayList.get(topLevelPosition).getMenuChildModelArrayList().size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View view, ViewGroup parent) {
            final ViewHolderChild viewHolderChild;

            if (view == null) {
                viewHolderChild = new ViewHolderChild();
                view = ((Activity) this.context).getLayoutInflater().inflate(R.layout.menu_child, parent, false);

                viewHolderChild.title = view.findViewById(R.id.tvTitle);
                viewHolderChild.ivIcon = view.findViewById(R.id.ivIcon);

                view.setTag(viewHolderChild);
            } else {
                viewHolderChild = (ViewHolderChild) view.getTag();
            }

            menuChildModel = menuParentModelArrayList.get(topLevelPosition).getMenuChildModelArrayList().get(groupPosition);

            viewHolderChild.title.setText(menuChildModel.getCatTitle());
            // A child with no leaves hides its arrow and acts as a final entry; it passes
            // childPosition 0, which processMenuClickEvent ignores because the leaf list is empty.
            if (menuChildModel.getMenuSubChildModelArrayList().isEmpty()) {
                viewHolderChild.ivIcon.setVisibility(View.GONE);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        processMenuClickEvent(topLevelPosition, groupPosition, 0);
                    }
                });
            } else
            {
                // Tapping toggles the group by hand using the isExpanded value captured at bind
                // time; the listeners set in ParentLevel then record the new state in the model.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isExpanded) {
                            secondLevelExpandableListView.collapseGroup(groupPosition);
                        } else {
                            secondLevelExpandableListView.expandGroup(groupPosition);

                            for (int index = 0; index < topLevelPosition; index++) {
                                if (expandableListView.isGroupExpanded(index)) {
                                    if (index == 0) {
                                        menuParentModelArrayList.get(topLevelPosition).getMenuChildModelArrayList().size();
                                    }
                                    menuParentModelArrayList.get(topLevelPosition).getMenuChildModelArrayList().size();
                                }
                            }
                        }
                    }
                });

                // Needed because a recycled row may have been bound earlier to a child with no
                // leaves, which set the icon to GONE.
                viewHolderChild.ivIcon.setVisibility(View.VISIBLE);
                // Loads the less icon when the group is expanded and the more icon when it is
                // collapsed.
                if (isExpanded) {
                    Glide.with(context).load(menuChildModel.getCatExpandedIcon()).into(viewHolderChild.ivIcon);
                } else {
                    Glide.with(context).load(menuChildModel.getCatCollapsedIcon()).into(viewHolderChild.ivIcon);
                }

            }

            return view;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Expandable list meant to sit inside a row of the outer list.
     */
    public class SecondLevelExpandableListView extends ExpandableListView {

        public SecondLevelExpandableListView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // AT_MOST with a very large size makes the list measure all of its rows, so the outer
            // row grows to the nested menu's full height and nothing scrolls inside it.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(999999, MeasureSpec.AT_MOST);// 999999 to big value
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Row views found once, stored with setTag, and read back from the tag when the row is
     * recycled.
     */
    static class ViewHolderParent {
        TextView title;
        ImageView ivIcon;
    }

    static class ViewHolderChild {
        TextView title;
        ImageView ivIcon;
    }

    static class ViewHolderSubChild {
        TextView title;
        ImageView ivIcon;
    }
}
