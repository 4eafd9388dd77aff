/*
 * Runs a data-entry screen for cash, bank and expense ledger vouchers, with the voucher type taken
 * from the first argument. On creation it chains three server calls through handleServerResponse:
 * the next voucher number, then app settings, then the party list. Each reply triggers the next
 * request, so the settings cash account id is known before parties arrive and can be matched to a
 * name. The user builds line items that are held in cashVoucherObjectModelArrayList and shown by
 * CashVoucherItemsAdapter, with running totals kept both here and in the adapter. Saving turns
 * each item into balancing debit and credit ledger rows and posts them as one JSON array. Static
 * date fields are shared with the nested DatePickerFragment through dateType and updateDateView.
 */
package fragments;

import Web.LoopJRequestHandler;
import Web.WebRequestHandlerInstance;

import adapters.CashVoucherItemsAdapter;
import adapters.SelectionDialogListAdapter;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppConfig;
import app.DataSaving;

import com.zenledor.apps.alhafizanimalfeed.MainActivity;
import com.zenledor.apps.alhafizanimalfeed.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import model.CashVoucherObjectModel;
import model.PartyModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click listener for its own views and as the mode-of-payment spinner listener. Server
 * replies come back through handleServerResponse, keyed by the request code each sender gave its
 * LoopJRequestHandler.
 */
public class CashVoucherFragment extends ParentFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Key for the extra bundle. onCreate reads it back with the literal "extras", so the two
     * spellings must stay equal.
     */
    private static final String EXTRAS = "extras";
    /**
     * Cheque date parts, with a 1-based month. They are static so the nested DatePickerFragment's
     * listener can update them through the static updateDateView.
     */
    static int chqDayCount, chqMonthCount, chqYearCount;
    /**
     * Voucher date parts, with a 1-based month. They are also set from a loaded voucher's date in
     * the code-14 reply, so the picker reopens on that date.
     */
    static int dayCount, monthCount, yearCount;
    /**
     * Pads month and day to two digits, so 3 is written as "03".
     */
    static NumberFormat numberFormat = new DecimalFormat("00");
    /**
     * Static so the static updateDateView can write to them. They point at the views of the
     * instance that last ran init.
     */
    static TextView tvDate, tvChqDate;
    /**
     * Chooses which date updateDateView writes: 0 is the voucher date and 1 is the cheque date. It
     * is set just before each picker opens.
     */
    static int dateType;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    /**
     * Voucher type, one of cpv, crv, brv, bpv or expense as matched below. Most checks ignore
     * case, but the switch statements need the exact lower-case text.
     */
    String eType;
    /**
     * While false, the next spinner selection callback is swallowed and the flag is set back to
     * true.
     */
    public boolean shouldCallSelectionListener;
    /**
     * True while an existing row's values are loaded into the inputs; addItemToList then rewrites
     * that row in place instead of appending a new one.
     */
    public boolean isItemEditMode;
    /**
     * Scratch reference reused by loops and by addItemToList. After a voucher loads it holds the
     * last item, whose date, number and account are read afterwards.
     */
    CashVoucherObjectModel cashVoucherObjectModel;
    /**
     * Line items of the open voucher. The adapter receives this same list, so every change here is
     * followed by an adapter notify.
     */
    ArrayList<CashVoucherObjectModel> cashVoucherObjectModelArrayList;
    RecyclerView rlItems;
    EditText etVRNOA, etQty, etRate, etDiscount, etDiscountPercent, etAmount, etRemarks, etInvoice, etChqNo, etBarCode,
            etTax, etTaxRatePercent;
    TextView tvTotalAmount, tvVoucherHeader, tvParties, tvAccount, tvBankAccount,
            tvChqNoHeader, tvBankAccountHeader, tvRemarksHeader, tvGO, tvPartyBalance;
    ImageView ivAddItem, ivCancelEdit;
    /**
     * partyModelArrayList holds every party and accountsModelArrayList the subset whose etype is
     * banks. The filtered lists hold what the search dialog currently shows, so a picked row index
     * is resolved against them.
     */
    ArrayList<PartyModel> partyModelArrayList, filteredPartyModelArrayList, accountsModelArrayList,
            filteredAccountsModelArrayList;
    /**
     * Mode-of-payment spinner. Position 0 is treated as cash in onItemSelected and on reset, while
     * items store the selected entry's text.
     */
    Spinner spMOP;
    /**
     * True only for bpv and brv. It turns on bank-account picking and the split between vrdate and
     * cheque date when saving.
     */
    public boolean isBankVouchers;
    /**
     * Pid of the party picked in the search dialog, or empty when none is picked. It is cleared
     * after every add or edit.
     */
    String selectedPartyID = "";
    PartyModel selectedPartyModel;
    CashVoucherItemsAdapter cashVoucherItemsAdapter;
    /**
     * Running totals of amount, tax and amount including tax. They are kept in step with the
     * totals the adapter displays.
     */
    double totalAmount, totalTax, totalAmountIncTax;
    /**
     * Account that balances cpv and crv items. It defaults to the settings cash account, and
     * saving refuses it when it equals the party.
     */
    String selectedAccountID = "";
    PartyModel partyModel;
    /**
     * Display names handed to the selection dialog. They stay null until the party reply arrives,
     * and the pickers stay closed until then.
     */
    String[] partiesNames, accountsNames;
    /**
     * maxVRNOA is the number a new voucher is saved under, and smaller positive numbers address
     * existing vouchers. editVRNOA is the number of the loaded voucher and is used by delete and
     * print.
     */
    int maxVRNOA, selectedPartyPosition, editVRNOA;
    Gson gson;
    /**
     * Pid of the bank or cash/bank account chosen for the next item; it is stored as that item's
     * pid_key.
     */
    String selectedBankID = "";
    /**
     * Shared progress dialog that cannot be cancelled, handed to the requests that take one.
     */
    ProgressDialog progressDialogForServerRequest;
    /**
     * A stored preference ending in 1 turns on the tax inputs, tax layouts and tax totals for
     * expense vouchers.
     */
    public boolean isTaxEnabled;
    /**
     * One watcher per field, kept as fields so code that writes text programmatically can detach
     * and re-attach exactly these instances.
     */
    GenericTextWatcher etTaxTextWatcher, etTaxRatePercentTextWatcher, etVRNOATextWatcher, etAmountTextWatcher;
    /**
     * Name and pid of the settings cash account. The id comes from the settings reply, and the
     * name is found while parsing the party list.
     */
    String defaultSettingsCashAccountName = "";
    String defaultSettingsCashAccountID = "";
    /**
     * Settings row from the code-39 reply; it is null until then. Its cash, taxrate, fn_id and gst
     * values are read when saving, deleting and resetting.
     */
    JSONObject settingsJSONObject = null;
    public LinearLayoutManager linearLayoutManager;
    /**
     * Request code for the storage permission asked before downloading a crv PDF;
     * onRequestPermissionsResult matches it.
     */
    private int STORAGE_PERMISSION_FOR_CRV_PDF_DOWNLOAD = 1014;
    /**
     * Assigned in onCreateOptionsMenu and null before the menu is built.
     */
    MenuItem actionDelete, actionPrint;
    /**
     * Set true together with making the matching menu item visible, and reset by resetVoucher.
     */
    public boolean canDeleteVoucher, canPrintVoucher;
    /**
     * Layout ids passed to the adapter, chosen in init from the voucher type and the tax setting.
     */
    private int headerLayout;
    private int itemLayout;
    private int footerLayout;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CashVoucherFragment.
     */
    public static CashVoucherFragment newInstance(String param1, String param2,
                                                  Bundle extras) {
        // Packs the type string, header text and extra bundle into the fragment arguments, where
        // Android keeps them across re-creation; onCreate unpacks them.
        CashVoucherFragment fragment = new CashVoucherFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putBundle(EXTRAS, extras);
        fragment.setArguments(args);
        return fragment;
    }

    public CashVoucherFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context and extras are inherited fields assigned here for later use.
        context = getActivity();
        if (getArguments() != null) {
            // The first argument becomes both eType and mParam1. Every type branch in init reads
            // eType, so it must be present before init runs.
            eType = mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            extras = getArguments().getBundle("extras");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setHasOptionsMenu(true);
        // returnView is an inherited field that init uses for every view lookup, so it must be
        // assigned before init is called.
        returnView = inflater.inflate(R.layout.fragment_cash_voucher, container, false);
        init();
        return returnView;
    }

    /**
     * Sets the screen up for the voucher type in this order: tax flag, views, dates, type-specific
     * visibility, adapter layouts and listeners. It ends by calling getMaxVRNOA, which starts the
     * loading chain.
     */
    private void init() {
        dataSaving = new DataSaving();
        gson = new Gson();
        // Only the ending counts, so any stored value ending in 1 enables tax.
        isTaxEnabled = dataSaving.getPrefValue(context, AppConfig.IS_TAX_ENABLED).endsWith("1");

        progressDialogForServerRequest = new ProgressDialog(context);
        progressDialogForServerRequest.setCancelable(false);

        etVRNOA = returnView.findViewById(R.id.etVRNOA);
        tvVoucherHeader = returnView.findViewById(R.id.tvVoucherHeader);
        tvPartyBalance = returnView.findViewById(R.id.tvPartyBalance);
        rlItems = returnView.findViewById(R.id.rlItems);
        etQty = returnView.findViewById(R.id.etQty);
        tvGO = returnView.findViewById(R.id.tvGO);
        etRate = returnView.findViewById(R.id.etRate);
        etDiscount = returnView.findViewById(R.id.etDiscount);
        etBarCode = returnView.findViewById(R.id.etBarCode);
        etDiscountPercent = returnView.findViewById(R.id.etDiscountPercent);
        etTax = returnView.findViewById(R.id.etTax);
        etTaxRatePercent = returnView.findViewById(R.id.etTaxRatePercent);
        tvTotalAmount = returnView.findViewById(R.id.tvTotalAmount);
        etAmount = returnView.findViewById(R.id.etAmount);
        tvParties = returnView.findViewById(R.id.tvParties);
        tvAccount = returnView.findViewById(R.id.tvAccount);
        etRemarks = returnView.findViewById(R.id.etRemarks);
        tvRemarksHeader = returnView.findViewById(R.id.tvRemarksHeader);
        etInvoice = returnView.findViewById(R.id.etInvoice);
        ivAddItem = returnView.findViewById(R.id.ivAddItem);
        ivCancelEdit = returnView.findViewById(R.id.ivCancelEdit);
        tvBankAccount = returnView.findViewById(R.id.tvBankAccount);
        tvBankAccountHeader = returnView.findViewById(R.id.tvBankAccountHeader);
        tvDate = returnView.findViewById(R.id.tvDate);
        tvChqDate = returnView.findViewById(R.id.tvChqDate);
        etChqNo = returnView.findViewById(R.id.etChqNo);
        tvChqNoHeader = returnView.findViewById(R.id.tvChqNoHeader);
        spMOP = returnView.findViewById(R.id.spMOP);

        // Default header text from the second argument; bank and expense types overwrite it below.
        tvVoucherHeader.setText(getArguments().getString(ARG_PARAM2));

        //set date to current date of financial year
        try {
            // Today is used when it falls inside the financial year. Otherwise the nearer bound is
            // used: the start when today is before it, the end when it is after.
            Date cDate = new Date();
            if (cDate.before(AppConfig.FINANCIAL_YEAR_START_DATE) || cDate.after(AppConfig.FINANCIAL_YEAR_END_DATE)) {
                Calendar calendar = Calendar.getInstance();
                if (cDate.before(AppConfig.FINANCIAL_YEAR_START_DATE)) {
                    calendar.setTime(AppConfig.FINANCIAL_YEAR_START_DATE);
                } else {
                    calendar.setTime(AppConfig.FINANCIAL_YEAR_END_DATE);
                }
                // Voucher date and cheque date start out equal. One is added to Calendar's 0-based
                // month so the stored month is 1-based, as updateDateView and the picker expect.
                dayCount = chqDayCount = calendar.get(Calendar.DAY_OF_MONTH);
                monthCount = chqMonthCount = calendar.get(Calendar.MONTH) + 1;
                yearCount = chqYearCount = calendar.get(Calendar.YEAR);
                // dateType is switched so the same updateDateView writes the voucher date first
                // and then the cheque date; it is left at 1 afterwards.
                dateType = 0;
                updateDateView(yearCount, monthCount, dayCount);
                dateType = 1;
                updateDateView(chqYearCount, chqMonthCount, chqDayCount);
            } else {
                Calendar calendar = Calendar.getInstance();
                dayCount = chqDayCount = calendar.get(Calendar.DAY_OF_MONTH);
                monthCount = chqMonthCount = calendar.get(Calendar.MONTH) + 1;
                yearCount = chqYearCount = calendar.get(Calendar.YEAR);
                dateType = 0;
                updateDateView(yearCount, monthCount, dayCount);
                dateType = 1;
                updateDateView(chqYearCount, chqMonthCount, chqDayCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //show bank views for bank and expense vouchers
        if (eType.equalsIgnoreCase("bpv") || eType.equalsIgnoreCase("brv") || eType.equalsIgnoreCase("expense")) {
            returnView.findViewById(R.id.tvAccountHeader).setVisibility(View.GONE);
            returnView.findViewById(R.id.llChqHeader).setVisibility(View.VISIBLE);
            returnView.findViewById(R.id.llChq).setVisibility(View.VISIBLE);
            tvBankAccount.setVisibility(View.VISIBLE);
            tvBankAccountHeader.setVisibility(View.VISIBLE);
            tvAccount.setVisibility(View.GONE);

            // Only bpv and brv set isBankVouchers, so later bank-only steps skip expense.
            if (eType.equalsIgnoreCase("bpv")) {
                isBankVouchers = true;
                tvVoucherHeader.setText(R.string.bank_payment_detail);
                etAmount.setNextFocusDownId(R.id.etChqNo);
            } else if (eType.equalsIgnoreCase("brv")) {
                isBankVouchers = true;
                tvVoucherHeader.setText(R.string.bank_receive_detail);
                etAmount.setNextFocusDownId(R.id.etChqNo);
            } else if (eType.equalsIgnoreCase("expense")) {
                tvVoucherHeader.setText(R.string.expense_detail);
                tvBankAccountHeader.setText(R.string.cash_slash_bank);
                tvBankAccount.setHint(R.string.choose_account);
                returnView.findViewById(R.id.tvMOPHeader).setVisibility(View.VISIBLE);
                returnView.findViewById(R.id.tvChqDateHeader).setVisibility(View.GONE);
                tvChqDate.setVisibility(View.GONE);
                spMOP.setVisibility(View.VISIBLE);
                tvChqNoHeader.setText(R.string.instrument_no);
                etRemarks.setHint(R.string.particulars);
                tvRemarksHeader.setText(R.string.particulars);
                // Only expense registers the spinner listener, so onItemSelected runs for this
                // type alone.
                spMOP.setOnItemSelectedListener(this);
                etAmount.setNextFocusDownId(R.id.etChqNo);
                // With tax on, the tax row is shown and focus moves from the amount to the tax
                // rate.
                if (isTaxEnabled) {
                    returnView.findViewById(R.id.llTaxHeaders).setVisibility(View.VISIBLE);
                    returnView.findViewById(R.id.llTax).setVisibility(View.VISIBLE);
                    etAmount.setNextFocusDownId(R.id.etTaxRatePercent);
                }
            }
        }

        cashVoucherObjectModelArrayList = new ArrayList<>();
        partyModelArrayList = new ArrayList<>();
        accountsModelArrayList = new ArrayList<>();

        linearLayoutManager = new LinearLayoutManager(context);

        // The switch needs the exact lower-case type. An unknown type leaves all three layout ids
        // at their default of 0.
        switch (eType) {
            case "cpv": {
                headerLayout = R.layout.lv_cash_voucher_header;
                footerLayout = R.layout.lv_cash_voucher_footer;
                itemLayout = R.layout.lv_cash_voucher_item;
            }
            break;

            case "crv": {
                headerLayout = R.layout.lv_cash_voucher_header;
                footerLayout = R.layout.lv_cash_voucher_footer;
                itemLayout = R.layout.lv_cash_voucher_item;
            }
            break;

            case "brv":
            case "bpv":
            {
                headerLayout = R.layout.lv_bank_voucher_header;
                footerLayout = R.layout.lv_bank_voucher_footer;
                itemLayout = R.layout.lv_bank_voucher_item;
            }
            break;

            // Expense picks layouts with or without tax columns to match the input rows shown
            // above.
            case "expense":
            {
                if (isTaxEnabled) {
                    headerLayout = R.layout.lv_expense_voucher_with_tax_header;
                    footerLayout = R.layout.lv_expense_voucher_with_tax_footer;
                    itemLayout = R.layout.lv_expense_voucher_with_tax_item;
                } else {
                    headerLayout = R.layout.lv_expense_voucher_without_tax_header;
                    footerLayout = R.layout.lv_expense_voucher_without_tax_footer;
                    itemLayout = R.layout.lv_expense_voucher_without_tax_item;
                }
            }
            break;
        }

        // The adapter gets the live item list and this fragment, so any change to the list here
        // must be followed by notifyDataSetChanged.
        cashVoucherItemsAdapter = new CashVoucherItemsAdapter(context, cashVoucherObjectModelArrayList,
                CashVoucherFragment.this, eType, headerLayout,footerLayout, itemLayout, isTaxEnabled);
        rlItems.setAdapter(cashVoucherItemsAdapter);
        rlItems.setLayoutManager(linearLayoutManager);
        rlItems.setNestedScrollingEnabled(false);

        DividerItemDecoration decoration = new DividerItemDecoration(context, linearLayoutManager.getOrientation());
        rlItems.addItemDecoration(decoration);

        setListeners();

        // Starts the chain: the code-12 reply fetches settings, and the code-39 reply fetches
        // parties.
        getMaxVRNOA();
    }

    /**
     * Wires clicks and text watchers. Bank-account picking is wired here only for bank types; for
     * expense, onItemSelected turns it on and off.
     */
    private void setListeners() {
        tvDate.setOnClickListener(this);
        tvChqDate.setOnClickListener(this);
        tvParties.setOnClickListener(this);
        if (isBankVouchers) {
            tvBankAccount.setOnClickListener(this);
        }
        ivAddItem.setOnClickListener(this);
        ivCancelEdit.setOnClickListener(this);
        tvGO.setOnClickListener(this);

        // The voucher-number watcher is created here but first attached when the code-12 reply
        // writes the number.
        etVRNOATextWatcher = new GenericTextWatcher(etVRNOA);
        // Tax watchers exist only for expense with tax on. Every place that detaches them checks
        // the same two conditions, so they are not touched while null.
        if (eType.equalsIgnoreCase("expense") && isTaxEnabled) {
            etTaxRatePercentTextWatcher = new GenericTextWatcher(etTaxRatePercent);
            etTaxTextWatcher = new GenericTextWatcher(etTax);
            etAmountTextWatcher = new GenericTextWatcher(etAmount);

            etTaxRatePercent.addTextChangedListener(etTaxRatePercentTextWatcher);
            etTax.addTextChangedListener(etTaxTextWatcher);
            etAmount.addTextChangedListener(etAmountTextWatcher);
        }
    }

    /**
     * Reacts to the mode-of-payment spinner. Position 0 puts back the default cash account and
     * disables picking; any other position clears the field and lets the user pick a bank account.
     * While shouldCallSelectionListener is false, a call only sets it true. Because it starts
     * false, the spinner's first callback is swallowed, and so is the selection made when loading
     * an item in showOptionsDialog.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        if (shouldCallSelectionListener) {
            if (pos == 0) {
                tvBankAccount.setText(defaultSettingsCashAccountName);
                tvBankAccount.setOnClickListener(null);
            } else {
                tvBankAccount.setText("");
                tvBankAccount.setOnClickListener(this);
            }
        } else {
            shouldCallSelectionListener = true;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Clears the item inputs and selection state after an add, edit or cancel, and on reset. It
     * leaves the item list and totals alone. For expense it restores the cash account name. With
     * tax on, it restores the settings tax rate while all three tax watchers are detached, so the
     * writes cause no recalculation. Any exception, including a missing settings row, is printed
     * and ends the reset at that point.
     */
    private void resetItemsFields() {
        try {
            etInvoice.setText("");
            etAmount.setText("");
            etRemarks.setText("");
            etChqNo.setText("");
            tvBankAccount.setText("");
            isItemEditMode = false;
            ivCancelEdit.setVisibility(View.GONE);
            ivCancelEdit.setVisibility(View.GONE);
            ivAddItem.setImageResource(R.drawable.ic_add_item);
            // Party, bank and party-model selections are dropped so the next item must be picked
            // again.
            selectedPartyPosition = 0;
            selectedPartyID = "";
            selectedBankID = "";
            selectedPartyModel = null;
            tvParties.setText("");
            if (eType.equalsIgnoreCase("expense")) {
                spMOP.setSelection(0);
                tvBankAccount.setText(defaultSettingsCashAccountName);
                if (isTaxEnabled) {
                    etTax.removeTextChangedListener(etTaxTextWatcher);
                    etAmount.removeTextChangedListener(etAmountTextWatcher);
                    etTaxRatePercent.removeTextChangedListener(etTaxRatePercentTextWatcher);
                    etTaxRatePercent.setText(settingsJSONObject.getString("taxrate"));
                    etTax.setText("");
                    tvTotalAmount.setText("");
                    etTax.addTextChangedListener(etTaxTextWatcher);
                    etAmount.addTextChangedListener(etAmountTextWatcher);
                    etTaxRatePercent.addTextChangedListener(etTaxRatePercentTextWatcher);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the item list, zeroes the totals here and in the adapter, and hides delete and
     * print; only a code-14 load shows them again.
     */
    private void resetVoucher() {
        try {
            actionDelete.setVisible(false);
            actionPrint.setVisible(false);
            canDeleteVoucher = false;
            canPrintVoucher = false;
            totalAmount = 0.0;
            totalTax = 0.0;
            totalAmountIncTax = 0.0;
            cashVoucherObjectModelArrayList.clear();
            cashVoucherItemsAdapter.setTotalAmount(0);
            cashVoucherItemsAdapter.setTotalTax(0);
            cashVoucherItemsAdapter.setTotalAmountIncTax(0);
            cashVoucherItemsAdapter.setTotalItemsCount(0);
            cashVoucherItemsAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the next voucher number of this type for the stored company; the reply
     * arrives as code 12. It sends nothing when offline or while IS_REQUEST_IN_PROCESS is set, and
     * then the settings and party requests that follow it are not made either.
     */
    private void getMaxVRNOA() {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        if (!IS_REQUEST_IN_PROCESS) {
            RequestParams params = new RequestParams();
            params.put("company_id", dataSaving.getPrefValue(context, "company_id"));
            params.put("etype", eType);
            WebRequestHandlerInstance.post("webapi/getMaxIdLedger", params,
                    new LoopJRequestHandler(context, 12, this,
                            getString(R.string.fetching_required_information),
                            false, progressDialogForServerRequest));
        }
    }

    /**
     * Requests the selected party's balance as of the voucher date text; the code-60 reply writes
     * it into tvPartyBalance.
     */
    private void getPartyBalanceServerRequest() {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        if (!IS_REQUEST_IN_PROCESS) {
            RequestParams params = new RequestParams();
            params.put("pid", selectedPartyID);
            params.put("from", tvDate.getText().toString());
            WebRequestHandlerInstance.post("webapi/partybalance", params,
                    new LoopJRequestHandler(context, 60, this,
                            getString(R.string.fetching_required_information),
                            true, progressDialogForServerRequest));
        }
    }

    /**
     * Deletes the voucher loaded as editVRNOA; the reply arrives as code 48. fn_id comes from
     * settings and is left out of the request when that key is missing.
     */
    private void deleteVoucherRequest() {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        if (!IS_REQUEST_IN_PROCESS) {
            RequestParams params = new RequestParams();
            params.put("dcno", editVRNOA);
            params.put("company_id", dataSaving.getPrefValue(context, "company_id"));
            params.put("etype", eType);
            try {
                params.put("fn_id", settingsJSONObject.getString("fn_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            WebRequestHandlerInstance.post("webapi/deletePayment", params,
                    new LoopJRequestHandler(context, 48, this,
                            getString(R.string.wait)));
        }
    }

    /**
     * Loads an existing voucher by number for this type and company; the code-14 reply fills the
     * item list.
     */
    private void getVoucherDetails(String vrnoa) {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        if (!IS_REQUEST_IN_PROCESS) {
            RequestParams params = new RequestParams();
            params.put("company_id", dataSaving.getPrefValue(context, "company_id"));
            params.put("dcno", vrnoa);
            params.put("etype", eType);
            WebRequestHandlerInstance.post("webapi/fetchpayment", params,
                    new LoopJRequestHandler(context, 14, this,
                            getString(R.string.fetching_required_information)));
        }
    }

    /**
     * Fetches the full party list; the code-13 reply builds the party and bank lists and the
     * picker names.
     */
    private void fetchParties() {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        if (!IS_REQUEST_IN_PROCESS) {
            RequestParams params = new RequestParams();
            params.put("typee", "all");
            params.put("active", "-1");
            WebRequestHandlerInstance.post("webapi/fetchAll", params,
                    new LoopJRequestHandler(context, 13, this,
                            getString(R.string.fetching_required_information),
                            true, progressDialogForServerRequest));
        }
    }

    /**
     * Posts the ledger rows as one JSON string, together with the voucher number and the new or
     * edit mode; the reply arrives as code 30.
     */
    private void addEditCashVoucher(String array, String dcno, String saveMode) {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        if (!IS_REQUEST_IN_PROCESS) {
            RequestParams params = new RequestParams();
            params.put("saveObj", array);
            params.put("dcno", dcno);
            params.put("etype", eType);
            params.put("voucher_type_hidden", saveMode);
            WebRequestHandlerInstance.post("webapi/savepayment", params,
                    new LoopJRequestHandler(context, 30, this,
                            getString(R.string.wait)));
        }
    }

    /**
     * Fetches app settings with no parameters; the code-39 reply stores them and then asks for
     * parties.
     */
    private void fetchAppSettings() {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        if (!IS_REQUEST_IN_PROCESS) {
            RequestParams params = new RequestParams();
            WebRequestHandlerInstance.post("webapi/fetchsettings", params,
                    new LoopJRequestHandler(context, 39, this,
                            getString(R.string.fetching_required_information),
                            false, progressDialogForServerRequest));
        }
    }

    /**
     * Rebuilds the menu each time it is created and wires delete and print directly. actionDelete
     * and actionPrint stay null until this runs.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        //clear previous menu
        menu.clear();
        inflater.inflate(R.menu.menu_save_reset_print, menu);
        actionDelete = menu.findItem(R.id.actionDelete);
        actionPrint = menu.findItem(R.id.actionPrint);

        actionDelete.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showVoucherDeletionConfirmationDialog();
                // Returning false lets the click continue to onOptionsItemSelected, where neither
                // the save branch nor the reset branch matches this id.
                return false;
            }
        });
        actionPrint.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // crv prints by downloading a PDF, which first needs storage permission; the
                // download starts in onRequestPermissionsResult. Other types pass the voucher
                // number and type to showHDPreviousBalanceDialog.
                if (eType.equalsIgnoreCase("crv")) {
                    requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}
                            , STORAGE_PERMISSION_FOR_CRV_PDF_DOWNLOAD);
                    return true;
                } else {
                    showHDPreviousBalanceDialog("accountsprint", String.valueOf(editVRNOA), eType);
                }
                return false;
            }
        });
    }

    /**
     * After storage permission is granted for a crv print, downloads the PDF of the loaded voucher
     * into the file from getPDFFilePath and opens it. The URL path carries the type, voucher
     * number, company and user name, and stored session values go in as query parameters.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_PERMISSION_FOR_CRV_PDF_DOWNLOAD) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AsyncHttpClient client = new AsyncHttpClient();
                dummyReportFile = getPDFFilePath();
                RequestParams params = new RequestParams();

                // This request bypasses LoopJRequestHandler, so it shows its own dialog. The
                // dialog is dismissed on failure, and on success when a target file exists.
                final ProgressDialog dialog = new ProgressDialog(context);
                dialog.setCancelable(false);
                dialog.setMessage("Downloading Report...");
                dialog.show();

                client.post(WebRequestHandlerInstance.getAbsoluteUrl("docurdu/CashVocuherPrintPdf"
                        + "/crv"
                        + "/" + editVRNOA
                        + "/" + dataSaving.getPrefValue(context, "company_id")
                        + "/" + "-1"
                        + "/" + dataSaving.getPrefValue(context, "uname")
                        + "/" + "1"
                        + "/" + "lg" + "?token=" + dataSaving.getPrefValue(context, "token") + "&pkrs=" + dataSaving.getPrefValue(context, "pkrs"))
                        , params, new FileAsyncHttpResponseHandler(dummyReportFile) {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                                showToast(getString(R.string.something_wrong), Toast.LENGTH_LONG, Gravity.CENTER);
                                dialog.dismiss();
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, File file) {
                                if (dummyReportFile != null) {
                                    openPDFInDrivePDFViewer(dummyReportFile);
                                    dialog.dismiss();
                                }
                            }
                        });
            } else {
                // A denied permission only shows a toast; nothing is downloaded.
                showToast("Storage  permission required!", Toast.LENGTH_LONG, Gravity.CENTER);
            }
        }
    }

    /**
     * Asks before deleting; only the YES button sends deleteVoucherRequest.
     */
    private void showVoucherDeletionConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Delete Confirmation");
        builder.setMessage("Are you sure you want to delete this voucher?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteVoucherRequest();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Handles save and reset after hiding the keyboard. Save checks permissions, validates the
     * voucher, builds the ledger rows and posts them. Reset clears the screen and reloads the next
     * number.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        MainActivity.hideKeyboard(getActivity(), false, null);
        int id = item.getItemId();

        String saveMode;
        String dcno;
        String vrnoa = etVRNOA.getText().toString();
        // The mode comes from the typed number. A non-empty number below maxVRNOA edits that
        // voucher; anything else saves a new voucher under maxVRNOA. With maxVRNOA 57, typing 12
        // gives dcno "12" and edit, while 57, 90 or an empty field give dcno "57" and new.
        if (!vrnoa.isEmpty() && Integer.parseInt(vrnoa) < maxVRNOA) {
            dcno = String.valueOf(Integer.parseInt(vrnoa));
            saveMode = "edit";
        } else {
            dcno = String.valueOf(maxVRNOA);
            saveMode = "new";
        }

        if (id == R.id.actionSave) {
            // Each type checks its own insert and update preferences. Because && binds tighter
            // than ||, saving is refused when insert is 0 for a new voucher or update is 0 for an
            // edit. Any other value lets it through.
            switch (eType) {
                case "cpv":
                    if (dataSaving.getPrefValue(context, "cash_payment_receiptinsert").equalsIgnoreCase("0")
                            && saveMode.equalsIgnoreCase("new")
                            || dataSaving.getPrefValue(context, "cash_payment_receiptupdate").equalsIgnoreCase("0")
                            && saveMode.equalsIgnoreCase("edit")) {
                        showToast("Sorry! You don't have permission for this feature.", Toast.LENGTH_LONG, Gravity.CENTER);
                        return false;
                    }
                    break;

                case "crv":
                    if (dataSaving.getPrefValue(context, "cash_receiptinsert").equalsIgnoreCase("0")
                            && saveMode.equalsIgnoreCase("new")
                            || dataSaving.getPrefValue(context, "cash_receiptupdate").equalsIgnoreCase("0")
                            && saveMode.equalsIgnoreCase("edit")) {
                        showToast("Sorry! You don't have permission for this feature.", Toast.LENGTH_LONG, Gravity.CENTER);
                        return false;
                    }
                    break;

                case "brv":
                    if (dataSaving.getPrefValue(context, "bankreceivevoucherinsert").equalsIgnoreCase("0")
                            && saveMode.equalsIgnoreCase("new")
                            || dataSaving.getPrefValue(context, "bankreceivevoucherupdate").equalsIgnoreCase("0")
                            && saveMode.equalsIgnoreCase("edit")) {
                        showToast("Sorry! You don't have permission for this feature.", Toast.LENGTH_LONG, Gravity.CENTER);
                        return false;
                    }
                    break;

                case "bpv":
                    if (dataSaving.getPrefValue(context, "bankpaymentvoucherinsert").equalsIgnoreCase("0")
                            && saveMode.equalsIgnoreCase("new")
                            || dataSaving.getPrefValue(context, "bankpaymentvoucherupdate").equalsIgnoreCase("0")
                            && saveMode.equalsIgnoreCase("edit")) {
                        showToast("Sorry! You don't have permission for this feature.", Toast.LENGTH_LONG, Gravity.CENTER);
                        return false;
                    }
                    break;

                case "expense":
                    if (dataSaving.getPrefValue(context, "expensevocherinsert").equalsIgnoreCase("0")
                            && saveMode.equalsIgnoreCase("new")
                            || dataSaving.getPrefValue(context, "expensevocherupdate").equalsIgnoreCase("0")
                            && saveMode.equalsIgnoreCase("edit")) {
                        showToast("Sorry! You don't have permission for this feature.", Toast.LENGTH_LONG, Gravity.CENTER);
                        return false;
                    }
                    break;
            }

            JSONArray array = null;
            JSONObject object;

            try {
                // Nothing is sent for an empty list. cpv and crv also need an account, and it must
                // differ from the last selected party.
                if (cashVoucherObjectModelArrayList.isEmpty()) {
                    showToast("Plz add at least one item!", Toast.LENGTH_LONG, Gravity.CENTER);
                    return true;
                }
                if ((eType.equalsIgnoreCase("cpv") || eType.equalsIgnoreCase("crv")) && selectedAccountID.isEmpty()) {
                    showToast("Plz choose account!", Toast.LENGTH_LONG, Gravity.CENTER);
                    return true;
                }
                if ((eType.equalsIgnoreCase("cpv") || eType.equalsIgnoreCase("crv")) && selectedAccountID.equalsIgnoreCase(selectedPartyID)) {
                    showToast("Party and Account can't be same!", Toast.LENGTH_LONG, Gravity.CENTER);
                    return true;
                }

                // Each item becomes two ledger rows, or three for expense, and the rows of one
                // item balance each other.
                array = new JSONArray();
                for (int i = 0; i < cashVoucherObjectModelArrayList.size(); i++) {
                    try {
                        cashVoucherObjectModel = cashVoucherObjectModelArrayList.get(i);
                        object = new JSONObject();
                        object.put("pledid", "");
                        // Each row's dcno is the edited number, or empty for a new voucher; the
                        // request's own dcno carries the number in both cases.
                        if (!vrnoa.isEmpty() && Integer.parseInt(vrnoa) < maxVRNOA) {
                            object.put("dcno", Integer.parseInt(vrnoa));
                        } else {
                            object.put("dcno", "");
                        }
                        object.put("pid", cashVoucherObjectModel.getPid());
                        // pid_key is the item's own bank or cash/bank account for bank and expense
                        // types, and the settings cash account for cpv and crv.
                        if (isBankVouchers) {
                            object.put("pid_key", cashVoucherObjectModel.getPidKey());
                        } else if (eType.equalsIgnoreCase("expense")) {
                            object.put("pid_key", cashVoucherObjectModel.getPidKey());
                        } else {
                            object.put("pid_key", settingsJSONObject.getString("cash"));
                        }
                        object.put("debit", cashVoucherObjectModel.getDebit());
                        object.put("credit", cashVoucherObjectModel.getCredit());
                        // Bank types send the voucher date as vrdate and the item's cheque date as
                        // date. Other types send only the voucher date, as date.
                        if (isBankVouchers) {
                            object.put("vrdate", tvDate.getText().toString());
                            object.put("date", cashVoucherObjectModel.getChqdate());
                        } else {
                            object.put("date", tvDate.getText().toString());
                        }
                        // Expense overwrites the debit and credit set above: the expense party is
                        // debited the net amount, and amount, taxp and taxa are added.
                        if (eType.equalsIgnoreCase("expense")) {
                            object.put("debit", cashVoucherObjectModel.getDebit());
                            object.put("credit", "0");
                            object.put("amount", cashVoucherObjectModel.getAmount());
                            object.put("type", "exp");
                            object.put("taxp", cashVoucherObjectModel.getTaxp());
                            object.put("taxa", cashVoucherObjectModel.getTaxa());
                        }
                        object.put("description", cashVoucherObjectModel.getDescription());
                        object.put("description2", cashVoucherObjectModel.getDescription());
                        object.put("etype", eType);
                        object.put("invoice", cashVoucherObjectModel.getInvoice());
                        object.put("instrument", cashVoucherObjectModel.getInstrument());
                        object.put("mop", cashVoucherObjectModel.getMop());
                        object.put("uid", dataSaving.getPrefValue(context, "uid"));
                        object.put("company_id", dataSaving.getPrefValue(context, "company_id"));
                        object.put("fn_id", settingsJSONObject.getString("fn_id"));
                        array.put(object);

                        //add the opposite record for the cash/bank account
                        object = new JSONObject();
                        // The balancing row swaps pid with pid_key and debit with credit. For a
                        // cpv item of 500, the first row debits the party 500 and this row credits
                        // the cash account 500.
                        object.put("pledid", "");
                        vrnoa = etVRNOA.getText().toString();
                        if (!vrnoa.isEmpty() && Integer.parseInt(vrnoa) < maxVRNOA) {
                            object.put("dcno", Integer.parseInt(vrnoa));
                        } else {
                            object.put("dcno", "");
                        }
                        if (isBankVouchers || eType.equalsIgnoreCase("expense")) {
                            object.put("pid", cashVoucherObjectModel.getPidKey());
                        } else {
                            object.put("pid", settingsJSONObject.getString("cash"));
                        }
                        object.put("pid_key", cashVoucherObjectModel.getPid());
                        object.put("credit", cashVoucherObjectModel.getDebit());
                        object.put("debit", cashVoucherObjectModel.getCredit());
                        if (isBankVouchers) {
                            object.put("vrdate", tvDate.getText().toString());
                            object.put("date", cashVoucherObjectModel.getChqdate());
                        } else {
                            object.put("date", tvDate.getText().toString());
                        }
                        // For expense, the balancing credit is the tax-inclusive amount. With net
                        // 1000 and tax 170, the rows are expense debit 1000, cash/bank credit 1170
                        // and, below, gst debit 170, so debits and credits both total 1170.
                        if (eType.equalsIgnoreCase("expense")) {
                            object.put("debit", "0");
                            object.put("credit", cashVoucherObjectModel.getAmount());
                        }
                        object.put("description", cashVoucherObjectModel.getDescription());
                        object.put("description2", cashVoucherObjectModel.getDescription());
                        object.put("etype", eType);
                        object.put("invoice", cashVoucherObjectModel.getInvoice());
                        object.put("instrument", cashVoucherObjectModel.getInstrument());
                        object.put("mop", cashVoucherObjectModel.getMop());
                        object.put("uid", dataSaving.getPrefValue(context, "uid"));
                        object.put("company_id", dataSaving.getPrefValue(context, "company_id"));
                        object.put("fn_id", settingsJSONObject.getString("fn_id"));
                        array.put(object);

                        // Every expense item gets this third row, which debits the settings gst
                        // account with the item's tax amount.
                        if (eType.equalsIgnoreCase("expense")) {
                            //add the tax record for expense to the gst account
                            object = new JSONObject();
                            object.put("pledid", "");
                            vrnoa = etVRNOA.getText().toString();
                            if (!vrnoa.isEmpty() && Integer.parseInt(vrnoa) < maxVRNOA) {
                                object.put("dcno", Integer.parseInt(vrnoa));
                            } else {
                                object.put("dcno", "");
                            }
                            object.put("pid", settingsJSONObject.getString("gst"));
                            object.put("pid_key", cashVoucherObjectModel.getPidKey());
                            object.put("debit", cashVoucherObjectModel.getTaxa());
                            object.put("credit", "0");
                            object.put("date", tvDate.getText().toString());
                            object.put("description", cashVoucherObjectModel.getDescription());
                            object.put("description2", cashVoucherObjectModel.getDescription());
                            object.put("etype", eType);
                            object.put("invoice", cashVoucherObjectModel.getInvoice());
                            object.put("instrument", cashVoucherObjectModel.getInstrument());
                            object.put("mop", cashVoucherObjectModel.getMop());
                            object.put("uid", dataSaving.getPrefValue(context, "uid"));
                            object.put("company_id", dataSaving.getPrefValue(context, "company_id"));
                            object.put("fn_id", settingsJSONObject.getString("fn_id"));
                            array.put(object);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                addEditCashVoucher(array.toString(), dcno, saveMode);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (id == R.id.actionReset) {
            // Reset writes maxVRNOA back while the number watcher is detached, then asks for a
            // fresh maximum. The code-12 reply re-attaches the watcher and reloads settings and
            // parties.
            resetItemsFields();
            resetVoucher();
            etVRNOA.removeTextChangedListener(etVRNOATextWatcher);
            etVRNOA.setText(String.valueOf(maxVRNOA));
            getMaxVRNOA();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a two-entry list for the row the adapter recorded as clicked. Entry 0 loads that row
     * into the inputs for editing; entry 1 removes it and lowers the totals. The adapter's
     * clickedItemModel and clickedPosition must be set before this is called.
     */
    public void showOptionsDialog() {
        final Dialog optionsDialog = new Dialog(context, R.style.Theme_Dialog);
        optionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        optionsDialog.setContentView(R.layout.list_options_dialog);
        ListView lvOptions = optionsDialog.findViewById(R.id.lvOptions);
        lvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0: {
                        // Enters edit mode; the add icon turns into a done icon and the cancel
                        // button appears until resetItemsFields runs.
                        isItemEditMode = true;
                        ivCancelEdit.setVisibility(View.VISIBLE);
                        ivAddItem.setImageResource(R.drawable.ic_done_edit);

                        tvParties.setText(cashVoucherItemsAdapter.clickedItemModel.getPartyName());
                        // cpv, bpv and expense keep the amount in debit and the other types keep
                        // it in credit, matching how addItemToList stored it.
                        if (eType.equalsIgnoreCase("cpv") || eType.equalsIgnoreCase("bpv") || eType.equalsIgnoreCase("expense")) {
                            etAmount.setText(cashVoucherItemsAdapter.clickedItemModel.getDebit());
                        } else {
                            etAmount.setText(cashVoucherItemsAdapter.clickedItemModel.getCredit());
                        }
                        etRemarks.setText(cashVoucherItemsAdapter.clickedItemModel.getDescription());
                        etInvoice.setText(cashVoucherItemsAdapter.clickedItemModel.getInvoice());

                        selectedPartyID = cashVoucherItemsAdapter.clickedItemModel.getPid();

                        if (isBankVouchers || eType.equalsIgnoreCase("expense")) {
                            tvBankAccount.setText(cashVoucherItemsAdapter.clickedItemModel.getParty_name2());
                            selectedBankID = cashVoucherItemsAdapter.clickedItemModel.getPidKey();
                            tvChqDate.setText(cashVoucherItemsAdapter.clickedItemModel.getChqdate());
                            etChqNo.setText(cashVoucherItemsAdapter.clickedItemModel.getInstrument());
                            // The tax watchers are detached so loading saved tax values does not
                            // recompute them from the rate.
                            if (isTaxEnabled && eType.equalsIgnoreCase("expense")) {//for expense
                                etTax.removeTextChangedListener(etTaxTextWatcher);
                                etAmount.removeTextChangedListener(etAmountTextWatcher);
                                etTaxRatePercent.removeTextChangedListener(etTaxRatePercentTextWatcher);
                                etTax.setText(cashVoucherItemsAdapter.clickedItemModel.getTaxa());
                                etTaxRatePercent.setText(cashVoucherItemsAdapter.clickedItemModel.getTaxp());
                                tvTotalAmount.setText(cashVoucherItemsAdapter.clickedItemModel.getAmount());
                                etTax.addTextChangedListener(etTaxTextWatcher);
                                etAmount.addTextChangedListener(etAmountTextWatcher);
                                etTaxRatePercent.addTextChangedListener(etTaxRatePercentTextWatcher);
                            }
                            // For Cash the spinner goes to 0. Otherwise the flag is lowered so the
                            // resulting onItemSelected call does not clear the bank name written
                            // just after, and bank picking is enabled again by hand.
                            if (cashVoucherItemsAdapter.clickedItemModel.getMop().equalsIgnoreCase("Cash")) {
                                spMOP.setSelection(0);
                            } else {
                                shouldCallSelectionListener = false;
                                spMOP.setSelection(1);
                                tvBankAccount.setOnClickListener(CashVoucherFragment.this);
                                selectedBankID = cashVoucherItemsAdapter.clickedItemModel.getPidKey();
                                tvBankAccount.setText(cashVoucherItemsAdapter.clickedItemModel.getParty_name2());
                            }
                        }
                    }
                    break;

                    case 1: {
                        //delete item from the list
                        cashVoucherObjectModelArrayList.remove(cashVoucherItemsAdapter.clickedPosition);
                        cashVoucherItemsAdapter.setTotalItemsCount(cashVoucherObjectModelArrayList.size());
                        if (eType.equalsIgnoreCase("cpv") || eType.equalsIgnoreCase("bpv") || eType.equalsIgnoreCase("expense")) {
                            cashVoucherItemsAdapter.setTotalAmount(totalAmount -= Double.parseDouble(cashVoucherItemsAdapter.clickedItemModel.getDebit()));
                            if (isTaxEnabled && eType.equalsIgnoreCase("expense")) {
                                cashVoucherItemsAdapter.setTotalTax(totalTax -= Double.parseDouble(cashVoucherItemsAdapter.clickedItemModel.getTaxa()));
                                cashVoucherItemsAdapter.setTotalAmountIncTax(totalAmountIncTax -= Double.parseDouble(cashVoucherItemsAdapter.clickedItemModel.getAmount()));
                            }
                        } else {
                            cashVoucherItemsAdapter.setTotalAmount(totalAmount -= Double.parseDouble(cashVoucherItemsAdapter.clickedItemModel.getCredit()));
                        }
                        cashVoucherItemsAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                optionsDialog.dismiss();
            }
        });
        optionsDialog.show();
    }

    /**
     * Dispatches each server reply by the request code its sender used. Each branch reads either
     * the first object or all rows of responseArray, and catches its own parse errors.
     */
    @Override
    public void handleServerResponse(int wsCode, JSONArray responseArray) {
        switch (wsCode) {
            case 39: {
                try {
                    // Settings reply: it stores the row, takes the cash account id and puts the
                    // tax rate in place without triggering recalculation. It then fetches parties,
                    // so the cash id can be matched to a name.
                    settingsJSONObject = responseArray.getJSONObject(0);
                    defaultSettingsCashAccountID = settingsJSONObject.getString("cash");
                    if (eType.equalsIgnoreCase("expense") && isTaxEnabled) {
                        etTaxRatePercent.removeTextChangedListener(etTaxRatePercentTextWatcher);
                        etTaxRatePercent.setText(settingsJSONObject.getString("taxrate"));
                        etTaxRatePercent.addTextChangedListener(etTaxRatePercentTextWatcher);
                    }
                    fetchParties();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;

            case 48: {
                try {
                    // Delete reply: only a result of Successfull, compared ignoring case, counts
                    // as success. The server's vrnoa then becomes maxVRNOA and the screen is
                    // reset, with the number written while its watcher is detached. Any other
                    // outcome shows the generic failure message.
                    JSONObject object = responseArray.getJSONObject(0);
                    String message = "Something wrong happened! Try again.";
                    try {
                        if (object.getString("result").equalsIgnoreCase("Successfull")) {
                            message = "Voucher deleted successfully!";
                            maxVRNOA = object.getInt("vrnoa");
                            resetItemsFields();
                            resetVoucher();
                            etVRNOA.removeTextChangedListener(etVRNOATextWatcher);
                            etVRNOA.setText(String.valueOf(maxVRNOA));
                            etVRNOA.addTextChangedListener(etVRNOATextWatcher);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showToast(message, Toast.LENGTH_LONG, Gravity.CENTER);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;

            case 60: {
                try {
                    // Balance reply: the first row's OPENING_BALANCE is shown after the label, and
                    // a missing field gives a failure toast.
                    JSONObject jsonObject = responseArray.getJSONObject(0);
                    try {
                        tvPartyBalance.setText(getString(R.string.party_balance_semi) + " " + jsonObject.getString("OPENING_BALANCE"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("Something wrong happened! Try again.", Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("Something wrong happened! Try again.", Toast.LENGTH_LONG, Gravity.CENTER);
                }
            }
            break;

            case 12: {
                //getMaxVRNOA
                try {
                    // Next-number reply: stores DCNO as maxVRNOA, writes it while the watcher is
                    // detached, attaches the watcher and then moves on to settings.
                    maxVRNOA = responseArray.getJSONObject(0).getInt("DCNO");
                    etVRNOA.removeTextChangedListener(etVRNOATextWatcher);
                    etVRNOA.setText(String.valueOf(this.maxVRNOA));
                    etVRNOA.addTextChangedListener(etVRNOATextWatcher);

                    fetchAppSettings();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            case 13: {
                //fetchParties
                JSONObject object;
                // Parties reply: both lists are cleared first, so a repeated fetch does not
                // duplicate entries.
                partyModelArrayList.clear();
                accountsModelArrayList.clear();
                try {
                    for (int i = 0; i < responseArray.length(); i++) {
                        partyModel = new PartyModel();
                        object = responseArray.getJSONObject(i);
                        partyModel.setPid(object.getString("pid"));
                        // Names are shown as pid, a dash and the name, so searches also match the
                        // id. A party with pid 7 named Stock shows as "7 - Stock".
                        partyModel.setName(partyModel.getPid() + " - " + object.getString("name"));
                        partyModel.setEtype(object.getString("etype"));
                        // The default cash name is found by comparing each pid with the settings
                        // cash id, ignoring case. It stays empty if no party matches.
                        if (partyModel.getPid().equalsIgnoreCase(defaultSettingsCashAccountID)) {
                            defaultSettingsCashAccountName = partyModel.getName();
                        }
                        partyModelArrayList.add(partyModel);
                        // Only parties whose etype is banks go into the bank list, and the bank
                        // pickers draw from that list.
                        if (partyModel.getEtype() != null && partyModel.getEtype().equalsIgnoreCase("banks")) {
                            accountsModelArrayList.add(partyModel);
                        }
                    }

                    // The name arrays follow the list order, so a picked index lines up with the
                    // same list position.
                    partiesNames = new String[partyModelArrayList.size()];
                    for (int i = 0; i < partyModelArrayList.size(); i++) {
                        partiesNames[i] = partyModelArrayList.get(i).getName();
                    }

                    accountsNames = new String[accountsModelArrayList.size()];
                    for (int i = 0; i < accountsModelArrayList.size(); i++) {
                        accountsNames[i] = accountsModelArrayList.get(i).getName();
                    }

                    try {
                        // cpv and crv preselect the cash account as the balancing account; expense
                        // shows it in the cash/bank field.
                        if (eType.equalsIgnoreCase("cpv") || eType.equalsIgnoreCase("crv")) {
                            selectedAccountID = defaultSettingsCashAccountID;
                            tvAccount.setText(defaultSettingsCashAccountName);
                        } else if (eType.equalsIgnoreCase("expense")) {
                            tvBankAccount.setText(defaultSettingsCashAccountName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            case 14: {
                //getVoucherDetails
                JSONObject object;
                // Voucher reply: the server sends each item as a group of consecutive rows, two
                // per item or three for expense, and only the first row of each group is read.
                // Integer division drops a trailing partial group, so seven expense rows give two
                // items, read from rows 0 and 3.
                int divisor = 2;
                if (eType.equalsIgnoreCase("expense")) {
                    divisor = 3;
                }
                try {
                    for (int i = 0; i < responseArray.length() / divisor; i++) {
                        cashVoucherObjectModel = new CashVoucherObjectModel();
                        object = responseArray.getJSONObject(i * divisor);
                        cashVoucherObjectModel.setDcno(object.getString("dcno"));
                        if (isBankVouchers) {
                            cashVoucherObjectModel.setDate(object.getString("vrdate"));
                            cashVoucherObjectModel.setChqdate(object.getString("chqdate"));
                        } else {
                            cashVoucherObjectModel.setDate(object.getString("date"));
                        }
                        cashVoucherObjectModel.setDebit(object.getString("debit"));
                        cashVoucherObjectModel.setCredit(object.getString("credit"));
                        cashVoucherObjectModel.setTaxp(object.getString("taxp"));
                        cashVoucherObjectModel.setTaxa(object.getString("taxa"));
                        cashVoucherObjectModel.setAmount(object.getString("amount"));
                        cashVoucherObjectModel.setInvoice(object.getString("invoice"));
                        cashVoucherObjectModel.setPid(object.getString("pid"));
                        cashVoucherObjectModel.setInstrument(object.getString("instrument"));
                        cashVoucherObjectModel.setMop(object.getString("mop"));
                        cashVoucherObjectModel.setPidKey(object.getString("pid_key"));
                        cashVoucherObjectModel.setPartyName(object.getString("party_name"));
                        cashVoucherObjectModel.setParty_name2(object.getString("party_name2"));
                        // Totals are added onto the current values; the tvGO path zeroes them with
                        // resetVoucher before requesting.
                        if (eType.equalsIgnoreCase("cpv") || eType.equalsIgnoreCase("bpv") || eType.equalsIgnoreCase("expense")) {
                            totalAmount += Double.parseDouble(cashVoucherObjectModel.getDebit());
                            // An unparsable tax field is printed and skipped, so the net total
                            // still counts that item.
                            if (isTaxEnabled) {
                                try {
                                    totalTax += Double.parseDouble(cashVoucherObjectModel.getTaxa());
                                    totalAmountIncTax += Double.parseDouble(cashVoucherObjectModel.getAmount());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            totalAmount += Double.parseDouble(cashVoucherObjectModel.getCredit());
                        }
                        cashVoucherObjectModel.setDescription(object.getString("description"));
                        cashVoucherObjectModelArrayList.add(cashVoucherObjectModel);

                    }

                    cashVoucherItemsAdapter.setTotalAmount(totalAmount);
                    cashVoucherItemsAdapter.setTotalTax(totalTax);
                    cashVoucherItemsAdapter.setTotalAmountIncTax(totalAmountIncTax);
                    cashVoucherItemsAdapter.setTotalItemsCount(cashVoucherObjectModelArrayList.size());
                    cashVoucherItemsAdapter.notifyDataSetChanged();

                    try {
                        // The voucher date is the last item's date text cut at the first space.
                        // The year is read from characters 0-3, the month from 5-6 and the day
                        // from 8-9, so the picker reopens on that date.
                        String[]arr = cashVoucherObjectModel.getDate().split(" ");
                        tvDate.setText(arr[0]);
                        yearCount = Integer.parseInt(arr[0].substring(0,4));
                        monthCount = Integer.parseInt(arr[0].substring(5,7));
                        dayCount = Integer.parseInt(arr[0].substring(8,10));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The loaded number, taken from the last item's dcno, is what delete and
                        // print use.
                        editVRNOA = Integer.parseInt(cashVoucherObjectModel.getDcno());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (isBankVouchers && eType.equalsIgnoreCase("expense")) {
                            //no need
                        } else {
                            // The account is the last item's pid_key, shown by name from the party
                            // list, so parties must have loaded first. An unknown id shows an
                            // empty name.
                            selectedAccountID = cashVoucherObjectModel.getPidKey();
                            tvAccount.setText(getPartyNameByID(selectedAccountID));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Each type's delete and print preferences show the menu items only when the
                    // value equals 1. The navigation preferences after the switch do the same for
                    // any type.
                    switch (eType) {
                        case "cpv": {
                            if (dataSaving.getPrefValue(context, "cash_payment_receiptdelete").equalsIgnoreCase("1")) {
                                canDeleteVoucher = true;
                                actionDelete.setVisible(true);
                            }
                            if (dataSaving.getPrefValue(context, "cash_payment_receiptprint").equalsIgnoreCase("1")) {
                                canPrintVoucher = true;
                                actionPrint.setVisible(true);
                            }
                        }
                        break;

                        case "crv": {
                            if (dataSaving.getPrefValue(context, "cash_receiptdelete").equalsIgnoreCase("1")) {
                                canDeleteVoucher = true;
                                actionDelete.setVisible(true);
                            }
                            if (dataSaving.getPrefValue(context, "cash_receiptprint").equalsIgnoreCase("1")) {
                                canPrintVoucher = true;
                                actionPrint.setVisible(true);
                            }
                        }
                        break;

                        case "brv": {
                            if (dataSaving.getPrefValue(context, "bankreceivevoucherdelete").equalsIgnoreCase("1")) {
                                canDeleteVoucher = true;
                                actionDelete.setVisible(true);
                            }
                            if (dataSaving.getPrefValue(context, "bankreceivevoucherprint").equalsIgnoreCase("1")) {
                                canPrintVoucher = true;
                                actionPrint.setVisible(true);
                            }
                        }
                        break;

                        case "bpv": {
                            if (dataSaving.getPrefValue(context, "bankpaymentvoucherdelete").equalsIgnoreCase("1")) {
                                canDeleteVoucher = true;
                                actionDelete.setVisible(true);
                            }
                            if (dataSaving.getPrefValue(context, "bankpaymentvoucherprint").equalsIgnoreCase("1")) {
                                canPrintVoucher = true;
                                actionPrint.setVisible(true);
                            }
                        }
                        break;

                        case "expense": {
                            if (dataSaving.getPrefValue(context, "expensevocherdelete").equalsIgnoreCase("1")) {
                                canDeleteVoucher = true;
                                actionDelete.setVisible(true);
                            }
                            if (dataSaving.getPrefValue(context, "expensevocherprint").equalsIgnoreCase("1")) {
                                canPrintVoucher = true;
                                actionPrint.setVisible(true);
                            }
                        }
                        break;
                    }

                    if (dataSaving.getPrefValue(context, "navigationvoucherdelete").equalsIgnoreCase("1")) {
                        canDeleteVoucher = true;
                        actionDelete.setVisible(true);
                    }
                    if (dataSaving.getPrefValue(context, "navigationvoucherprint").equalsIgnoreCase("1")) {
                        canPrintVoucher = true;
                        actionPrint.setVisible(true);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            case 30: {
                //addEditCashVoucher
                try {
                    // Save reply: the success message is chosen by comparing the typed number with
                    // the old maxVRNOA, before DCNO replaces it.
                    String vrnoa = etVRNOA.getText().toString();
                    if (!vrnoa.isEmpty() && Integer.parseInt(vrnoa) < maxVRNOA) {
                        showToast("Voucher edited successfully!", Toast.LENGTH_LONG, Gravity.CENTER);
                    } else {
                        showToast("Voucher entered successfully!", Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                    JSONObject jsonObject = responseArray.getJSONObject(0);
                    maxVRNOA = jsonObject.getInt("DCNO");
                    resetItemsFields();
                    resetVoucher();
                    etVRNOA.removeTextChangedListener(etVRNOATextWatcher);
                    etVRNOA.setText(String.valueOf(maxVRNOA));
                    etVRNOA.addTextChangedListener(etVRNOATextWatcher);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    /**
     * Forwards a Uri to the host listener when one is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * The host activity must implement OnFragmentInteractionListener; otherwise attaching throws a
     * RuntimeException.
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
     * Dispatches clicks on the registered views: pickers, date fields, add, cancel edit, and
     * loading a voucher by number.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvParties: {
                // The party picker opens only once parties have loaded and there is at least one.
                if (partiesNames != null && partiesNames.length > 0) {
                    showSelectionDialog(tvParties, R.string.search_parties, partiesNames);
                }
            }
            break;

            case R.id.tvDate: {
                // dateType is set before the picker opens, and both the picker's start date and
                // updateDateView use that choice.
                dateType = 0;
                showDatePicker();
            }
            break;

            case R.id.tvChqDate: {
                dateType = 1;
                showDatePicker();
            }
            break;

            case R.id.tvAccount: {
                if (accountsNames != null && accountsNames.length > 0) {
                    showSelectionDialog(tvBankAccount, R.string.search_accounts, accountsNames);
                }
            }
            break;

            case R.id.tvBankAccount: {
                if (accountsNames != null && accountsNames.length > 0) {
                    showSelectionDialog(tvBankAccount, R.string.search_accounts, accountsNames);
                }
            }
            break;

            // Checks the party, then a bank for bank types, a cash/bank account for expense, and
            // finally an amount that passes isZeroOrNotANumber. The first failure shows a toast
            // and stops.
            case R.id.ivAddItem: {
                MainActivity.hideKeyboard(getActivity(), false, null);
                String partyName = tvParties.getText().toString();
                if (partyName.isEmpty()) {
                    showToast("Plz choose a party!", Toast.LENGTH_LONG, Gravity.CENTER);
                    break;
                }
                String bankAccountName = tvBankAccount.getText().toString();
                if (isBankVouchers && bankAccountName.isEmpty()) {
                    showToast("Plz choose a bank!", Toast.LENGTH_LONG, Gravity.CENTER);
                    break;
                }
                if (eType.equalsIgnoreCase("expense") && bankAccountName.isEmpty()) {
                    showToast("Plz choose a cash/bank!", Toast.LENGTH_LONG, Gravity.CENTER);
                    break;
                }
                String amountStr = etAmount.getText().toString();
                if (amountStr.isEmpty()) {
                    showToast("Plz enter amount!", Toast.LENGTH_LONG, Gravity.CENTER);
                    break;
                }
                if (isZeroOrNotANumber(amountStr)) {
                    showToast("Plz enter valid amount!", Toast.LENGTH_LONG, Gravity.CENTER);
                    break;
                }

                String partyID = selectedPartyID;
                String pidKey = selectedBankID;
                String remarks = etRemarks.getText().toString();
                String invoice = etInvoice.getText().toString();
                String chqDate = tvChqDate.getText().toString();
                String chqNo = etChqNo.getText().toString();
                String mop = spMOP.getSelectedItem().toString();
                String taxPercent = etTaxRatePercent.getText().toString().trim();
                String tax = etTax.getText().toString().trim();
                String amountIncTax = tvTotalAmount.getText().toString().trim();

                // An expense paid in Cash is booked against the settings cash account, whatever
                // the bank selection holds.
                if (spMOP.getSelectedItem().toString().equalsIgnoreCase("Cash") && eType.equalsIgnoreCase("expense")) {
                    pidKey = defaultSettingsCashAccountID;
                    bankAccountName = defaultSettingsCashAccountName;
                }

                // Without tax, the tax-inclusive amount is just the entered amount, and that is
                // what gets stored and later sent as amount.
                if (!isTaxEnabled) {
                    amountIncTax = amountStr;
                }

                addItemToList(partyID, pidKey, partyName, bankAccountName, amountStr, remarks, invoice, chqDate, chqNo, mop, taxPercent, tax, amountIncTax);
            }
            break;

            case R.id.ivCancelEdit:
                MainActivity.hideKeyboard(getActivity(), false, null);
                resetItemsFields();
                break;

            case R.id.tvGO:
                MainActivity.hideKeyboard(getActivity(), false, null);

                // A number between 1 and maxVRNOA - 1 loads that voucher after the screen is
                // cleared; any other number is replaced by maxVRNOA. With maxVRNOA 57, 12 loads
                // voucher 12, while 0 or 60 shows 57. An empty field does nothing.
                String vrnoa = etVRNOA.getText().toString();
                if (!vrnoa.isEmpty()) {
                    resetVoucher();
                    resetItemsFields();
                    if (Integer.parseInt(vrnoa) < maxVRNOA && Integer.parseInt(vrnoa) > 0) {
                        getVoucherDetails(vrnoa);
                    } else {
                        etVRNOA.removeTextChangedListener(etVRNOATextWatcher);
                        etVRNOA.setText(String.valueOf(this.maxVRNOA));
                        etVRNOA.addTextChangedListener(etVRNOATextWatcher);
                    }
                }
                break;
        }
    }

    /**
     * Adds a new row or, in edit mode, rewrites the clicked row in place and adjusts the totals.
     * The old amounts are subtracted before the fields are overwritten and the new ones are added
     * after, so a 1500 total with a 500 row changed to 700 goes 1500, 1000, 1700. totalAmount is
     * rebuilt from the adapter's total, while the tax totals are adjusted on this fragment's
     * fields.
     */
    private void addItemToList(String partyID, String pidKey, String partyName, String bankAccountName,
                               String amountStr, String remarks, String invoice,
                               String chqDate, String chqNo, String mop,
                               String taxPercent, String tax, String amountIncTax) {
        if (isItemEditMode) {
            cashVoucherObjectModel = cashVoucherItemsAdapter.clickedItemModel;
            if (eType.equalsIgnoreCase("cpv") || eType.equalsIgnoreCase("bpv") || eType.equalsIgnoreCase("expense")) {
                totalAmount = cashVoucherItemsAdapter.getTotalAmount() - Double.parseDouble(cashVoucherObjectModel.getDebit());
                if (isTaxEnabled) {
                    try {
                        totalTax -= Double.parseDouble(cashVoucherObjectModel.getTaxa());
                        totalAmountIncTax -= Double.parseDouble(cashVoucherObjectModel.getAmount());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                totalAmount = cashVoucherItemsAdapter.getTotalAmount() - Double.parseDouble(cashVoucherObjectModel.getCredit());
            }
            cashVoucherItemsAdapter.setTotalAmount(totalAmount);
            cashVoucherItemsAdapter.setTotalTax(totalTax);
            cashVoucherItemsAdapter.setTotalAmountIncTax(totalAmountIncTax);
        } else
            cashVoucherObjectModel = new CashVoucherObjectModel();

        cashVoucherObjectModel.setPid(partyID);
        cashVoucherObjectModel.setPartyName(partyName);
        // Only bank and expense items store an account, cheque number and cheque date.
        if (isBankVouchers || eType.equalsIgnoreCase("expense")) {
            cashVoucherObjectModel.setPidKey(pidKey);
            cashVoucherObjectModel.setParty_name2(bankAccountName);
            cashVoucherObjectModel.setInstrument(chqNo);
            cashVoucherObjectModel.setChqdate(chqDate);
        }
        // cpv, bpv and expense store the amount as debit with credit "0.0"; receive types store it
        // the other way round.
        if (eType.equalsIgnoreCase("cpv") || eType.equalsIgnoreCase("bpv") || eType.equalsIgnoreCase("expense")) {
            cashVoucherObjectModel.setDebit(amountStr);
            cashVoucherObjectModel.setCredit("0.0");
        } else {
            cashVoucherObjectModel.setDebit("0.0");
            cashVoucherObjectModel.setCredit(amountStr);
        }
        cashVoucherObjectModel.setAmount(amountIncTax);
        cashVoucherObjectModel.setTaxa(tax);
        cashVoucherObjectModel.setTaxp(taxPercent);
        cashVoucherObjectModel.setDescription(remarks);
        cashVoucherObjectModel.setInvoice(invoice);
        cashVoucherObjectModel.setMop(mop);

        // The edited row is already in the list, so only new rows are appended; appending it again
        // would duplicate it.
        if (!isItemEditMode)
            cashVoucherObjectModelArrayList.add(cashVoucherObjectModel);

        if (eType.equalsIgnoreCase("cpv") || eType.equalsIgnoreCase("bpv") || eType.equalsIgnoreCase("expense")) {
            totalAmount = cashVoucherItemsAdapter.getTotalAmount() + Double.parseDouble(cashVoucherObjectModel.getDebit());
            if (isTaxEnabled) {
                try {
                    totalTax += Double.parseDouble(cashVoucherObjectModel.getTaxa());
                    totalAmountIncTax += Double.parseDouble(cashVoucherObjectModel.getAmount());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            totalAmount = cashVoucherItemsAdapter.getTotalAmount() + Double.parseDouble(cashVoucherObjectModel.getCredit());
        }

        cashVoucherItemsAdapter.setTotalAmount(totalAmount);
        cashVoucherItemsAdapter.setTotalTax(totalTax);
        cashVoucherItemsAdapter.setTotalAmountIncTax(totalAmountIncTax);
        cashVoucherItemsAdapter.setTotalItemsCount(cashVoucherObjectModelArrayList.size());
        cashVoucherItemsAdapter.notifyDataSetChanged();

        // Clears the inputs and leaves edit mode for the next item.
        resetItemsFields();
    }

    /**
     * Opens a searchable list of names and writes the pick into tv and the matching id field. The
     * list used to resolve the picked row is rebuilt on each search by a case-insensitive
     * substring match on the name. Its order and contents must therefore match what the adapter's
     * filter shows for the same text.
     */
    private void showSelectionDialog(final TextView tv, int hintID, String[] namesArray) {
        final Dialog selectionDialog = new Dialog(context, R.style.Theme_Dialog);
        selectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selectionDialog.setContentView(R.layout.selection_dialog);

        EditText etSearch = selectionDialog.findViewById(R.id.etSearch);
        ListView lvSearches = selectionDialog.findViewById(R.id.lvSearch);

        etSearch.setHint(hintID);

        final SelectionDialogListAdapter selectionDialogListAdapter = new SelectionDialogListAdapter(context, new ArrayList<String>(
                Arrays.asList(namesArray)));

        lvSearches.setAdapter(selectionDialogListAdapter);
        // Filtering with empty text starts the list with every name shown.
        selectionDialogListAdapter.getFilter().filter("");

        switch (tv.getId()) {
            case R.id.tvParties: {
                // A Gson round trip gives a copy with new PartyModel objects, so the filtered list
                // starts as a full, separate copy of the master list.
                String json = gson.toJson(partyModelArrayList);
                Type type = new TypeToken<ArrayList<PartyModel>>() {
                }.getType();
                filteredPartyModelArrayList = gson.fromJson(json, type);
            }
            break;

            case R.id.tvBankAccount: {
                String json = gson.toJson(accountsModelArrayList);
                Type type = new TypeToken<ArrayList<PartyModel>>() {
                }.getType();
                filteredAccountsModelArrayList = gson.fromJson(json, type);
            }
            break;
        }

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                switch (tv.getId()) {
                    case R.id.tvParties: {
                        filteredPartyModelArrayList = new ArrayList<>();
                        for (int i = 0; i < partyModelArrayList.size(); i++) {
                            partyModel = partyModelArrayList.get(i);
                            if (partyModel.getName().toLowerCase().contains(s.toString().toLowerCase())) {
                                filteredPartyModelArrayList.add(partyModel);
                            }
                        }
                    }
                    break;

                    case R.id.tvBankAccount: {
                        filteredAccountsModelArrayList = new ArrayList<>();
                        for (int i = 0; i < accountsModelArrayList.size(); i++) {
                            partyModel = accountsModelArrayList.get(i);
                            if (partyModel.getName().toLowerCase().contains(s.toString().toLowerCase())) {
                                filteredAccountsModelArrayList.add(partyModel);
                            }
                        }
                    }
                    break;
                }
                selectionDialogListAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        lvSearches.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectionDialog.dismiss();

                switch (tv.getId()) {
                    case R.id.tvParties: {
                        // Picking a party also asks for its balance as of the voucher date.
                        selectedPartyModel = filteredPartyModelArrayList.get(position);
                        tv.setText(selectedPartyModel.getName());
                        selectedPartyID = selectedPartyModel.getPid();

                        //get party balance
                        getPartyBalanceServerRequest();
                    }
                    break;

                    case R.id.tvBankAccount: {
                        // The picked bank's pid becomes the pid_key of the next item added.
                        selectedBankID = filteredAccountsModelArrayList.get(position).getPid();
                        tv.setText(filteredAccountsModelArrayList.get(position).getName());
                    }
                    break;

                    case R.id.tvAccount:
                        selectedAccountID = partyModelArrayList.get(position).getPid();
                        tv.setText(partyModelArrayList.get(position).getName());
                        break;
                }
            }
        });

        selectionDialog.show();
    }

    /**
     * Passes the date chosen by dateType, with its month still 1-based, to a new picker dialog.
     */
    public void showDatePicker() {
        DialogFragment newFragment = new DatePickerFragment();
        Bundle arguments = new Bundle();
        switch (dateType) {
            case 0:
                arguments.putInt("day", dayCount);
                arguments.putInt("month", monthCount);
                arguments.putInt("year", yearCount);
                break;

            case 1:
                arguments.putInt("day", chqDayCount);
                arguments.putInt("month", chqMonthCount);
                arguments.putInt("year", chqYearCount);
                break;
        }
        newFragment.setArguments(arguments);
        newFragment.show(getActivity().getSupportFragmentManager(), "datePickerFragment");
    }

    /**
     * Date dialog limited to the financial year. It reads day, month and year from its arguments
     * and reports the pick through the static updateDateView.
     */
    public static class DatePickerFragment extends DialogFragment {

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            int year, month, day;
            year = getArguments().getInt("year");
            month = getArguments().getInt("month");
            day = getArguments().getInt("day");
            // The arguments hold a 1-based month while DatePickerDialog counts from 0, so March
            // arrives as 3 and is passed as 2.
            month = month - 1;
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), dateSetListener, year, month, day);


            // The picker cannot go outside the financial year bounds from AppConfig.
            dialog.getDatePicker().setMinDate(AppConfig.FINANCIAL_YEAR_START_DATE_MILLIES);
            dialog.getDatePicker().setMaxDate(AppConfig.FINANCIAL_YEAR_END_DATE_MILLIES);

            return dialog;
        }

        private DatePickerDialog.OnDateSetListener dateSetListener =
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The month goes back to 1-based, and the current dateType decides which
                        // field changes.
                        updateDateView(year, (monthOfYear + 1), dayOfMonth);
                    }
                };
    }

    /**
     * Stores the date in the set chosen by dateType and writes it as year, month and day joined by
     * MainActivity.dateSeparator, with month and day padded to two digits, so month 3 and day 9
     * show as "03" and "09". Any other dateType changes nothing.
     */
    public static void updateDateView(int selectedYear, int selectedMonth, int selectedDay) {
        switch (dateType) {
            case 0: {
                dayCount = selectedDay;
                monthCount = selectedMonth;
                yearCount = selectedYear;
                tvDate.setText(selectedYear + MainActivity.dateSeparator +
                        numberFormat.format((double) selectedMonth)
                        + MainActivity.dateSeparator + numberFormat.format((double) selectedDay));
            }
            break;

            case 1: {
                chqDayCount = selectedDay;
                chqMonthCount = selectedMonth;
                chqYearCount = selectedYear;
                tvChqDate.setText(selectedYear + MainActivity.dateSeparator +
                        numberFormat.format((double) selectedMonth)
                        + MainActivity.dateSeparator + numberFormat.format((double) selectedDay));
            }
            break;
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Searches the party list in order, ignoring case, and returns an empty string when no pid
     * matches.
     */
    private String getPartyNameByID(String pid) {
        for (int i = 0; i < partyModelArrayList.size(); i++) {
            PartyModel model = partyModelArrayList.get(i);
            if (pid.equalsIgnoreCase(model.getPid())) {
                return model.getName();
            }
        }
        return "";
    }

    /**
     * Keeps amount, tax and tax rate in step for expense with tax on. A rate change computes the
     * tax, a tax change computes the rate, and both compute the total. Each branch detaches the
     * other field's watcher while writing to it, so the two do not keep triggering each other.
     */
    private class GenericTextWatcher implements TextWatcher {

        private View view;

        private GenericTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (view.getId()) {
                case R.id.etAmount: {
                    // re-setting the rate triggers the tax recalculation
                    etTaxRatePercent.setText(etTaxRatePercent.getText().toString().trim());
                }
                break;

                case R.id.etTax: {
                    double taxRate = 0, amount = 0, tax = 0, totalAmount = 0;
                    String amountStr, taxAmountStr;
                    // Every exit below re-attaches the rate watcher, and any new early return must
                    // do the same.
                    etTaxRatePercent.removeTextChangedListener(etTaxRatePercentTextWatcher);

                    taxAmountStr = etTax.getText().toString();
                    amountStr = etAmount.getText().toString();

                    // With either field empty, the rate shows 0 and the total is the bare amount.
                    if (taxAmountStr.isEmpty() || amountStr.isEmpty()) {
                        etTaxRatePercent.setText("0");
                        tvTotalAmount.setText(amountStr);
                        etTaxRatePercent.addTextChangedListener(etTaxRatePercentTextWatcher);

                        return;
                    }

                    try {
                        amount = Double.parseDouble(amountStr);
                        tax = Double.parseDouble(taxAmountStr);
                    } catch (NumberFormatException e) {
                        etTaxRatePercent.addTextChangedListener(etTaxRatePercentTextWatcher);
                        return;
                    }

                    // A zero amount would divide by zero below, so the total is shown as 0 and the
                    // rate is left unchanged.
                    if (amount == 0) {
                        tvTotalAmount.setText("0");
                        etTaxRatePercent.addTextChangedListener(etTaxRatePercentTextWatcher);

                        return;
                    }

                    // The rate is the tax as a share of the amount: amount 1000 with tax 170 shows
                    // rate 17.00 and total 1170.0.
                    taxRate = (100.0 * tax) / amount;
                    etTaxRatePercent.setText(String.format("%.2f", taxRate));
                    totalAmount = amount + tax;
                    tvTotalAmount.setText(String.format("%.1f", totalAmount));

                    etTaxRatePercent.addTextChangedListener(etTaxRatePercentTextWatcher);
                }
                break;

                case R.id.etTaxRatePercent: {
                    double taxRate = 0, amount = 0, tax = 0, totalAmount = 0;
                    String amountStr, taxRateStr;
                    // Every exit below re-attaches the tax watcher, as in the tax branch.
                    etTax.removeTextChangedListener(etTaxTextWatcher);

                    taxRateStr = etTaxRatePercent.getText().toString();
                    amountStr = etAmount.getText().toString();

                    // With either field empty, the tax shows 0 and the total is the bare amount.
                    if (taxRateStr.isEmpty() || amountStr.isEmpty()) {
                        etTax.setText("0");
                        tvTotalAmount.setText(amountStr);
                        etTax.addTextChangedListener(etTaxTextWatcher);

                        return;
                    }

                    try {
                        taxRate = Double.parseDouble(taxRateStr);
                        amount = Double.parseDouble(amountStr);
                    } catch (NumberFormatException e) {
                        etTax.addTextChangedListener(etTaxTextWatcher);
                        return;
                    }
                    // The tax is the rate as a percentage of the amount, so 17 on 1000 gives 170.0
                    // and a total of 1170.0. A zero amount simply gives zero tax here.
                    tax = (taxRate * amount) / 100;
                    etTax.setText(String.format("%.1f", tax));

                    totalAmount = amount + tax;
                    tvTotalAmount.setText(String.format("%.1f", totalAmount));

                    etTax.addTextChangedListener(etTaxTextWatcher);
                }
                break;
            }
        }
    }
}
