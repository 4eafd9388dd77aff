/*
 * Builds, loads, saves and deletes one multi-line ledger voucher, where each line holds a party, a
 * debit or a credit, remarks and an invoice. Startup runs a fixed server chain: the next voucher
 * number (code 15), then the settings (code 39), then the party list (code 16), with each step
 * started from the previous step's response. Lines are entered through the item fields and held in
 * cashVoucherObjectModelArrayList, which JournalVoucherItemsAdapter shows; the fragment and the
 * adapter keep running debit and credit totals in step with each other. The options menu saves the
 * list as a JSON array, and handleServerResponse handles each reply by the request code sent with
 * it.
 */
package fragments;

import Web.LoopJRequestHandler;
import Web.WebRequestHandlerInstance;

import adapters.JournalVoucherItemsAdapter;
import adapters.SelectionDialogListAdapter;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import model.CashVoucherObjectModel;
import model.ItemModel;
import model.PartyModel;
import model.WareHouseModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity it attaches to must implement OnFragmentInteractionListener, or onAttach throws.
 * Network replies arrive in handleServerResponse by request code.
 */
public class JournalVoucherFragment extends ParentFragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String EXTRAS = "extras";

    private String mParam1;
    private String mParam2;

    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed does nothing while the fragment
     * is detached.
     */
    private OnFragmentInteractionListener mListener;
    private TableLayout tableLayout;
    RecyclerView rlItems;

    TextView tvGO, tvParties;
    EditText etVRNOA, etDebit, etCredit, etRate, etAmount, etDiscount, etDiscountPercent, etRemarks, etInvoice;

    Gson gson;
    CashVoucherObjectModel cashVoucherObjectModel;
    PartyModel partyModel, selectedPartyModel;
    WareHouseModel wareHouseModel;
    ProgressDialog progressDialogForServerRequest;
    /**
     * The voucher lines being edited. The adapter is built on this same list, so after any change
     * to it notifyDataSetChanged has to be called.
     */
    ArrayList<CashVoucherObjectModel> cashVoucherObjectModelArrayList;
    /**
     * filteredPartyModelArrayList mirrors what the party selection dialog currently lists, so a
     * tapped row position can be mapped back to a party.
     */
    ArrayList<PartyModel> partyModelArrayList, filteredPartyModelArrayList;
    ArrayList<WareHouseModel> wareHouseModelArrayList;
    ArrayList<ItemModel> itemModelArrayList;
    JournalVoucherItemsAdapter journalVoucherItemsAdapter;
    ImageView ivAddItem, ivCancelEdit;
    public LinearLayoutManager linearLayoutManager;

    //Date variables
    final static NumberFormat numberFormat = new DecimalFormat("00");
    /**
     * These are static so the static DatePickerFragment and updateDateView can reach them. Month
     * is 1-based here, unlike DatePicker.
     */
    static int dayCount, monthCount, yearCount;
    /**
     * Static, so it points at the date view of the most recently initialised instance.
     */
    static TextView tvDate;

    /**
     * maxVRNOA is the number returned by the server. Any entered number below it is treated as an
     * existing voucher, while maxVRNOA itself means a new one. editVRNOA is the number of the
     * loaded voucher and is used by delete and print.
     */
    int editVRNOA, maxVRNOA, selectedPartyPosition;
    /**
     * Running totals that are kept in step with the adapter's totals. They are reset to zero in
     * resetVoucher before a voucher is loaded, because case 17 adds onto them.
     */
    double totalDebit, totalCredit;
    /**
     * isItemEditMode makes the add button update the tapped line instead of appending a new one.
     */
    public boolean canDeleteVoucher, canPrintVoucher, isItemEditMode;
    MenuItem actionDelete, actionPrint;
    GenericTextWatcher etVRNOATextWatcher, etDebitTextWatcher, etCreditTextWatcher;
    /**
     * Index-parallel to partyModelArrayList, and filled together with it in case 16.
     */
    String[] partiesNames;
    String eType, selectedPartyID;

    //e type means entry type
    public JournalVoucherFragment() {
        // Required empty public constructor
    }

    /**
     * param1 becomes eType, which is sent with every voucher request and stored in every saved
     * line. The extra bundle is stored as-is for the parent class.
     */
    public static JournalVoucherFragment newInstance(String param1, String param2, Bundle bundle) {
        JournalVoucherFragment fragment = new JournalVoucherFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putBundle(EXTRAS, bundle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            eType = mParam1;
            mParam2 = getArguments().getString(ARG_PARAM2);
            extras = getArguments().getBundle(EXTRAS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
        // Inflate the layout for this fragment
        returnView = inflater.inflate(R.layout.fragment_journal_voucher, container, false);
        // returnView has to be inflated before init, because init looks up every view from it.
        init();
        return returnView;
    }

    private void init() {
        dataSaving = new DataSaving();
        gson = new Gson();
        // Shared by the requests that pass it to LoopJRequestHandler. It is not cancelable, so the
        // user cannot dismiss it while a request runs.
        progressDialogForServerRequest = new ProgressDialog(context);
        progressDialogForServerRequest.setCancelable(false);
        etVRNOA = returnView.findViewById(R.id.etVRNOA);
        tvGO = returnView.findViewById(R.id.tvGO);
        etDebit = returnView.findViewById(R.id.etDebit);
        etRate = returnView.findViewById(R.id.etRate);
        etDiscount = returnView.findViewById(R.id.etDiscount);
        etCredit = returnView.findViewById(R.id.etCredit);
        etDiscountPercent = returnView.findViewById(R.id.etDiscountPercent);
        etAmount = returnView.findViewById(R.id.etAmount);
        tvParties = returnView.findViewById(R.id.tvParties);
        etRemarks = returnView.findViewById(R.id.etRemarks);
        etInvoice = returnView.findViewById(R.id.etInvoice);
        ivAddItem = returnView.findViewById(R.id.ivAddItem);
        ivCancelEdit = returnView.findViewById(R.id.ivCancelEdit);
        tvDate = returnView.findViewById(R.id.tvDate);
        rlItems = returnView.findViewById(R.id.rlItems);

        try {
            //if date is in FINANCIAL YEAR then pick today's date otherwise clamp to the financial year start or end date
            Date date = new Date();
            // The date starts inside the financial year. Before the start it becomes the start
            // date, after the end it becomes the end date, and otherwise it is today.
            // Calendar.MONTH is 0-based, hence the +1.
            if (date.before(AppConfig.FINANCIAL_YEAR_START_DATE) || date.after(AppConfig.FINANCIAL_YEAR_END_DATE)) {
                final Calendar c = Calendar.getInstance();
                if (date.before(AppConfig.FINANCIAL_YEAR_START_DATE)) {
                    c.setTime(AppConfig.FINANCIAL_YEAR_START_DATE);
                } else {
                    c.setTime(AppConfig.FINANCIAL_YEAR_END_DATE);
                }
                dayCount = c.get(Calendar.DAY_OF_MONTH);
                monthCount = c.get(Calendar.MONTH) + 1;
                yearCount = c.get(Calendar.YEAR);
                updateDateView(yearCount, monthCount, dayCount);
            } else {
                final Calendar c = Calendar.getInstance();
                dayCount = c.get(Calendar.DAY_OF_MONTH);
                monthCount = c.get(Calendar.MONTH) + 1;
                yearCount = c.get(Calendar.YEAR);
                updateDateView(yearCount, monthCount, dayCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cashVoucherObjectModelArrayList = new ArrayList<>();
        wareHouseModelArrayList = new ArrayList<>();
        partyModelArrayList = new ArrayList<>();
        itemModelArrayList = new ArrayList<>();

        linearLayoutManager = new LinearLayoutManager(context);
        // The adapter gets this fragment so that tapping a line can call back into
        // showOptionsDialog through clickedItemModel and clickedPosition.
        journalVoucherItemsAdapter = new JournalVoucherItemsAdapter(context, cashVoucherObjectModelArrayList, this);
        rlItems.setAdapter(journalVoucherItemsAdapter);
        rlItems.setLayoutManager(linearLayoutManager);
        // Nested scrolling is off so the list scrolls with the surrounding layout instead of on
        // its own.
        rlItems.setNestedScrollingEnabled(false);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(context, linearLayoutManager.getOrientation());
        rlItems.addItemDecoration(mDividerItemDecoration);

        // Listeners are attached only after every view field is assigned, because the watchers and
        // the click handler read those fields.
        setListeners();

        //call the services in the end
        getMaxVRNOA();
    }

    private void setListeners() {
        tvDate.setOnClickListener(this);
        tvParties.setOnClickListener(this);
        ivAddItem.setOnClickListener(this);
        ivCancelEdit.setOnClickListener(this);
        tvGO.setOnClickListener(this);

        // The voucher-number watcher is created here but only attached in case 15. It is detached
        // around every programmatic setText on etVRNOA.
        etVRNOATextWatcher = new GenericTextWatcher(etVRNOA);
        etDebitTextWatcher = new GenericTextWatcher(etDebit);
        etCreditTextWatcher = new GenericTextWatcher(etCredit);
        // The debit and credit watchers each clear the other field, so a line holds either a debit
        // or a credit.
        etDebit.addTextChangedListener(etDebitTextWatcher);
        etCredit.addTextChangedListener(etCreditTextWatcher);
    }

    /**
     * Code 15 is the first step of the startup chain; its response triggers fetchAppSettings. Each
     * request method returns early, showing a toast, when there is no network, and does nothing
     * while IS_REQUEST_IN_PROCESS is set.
     */
    private void getMaxVRNOA() {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        if (IS_REQUEST_IN_PROCESS) {
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("company_id", dataSaving.getPrefValue(context, "company_id"));
        requestParams.put("etype", eType);
        WebRequestHandlerInstance.post("webapi/getMaxIdLedger", requestParams, new LoopJRequestHandler(
                context, 15, this, getString(R.string.fetching_required_information), false, progressDialogForServerRequest));
    }

    /**
     * Reply code 17 fills the line list. Callers reset the voucher first, because the reply adds
     * onto the totals.
     */
    private void getVoucherDetails(String vrnoa) {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        if (IS_REQUEST_IN_PROCESS) {
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("company_id", dataSaving.getPrefValue(context, "company_id"));
        requestParams.put("dcno", vrnoa);
        requestParams.put("etype", eType);
        WebRequestHandlerInstance.post("webapi/fetchpayment", requestParams, new LoopJRequestHandler(
                context, 17, this, getString(R.string.fetching_required_information)));
    }

    /**
     * Code 16 is the last step of the startup chain. It asks for every party with active set to
     * -1, and the reply fills the selection dialog's names.
     */
    private void fetchParties() {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        if (IS_REQUEST_IN_PROCESS) {
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("typee", "all");
        requestParams.put("active", "-1");
        WebRequestHandlerInstance.post("webapi/fetchAll", requestParams, new LoopJRequestHandler(
                context, 16, this, getString(R.string.fetching_required_information), true, progressDialogForServerRequest));
    }

    /**
     * Deletes the voucher last loaded (editVRNOA). fn_id comes from the settings reply, so this
     * needs code 39 to have succeeded; a JSONException there is only logged and the request still
     * goes out without fn_id.
     */
    private void deleteVoucherRequest() {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        if (IS_REQUEST_IN_PROCESS) {
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("dcno", editVRNOA);
        requestParams.put("company_id", dataSaving.getPrefValue(context, "company_id"));
        requestParams.put("etype", eType);
        try {
            requestParams.put("fn_id", settingsJSONObject.getString("fn_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebRequestHandlerInstance.post("webapi/deletePayment", requestParams, new LoopJRequestHandler(
                context, 48, this, getString(R.string.wait)));
    }

    /**
     * Sends the serialized lines with the voucher number and with "new" or "edit" in
     * voucher_type_hidden. Reply code 31 resets the form to the next number.
     */
    private void addEditJournalVoucher(String saveObject, String editedVRNOA, String voucherEditAdd) {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        if (IS_REQUEST_IN_PROCESS) {
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("saveObj", saveObject);
        requestParams.put("dcno", editedVRNOA);
        requestParams.put("etype", eType);
        requestParams.put("voucher_type_hidden", voucherEditAdd);
        WebRequestHandlerInstance.post("webapi/savepayment", requestParams, new LoopJRequestHandler(
                context, 31, this, getString(R.string.wait)));
    }

    /**
     * Step two of the startup chain. The reply stores settingsJSONObject and then requests
     * parties.
     */
    private void fetchAppSettings() {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        if (IS_REQUEST_IN_PROCESS) {
            return;
        }
        RequestParams requestParams = new RequestParams();
        WebRequestHandlerInstance.post("webapi/fetchsettings", requestParams, new LoopJRequestHandler(
                context, 39, this, getString(R.string.fetching_required_information), false, progressDialogForServerRequest));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops any items already in the menu, so only this fragment's save, reset,
        // delete and print items remain.
        menu.clear();
        inflater.inflate(R.menu.menu_save_reset_print, menu);
        // These are kept so resetVoucher and case 17 can show or hide them by the user's rights.
        actionDelete = menu.findItem(R.id.actionDelete);
        actionPrint = menu.findItem(R.id.actionPrint);
        actionDelete.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showVoucherDeletionConfirmationDialog();
                // Returning false lets the click continue to onOptionsItemSelected. For the delete
                // and print ids that only hides the keyboard.
                return false;
            }
        });
        actionPrint.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Prints the currently loaded voucher number with this fragment's entry type.
                showHDPreviousBalanceDialog("accountsprint", String.valueOf(editVRNOA), eType);
                return false;
            }
        });
    }

    private void showVoucherDeletionConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Delete Confirmation");
        builder.setMessage("Are you sure you want to delete this voucher?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog is dismissed before the request, so the progress indicator is not
                // covered by it.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        MainActivity.hideKeyboard(getActivity(), false, null);
        int id = menuItem.getItemId();

        // The decision is shared by the permission check and the save. With maxVRNOA 120, "57"
        // gives an edit of 57, while "120", "130" or an empty field gives a new voucher sent as
        // 120.
        String editedVRNOA = etVRNOA.getText().toString(), vrnoaToSend, voucherEditAdd = "new";
        vrnoaToSend = String.valueOf(maxVRNOA);
        if (!editedVRNOA.isEmpty() && Integer.parseInt(editedVRNOA) < maxVRNOA) {
            vrnoaToSend = String.valueOf(Integer.parseInt(editedVRNOA));
            voucherEditAdd = "edit";
        }

        if (id == R.id.actionSave) {
            // A preference value of "0" denies the action. Insert rights are checked for a new
            // voucher and update rights for an edit.
            if ((dataSaving.getPrefValue(context, "jvvoucherinsert").equalsIgnoreCase("0") && voucherEditAdd.equalsIgnoreCase("new"))
                    || (dataSaving.getPrefValue(context, "jvvoucherupdate").equalsIgnoreCase("0") && voucherEditAdd.equalsIgnoreCase("edit"))) {
                showToast("Sorry! You don't have permission for this feature.", Toast.LENGTH_LONG, Gravity.CENTER);
                return false;
            }
            try {
                if (cashVoucherObjectModelArrayList.isEmpty()) {
                    showToast("Plz add at least one item!", Toast.LENGTH_LONG, Gravity.CENTER);
                    return true;
                }
                // The totals are compared in whole hundredths so floating-point noise is ignored.
                // For example, 100.004 and 100.0 both round to 10000 and pass, while 100.01
                // against 100.0 gives 10001 and 10000 and is rejected.
                if (Math.round(journalVoucherItemsAdapter.getTotalDebit() * 100) != Math.round(journalVoucherItemsAdapter.getTotalCredit() * 100)) {
                    showToast("Total debit and credit should be equal!", Toast.LENGTH_LONG, Gravity.CENTER);
                    return true;
                }
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < cashVoucherObjectModelArrayList.size(); i++) {
                    try {
                        // Each line becomes one JSON object. All lines share the same voucher
                        // number, date, entry type, user and company. A JSONException skips only
                        // that line.
                        cashVoucherObjectModel = cashVoucherObjectModelArrayList.get(i);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("pledid", "");
                        if (!editedVRNOA.isEmpty() && Integer.parseInt(editedVRNOA) < maxVRNOA) {
                            jsonObject.put("dcno", Integer.parseInt(editedVRNOA));
                        } else {
                            // An empty dcno marks the lines of a new voucher, while an edit
                            // carries the existing number.
                            jsonObject.put("dcno", "");
                        }
                        jsonObject.put("pid", cashVoucherObjectModel.getPid());
                        jsonObject.put("pid_key", "0");
                        jsonObject.put("debit", cashVoucherObjectModel.getDebit());
                        jsonObject.put("credit", cashVoucherObjectModel.getCredit());
                        jsonObject.put("date", tvDate.getText().toString());
                        jsonObject.put("description", cashVoucherObjectModel.getDescription());
                        // The single remark is sent in both description fields.
                        jsonObject.put("description2", cashVoucherObjectModel.getDescription());
                        jsonObject.put("etype", eType);
                        jsonObject.put("invoice", cashVoucherObjectModel.getInvoice());
                        jsonObject.put("uid", dataSaving.getPrefValue(context, "uid"));
                        jsonObject.put("company_id", dataSaving.getPrefValue(context, "company_id"));

                        // This reads the settings from code 39. Before that reply
                        // settingsJSONObject is null, and the outer catch stops the save.
                        jsonObject.put("fn_id", settingsJSONObject.getString("fn_id"));
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                addEditJournalVoucher(jsonArray.toString(), vrnoaToSend, voucherEditAdd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.actionReset) {
            resetItemsFields();
            resetVoucher();
            // The watcher is re-attached in case 15 when getMaxVRNOA's reply arrives. The number
            // shown until then is the old maximum.
            etVRNOA.removeTextChangedListener(etVRNOATextWatcher);
            etVRNOA.setText(String.valueOf(maxVRNOA));
            getMaxVRNOA();
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Clears only the entry fields and leaves the line list as it is. It also leaves edit mode and
     * restores the add icon, so the next add appends a new line.
     */
    private void resetItemsFields() {
        try {
            etInvoice.setText("");
            etDebit.setText("");
            etCredit.setText("");
            etRemarks.setText("");
            isItemEditMode = false;
            ivCancelEdit.setVisibility(View.GONE);
            ivCancelEdit.setVisibility(View.GONE);
            ivAddItem.setImageResource(R.drawable.ic_add_item);
            // The party selection is cleared in the id, the model and the label together. Adding a
            // line reads selectedPartyID, and the add check looks at the label.
            selectedPartyPosition = 0;
            selectedPartyID = "";
            selectedPartyModel = null;
            tvParties.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the line list, zeroes both sets of totals and hides delete and print until a loaded
     * voucher grants them again. The catch also covers the menu items not yet being created.
     */
    private void resetVoucher() {
        try {
            actionDelete.setVisible(false);
            actionPrint.setVisible(false);
            canDeleteVoucher = false;
            canPrintVoucher = false;
            totalDebit = 0;
            totalCredit = 0;
            cashVoucherObjectModelArrayList.clear();
            journalVoucherItemsAdapter.setTotalDebit(0);
            journalVoucherItemsAdapter.setTotalCredit(0);
            journalVoucherItemsAdapter.setTotalItemsCount(0);
            journalVoucherItemsAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filled by reply code 39. Save and delete read fn_id from it.
     */
    JSONObject settingsJSONObject = null;

    @Override
    public void handleServerResponse(int requestCode, JSONArray response) {
        switch (requestCode) {
            case 15:
                try {
                    JSONObject jsonResponse = response.getJSONObject(0);
                    // The number is written with the watcher detached and then re-attached. This
                    // is where the watcher is first attached after init and after a reset.
                    maxVRNOA = jsonResponse.getInt("DCNO");
                    etVRNOA.removeTextChangedListener(etVRNOATextWatcher);
                    etVRNOA.setText(String.valueOf(maxVRNOA));
                    etVRNOA.addTextChangedListener(etVRNOATextWatcher);
                    // Settings are requested only after the number arrives, keeping the startup
                    // requests one at a time behind IS_REQUEST_IN_PROCESS.
                    fetchAppSettings();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 16:
                //build party list for the selection dialog
                partiesNames = new String[response.length()];
                partyModelArrayList.clear();
                try {
                    for (int i = 0; i < response.length(); i++) {
                        partyModel = new PartyModel();
                        JSONObject jsonObject = response.getJSONObject(i);
                        partyModel.setPid(jsonObject.getString("pid"));
                        partyModel.setName(jsonObject.getString("name"));
                        partyModelArrayList.add(partyModel);
                        partiesNames[i] = partyModel.getName();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 17:
                try {
                    // Each row is one voucher line. Its debit and credit are added onto the
                    // fragment totals, which tvGO zeroed through resetVoucher before the request.
                    for (int i = 0; i < response.length(); i++) {
                        cashVoucherObjectModel = new CashVoucherObjectModel();
                        JSONObject jsonObject = response.getJSONObject(i);
                        cashVoucherObjectModel.setDcno(jsonObject.getString("dcno"));
                        cashVoucherObjectModel.setDate(jsonObject.getString("date"));
                        cashVoucherObjectModel.setDebit(jsonObject.getString("debit"));
                        cashVoucherObjectModel.setCredit(jsonObject.getString("credit"));
                        cashVoucherObjectModel.setPid(jsonObject.getString("pid"));
                        cashVoucherObjectModel.setInvoice(jsonObject.getString("invoice"));
                        cashVoucherObjectModel.setPartyName(jsonObject.getString("party_name"));
                        totalDebit = totalDebit + Double.parseDouble(cashVoucherObjectModel.getDebit());
                        totalCredit = totalCredit + Double.parseDouble(cashVoucherObjectModel.getCredit());
                        cashVoucherObjectModel.setDescription(jsonObject.getString("description"));
                        cashVoucherObjectModelArrayList.add(cashVoucherObjectModel);
                    }
                    journalVoucherItemsAdapter.setTotalDebit(totalDebit);
                    journalVoucherItemsAdapter.setTotalCredit(totalCredit);
                    journalVoucherItemsAdapter.setTotalItemsCount(cashVoucherObjectModelArrayList.size());
                    journalVoucherItemsAdapter.notifyDataSetChanged();
                    try {
                        // The date and number are taken from the last row read. The date is the
                        // first space-separated token, and year, month and day are read from fixed
                        // positions 0-4, 5-7 and 8-10, so the picker opens on the voucher's date.
                        String dateOnly = cashVoucherObjectModel.getDate().split(" ")[0];
                        tvDate.setText(dateOnly);
                        yearCount = Integer.parseInt(dateOnly.substring(0, 4));
                        monthCount = Integer.parseInt(dateOnly.substring(5, 7));
                        dayCount = Integer.parseInt(dateOnly.substring(8, 10));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        editVRNOA = Integer.parseInt(cashVoucherObjectModel.getDcno());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Delete and print become visible only when the matching preference is "1" and
                    // a voucher has actually been loaded.
                    if (dataSaving.getPrefValue(context, "jvvoucherdelete").equalsIgnoreCase("1")) {
                        canDeleteVoucher = true;
                        actionDelete.setVisible(true);
                    }
                    if (dataSaving.getPrefValue(context, "jvvoucherprint").equalsIgnoreCase("1")) {
                        canPrintVoucher = true;
                        actionPrint.setVisible(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 31:
                try {
                    // The success message is chosen from the entered number before maxVRNOA is
                    // replaced by the reply, because the comparison needs the old maximum.
                    String enteredVRNOA = etVRNOA.getText().toString();
                    if (!enteredVRNOA.isEmpty() && Integer.parseInt(enteredVRNOA) < maxVRNOA) {
                        showToast("Voucher edited successfully!", Toast.LENGTH_LONG, Gravity.CENTER);
                    } else {
                        showToast("Voucher entered successfully!", Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                    JSONObject jsonResponse = response.getJSONObject(0);
                    // The reply's DCNO becomes the next number, and the form is cleared for a new
                    // voucher.
                    maxVRNOA = jsonResponse.getInt("DCNO");
                    resetItemsFields();
                    resetVoucher();
                    etVRNOA.removeTextChangedListener(etVRNOATextWatcher);
                    etVRNOA.setText(String.valueOf(maxVRNOA));
                    etVRNOA.addTextChangedListener(etVRNOATextWatcher);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 39:
                try {
                    // Only the first object of the reply is kept as the settings.
                    settingsJSONObject = response.getJSONObject(0);
                    fetchParties();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 48:
                try {
                    JSONObject jsonObject = response.getJSONObject(0);
                    String message = "Something wrong happened! Try again.";
                    try {
                        // Only a result of "Successfull" counts. Any other result, or a missing
                        // field, keeps the default failure message, and the form stays unchanged.
                        if (jsonObject.getString("result").equalsIgnoreCase("Successfull")) {
                            message = "Voucher deleted successfully!";
                            // On success the reply's vrnoa becomes the next voucher number.
                            maxVRNOA = jsonObject.getInt("vrnoa");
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
                break;

            default:
                break;
        }

    }

    /**
     * Forwards the URI to the attached activity. Does nothing once detached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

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
     * Called by the adapter after a line is tapped. Position 0 loads the tapped line into the
     * fields for editing, and position 1 removes it and subtracts its amounts from the totals.
     */
    public void showOptionsDialog() {
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.list_options_dialog);
        ListView lvOptions = dialog.findViewById(R.id.lvOptions);

        lvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                switch (position) {
                    case 0:
                        isItemEditMode = true;
                        ivCancelEdit.setVisibility(View.VISIBLE);
                        ivAddItem.setImageResource(R.drawable.ic_done_edit);
                        // Setting debit and then credit runs the watchers in order. With debit
                        // "0.0" and credit "250", the debit text first clears credit; then credit
                        // is set to "250" and its watcher clears debit, so only the credit side
                        // shows. A zero credit is skipped, so the debit value stays.
                        tvParties.setText(journalVoucherItemsAdapter.clickedItemModel.getPartyName());
                        etDebit.setText(journalVoucherItemsAdapter.clickedItemModel.getDebit());
                        if (Double.parseDouble(journalVoucherItemsAdapter.clickedItemModel.getCredit()) != 0d)
                            etCredit.setText(journalVoucherItemsAdapter.clickedItemModel.getCredit());
                        etRemarks.setText(journalVoucherItemsAdapter.clickedItemModel.getDescription());
                        etInvoice.setText(journalVoucherItemsAdapter.clickedItemModel.getInvoice());
                        // Only the id is restored, which is enough because addItemToList reads the
                        // id and the label.
                        selectedPartyID = journalVoucherItemsAdapter.clickedItemModel.getPid();
                        break;

                    case 1:
                        // The line is removed by the adapter's clickedPosition, and its amounts
                        // come from clickedItemModel. The compound assignments update the fragment
                        // totals and hand the new values to the adapter in one step.
                        cashVoucherObjectModelArrayList.remove(journalVoucherItemsAdapter.clickedPosition);
                        journalVoucherItemsAdapter.setTotalItemsCount(cashVoucherObjectModelArrayList.size());
                        journalVoucherItemsAdapter.setTotalDebit(totalDebit -= Double.parseDouble(journalVoucherItemsAdapter.clickedItemModel.getDebit()));
                        journalVoucherItemsAdapter.setTotalCredit(totalCredit -= Double.parseDouble(journalVoucherItemsAdapter.clickedItemModel.getCredit()));
                        journalVoucherItemsAdapter.notifyDataSetChanged();
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAddItem:
                MainActivity.hideKeyboard(getActivity(), false, null);
                // Checks run in order: a party, then at least one amount, then each non-empty
                // amount must pass isZeroOrNotANumber's test. The first failing check shows a
                // toast and stops.
                String party = tvParties.getText().toString(), debit = etDebit.getText().toString(),credit = etCredit.getText().toString();
                if (party.isEmpty()) {
                    showToast("Plz choose a party!", Toast.LENGTH_LONG, Gravity.CENTER);
                    return;
                }
                if (debit.isEmpty() && credit.isEmpty()) {
                    showToast("Plz enter debit or credit amount!", Toast.LENGTH_LONG, Gravity.CENTER);
                    return;
                }
                if (!debit.isEmpty() && isZeroOrNotANumber(debit)) {
                    showToast("Plz enter valid debit!", Toast.LENGTH_LONG, Gravity.CENTER);
                    return;
                }
                if (!credit.isEmpty() && isZeroOrNotANumber(credit)) {
                    showToast("Plz enter valid credit amount!", Toast.LENGTH_LONG, Gravity.CENTER);
                    return;
                }
                // An empty side becomes "0.0" so every stored line can be parsed with
                // Double.parseDouble later, for totals and when a line is deleted.
                if (debit.isEmpty()) {
                    debit = "0.0";
                }
                if (credit.isEmpty()) {
                    credit = "0.0";
                }
                String description = etRemarks.getText().toString(),invoice = etInvoice.getText().toString();
                addItemToList(selectedPartyID, party, debit, credit, description, invoice);
                break;

            case R.id.ivCancelEdit:
                MainActivity.hideKeyboard(getActivity(), false, null);
                resetItemsFields();
                break;

            case R.id.tvDate:
                showDatePicker();
                break;

            case R.id.tvGO:
                MainActivity.hideKeyboard(getActivity(), false, null);
                // An empty field does nothing. Otherwise the voucher and fields are cleared first,
                // then a number from 1 to maxVRNOA-1 is loaded, and any other number is replaced
                // by maxVRNOA with the watcher detached.
                String vrnoa = etVRNOA.getText().toString();
                if (!vrnoa.isEmpty()) {
                    resetVoucher();
                    resetItemsFields();
                    if (Integer.parseInt(vrnoa) < maxVRNOA && Integer.parseInt(vrnoa) > 0) {
                        getVoucherDetails(vrnoa);
                    } else {
                        etVRNOA.removeTextChangedListener(etVRNOATextWatcher);
                        etVRNOA.setText(String.valueOf(maxVRNOA));
                        etVRNOA.addTextChangedListener(etVRNOATextWatcher);
                    }
                }
                break;

            case R.id.tvParties:
                // The dialog opens only after reply code 16 has filled the names. Before that,
                // tapping the party label does nothing.
                if (partiesNames != null && partiesNames.length > 0) {
                    showSelectionDialog(tvParties, R.string.search_parties, partiesNames);
                }
                break;

            default:
                break;
        }
    }

    /**
     * In edit mode the adapter's clickedItemModel is updated in place and nothing is appended. Its
     * old amounts are taken off the totals first and the new ones added after. For example, a
     * debit total of 500 with the old debit 200 becomes 300, and a new debit of 300 makes it 600.
     */
    private void addItemToList(String id, String party, String debit, String credit, String description, String invoice) {
        if (isItemEditMode) {
            cashVoucherObjectModel = journalVoucherItemsAdapter.clickedItemModel;
            totalDebit = journalVoucherItemsAdapter.getTotalDebit() - Double.parseDouble(cashVoucherObjectModel.getDebit());
            totalCredit = journalVoucherItemsAdapter.getTotalCredit() - Double.parseDouble(cashVoucherObjectModel.getCredit());

            journalVoucherItemsAdapter.setTotalDebit(totalDebit);
            journalVoucherItemsAdapter.setTotalCredit(totalCredit);
        } else {
            cashVoucherObjectModel = new CashVoucherObjectModel();
        }

        cashVoucherObjectModel.setPid(id);
        cashVoucherObjectModel.setPartyName(party);
        cashVoucherObjectModel.setDebit(debit);
        cashVoucherObjectModel.setCredit(credit);
        cashVoucherObjectModel.setDescription(description);
        cashVoucherObjectModel.setInvoice(invoice);

        // Only a new line is appended. An edited line stays at its position.
        if (!isItemEditMode) {
            cashVoucherObjectModelArrayList.add(cashVoucherObjectModel);
        }

        totalDebit = journalVoucherItemsAdapter.getTotalDebit() + Double.parseDouble(cashVoucherObjectModel.getDebit());
        totalCredit = journalVoucherItemsAdapter.getTotalCredit() + Double.parseDouble(cashVoucherObjectModel.getCredit());
        journalVoucherItemsAdapter.setTotalDebit(totalDebit);
        journalVoucherItemsAdapter.setTotalCredit(totalCredit);
        journalVoucherItemsAdapter.setTotalItemsCount(cashVoucherObjectModelArrayList.size());
        journalVoucherItemsAdapter.notifyDataSetChanged();
        // Clearing the fields also leaves edit mode, so the next add appends.
        resetItemsFields();
    }

    /**
     * Shows a searchable list of originalItems and, for the party label, keeps
     * filteredPartyModelArrayList in the same order as the names shown. A tap then maps the row
     * position to a party and its id.
     */
    private void showSelectionDialog(final TextView textView, int hint, String[] originalItems) {
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.selection_dialog);
        final EditText search = dialog.findViewById(R.id.etSearch);
        ListView lvSearch = dialog.findViewById(R.id.lvSearch);
        search.setHint(hint);
        // The adapter gets its own copy of the names, so its filtering does not change
        // partiesNames.
        final SelectionDialogListAdapter adapter = new SelectionDialogListAdapter(context, new ArrayList<>(Arrays.asList(originalItems)));
        lvSearch.setAdapter(adapter);
        adapter.getFilter().filter("");
        if (textView.getId() == R.id.tvParties) {
            // A Gson round trip gives a separate list of new PartyModel objects to start the
            // filtered list, so its later replacement leaves partyModelArrayList untouched.
            String json = gson.toJson(partyModelArrayList);
            Type type = new TypeToken<ArrayList<PartyModel>>() {
            }.getType();
            filteredPartyModelArrayList = gson.fromJson(json, type);
        }

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke rebuilds the party list with a case-insensitive substring match
                // on the name. Typing "ali" keeps "Ali Traders" and "Khalid". The adapter is
                // filtered with the same text.
                if (textView.getId() == R.id.tvParties) {
                    filteredPartyModelArrayList = new ArrayList<>();
                    for (int i = 0; i < partyModelArrayList.size(); i++) {
                        partyModel = partyModelArrayList.get(i);
                        if (partyModel.getName().toLowerCase().contains(s.toString().toLowerCase())) {
                            filteredPartyModelArrayList.add(partyModel);
                        }
                    }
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
                if (textView.getId() == R.id.tvParties) {
                    // The position is looked up in filteredPartyModelArrayList, so that list has
                    // to list parties in the same order as the adapter's filtered names.
                    selectedPartyModel = filteredPartyModelArrayList.get(position);
                    textView.setText(selectedPartyModel.getName());
                    selectedPartyID = selectedPartyModel.getPid();
                }
            }
        });

        dialog.show();
    }

    /**
     * Hands the current 1-based date to the picker through arguments. The picker writes back
     * through the static updateDateView.
     */
    public void showDatePicker() {
        DialogFragment newFragment = new DatePickerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("day", dayCount);
        bundle.putInt("month", monthCount);
        bundle.putInt("year", yearCount);
        newFragment.setArguments(bundle);
        newFragment.show(getActivity().getSupportFragmentManager(), "datePickerFragment");
    }

    /**
     * Static so the system can recreate it without a fragment instance. It reaches the fragment's
     * date only through the static fields and updateDateView.
     */
    public static class DatePickerFragment extends DialogFragment {
        private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months are 0-based, so +1 restores the 1-based month used by the
                // static fields.
                updateDateView(year, month + 1, day);
            }
        };

        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int year, month, day;

            year = getArguments().getInt("year");
            // The stored month is 1-based, so it is turned back into DatePicker's 0-based month.
            month = getArguments().getInt("month") - 1;
            day = getArguments().getInt("day");

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), dateSetListener, year, month, day);
            // The picker is bounded to the financial year, matching the clamp applied in init.
            datePickerDialog.getDatePicker().setMinDate(AppConfig.FINANCIAL_YEAR_START_DATE_MILLIES);
            datePickerDialog.getDatePicker().setMaxDate(AppConfig.FINANCIAL_YEAR_END_DATE_MILLIES);
            return datePickerDialog;
        }
    }

    /**
     * Stores the date in the static fields and shows it as year, separator, two-digit month,
     * separator, two-digit day. Month 3 and day 7 show as "03" and "07". The shown text is what
     * each saved line sends as its date.
     */
    public static void updateDateView(int yCount, int monthCount, int dCount) {
        dayCount = dCount;
        JournalVoucherFragment.monthCount = monthCount;
        yearCount = yCount;
        tvDate.setText(new StringBuilder().append(yearCount).append(MainActivity.dateSeparator)
                .append(numberFormat.format(monthCount)).append(MainActivity.dateSeparator).append(numberFormat.format(dayCount)));
    }

    /**
     * Linear search with a case-insensitive id match. Returns the first match's name, or an empty
     * string when there is no match or the list is empty.
     */
    private String getPartyNameByID(String id) {
        for (int i = 0; i < partyModelArrayList.size(); i++) {
            PartyModel partyModel = partyModelArrayList.get(i);
            if (id.equalsIgnoreCase(partyModel.getPid())) {
                return partyModel.getName();
            }
        }
        return "";
    }

    /**
     * Same lookup as getPartyNameByID, run over the warehouse list by its did field.
     */
    private String getWarehouseNameByID(String id) {
        for (int i = 0; i < wareHouseModelArrayList.size(); i++) {
            WareHouseModel wareHouseModel = wareHouseModelArrayList.get(i);
            if (id.equalsIgnoreCase(wareHouseModel.getDid())) {
                return wareHouseModel.getName();
            }
        }
        return "";
    }

    /**
     * Same lookup as getPartyNameByID, run over the item list by item id.
     */
    private String getItemNameByID(String id) {
        for (int i = 0; i < itemModelArrayList.size(); i++) {
            ItemModel itemModel = itemModelArrayList.get(i);
            if (id.equalsIgnoreCase(itemModel.getItemId())) {
                return itemModel.getName();
            }
        }
        return "";
    }

    /**
     * The attaching activity must implement this. onButtonPressed forwards URIs to it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * One watcher class serves several fields and branches on the id of the view it was built for.
     * The voucher-number field falls to the default branch.
     */
    private class GenericTextWatcher implements TextWatcher {
        private View view;

        private GenericTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Runs after the edit, so it reads the final text. Clearing the other field fires that
         * field's watcher, but the cleared text is empty, so it does not clear back and there is
         * no loop.
         */
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.etDebit:
                    if (!etDebit.getText().toString().isEmpty()) {
                        etCredit.setText("");
                    }
                    break;

                case R.id.etCredit:
                    if (!etCredit.getText().toString().isEmpty()) {
                        etDebit.setText("");
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
