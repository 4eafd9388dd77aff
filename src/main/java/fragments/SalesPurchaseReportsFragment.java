/*
 * Shows a sales or purchase report screen: the user picks a date range, a grouping criterion and,
 * for some ledger types, an item or party, and the search menu action posts these to the report
 * service. The returned rows become a flat list of header, voucher heading, data, subtotal and
 * grand-total entries shown in a RecyclerView. Arguments from newInstance set the voucher type,
 * the summary or detailed layout, and which ledger picker appears. Server replies arrive in
 * handleServerResponse, keyed by the request ids 20, 21 and 32 that the fetch methods pass. Date
 * state is static so the nested date picker dialog can write back through the static
 * updateDateView, which targets the from or to date by dateType.
 */
package fragments;

import Web.LoopJRequestHandler;
import Web.WebRequestHandlerInstance;

import adapters.SalePurchaseReportsItemsAdapter;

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
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import model.ItemModel;
import model.PartyModel;
import model.VoucherObjectModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends ParentFragment, from which context, returnView, extras, dataSaving,
 * IS_REQUEST_IN_PROCESS and the network and toast helpers used below are inherited, since none of
 * them is declared in this class.
 */
public class SalesPurchaseReportsFragment extends ParentFragment implements View.OnClickListener{
    /**
     * Keys under which newInstance stores its arguments and onCreate reads them back; param1
     * becomes eType and param2 becomes reportType.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String EXTRAS = "extras";



    private String mParam1;
    private String mParam2;


    private OnFragmentInteractionListener mListener;

    /**
     * Static so the static updateDateView, called from DatePickerFragment, can reach the date
     * views and counters; months are kept one-based, so March is stored as 3.
     */
    static TextView tvFromDate, tvToDate;
    static int fromDayCount, fromMonthCount, fromYearCount, toDayCount, toMonthCount, toYearCount;
    /**
     * Chooses which date updateDateView and showDatePicker work on: 0 is the from date and 1 the
     * to date; any other value makes both switches skip every case.
     */
    static int dateType;
    /**
     * Pads month and day to two digits, so 3 is written as 03 and 12 stays 12.
     */
    static NumberFormat numberFormat = new DecimalFormat("00");
    ItemModel itemModel;
    String[] itemsNames;
    ArrayAdapter<String> itemsAdapter;
    ArrayList<ItemModel> itemModelArrayList;
    String selectedItemID ="";
    PartyModel partyModel;
    ArrayList<PartyModel> partyModelArrayList;
    String[] partiesNames;
    ArrayAdapter<String> partiesAdapter;
    TextView tvSelectedColumns, tvLedgerName, tvLedgerHeader, tvReportViewType, tvReportViewTypeHeader;
    String selectedPartyID;
    ColumnsSelectionAdapter columnsSelectionAdapter;
    /**
     * Column positions the user has unchecked; read by the columns text, the column dialog and the
     * items adapter that receives this list in init.
     */
    ArrayList<Integer> hiddenIndexList;
    SalePurchaseReportsItemsAdapter salePurchaseReportsItemsAdapter;
    VoucherObjectModel voucherObjectModel;
    ArrayList<VoucherObjectModel> voucherObjectModelArrayList;
    RecyclerView rlItems;
    public LinearLayoutManager linearLayoutManager;
    String[] columnNames;
    ArrayAdapter<String> reportViewTypeSelectionAdapter;
    String ledgerType;
    String reportType,eType;

    /**
     * These three arrays are parallel: selectedReportViewTypePosition indexes all of them, so they
     * must keep the same length and order. For example position 3 shows Item Wise and the search
     * sends what=item with field, orderBy and groupBy all set to item.item_des.
     */
    String[] selectionCriteriaTitleList = new String[]{"Voucher Wise", "Account Wise", "Godown Wise", "Item Wise", "User Wise",
            "Year Wise", "Month Wise", "Weekday Wise", "Date Wise", "Rate Wise"};
    String[] selectionCriteriaWhatList = new String[]{"voucher", "account", "godown", "item", "user",
            "year", "month", "weekday", "date", "rate"};
    String[] selectionCriteriaFieldList = new String[]{"stockmain.vrnoa", "party.name", "dept.name", "item.item_des", "user.uname",
            "year(vrdate)", "month(vrdate)", "DAYNAME(vrdate)", "date(stockmain.vrdate)", "stockdetail.rate"};
    /**
     * Index into the three criteria arrays; it changes only when an entry is picked in the report
     * type dialog.
     */
    int selectedReportViewTypePosition = 0;
    /**
     * Initialised after the arrays above, so at start it holds the first title, Voucher Wise,
     * matching position 0.
     */
    String selectedReportViewTypeCriteria = selectionCriteriaTitleList[selectedReportViewTypePosition];
    /**
     * Running sums: the total set covers the whole report and the subTotal set one voucher group;
     * both sets are zeroed at the start of every report build.
     */
    double totalQty, totalAmountExTax, totalTax, totalAmountInclTax, totalGrossAmount, totalDiscount;
    double subTotalQty, subTotalAmountExTax, subTotalTax, subTotalAmountInclTax, subTotalGrossAmount, subTotalDiscount;

    public SalesPurchaseReportsFragment() {
        // Required empty public constructor
    }

    /**
     * Packs both strings and the extras bundle into the fragment arguments; extras must hold a
     * ledgerType string, since onCreate reads it from there and init compares it.
     */
    public static SalesPurchaseReportsFragment newInstance(String param1, String param2, Bundle extras) {
        SalesPurchaseReportsFragment fragment = new SalesPurchaseReportsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putBundle(EXTRAS,extras);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        if (getArguments() != null) {
            // The chained assignments keep the raw arguments in mParam1 and mParam2, while eType
            // and reportType are the copies the request and layout code read.
            eType =  mParam1 = getArguments().getString(ARG_PARAM1);
            reportType = mParam2 = getArguments().getString(ARG_PARAM2);
            extras = getArguments().getBundle(EXTRAS);
            ledgerType = extras.getString("ledgerType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // returnView and dataSaving are set before init runs because init looks up every view in
        // returnView and the search later reads the company id through dataSaving.
        returnView = inflater.inflate(R.layout.fragment_reports, container, false);

        dataSaving = new DataSaving();

        init();

        return returnView;
    }

    /**
     * Binds the views, resets both dates to today and prepares the ledger picker, column list and
     * report list. The ledger type decides whether the picker row is shown and which list is
     * fetched: itemLedger loads items, accountLedger loads parties, and any other value hides the
     * row. Column names are read from the text of each child of the summary or detailed header
     * layout, so the column dialog matches the header in use.
     */
    private void init() {
        tvFromDate = returnView.findViewById(R.id.tvFromDate);
        tvReportViewType = returnView.findViewById(R.id.tvReportViewType);
        tvReportViewTypeHeader = returnView.findViewById(R.id.tvReportViewTypeHeader);
        tvToDate = returnView.findViewById(R.id.tvToDate);

        tvLedgerHeader = returnView.findViewById(R.id.tvLedgerHeader);
        tvLedgerName = returnView.findViewById(R.id.tvLedgerName);

        rlItems = returnView.findViewById(R.id.rlItems);

        tvSelectedColumns = returnView.findViewById(R.id.tvSelectedColumns);

        resetDates();

        voucherObjectModelArrayList = new ArrayList<>();

        partyModelArrayList = new ArrayList<>();
        itemModelArrayList = new ArrayList<>();
        ViewGroup viewHeader = null;
        if(ledgerType.equalsIgnoreCase("itemLedger")){
            tvLedgerHeader.setText(R.string.choose_item);
            tvLedgerName.setHint(R.string.choose_item);

            tvLedgerHeader.setVisibility(View.VISIBLE);
            tvLedgerName.setVisibility(View.VISIBLE);

            fetchItems();
        }else if(ledgerType.equalsIgnoreCase("accountLedger")){
            tvLedgerHeader.setText(R.string.choose_party);
            tvLedgerName.setHint(R.string.choose_party);

            tvLedgerHeader.setVisibility(View.VISIBLE);
            tvLedgerName.setVisibility(View.VISIBLE);

            fetchParties();
        }else {
            tvLedgerHeader.setVisibility(View.GONE);
            tvLedgerName.setVisibility(View.GONE);
        }


        hiddenIndexList = new ArrayList<Integer>();

        // Only the names summary and detailed inflate a header layout here.
        switch (reportType) {
            case "summary":
                viewHeader = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.lv_summary_sale_purchase_reports_header, null, false);
                break;
            case "detailed":
                viewHeader = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.lv_detailed_sale_purchase_reports_header, null, false);
                break;
        }

        // Every top-level child of the header is cast to TextView, so the header layouts must hold
        // only text views at that level; each child's text becomes the column name at the index
        // the hidden list uses.
        columnNames = new String[viewHeader.getChildCount()];

        for(int i=0; i<viewHeader.getChildCount();i++){
            columnNames[i] = ((TextView)viewHeader.getChildAt(i)).getText().toString();
        }

        tvReportViewType.setText(selectedReportViewTypeCriteria);

        reportViewTypeSelectionAdapter = new ArrayAdapter<String>(context, R.layout.lv_report_type_selection_dialog, selectionCriteriaTitleList);

        setSelectedColumnText();

        columnsSelectionAdapter = new ColumnsSelectionAdapter();

        linearLayoutManager = new LinearLayoutManager(context);
        // The fragment keeps changing these same list objects after passing them and only calls
        // notifyDataSetChanged afterwards, never building a new adapter.
        salePurchaseReportsItemsAdapter = new SalePurchaseReportsItemsAdapter(context, hiddenIndexList,
                voucherObjectModelArrayList, this, reportType);

        rlItems.setLayoutManager(linearLayoutManager);
        rlItems.setAdapter(salePurchaseReportsItemsAdapter);
        rlItems.setNestedScrollingEnabled(false);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, linearLayoutManager.getOrientation());

        rlItems.addItemDecoration(dividerItemDecoration);

        setListeners();
    }

    /**
     * Sets both from and to dates to today. updateDateView picks its target from dateType, so
     * dateType is set to 0 and then 1 before each call, and it stays 1 afterwards. Calendar months
     * count from 0, hence the +1: March is read as 2 and stored as 3.
     */
    private void resetDates() {
        final Calendar c = Calendar.getInstance();
        fromDayCount = toDayCount = c.get(Calendar.DAY_OF_MONTH);
        fromMonthCount = toMonthCount = c.get(Calendar.MONTH) + 1;
        fromYearCount = toYearCount = c.get(Calendar.YEAR);

        dateType = 0;
        updateDateView(fromYearCount, fromMonthCount, fromDayCount);

        dateType = 1;
        updateDateView(toYearCount, toMonthCount, toDayCount);
    }

    /**
     * Joins the names of visible columns with a comma and space, then cuts the final two
     * characters. Example: names Sr, Date, Qty with index 1 hidden build "Sr, Qty, " and display
     * "Sr, Qty"; when every column is hidden the text is cleared.
     */
    private void setSelectedColumnText() {
        String selectedColumns = "";
        for(int i=0; i<columnNames.length;i++) {
            if(!hiddenIndexList.contains(i))selectedColumns += columnNames[i]+", ";
        }
        if(!selectedColumns.isEmpty())
            tvSelectedColumns.setText(selectedColumns.substring(0,selectedColumns.length()-2));
        else tvSelectedColumns.setText("");

    }


    private void setListeners() {
        tvFromDate.setOnClickListener(this);
        tvToDate.setOnClickListener(this);
        tvLedgerName.setOnClickListener(this);
        tvSelectedColumns.setOnClickListener(this);
        tvReportViewType.setOnClickListener(this);
    }

    /**
     * Loads parties for the account picker under request id 20. With no network a toast is shown;
     * while another request is in process the call is dropped without a message, leaving the
     * picker without data.
     */
    private void fetchParties() {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
        } else {
            if (!IS_REQUEST_IN_PROCESS) {
                RequestParams requestParams = new RequestParams();
                requestParams.put("typee", "all");
                requestParams.put("active", "-1");


                WebRequestHandlerInstance.post("webapi/fetchAll", requestParams, new LoopJRequestHandler(context, 20,
                        this, getString(R.string.fetching_required_information)));
            }
        }
    }

    /**
     * Same checks as fetchParties but for items, with an empty parameter set and request id 21.
     */
    private void fetchItems() {
        if(!isNetworkAvailable()){
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
        }else {
            if(!IS_REQUEST_IN_PROCESS) {
                WebRequestHandlerInstance.post("webapi/fetchAllItems", new RequestParams(), new LoopJRequestHandler(context,
                        21, this, getString(R.string.fetching_required_information)));
            }
        }
    }

    /**
     * Used by the search action; request id 32 sends the reply to the report-building case of
     * handleServerResponse.
     */
    private void fetchReport(RequestParams requestParams, String serviceName) {
        if(!isNetworkAvailable()){
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
        }else {
            if(!IS_REQUEST_IN_PROCESS) {
                WebRequestHandlerInstance.post(serviceName, requestParams, new LoopJRequestHandler(
                        context, 32, this,
                        getString(R.string.fetching_report_data)
                ));
            }
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes items already in the menu, so only the entries from
        // menu_search_reset are shown.
        menu.clear();
        inflater.inflate(R.menu.menu_search_reset, menu);
    }

    /**
     * Search validates the dates, builds the request from the date texts, the chosen criterion and
     * the fragment arguments, and fetches the report; reset restores today's dates and the first
     * item or party. Apart from the rejected-dates case, the returned value comes from the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MainActivity.hideKeyboard(getActivity(), false, null);

        if(item.getItemId() == R.id.actionSearch){
            RequestParams requestParams = new RequestParams();

            String from = tvFromDate.getText().toString();
            String to = tvToDate.getText().toString();
            // Both date texts are parsed as yyyy-MM-dd; equal dates compare as 0 and pass. If
            // either text fails to parse, the exception is printed and the search goes ahead
            // without the order check.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                if(dateFormat.parse(from).compareTo(dateFormat.parse(to)) > 0){
                    showToast("From date can't be after to date", Toast.LENGTH_LONG, Gravity.CENTER);
                    return true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // company_id comes from saved preferences; from and to are sent exactly as the text
            // shown, which updateDateView builds from year, month and day.
            requestParams.put("company_id", dataSaving.getPrefValue(context, "company_id"));
            requestParams.put("from", tvFromDate.getText().toString());
            requestParams.put("to", tvToDate.getText().toString());
            // what, field, orderBy and groupBy all come from the parallel arrays at the selected
            // position, so one criterion choice sets grouping and sorting together.
            requestParams.put("what", selectionCriteriaWhatList[selectedReportViewTypePosition]);
            requestParams.put("type",reportType);
            requestParams.put("etype",eType);
            requestParams.put("field",selectionCriteriaFieldList[selectedReportViewTypePosition]);
            requestParams.put("crit", "AND stockmain.stid <>0");
            requestParams.put("orderBy",selectionCriteriaFieldList[selectedReportViewTypePosition]);
            requestParams.put("groupBy",selectionCriteriaFieldList[selectedReportViewTypePosition]);

            // Only the Godown Wise criterion sends dept.name as the name column; every other one
            // sends party.name. The test compares the title text, so renaming that title in the
            // array changes which branch runs.
            if(selectedReportViewTypeCriteria.equalsIgnoreCase("Godown Wise"))
                requestParams.put("name","dept.name");
            else
                requestParams.put("name","party.name");


            // One service name serves every eType and reportType; those differences travel in the
            // parameters.
            fetchReport(requestParams, "webapi/fetchPurchaseReportData");


        } else if(item.getItemId() == R.id.actionReset){
            resetDates();
            // The ledger picker returns to the first loaded entry, the same default chosen when
            // the list arrived; if nothing was loaded, the text and id keep their current values.
            // Other ledger types reset only the dates.
            switch (ledgerType){
                case "accountLedger":
                    if(!partyModelArrayList.isEmpty()){
                        selectedPartyID = partyModelArrayList.get(0).getPid();
                        tvLedgerName.setText(partyModelArrayList.get(0).getName());
                    }
                    break;
                case "itemLedger":
                    if(!itemModelArrayList.isEmpty()){
                        selectedItemID = itemModelArrayList.get(0).getItemId();
                        tvLedgerName.setText(itemModelArrayList.get(0).getItemDes());
                    }
                    break;
            }

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Dispatches on the id given to each request: 21 fills items, 20 fills parties and 32 rebuilds
     * the report list. An exception inside a case is printed and the rest of that case is skipped.
     */
    @Override
    public void handleServerResponse(int requestID, JSONArray responseArray) {
        switch (requestID){
            case 21:
                // Parsed items are appended to itemModelArrayList while itemsNames is sized to
                // this response, so names and models share indexes only when the list starts
                // empty. The first item becomes the default; with an empty response get(0) throws
                // and is caught, so the adapter exists but nothing is preselected.
                itemsNames = new String[responseArray.length()];

                try{
                    for(int i=0; i<responseArray.length(); i++){
                        itemModel = new ItemModel();
                        JSONObject jsonObject = responseArray.getJSONObject(i);
                        itemModel.setItemId(jsonObject.getString("item_id"));
                        itemModel.setItemDes(jsonObject.getString("item_des"));
                        itemModelArrayList.add(itemModel);
                        itemsNames[i] = itemModel.getItemDes();
                    }
                    itemsAdapter = new ArrayAdapter<String>(getActivity(),
                            R.layout.lv_spinner_item_selection_dialog, itemsNames);
                    selectedItemID = itemModelArrayList.get(0).getItemId();
                    tvLedgerName.setText(itemModelArrayList.get(0).getItemDes());
                } catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 20:
                // Mirrors the item case with pid and name, filling the party picker and setting
                // selectedPartyID to the first party.
                partiesNames = new String[responseArray.length()];

                try {
                    for(int i=0; i<responseArray.length(); i++){
                        partyModel = new PartyModel();
                        JSONObject jsonObject = responseArray.getJSONObject(i);
                        partyModel.setPid(jsonObject.getString("pid"));
                        partyModel.setName(jsonObject.getString("name"));
                        partyModelArrayList.add(partyModel);
                        partiesNames[i] = partyModel.getName();
                    }

                    partiesAdapter = new ArrayAdapter<String>(getActivity(),
                            R.layout.lv_spinner_item_selection_dialog, partiesNames);
                    selectedPartyID = partyModelArrayList.get(0).getPid();
                    tvLedgerName.setText(partyModelArrayList.get(0).getName());
                } catch (Exception e){
                    e.printStackTrace();
                }
                break;
            // Rebuilds the report list from scratch with view types 0 header, 1 voucher heading, 2
            // data row, 3 subtotal and 4 grand total. Example in detailed mode with rows from
            // vouchers A, A, B: header, A, row 1, row 2, subtotal of A, B, row 3, subtotal of B,
            // grand total, nine entries in all. Summary mode gives the header, the rows, then the
            // grand total.
            case 32:
                try {
                    String voucherNo = "";
                    voucherObjectModelArrayList.clear();
                    // Every sum is zeroed so a new search does not add to the previous report's
                    // figures.
                    totalQty = totalDiscount = totalAmountExTax = totalTax = totalAmountInclTax = totalGrossAmount =
                    subTotalQty = subTotalDiscount = subTotalAmountExTax = subTotalTax = subTotalAmountInclTax = subTotalGrossAmount = 0;
                    JSONObject jsonObject;
                    // The header and first voucher heading are added only when rows exist; the
                    // first heading takes row 0's voucher so the loop below sees no change on its
                    // first row.
                    if(responseArray.length() > 0){
                        //header
                        addEmptyModel(0, "Header");

                        if(reportType.equalsIgnoreCase("detailed")) {
                            try {
                                jsonObject = (JSONObject) responseArray.get(0);
                                voucherNo = jsonObject.getString("voucher");
                                addEmptyModel(1, voucherNo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // sr numbers only data rows, so headings and subtotals never shift the serial
                    // numbers.
                    int sr = 0;
                    for(int i=0; i<responseArray.length(); i++){
                        if(reportType.equalsIgnoreCase("detailed")){
                            jsonObject = (JSONObject) responseArray.get(i);
                            String currentVoucherNo = jsonObject.getString("voucher");
                            // A voucher change closes the previous group with its subtotal before
                            // opening a heading for the new one. Grouping follows row order, so a
                            // voucher that reappears after another one starts a second group.
                            if(!voucherNo.equalsIgnoreCase(currentVoucherNo)){
                                //add sub total
                                addSubTotalModel();

                                //reset sub total values
                                subTotalQty = subTotalDiscount = subTotalAmountExTax = subTotalTax = subTotalAmountInclTax = subTotalGrossAmount = 0;
                                addEmptyModel(1, currentVoucherNo);
                                voucherNo = currentVoucherNo;
                            }
                        }

                        voucherObjectModel = new VoucherObjectModel();
                        jsonObject = responseArray.getJSONObject(i);
                        voucherObjectModel.setVoucher(jsonObject.getString("voucher"));
                        voucherObjectModel.setVrnoa(jsonObject.getString("vrnoa"));
                        voucherObjectModel.setCustomerName(jsonObject.getString("name"));
                        voucherObjectModel.setSQty(jsonObject.getString("qty"));
                        // Empty strings are skipped before parsing; a non-numeric value makes
                        // parseDouble throw, and the outer catch then ends the rebuild before the
                        // adapter is notified.
                        if(!voucherObjectModel.getSQty().isEmpty()) {
                            totalQty += Double.parseDouble(voucherObjectModel.getSQty());
                            subTotalQty += Double.parseDouble(voucherObjectModel.getSQty());
                        }
                        voucherObjectModel.setSRate(jsonObject.getString("rate"));
                        voucherObjectModel.setDiscp(jsonObject.getString("discountP"));
                        voucherObjectModel.setDiscount(jsonObject.getString("discountA"));
                        if(!voucherObjectModel.getDiscount().isEmpty()) {
                            totalDiscount += Double.parseDouble(voucherObjectModel.getDiscount());
                            subTotalDiscount += Double.parseDouble(voucherObjectModel.getDiscount());
                        }
                        // d_netamount feeds the amount-before-tax sums in both report types.
                        voucherObjectModel.setSNet(jsonObject.getString("d_netamount"));
                        if(!voucherObjectModel.getSNet().isEmpty()) {
                            totalAmountExTax += Double.parseDouble(voucherObjectModel.getSNet());
                            subTotalAmountExTax += Double.parseDouble(voucherObjectModel.getSNet());
                        }


                        // Detailed rows also carry date, item, gross amount, tax and amount with
                        // tax, each adding to its own total and subtotal.
                        if(reportType.equals("detailed")){
                            voucherObjectModel.setVrdate(jsonObject.getString("vrdate"));
                            voucherObjectModel.setSAmount(jsonObject.getString("amount"));
                            if(!voucherObjectModel.getSAmount().isEmpty()) {
                                totalGrossAmount += Double.parseDouble(voucherObjectModel.getSAmount());
                                subTotalGrossAmount += Double.parseDouble(voucherObjectModel.getSAmount());
                            }
                            voucherObjectModel.setItemName(jsonObject.getString("item_des"));
                            voucherObjectModel.setNettaxamount(jsonObject.getString("d_nettaxamount"));
                            if(!voucherObjectModel.getNettaxamount().isEmpty()) {
                                totalAmountInclTax += Double.parseDouble(voucherObjectModel.getNettaxamount());
                                subTotalAmountInclTax += Double.parseDouble(voucherObjectModel.getNettaxamount());
                            }
                            voucherObjectModel.setTaxpercent(jsonObject.getString("taxP"));
                            voucherObjectModel.setTaxamount(jsonObject.getString("taxA"));
                            if(!voucherObjectModel.getTaxamount().isEmpty()) {
                                totalTax += Double.parseDouble(voucherObjectModel.getTaxamount());
                                subTotalTax += Double.parseDouble(voucherObjectModel.getTaxamount());
                            }

                        } else {
                            // In summary mode d_netamount is set again and also counted as the
                            // gross amount, so totalGrossAmount ends equal to totalAmountExTax for
                            // summaries.
                            voucherObjectModel.setSNet(jsonObject.getString("d_netamount"));
                            if(!voucherObjectModel.getSNet().isEmpty()) {
                                totalGrossAmount += Double.parseDouble(voucherObjectModel.getSNet());
                                subTotalGrossAmount += Double.parseDouble(voucherObjectModel.getSNet());
                            }
                        }
                        // View type 2 marks a data row; sr is incremented before use, so the first
                        // row is numbered 1.
                        voucherObjectModel.setViewType(2);
                        voucherObjectModel.setSr(String.valueOf(++sr));
                        voucherObjectModelArrayList.add(voucherObjectModel);
                    }
                    // The closing subtotal and grand total are added only when there was data;
                    // subtotals are zeroed after the last group, and the grand total row holds
                    // just its label while the sums reach the adapter through the setters below.
                    if(responseArray.length() > 0){
                        //add last sub total and grand total
                        if(reportType.equalsIgnoreCase("detailed")){
                            try {
                                addSubTotalModel();
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        subTotalQty = subTotalDiscount = subTotalAmountExTax = subTotalTax = subTotalAmountInclTax = subTotalGrossAmount = 0;
                        addEmptyModel(4, getString(R.string.grand_total));
                    }

                    //set in adapter
                    salePurchaseReportsItemsAdapter.setTotalItemsCount(voucherObjectModelArrayList.size());
                    // The count passed just above is the full list size, including header,
                    // headings, subtotals and grand total, not only data rows.
                    salePurchaseReportsItemsAdapter.setTotalAmountExTax(totalAmountExTax);
                    salePurchaseReportsItemsAdapter.setTotalQty(totalQty);
                    salePurchaseReportsItemsAdapter.setTotalTax(totalTax);
                    salePurchaseReportsItemsAdapter.setTotalAmountInclTax(totalAmountInclTax);
                    salePurchaseReportsItemsAdapter.setTotalGrossAmount(totalGrossAmount);
                    salePurchaseReportsItemsAdapter.setTotalDiscount(totalDiscount);

                    //notify adapter
                    salePurchaseReportsItemsAdapter.notifyDataSetChanged();
                    // With an empty response the cleared adapter is still notified, and the toast
                    // explains the blank list.
                    if(voucherObjectModelArrayList.isEmpty()) showToast("No data found!", Toast.LENGTH_LONG, Gravity.CENTER);
                } catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Builds a subtotal entry from the current subTotal sums; the caller zeroes them afterwards.
     * Values are stored through String.valueOf, so 12.5 becomes "12.5" and 3 becomes "3.0".
     * Outside detailed mode the net field is overwritten with the gross subtotal.
     */
    private void addSubTotalModel() {
        voucherObjectModel = new VoucherObjectModel();
        voucherObjectModel.setViewType(3);
        voucherObjectModel.setCustomerName("Sub Total");
        voucherObjectModel.setSQty(String.valueOf(subTotalQty));
        voucherObjectModel.setDiscount(String.valueOf(subTotalDiscount));
        voucherObjectModel.setSNet(String.valueOf(subTotalAmountExTax));
        if(reportType.equals("detailed")) {
            voucherObjectModel.setSAmount(String.valueOf(subTotalGrossAmount));
            voucherObjectModel.setNettaxamount(String.valueOf(subTotalAmountInclTax));
            voucherObjectModel.setTaxamount(String.valueOf(subTotalTax));
        } else {
            voucherObjectModel.setSNet(String.valueOf(subTotalGrossAmount));
        }
        voucherObjectModelArrayList.add(voucherObjectModel);
    }

    /**
     * Adds an entry that holds only a view type and a label in the customer name field, used for
     * the header, voucher headings and the grand total.
     */
    private void addEmptyModel(int viewType, String customerName) {
        voucherObjectModel = new VoucherObjectModel();
        voucherObjectModel.setViewType(viewType);
        voucherObjectModel.setCustomerName(customerName);
        voucherObjectModelArrayList.add(voucherObjectModel);
    }


    /**
     * Forwards the uri to the host listener; once onDetach has cleared it, the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, otherwise attaching fails with a
        // RuntimeException naming the context.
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
        // Cleared so the fragment keeps no reference to the activity after detaching.
        mListener = null;
    }

    /**
     * Handles clicks from the five views registered in setListeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvFromDate:
                // dateType is set before opening the picker because its result comes back through
                // updateDateView, which reads dateType to pick the target.
                dateType = 0;
                showDatePicker();
                break;
            case R.id.tvToDate:
                dateType = 1;
                showDatePicker();
                break;
            case R.id.tvLedgerName:
                // The picker opens only after the matching list has loaded and its adapter exists;
                // any ledger type other than itemLedger uses the party list.
                if(ledgerType.equalsIgnoreCase("itemLedger")) {
                    if(itemsAdapter != null && itemsNames != null)
                        showSelectionDialog(itemsAdapter, tvLedgerName, R.string.search_items, itemsNames);
                } else if(partiesAdapter != null && partiesNames != null)
                    showSelectionDialog(partiesAdapter, tvLedgerName, R.string.search_parties, partiesNames);
                break;
            case R.id.tvSelectedColumns:
                showColumnSelectionDialog(columnsSelectionAdapter);
                break;
            case R.id.tvReportViewType:
                showReportTypeSelectionDialog();
                break;
        }
    }

    /**
     * Non-cancellable list of the criterion titles; picking one updates both the shown title and
     * the position the search reads, then closes, so picking is the way out.
     */
    private void showReportTypeSelectionDialog() {
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.report_view_type_selection_dialog);

        ListView reportsList = dialog.findViewById(R.id.lvViewTypes);
        reportsList.setAdapter(reportViewTypeSelectionAdapter);
        reportsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedReportViewTypeCriteria = selectionCriteriaTitleList[position];
                selectedReportViewTypePosition = position;
                tvReportViewType.setText(selectedReportViewTypeCriteria);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Lets the user toggle columns. Each tap flips that position in hiddenIndexList and redraws
     * the checkboxes; Done closes the dialog, redraws the report list and refreshes the columns
     * text. The dialog is not cancellable, so Done is the way out.
     */
    private void showColumnSelectionDialog(ColumnsSelectionAdapter columnsSelectionAdapter) {
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.setCancelable(false);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.columns_selection_dialog);

        ListView lvSearch = dialog.findViewById(R.id.lvColumns);
        Button btnDone = dialog.findViewById(R.id.btnDone);

        lvSearch.setAdapter(columnsSelectionAdapter);

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                salePurchaseReportsItemsAdapter.notifyDataSetChanged();
                setSelectedColumnText();
            }
        });

        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The Integer cast makes remove delete by value; without it remove(int) would
                // delete whatever element sits at that index.
                if(hiddenIndexList.contains(position)) hiddenIndexList.remove((Integer)position);
                else hiddenIndexList.add(position);
                SalesPurchaseReportsFragment.this.columnsSelectionAdapter.notifyDataSetChanged();
            }
        });

        dialog.show();
    }

    /**
     * Searchable picker shared by items and parties. searchHint also decides which selected id is
     * updated, and names must be the array the adapter was built from.
     */
    private void showSelectionDialog(final ArrayAdapter<String> adapter, final TextView textView, final int searchHint, final String[] names) {
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        // hide dialog title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.selection_dialog);

        final EditText etSearch = dialog.findViewById(R.id.etSearch);
        ListView lvSearch = dialog.findViewById(R.id.lvSearch);

        etSearch.setHint(searchHint);

        lvSearch.setAdapter(adapter);
        // The adapter is reused on every opening, so its filter is cleared here to show the full
        // list again.
        adapter.getFilter().filter("");
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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
                // position refers to the filtered list, so it is mapped back into the full names
                // array. Example: names Apple, Banana, Cherry filtered by "an" show Banana at 0,
                // which maps to 1. With duplicate names indexOf returns the first match.
                position = Arrays.asList(names).indexOf(adapter.getItem(position));
                textView.setText(names[position]);
                switch (searchHint){
                    case R.string.search_items:
                        // The mapped index is used on the model list, relying on it matching the
                        // names array entry for entry.
                        selectedItemID = itemModelArrayList.get(position).getItemId();
                        break;
                    case R.string.search_parties:
                        selectedPartyID = partyModelArrayList.get(position).getPid();
                        break;
                }
            }
        });

        dialog.show();
    }

    /**
     * Passes the chosen side's one-based day, month and year to a new DatePickerFragment and shows
     * it through the activity's fragment manager.
     */
    public void showDatePicker() {
        DialogFragment newFragment = new SalesPurchaseReportsFragment.DatePickerFragment();

        Bundle bundle = new Bundle();

        switch (dateType) {
            case 0:
                bundle.putInt("day", fromDayCount);
                bundle.putInt("month", fromMonthCount);
                bundle.putInt("year", fromYearCount);
                break;
            case 1:
                bundle.putInt("day", toDayCount);
                bundle.putInt("month", toMonthCount);
                bundle.putInt("year", toYearCount);
                break;
        }

        newFragment.setArguments(bundle);

        newFragment.show(getActivity().getSupportFragmentManager(), "datePickerFragment");
    }

    /**
     * Stores the date for the side chosen by dateType and writes it as year, separator, two-digit
     * month, separator, two-digit day. monthOfYear must be one-based: called with month 3 and day
     * 5 it shows the year followed by 03 and 05, joined by MainActivity.dateSeparator.
     */
    public static void updateDateView(int year, int monthOfYear, int dayOfMonth) {
        switch (dateType) {
            case 0:
                fromDayCount = dayOfMonth;
                fromMonthCount = monthOfYear;
                fromYearCount = year;
                tvFromDate.setText(fromYearCount + MainActivity.dateSeparator + numberFormat.format(monthOfYear) +
                        MainActivity.dateSeparator + numberFormat.format(dayOfMonth));
                break;
            case 1:
                toDayCount = dayOfMonth;
                toMonthCount = monthOfYear;
                toYearCount = year;
                tvToDate.setText(toYearCount + MainActivity.dateSeparator + numberFormat.format(monthOfYear)
                        + MainActivity.dateSeparator + numberFormat.format(dayOfMonth));
                break;
        }
    }

    /**
     * Static nested class so the framework can recreate it without an outer instance; results go
     * out through the static updateDateView rather than through a reference to the fragment.
     */
    public static class DatePickerFragment extends DialogFragment {

        private DatePickerDialog.OnDateSetListener dateSetListener =
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // DatePicker months start at 0, so one is added before storing: picking
                        // March passes 2 and stores 3.
                        SalesPurchaseReportsFragment.updateDateView(year, monthOfYear + 1, dayOfMonth);
                    }
                };

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int year = getArguments().getInt("year");
            // The stored month is one-based, so one is subtracted for the dialog, which counts
            // months from 0.
            int month = getArguments().getInt("month") - 1;
            int day = getArguments().getInt("day");

            return new DatePickerDialog(getActivity(), dateSetListener, year, month, day);
        }
    }

    /**
     * Implemented by the host activity, as onAttach requires.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Checkbox list of the header column names. As an inner class it reads the fragment's
     * columnNames, hiddenIndexList and context directly, and each check state is taken from
     * hiddenIndexList on every redraw, not kept in the checkbox.
     */
    public class ColumnsSelectionAdapter extends ArrayAdapter<String>{

        public ColumnsSelectionAdapter() {
            super(context, R.layout.lv_coumn_selection_dialog, columnNames);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated and its checkbox cached in a ViewHolder only when no view is
            // offered for reuse; text and check state are set below either way.
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.lv_coumn_selection_dialog, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.cbColumn = convertView.findViewById(R.id.cbColumn);
                convertView.setTag(viewHolder);
            }
            final ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.cbColumn.setText(columnNames[position]);
            // A column is shown checked exactly when its position is not in hiddenIndexList.
            if(hiddenIndexList.contains(position)) holder.cbColumn.setChecked(false);
            else holder.cbColumn.setChecked(true);
            return convertView;
        }

        @Override
        public int getCount() {
            // Taken from columnNames, so the list length follows the header layout in use.
            return columnNames.length;
        }

        class ViewHolder {
            public CheckBox cbColumn;
        }
    }
}
