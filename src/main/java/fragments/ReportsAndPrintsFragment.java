/*
 * Builds a report request screen: depending on the report type it hides or shows filter groups and
 * picks the list of grouping criteria, loads filter choices (or a party or item list for ledgers)
 * from the server, and lets the user pick dates, a criterion and filter values in dialogs. On the
 * Search action these choices are packed into request parameters and posted. Replies come back
 * through the two handleServerResponse overloads, keyed by request code: 20 and 21 fill the ledger
 * lists, 50 fills the filter lists, and 51 carries a report URL that is downloaded with
 * DownloadManager and passed to openPDFInDrivePDFViewer once its completion broadcast arrives.
 * Checked flags on the model objects carry filter choices from the dialogs to the request builder.
 * Static date fields let the nested date picker write its result back.
 */
package fragments;

import Web.LoopJRequestHandler;
import Web.WebRequestHandlerInstance;

import adapters.MultiSelectionAdapter;
import adapters.SelectionDialogListAdapter;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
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
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.loopj.android.http.RequestParams;

import helper.NetworkUtil;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import model.BrandModel;
import model.CategoryModel;
import model.ItemModel;
import model.Level1Model;
import model.Level2Model;
import model.Level3Model;
import model.ParentModel;
import model.PartyModel;
import model.SalesManModel;
import model.SubCategoryModel;
import model.WareHouseModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportsAndPrintsFragment extends ParentFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String EXTRAS = "extras";
    /**
     * Pads month and day to two digits for the date labels, so 7 becomes "07" while 12 stays "12".
     * The "yyyy-MM-dd" parse at Search time expects this padding.
     */
    static NumberFormat numberFormat = new DecimalFormat("00");
    /**
     * The date parts are static so the static updateDateView, which DatePickerFragment calls, can
     * write them. Months are stored one-based here, unlike Calendar and DatePicker.
     */
    static int fromDayCount, fromMonthCount, fromYearCount;
    static int toDayCount, toMonthCount, toYearCount;
    /**
     * These are static and are reassigned on every init, so updateDateView always writes to the
     * labels of the most recently created view.
     */
    static TextView tvFromDate, tvToDate;
    /**
     * Chooses which date updateDateView and showDatePicker work on: 0 for the from date, 1 for the
     * to date. It must be set before either is called.
     */
    static int dateType;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    ArrayList<ParentModel> depotArrayList;
    ArrayList<ParentModel> uomArrayList;
    ArrayList<PartyModel> partyModelArrayList, filteredPartyModelArrayList;
    ArrayList<ItemModel> itemModelArrayList, filteredItemModelArrayList;
    ArrayList<ParentModel> usersArrayList;
    ArrayList<ParentModel> salesPersonArrayList;
    ArrayList<ParentModel> wareHouseModelArrayList;
    ArrayList<ParentModel> transporterArrayList;
    ArrayList<ParentModel> itemCategoriesArrayList;
    ArrayList<ParentModel> subCategoriesArrayList;
    ArrayList<ParentModel> accountsArrayList;
    ArrayList<ParentModel> brandArrayList;
    ArrayList<ParentModel> citiesArrayList,areasArrayList;
    ArrayList<ParentModel> levelOneArrayList,levelTwoArrayList,levelThreeArrayList;
    ArrayList<ParentModel> categoriesArrayList;
    ArrayList<ParentModel> itemsArrayList;
    RadioGroup rgSummaryDetail, rgSellingMethod, rgCostingMethod, rgPOSSale;
    TextView tvLevelOne, tvLevelTwo, tvLevelThree;
    TextView tvUser, tvSalePerson, tvWarehouse, tvTransporter, tvItemCategory, tvSubCategory, tvUOM, tvItem, tvBrand, tvAccount, tvCity, tvArea;
    TextView tvReportViewCriteria,tvItemCategoryTitle,tvAccountOfficerTitle,tvLedgerTitle,tvLedgerName;
    TextView tvLevelOneTitle;
    String reportType;
    /**
     * The title and "what" arrays are parallel. The position picked in the criteria dialog indexes
     * both, so any per-report replacement in init must keep them the same length and order.
     */
    String[] selectionCriteriaTitleList = {"Voucher Wise", "Account Wise", "Godown Wise", "Item Wise", "User Wise", "Year Wise", "Month Wise", "Weekday Wise", "Date Wise", "Rate Wise", "Officer Wise"};
    String[] selectionCriteriaWhatList = {"voucher", "account", "godown", "item", "user", "year", "month", "weekday", "date", "rate", "saleperson"};
    String[] selectionCriteriaFieldList = {"stockmain.vrnoa", "party.name", "dept.name", "item.item_des", "user.uname", "year(vrdate)", "month(vrdate)", "DAYNAME(vrdate)", "date(stockmain.vrdate)", "stockdetail.rate", "ordermain.transporter_id"};
    String[] itemsNames,partiesNames;
    /**
     * Index into selectionCriteriaWhatList, set by the criteria dialog. It stays 0 until the user
     * picks, which matches the first title shown by default.
     */
    int selectedReportCriteriaPosition = 0;
    /**
     * Sent as is in the "prevbal" parameter of every report request. Nothing on this screen
     * changes it.
     */
    String prevbal = "1";
    /**
     * Sent as is in the "hd" parameter of every report request. Nothing on this screen changes it.
     */
    String hd = "1";
    String selectedReportViewTypeCriteria = selectionCriteriaTitleList[0];
    /**
     * Ids chosen in the ledger selection dialog. For the item and account ledger reports they
     * replace the checked-list join in the "item" and "account" criteria.
     */
    String selectedItemID = "";
    String selectedPartyID = "";
    ArrayAdapter<String> reportCriteriaSelectionAdapter;
    Gson gson;
    String eType;
    SalesManModel salesManModel;
    PartyModel partyModel, selectedPartyModel;
    WareHouseModel wareHouseModel;
    ParentModel parentModel;
    ItemModel itemModel, selectedItemModel;
    Level1Model level1Model;
    Level2Model level2Model;
    Level3Model level3Model;
    SubCategoryModel subCategoryModel;
    CategoryModel categoryModel;
    BrandModel brandModel;
    LinearLayout llLevel23,llLevel23Title,llGeneralFilters,llItemFilters,llAccountFilters,llReceivableFilters;

    MultiSelectionAdapter multiSelectionDialogAdapter;
    /**
     * Passed to MultiSelectionAdapter for every multi-selection dialog. Only the
     * trialBalanceReport setup sets it to true.
     */
    private boolean isSingleSelection;


    public ReportsAndPrintsFragment() {
    }


    /**
     * param1 becomes eType and param2 becomes reportType in onCreate. Both are later compared
     * against report names, so callers must pass those names.
     */
    public static ReportsAndPrintsFragment newInstance(String param1, String param2, Bundle extras) {
        ReportsAndPrintsFragment fragment = new ReportsAndPrintsFragment();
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
        // Kept from the host activity so dialogs, adapters and network handlers built later all
        // use the same context.
        context = getActivity();
        if (getArguments() != null) {
            // eType and reportType come from separate arguments. Some checks below read one and
            // some read the other, so a caller must set both consistently.
            eType = mParam1 = getArguments().getString(ARG_PARAM1);
            reportType = mParam2 = getArguments().getString(ARG_PARAM2);
            extras = getArguments().getBundle(EXTRAS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this flag, onCreateOptionsMenu is not called, and the Search and Reset actions
        // never appear.
        setHasOptionsMenu(true);
        // Inflate the layout for this fragment
        returnView = inflater.inflate(R.layout.fragment_reports_and_prints, container, false);

        // init needs returnView already inflated because every findViewById below runs against it.
        init();
        return returnView;
    }


    /**
     * Binds views and creates empty filter lists, then applies per-report visibility and criteria
     * lists, attaches click listeners and starts the first network fetch. The order matters:
     * resetDates needs the static date labels bound, and setListeners must run after the switch,
     * which swaps some view references.
     */
    private void init() {
        gson = new Gson();
        pbDownloading = new ProgressDialog(context);
        pbDownloading.setCancelable(false);
        pbDownloading.setMessage("Preparing Report View");
        dataSaving = new DataSaving();
        tvFromDate = (TextView) returnView.findViewById(R.id.tvFromDate);
        tvReportViewCriteria = (TextView) returnView.findViewById(R.id.tvReportViewCriteria);
        tvToDate = (TextView) returnView.findViewById(R.id.tvToDate);
        rgSummaryDetail = (RadioGroup) returnView.findViewById(R.id.rgSummaryDetail);
        rgSellingMethod = (RadioGroup) returnView.findViewById(R.id.rgSellingMethod);
        rgCostingMethod = (RadioGroup) returnView.findViewById(R.id.rgCostingMethod);
        rgPOSSale = (RadioGroup) returnView.findViewById(R.id.rgPOSSale);
        tvLedgerTitle=(TextView)returnView.findViewById(R.id.tvLedgerTitle);
        tvLedgerName=(TextView)returnView.findViewById(R.id.tvLedgerName);

        tvWarehouse = (TextView) returnView.findViewById(R.id.tvWarehouse);
        tvUser = (TextView) returnView.findViewById(R.id.tvUser);
        tvSalePerson = (TextView) returnView.findViewById(R.id.tvSalePerson);
        tvTransporter = (TextView) returnView.findViewById(R.id.tvTransporter);
        tvItemCategoryTitle=(TextView)returnView.findViewById(R.id.tvItemCategoryTitle);
        tvItemCategory = (TextView) returnView.findViewById(R.id.tvItemCategory);
        tvItem = (TextView) returnView.findViewById(R.id.tvItem);
        tvBrand = (TextView) returnView.findViewById(R.id.tvBrand);
        tvSubCategory = (TextView) returnView.findViewById(R.id.tvSubCategory);
        tvUOM = (TextView) returnView.findViewById(R.id.tvUOM);
        tvAccount = (TextView) returnView.findViewById(R.id.tvAccount);
        tvCity = (TextView) returnView.findViewById(R.id.tvCity);
        tvArea = (TextView) returnView.findViewById(R.id.tvArea);
        tvLevelOne = (TextView) returnView.findViewById(R.id.tvLevelOne);
        tvLevelTwo = (TextView) returnView.findViewById(R.id.tvLevelTwo);
        tvLevelThree = (TextView) returnView.findViewById(R.id.tvLevelThree);
        llGeneralFilters=(LinearLayout)returnView.findViewById(R.id.llGeneralFilters);
        llItemFilters=(LinearLayout)returnView.findViewById(R.id.llItemFilters);
        llAccountFilters=(LinearLayout)returnView.findViewById(R.id.llAccountFilters);
        tvAccountOfficerTitle=(TextView)returnView.findViewById(R.id.tvAccountOfficerTitle);
        tvLevelOneTitle= (TextView) returnView.findViewById(R.id.tvLevelOneTitle);
        llLevel23Title=(LinearLayout) returnView.findViewById(R.id.llLevel23Title);
        llLevel23=(LinearLayout) returnView.findViewById(R.id.llLevel23);
        llReceivableFilters=(LinearLayout) returnView.findViewById(R.id.llReceivableFilters);

        partyModelArrayList = new ArrayList<>();
        itemModelArrayList = new ArrayList<>();
        wareHouseModelArrayList = new ArrayList<>();
        usersArrayList = new ArrayList<>();
        salesPersonArrayList = new ArrayList<>();
        transporterArrayList = new ArrayList<>();
        depotArrayList = new ArrayList<>();
        categoriesArrayList = new ArrayList<>();
        itemCategoriesArrayList = new ArrayList<>();
        itemsArrayList = new ArrayList<>();
        brandArrayList = new ArrayList<>();
        subCategoriesArrayList = new ArrayList<>();
        uomArrayList = new ArrayList<>();
        accountsArrayList=new ArrayList<>();
        citiesArrayList=new ArrayList<>();
        areasArrayList=new ArrayList<>();
        levelOneArrayList = new ArrayList<>();
        levelTwoArrayList = new ArrayList<>();
        levelThreeArrayList = new ArrayList<>();

        // Runs after tvFromDate and tvToDate are bound because updateDateView writes their text.
        // It fills both with today's date.
        resetDates();
        // reportType must be non-null here, since switching on a null String throws
        // NullPointerException. Types not listed keep the default eleven-entry criteria arrays and
        // the full filter layout.
        switch (reportType) {

            case "profit":
                // Same as the default lists minus the last "Officer Wise" entry, leaving ten
                // parallel entries.
                selectionCriteriaTitleList = new String[]{"Voucher Wise", "Account Wise", "Godown Wise", "Item Wise", "User Wise", "Year Wise", "Month Wise", "Weekday Wise", "Date Wise", "Rate Wise"};
                selectionCriteriaWhatList = new String[]{"voucher", "account", "godown", "item", "user", "year", "month", "weekday", "date", "rate"};
                rgSummaryDetail.setVisibility(View.GONE);

                selectedReportViewTypeCriteria = selectionCriteriaTitleList[0];
                break;

            case "summary":
                rgSummaryDetail.setVisibility(View.GONE);
                llGeneralFilters.setVisibility(View.GONE);
                llItemFilters.setVisibility(View.GONE);
                tvLevelOne.setVisibility(View.GONE);
                tvLevelOneTitle.setVisibility(View.GONE);
                llLevel23Title.setVisibility(View.GONE);
                llLevel23.setVisibility(View.GONE);

                // Points tvSalePerson at the account-officer view. setListeners then attaches to
                // that view, and onClick routes its id to the sales-person dialog. The general
                // sales-person field gets no listener in this mode.
                tvSalePerson = (TextView) returnView.findViewById(R.id.tvAccountOfficer);
                tvSalePerson.setVisibility(View.VISIBLE);
                tvAccountOfficerTitle.setVisibility(View.VISIBLE);

                // Replaces both arrays with eight parallel entries. The criteria adapter is built
                // after the switch, so it shows these titles.
                selectionCriteriaTitleList = new String[]{"Party Wise", "City Wise", "Area Wise", "Date Wise", "Weekday Wise", "Month Wise", "Year Wise","Officer Wise"};
                selectionCriteriaWhatList = new String[]{"account", "city", "area", "date", "weekday", "month", "year","saleperson"};

                selectedReportViewTypeCriteria = selectionCriteriaTitleList[0];
                break;

            case "stockNavigationReport":
                rgSummaryDetail.setVisibility(View.GONE);
                llGeneralFilters.setVisibility(View.GONE);
                llItemFilters.setVisibility(View.GONE);
                llAccountFilters.setVisibility(View.GONE);

                selectionCriteriaTitleList = new String[]{"Voucher Wise", "Location Wise", "Item Wise", "Date Wise"};
                selectionCriteriaWhatList = new String[]{"voucher", "location", "item", "date"};

                selectedReportViewTypeCriteria = selectionCriteriaTitleList[0];
                break;

            // Both stock reports share this setup. At Search time they differ only in the
            // "valuetype" sent.
            case "stockReport":
            case "stockValueReport":
                rgSummaryDetail.setVisibility(View.GONE);
                llAccountFilters.setVisibility(View.GONE);

                // Hides user, transporter and sales-person fields and their titles, then shows the
                // stock block whose costing and selling radio groups feed "type" and "srate" at
                // Search time.
                tvSalePerson.setVisibility(View.GONE);
                tvUser.setVisibility(View.GONE);
                tvTransporter.setVisibility(View.GONE);
                returnView.findViewById(R.id.tvUserTitle).setVisibility(View.GONE);
                returnView.findViewById(R.id.tvTransporterTitle).setVisibility(View.GONE);
                returnView.findViewById(R.id.tvSalePersonTitle).setVisibility(View.GONE);
                returnView.findViewById(R.id.llStockFilters).setVisibility(View.VISIBLE);

                selectionCriteriaTitleList = new String[]{"Location Wise", "Category Wise", "Sub Category Wise", "Brand Wise", "UOM Wise"};
                selectionCriteriaWhatList = new String[]{"location", "category", "subcategory", "brand", "uom"};

                selectedReportViewTypeCriteria = selectionCriteriaTitleList[0];
                break;
            case "cpv":
            case "crv":
            case "jv":
            case "expense":
                rgSummaryDetail.setVisibility(View.GONE);
                llItemFilters.setVisibility(View.GONE);
                llGeneralFilters.setVisibility(View.GONE);

                selectionCriteriaTitleList = new String[]{"Voucher Wise", "Account Wise", "User Wise", "Year Wise", "Month Wise", "WeekDay Wise", "Date Wise"};
                selectionCriteriaWhatList = new String[]{"voucher", "account", "user", "year", "month", "weekday", "date"};

                selectedReportViewTypeCriteria = selectionCriteriaTitleList[0];
                break;

            // The criteria picker is hidden and "what" is sent empty for these types. tvLevelThree
            // and tvCity are swapped to the receivable-block views before setListeners, so clicks
            // on those views are handled through their receivable ids in onClick.
            case "payable": case "receiveable":
                rgSummaryDetail.setVisibility(View.GONE);
                llAccountFilters.setVisibility(View.GONE);
                llItemFilters.setVisibility(View.GONE);
                llGeneralFilters.setVisibility(View.GONE);
                tvReportViewCriteria.setVisibility(View.GONE);
                returnView.findViewById(R.id.tvSelectionCriteriaTitle).setVisibility(View.GONE);

                llReceivableFilters.setVisibility(View.VISIBLE);
                returnView.findViewById(R.id.llLevel12Receivable).setVisibility(View.GONE);
                returnView.findViewById(R.id.llLevel12ReceivableTitle).setVisibility(View.GONE);
                tvLevelThree=(TextView) returnView.findViewById(R.id.tvLevelThreeReceivable);
                tvCity=(TextView) returnView.findViewById(R.id.tvCityReceivable);
                returnView.findViewById(R.id.tvCityReceivableTitle).setVisibility(View.VISIBLE);
                tvCity.setVisibility(View.VISIBLE);
                break;
            // Swaps all three level fields to the receivable block and sets single selection, so
            // the level dialogs are built with isSingleSelection true.
            case "trialBalanceReport":
                rgSummaryDetail.setVisibility(View.GONE);
                llAccountFilters.setVisibility(View.GONE);
                llItemFilters.setVisibility(View.GONE);
                llGeneralFilters.setVisibility(View.GONE);
                tvReportViewCriteria.setVisibility(View.GONE);
                returnView.findViewById(R.id.tvSelectionCriteriaTitle).setVisibility(View.GONE);

                llReceivableFilters.setVisibility(View.VISIBLE);
                tvLevelOne=(TextView) returnView.findViewById(R.id.tvLevelOneReceivable);
                tvLevelTwo=(TextView)returnView.findViewById(R.id.tvLevelTwoReceivable);
                tvLevelThree=(TextView)returnView.findViewById(R.id.tvLevelThreeReceivable);

                isSingleSelection=true;
                break;
            // Only the ledger name field stays relevant. Its choices come from fetchParties, and
            // Search refuses to run while the field is empty.
            case "accountLedgerReport":
                rgSummaryDetail.setVisibility(View.GONE);
                llAccountFilters.setVisibility(View.GONE);
                llItemFilters.setVisibility(View.GONE);
                llGeneralFilters.setVisibility(View.GONE);
                tvReportViewCriteria.setVisibility(View.GONE);
                returnView.findViewById(R.id.tvSelectionCriteriaTitle).setVisibility(View.GONE);

                tvLedgerTitle.setVisibility(View.VISIBLE);
                tvLedgerName.setVisibility(View.VISIBLE);

                break;

            // Reuses the ledger field for items by changing its title and hint. init then loads
            // items instead of the filter lists.
            case "itemLedgerReport":
                rgSummaryDetail.setVisibility(View.GONE);
                llAccountFilters.setVisibility(View.GONE);
                llItemFilters.setVisibility(View.GONE);
                llGeneralFilters.setVisibility(View.GONE);
                tvReportViewCriteria.setVisibility(View.GONE);
                returnView.findViewById(R.id.tvSelectionCriteriaTitle).setVisibility(View.GONE);

                tvLedgerName.setVisibility(View.VISIBLE);
                tvLedgerTitle.setVisibility(View.VISIBLE);
                tvLedgerTitle.setText(getString(R.string.item));
                tvLedgerName.setHint(getString(R.string.choose_item));
                break;

            // Keeps the default eleven-entry criteria arrays and all filter groups. Only the
            // summary/detail radio group is hidden.
            case "pendingpurchaseorder":
            case "pendingsaleorder":
                rgSummaryDetail.setVisibility(View.GONE);
                break;


            case "bpv":
            case "brv":
                rgSummaryDetail.setVisibility(View.GONE);
                llItemFilters.setVisibility(View.GONE);
                llGeneralFilters.setVisibility(View.GONE);

                selectionCriteriaTitleList = new String[]{"Voucher Wise", "Account Wise", "User Wise", "Year Wise", "Month Wise", "WeekDay Wise", "Date Wise", "Bank Wise", "Cheque Date Wise"};
                selectionCriteriaWhatList = new String[]{"voucher", "account", "user", "year", "month", "weekday", "date", "bank", "chequedate"};

                selectedReportViewTypeCriteria = selectionCriteriaTitleList[0];
                break;


            case "pos":

                rgPOSSale.setVisibility(View.VISIBLE);
                rgSummaryDetail.setVisibility(View.GONE);
                llGeneralFilters.setVisibility(View.GONE);
                tvLevelOne.setVisibility(View.GONE);
                tvLevelOneTitle.setVisibility(View.GONE);
                llLevel23Title.setVisibility(View.GONE);
                llLevel23.setVisibility(View.GONE);

                selectionCriteriaTitleList = new String[]{"Party Wise", "Item Wise", "Category Wise", "Sub Category Wise", "Brand Wise", "City Wise", "Area Wise", "Date Wise", "Week Wise", "Month Wise", "Year Wise"};
                selectionCriteriaWhatList = new String[]{"account", "item", "category", "subcategory", "brand", "city", "area", "date", "week", "month", "year"};

                selectedReportViewTypeCriteria = selectionCriteriaTitleList[0];
                break;
        }
        // Shows the criterion the switch left selected. That is the first title of whichever array
        // is in force, or the default first title for types that did not replace the arrays.
        tvReportViewCriteria.setText(selectedReportViewTypeCriteria);

        // Built after the switch so it wraps the per-report title array. Reassigning
        // selectionCriteriaTitleList later would not change what this adapter shows.
        reportCriteriaSelectionAdapter = new ArrayAdapter<>(context, R.layout.lv_report_type_selection_dialog, selectionCriteriaTitleList);


        // Must follow the switch: listeners attach to whatever views tvSalePerson, tvCity and the
        // level fields point at by now.
        setListeners();
        // Ledger reports load only their selection list (request codes 20 or 21). Every other type
        // loads the full filter lists (request code 50).
        if(reportType.equalsIgnoreCase("accountLedgerReport"))
            fetchParties();
        else if(reportType.equalsIgnoreCase("itemLedgerReport"))
            fetchItems();
        else
            fetchFiltersData();



    }

    /**
     * Sets both dates to today. Calendar.MONTH is zero-based, so one is added to match the
     * one-based storage. dateType is toggled so each updateDateView call targets the right label,
     * and is left at 1 afterwards.
     */
    private void resetDates() {
        Calendar mcurrentDate = Calendar.getInstance();

        fromDayCount = toDayCount = mcurrentDate.get(Calendar.DAY_OF_MONTH);
        fromMonthCount = toMonthCount = mcurrentDate.get(Calendar.MONTH) + 1;
        fromYearCount = toYearCount = mcurrentDate.get(Calendar.YEAR);


        dateType = 0;
        updateDateView(fromYearCount, fromMonthCount, fromDayCount);
        dateType = 1;
        updateDateView(toYearCount, toMonthCount, toDayCount);
    }

    /**
     * Hosts must implement this, or onAttach throws. onButtonPressed is the only caller shown.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Every field routes to this fragment's onClick, which dispatches by view id. Swapped
     * references mean the receivable and account-officer views get listeners in the modes that use
     * them.
     */
    private void setListeners() {
        tvFromDate.setOnClickListener(this);
        tvToDate.setOnClickListener(this);
        tvReportViewCriteria.setOnClickListener(this);
        tvLedgerName.setOnClickListener(this);


        tvWarehouse.setOnClickListener(this);
        tvUser.setOnClickListener(this);
        tvSalePerson.setOnClickListener(this);
        tvTransporter.setOnClickListener(this);
        tvItemCategory.setOnClickListener(this);
        tvSubCategory.setOnClickListener(this);
        tvUOM.setOnClickListener(this);
        tvItem.setOnClickListener(this);
        tvBrand.setOnClickListener(this);
        tvAccount.setOnClickListener(this);
        tvCity.setOnClickListener(this);
        tvArea.setOnClickListener(this);
        tvLevelOne.setOnClickListener(this);
        tvLevelTwo.setOnClickListener(this);
        tvLevelThree.setOnClickListener(this);
    }

    /**
     * Sends an empty parameter set. Code 50 routes the reply to the JSONObject handler that fills
     * every filter list. If IS_REQUEST_IN_PROCESS is set, nothing is sent and no message is shown.
     */
    private void fetchFiltersData() {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
        } else {
            if (!IS_REQUEST_IN_PROCESS) {
                RequestParams params = new RequestParams();
                WebRequestHandlerInstance.post("webapi/reportfilters",
                        params,
                        new LoopJRequestHandler(context,
                                50,
                                ReportsAndPrintsFragment.this,
                                getString(R.string.fetching_required_information)));
            }
        }
    }

    /**
     * The caller builds the params and picks the endpoint. Code 51 routes the reply to the
     * download branch of the JSONObject handler. A busy request flag drops the call silently.
     */
    private void fetchReport(RequestParams params, String webAPI) {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
        } else {
            if (!IS_REQUEST_IN_PROCESS) {

                WebRequestHandlerInstance.post(webAPI,
                        params,
                        new LoopJRequestHandler(context,
                                51,
                                ReportsAndPrintsFragment.this,
                                getString(R.string.fetching_report_data)));
            }
        }
    }


    /**
     * Clearing the menu first leaves only the search and reset items from this fragment's menu
     * resource.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();

        inflater.inflate(R.menu.menu_search_reset, menu);
    }

    /**
     * The keyboard is hidden before either action so it does not cover the date picker or the
     * report dialogs that follow.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MainActivity.hideKeyboard(getActivity(), false, null);
        switch (item.getItemId()) {
            case R.id.actionSearch:
                // The report is built only in onPermissionGranted, so a denied storage permission
                // ends the Search action with no request and no message.
                Dexter.withActivity(getActivity())
                        .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {

                                // Checks eType, not reportType. An account ledger with no chosen
                                // account stops here before any parameter is built.
                                if(eType.equalsIgnoreCase("accountLedgerReport") && tvLedgerName.getText().toString().isEmpty())
                                {
                                    showToast("Please select an account.", Toast.LENGTH_LONG, Gravity.CENTER);
                                }
                                else
                                {
                                    RequestParams params = new RequestParams();

                                    String fromDate = tvFromDate.getText().toString();
                                    String toDate = tvToDate.getText().toString();
                                    // Both labels are built by updateDateView with
                                    // MainActivity.dateSeparator. If that separator is not "-",
                                    // parsing throws, the exception is printed, and the order
                                    // check is skipped rather than blocking the request.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                                    try {
                                        // A from date later than the to date aborts the search
                                        // with a toast. Equal dates pass because only a positive
                                        // comparison result rejects.
                                        if (sdf.parse(fromDate).compareTo(sdf.parse(toDate)) > 0) {
                                            showToast("From date can't be after to date", Toast.LENGTH_LONG, Gravity.CENTER);
                                            return;
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    // User name and company id come from saved preferences on each
                                    // search, so they reflect whatever was stored last.
                                    params.put("user", dataSaving.getPrefValue(context, "uname"));
                                    params.put("company_id", dataSaving.getPrefValue(context, "company_id"));
                                    params.put("from", tvFromDate.getText().toString());
                                    params.put("to", tvToDate.getText().toString());

                                    // Account-style and ledger reports have no criteria picker and
                                    // send an empty "what". All others send the "what" entry at
                                    // the chosen position, for example position 2 of the stock
                                    // lists sends "subcategory".
                                    switch (reportType)
                                    {
                                        case "payable":
                                        case "receiveable":
                                        case "trialBalanceReport":
                                        case "accountLedgerReport":
                                        case "itemLedgerReport":
                                            params.put("what","");
                                            break;
                                        default:
                                            params.put("what", selectionCriteriaWhatList[selectedReportCriteriaPosition]);
                                    }


                                    // Each filter becomes one string key in this JSON object: the
                                    // checked entries' ids or titles joined with ", ", or an empty
                                    // string when none is checked. The whole object is sent as the
                                    // "crit" parameter.
                                    JSONObject criteria = new JSONObject();
                                    try {
                                        String object = "";

                                        object = "";
                                        // Reads the checked flags that the multi-selection dialog
                                        // left on the shared model objects. With warehouses 4 and
                                        // 9 checked, the loop builds "4, 9, ", which the trim
                                        // below cuts to "4, 9".
                                        for (int index = 0; index < wareHouseModelArrayList.size(); index++) {
                                            wareHouseModel = (WareHouseModel) wareHouseModelArrayList.get(index);
                                            if (wareHouseModel.isChecked())
                                                object += wareHouseModel.getDid() + ", ";
                                        }
                                        // The trailing ", " is dropped only when something was
                                        // appended. An empty string is left as is, which the
                                        // server receives as "no filter".
                                        if (object.length() > 2)
                                            object = object.substring(0, object.length() - 2);
                                        criteria.put("warehouse", object);

                                        object = "";
                                        for (int index = 0; index < usersArrayList.size(); index++) {
                                            // Entries in usersArrayList are PartyModel objects
                                            // created by the "userone" parse, so this cast holds
                                            // for every entry, and the user id is read from
                                            // getUid.
                                            partyModel = (PartyModel) usersArrayList.get(index);
                                            if (partyModel.isChecked())
                                                object += partyModel.getUid() + ", ";
                                        }
                                        if (object.length() > 2)
                                            object = object.substring(0, object.length() - 2);
                                        criteria.put("user", object);

                                        object = "";
                                        for (int index = 0; index < salesPersonArrayList.size(); index++) {
                                            salesManModel = (SalesManModel) salesPersonArrayList.get(index);
                                            if (salesManModel.isChecked())
                                                object += salesManModel.getOfficerId() + ", ";
                                        }
                                        // The threshold here is 1 instead of 2, but a non-empty
                                        // join always ends in ", " and is at least three
                                        // characters, so both thresholds treat empty and non-empty
                                        // results the same.
                                        if (object.length() > 1) object = object.substring(0, object.length() - 2);
                                        criteria.put("salePerson", object);

                                        object = "";
                                        for (int index = 0; index < transporterArrayList.size(); index++) {
                                            partyModel = (PartyModel) transporterArrayList.get(index);
                                            if (partyModel.isChecked())
                                                object += partyModel.getPid() + ", ";
                                        }
                                        if (object.length() > 1) object = object.substring(0, object.length() - 2);
                                        criteria.put("transporter", object);

                                        // Depots, categories, UOMs, cities and areas have no id
                                        // field in their parse. Their checked titles are sent
                                        // instead.
                                        object = "";
                                        for (int index = 0; index < depotArrayList.size(); index++) {
                                            parentModel = depotArrayList.get(index);
                                            if (parentModel.isChecked())
                                                object += parentModel.getCheckAbleItemTitle() + ", ";
                                        }
                                        if (object.length() > 1) object = object.substring(0, object.length() - 2);
                                        criteria.put("depot", object);

                                        object = "";
                                        for (int index = 0; index < categoriesArrayList.size(); index++) {
                                            parentModel = categoriesArrayList.get(index);
                                            if (parentModel.isChecked())
                                                object += parentModel.getCheckAbleItemTitle() + ", ";
                                        }
                                        if (object.length() > 1) object = object.substring(0, object.length() - 2);
                                        criteria.put("category", object);

                                        // The item ledger sends the single id picked in the ledger
                                        // dialog, or the first item's id set when items load.
                                        // Other reports send the checked items from the filter
                                        // list.
                                        object = "";
                                        if(reportType.equalsIgnoreCase("itemLedgerReport"))
                                            object=selectedItemID;
                                        else {
                                            for (int index = 0; index < itemsArrayList.size(); index++) {
                                                itemModel = (ItemModel) itemsArrayList.get(index);
                                                if (itemModel.isChecked())
                                                    object += itemModel.getItemId() + ", ";
                                            }
                                            if (object.length() > 1) object = object.substring(0, object.length() - 2);
                                        }
                                        criteria.put("item", object);

                                        object = "";
                                        for (int index = 0; index < brandArrayList.size(); index++) {
                                            brandModel = (BrandModel) brandArrayList.get(index);
                                            if (brandModel.isChecked())
                                                object += brandModel.getBid() + ", ";
                                        }
                                        if (object.length() > 1) object = object.substring(0, object.length() - 2);
                                        criteria.put("brand", object);

                                        object = "";
                                        for (int index = 0; index < subCategoriesArrayList.size(); index++) {
                                            subCategoryModel = (SubCategoryModel) subCategoriesArrayList.get(index);
                                            if (subCategoryModel.isChecked())
                                                object += subCategoryModel.getSubcatid() + ", ";
                                        }
                                        if (object.length() > 1) object = object.substring(0, object.length() - 2);
                                        criteria.put("subcategory", object);

                                        object = "";
                                        for (int index = 0; index < uomArrayList.size(); index++) {
                                            parentModel = uomArrayList.get(index);
                                            if (parentModel.isChecked())
                                                object += parentModel.getCheckAbleItemTitle() + ", ";
                                        }
                                        if (object.length() > 1) object = object.substring(0, object.length() - 2);
                                        criteria.put("uom", object);
                                        object = "";

                                        // The account ledger sends only the party picked in the
                                        // ledger dialog. Other reports send every checked account
                                        // from the filter list.
                                        if(reportType.equalsIgnoreCase("accountLedgerReport"))
                                            object=selectedPartyID;
                                        else {
                                            for (int index = 0; index < accountsArrayList.size(); index++) {
                                                partyModel = (PartyModel) accountsArrayList.get(index);
                                                if (partyModel.isChecked())
                                                    object += partyModel.getPid() + ", ";
                                            }
                                            if (object.length() > 1) object = object.substring(0, object.length() - 2);
                                        }
                                        criteria.put("account", object);

                                        object = "";
                                        for (int index = 0; index < citiesArrayList.size(); index++) {
                                            parentModel = citiesArrayList.get(index);
                                            if (parentModel.isChecked())
                                                object += parentModel.getCheckAbleItemTitle() + ", ";
                                        }
                                        if (object.length() > 1) object = object.substring(0, object.length() - 2);
                                        criteria.put("city", object);

                                        object = "";
                                        for (int index = 0; index < areasArrayList.size(); index++) {
                                            parentModel = areasArrayList.get(index);
                                            if (parentModel.isChecked())
                                                object += parentModel.getCheckAbleItemTitle() + ", ";
                                        }
                                        if (object.length() > 1) object = object.substring(0, object.length() - 2);
                                        criteria.put("area", object);


                                        object = "";
                                        for (int index = 0; index < levelOneArrayList.size(); index++) {
                                            level1Model = (Level1Model) levelOneArrayList.get(index);
                                            if (level1Model.isChecked())
                                                object += level1Model.getL1() + ", ";
                                        }
                                        if (object.length() > 1) object = object.substring(0, object.length() - 2);
                                        criteria.put("level1", object);

                                        object = "";
                                        for (int index = 0; index < levelTwoArrayList.size(); index++) {
                                            level2Model = (Level2Model) levelTwoArrayList.get(index);
                                            if (level2Model.isChecked())
                                                object += level2Model.getL2() + ", ";
                                        }
                                        if (object.length() > 1) object = object.substring(0, object.length() - 2);
                                        criteria.put("level2", object);


                                        object = "";
                                        for (int index = 0; index < levelThreeArrayList.size(); index++) {
                                            level3Model = (Level3Model) levelThreeArrayList.get(index);
                                            if (level3Model.isChecked())
                                                object += level3Model.getL3() + ", ";
                                        }
                                        if (object.length() > 1) object = object.substring(0, object.length() - 2);
                                        criteria.put("level3", object);

                                        object = "";
                                        for (int index = 0; index < itemCategoriesArrayList.size(); index++) {
                                            categoryModel = (CategoryModel) itemCategoriesArrayList.get(index);
                                            if (categoryModel.isChecked())
                                                object += categoryModel.getCatid() + ", ";
                                        }
                                        if (object.length() > 1) object = object.substring(0, object.length() - 2);
                                        criteria.put("itemCategory", object);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // Added outside the previous try so that "state" is still put
                                    // even if an earlier put failed partway.
                                    try {
                                        criteria.put("state", "");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // The JSON object is sent as a single text parameter, not as
                                    // nested form fields.
                                    params.put("crit", criteria.toString());

                                    // Defaults that later steps may overwrite. RequestParams keeps
                                    // one value per key, so the last put wins. For example, a
                                    // "cpv" report ends with ptype "accountsreport" even though
                                    // "report" is set here.
                                    params.put("ptype", "report");
                                    params.put("etype", eType);
                                    params.put("hd", hd);
                                    params.put("prevbal", prevbal);
                                    params.put("type", "");
                                    // Summary and profit reports never send a type value from the
                                    // radio group because they hide it. Otherwise, the detailed or
                                    // summary choice sets "type". With no button checked, "type"
                                    // stays empty.
                                    if(reportType.equalsIgnoreCase("summary") || reportType.equalsIgnoreCase("profit"))
                                        params.put("ptype", "summary");
                                    else if (rgSummaryDetail.getCheckedRadioButtonId() == R.id.rbDetailed)
                                        params.put("type", "detailed");
                                    else if (rgSummaryDetail.getCheckedRadioButtonId() == R.id.rbSummary)
                                        params.put("type", "summary");

                                    // For POS reports the POS radio group overrides "type". An
                                    // unchecked group matches no case and keeps the earlier value.
                                    if (eType.equalsIgnoreCase("pos")) {
                                        switch (rgPOSSale.getCheckedRadioButtonId()) {
                                            case R.id.rbPOSAll:
                                                params.put("type", "all");
                                                break;
                                            case R.id.rbPOSSale:
                                                params.put("type", "sale");
                                                break;
                                            case R.id.rbPOSSaleReturn:
                                                params.put("type", "salereturn");
                                                break;
                                        }
                                    }
                                    // Stock reports override "type" with the costing method and
                                    // add "srate" from the selling method. Neither key is touched
                                    // if its group has no checked button.
                                    if (eType.equalsIgnoreCase("stockReport") || eType.equalsIgnoreCase("stockValueReport")) {
                                        switch (rgCostingMethod.getCheckedRadioButtonId()) {
                                            case R.id.rbAverageValue:
                                                params.put("type", "avg");
                                                break;
                                            case R.id.rbLastPurchase:
                                                params.put("type", "lastpurchase");
                                                break;
                                            case R.id.rbUserSpecific:
                                                params.put("type", "us");
                                                break;
                                        }
                                        switch (rgSellingMethod.getCheckedRadioButtonId()) {
                                            case R.id.rbRetailRate:
                                                params.put("srate", "srate");
                                                break;
                                            case R.id.rbDistributorRate:
                                                params.put("srate", "srate2");
                                                break;
                                            case R.id.rbWholeSaleRate:
                                                params.put("srate", "srate1");
                                                break;
                                        }
                                        // The two stock report types differ only in this flag.
                                        if (eType.equalsIgnoreCase("stockReport")) {
                                            params.put("valuetype", "withoutValue");
                                        } else if (eType.equalsIgnoreCase("stockValueReport")) {
                                            params.put("valuetype", "withValue");
                                        }
                                    }

                                    // Account-style report types replace the ptype chosen above
                                    // with "accountsreport".
                                    switch (eType) {
                                        case "trialBalanceReport":
                                        case "accountLedgerReport":
                                        case "payable":
                                        case "receiveable":
                                        case "cpv":
                                        case "crv":
                                        case "jv":
                                        case "expense":
                                            params.put("ptype", "accountsreport");
                                            break;
                                    }
                                    // Every report goes to the same endpoint except "crv", which
                                    // switches to a print endpoint and forces type "Thermal",
                                    // replacing any value set above. It also adds a preference
                                    // value and a language parameter.
                                    String webAPI = "webapi/preparepdfurl";
                                    if (eType.equalsIgnoreCase("crv")) {
                                        webAPI = "webapi/Print_Reports";
                                        params.put("type", "Thermal");
                                        params.put("fn_id", dataSaving.getPrefValue(context, "fn_id"));
                                        params.put("language", "2");
                                    }
                                    // The reply to this request is handled by request code 51,
                                    // which downloads the file named in its "url" field.
                                    fetchReport(params, webAPI);
                                }

                            }

                            // A denied permission is ignored here, so the search simply does
                            // nothing.
                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {}

                            // Continuing the token lets the system permission prompt appear again
                            // instead of leaving the request pending.
                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                token.continuePermissionRequest();
                            }
                        }).check();
                break;
            // Only the dates and the ledger lists are refreshed. Checked filter flags and the
            // chosen criterion stay as they were, so the next search still applies them.
            case R.id.actionReset:
                resetDates();
                switch (reportType)
                {
                    case "itemLedgerReport":
                        fetchItems();
                        break;
                    case "accountLedgerReport":
                        fetchParties();
                        break;
                }

                break;
        }
        // Both handled actions fall through to the superclass, and its return value is what the
        // menu receives.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the parties for the account ledger. The reply arrives as a JSONArray with code 20. The
     * "typee" and "active" values are fixed and sent unchanged.
     */
    private void fetchParties() {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
        } else {
            if (!IS_REQUEST_IN_PROCESS) {
                RequestParams params = new RequestParams();
                params.put("typee", "all");
                params.put("active","-1");
                WebRequestHandlerInstance.post("webapi/fetchAll", params,
                        new LoopJRequestHandler(context, 20, this, getString(R.string.fetching_required_information)));
            }
        }
    }

    /**
     * Loads the items for the item ledger with no parameters. Code 21 routes the reply to the
     * array handler, which also preselects the first item.
     */
    private void fetchItems() {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
        } else {
            if (!IS_REQUEST_IN_PROCESS) {
                WebRequestHandlerInstance.post("webapi/fetchAllItems", new RequestParams(),
                        new LoopJRequestHandler(context, 21, ReportsAndPrintsFragment.this, getString(R.string.fetching_required_information)));
            }
        }
    }

    /**
     * Handles array replies for the ledger lists. Each case clears its model list and rebuilds a
     * parallel name array of the same length, so dialog positions line up with model positions.
     */
    @Override
    public void handleServerResponse(int requestCode, JSONArray response) {
        switch (requestCode) {

            case 20:
                // Sized from the reply before parsing. If an entry fails partway, the exception
                // stops the loop and the remaining slots stay null.
                partiesNames=new String[response.length()];
                partyModelArrayList.clear();
                    try {
                        for (int index = 0; index < response.length(); index++) {
                            partyModel = new PartyModel();

                            JSONObject oneObject = response.getJSONObject(index);
                            // Pulling items from the array
                            partyModel.setPid(oneObject.getString("pid"));
                            partyModel.setName(oneObject.getString("name"));
                            partyModelArrayList.add(partyModel);

                            partiesNames[index]=partyModel.getName();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                break;
            // Rebuilds the item list the same way, then fills the ledger field with the first item
            // so a search without opening the dialog still sends an id.
            case 21: {
                itemsNames=new String[response.length()];
                itemModelArrayList.clear();
                try {
                    for (int index = 0; index < response.length(); index++) {
                        itemModel = new ItemModel();

                        JSONObject oneObject = response.getJSONObject(index);
                        // Pulling items from the array
                        itemModel.setItemId(oneObject.getString("item_id"));
                        itemModel.setItemDes(oneObject.getString("item_des"));
                        itemModelArrayList.add(itemModel);
                        itemsNames[index] = itemModel.getItemDes();
                    }
                    // With an empty reply, get(0) throws IndexOutOfBoundsException. The catch
                    // prints it, and the ledger field and selectedItemID keep their previous
                    // values.
                    selectedItemID=itemModelArrayList.get(0).getItemId();
                    tvLedgerName.setText(itemModelArrayList.get(0).getItemDes());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

        }
    }

    /**
     * Handles object replies: code 50 with the filter lists and code 51 with a report URL. Codes
     * not listed are ignored.
     */
    @Override
    public void handleServerResponse(int requestCode, JSONObject response) {
        switch (requestCode) {
            // Each list is parsed in its own try block, so a missing key or bad entry stops only
            // that list. Entries already added before the failure stay. Lists are appended to, not
            // cleared, so they fill once per view from init.
            case 50: {
                try {
                    // setCheckAbleItemTitle supplies the text the multi-selection dialog shows and
                    // that its Done button joins into the field.
                    JSONArray array = response.getJSONArray("transporters");
                    if (array.length() > 0) {
                        for (int index = 0; index < array.length(); index++) {
                            partyModel = new PartyModel();

                            JSONObject oneObject = array.getJSONObject(index);
                            // Pulling items from the array
                            partyModel.setPid(oneObject.getString("transporter_id"));
                            partyModel.setName(oneObject.getString("name"));
                            partyModel.setCheckAbleItemTitle(partyModel.getName());

                            transporterArrayList.add(partyModel);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    JSONArray array = response.getJSONArray("warehouse");
                    if (array.length() > 0) {
                        for (int index = 0; index < array.length(); index++) {
                            wareHouseModel = new WareHouseModel();

                            JSONObject oneObject = array.getJSONObject(index);
                            // Pulling items from the array
                            wareHouseModel.setDid(oneObject.getString("did"));
                            wareHouseModel.setName(oneObject.getString("name"));
                            wareHouseModel.setCheckAbleItemTitle(wareHouseModel.getName());
                            wareHouseModel.setStrength(oneObject.getString("strength"));
                            wareHouseModel.setDescription(oneObject.getString("description"));

                            wareHouseModelArrayList.add(wareHouseModel);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {
                    JSONArray array = response.getJSONArray("salesmen");
                    if (array.length() > 0) {
                        for (int index = 0; index < array.length(); index++) {
                            salesManModel = new SalesManModel();

                            JSONObject oneObject = array.getJSONObject(index);
                            // Pulling items from the array
                            salesManModel.setOfficerId(oneObject.getString("officer_id"));
                            salesManModel.setName(oneObject.getString("name"));
                            salesManModel.setCheckAbleItemTitle(salesManModel.getName());


                            salesPersonArrayList.add(salesManModel);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    JSONArray array = response.getJSONArray("parties");
                    if (array.length() > 0) {
                        for (int index = 0; index < array.length(); index++) {
                            partyModel = new PartyModel();

                            JSONObject oneObject = array.getJSONObject(index);
                            // Pulling items from the array
                            partyModel.setPid(oneObject.getString("pid"));
                            partyModel.setName(oneObject.getString("name"));
                            partyModel.setCheckAbleItemTitle(partyModel.getName());


                            accountsArrayList.add(partyModel);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Cities, areas, depots, categories and UOMs are plain ParentModel entries holding
                // only a title. The criteria builder therefore sends these titles rather than ids.
                try {
                    JSONArray array = response.getJSONArray("cities");
                    if (array.length() > 0) {
                        for (int index = 0; index < array.length(); index++) {
                            parentModel = new ParentModel();

                            JSONObject oneObject = array.getJSONObject(index);
                            // Pulling items from the array
                            parentModel.setCheckAbleItemTitle(oneObject.getString("city"));


                            citiesArrayList.add(parentModel);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JSONArray array = response.getJSONArray("cityareas");
                    if (array.length() > 0) {
                        for (int index = 0; index < array.length(); index++) {
                            parentModel = new ParentModel();

                            JSONObject oneObject = array.getJSONObject(index);
                            // Pulling items from the array
                            parentModel.setCheckAbleItemTitle(oneObject.getString("cityarea"));


                            areasArrayList.add(parentModel);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The three level lists use their ids l1, l2 and l3 in the "level1", "level2" and
                // "level3" criteria, while their names become the dialog titles.
                try {
                    JSONArray array = response.getJSONArray("l1s");
                    if (array.length() > 0) {
                        for (int index = 0; index < array.length(); index++) {
                            level1Model = new Level1Model();

                            JSONObject oneObject = array.getJSONObject(index);
                            // Pulling items from the array
                            level1Model.setL1(oneObject.getString("l1"));
                            level1Model.setName(oneObject.getString("name"));
                            level1Model.setCheckAbleItemTitle(level1Model.getName());


                            levelOneArrayList.add(level1Model);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    JSONArray array = response.getJSONArray("l2s");
                    if (array.length() > 0) {
                        for (int index = 0; index < array.length(); index++) {
                            level2Model = new Level2Model();

                            JSONObject oneObject = array.getJSONObject(index);
                            // Pulling items from the array
                            level2Model.setL2(oneObject.getString("l2"));
                            level2Model.setLevel2_name(oneObject.getString("level2_name"));
                            level2Model.setCheckAbleItemTitle(level2Model.getLevel2_name());


                            levelTwoArrayList.add(level2Model);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    JSONArray array = response.getJSONArray("l3s");
                    if (array.length() > 0) {
                        for (int index = 0; index < array.length(); index++) {
                            level3Model = new Level3Model();

                            JSONObject oneObject = array.getJSONObject(index);
                            // Pulling items from the array
                            level3Model.setL3(oneObject.getString("l3"));
                            level3Model.setLevel3_name(oneObject.getString("level3_name"));
                            level3Model.setCheckAbleItemTitle(level3Model.getLevel3_name());


                            levelThreeArrayList.add(level3Model);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    JSONArray array = response.getJSONArray("item");
                    if (array.length() > 0) {
                        for (int index = 0; index < array.length(); index++) {
                            itemModel = new ItemModel();

                            JSONObject oneObject = array.getJSONObject(index);
                            // Pulling items from the array
                            itemModel.setItemId(oneObject.getString("item_id"));
                            itemModel.setItemDes(oneObject.getString("item_des"));
                            itemModel.setCheckAbleItemTitle(itemModel.getItemDes());


                            itemsArrayList.add(itemModel);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JSONArray array = response.getJSONArray("itemcategories");
                    if (array.length() > 0) {
                        for (int index = 0; index < array.length(); index++) {
                            categoryModel = new CategoryModel();

                            JSONObject oneObject = array.getJSONObject(index);
                            // Pulling items from the array
                            categoryModel.setCatid(oneObject.getString("catid"));
                            categoryModel.setName(oneObject.getString("name"));
                            categoryModel.setCheckAbleItemTitle(categoryModel.getName());


                            itemCategoriesArrayList.add(categoryModel);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    JSONArray array = response.getJSONArray("subcategory");
                    if (array.length() > 0) {
                        for (int index = 0; index < array.length(); index++) {
                            subCategoryModel = new SubCategoryModel();

                            JSONObject oneObject = array.getJSONObject(index);
                            // Pulling items from the array
                            subCategoryModel.setSubcatid(oneObject.getString("subcatid"));
                            subCategoryModel.setName(oneObject.getString("subcategory_name"));
                            subCategoryModel.setCheckAbleItemTitle(subCategoryModel.getName());


                            subCategoriesArrayList.add(subCategoryModel);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    JSONArray array = response.getJSONArray("depotes");
                    if (array.length() > 0) {
                        for (int index = 0; index < array.length(); index++) {

                            parentModel = new ParentModel();

                            JSONObject oneObject = array.getJSONObject(index);
                            // Pulling items from the array
                            parentModel.setCheckAbleItemTitle(oneObject.getString("depot"));

                            depotArrayList.add(parentModel);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    JSONArray array = response.getJSONArray("categories");
                    if (array.length() > 0) {
                        for (int index = 0; index < array.length(); index++) {

                            parentModel = new ParentModel();

                            JSONObject oneObject = array.getJSONObject(index);
                            // Pulling items from the array
                            parentModel.setCheckAbleItemTitle(oneObject.getString("category"));

                            categoriesArrayList.add(parentModel);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    JSONArray array = response.getJSONArray("brands");
                    if (array.length() > 0) {
                        for (int index = 0; index < array.length(); index++) {

                            brandModel = new BrandModel();

                            JSONObject oneObject = array.getJSONObject(index);
                            // Pulling items from the array
                            brandModel.setBid(oneObject.getString("bid"));
                            brandModel.setName(oneObject.getString("name"));
                            brandModel.setCheckAbleItemTitle(brandModel.getName());

                            brandArrayList.add(brandModel);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    JSONArray array = response.getJSONArray("uoms");
                    if (array.length() > 0) {
                        for (int index = 0; index < array.length(); index++) {
                            parentModel = new ParentModel();

                            JSONObject oneObject = array.getJSONObject(index);
                            // Pulling items from the array
                            parentModel.setCheckAbleItemTitle(oneObject.getString("uom"));

                            uomArrayList.add(parentModel);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Users are stored as PartyModel with uid and full name. The criteria builder
                // casts usersArrayList entries back to PartyModel and reads getUid.
                try {
                    JSONArray array = response.getJSONArray("userone");
                    if (array.length() > 0) {
                        for (int index = 0; index < array.length(); index++) {
                            partyModel = new PartyModel();

                            JSONObject oneObject = array.getJSONObject(index);
                            // Pulling items from the array
                            partyModel.setUid(oneObject.getString("uid"));
                            partyModel.setName(oneObject.getString("fullname"));
                            partyModel.setCheckAbleItemTitle(oneObject.getString("fullname"));
                            usersArrayList.add(partyModel);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Turns the report URL into a file download and shows a non-cancelable progress dialog
            // until the download ends or connectivity drops.
            case 51: {
                try {
                    // Create download manager
                    manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    // Show progress dialog
                    pbDownloading.show();
                    // The target file is chosen from eType before the download starts, so the
                    // completion receiver opens the same file it was written to.
                    dummyReportFile = generateDummyFile(eType);

                    // Relative paths become absolute, and spaces are escaped as %20 before
                    // Uri.parse.
                    String url = WebRequestHandlerInstance.getAbsoluteUrl(response.getString("url")).replaceAll(" ", "%20");

                    // Appends the token and pkrs preferences with "&" if the URL already has a
                    // query and "?" otherwise. So "a?id=3" gains "&token=…" while "a" gains
                    // "?token=…".
                    if(url.contains("?"))
                        url += "&token=" + dataSaving.getPrefValue(context,"token")+"&pkrs="+dataSaving.getPrefValue(context,"pkrs") ;
                    else
                        url += "?token=" + dataSaving.getPrefValue(context,"token")+"&pkrs="+dataSaving.getPrefValue(context,"pkrs") ;

                    DownloadManager.Request request;
                    request = new DownloadManager.Request(Uri.parse(url));
                    request.setDescription("downloading...");
                    request.setTitle("Report Download");

                    // Check for android version
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                        // allowScanningByMediaScanner exists only from Honeycomb on, hence the
                        // version check.
                        request.allowScanningByMediaScanner();
                    }

                    // Writes the download to the file from generateDummyFile instead of a location
                    // DownloadManager picks.
                    request.setDestinationUri(Uri.fromFile(dummyReportFile));

                    // Called before new receivers are created so that receivers from an earlier
                    // report are dropped before they are replaced.
                    unregisterDownloadReceivers();
                    // Cancels the download when connectivity is lost
                    networkChangeReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            int status = NetworkUtil.getConnectivityStatus(context);
                            // Only a change to no connection while the progress dialog is still
                            // showing cancels the download. Then it removes the download, hides
                            // the dialog and unregisters both receivers.
                            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                                if (status == NetworkUtil.TYPE_NOT_CONNECTED) {
                                    if (pbDownloading.isShowing()) {
                                        manager.remove(downloadID);
                                        pbDownloading.hide();
                                        unregisterDownloadReceivers();

                                    }
                                }
                            }
                        }
                    };
                    // The completion broadcast can carry another download's id, so only a match
                    // with the saved downloadID opens the report. A broadcast with no id extra
                    // yields -1.
                    onComplete = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                            checkDownloadStatus(manager, downloadID);
                            if (downloadID == downloadId)
                                openPDFInDrivePDFViewer(dummyReportFile);
                        }
                    };

                    // Enqueue a new download and save the referenceId
                    context.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                    // Both receivers are registered before enqueue so they are in place even if
                    // the download finishes or the network drops right after it starts.
                    context.registerReceiver(networkChangeReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
                    // The returned id is stored in the shared downloadID field, which both
                    // receivers compare against and remove.
                    downloadID = manager.enqueue(request);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The progress dialog was shown before the URL was read, so a reply with no
                    // "url" must hide it here or it would stay up.
                    pbDownloading.hide();
                    showToast("Something wrong happened. Try again", Toast.LENGTH_LONG, Gravity.CENTER);
                }
                break;
            }
        }

    }



    // Handle listener element click state
    public void onButtonPressed(Uri uri) {
        // Forwards to the host only while attached. After onDetach the listener is null and the
        // call does nothing.
        if (mListener != null) mListener.onFragmentInteraction(uri);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time, not later at first
        // use.
        if (context instanceof OnFragmentInteractionListener) mListener = (OnFragmentInteractionListener) context;
        else throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference after detach keeps onButtonPressed from calling into a
        // detached activity.
        mListener = null;
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id. Several cases accept both a general id and a receivable or
        // account-officer id, because init may have pointed the field at either view.
        switch (v.getId()) {
            case R.id.tvFromDate:
                // dateType must be set before showDatePicker, which reads it to pick the stored
                // date. The picker result uses it again to pick the label.
                dateType = 0;
                showDatePicker();
                break;
            case R.id.tvToDate:
                dateType = 1;
                showDatePicker();
                break;

            case R.id.tvReportViewCriteria:
                showReportSelectionCriteriaDialog();
                break;
            // The ledger dialog opens only after its name list has loaded. Before the fetch reply,
            // or with an empty reply, a click does nothing.
            case R.id.tvLedgerName:
                switch (reportType)
                {
                    case "accountLedgerReport":
                        if(partiesNames!=null && partiesNames.length>0)
                            showSelectionDialog(tvLedgerName,R.string.search_parties,partiesNames);
                        break;
                    case "itemLedgerReport":
                        if(itemsNames!=null && itemsNames.length>0)
                            showSelectionDialog(tvLedgerName,R.string.search_items,itemsNames);
                        break;
                }
                break;
            case R.id.tvWarehouse:
                showSelectionDialog(tvWarehouse, R.string.search_warehouse, wareHouseModelArrayList);
                break;
            case R.id.tvUser:
                showSelectionDialog(tvUser, R.string.search_user, usersArrayList);
                break;
            // In summary mode tvSalePerson refers to the account-officer view, so both ids open
            // the same dialog and write into that field.
            case R.id.tvSalePerson:
            case R.id.tvAccountOfficer:
                showSelectionDialog(tvSalePerson, R.string.search_sale_person, salesPersonArrayList);
                break;
            case R.id.tvTransporter:
                showSelectionDialog(tvTransporter, R.string.search_transporter, transporterArrayList);
                break;
            case R.id.tvItemCategory:
                showSelectionDialog(tvItemCategory, R.string.search_category, itemCategoriesArrayList);
                break;
            case R.id.tvSubCategory:
                showSelectionDialog(tvSubCategory, R.string.search_sub_category, subCategoriesArrayList);
                break;
            case R.id.tvUOM:
                showSelectionDialog(tvUOM, R.string.search_uom, uomArrayList);
                break;
            case R.id.tvItem:
                showSelectionDialog(tvItem, R.string.search_items, itemsArrayList);
                break;
            case R.id.tvAccount:
                showSelectionDialog(tvAccount, R.string.search_accounts, accountsArrayList);
                break;
            case R.id.tvBrand:
                showSelectionDialog(tvBrand, R.string.search_brands, brandArrayList);
                break;
            case R.id.tvCity:
            case R.id.tvCityReceivable:
                showSelectionDialog(tvCity, R.string.search_city, citiesArrayList);
                break;
            case R.id.tvArea:
                showSelectionDialog(tvArea, R.string.search_area, areasArrayList);
                break;
            // In trial balance mode the level fields point at the receivable views. Their dialogs
            // use single selection because isSingleSelection was set for that report.
            case R.id.tvLevelOne:case R.id.tvLevelOneReceivable:
                    showSelectionDialog(tvLevelOne, R.string.search_level_1, levelOneArrayList);
                break;
            case R.id.tvLevelTwo:case R.id.tvLevelTwoReceivable:
                showSelectionDialog(tvLevelTwo, R.string.search_level_2, levelTwoArrayList);
                break;
            case R.id.tvLevelThree:case R.id.tvLevelThreeReceivable:
                showSelectionDialog(tvLevelThree, R.string.search_level_3, levelThreeArrayList);
                break;
        }
    }
    /**
     * Single-choice searchable list used for the ledger field. Typing filters both the adapter and
     * a parallel model list, and a tap takes the model at the tapped position from that filtered
     * list.
     */
    private void showSelectionDialog(final TextView textView, final int searchHint, final String[] names) {
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.selection_dialog);

        EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        ListView lvItems = (ListView) dialog.findViewById(R.id.lvSearch);

        etSearch.setHint(searchHint);
        // The adapter gets its own copy of the names, so filtering it does not reorder the array
        // that onItemClick reads for the initial label.
        final SelectionDialogListAdapter selectionDialogListAdapter = new SelectionDialogListAdapter(context, new ArrayList<String>(Arrays.asList(names)));

        lvItems.setAdapter(selectionDialogListAdapter);
        // Runs the adapter's filter with an empty query as soon as the list is attached, before
        // any typing.
        selectionDialogListAdapter.getFilter().filter("");

        // A Gson round trip builds new model objects equal to the full list. Before any typing,
        // the filtered list therefore matches the full list position for position.
        switch(searchHint)
        {
            case R.string.search_items:
                String json = gson.toJson(itemModelArrayList);
                Type type = new TypeToken<ArrayList<ItemModel>>() {}.getType();
                filteredItemModelArrayList= gson.fromJson(json, type);
                break;
            case R.string.search_parties:
                json = gson.toJson(partyModelArrayList);
                type = new TypeToken<ArrayList<PartyModel>>() {}.getType();
                filteredPartyModelArrayList= gson.fromJson(json, type);
                break;
        }


        etSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            // Rebuilds the model list with a case-insensitive substring match. For example, typing
            // "ab" keeps descriptions such as "Cabbage". The adapter filter is then run with the
            // same text.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                switch(searchHint)
                {
                    case R.string.search_items:
                        filteredItemModelArrayList = new ArrayList<>();
                        for(int index=0;index<itemModelArrayList.size();index++)
                        {
                            itemModel=itemModelArrayList.get(index);
                            if((itemModel.getItemDes()).toLowerCase().contains(s.toString().toLowerCase())){
                                filteredItemModelArrayList.add(itemModel);
                            }
                        }


                        break;
                    case R.string.search_parties:
                        filteredPartyModelArrayList = new ArrayList<>();
                        for(int index=0;index<partyModelArrayList.size();index++)
                        {
                            partyModel=partyModelArrayList.get(index);
                            if((partyModel.getName()).toLowerCase().contains(s.toString().toLowerCase())){
                                filteredPartyModelArrayList.add(partyModel);
                            }
                        }

                        break;
                }
                // Taps read positions from the filtered model list, so the adapter's filtered rows
                // must appear in the same order as the substring matches built here for the chosen
                // entry to be right.
                selectionDialogListAdapter.getFilter().filter(s);

            }

        });

        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                dialog.dismiss();
                // First sets the label from the unfiltered names array. For items and parties the
                // cases below then replace it with the filtered model's text and record its id.
                textView.setText(names[position]);
                switch (searchHint) {
                    case R.id.tvItems:case R.string.search_items:
                        // The chosen item's id feeds the "item" criterion of the item ledger
                        // search.
                        selectedItemModel= filteredItemModelArrayList.get(position);
                        textView.setText(selectedItemModel.getItemDes());
                        selectedItemID=selectedItemModel.getItemId();
                        break;
                    case R.string.search_parties:
                        selectedPartyModel= filteredPartyModelArrayList.get(position);
                        textView.setText(selectedPartyModel.getName());
                        // The chosen party's id feeds the "account" criterion of the account
                        // ledger search.
                        selectedPartyID=selectedPartyModel.getPid();
                        break;
                }
            }
        });
        dialog.show();
        }

    /**
     * Multi-choice searchable list over a filter's model list. The adapter receives the same list,
     * so checking entries changes the isChecked flags that the Search action later reads.
     */
    private void showSelectionDialog(final TextView textView, final int searchHint, final ArrayList<ParentModel> parentModelArrayList) {
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.multi_selection_dialog);
        // Not cancelable, so the dialog closes only through Done, which also refreshes the field's
        // text.
        dialog.setCancelable(false);

        EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        RecyclerView rvSearch=(RecyclerView) dialog.findViewById(R.id.rvSearch);
        Button btnDone=(Button)dialog.findViewById(R.id.btnDone);


        etSearch.setHint(searchHint);




        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        rvSearch.addItemDecoration(new DividerItemDecoration(context, layoutManager.getOrientation()));
        rvSearch.setLayoutManager(layoutManager);

        // Rebuilt on every open and stored in a field, so the text watcher always drives the
        // adapter of the dialog now shown.
        multiSelectionDialogAdapter = new MultiSelectionAdapter(context,parentModelArrayList,this,isSingleSelection,btnDone);

        rvSearch.setAdapter(multiSelectionDialogAdapter);

        etSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                multiSelectionDialogAdapter.getFilter().filter(s);
            }

        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the checked entries' titles in list order and drops the last ", ". With
                // "North" and "South" checked the field shows "North, South". With none checked,
                // it shows an empty string.
                StringBuilder allChecks = new StringBuilder();

                for (int index = 0; index < parentModelArrayList.size(); index++) {
                    parentModel = parentModelArrayList.get(index);
                    if (parentModel.isChecked())
                    {
                            allChecks.append(parentModel.getCheckAbleItemTitle());
                            allChecks.append(", ");
                    }
                }
                if(allChecks.length()>1)
                    textView.setText(allChecks.substring(0,allChecks.length()-2));
                else textView.setText("");
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Lists the criteria titles through the adapter built in init. The chosen position selects the
     * "what" value sent at Search time.
     */
    private void showReportSelectionCriteriaDialog() {
        final Dialog dialog = new Dialog(context,R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.report_view_type_selection_dialog);

        ListView lvViewTypes=(ListView)dialog.findViewById(R.id.lvViewTypes);
        lvViewTypes.setAdapter(reportCriteriaSelectionAdapter);

        lvViewTypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {// Carrying out the click on Item.
                // The title and position are stored together, so the label and the "what" entry
                // sent stay at the same index.
                selectedReportViewTypeCriteria = selectionCriteriaTitleList[position];
                selectedReportCriteriaPosition = position;
                tvReportViewCriteria.setText(selectedReportViewTypeCriteria);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // Date manipulation
    public static class DatePickerFragment extends DialogFragment {
        /**
         * The picker returns a zero-based month, so one is added before storing. updateDateView
         * writes to whichever date dateType names at that moment.
         */
        private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int day) {
                updateDateView(year, month + 1, day);
            }
        };


        /**
         * Reads the date from arguments set by showDatePicker. The stored month is one-based, so
         * one is subtracted for DatePickerDialog.
         */
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int year = getArguments().getInt("year");
            int month = getArguments().getInt("month") - 1;
            int day = getArguments().getInt("day");

            return new DatePickerDialog(getActivity(), dateSetListener, year, month, day);
        }
    }

    /**
     * Passes the stored from or to date, chosen by dateType, so the picker opens on the current
     * value. A dateType other than 0 or 1 gives an empty bundle, and the picker then reads zeros.
     */
    public void showDatePicker() {
        DialogFragment newFragment = new DatePickerFragment();
        Bundle bundle = new Bundle();

        // Only 0 and 1 are handled. The value set in onClick decides which stored date is passed.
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
        // Shown through the activity's fragment manager. The result comes back through the static
        // updateDateView rather than through this fragment instance.
        newFragment.show(getActivity().getSupportFragmentManager(), "datePickerFragment");
    }

    /**
     * Stores the given one-based date in the fields for dateType and rewrites the matching label.
     * Other dateType values change nothing.
     */
    public static void updateDateView(int year, int month, int day) {
        switch (dateType) {
            case 0:
                fromDayCount = day;
                fromMonthCount = month;
                fromYearCount = year;
                // Builds year, month and day with MainActivity.dateSeparator between them, padding
                // month and day to two digits. For example, month 3 and day 7 become "03" and
                // "07".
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
}
