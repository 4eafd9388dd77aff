/*
 * Drives a stock navigation voucher screen. The user picks an item, a from-location, a to-location
 * and a quantity, builds a list of transfer lines, and then saves, reloads, prints or deletes the
 * voucher by number through web requests. Startup runs a chain of requests in which each response
 * handler fires the next one: the next voucher number (code 8), app settings (39), warehouses (9)
 * and then items (10). handleServerResponse handles responses by request code and fills the shared
 * lists and fields that the click handlers, selection dialogs and save logic read later. The
 * voucher date lives in static fields so that the nested date picker dialog can update it through
 * updateDateView.
 */
package fragments;

import Web.LoopJRequestHandler;
import Web.WebRequestHandlerInstance;

import adapters.ItemStocksAdapter;
import adapters.SelectionDialogListAdapter;
import adapters.StockNavigationItemsAdapter;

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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import model.ItemModel;
import model.PartyModel;
import model.StockNavigationModel;
import model.WareHouseModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * context, returnView, extras, dataSaving, IS_REQUEST_IN_PROCESS, isNetworkAvailable and showToast
 * are not declared in this class, so they come from ParentFragment.
 */
public class StockNavigationFragment extends ParentFragment implements View.OnClickListener {
    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1",
            ARG_PARAM2 = "param2",
            EXTRAS = "extras";
    /**
     * Static so that the static updateDateView, which DatePickerFragment calls, can write the
     * date. It points at the view of the instance that most recently ran init.
     */
    static TextView tvDate;
    /**
     * Pads month and day to two digits, so 4 is shown as 04.
     */
    static NumberFormat numberFormat = new DecimalFormat("00");
    /**
     * Current voucher date with a 1-based month. It seeds the date picker, and updateDateView and
     * a loaded voucher both refresh it.
     */
    static int dayCount, monthCount, yearCount;
    TextView tvLocationFrom, tvLocationTo, tvItems, tvGO;
    RecyclerView rvItemStocks, rlItems;
    TextView tvGrossAmount, tvNetAmount;
    EditText etRate, etQty, etPaid, etDiscountPercent, etDiscount;
    EditText etBarCode;
    EditText etVRNOA;

    /**
     * Voucher type, taken from the first argument. It is sent as etype with the max-number and
     * delete requests and passed to the print dialog.
     */
    String eType;
    StockNavigationItemsAdapter stockNavigationItemsAdapter;
    ItemStocksAdapter itemStocksAdapter;

    /**
     * Lines of the voucher being built or loaded. The list adapter shares this list, so every
     * change must be followed by a notify on that adapter.
     */
    ArrayList<StockNavigationModel> stockNavigationModelArrayList;
    /**
     * Full warehouse list from request 9. itemModelArrayList holds the items from request 10.
     * itemStockWarehouseModelArrayList holds the per-location stock of the selected item from
     * request 59 and backs itemStocksAdapter.
     */
    ArrayList<WareHouseModel> wareHouseModelArrayList;
    ArrayList<ItemModel> itemModelArrayList;
    ArrayList<WareHouseModel> itemStockWarehouseModelArrayList;

    /**
     * Working copies that the selection dialog searches. A clicked row index is resolved against
     * these lists, not against the full ones.
     */
    ArrayList<ItemModel> filteredItemModelArrayList;
    ArrayList<WareHouseModel> filteredWareHouseModelArrayList;

    ProgressDialog progressDialogForServerRequest;

    ImageView ivAddItem, ivCancelEdit;
    LinearLayout llItemStocks;
    private Button btnStocksAvailability;
    Gson gson;
    MenuItem actionDelete, actionPrint;
    /**
     * True when the setting ic is 1. A line can then be added only if the from-location holds at
     * least the entered quantity.
     */
    private boolean shouldRestrictOnZeroStock;

    StockNavigationModel stockNavigationModel;
    WareHouseModel wareHouseModel;
    PartyModel partyModel;
    /**
     * Item picked in the selection dialog. It is null while an existing line is being edited, and
     * editItemModelUOM then supplies the unit.
     */
    ItemModel selectedItemModel, itemModel;

    /**
     * Reassigned in init, so after init it holds the manager of the stock-per-location list.
     */
    public LinearLayoutManager linearLayoutManager;
    private OnFragmentInteractionListener mListener;
    private String mParam1, mParam2;
    /**
     * Settings row from request 39. Its fn_id goes into the save and delete requests, so those
     * requests depend on the startup chain having reached this step.
     */
    JSONObject settingsJSONObject = null;

    /**
     * maxVRNOA is the number the server reports for the next new voucher; a typed number below it
     * refers to an existing voucher. editVRNOA is the number of the voucher last loaded, and
     * delete and print use it.
     */
    int maxVRNOA, editVRNOA;

    /**
     * Name arrays that match the model lists index by index; they feed the selection dialogs.
     */
    String[] warehousesNames, partiesNames, itemsNames;


    /**
     * An empty string means nothing has been chosen. The IDs are the warehouse did and item id
     * values from the server.
     */
    String selectedItemID = "", selectedLocationToID = "", selectedLocationFromID = "", editItemModelUOM;
    /**
     * isItemEditMode is true while a voucher line is loaded into the entry fields. In that state
     * the add button updates that line in place instead of appending a new one.
     */
    public boolean isItemEditMode, canDeleteVoucher, canPrintVoucher;
    GenericTextWatcher etVRNOATextWatcher;
    /**
     * Running sum of all line quantities, pushed to the adapter after each change.
     */
    double totalQty = 0;

    public StockNavigationFragment() {

    }

    /**
     * Stores the two strings and the extras bundle in the fragment arguments so they survive
     * recreation. onCreate turns param1 into the voucher type.
     */
    public static StockNavigationFragment newInstance(String param1, String param2, Bundle extras) {
        StockNavigationFragment fragment = new StockNavigationFragment();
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
        // The hosting activity serves as the context for init, the dialogs and every request.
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
        // Required for onCreateOptionsMenu to be called, which creates the save, reset, delete and
        // print actions.
        setHasOptionsMenu(true);
        returnView = inflater.inflate(R.layout.fragment_stock_navigation, container, false);
        init();
        return returnView;
    }

    /**
     * Binds the views, sets the default date, wires both lists and the click listeners, and then
     * starts the startup request chain as its last step.
     */
    private void init() {
        dataSaving = new DataSaving();
        gson = new Gson();

        progressDialogForServerRequest = new ProgressDialog(context);
        progressDialogForServerRequest.setCancelable(false);
        etVRNOA = returnView.findViewById(R.id.etVRNOA);
        etQty = returnView.findViewById(R.id.etQty);
        tvLocationFrom = returnView.findViewById(R.id.tvLocationFrom);
        tvLocationTo = returnView.findViewById(R.id.tvLocationTo);

        rvItemStocks = returnView.findViewById(R.id.rvItemStocks);
        tvItems = returnView.findViewById(R.id.tvItems);
        btnStocksAvailability = returnView.findViewById(R.id.btnStocksAvailability);
        llItemStocks = returnView.findViewById(R.id.llItemStocks);
        ivCancelEdit = returnView.findViewById(R.id.ivCancelEdit);
        ivAddItem = returnView.findViewById(R.id.ivAddItem);
        tvDate = returnView.findViewById(R.id.tvDate);
        rlItems = returnView.findViewById(R.id.rlItems);
        tvGO = returnView.findViewById(R.id.tvGO);

        try {
            Date date = new Date();
            // Keeps the default date inside the financial year: a day before the start uses the
            // start date, a day after the end uses the end date, and any other day uses today.
            if (date.before(AppConfig.FINANCIAL_YEAR_START_DATE) || date.after(AppConfig.FINANCIAL_YEAR_END_DATE)) {
                Calendar cal = Calendar.getInstance();
                if (date.before(AppConfig.FINANCIAL_YEAR_START_DATE)) {
                    cal.setTime(AppConfig.FINANCIAL_YEAR_START_DATE);
                } else {
                    cal.setTime(AppConfig.FINANCIAL_YEAR_END_DATE);
                }
                dayCount = cal.get(Calendar.DAY_OF_MONTH);
                // Calendar months are 0-based, so 1 is added to keep monthCount 1-based as
                // updateDateView expects.
                monthCount = (cal.get(Calendar.MONTH) + 1);
                yearCount = cal.get(Calendar.YEAR);

                updateDateView(yearCount, monthCount, dayCount);
            } else {
                Calendar c = Calendar.getInstance();
                dayCount = c.get(Calendar.DAY_OF_MONTH);
                monthCount = (c.get(Calendar.MONTH) + 1);
                yearCount = c.get(Calendar.YEAR);

                updateDateView(yearCount, monthCount, dayCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        stockNavigationModelArrayList = new ArrayList<StockNavigationModel>();
        wareHouseModelArrayList = new ArrayList<WareHouseModel>();
        itemModelArrayList = new ArrayList<ItemModel>();
        itemStockWarehouseModelArrayList = new ArrayList<WareHouseModel>();

        // The adapter receives this fragment along with the list, so it can call back into the
        // fragment.
        stockNavigationItemsAdapter = new StockNavigationItemsAdapter(context, stockNavigationModelArrayList, StockNavigationFragment.this);
        linearLayoutManager = new LinearLayoutManager(context);
        rlItems.setLayoutManager(linearLayoutManager);
        rlItems.setAdapter(stockNavigationItemsAdapter);
        rlItems.setNestedScrollingEnabled(false);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, linearLayoutManager.getOrientation());
        rlItems.addItemDecoration(dividerItemDecoration);

        // A new manager is created because a RecyclerView rejects a LayoutManager that is already
        // attached to another RecyclerView.
        linearLayoutManager = new LinearLayoutManager(context);
        itemStocksAdapter = new ItemStocksAdapter(context, itemStockWarehouseModelArrayList);
        rvItemStocks.setLayoutManager(linearLayoutManager);
        rvItemStocks.setAdapter(itemStocksAdapter);
        rvItemStocks.setNestedScrollingEnabled(false);
        DividerItemDecoration dividerItemDecoration2 = new DividerItemDecoration(context, linearLayoutManager.getOrientation());
        rvItemStocks.addItemDecoration(dividerItemDecoration2);

        setListeners();

        // Starts the chain 8, 39, 9, 10, which loads the voucher number, settings, warehouses and
        // items in that order.
        getMaxVRNOA();
    }

    /**
     * Shows the action list for the line last clicked in the voucher list, reading the adapter's
     * clickedItemModel and clickedPosition.
     */
    public void showOptionsDialog() {
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.list_options_dialog);

        ListView lvOptions = dialog.findViewById(R.id.lvOptions);
        lvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        // Position 0 copies the line into the entry fields and its IDs into the
                        // selection state. It then fetches stock for the item so the quantity
                        // check in onClick has current data.
                        isItemEditMode = true;
                        ivCancelEdit.setVisibility(View.VISIBLE);
                        ivAddItem.setImageResource(R.drawable.ic_done_edit);
                        tvItems.setText(stockNavigationItemsAdapter.clickedItemModel.getItemName());
                        etQty.setText(stockNavigationItemsAdapter.clickedItemModel.getQty());
                        tvLocationFrom.setText(stockNavigationItemsAdapter.clickedItemModel.getDeptFrom());
                        tvLocationTo.setText(stockNavigationItemsAdapter.clickedItemModel.getDeptTo());

                        selectedItemID = stockNavigationItemsAdapter.clickedItemModel.getItemId();
                        // GodownId2 is the from-location and GodownId is the to-location, matching
                        // how addItemToList stores them.
                        selectedLocationFromID = stockNavigationItemsAdapter.clickedItemModel.getGodownId2();
                        selectedLocationToID = stockNavigationItemsAdapter.clickedItemModel.getGodownId();
                        editItemModelUOM = stockNavigationItemsAdapter.clickedItemModel.getUom();

                        fetchItemStockDetail();

                        break;
                    case 1:
                        // Position 1 removes the line and subtracts its quantity. For example, a
                        // total of 12 with a line of 5 removed leaves 7.
                        stockNavigationModelArrayList.remove(stockNavigationItemsAdapter.clickedPosition);
                        stockNavigationItemsAdapter.setTotalItemsCount(stockNavigationModelArrayList.size());
                        totalQty -= Double.parseDouble(stockNavigationItemsAdapter.clickedItemModel.getQty());
                        stockNavigationItemsAdapter.setTotalQty(totalQty);
                        stockNavigationItemsAdapter.notifyDataSetChanged();
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void setListeners() {
        tvDate.setOnClickListener(this);
        tvLocationFrom.setOnClickListener(this);
        tvLocationTo.setOnClickListener(this);
        tvItems.setOnClickListener(this);
        ivAddItem.setOnClickListener(this);
        ivCancelEdit.setOnClickListener(this);
        tvGO.setOnClickListener(this);
        btnStocksAvailability.setOnClickListener(this);

        // Kept in a field so that code-driven setText calls on the number field can detach and
        // reattach this same watcher.
        etVRNOATextWatcher = new GenericTextWatcher(etVRNOA);
    }

    /**
     * Clears the entry row, hides the stock panel and leaves edit mode. The voucher lines and
     * totals are left untouched.
     */
    private void resetItemsFields() {
        try {
            etQty.setText("");

            isItemEditMode = false;
            ivCancelEdit.setVisibility(View.GONE);
            ivAddItem.setImageResource(R.drawable.ic_add_item);

            selectedItemModel = null;
            selectedItemID = "";
            selectedLocationToID = "";
            selectedLocationFromID = "";

            llItemStocks.setVisibility(View.GONE);
            itemStockWarehouseModelArrayList.clear();
            itemStocksAdapter.notifyDataSetChanged();

            tvItems.setText("");
            tvLocationFrom.setText("");
            tvLocationTo.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the voucher lines and totals and hides delete and print until a voucher is loaded
     * again. All steps share one try block, so a failure in an early step skips the later ones.
     */
    private void resetVoucher() {
        try {
            actionDelete.setVisible(false);
            actionPrint.setVisible(false);

            canDeleteVoucher = false;
            canPrintVoucher = false;

            totalQty = 0;

            stockNavigationModelArrayList.clear();

            stockNavigationItemsAdapter.setTotalQty(0);
            stockNavigationItemsAdapter.setTotalItemsCount(0);

            stockNavigationItemsAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request 8. Each request method first checks the network and shows a toast if none is
     * available. It then posts only while no other request is flagged as running; otherwise the
     * call does nothing.
     */
    private void getMaxVRNOA() {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        if (IS_REQUEST_IN_PROCESS == false) {
            RequestParams requestParams = new RequestParams();
            requestParams.put("company_id", dataSaving.getPrefValue(context, "company_id"));
            requestParams.put("etype", eType);
            WebRequestHandlerInstance.post("webapi/getMaxVrnoaApi", requestParams, new LoopJRequestHandler(context, 8, this, getString(R.string.fetching_required_information), false, progressDialogForServerRequest));
        }
    }

    /**
     * Request 11. The response lines are appended to the voucher list, so callers clear the list
     * first.
     */
    private void getVoucherDetails(String vrnoa) {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        if (IS_REQUEST_IN_PROCESS == false) {
            RequestParams requestParams = new RequestParams();
            requestParams.put("company_id", dataSaving.getPrefValue(context, "company_id"));
            requestParams.put("vrnoa", vrnoa);
            WebRequestHandlerInstance.post("webapi/fetchstocknavigation", requestParams, new LoopJRequestHandler(context, 11, this, getString(R.string.fetching_required_information)));
        }
    }

    /**
     * Request 10, the last step of the startup chain. It sends no parameters.
     */
    private void fetchItems() {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        if (IS_REQUEST_IN_PROCESS == false) {

            WebRequestHandlerInstance.post("webapi/fetchAllItems", new RequestParams(), new LoopJRequestHandler(context, 10, this, getString(R.string.fetching_required_information), true, progressDialogForServerRequest));
        }
    }

    private void fetchWareHouses() {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        if (IS_REQUEST_IN_PROCESS == false) {
            WebRequestHandlerInstance.post("webapi/fetchAllDepartments", new RequestParams(), new LoopJRequestHandler(context, 9, this, getString(R.string.fetching_required_information), false, progressDialogForServerRequest));
        }
    }

    /**
     * Request 48. It deletes the voucher held in editVRNOA, which is the one last loaded, not
     * whatever number is typed in the field.
     */
    private void deleteVoucherRequest() {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        if (IS_REQUEST_IN_PROCESS == false) {
            RequestParams requestParams = new RequestParams();

            requestParams.put("vrnoa", editVRNOA);

            requestParams.put("company_id", dataSaving.getPrefValue(context, "company_id"));
            requestParams.put("etype", eType);
            try {
                requestParams.put("fn_id", settingsJSONObject.getString("fn_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            WebRequestHandlerInstance.post("webapi/delete", requestParams, new LoopJRequestHandler(context, 48, this, getString(R.string.wait)));
        }
    }

    /**
     * Request 59, the selected item's stock per location. The date sent is the device's current
     * date in yyyy-MM-dd form, not the date shown in tvDate.
     */
    private void fetchItemStockDetail() {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        if (IS_REQUEST_IN_PROCESS == false) {
            RequestParams requestParams = new RequestParams();
            requestParams.put("company_id", dataSaving.getPrefValue(context, "company_id"));
            requestParams.put("item_id", selectedItemID);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            requestParams.put("vrdate", dateFormat.format(new Date()));
            WebRequestHandlerInstance.post("webapi/last_stockLocatons", requestParams, new LoopJRequestHandler(context, 59, this, getString(R.string.fetching_required_information), true, progressDialogForServerRequest));
        }
    }

    /**
     * Request 24. The two JSON strings are built in onOptionsItemSelected, and voucher_type_hidden
     * carries new or edit as decided there.
     */
    private void addEditStockNavigationVoucher(String stockMainJSONObjectStr, String stockDetailJSONArrayStr,
                                               String vrnoa, String voucher_type_hidden) {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        if (IS_REQUEST_IN_PROCESS == false) {
            RequestParams requestParams = new RequestParams();

            requestParams.put("stockmain", stockMainJSONObjectStr);
            requestParams.put("stockdetail", stockDetailJSONArrayStr);
            requestParams.put("vrnoa", vrnoa);
            requestParams.put("voucher_type_hidden", voucher_type_hidden);

            WebRequestHandlerInstance.post("webapi/savenavigation", requestParams, new LoopJRequestHandler(context, 24, this, getString(R.string.wait)));
        }
    }

    /**
     * Request 39. Its response supplies ic, which controls the stock restriction, and fn_id, which
     * save and delete send.
     */
    private void fetchAppSettings() {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        if (IS_REQUEST_IN_PROCESS == false) {
            WebRequestHandlerInstance.post("webapi/fetchsettings", new RequestParams(), new LoopJRequestHandler(context, 39, this, getString(R.string.fetching_required_information), false, progressDialogForServerRequest));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes any items already in the menu before inflating, so each action appears only
        // once.
        menu.clear();
        inflater.inflate(R.menu.menu_save_reset_print, menu);

        actionDelete = menu.findItem(R.id.actionDelete);
        actionPrint = menu.findItem(R.id.actionPrint);

        // Returning false leaves the event unconsumed, so onOptionsItemSelected also runs. That
        // method matches neither save nor reset for these items and passes them to super.
        actionDelete.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showVoucherDeletionConfirmationDialog();
                return false;
            }
        });
        actionPrint.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Prints the voucher last loaded, identified by editVRNOA and the voucher type.
                showHDPreviousBalanceDialog("inventoryprint", String.valueOf(editVRNOA), eType);
                return false;
            }
        });
    }

    private void showVoucherDeletionConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Delete Confirmation");
        builder.setMessage("Are you sure you want to delete this voucher?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteVoucherRequest();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MainActivity.hideKeyboard(getActivity(), false, null);

        int id = item.getItemId();

        // Decides whether the typed number means a new or an existing voucher. With maxVRNOA 15,
        // empty text, 15 or 20 give new with vrnoa 15; 7 gives edit with vrnoa 7; and 007 becomes
        // 7.
        String vrnoa, saveMode = "new";
        String vrnoaText = etVRNOA.getText().toString();

        if (vrnoaText.isEmpty() || (Integer.parseInt(vrnoaText) >= maxVRNOA)) {
            vrnoa = String.valueOf(maxVRNOA);
        } else {
            vrnoa = String.valueOf(Integer.parseInt(vrnoaText));
            saveMode = "edit";
        }

        if (id == R.id.actionSave) {

            // Save is refused when the stored permission for the chosen mode is 0: the insert
            // permission for new and the update permission for edit.
            if ((dataSaving.getPrefValue(context, "navigationvoucherinsert").equalsIgnoreCase("0")
                    && saveMode.equalsIgnoreCase("new"))
                    ||
                    (dataSaving.getPrefValue(context, "navigationvoucherupdate").equalsIgnoreCase("0")
                            && saveMode.equalsIgnoreCase("edit"))) {
                showToast("Sorry! You don't have permission for this feature.", Toast.LENGTH_LONG, Gravity.CENTER);
                return false;
            }

            try {
                if (stockNavigationModelArrayList.isEmpty()) {
                    showToast("Plz add at least one item!", Toast.LENGTH_LONG, Gravity.CENTER);
                    return true;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    // Header row. vrnoa is left empty for a new voucher and sent as a number for
                    // an edit. The date is sent exactly as tvDate shows it.
                    jsonObject.put("vrno", "");
                    if (vrnoaText.isEmpty() || (Integer.parseInt(vrnoaText) >= maxVRNOA)) {
                        jsonObject.put("vrnoa", "");
                    } else {
                        jsonObject.put("vrnoa", Integer.parseInt(vrnoaText));
                    }
                    jsonObject.put("vrdate", tvDate.getText().toString());
                    jsonObject.put("received_by", "");
                    jsonObject.put("remarks", "");
                    jsonObject.put("etype", "navigation");
                    jsonObject.put("uid", dataSaving.getPrefValue(context, "uid"));
                    jsonObject.put("company_id", dataSaving.getPrefValue(context, "company_id"));
                    jsonObject.put("fn_id", settingsJSONObject.getString("fn_id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // each item is sent twice: once into the target location and once, negated, out of the source
                JSONArray jsonArray = new JSONArray();
                // For a line moving 5 from location A to B, the first row gets godown_id B and qty
                // 5, and the second gets godown_id A and qty -5.
                for (int i = 0; i < stockNavigationModelArrayList.size(); i++) {
                    try {
                        stockNavigationModel = stockNavigationModelArrayList.get(i);

                        JSONObject jsonObject1 = new JSONObject();

                        jsonObject1.put("stid", ""); //id
                        jsonObject1.put("item_id", stockNavigationModel.getItemId()); //item id
                        jsonObject1.put("godown_id", stockNavigationModel.getGodownId()); //to location
                        jsonObject1.put("godown_id2", stockNavigationModel.getGodownId2()); //from location
                        jsonObject1.put("qty", stockNavigationModel.getQty());
                        jsonObject1.put("weight", stockNavigationModel.getWeight());
                        jsonObject1.put("uom", stockNavigationModel.getUom());

                        jsonArray.put(jsonObject1);

                        JSONObject jsonObject2 = new JSONObject();

                        jsonObject2.put("stid", ""); //id
                        jsonObject2.put("item_id", stockNavigationModel.getItemId()); //item id
                        jsonObject2.put("godown_id", stockNavigationModel.getGodownId2()); //from location
                        jsonObject2.put("godown_id2", stockNavigationModel.getGodownId()); //to location
                        // Negation adds a minus sign in front of the quantity text as the user
                        // typed it.
                        jsonObject2.put("qty", "-" + stockNavigationModel.getQty());
                        jsonObject2.put("weight", stockNavigationModel.getWeight());
                        jsonObject2.put("uom", stockNavigationModel.getUom());

                        jsonArray.put(jsonObject2);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                addEditStockNavigationVoucher(jsonObject.toString(), jsonArray.toString(), vrnoa, saveMode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.actionReset) {
            // Reset clears the entry row and the lines, puts maxVRNOA back into the number field
            // and asks the server for the number again.
            resetItemsFields();
            resetVoucher();
            etVRNOA.removeTextChangedListener(etVRNOATextWatcher);
            etVRNOA.setText(String.valueOf(maxVRNOA));
            getMaxVRNOA();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void handleServerResponse(int reqCode, JSONArray jsonArray) {
        switch (reqCode) {
            case 8:
                // max vrnoa
                try {
                    // Code 8 stores the next number and shows it, detaching the watcher during
                    // setText so the code-driven change is not treated as typing. It then moves on
                    // to the settings request.
                    maxVRNOA = jsonArray.getJSONObject(0).getInt("vrnoa");

                    etVRNOA.removeTextChangedListener(etVRNOATextWatcher);
                    etVRNOA.setText(String.valueOf(maxVRNOA));
                    etVRNOA.addTextChangedListener(etVRNOATextWatcher);

                    fetchAppSettings();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 39:
                try {
                    settingsJSONObject = jsonArray.getJSONObject(0);

                    // Only the string 1, compared ignoring case, turns on the zero-stock
                    // restriction.
                    shouldRestrictOnZeroStock = settingsJSONObject.getString("ic").equalsIgnoreCase("1");

                    fetchWareHouses();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 9:
                // warehouses
                warehousesNames = new String[jsonArray.length()];
                wareHouseModelArrayList.clear();
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        wareHouseModel = new WareHouseModel();
                        JSONObject obj = jsonArray.getJSONObject(i);
                        wareHouseModel.setDid(obj.getString("did"));
                        wareHouseModel.setName(obj.getString("name"));
                        wareHouseModel.setStrength(obj.getString("strength"));
                        wareHouseModel.setDescription(obj.getString("description"));

                        wareHouseModelArrayList.add(wareHouseModel);
                        warehousesNames[i] = wareHouseModel.getName();
                    }

                    fetchItems();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 10:
                //items detail
                itemsNames = new String[jsonArray.length()];
                itemModelArrayList.clear();
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        itemModel = new ItemModel();
                        JSONObject obj = jsonArray.getJSONObject(i);
                        itemModel.setItemId(obj.getString("item_id"));
                        itemModel.setItemDes(obj.getString("item_des"));
                        itemModel.setUom(obj.getString("uom"));

                        itemModelArrayList.add(itemModel);
                        itemsNames[i] = itemModel.getItemDes();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 59:
                // item stock per location
                try {
                    // Code 59 replaces the stock rows. The adapter is notified even when no rows
                    // arrive, so the old rows disappear before the toast appears.
                    itemStockWarehouseModelArrayList.clear();
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            wareHouseModel = new WareHouseModel();
                            JSONObject obj = jsonArray.getJSONObject(i);
                            wareHouseModel.setDid(obj.getString("did"));
                            wareHouseModel.setName(obj.getString("location"));
                            wareHouseModel.setQty(obj.getDouble("qty"));

                            itemStockWarehouseModelArrayList.add(wareHouseModel);
                        }
                        itemStocksAdapter.notifyDataSetChanged();
                    } else {
                        itemStocksAdapter.notifyDataSetChanged();
                        showToast("No stock found!", Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 24:
                try {
                    // The message is chosen by comparing the number field with maxVRNOA before the
                    // response overwrites maxVRNOA. Doing it afterwards would compare against the
                    // new number.
                    String saveMode = "new";
                    String vrnoa = etVRNOA.getText().toString();
                    if (!vrnoa.isEmpty() && (Integer.parseInt(vrnoa) < maxVRNOA)) {
                        saveMode = "edit";
                    }
                    if (saveMode.equalsIgnoreCase("edit")) {
                        showToast("Voucher edited successfully!", Toast.LENGTH_LONG, Gravity.CENTER);
                    } else {
                        showToast("Voucher entered successfully!", Toast.LENGTH_LONG, Gravity.CENTER);
                    }

                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // The returned vrnoa becomes the next number shown, and the form is then
                    // cleared for a new voucher.
                    maxVRNOA = jsonObject.getInt("vrnoa");

                    resetItemsFields();
                    resetVoucher();

                    etVRNOA.removeTextChangedListener(etVRNOATextWatcher);
                    etVRNOA.setText(String.valueOf(maxVRNOA));
                    etVRNOA.addTextChangedListener(etVRNOATextWatcher);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 11:
                // Code 11 appends each line and adds its quantity to the total. The date, number
                // and menu actions come from the last row, because jsonObject2 is left pointing at
                // it. With no rows, jsonObject2 stays null; the inner try blocks catch the failure
                // and leave the date and editVRNOA unchanged.
                JSONObject jsonObject2 = null;
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        stockNavigationModel = new StockNavigationModel();
                        jsonObject2 = jsonArray.getJSONObject(i);
                        stockNavigationModel.setItemId(jsonObject2.getString("item_id"));
                        stockNavigationModel.setItemName(jsonObject2.getString("item_name"));
                        stockNavigationModel.setQty(jsonObject2.getString("qty"));
                        stockNavigationModel.setDeptFrom(jsonObject2.getString("dept_from"));
                        stockNavigationModel.setDeptTo(jsonObject2.getString("dept_to"));
                        stockNavigationModel.setGodownId(jsonObject2.getString("godown_id"));
                        stockNavigationModel.setGodownId2(jsonObject2.getString("godown_id2"));
                        stockNavigationModel.setUom(jsonObject2.getString("uom"));
                        stockNavigationModel.setWeight(jsonObject2.getString("weight"));

                        stockNavigationModelArrayList.add(stockNavigationModel);

                        totalQty += Double.parseDouble(stockNavigationModel.getQty());
                    }

                    stockNavigationItemsAdapter.setTotalQty(totalQty);
                    stockNavigationItemsAdapter.setTotalItemsCount(stockNavigationModelArrayList.size());
                    stockNavigationItemsAdapter.notifyDataSetChanged();

                    try {
                        String vrDate = jsonObject2.getString("vrdate");
                        // Keeps only the text before the first space, expected in yyyy-MM-dd form,
                        // whose fixed positions give the year, month and day.
                        vrDate = vrDate.split(" ")[0];
                        tvDate.setText(vrDate);

                        yearCount = Integer.parseInt(vrDate.substring(0, 4));
                        monthCount = Integer.parseInt(vrDate.substring(5, 7));
                        dayCount = Integer.parseInt(vrDate.substring(8, 10));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Sets the number that delete and print will use for this loaded voucher.
                        editVRNOA = Integer.parseInt(jsonObject2.getString("vrnoa"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Delete and print appear only when their stored permission is exactly 1.
                    // resetVoucher hides them again.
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
                break;
            case 48:
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // Success requires result to equal Successfull ignoring case. Otherwise the
                    // default message is shown and the form is kept as it is.
                    String msg = "Something wrong happened! Try again.";
                    try {
                        if (jsonObject.getString("result").equalsIgnoreCase("Successfull")) {
                            msg = "Voucher deleted successfully!";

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
                    showToast(msg, Toast.LENGTH_LONG, Gravity.CENTER);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void handleServerResponse(int reqCode, JSONObject jsonObject) {
        switch (reqCode) {
            case 59:
                try {
                    // Code 59 can arrive as an object wrapping a result array. That array is
                    // unwrapped and passed to the array handler above, and every other code goes
                    // to the parent class.
                    handleServerResponse(reqCode, jsonObject.getJSONArray("result"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                super.handleServerResponse(reqCode, jsonObject);
                break;
        }
    }

    /**
     * Forwards a URI to the host activity through the listener while the fragment is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws if the host activity does not implement the listener, so the fragment can only be
        // attached to activities that do.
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
        // Cleared on detach, so onButtonPressed does nothing afterwards.
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Adding or updating a line runs its checks in this order: item, from-location,
        // to-location, distinct locations, quantity present, non-zero quantity, then stock. Each
        // check shows a toast and stops at the first failure.
        if (id == R.id.ivAddItem) {
            try {
                MainActivity.hideKeyboard(getActivity(), false, null);

                String itemName = tvItems.getText().toString();
                if (itemName.isEmpty()) {
                    showToast("Plz choose an item!", Toast.LENGTH_LONG, Gravity.CENTER);
                    return;
                }

                String locationFrom = tvLocationFrom.getText().toString();
                if (locationFrom.isEmpty()) {
                    showToast("Plz choose from location!", Toast.LENGTH_LONG, Gravity.CENTER);
                    return;
                }
                String locationTo = tvLocationTo.getText().toString();
                if (locationTo.isEmpty()) {
                    showToast("Plz choose to location!", Toast.LENGTH_LONG, Gravity.CENTER);
                    return;
                }
                // Compares the selected IDs, ignoring case, rather than the names shown.
                if (selectedLocationFromID.equalsIgnoreCase(selectedLocationToID)) {
                    showToast("Location from and location to can't be same!", Toast.LENGTH_LONG, Gravity.CENTER);
                    return;
                }
                String qty = etQty.getText().toString();
                if (qty.isEmpty()) {
                    showToast("Plz enter quantity!", Toast.LENGTH_LONG, Gravity.CENTER);
                    return;
                }
                // A non-numeric quantity throws here, and the catch at the end shows the generic
                // error toast.
                double qtyD = Double.parseDouble(qty);
                if (qtyD == 0) {
                    showToast("Plz enter valid quantity!", Toast.LENGTH_LONG, Gravity.CENTER);
                    return;
                }

                // Finds the from-location among the stock rows from request 59; index stays -1
                // when the item has no stock there. With the restriction on, a stock of 3 and an
                // entry of 5 are refused, and so is a location that is missing from the rows.
                int index = -1;
                for (int i = 0; i < itemStockWarehouseModelArrayList.size(); i++) {
                    if (itemStockWarehouseModelArrayList.get(i).getDid().equalsIgnoreCase(selectedLocationFromID)) {
                        index = i;
                        break;
                    }
                }
                if (shouldRestrictOnZeroStock) {
                    if ((index == -1) || itemStockWarehouseModelArrayList.get(index).getQty() < qtyD) {
                        showToast("There is no enough qty in warehouse!", Toast.LENGTH_LONG, Gravity.CENTER);
                        return;
                    }
                }


                // A newly picked item supplies its own unit. When a line is being edited,
                // selectedItemModel is null and the unit saved from that line is kept.
                String uom = editItemModelUOM;
                if (selectedItemModel != null) {
                    uom = selectedItemModel.getUom();
                }
                // Lines added here always carry a weight of 0.0.
                addItemToList(selectedItemID, itemName,
                        selectedLocationFromID, locationFrom, selectedLocationToID, locationTo,
                        qty, "0.0", uom);
            } catch (Exception e) {
                showToast(context.getString(R.string.something_wrong), Toast.LENGTH_LONG, Gravity.CENTER);
            }
        } else if (id == R.id.tvGO) {
            MainActivity.hideKeyboard(getActivity(), false, null);
            // Loads an existing voucher only for numbers between 0 and maxVRNOA, exclusive. With
            // maxVRNOA 15, 9 loads voucher 9, while 0, 15 or 40 put 15 back. The form is cleared
            // first because loading appends to the line list.
            String vrnoa = etVRNOA.getText().toString();
            if (!vrnoa.isEmpty()) {
                resetVoucher();
                resetItemsFields();
                if ((Integer.parseInt(vrnoa) < maxVRNOA) && (Integer.parseInt(vrnoa) > 0)) {
                    getVoucherDetails(vrnoa);
                } else {
                    etVRNOA.removeTextChangedListener(etVRNOATextWatcher);
                    etVRNOA.setText(String.valueOf(maxVRNOA));
                    etVRNOA.addTextChangedListener(etVRNOATextWatcher);
                }
            }
        } else if (id == R.id.tvItems) {
            // The pickers open only once the startup chain has filled the name arrays.
            if (itemsNames != null && itemsNames.length > 0) {
                showSelectionDialog((TextView) view, R.string.search_items, itemsNames);
            }
        } else if (id == R.id.tvDate) {
            showDatePicker();
        } else if (id == R.id.tvLocationFrom) {
            if (warehousesNames != null && warehousesNames.length > 0) {
                showSelectionDialog((TextView) view, R.string.location_from, warehousesNames);
            }
        } else if (id == R.id.tvLocationTo) {
            if (warehousesNames != null && warehousesNames.length > 0) {
                showSelectionDialog((TextView) view, R.string.location_to, warehousesNames);
            }
        } else if (id == R.id.btnStocksAvailability) {
            MainActivity.hideKeyboard(getActivity(), false, null);
            // Shows or hides the stock-per-location panel that request 59 fills.
            if (llItemStocks.getVisibility() == View.VISIBLE) {
                llItemStocks.setVisibility(View.GONE);
            } else {
                llItemStocks.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.ivCancelEdit) {
            MainActivity.hideKeyboard(getActivity(), false, null);
            // Abandons the line being edited without changing it.
            resetItemsFields();
        }
    }

    /**
     * In edit mode the adapter's clicked line is changed in place, so it is not appended again,
     * and its old quantity is taken out of the total first. For example, a total of 12 with a line
     * of 5 edited to 3 gives 12 - 5 = 7, then 7 + 3 = 10.
     */
    private void addItemToList(String itemID, String itemName,
                               String locationFromID, String locationFrom, String locationToID, String locationTo,
                               String qty, String weight, String uom) {

        if (isItemEditMode) {
            stockNavigationModel = stockNavigationItemsAdapter.clickedItemModel;

            totalQty = stockNavigationItemsAdapter.getTotalQty() - Double.parseDouble(stockNavigationModel.getQty());

            stockNavigationItemsAdapter.setTotalQty(totalQty);
        } else {
            stockNavigationModel = new StockNavigationModel();
        }

        stockNavigationModel.setItemId(itemID);
        stockNavigationModel.setItemName(itemName);
        stockNavigationModel.setQty(qty);
        stockNavigationModel.setDeptFrom(locationFrom);
        stockNavigationModel.setDeptTo(locationTo);
        stockNavigationModel.setGodownId(locationToID);
        stockNavigationModel.setGodownId2(locationFromID);
        stockNavigationModel.setWeight(weight);
        stockNavigationModel.setUom(uom);

        if (!isItemEditMode) {
            stockNavigationModelArrayList.add(stockNavigationModel);
        }

        // The total is read back from the adapter so that the edit-mode subtraction above is
        // included.
        totalQty = stockNavigationItemsAdapter.getTotalQty() + Double.parseDouble(stockNavigationModel.getQty());

        stockNavigationItemsAdapter.setTotalQty(totalQty);
        stockNavigationItemsAdapter.setTotalItemsCount(stockNavigationModelArrayList.size());

        stockNavigationItemsAdapter.notifyDataSetChanged();

        // Leaves edit mode and clears the entry row for the next line.
        resetItemsFields();
    }

    /**
     * Opens a searchable list of names and writes the pick back into the given view and the
     * matching ID field. The view's ID decides which model lists are used.
     */
    private void showSelectionDialog(final TextView textView, int hintID, String[] stringsArray) {
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.selection_dialog);
        final EditText etSearch = dialog.findViewById(R.id.etSearch);
        final ListView lvSearch = dialog.findViewById(R.id.lvSearch);

        etSearch.setHint(hintID);

        final SelectionDialogListAdapter selectionDialogListAdapter = new SelectionDialogListAdapter(context, new ArrayList<>(Arrays.asList(stringsArray)));
        lvSearch.setAdapter(selectionDialogListAdapter);
        // An empty filter shows every entry straight away.
        selectionDialogListAdapter.getFilter().filter("");

        switch (textView.getId()) {
            case R.id.tvLocationFrom:
            case R.id.tvLocationTo:
                // A Gson round trip makes a separate copy of the model list. The filtered list
                // therefore starts with every entry and can be replaced without touching the full
                // list.
                String jsonStr = gson.toJson(wareHouseModelArrayList);

                Type type = new TypeToken<ArrayList<WareHouseModel>>() {
                }.getType();
                filteredWareHouseModelArrayList = gson.fromJson(jsonStr, type);
                break;
            case R.id.tvItems:
                jsonStr = gson.toJson(itemModelArrayList);

                type = new TypeToken<ArrayList<ItemModel>>() {
                }.getType();
                filteredItemModelArrayList = gson.fromJson(jsonStr, type);
                break;
        }

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke rebuilds the filtered models with a case-insensitive substring
                // match on warehouse name or item description. Alongside that, it runs the
                // adapter's own filter over the names shown.
                switch (textView.getId()) {
                    case R.id.tvLocationFrom:
                    case R.id.tvLocationTo:
                        filteredWareHouseModelArrayList = new ArrayList<WareHouseModel>();
                        for (int j = 0; j < wareHouseModelArrayList.size(); j++) {
                            wareHouseModel = wareHouseModelArrayList.get(j);
                            if (wareHouseModel.getName().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                filteredWareHouseModelArrayList.add(wareHouseModel);
                            }
                        }
                        break;
                    case R.id.tvItems:
                        filteredItemModelArrayList = new ArrayList<ItemModel>();
                        for (int j = 0; j < itemModelArrayList.size(); j++) {
                            itemModel = itemModelArrayList.get(j);
                            if (itemModel.getItemDes().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                filteredItemModelArrayList.add(itemModel);
                            }
                        }
                        break;
                }
                selectionDialogListAdapter.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position indexes the filtered model list built above. The chosen IDs
                // feed the checks that run when a line is added in onClick.
                dialog.dismiss();
                switch (textView.getId()) {
                    case R.id.tvLocationFrom:
                        textView.setText(filteredWareHouseModelArrayList.get(i).getName());
                        selectedLocationFromID = filteredWareHouseModelArrayList.get(i).getDid();
                        break;
                    case R.id.tvLocationTo:
                        textView.setText(filteredWareHouseModelArrayList.get(i).getName());
                        selectedLocationToID = filteredWareHouseModelArrayList.get(i).getDid();
                        break;
                    case R.id.tvItems:
                        selectedItemModel = filteredItemModelArrayList.get(i);
                        textView.setText(selectedItemModel.getItemDes());
                        selectedItemID = selectedItemModel.getItemId();
                        // Picking an item fetches its stock per location right away, for the
                        // zero-stock check.
                        fetchItemStockDetail();
                        break;
                }
            }
        });

        dialog.show();
    }

    /**
     * Passes the current date to the picker through its arguments, with the month 1-based.
     */
    public void showDatePicker() {
        DialogFragment datePickerFragment = new DatePickerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("day", dayCount);
        bundle.putInt("month", monthCount);
        bundle.putInt("year", yearCount);
        datePickerFragment.setArguments(bundle);
        datePickerFragment.show(getActivity().getSupportFragmentManager(), "datePickerFragment");
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private class GenericTextWatcher implements TextWatcher {
        private View view;

        private GenericTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * Date dialog limited to the financial year. The chosen date returns through the static
     * updateDateView, because this static nested class holds no reference to the fragment.
     */
    public static class DatePickerFragment extends DialogFragment {

        private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                StockNavigationFragment.updateDateView(year, month + 1, dayOfMonth);
            }
        };

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int year = getArguments().getInt("year");
            // DatePickerDialog takes a 0-based month, so 1 is subtracted here and added back in
            // onDateSet.
            int month = getArguments().getInt("month") - 1;
            int day = getArguments().getInt("day");

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), dateSetListener, year, month, day);
            datePickerDialog.getDatePicker().setMinDate(AppConfig.FINANCIAL_YEAR_START_DATE_MILLIES);
            datePickerDialog.getDatePicker().setMaxDate(AppConfig.FINANCIAL_YEAR_END_DATE_MILLIES);
            return datePickerDialog;
        }
    }

    /**
     * Stores the date and shows it as year, month and day joined by MainActivity.dateSeparator,
     * with month and day padded to two digits.
     */
    public static void updateDateView(int myear, int mmonth, int mday) {
        dayCount = mday;
        monthCount = mmonth;
        yearCount = myear;
        tvDate.setText(yearCount + MainActivity.dateSeparator + numberFormat.format(Double.valueOf(monthCount)) + MainActivity.dateSeparator + numberFormat.format(Double.valueOf(dayCount)));
    }

    /**
     * Searches the warehouse list in order, ignoring case, and returns the first name whose did
     * matches. Returns an empty string when none matches.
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
     * Searches the item list in order, ignoring case, and returns the first match by item id.
     * Returns an empty string when none matches.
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
}
