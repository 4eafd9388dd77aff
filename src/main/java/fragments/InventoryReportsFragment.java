/*
 * Shows one of several server-backed reports (item and account ledgers, stock movement and stock
 * value, cash, journal and expense vouchers, trial balance, payables and receivables) in a
 * RecyclerView whose header, footer and row layouts are chosen by the report kind. onCreate reads
 * the report kind, the detailed/summary mode and the ledger type from the arguments, and init
 * binds one model list to InventoryReportsItemsAdapter and preloads items or parties when a ledger
 * needs one. The search menu posts the date range and report filters, and handleServerResponse
 * clears and refills that same bound list, inserting header, group, subtotal and grand-total rows
 * in detailed mode, then pushes totals to the adapter. The date fields and their counters are
 * static so the static date picker can update them, and hiddenIndexList is shared with the adapter
 * so hidden columns drop out of every row.
 */
package fragments;

import Web.LoopJRequestHandler;
import Web.WebRequestHandlerInstance;

import adapters.InventoryReportsItemsAdapter;
import adapters.SelectionDialogListAdapter;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.DataSaving;

import com.zenledor.apps.alhafizanimalfeed.MainActivity;
import com.zenledor.apps.alhafizanimalfeed.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import model.AccountLedgerReportModel;
import model.CashPaymentReportModel;
import model.ItemLedgerReportModel;
import model.ItemModel;
import model.PartyModel;
import model.PayRecReportModel;
import model.StockNavigationReportModel;
import model.StockValueReportModel;
import model.TrialBalanceReportModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the date fields, ledger picker, column summary and
 * grouping picker, so one onClick switch routes all of them by view id. Fields such as context,
 * returnView, extras and dataSaving are used here but declared in ParentFragment.
 */
public class InventoryReportsFragment extends ParentFragment implements View.OnClickListener{

    /**
     * Bundle keys written by newInstance and read back in onCreate; param1 becomes eType, param2
     * becomes reportType and the extras bundle carries ledgerType.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String EXTRAS = "extras";
    /**
     * Report kind. init uses it to pick layouts and the adapter's list, onOptionsItemSelected to
     * pick the endpoint and parameters, and handleServerResponse, addEmptyModel and
     * addSubTotalModel to pick the parsing branch and row model class.
     */
    String eType;
    PartyModel selectedPartyModel;
    ArrayList<PartyModel> partyModelArrayList;
    ArrayList<PartyModel> filteredPartyModelArrayList;
    PartyModel partyModel;
    /**
     * Party names in the same order as partyModelArrayList, filled from the request-20 reply;
     * onClick opens the party picker only when this is non-null and non-empty.
     */
    String[] partiesNames;
    String[] itemsNames;
    /**
     * Sent as pid for the account ledger report; set to the first loaded party and replaced by the
     * picker choice.
     */
    String selectedPartyID;
    ItemModel selectedItemModel;
    /**
     * Full item list from the request-21 reply; it is never reassigned, so the search filter in
     * showSelectionDialog can rebuild subsets from it.
     */
    ArrayList<ItemModel> itemModelArrayList;
    /**
     * Rebuilt on each keystroke in the picker; the picker's click position indexes this list, not
     * itemModelArrayList, so its order must match the rows shown.
     */
    ArrayList<ItemModel> filteredItemModelArrayList;
    /**
     * Read from the extras bundle. itemLedger or accountLedger shows the picker and preloads its
     * list; any other value hides it. It must be non-null because init, onClick and the reset
     * action compare or switch on it.
     */
    String ledgerType;
    /**
     * Starts empty so the item ledger search refuses to run until an item has been loaded or
     * picked.
     */
    String selectedItemID = "";
    ItemModel itemModel;
    ItemLedgerReportModel itemLedgerReportModel;
    ArrayList<ItemLedgerReportModel> itemLedgerReportModelArrayList;
    StockNavigationReportModel stockNavigationReportModel;
    ArrayList<StockNavigationReportModel> stockNavigationReportModelArrayList;
    StockValueReportModel stockValueReportModel;
    ArrayList<StockValueReportModel> stockValueReportModelArrayList;
    TrialBalanceReportModel trialBalanceReportModel;
    ArrayList<TrialBalanceReportModel> trialBalanceReportModelArrayList;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    /**
     * Backs the grouping picker dialog; created only for report kinds that define selection
     * criteria in init.
     */
    ArrayAdapter<String> reportViewTypeSelectionAdapter;
    /**
     * Detailed mode makes handleServerResponse insert group captions and subtotals; onCreate
     * overwrites this default with param2 whenever arguments exist.
     */
    String reportType = "detailed";
    /**
     * One index into both selectionCriteriaTitleList and selectionCriteriaWhatList, so it keeps
     * the shown title and the value sent to the server in step.
     */
    int selectedReportViewTypePosition = 0;
    String selectedReportViewTypeCriteria = "";
    /**
     * Parallel arrays: position i holds the title shown to the user and the matching "what" key
     * sent to the server and read by getSubTotalFactor. For the stock movement report, position 2
     * pairs "Item Wise" with "item".
     */
    String[] selectionCriteriaTitleList, selectionCriteriaWhatList;
    /**
     * Layout ids chosen in init; the header layout is also inflated once to read column names.
     */
    private int headerLayout, itemLayout, footerLayout;
    TextView tvLedgerHeader, tvLedgerName, tvReportViewType, tvReportViewTypeHeader, tvSelectedColumns;
    Gson gson;
    /**
     * Positions of hidden columns. The same list object is given to the adapter, so toggling it in
     * the column dialog and calling notifyDataSetChanged is enough to hide columns in every row.
     */
    ArrayList<Integer> hiddenIndexList;
    ColumnsSelectionAdapter columnsSelectionAdapter;
    AccountLedgerReportModel accountLedgerReportModel;
    ArrayList<AccountLedgerReportModel> accountLedgerReportModelArrayList;
    CashPaymentReportModel cashPaymentReportModel;
    ArrayList<CashPaymentReportModel> cashPaymentReportModelArrayList;
    /**
     * Report-wide totals, reset to zero at the start of each report reply except openingQty and
     * openingBalance, which are overwritten only when the reply carries them.
     */
    double totalQty, totalValue, totalCredit, totalDebit, totalAmount, openingQty, totalQtyOut, totalQtyIn, openingBalance;
    /**
     * Per-group totals used in detailed mode; each group change writes them into a subtotal row
     * and zeroes them before the next group starts.
     */
    double subTotalQty, subTotalValue, subTotalCredit, subTotalDebit, subTotalAmount;
    PayRecReportModel payRecReportModel;
    ArrayList<PayRecReportModel> payRecReportModelArrayList;
    RecyclerView rlItems;
    InventoryReportsItemsAdapter inventoryReportsItemsAdapter;
    /**
     * Public so code holding this fragment can reach the list's layout manager.
     */
    public LinearLayoutManager linearLayoutManager;

    public InventoryReportsFragment() {
        // Required empty public constructor
    }

    /**
     * Standard factory: packs the report kind, the detailed/summary mode and the extras bundle
     * into the arguments so they survive fragment recreation.
     */
    public static InventoryReportsFragment newInstance(String param1, String param2, Bundle extras) {
        InventoryReportsFragment fragment = new InventoryReportsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putBundle(EXTRAS, extras);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here so init, the dialogs and the request handlers can use the hosting activity
        // as their context.
        context = getActivity();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            eType = mParam1;
            mParam2 = getArguments().getString(ARG_PARAM2);
            reportType = mParam2;
            extras = getArguments().getBundle(EXTRAS);
            // The extras bundle must be present: a missing bundle throws here, and a missing
            // ledgerType leaves null, which init then dereferences.
            ledgerType = extras.getString("ledgerType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so onCreateOptionsMenu runs and the search and reset actions appear.
        setHasOptionsMenu(true);
        returnView = inflater.inflate(R.layout.fragment_reports, container, false);
        init();
        return returnView;
    }

    /**
     * Order matters: views are found before resetDates writes into the date fields, the model
     * lists exist before the adapter receives them, hiddenIndexList exists before the adapter and
     * column dialog share it, and columnNames is filled before setSelectedColumnText and
     * ColumnsSelectionAdapter read it.
     */
    private void init(){
        dataSaving = new DataSaving();

        gson = new Gson();

        tvFromDate = (TextView) returnView.findViewById(R.id.tvFromDate);
        tvToDate = (TextView) returnView.findViewById(R.id.tvToDate);
        tvLedgerHeader = (TextView) returnView.findViewById(R.id.tvLedgerHeader);
        tvLedgerName = (TextView) returnView.findViewById(R.id.tvLedgerName);
        rlItems = (RecyclerView) returnView.findViewById(R.id.rlItems);
        tvReportViewType = (TextView) returnView.findViewById(R.id.tvReportViewType);
        tvReportViewTypeHeader = (TextView) returnView.findViewById(R.id.tvReportViewTypeHeader);
        tvSelectedColumns = (TextView) returnView.findViewById(R.id.tvSelectedColumns);

        // Fills both date fields with today's date before any search can read them.
        resetDates();

        // Each list is created once and handed to the adapter by reference; later replies clear
        // and refill these same objects, so reassigning one would leave the adapter showing a
        // stale list.
        itemLedgerReportModelArrayList = new ArrayList<>();
        stockNavigationReportModelArrayList = new ArrayList<>();
        stockValueReportModelArrayList = new ArrayList<>();
        trialBalanceReportModelArrayList = new ArrayList<>();
        accountLedgerReportModelArrayList = new ArrayList<>();
        cashPaymentReportModelArrayList = new ArrayList<>();
        payRecReportModelArrayList = new ArrayList<>();
        partyModelArrayList = new ArrayList<>();
        itemModelArrayList = new ArrayList<>();

        // Case-insensitive, so "ItemLedger" or "itemledger" also enable the item picker.
        if(ledgerType.equalsIgnoreCase("itemLedger")){
            tvLedgerHeader.setText(R.string.choose_item);
            tvLedgerName.setHint(R.string.choose_item);
            tvLedgerHeader.setVisibility(View.VISIBLE);
            tvLedgerName.setVisibility(View.VISIBLE);
            // Preloads items so the picker has names and the first item becomes the default
            // selection.
            fetchItems();
        }
        else if(ledgerType.equalsIgnoreCase("accountLedger")){
            tvLedgerHeader.setText(R.string.choose_party);
            tvLedgerName.setHint(R.string.choose_party);
            tvLedgerHeader.setVisibility(View.VISIBLE);
            tvLedgerName.setVisibility(View.VISIBLE);
            fetchParties();
        }
        else{
            tvLedgerHeader.setVisibility(View.GONE);
            tvLedgerName.setVisibility(View.GONE);
        }

        // Created before the switch because every branch passes it into the adapter constructor.
        hiddenIndexList = new ArrayList<>();

        // eType must match one of these labels; otherwise headerLayout stays 0 and inflating it
        // below fails, and the adapter is never created.
        switch (eType) {
            case "receiveable":
            case "payable":
                headerLayout = R.layout.lv_pay_rec_reports_header;
                footerLayout = R.layout.lv_pay_rec_reports_footer;
                itemLayout = R.layout.lv_pay_rec_report_item;
                // Both payable and receivable share the pay/rec layouts and model list; the
                // adapter receives eType too, so it can tell them apart.
                inventoryReportsItemsAdapter = new InventoryReportsItemsAdapter(context, eType, hiddenIndexList, InventoryReportsFragment.this, headerLayout, footerLayout, itemLayout);
                inventoryReportsItemsAdapter.setPayRecReportModelArrayList(payRecReportModelArrayList);
                break;
            case "stockNavigationReport":
                headerLayout = R.layout.lv_stock_navigation_reports_header;
                footerLayout = R.layout.lv_stock_navigation_reports_footer;
                itemLayout = R.layout.lv_stock_navigation_reports_item;
                inventoryReportsItemsAdapter = new InventoryReportsItemsAdapter(context, eType, hiddenIndexList, InventoryReportsFragment.this, headerLayout, footerLayout, itemLayout);
                inventoryReportsItemsAdapter.setStockNavigationReportModelArrayList(stockNavigationReportModelArrayList);
                // Only the report kinds with selection criteria fill these arrays and show the
                // grouping picker; the others leave them null and keep the picker hidden.
                selectionCriteriaTitleList = new String[]{"Voucher Wise", "Location Wise", "Item Wise", "Date Wise"};
                selectionCriteriaWhatList = new String[]{"voucher", "location", "item", "date"};
                // Position 0 is the default, matching the initial selectedReportViewTypePosition
                // of 0.
                selectedReportViewTypeCriteria = selectionCriteriaTitleList[0];
                tvReportViewType.setText(selectedReportViewTypeCriteria);
                reportViewTypeSelectionAdapter = new ArrayAdapter<>(context, R.layout.lv_report_type_selection_dialog, selectionCriteriaTitleList);
                tvReportViewType.setVisibility(View.VISIBLE);
                tvReportViewTypeHeader.setVisibility(View.VISIBLE);
                break;
            case "dailyVoucherReport":
                headerLayout = R.layout.lv_daily_voucher_reports_header;
                footerLayout = R.layout.lv_daily_voucher_reports_footer;
                itemLayout = R.layout.lv_daily_voucher_reports_item;
                inventoryReportsItemsAdapter = new InventoryReportsItemsAdapter(context, eType, hiddenIndexList, InventoryReportsFragment.this, headerLayout, footerLayout, itemLayout);
                inventoryReportsItemsAdapter.setStockValueReportModelArrayList(stockValueReportModelArrayList);
                break;
            case "stockReport":
                headerLayout = R.layout.lv_stock_reports_header;
                footerLayout = R.layout.lv_stock_reports_footer;
                itemLayout = R.layout.lv_stock_reports_item;
                inventoryReportsItemsAdapter = new InventoryReportsItemsAdapter(context, eType, hiddenIndexList, InventoryReportsFragment.this, headerLayout, footerLayout, itemLayout);
                inventoryReportsItemsAdapter.setStockValueReportModelArrayList(stockValueReportModelArrayList);
                // The stock and stock value branches use the same criteria. In replies for these
                // kinds, grouping follows the DESCRIPTION field rather than getSubTotalFactor.
                selectionCriteriaTitleList = new String[]{"Location Wise", "Item Wise", "Category Wise", "SubCategory Wise", "Brand Wise", "UOM Wise", "Type Wise"};
                selectionCriteriaWhatList = new String[]{"location", "item", "category", "subcategory", "brand", "uom", "type"};
                selectedReportViewTypeCriteria = selectionCriteriaTitleList[0];
                tvReportViewType.setText(selectedReportViewTypeCriteria);
                reportViewTypeSelectionAdapter = new ArrayAdapter<>(context, R.layout.lv_report_type_selection_dialog, selectionCriteriaTitleList);
                tvReportViewType.setVisibility(View.VISIBLE);
                tvReportViewTypeHeader.setVisibility(View.VISIBLE);
                break;
            case "stockValueReport":
                headerLayout = R.layout.lv_stock_value_reports_header;
                footerLayout = R.layout.lv_stock_value_reports_footer;
                itemLayout = R.layout.lv_stock_value_reports_item;
                inventoryReportsItemsAdapter = new InventoryReportsItemsAdapter(context, eType, hiddenIndexList, InventoryReportsFragment.this, headerLayout, footerLayout, itemLayout);
                inventoryReportsItemsAdapter.setStockValueReportModelArrayList(stockValueReportModelArrayList);
                selectionCriteriaTitleList = new String[]{"Location Wise", "Item Wise", "Category Wise", "SubCategory Wise", "Brand Wise", "UOM Wise", "Type Wise"};
                selectionCriteriaWhatList = new String[]{"location", "item", "category", "subcategory", "brand", "uom", "type"};
                selectedReportViewTypeCriteria = selectionCriteriaTitleList[0];
                tvReportViewType.setText(selectedReportViewTypeCriteria);
                reportViewTypeSelectionAdapter = new ArrayAdapter<>(context, R.layout.lv_report_type_selection_dialog, selectionCriteriaTitleList);
                tvReportViewType.setVisibility(View.VISIBLE);
                tvReportViewTypeHeader.setVisibility(View.VISIBLE);
                break;
            case "accountLedgerReport":
                headerLayout = R.layout.lv_account_ledger_reports_header;
                footerLayout = R.layout.lv_account_ledger_reports_footer;
                itemLayout = R.layout.lv_account_ledger_reports_item;
                inventoryReportsItemsAdapter = new InventoryReportsItemsAdapter(context, eType, hiddenIndexList, InventoryReportsFragment.this, headerLayout, footerLayout, itemLayout);
                inventoryReportsItemsAdapter.setAccountLedgerReportModelArrayList(accountLedgerReportModelArrayList);
                break;
            case "crv":
            case "cpv":
            case "expense":
                headerLayout = R.layout.lv_cash_payment_reports_header;
                footerLayout = R.layout.lv_cash_payment_reports_footer;
                itemLayout = R.layout.lv_cash_payment_reports_item;
                inventoryReportsItemsAdapter = new InventoryReportsItemsAdapter(context, eType, hiddenIndexList, InventoryReportsFragment.this, headerLayout, footerLayout, itemLayout);
                inventoryReportsItemsAdapter.setCashPaymentReportModelArrayList(cashPaymentReportModelArrayList);
                // Cash receipt, cash payment and expense share layouts and criteria;
                // handleServerResponse differs only in how expense derives its amount.
                selectionCriteriaTitleList = new String[]{"Date Wise", "Voucher Wise", "Party Wise", "User Wise"};
                selectionCriteriaWhatList = new String[]{"date", "invoice", "party", "user"};
                selectedReportViewTypeCriteria = selectionCriteriaTitleList[0];
                tvReportViewType.setText(selectedReportViewTypeCriteria);
                reportViewTypeSelectionAdapter = new ArrayAdapter<>(context, R.layout.lv_report_type_selection_dialog, selectionCriteriaTitleList);
                tvReportViewType.setVisibility(View.VISIBLE);
                tvReportViewTypeHeader.setVisibility(View.VISIBLE);
                break;
            case "jv":
                headerLayout = R.layout.lv_jv_reports_header;
                footerLayout = R.layout.lv_jv_reports_footer;
                itemLayout = R.layout.lv_jv_reports_item;
                inventoryReportsItemsAdapter = new InventoryReportsItemsAdapter(context, eType, hiddenIndexList, InventoryReportsFragment.this, headerLayout, footerLayout, itemLayout);
                inventoryReportsItemsAdapter.setCashPaymentReportModelArrayList(cashPaymentReportModelArrayList);
                selectionCriteriaTitleList = new String[]{"Date Wise", "Voucher Wise", "Party Wise", "User Wise"};
                selectionCriteriaWhatList = new String[]{"date", "invoice", "party", "user"};
                selectedReportViewTypeCriteria = selectionCriteriaTitleList[0];
                tvReportViewType.setText(selectedReportViewTypeCriteria);
                reportViewTypeSelectionAdapter = new ArrayAdapter<>(context, R.layout.lv_report_type_selection_dialog, selectionCriteriaTitleList);
                tvReportViewType.setVisibility(View.VISIBLE);
                tvReportViewTypeHeader.setVisibility(View.VISIBLE);
                break;
            case "trialBalanceReport":
                headerLayout = R.layout.lv_trial_balance_reports_header;
                footerLayout = R.layout.lv_trial_balance_reports_footer;
                itemLayout = R.layout.lv_trial_balance_reports_item;
                inventoryReportsItemsAdapter = new InventoryReportsItemsAdapter(context, eType, hiddenIndexList, InventoryReportsFragment.this, headerLayout, footerLayout, itemLayout);
                inventoryReportsItemsAdapter.setTrialBalanceReportModelArrayList(trialBalanceReportModelArrayList);
                break;
            case "itemLedgerReport":
                headerLayout = R.layout.lv_item_ledger_reports_header;
                footerLayout = R.layout.lv_item_ledger_reports_footer;
                itemLayout = R.layout.lv_item_ledger_reports_item;
                inventoryReportsItemsAdapter = new InventoryReportsItemsAdapter(context, eType, hiddenIndexList, InventoryReportsFragment.this, headerLayout, footerLayout, itemLayout);
                inventoryReportsItemsAdapter.setItemLedgerReportModelArrayList(itemLedgerReportModelArrayList);
                break;
        }

        // The header is inflated only to read its column titles. Its root must be a ViewGroup
        // whose children are all TextViews, or the casts below throw.
        View viewHeader = LayoutInflater.from(context).inflate(headerLayout, null, false);
        // Column position i here is the same index the adapter and the column dialog use in
        // hiddenIndexList.
        columnNames = new String[((ViewGroup) viewHeader).getChildCount()];
        for(int i = 0; i < ((ViewGroup) viewHeader).getChildCount(); i++)
            columnNames[i] = ((TextView) ((ViewGroup) viewHeader).getChildAt(i)).getText().toString();

        // Nothing is hidden yet, so the summary lists every column.
        setSelectedColumnText();
        columnsSelectionAdapter = new ColumnsSelectionAdapter();

        linearLayoutManager = new LinearLayoutManager(context);
        rlItems.setLayoutManager(linearLayoutManager);
        rlItems.setAdapter(inventoryReportsItemsAdapter);
        // Disabled so the list scrolls with its enclosing scroll container instead of handling
        // nested scroll itself.
        rlItems.setNestedScrollingEnabled(false);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, linearLayoutManager.getOrientation());
        rlItems.addItemDecoration(dividerItemDecoration);

        setListeners();

    }

    /**
     * Column titles in header order; read by setSelectedColumnText and ColumnsSelectionAdapter.
     */
    String[] columnNames;

    /**
     * Resets both dates to today. dateType is switched to 0 and then 1 so that the single static
     * updateDateView writes first the from field and then the to field; it leaves dateType at 1.
     */
    private void resetDates(){
        Calendar cal = Calendar.getInstance();
        // Calendar months are 0-based, so one is added to store them 1-based; showDatePicker's
        // fragment subtracts it again.
        fromDayCount = cal.get(Calendar.DAY_OF_MONTH);
        fromMonthCount = cal.get(Calendar.MONTH) + 1;
        fromYearCount = cal.get(Calendar.YEAR);
        toDayCount = cal.get(Calendar.DAY_OF_MONTH);
        toMonthCount = cal.get(Calendar.MONTH) + 1;
        toYearCount = cal.get(Calendar.YEAR);
        dateType = 0;
        updateDateView(fromYearCount, fromMonthCount, fromDayCount);
        dateType = 1;
        updateDateView(toYearCount, toMonthCount, toDayCount);
    }

    /**
     * Joins the titles of visible columns with ", " and drops the trailing separator. With columns
     * A, B, C and hidden index 1 it builds "A, C, " and shows "A, C"; with all hidden it shows an
     * empty text.
     */
    private void setSelectedColumnText(){
        String str = "";
        for(int i = 0;i < columnNames.length;i++){
            if(!hiddenIndexList.contains(i)) {
                str += columnNames[i] + ", ";
            }
        }
        if(!str.isEmpty()){
            // Removes the last two characters, the final comma and space.
            tvSelectedColumns.setText(str.substring(0, str.length() - 2));
        }
        else{
            tvSelectedColumns.setText("");
        }
    }

    private void setListeners(){
        tvFromDate.setOnClickListener(this);
        tvToDate.setOnClickListener(this);
        tvLedgerName.setOnClickListener(this);
        tvSelectedColumns.setOnClickListener(this);
        tvReportViewType.setOnClickListener(this);
    }

    /**
     * Skips the request with a toast when offline and sends nothing while another request is
     * flagged as running. The reply comes back to handleServerResponse under request code 20.
     */
    private void fetchParties(){
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        if (!IS_REQUEST_IN_PROCESS) {
            RequestParams rp = new RequestParams();
            rp.put("typee", "all");
            rp.put("active", "-1");
            WebRequestHandlerInstance.post("webapi/fetchAll", rp, new LoopJRequestHandler(context, 20, InventoryReportsFragment.this, getString(R.string.fetching_required_information)));
        }
    }

    /**
     * Same guards as fetchParties; the item list reply comes back under request code 21.
     */
    private void fetchItems(){
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        if (!IS_REQUEST_IN_PROCESS) {
            RequestParams rp = new RequestParams();
            WebRequestHandlerInstance.post("webapi/fetchAllItems", rp, new LoopJRequestHandler(context, 21, InventoryReportsFragment.this, getString(R.string.fetching_required_information)));
        }
    }

    /**
     * Shared by every report search; its reply arrives under request code 33, and
     * handleServerResponse picks the parser from eType, so eType must not change while a request
     * is pending.
     */
    private void fetchReport(RequestParams requestParams, String urlStr){
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        if (!IS_REQUEST_IN_PROCESS) {
            WebRequestHandlerInstance.post(urlStr, requestParams, new LoopJRequestHandler(context, 33, InventoryReportsFragment.this, getString(R.string.fetching_report_data)));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
        // Cleared first so menu items added by the activity or other fragments don't sit beside
        // this fragment's search and reset actions.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Hides the soft keyboard before a search or reset runs.
        MainActivity.hideKeyboard(getActivity(), false, null);

        switch (item.getItemId()) {
            case R.id.actionSearch:
                RequestParams rp = new RequestParams();
                String fromDate = tvFromDate.getText().toString();
                String toDate = tvToDate.getText().toString();
                // The from/to check only works when the date text parses with this pattern; dates
                // shown with another separator fail to parse, the exception is printed, and the
                // request goes ahead without the order check.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date dtFromDate = sdf.parse(fromDate);
                    Date dtToDate = sdf.parse(toDate);
                    // A positive compareTo means from is later than to; equal dates pass, so a
                    // single-day range is allowed.
                    if(dtFromDate.compareTo(dtToDate) > 0){
                        showToast("From date can't be after to date", Toast.LENGTH_LONG, Gravity.CENTER);
                        return true;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Dates are sent as the text shown in the date fields, not as the parsed values.
                rp.put("from", fromDate);
                rp.put("to", toDate);
                switch (eType) {
                    case "itemLedgerReport":
                        // The company id comes from saved preferences; it is added before the item
                        // check, but nothing is sent when no item is selected.
                        rp.put("company_id", dataSaving.getPrefValue(context, "company_id"));
                        // selectedItemID stays empty until the item list loads or the user picks
                        // one.
                        if(selectedItemID.equals("")){
                            showToast("Plz select item!", Toast.LENGTH_LONG, Gravity.CENTER);
                            return true;
                        }
                        rp.put("item_id", selectedItemID);
                        fetchReport(rp, "webapi/fetchItemLedgerReport");
                        break;
                    case "stockNavigationReport":
                        // The criteria key at the chosen position; it also decides, through
                        // getSubTotalFactor, how rows are grouped in detailed mode.
                        rp.put("what", selectionCriteriaWhatList[selectedReportViewTypePosition]);
                        rp.put("type", reportType);
                        fetchReport(rp, "webapi/fetchStockNavigationData");
                        break;
                    // No request is sent for this kind, so the list keeps its current rows.
                    case "dailyVoucherReport":
                        break;
                    case "stockReport":
                    case "stockValueReport":
                        // The stock and stock value reports send the same parameters to one
                        // endpoint.
                        rp.put("what", selectionCriteriaWhatList[selectedReportViewTypePosition]);
                        rp.put("srate", "srate1");
                        rp.put("type", "lastpurchase");
                        rp.put("crit", "And m.stid<>0");
                        rp.put("company_id", dataSaving.getPrefValue(context, "company_id"));
                        fetchReport(rp, "webapi/fetchStockReport");
                        break;
                    case "accountLedgerReport":
                        // selectedPartyID is the first loaded party unless one was picked from the
                        // dialog.
                        rp.put("pid", selectedPartyID);
                        fetchReport(rp, "webapi/fetchAccountLedger");
                        break;
                    // Cash receipt and payment share an endpoint; eType is sent along so the
                    // server can tell them apart.
                    case "crv":
                    case "cpv":
                        rp.put("company_id", dataSaving.getPrefValue(context, "company_id"));
                        rp.put("what", selectionCriteriaWhatList[selectedReportViewTypePosition]);
                        rp.put("etype", eType);
                        rp.put("crit", "");
                        fetchReport(rp, "webapi/fetchCashReportData");
                        break;
                    case "jv":
                        rp.put("company_id", dataSaving.getPrefValue(context, "company_id"));
                        rp.put("what", selectionCriteriaWhatList[selectedReportViewTypePosition]);
                        rp.put("etype", eType);
                        rp.put("crit", "");
                        fetchReport(rp, "webapi/fetchJVReportData");
                        break;
                    case "expense":
                        rp.put("company_id", dataSaving.getPrefValue(context, "company_id"));
                        rp.put("what", selectionCriteriaWhatList[selectedReportViewTypePosition]);
                        rp.put("etype", eType);
                        rp.put("crit", "");
                        fetchReport(rp, "webapi/fetchExpenseReportData");
                        break;
                    // Payable and receivable share one endpoint and are told apart by the etype
                    // parameter.
                    case "payable":
                    case "receiveable":
                        rp.put("company_id", dataSaving.getPrefValue(context, "company_id"));
                        rp.put("etype", eType);
                        rp.put("crit", "");
                        rp.put("check", "");
                        rp.put("crit1", "");
                        rp.put("what", "");
                        fetchReport(rp, "webapi/fetchPayRecvReportData");
                        break;
                    case "trialBalanceReport":
                        rp.put("company_id", dataSaving.getPrefValue(context, "company_id"));
                        rp.put("l1", "");
                        rp.put("l2", "");
                        rp.put("l3", "");
                        fetchReport(rp, "webapi/fetchTrialBalance");
                        break;
                }
                break;
            // Puts both dates back to today and reloads the ledger list, which also resets the
            // selected item or party to the first entry.
            case R.id.actionReset:
                resetDates();
                // This switch is case-sensitive, unlike the equalsIgnoreCase checks in init.
                switch (ledgerType){
                    case "itemLedger":
                        fetchItems();
                        break;
                    case "accountLedger":
                        fetchParties();
                        break;
                }
                break;
        }

        // The handled action still returns the superclass result instead of true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void handleServerResponse(int requestCode, JSONArray jsonArray) {
        switch (requestCode){
            case 20:
                // Sized from the reply, so an empty reply gives an empty array and onClick won't
                // open the party picker.
                partiesNames = new String[jsonArray.length()];
                partyModelArrayList.clear();
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        partyModel = new PartyModel();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        partyModel.setPid(jsonObject.getString("pid"));
                        partyModel.setName(jsonObject.getString("name"));
                        partyModelArrayList.add(partyModel);
                        partiesNames[i] = partyModel.getName();
                    }
                    // Picks the first party by default. An empty reply throws here, is caught, and
                    // leaves the previous selection and label as they were.
                    selectedPartyID = partyModelArrayList.get(0).getPid();
                    tvLedgerName.setText(partyModelArrayList.get(0).getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 21:
                // Parallel to itemModelArrayList, index for index.
                itemsNames = new String[jsonArray.length()];
                itemModelArrayList.clear();
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        itemModel = new ItemModel();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        itemModel.setItemId(jsonObject.getString("item_id"));
                        itemModel.setItemDes(jsonObject.getString("item_des"));
                        itemModelArrayList.add(itemModel);
                        itemsNames[i] = itemModel.getItemDes();
                    }
                    // Picks the first item by default. An empty reply throws here, is caught, and
                    // keeps the old selection.
                    selectedItemID = itemModelArrayList.get(0).getItemId();
                    tvLedgerName.setText(itemModelArrayList.get(0).getItemDes());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 33:
                try {
                    // Zeroes the report-wide totals before any branch accumulates into them, so
                    // totals don't carry over from the previous search.
                    totalQty = totalValue = totalQtyOut = totalQtyIn = totalDebit = totalCredit = totalAmount = 0.0;
                    JSONArray firstJsonArray, secondJsonArray;
                    JSONObject jsonObject;
                    int sr;
                    // Key of the current group in detailed mode; each row's key is compared with
                    // it case-insensitively to decide when a new group starts.
                    String factorStr = "";
                    switch (eType){
                        // The reply is an array of two arrays: the first holds one object with the
                        // opening quantity, the second the movement rows.
                        case "itemLedgerReport":
                            try {
                                // Failure here is caught on its own so the movement rows still
                                // load, using whatever openingQty already held.
                                firstJsonArray = jsonArray.getJSONArray(0);
                                jsonObject = (JSONObject) firstJsonArray.get(0);
                                openingQty = jsonObject.getDouble("OPENING_QTY");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try{
                                itemLedgerReportModelArrayList.clear();
                                // A reply with only one inner array throws at getJSONArray(1) and
                                // the list stays empty.
                                if(jsonArray.length() > 0){
                                    secondJsonArray = jsonArray.getJSONArray(1);
                                    for(int i = 0;i < secondJsonArray.length();i++){
                                        itemLedgerReportModel = new ItemLedgerReportModel();
                                        jsonObject = secondJsonArray.getJSONObject(i);
                                        itemLedgerReportModel.setVrnoa(jsonObject.getString("vrnoa"));
                                        itemLedgerReportModel.setEtype(jsonObject.getString("etype"));
                                        itemLedgerReportModel.setDate(jsonObject.getString("date"));
                                        itemLedgerReportModel.setDescription(jsonObject.getString("description"));
                                        itemLedgerReportModel.setRemarks(jsonObject.getString("remarks"));
                                        itemLedgerReportModel.setName(jsonObject.getString("name"));
                                        String strQty = jsonObject.getString("qty");
                                        // A quantity containing a minus sign counts as outgoing.
                                        // The sign is stripped by dropping the first character, so
                                        // "-5" records 5 out and 0.0 in.
                                        if(strQty.contains("-")){
                                            itemLedgerReportModel.setQtyIn("0.0");
                                            itemLedgerReportModel.setQtyOut(strQty.substring(1, strQty.length()));
                                            totalQtyOut += Double.parseDouble(itemLedgerReportModel.getQtyOut());
                                        }
                                        else{
                                            itemLedgerReportModel.setQtyIn(strQty);
                                            itemLedgerReportModel.setQtyOut("0.0");
                                            totalQtyIn += Double.parseDouble(strQty);
                                        }
                                        itemLedgerReportModel.setWeight(jsonObject.getString("weight"));
                                        // Running balance after this row. With an opening of 10
                                        // and rows "3" and "-5", the balances are 13 and then 8.
                                        itemLedgerReportModel.setBalance(String.valueOf(openingQty + totalQtyIn - totalQtyOut));
                                        itemLedgerReportModelArrayList.add(itemLedgerReportModel);
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // The adapter receives the row count and totals separately from the
                            // list it already holds.
                            inventoryReportsItemsAdapter.setTotalItemsCount(itemLedgerReportModelArrayList.size());
                            inventoryReportsItemsAdapter.setTotalQtyIn(totalQtyIn);
                            inventoryReportsItemsAdapter.setTotalQtyOut(totalQtyOut);
                            inventoryReportsItemsAdapter.notifyDataSetChanged();
                            // An empty list after parsing, whether from no rows or a parse
                            // failure, gets the same toast.
                            if(itemLedgerReportModelArrayList.isEmpty()){
                                showToast("No data found!", Toast.LENGTH_LONG, Gravity.CENTER);
                            }
                            break;
                        // The reply is a flat array of movement rows. The built list is: header
                        // (view type 0); in detailed mode a caption (1) before each group; data
                        // rows (2); a subtotal (3) after each group; and a grand total (4).
                        case "stockNavigationReport":
                            try {
                                stockNavigationReportModelArrayList.clear();
                                if(jsonArray.length() > 0){
                                    subTotalQty = sr = 0;
                                    // The header placeholder row goes first whenever the reply has
                                    // any rows.
                                    addEmptyModel(0, "Header");

                                    // The first row's key opens the first group, so the loop below
                                    // finds no change on row 0.
                                    if(reportType.equalsIgnoreCase("detailed")){
                                        try{
                                            factorStr = getSubTotalFactor((JSONObject) jsonArray.get(0));
                                            addEmptyModel(1, factorStr);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                    // Example in voucher-wise detailed mode: rows with VRNOA 7, 7
                                    // and 9 and QTY 2, 3 and 4 build header, caption 7, rows 1 and
                                    // 2, subtotal 5, caption 9, row 3, subtotal 4, grand total,
                                    // with totalQty 9.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        if(reportType.equalsIgnoreCase("detailed")){
                                            String fStr = getSubTotalFactor((JSONObject) jsonArray.get(i));
                                            // On a key change the finished group's subtotal is
                                            // added, the subtotal is zeroed, and a caption for the
                                            // new key starts the next group.
                                            if(!factorStr.equalsIgnoreCase(fStr)){
                                                addSubTotalModel();
                                                subTotalQty = 0;
                                                addEmptyModel(1, fStr);
                                                factorStr = fStr;
                                            }
                                        }
                                        stockNavigationReportModel = new StockNavigationReportModel();
                                        jsonObject = jsonArray.getJSONObject(i);
                                        stockNavigationReportModel.setVRNOA(jsonObject.getString("VRNOA"));
                                        stockNavigationReportModel.setVRDATE(jsonObject.getString("VRDATE"));
                                        stockNavigationReportModel.setUOM(jsonObject.getString("UOM"));
                                        stockNavigationReportModel.setQTY(jsonObject.getString("QTY"));
                                        stockNavigationReportModel.setItemDes(jsonObject.getString("item_des"));
                                        stockNavigationReportModel.setFromDept(jsonObject.getString("from_dept"));
                                        stockNavigationReportModel.setToDept(jsonObject.getString("to_dept"));
                                        // An empty QTY is shown as is and left out of the totals;
                                        // any other non-numeric text throws and ends parsing for
                                        // the rest of the reply.
                                        if(!stockNavigationReportModel.getQTY().isEmpty()){
                                            double qty = Double.parseDouble(stockNavigationReportModel.getQTY());
                                            totalQty += qty;
                                            subTotalQty += qty;
                                        }
                                        stockNavigationReportModel.setViewType(2);
                                        // Serial numbers count data rows only and start from 1;
                                        // caption and subtotal rows get none.
                                        stockNavigationReportModel.setSr(String.valueOf(++sr));
                                        stockNavigationReportModelArrayList.add(stockNavigationReportModel);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Runs even when the loop above failed part-way, so whatever rows
                                // were built still get a closing subtotal and grand total.
                                if(jsonArray.length() > 0){
                                    if(reportType.equalsIgnoreCase("detailed")){
                                        try{
                                            // Closes the last group, whose subtotal was never
                                            // added by a key change.
                                            addSubTotalModel();
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                    subTotalQty = 0;
                                    // The grand total row's own text is just the label; the
                                    // numbers reach the adapter through setTotalQty.
                                    addEmptyModel(4, getString(R.string.grand_total));
                                }

                                // The count includes header, caption, subtotal and grand total
                                // rows, not only data rows.
                                inventoryReportsItemsAdapter.setTotalItemsCount(stockNavigationReportModelArrayList.size());
                                inventoryReportsItemsAdapter.setTotalQty(totalQty);
                                inventoryReportsItemsAdapter.notifyDataSetChanged();
                                if(stockNavigationReportModelArrayList.isEmpty()){
                                    showToast("No data found!", Toast.LENGTH_LONG, Gravity.CENTER);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case "dailyVoucherReport":
                            break;
                        // Same row structure as the stock movement report, but groups follow the
                        // DESCRIPTION field and both quantity and value are totalled.
                        case "stockReport":
                        case "stockValueReport":
                            try {
                                stockValueReportModelArrayList.clear();
                                sr = 0;
                                if(jsonArray.length() > 0){
                                    subTotalValue = subTotalQty = 0;
                                    addEmptyModel(0, "Header");

                                    if(reportType.equalsIgnoreCase("detailed")){
                                        try{
                                            // Grouping here reads DESCRIPTION directly and ignores
                                            // the chosen criteria, which only reach the server as
                                            // the what parameter.
                                            factorStr = ((JSONObject) jsonArray.get(0)).getString("DESCRIPTION");
                                            addEmptyModel(1, factorStr);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        if(reportType.equalsIgnoreCase("detailed")){
                                            String fStr = ((JSONObject) jsonArray.get(i)).getString("DESCRIPTION");
                                            if(!factorStr.equalsIgnoreCase(fStr)){
                                                addSubTotalModel();
                                                subTotalValue = subTotalQty = 0;
                                                addEmptyModel(1, fStr);
                                                factorStr = fStr;
                                            }
                                        }
                                        stockValueReportModel = new StockValueReportModel();
                                        jsonObject = jsonArray.getJSONObject(i);
                                        stockValueReportModel.setDESCRIPTION(jsonObject.getString("DESCRIPTION"));
                                        stockValueReportModel.setNAME(jsonObject.getString("NAME"));
                                        stockValueReportModel.setItemId(jsonObject.getString("item_id"));
                                        stockValueReportModel.setUom(jsonObject.getString("uom"));
                                        stockValueReportModel.setQty(jsonObject.getString("qty"));
                                        // Empty quantity or value strings are skipped in the
                                        // totals; they are not treated as zero and written into
                                        // the row.
                                        if(!stockValueReportModel.getQty().isEmpty()){
                                            double qty = Double.parseDouble(stockValueReportModel.getQty());
                                            totalQty += qty;
                                            subTotalQty += qty;
                                        }
                                        stockValueReportModel.setCost(jsonObject.getString("cost"));
                                        stockValueReportModel.setValue(jsonObject.getString("value"));
                                        if(!stockValueReportModel.getValue().isEmpty()){
                                            double value = Double.parseDouble(stockValueReportModel.getValue());
                                            totalValue += value;
                                            subTotalValue += value;
                                        }
                                        stockValueReportModel.setViewType(2);
                                        stockValueReportModel.setSr(String.valueOf(++sr));
                                        stockValueReportModelArrayList.add(stockValueReportModel);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if(jsonArray.length() > 0){
                                    if(reportType.equalsIgnoreCase("detailed")){
                                        try{
                                            addSubTotalModel();
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                    subTotalQty = 0;
                                    addEmptyModel(4, getString(R.string.grand_total));
                                }

                                inventoryReportsItemsAdapter.setTotalItemsCount(stockValueReportModelArrayList.size());
                                inventoryReportsItemsAdapter.setTotalQty(totalQty);
                                inventoryReportsItemsAdapter.setTotalValue(totalValue);
                                inventoryReportsItemsAdapter.notifyDataSetChanged();
                                if(stockValueReportModelArrayList.isEmpty()){
                                    showToast("No data found!", Toast.LENGTH_LONG, Gravity.CENTER);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case "accountLedgerReport":
                            // Same two-array shape as the item ledger: opening balance first, then
                            // ledger rows.
                            try {
                                firstJsonArray = jsonArray.getJSONArray(0);
                                jsonObject = (JSONObject) firstJsonArray.get(0);
                                openingBalance = jsonObject.getDouble("OPENING_BALANCE");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try{
                                accountLedgerReportModelArrayList.clear();

                                if(jsonArray.length() > 0){
                                    secondJsonArray = jsonArray.getJSONArray(1);
                                    for(int i = 0;i < secondJsonArray.length();i++){
                                        accountLedgerReportModel = new AccountLedgerReportModel();
                                        jsonObject = secondJsonArray.getJSONObject(i);
                                        accountLedgerReportModel.setCTR(jsonObject.getString("CTR"));
                                        accountLedgerReportModel.setPledid(jsonObject.getString("pledid"));
                                        accountLedgerReportModel.setPARTYID(jsonObject.getString("PARTY_ID"));
                                        accountLedgerReportModel.setVRDATE(jsonObject.getString("VRDATE"));
                                        accountLedgerReportModel.setVRNOA(jsonObject.getString("VRNOA"));
                                        accountLedgerReportModel.setETYPE(jsonObject.getString("ETYPE"));
                                        accountLedgerReportModel.setDESCRIPTION(jsonObject.getString("DESCRIPTION"));
                                        accountLedgerReportModel.setDEBIT(jsonObject.getString("DEBIT"));
                                        accountLedgerReportModel.setCREDIT(jsonObject.getString("CREDIT"));
                                        accountLedgerReportModel.setRTotal(jsonObject.getString("RTotal"));

                                        // DEBIT and CREDIT must be numeric text; an empty or
                                        // non-numeric value throws and stops the loop, leaving the
                                        // rows parsed so far.
                                        double debitAmount = Double.parseDouble(accountLedgerReportModel.getDEBIT());
                                        double creditAmount = Double.parseDouble(accountLedgerReportModel.getCREDIT());
                                        // A row with any positive debit is marked Dr; zero or
                                        // negative debit is marked Cr, whatever its credit.
                                        if(debitAmount > 0){
                                            accountLedgerReportModel.setDc("Dr");
                                        }
                                        else{
                                            accountLedgerReportModel.setDc("Cr");
                                        }

                                        totalDebit += debitAmount;
                                        totalCredit += creditAmount;

                                        accountLedgerReportModelArrayList.add(accountLedgerReportModel);
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            inventoryReportsItemsAdapter.setTotalItemsCount(accountLedgerReportModelArrayList.size());
                            inventoryReportsItemsAdapter.setTotalDebit(totalDebit);
                            inventoryReportsItemsAdapter.setTotalCredit(totalCredit);
                            inventoryReportsItemsAdapter.notifyDataSetChanged();
                            if(accountLedgerReportModelArrayList.isEmpty()){
                                showToast("No data found!", Toast.LENGTH_LONG, Gravity.CENTER);
                            }
                            break;
                        // Same grouping structure as the stock reports, keyed by
                        // getSubTotalFactor, with one amount totalled per row.
                        case "crv":
                        case "expense":
                        case "cpv":
                            try {
                                cashPaymentReportModelArrayList.clear();
                                sr = 0;
                                if(jsonArray.length() > 0){
                                    subTotalAmount = 0;
                                    addEmptyModel(0, "Header");
                                    if(reportType.equalsIgnoreCase("detailed")){
                                        try {
                                            jsonObject = (JSONObject) jsonArray.get(0);
                                            factorStr = getSubTotalFactor(jsonObject);
                                            addEmptyModel(1, factorStr);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    for(int i = 0;i < jsonArray.length();i++){
                                        if(reportType.equalsIgnoreCase("detailed")){
                                            String fStr = getSubTotalFactor((JSONObject) jsonArray.get(i));
                                            if(!factorStr.equalsIgnoreCase(fStr)){
                                                addSubTotalModel();
                                                subTotalAmount = 0;
                                                addEmptyModel(1, fStr);
                                                factorStr = fStr;
                                            }
                                        }

                                        cashPaymentReportModel = new CashPaymentReportModel();
                                        jsonObject = jsonArray.getJSONObject(i);
                                        cashPaymentReportModel.setETYPE(jsonObject.getString("ETYPE"));
                                        cashPaymentReportModel.setVRNOA(jsonObject.getString("VRNOA"));
                                        cashPaymentReportModel.setPARTY(jsonObject.getString("PARTY"));
                                        cashPaymentReportModel.setREMARKS(jsonObject.getString("REMARKS"));
                                        cashPaymentReportModel.setDATE(jsonObject.getString("DATE"));
                                        cashPaymentReportModel.setUname(jsonObject.getString("uname"));
                                        cashPaymentReportModel.setCompanyName(jsonObject.getString("company_name"));
                                        // Expense rows have no AMOUNT field; the amount is the
                                        // credit when the debit is empty or zero, otherwise the
                                        // debit. For DEBIT "0" and CREDIT "250" the amount is
                                        // "250".
                                        if(eType.equalsIgnoreCase("expense")){
                                            cashPaymentReportModel.setDEBIT(jsonObject.getString("DEBIT"));
                                            cashPaymentReportModel.setCREDIT(jsonObject.getString("CREDIT"));
                                            double debit;
                                            if(cashPaymentReportModel.getDEBIT().isEmpty()){
                                                debit = 0.0;
                                            }
                                            else{
                                                debit = Double.parseDouble(cashPaymentReportModel.getDEBIT());
                                            }
                                            if(debit == 0.0){
                                                cashPaymentReportModel.setAMOUNT(cashPaymentReportModel.getCREDIT());
                                            }
                                            else{
                                                cashPaymentReportModel.setAMOUNT(cashPaymentReportModel.getDEBIT());
                                            }
                                        }
                                        else{
                                            cashPaymentReportModel.setAMOUNT(jsonObject.getString("AMOUNT"));
                                        }
                                        // An empty amount is kept on the row but left out of the
                                        // totals.
                                        if(!cashPaymentReportModel.getAMOUNT().isEmpty()){
                                            double amount = Double.parseDouble(cashPaymentReportModel.getAMOUNT());
                                            totalAmount += amount;
                                            subTotalAmount += amount;
                                        }
                                        cashPaymentReportModel.setViewType(2);
                                        cashPaymentReportModel.setSr(String.valueOf(++sr));
                                        cashPaymentReportModelArrayList.add(cashPaymentReportModel);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                if(jsonArray.length() > 0){
                                    if(reportType.equalsIgnoreCase("detailed")){
                                        try{
                                            addSubTotalModel();
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                    subTotalAmount = 0;
                                    addEmptyModel(4, getString(R.string.grand_total));
                                }

                                inventoryReportsItemsAdapter.setTotalItemsCount(cashPaymentReportModelArrayList.size());
                                inventoryReportsItemsAdapter.setTotalAmount(totalAmount);
                                inventoryReportsItemsAdapter.notifyDataSetChanged();
                                if(cashPaymentReportModelArrayList.isEmpty()){
                                    showToast("No data found!", Toast.LENGTH_LONG, Gravity.CENTER);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // Journal rows total debit and credit separately, both report-wide and per
                        // group, instead of a single amount.
                        case "jv":
                            try {
                                cashPaymentReportModelArrayList.clear();
                                sr = 0;
                                if(jsonArray.length() > 0){
                                    subTotalCredit = subTotalDebit = 0;
                                    addEmptyModel(0, "Header");
                                    if(reportType.equalsIgnoreCase("detailed")){
                                        try {
                                            jsonObject = (JSONObject) jsonArray.get(0);
                                            factorStr = getSubTotalFactor(jsonObject);
                                            addEmptyModel(1, factorStr);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    for(int i = 0;i < jsonArray.length();i++){
                                        if(reportType.equalsIgnoreCase("detailed")){
                                            String fStr = getSubTotalFactor((JSONObject) jsonArray.get(i));
                                            if(!factorStr.equalsIgnoreCase(fStr)){
                                                addSubTotalModel();
                                                subTotalCredit = subTotalDebit = 0;
                                                addEmptyModel(1, fStr);
                                                factorStr = fStr;
                                            }
                                        }

                                        cashPaymentReportModel = new CashPaymentReportModel();
                                        jsonObject = jsonArray.getJSONObject(i);
                                        cashPaymentReportModel.setETYPE(jsonObject.getString("ETYPE"));
                                        cashPaymentReportModel.setVRNOA(jsonObject.getString("VRNOA"));
                                        cashPaymentReportModel.setPARTY(jsonObject.getString("PARTY"));
                                        cashPaymentReportModel.setREMARKS(jsonObject.getString("REMARKS"));
                                        cashPaymentReportModel.setDATE(jsonObject.getString("DATE"));
                                        cashPaymentReportModel.setUname(jsonObject.getString("uname"));
                                        cashPaymentReportModel.setCompanyName(jsonObject.getString("company_name"));
                                        // Empty debit or credit strings are skipped in the totals;
                                        // non-numeric text throws and ends parsing.
                                        cashPaymentReportModel.setDEBIT(jsonObject.getString("DEBIT"));
                                        if(!cashPaymentReportModel.getDEBIT().isEmpty()){
                                            double debit = Double.parseDouble(cashPaymentReportModel.getDEBIT());
                                            totalDebit += debit;
                                            subTotalDebit += debit;
                                        }
                                        cashPaymentReportModel.setCREDIT(jsonObject.getString("CREDIT"));
                                        if(!cashPaymentReportModel.getCREDIT().isEmpty()){
                                            double credit = Double.parseDouble(cashPaymentReportModel.getCREDIT());
                                            totalCredit += credit;
                                            subTotalCredit += credit;
                                        }
                                        cashPaymentReportModel.setViewType(2);
                                        cashPaymentReportModel.setSr(String.valueOf(++sr));
                                        cashPaymentReportModelArrayList.add(cashPaymentReportModel);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                if(jsonArray.length() > 0){
                                    if(reportType.equalsIgnoreCase("detailed")){
                                        try{
                                            addSubTotalModel();
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                    subTotalCredit = subTotalDebit = 0;
                                    addEmptyModel(4, getString(R.string.grand_total));
                                }

                                inventoryReportsItemsAdapter.setTotalItemsCount(cashPaymentReportModelArrayList.size());
                                inventoryReportsItemsAdapter.setTotalDebit(totalDebit);
                                inventoryReportsItemsAdapter.setTotalCredit(totalCredit);
                                inventoryReportsItemsAdapter.notifyDataSetChanged();
                                if(cashPaymentReportModelArrayList.isEmpty()){
                                    showToast("No data found!", Toast.LENGTH_LONG, Gravity.CENTER);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // Flattens a rows-per-account reply into a tree of up to three summary
                        // levels plus account rows, with no header, caption or grand-total rows.
                        case "trialBalanceReport":
                            try {
                                trialBalanceReportModelArrayList.clear();
                                if(jsonArray.length() > 0){
                                    for(int j = 0;j < jsonArray.length();j++){
                                        jsonObject = jsonArray.getJSONObject(j);
                                        // The first row opens every level. Because this is true on
                                        // row 0, the short-circuit below never reads row j - 1
                                        // there.
                                        boolean levelChanged = j == 0;
                                        for(int i = 0;i < 4;i++){
                                            // Once a higher level differs from the previous row,
                                            // every lower level is emitted too, and level 3, the
                                            // account itself, is emitted for each row. Example:
                                            // rows with levels A/B/C then A/B/D give four models
                                            // for the first row and two (levels 2 and 3) for the
                                            // second.
                                            levelChanged = levelChanged || i == 3 || !jsonObject.getString("L" + (i + 1)).equals(jsonArray.getJSONObject(j - 1).getString("L" + (i + 1)));
                                            if(levelChanged)
                                            trialBalanceReportModelArrayList.add(createTrialBalanceLevel(i, jsonObject));
                                        }
                                    }

                                    // Report totals come from the totalDeb and totalCred fields of
                                    // the last model built, which createTrialBalanceLevel stores
                                    // in the shared field.
                                    totalDebit = Double.parseDouble(trialBalanceReportModel.getTotalDeb());
                                    totalCredit = Double.parseDouble(trialBalanceReportModel.getTotalCred());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                inventoryReportsItemsAdapter.setTotalItemsCount(trialBalanceReportModelArrayList.size());
                                inventoryReportsItemsAdapter.setTotalDebit(totalDebit);
                                inventoryReportsItemsAdapter.setTotalCredit(totalCredit);
                                inventoryReportsItemsAdapter.notifyDataSetChanged();
                                if (trialBalanceReportModelArrayList.isEmpty()) {
                                    showToast("No data found!", Toast.LENGTH_LONG, Gravity.CENTER);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // Only the BALANCE column is totalled; blank contact fields are replaced
                        // with N/A for display.
                        case "payable":
                        case "receiveable":
                            try {
                                payRecReportModelArrayList.clear();
                                if(jsonArray.length() > 0 ){
                                    for (int i = 0;i< jsonArray.length(); i++) {
                                        payRecReportModel = new PayRecReportModel();
                                        jsonObject = jsonArray.getJSONObject(i);
                                        // An empty balance is kept but not totalled; non-numeric
                                        // text throws and ends parsing.
                                        payRecReportModel.setBALANCE(jsonObject.getString("BALANCE"));
                                        if(!payRecReportModel.getBALANCE().isEmpty()){
                                            totalAmount += Double.parseDouble(payRecReportModel.getBALANCE());
                                        }
                                        payRecReportModel.setACCOUNTNAME(jsonObject.getString("ACCOUNT_NAME"));
                                        payRecReportModel.setMOBILE(jsonObject.getString("MOBILE"));
                                        if(payRecReportModel.getMOBILE().isEmpty()){
                                            payRecReportModel.setMOBILE("N/A");
                                        }
                                        payRecReportModel.setPHONEOFF(jsonObject.getString("PHONE_OFF"));
                                        if(payRecReportModel.getPHONEOFF().isEmpty()){
                                            payRecReportModel.setPHONEOFF("N/A");
                                        }
                                        payRecReportModel.setADDRESS(jsonObject.getString("ADDRESS"));
                                        if(payRecReportModel.getADDRESS().isEmpty()){
                                            payRecReportModel.setADDRESS("N/A");
                                        }
                                        payRecReportModel.setEMAIL(jsonObject.getString("EMAIL"));
                                        if(payRecReportModel.getEMAIL().isEmpty()) {
                                            payRecReportModel.setEMAIL("N/A");
                                        }
                                        payRecReportModelArrayList.add(payRecReportModel);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try{
                                inventoryReportsItemsAdapter.setTotalItemsCount(payRecReportModelArrayList.size());
                                inventoryReportsItemsAdapter.setTotalAmount(totalAmount);
                                inventoryReportsItemsAdapter.notifyDataSetChanged();
                                if(payRecReportModelArrayList.isEmpty()){
                                    showToast("No data found!", Toast.LENGTH_LONG, Gravity.CENTER);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            break;
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * Returns the group key of one reply row for the chosen criteria; detailed mode starts a new
     * group whenever consecutive keys differ, ignoring case. A missing field or a criterion with
     * no case here gives "" or what was read so far, so the rows merge into fewer groups.
     */
    private String getSubTotalFactor(JSONObject jsonObject){
        String str = "";
        try{
            switch (selectionCriteriaWhatList[selectedReportViewTypePosition]){
                case "voucher":
                    str = jsonObject.getString("VRNOA");
                    break;
                case "date":
                    if(eType.equalsIgnoreCase("stockNavigationReport")){
                        str = jsonObject.getString("VRDATE");
                    }
                    else{
                        str = jsonObject.getString("DATE");
                    }
                    // Keeps the first ten characters so rows whose date text differs only after
                    // that point share a group. A shorter value throws, is caught, and the full
                    // value is used as the key.
                    str = str.substring(0, 10);
                    break;
                case "item":
                    str = jsonObject.getString("item_des");
                    break;
                case "location":
                    str = jsonObject.getString("from_dept");
                    break;
                case "invoice":
                    // Voucher number and type together, so equal numbers of different voucher
                    // types form separate groups.
                    str = jsonObject.getString("VRNOA") + "-" + jsonObject.getString("ETYPE");
                    break;
                case "user":
                    str = jsonObject.getString("uname");
                    break;
                case "party":
                    str = jsonObject.getString("PARTY");
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Closes the current group with a row of view type 3 built from the running subtotals. For
     * report kinds not listed, nothing is added.
     */
    private void addSubTotalModel(){
        switch (eType){
            case "crv":
            case "cpv":
            case "jv":
            case "expense":
                cashPaymentReportModel = new CashPaymentReportModel();
                cashPaymentReportModel.setViewType(3);
                cashPaymentReportModel.setPARTY("Sub Total");
                // Journal subtotals carry both debit and credit; the other voucher kinds carry a
                // single amount.
                if(eType.equalsIgnoreCase("jv")){
                    cashPaymentReportModel.setDEBIT(String.valueOf(subTotalDebit));
                    cashPaymentReportModel.setCREDIT(String.valueOf(subTotalCredit));
                }
                else{
                    cashPaymentReportModel.setAMOUNT(String.valueOf(subTotalAmount));
                }
                cashPaymentReportModelArrayList.add(cashPaymentReportModel);
                break;
            case "stockReport":
            case "stockValueReport":
                stockValueReportModel = new StockValueReportModel();
                stockValueReportModel.setViewType(3);
                stockValueReportModel.setDESCRIPTION("Sub Total");
                stockValueReportModel.setQty(String.valueOf(subTotalQty));
                stockValueReportModel.setValue(String.valueOf(subTotalValue));
                stockValueReportModelArrayList.add(stockValueReportModel);
                break;
            case "stockNavigationReport":
                stockNavigationReportModel = new StockNavigationReportModel();
                stockNavigationReportModel.setViewType(3);
                stockNavigationReportModel.setItemDes("Sub Total");
                stockNavigationReportModel.setQTY(String.valueOf(subTotalQty));
                stockNavigationReportModelArrayList.add(stockNavigationReportModel);
                break;
        }
    }

    /**
     * Adds a placeholder row with only a view type and one text: 0 for the header, 1 for a group
     * caption, 4 for the grand total. The text goes into the field each model's layout shows
     * first: party, description or item.
     */
    private void addEmptyModel(int viewType, String str){
        switch (eType){
            case "crv":
            case "cpv":
            case "jv":
            case "expense":
                cashPaymentReportModel = new CashPaymentReportModel();
                cashPaymentReportModel.setViewType(viewType);
                cashPaymentReportModel.setPARTY(str);
                cashPaymentReportModelArrayList.add(cashPaymentReportModel);
                break;
            case "stockReport":
            case "stockValueReport":
                stockValueReportModel = new StockValueReportModel();
                stockValueReportModel.setViewType(viewType);
                stockValueReportModel.setDESCRIPTION(str);
                stockValueReportModelArrayList.add(stockValueReportModel);
                break;
            case "stockNavigationReport":
                stockNavigationReportModel = new StockNavigationReportModel();
                stockNavigationReportModel.setViewType(viewType);
                stockNavigationReportModel.setItemDes(str);
                stockNavigationReportModelArrayList.add(stockNavigationReportModel);
                break;
        }
    }

    /**
     * Builds one trial balance row for a level: levels 0 to 2 show the summary id, name and sums
     * for L1, L2 or L3, and level 3 shows the account's own id, name and amounts. It stores the
     * model in the shared field that the caller reads after the loop. On a missing field the
     * exception is printed and the partly filled model is returned.
     */
    private TrialBalanceReportModel createTrialBalanceLevel(int levelNo, JSONObject jsonObject){
        try{
            trialBalanceReportModel = new TrialBalanceReportModel();
            trialBalanceReportModel.setCTR(jsonObject.getString("CTR"));
            trialBalanceReportModel.setPARTYID(jsonObject.getString("PARTY_ID"));
            trialBalanceReportModel.setDEBIT(jsonObject.getString("DEBIT"));
            trialBalanceReportModel.setCREDIT(jsonObject.getString("CREDIT"));
            trialBalanceReportModel.setL1(jsonObject.getString("L1"));
            trialBalanceReportModel.setL1NAME(jsonObject.getString("L1NAME"));
            trialBalanceReportModel.setL2(jsonObject.getString("L2"));
            trialBalanceReportModel.setL2NAME(jsonObject.getString("L2NAME"));
            trialBalanceReportModel.setL3(jsonObject.getString("L3"));
            trialBalanceReportModel.setL3NAME(jsonObject.getString("L3NAME"));
            trialBalanceReportModel.setL1DebSUM(jsonObject.getString("L1DebSUM"));
            trialBalanceReportModel.setL1CredSUM(jsonObject.getString("L1CredSUM"));
            trialBalanceReportModel.setL2DebSUM(jsonObject.getString("L2DebSUM"));
            trialBalanceReportModel.setL2CredSUM(jsonObject.getString("L2CredSUM"));
            trialBalanceReportModel.setL3DebSUM(jsonObject.getString("L3DebSUM"));
            trialBalanceReportModel.setL3CredSUM(jsonObject.getString("L3CredSUM"));
            trialBalanceReportModel.setTotalCred(jsonObject.getString("totalCred"));
            trialBalanceReportModel.setTotalDeb(jsonObject.getString("totalDeb"));
            // Ids combine the level codes with hyphens, so level 2 for L1=1, L2=4 and L3=2 shows
            // "1-4-2".
            switch (levelNo){
                case 0:
                    trialBalanceReportModel.setACCOUNTID(trialBalanceReportModel.getL1());
                    trialBalanceReportModel.setPARTYNAME(trialBalanceReportModel.getL1NAME());
                    trialBalanceReportModel.setDEBIT(trialBalanceReportModel.getL1DebSUM());
                    trialBalanceReportModel.setCREDIT(trialBalanceReportModel.getL1CredSUM());
                    break;
                case 1:
                    trialBalanceReportModel.setACCOUNTID(trialBalanceReportModel.getL1() + "-" + trialBalanceReportModel.getL2());
                    trialBalanceReportModel.setPARTYNAME(trialBalanceReportModel.getL2NAME());
                    trialBalanceReportModel.setDEBIT(trialBalanceReportModel.getL2DebSUM());
                    trialBalanceReportModel.setCREDIT(trialBalanceReportModel.getL2CredSUM());
                    break;
                case 2:
                    trialBalanceReportModel.setACCOUNTID(trialBalanceReportModel.getL1() + "-" + trialBalanceReportModel.getL2() + "-" + trialBalanceReportModel.getL3());
                    trialBalanceReportModel.setPARTYNAME(trialBalanceReportModel.getL3NAME());
                    trialBalanceReportModel.setDEBIT(trialBalanceReportModel.getL3DebSUM());
                    trialBalanceReportModel.setCREDIT(trialBalanceReportModel.getL3CredSUM());
                    break;
                // Level 3 keeps the DEBIT and CREDIT read from the row instead of a level sum.
                case 3:
                    trialBalanceReportModel.setACCOUNTID(jsonObject.getString("ACCOUNT_ID"));
                    trialBalanceReportModel.setPARTYNAME(jsonObject.getString("PARTY_NAME"));
                    break;
            }
            // A JSON null read as text, or an empty value, becomes 0.0, so later parsing of the
            // amounts gets a number.
            if(trialBalanceReportModel.getDEBIT().equals("null") || trialBalanceReportModel.getDEBIT().isEmpty()){
                trialBalanceReportModel.setDEBIT("0.0");
            }
            if(trialBalanceReportModel.getCREDIT().equals("null") || trialBalanceReportModel.getCREDIT().isEmpty()){
                trialBalanceReportModel.setCREDIT("0.0");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return trialBalanceReportModel;
    }

    /**
     * Forwards to the host activity's listener only while attached; mListener is null after
     * onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * The host activity must implement OnFragmentInteractionListener; attaching to any other
     * context throws.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Sets dateType before opening the picker, since the picker and updateDateView use it to know
     * which date field they edit.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvToDate:
                dateType = 1;
                showDatePicker();
                break;
            case R.id.tvFromDate:
                dateType = 0;
                showDatePicker();
                break;
            case R.id.tvLedgerName:
                // Item names if the ledger is for items, otherwise party names. The dialog opens
                // only once the matching list has loaded with at least one entry.
                if(ledgerType.equalsIgnoreCase("itemLedger")){
                    if(itemsNames != null && itemsNames.length > 0){
                        showSelectionDialog(tvLedgerName, R.string.search_items, itemsNames);
                    }
                }
                else{
                    if(partiesNames != null && partiesNames.length > 0){
                        showSelectionDialog(tvLedgerName, R.string.search_parties, partiesNames);
                    }
                }
                break;
            case R.id.tvReportViewType:
                showReportTypeSelectionDialog();
                break;
            case R.id.tvSelectedColumns:
                showColumnSelectionDialog(columnsSelectionAdapter);
                break;

        }
    }

    /**
     * Not cancelable, so the dialog closes only by choosing a row; the choice takes effect at the
     * next search, not immediately.
     */
    private void showReportTypeSelectionDialog(){
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.report_view_type_selection_dialog);
        ListView lvViewTypes = (ListView) dialog.findViewById(R.id.lvViewTypes);

        lvViewTypes.setAdapter(reportViewTypeSelectionAdapter);
        lvViewTypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Title and index are updated together so the shown title and the what key sent by
                // the next search stay in step.
                selectedReportViewTypeCriteria = selectionCriteriaTitleList[position];
                selectedReportViewTypePosition = position;
                tvReportViewType.setText(selectedReportViewTypeCriteria);
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Toggles columns in hiddenIndexList as rows are tapped; the report list is refreshed only
     * when Done is pressed, and the dialog can't be dismissed any other way.
     */
    private void showColumnSelectionDialog(ColumnsSelectionAdapter columnsSelectionAdapter){
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.columns_selection_dialog);
        ListView lvColumns = (ListView) dialog.findViewById(R.id.lvColumns);
        Button btnDone = (Button) dialog.findViewById(R.id.btnDone);

        lvColumns.setAdapter(columnsSelectionAdapter);

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The report adapter shares hiddenIndexList, so this refresh is what hides or
                // shows the toggled columns.
                inventoryReportsItemsAdapter.notifyDataSetChanged();
                setSelectedColumnText();
            }
        });

        lvColumns.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int columnPosition, long id) {
                if(hiddenIndexList.contains(columnPosition)){
                    // Cast to Integer so List.remove(Object) removes the value rather than the
                    // element at that index.
                    hiddenIndexList.remove((Integer) columnPosition);
                }
                else{
                    hiddenIndexList.add(columnPosition);
                }
                columnsSelectionAdapter.notifyDataSetChanged();
            }
        });

        dialog.show();
    }

    /**
     * Searchable picker for items or parties, chosen by the string resource id passed as reqId.
     * The name list and a filtered copy of the model list are narrowed by the same typed text, and
     * the tapped position is read from that model copy.
     */
    private void showSelectionDialog(TextView txtView, int reqId, String[] values){
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.selection_dialog);
        EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        ListView lvSearch = (ListView) dialog.findViewById(R.id.lvSearch);

        etSearch.setHint(reqId);

        final TextView txtVw = txtView;
        final String[] arr = values;
        final int requestId = reqId;
        // A separate ArrayList built from the name array feeds the adapter.
        final SelectionDialogListAdapter adapter = new SelectionDialogListAdapter(context, new ArrayList<>(Arrays.asList(arr)));
        lvSearch.setAdapter(adapter);
        // Filtering with an empty string before any typing starts the adapter from its unfiltered
        // state.
        adapter.getFilter().filter("");

        // The Gson round-trip gives a separate list in the same order as the names, so a tap
        // before any typing maps position i to model i.
        switch (reqId){
            case R.string.search_items:
                String jsonStr = gson.toJson(itemModelArrayList);
                Type type = new TypeToken<ArrayList<ItemModel>>(){}.getType();
                filteredItemModelArrayList = gson.fromJson(jsonStr, type);
                break;
            case R.string.search_parties:
                jsonStr = gson.toJson(partyModelArrayList);
                type = new TypeToken<ArrayList<PartyModel>>(){}.getType();
                filteredPartyModelArrayList = gson.fromJson(jsonStr, type);
                break;
        }

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                switch (requestId){
                    case R.string.search_items:
                        filteredItemModelArrayList = new ArrayList<>();
                        for(int i = 0;i < itemModelArrayList.size();i++){
                            itemModel = itemModelArrayList.get(i);
                            if(itemModel.getItemDes().toLowerCase().contains(s.toString().toLowerCase())){
                                filteredItemModelArrayList.add(itemModel);
                            }
                        }
                        break;
                    case R.string.search_parties:
                        filteredPartyModelArrayList = new ArrayList<>();
                        for(int i = 0;i < partyModelArrayList.size();i++){
                            partyModel = partyModelArrayList.get(i);
                            if(partyModel.getName().toLowerCase().contains(s.toString().toLowerCase())){
                                filteredPartyModelArrayList.add(partyModel);
                            }
                        }
                        break;
                }
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Shows the name from the unfiltered array first; the cases below replace it with
                // the name of the filtered model at that position.
                txtVw.setText(arr[position]);
                switch (requestId){
                    case R.id.tvItems:
                    case R.string.search_items:
                        // Uses the filtered list so that, after typing, the tapped row maps to the
                        // model actually shown there.
                        selectedItemModel = filteredItemModelArrayList.get(position);
                        txtVw.setText(selectedItemModel.getItemDes());
                        selectedItemID = selectedItemModel.getItemId();
                        break;
                    case R.string.search_parties:
                        selectedPartyModel = filteredPartyModelArrayList.get(position);
                        txtVw.setText(selectedPartyModel.getName());
                        selectedPartyID = selectedPartyModel.getPid();
                        break;
                }
            }
        });

        dialog.show();

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Static so the static DatePickerFragment and updateDateView can reach them without an
     * instance; they point at the views of the most recent init.
     */
    static TextView tvFromDate;
    static TextView tvToDate;

    /**
     * Pads month and day to two digits: 3 becomes "03".
     */
    static NumberFormat numberFormat = new DecimalFormat("00");

    static int fromDayCount;
    static int fromMonthCount;
    static int fromYearCount;
    static int toDayCount;
    static int toMonthCount;
    static int toYearCount;
    /**
     * Which date the picker edits: 0 for the from date, 1 for the to date. A value shared by every
     * instance of this fragment.
     */
    static int dateType;

    /**
     * Passes the stored day, month and year of the field selected by dateType to the picker; with
     * any other dateType the bundle is empty and the picker gets zeros.
     */
    public void showDatePicker(){
        DialogFragment newFragment = new DatePickerFragment();
        Bundle b = new Bundle();
        switch (dateType) {
            case 0:
                b.putInt("day", fromDayCount);
                b.putInt("month", fromMonthCount);
                b.putInt("year", fromYearCount);
                break;
            case 1:
                b.putInt("day", toDayCount);
                b.putInt("month", toMonthCount);
                b.putInt("year", toYearCount);
                break;
        }
        newFragment.setArguments(b);
        newFragment.show(getActivity().getSupportFragmentManager(), "datePickerFragment");
    }

    /**
     * Static nested class so the fragment manager can recreate it without an outer instance; it
     * talks back only through the static updateDateView.
     */
    public static class DatePickerFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // initialize the date picker with the date passed in the arguments
            int mYear = getArguments().getInt("year");
            // Stored months are 1-based while DatePickerDialog expects 0-based months, so March is
            // stored as 3 and passed as 2.
            int mMonth = getArguments().getInt("month") - 1;
            int mDay = getArguments().getInt("day");
            // return the DatePickerDialog
            return new DatePickerDialog(getActivity(), dateSetListener, mYear, mMonth, mDay);
        }

        /**
         * Adds one back to the 0-based month and writes into whichever field dateType names at the
         * moment the date is set.
         */
        private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // set selected date into textview
                updateDateView(year, monthOfYear + 1, dayOfMonth);
            }
        };
    }

    /**
     * Stores the date and shows it as year, month and day joined by MainActivity.dateSeparator,
     * with month and day padded to two digits. Any dateType other than 0 or 1 leaves both fields
     * unchanged.
     */
    public static void updateDateView(int year, int month, int day) {
        switch (dateType) {
            case 0:
                fromDayCount = day;
                fromMonthCount = month;
                fromYearCount = year;
                // For year 2020, month 3 and day 7, with a hyphen separator, the text is
                // 2020-03-07, which is the form the search parses.
                tvFromDate.setText(fromYearCount + MainActivity.dateSeparator + numberFormat.format(month) + MainActivity.dateSeparator + numberFormat.format(day));
                break;
            case 1:
                toDayCount = day;
                toMonthCount = month;
                toYearCount = year;
                tvToDate.setText(toYearCount + MainActivity.dateSeparator + numberFormat.format(month) + MainActivity.dateSeparator + numberFormat.format(day));
                break;
        }
    }

    /**
     * Lists the column titles as checkboxes: checked means visible, unchecked means the index is
     * in hiddenIndexList.
     */
    public class ColumnsSelectionAdapter extends ArrayAdapter<String> {

        public ColumnsSelectionAdapter(){
            // Inner (non-static) class so it can read context, columnNames and hiddenIndexList
            // from the fragment; it must be created after columnNames is filled.
            super(context, R.layout.lv_coumn_selection_dialog, columnNames);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.lv_coumn_selection_dialog, null);
                viewHolder = new ViewHolder();
                viewHolder.cbColumn = (CheckBox) convertView.findViewById(R.id.cbColumn);
                convertView.setTag(viewHolder);
            }

            // Read back from the tag so recycled rows reuse their holder instead of calling
            // findViewById again.
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.cbColumn.setText(columnNames[position]);
            // The checkbox state is set from hiddenIndexList on each bind, so recycled rows show
            // the right state; the row click listener in the dialog changes the list, not the
            // checkbox directly.
            if(hiddenIndexList.contains(position)){
                viewHolder.cbColumn.setChecked(false);
            }
            else{
                viewHolder.cbColumn.setChecked(true);
            }

            return convertView;
        }

        @Override
        public int getCount() {
            // The count follows columnNames directly, one row per header column.
            return columnNames.length;
        }

        /**
         * Caches the checkbox of one row so it is looked up once per inflated view.
         */
        class ViewHolder{
            public CheckBox cbColumn;
        }
    }

}
