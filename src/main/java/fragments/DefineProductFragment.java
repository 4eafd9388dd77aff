/*
 * Shows a form for creating or editing a product, loads its lookup lists from the server, and
 * posts the filled-in form back as one JSON string. When the view is created, a chain of requests
 * runs one after another: the response handlers for categories, sub-categories, brands and units
 * of measure each start the next fetch, and the chain ends with the settings call that supplies
 * the default tax rate. Category, sub-category and brand are chosen through a searchable dialog,
 * which writes the chosen name into the tapped text view and the matching ID into a selection
 * field. Saving validates the form and builds the payload in either "new" or "edit" mode; on a
 * successful reply the form is cleared and the parent fragment is asked to refresh its records.
 * item_id is empty for a new product and is set by populateFieldsForEdit, and it decides the
 * permission check, the payload mode, the progress message and the success toast.
 */
package fragments;

import Web.LoopJRequestHandler;
import Web.WebRequestHandlerInstance;

import adapters.SelectionDialogListAdapter;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import app.AppConfig;

import com.zenledor.apps.alhafizanimalfeed.MainActivity;
import com.zenledor.apps.alhafizanimalfeed.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import model.BrandModel;
import model.CategoryModel;
import model.ItemModel;
import model.SubCategoryModel;
import model.WareHouseModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the selection text views, and receives server replies through the
 * two handleServerResponse overloads. Those overloads route each reply by the integer request ID
 * that was passed to its LoopJRequestHandler.
 */
public class DefineProductFragment extends ParentFragment implements View.OnClickListener {

    /**
     * Argument keys that newInstance writes and onCreate reads back; the action bar title is
     * stored under its key but onCreate does not read it.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ACTION_BAR_TITLE = "actionBarTitle";
    private static final String EXTRAS = "extras";


    /**
     * Copied from the arguments in onCreate; no other method shown here reads them.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Host activity, set in onAttach and cleared in onDetach; onButtonPressed uses it only while
     * it is non-null.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Plain input fields of the form; init binds them, and resetForm and populateFieldsForEdit
     * overwrite their text.
     */
    EditText etDescription, etShortCode, etRemarks, etBarCode, etMaxLevel, etMinLevel, etSize, etQty, etOpeningStock,
            etSalePriceOne, etSalePriceTwo, etSalePriceThree, etSalePriceFour, etSaleDiscountPercent, etPurchaseDiscountPercent,
            etTaxRatePercent, etPurchasePrice;
    /**
     * Autocomplete field for the unit of measure; its suggestions come from the UOM response and
     * appear after one typed character, but any free text is still accepted.
     */
    AppCompatAutoCompleteTextView etUOM;
    /**
     * Each pair holds the full list parsed from a server response and a filtered list rebuilt from
     * it as the dialog's search text changes. A position tapped in the dialog indexes into the
     * filtered list, not the full one.
     */
    ArrayList<WareHouseModel> wareHouseModelArrayList, filteredWareHouseModelArrayList;
    ArrayList<CategoryModel> categoryModelArrayList, filteredCategoryModelArrayList;
    ArrayList<SubCategoryModel> allSubCategoryModelArrayList, filteredSubCategoryModelArrayList;
    ArrayList<BrandModel> brandModelArrayList, filteredBrandModelArrayList;
    ArrayList<SubCategoryModel> subCategoryModelArrayListForSpinner;
    /**
     * Name arrays built in the same order as the model lists; onClick opens a dialog only when the
     * matching array is non-null and non-empty, so a tap before its response arrives does nothing.
     */
    String[] warehousesNames, brandNames, categoriesNames, subCatNames, uomNames;
    Gson gson;
    /**
     * Scratch references reused by the response parser and by the search filter loops, so each one
     * holds whichever item was handled last.
     */
    CategoryModel categoryModel;

    /**
     * selectedBrandID is sent as "bid" in the save payload; both fields are written by the
     * response handler or by a pick in the dialog.
     */
    String selectedWarehouseID, selectedBrandID;
    BrandModel brandModel;
    SubCategoryModel subCategoryModel;
    WareHouseModel wareHouseModel;
    /**
     * Tapped to open the selection dialog; save validation checks their displayed text rather than
     * the stored IDs.
     */
    TextView tvWarehouses, tvBrand, tvCategory, tvSubCategory, etTaxRatePercentTitle;
    /**
     * Start empty, so a form that was never filled sends empty IDs; populateFieldsForEdit and
     * dialog picks fill them, and resetForm empties them again.
     */
    String selectedCatID = "", selectedSubCatID = "";
    /**
     * Default tax rate from the settings response; resetForm puts this value back into the tax
     * field instead of clearing it.
     */
    String taxRate = "";
    /**
     * Empty means a new product; a non-empty value means the form edits that item, and it selects
     * the edit branches in saving and in the reply handler.
     */
    String item_id = "";
    /**
     * Non-cancelable dialog shared by the lookup fetches and handed to each of their
     * LoopJRequestHandlers; the save request is built without it.
     */
    ProgressDialog progressDialogForServerRequest;

    public DefineProductFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DefineProductFragment.
     */
    public static DefineProductFragment newInstance(String param1, String param2, String actionBarTitle,
                                                    Bundle extras) {
        // Packs the parameters into the arguments bundle, so a fragment recreated by the system
        // through the empty constructor gets the same values back.
        DefineProductFragment fragment = new DefineProductFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ACTION_BAR_TITLE, actionBarTitle);
        args.putBundle(EXTRAS, extras);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the activity as the context used later for dialogs, preferences and requests, and
     * unpacks the arguments only when some were supplied.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            extras = getArguments().getBundle(EXTRAS);
        }
    }

    /**
     * Order matters here: init must find the views before setListeners attaches to them, and
     * fetchCategories starts the lookup chain only after the fields its responses fill exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        returnView = inflater.inflate(R.layout.fragment_define_product, container, false);
        init();
        setListeners();
        fetchCategories();
        return returnView;
    }

    /**
     * Looks up every form view, creates the empty model lists that the response handlers clear and
     * fill, and decides whether the tax field is shown.
     */
    private void init() {
        gson = new Gson();
        progressDialogForServerRequest = new ProgressDialog(context);
        progressDialogForServerRequest.setCancelable(false);
        etDescription = (EditText) returnView.findViewById(R.id.etDescription);
        tvCategory = (TextView) returnView.findViewById(R.id.tvCategory);
        tvSubCategory = (TextView) returnView.findViewById(R.id.tvSubCategory);
        tvBrand = (TextView) returnView.findViewById(R.id.tvBrand);
        tvWarehouses = (TextView) returnView.findViewById(R.id.tvWarehouse);
        etShortCode = (EditText) returnView.findViewById(R.id.etShortCode);
        etTaxRatePercent = (EditText) returnView.findViewById(R.id.etTaxRatePercent);
        etTaxRatePercentTitle = (TextView) returnView.findViewById(R.id.etTaxRatePercentTitle);
        etOpeningStock = (EditText) returnView.findViewById(R.id.etOpeningStock);
        etQty = (EditText) returnView.findViewById(R.id.etQty);
        etRemarks = (EditText) returnView.findViewById(R.id.etRemarks);
        etSize = (EditText) returnView.findViewById(R.id.etSize);
        etUOM = (AppCompatAutoCompleteTextView) returnView.findViewById(R.id.etUOM);
        etBarCode = (EditText) returnView.findViewById(R.id.etBarCode);
        etMaxLevel = (EditText) returnView.findViewById(R.id.etMaxLevel);
        etMinLevel = (EditText) returnView.findViewById(R.id.etMinLevel);
        etPurchasePrice = (EditText) returnView.findViewById(R.id.etPurchasePrice);
        etSalePriceOne = (EditText) returnView.findViewById(R.id.etSalePriceOne);
        etSalePriceTwo = (EditText) returnView.findViewById(R.id.etSalePriceTwo);
        etSalePriceThree = (EditText) returnView.findViewById(R.id.etSalePriceThree);
        etSalePriceFour = (EditText) returnView.findViewById(R.id.etSalePriceFour);
        etSaleDiscountPercent = (EditText) returnView.findViewById(R.id.etSaleDiscountPercent);
        etPurchaseDiscountPercent = (EditText) returnView.findViewById(R.id.etPurchaseDiscountPercent);
        categoryModelArrayList = new ArrayList<>();
        wareHouseModelArrayList = new ArrayList<>();
        brandModelArrayList = new ArrayList<>();
        subCategoryModelArrayListForSpinner = new ArrayList<>();
        allSubCategoryModelArrayList = new ArrayList<>();
        // The tax field and its title become visible only when the stored preference ends with
        // "1", and focus then moves from the purchase discount into the tax field; otherwise both
        // keep the visibility set in the layout.
        if (dataSaving.getPrefValue(context, AppConfig.IS_TAX_ENABLED).endsWith("1")) {
            etTaxRatePercent.setVisibility(View.VISIBLE);
            etTaxRatePercentTitle.setVisibility(View.VISIBLE);
            etPurchaseDiscountPercent.setNextFocusDownId(R.id.etTaxRatePercent);
        }
    }

    /**
     * Only these four views get this fragment as click listener, and onClick tells them apart by
     * view ID.
     */
    private void setListeners() {
        tvCategory.setOnClickListener(this);
        tvSubCategory.setOnClickListener(this);
        tvWarehouses.setOnClickListener(this);
        tvBrand.setOnClickListener(this);
    }

    /**
     * Switches the form into edit mode: once item_id is set, the next save sends "edit" with this
     * ID and skips the insert permission check. The category, sub-category and brand names are
     * shown directly and their IDs copied, so no dialog pick is needed. Size, opening stock,
     * quantity and the fourth sale price are blanked rather than loaded.
     */
    @Override
    public void populateFieldsForEdit(ItemModel itemModel) {
        item_id = itemModel.getItemId();
        selectedBrandID = itemModel.getBid();
        selectedSubCatID = itemModel.getSubcatid();
        selectedCatID = itemModel.getCatid();
        tvSubCategory.setText(itemModel.getSubcategory_name());
        tvCategory.setText(itemModel.getCatname());
        tvBrand.setText(itemModel.getBrandname());
        etDescription.setText(itemModel.getItemDes());
        etShortCode.setText(itemModel.getShortCode());
        etRemarks.setText(itemModel.getDescription());
        etUOM.setText(itemModel.getUom());
        etBarCode.setText(itemModel.getItemBarcode());
        etMaxLevel.setText(itemModel.getMaxLevel());
        etMinLevel.setText(itemModel.getMinLevel());
        etPurchasePrice.setText(itemModel.getCostPrice());
        etSalePriceOne.setText(itemModel.getSrate());
        etSalePriceTwo.setText(itemModel.getSrate1());
        etSalePriceThree.setText(itemModel.getSrate2());
        etSalePriceFour.setText("");
        etSaleDiscountPercent.setText(itemModel.getItemDiscount());
        etTaxRatePercent.setText(itemModel.getTaxrate());
        etPurchaseDiscountPercent.setText(itemModel.getItemPurDiscount());
        etSize.setText("");
        etOpeningStock.setText("");
        etQty.setText("");
        etShortCode.requestFocus();
    }

    /**
     * Clears any items already in the menu before inflating the save and reset actions, so only
     * those two are shown for this fragment.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.menu_save_reset, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Hides the keyboard for every menu item before acting on it.
        MainActivity.hideKeyboard(getActivity(), false, null);
        String description, remarks, shortCode, wareHouse,
                barCode, maxLevel, minLevel, size, qty, openingStock, uom, purchasePrice,
                salePriceOne, salePriceTwo, salePriceThree, saleDiscountPercent, purchaseDiscountPercent,
                taxRatePercent;
        // Checks run in a fixed order and stop at the first failure with a toast, returning false
        // so the item counts as not handled.
        if (item.getItemId() == R.id.actionSave) {
            // Only creation is gated by the "iteminsert" preference; when item_id is set the check
            // is skipped, so edits go ahead even when the value is "0".
            if (dataSaving.getPrefValue(context, "iteminsert").equalsIgnoreCase("0") && item_id.isEmpty()) {
                showToast("Sorry! You don't have permission for this feature.", Toast.LENGTH_LONG, Gravity.CENTER);
                return false;
            }
            if (tvCategory.getText().toString().isEmpty()) {
                showToast("Plz choose category!", Toast.LENGTH_LONG, Gravity.CENTER);
                return false;
            }
            if (tvSubCategory.getText().toString().isEmpty()) {
                showToast("Plz choose sub category!", Toast.LENGTH_LONG, Gravity.CENTER);
                return false;
            }
            if (tvBrand.getText().toString().isEmpty()) {
                showToast("Plz choose brand!", Toast.LENGTH_LONG, Gravity.CENTER);
                return false;
            }
            // Only the description is trimmed; every other field is sent exactly as typed, and all
            // fields except description and unit may be empty.
            description = etDescription.getText().toString().trim();
            if (description.isEmpty()) {
                showToast("Plz enter description!", Toast.LENGTH_LONG, Gravity.CENTER);
                return false;
            }
            wareHouse = tvWarehouses.getText().toString();
            shortCode = etShortCode.getText().toString();
            remarks = etRemarks.getText().toString();
            uom = etUOM.getText().toString();
            if (uom.isEmpty()) {
                showToast("Plz enter uom!", Toast.LENGTH_LONG, Gravity.CENTER);
                return false;
            }
            barCode = etBarCode.getText().toString();
            maxLevel = etMaxLevel.getText().toString();
            minLevel = etMinLevel.getText().toString();
            size = etSize.getText().toString();
            qty = etQty.getText().toString();
            openingStock = etOpeningStock.getText().toString();
            purchasePrice = etPurchasePrice.getText().toString();
            salePriceOne = etSalePriceOne.getText().toString();
            salePriceTwo = etSalePriceTwo.getText().toString();
            salePriceThree = etSalePriceThree.getText().toString();
            saleDiscountPercent = etSaleDiscountPercent.getText().toString();
            purchaseDiscountPercent = etPurchaseDiscountPercent.getText().toString();
            taxRatePercent = etTaxRatePercent.getText().toString();
            JSONObject product = new JSONObject();
            try {
                // The "new" mode pairs with item_id "0", while an edit sends the real ID with
                // "edit".
                if (item_id.isEmpty()) {
                    product.put("voucher_type_hidden", "new");
                    product.put("item_id", "0");
                } else {
                    product.put("voucher_type_hidden", "edit");
                    product.put("item_id", item_id);
                }
                product.put("active", "1");
                Calendar myCal;
                int mYear, mMonth, mDay;
                myCal = Calendar.getInstance();
                mYear = myCal.get(Calendar.YEAR);
                // Calendar months start at 0, so 1 is added, and no value is zero-padded; for
                // example, month index 2 and day 5 become "3" and "5" between the separators after
                // the year.
                mMonth = myCal.get(Calendar.MONTH) + 1;
                mDay = myCal.get(Calendar.DAY_OF_MONTH);
                product.put("open_date", mYear + context.getString(R.string.dateSeparator) + mMonth +
                        context.getString(R.string.dateSeparator) + mDay);
                product.put("catid", selectedCatID);
                product.put("made_id", "1");
                product.put("short_code", shortCode);
                product.put("subcatid", selectedSubCatID);
                product.put("bid", selectedBrandID);
                product.put("description", remarks);
                product.put("item_des", description);
                product.put("min_level", minLevel);
                product.put("max_level", maxLevel);
                product.put("uom", uom);
                product.put("cost_price", purchasePrice);
                product.put("srate", salePriceOne);
                product.put("srate1", salePriceTwo);
                product.put("srate2", salePriceThree);
                product.put("size", size);
                // Weights and opening cost are fixed at "0.00" and made_id at "1", because the
                // form has no fields for them.
                product.put("netweight", "0.00");
                product.put("grweight", "0.00");
                product.put("item_barcode", barCode);
                product.put("item_discount", saleDiscountPercent);
                product.put("item_pur_discount", purchaseDiscountPercent);
                product.put("taxrate", taxRatePercent);
                product.put("qty", qty);
                product.put("cost_ops", "0.00");
                product.put("op_stock", openingStock);
                // The user and company come from saved preferences rather than from the form.
                product.put("uid", dataSaving.getPrefValue(context, "uid"));
                product.put("company_id", dataSaving.getPrefValue(context, "company_id"));
                product.put("paryt_id", "");
                product.put("photo", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sends the JSON as text; the reply comes back in the JSONObject overload of
            // handleServerResponse with request ID 2.
            defineProductServerRequest(product.toString());
        }
        // Reset is not an else branch, and both paths end by returning the superclass result.
        if (item.getItemId() == R.id.actionReset) {
            resetForm();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the form to new-product mode by clearing item_id and the chosen IDs. It blanks every
     * field except tax, which gets the fetched default, and then moves focus to the description.
     * It also runs after each successful save.
     */
    private void resetForm() {
        item_id = "";
        selectedBrandID = "";
        selectedSubCatID = "";
        selectedCatID = "";
        tvSubCategory.setText("");
        tvCategory.setText("");
        tvBrand.setText("");
        etDescription.setText("");
        etShortCode.setText("");
        etRemarks.setText("");
        etUOM.setText("");
        etBarCode.setText("");
        etMaxLevel.setText("");
        etMinLevel.setText("");
        etPurchasePrice.setText("");
        etSalePriceOne.setText("");
        etSalePriceTwo.setText("");
        etSalePriceThree.setText("");
        etSalePriceFour.setText("");
        etSaleDiscountPercent.setText("");
        etTaxRatePercent.setText(taxRate);
        etPurchaseDiscountPercent.setText("");
        etSize.setText("");
        etOpeningStock.setText("");
        etQty.setText("");
        etDescription.requestFocus();
    }

    /**
     * First link of the lookup chain, tagged with request ID 25. Nothing is sent when the network
     * is down or the IS_REQUEST_IN_PROCESS flag is true, and in either case none of the later
     * fetches run either.
     */
    private void fetchCategories() {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        if (!IS_REQUEST_IN_PROCESS) {
            RequestParams rp = new RequestParams();
            WebRequestHandlerInstance.post("webapi/fetchAllCategories", rp,
                    new LoopJRequestHandler(context, 25,
                            this, getString(R.string.fetching_required_information), false,
                            progressDialogForServerRequest));
        }
    }

    /**
     * Request ID 26; its handler stores all sub-categories and then fetches brands.
     */
    private void fetchSubCategories() {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        if (!IS_REQUEST_IN_PROCESS) {
            RequestParams rp = new RequestParams();
            WebRequestHandlerInstance.post("webapi/fetchAllSubCategories", rp,
                    new LoopJRequestHandler(context, 26,
                            this, getString(R.string.fetching_required_information), false,
                            progressDialogForServerRequest));
        }
    }

    /**
     * Request ID 38; its handler fills the brand list and then fetches the units of measure.
     */
    private void fetchBrands() {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        if (!IS_REQUEST_IN_PROCESS) {
            RequestParams rp = new RequestParams();
            WebRequestHandlerInstance.post("webapi/fetchAllBrands", rp,
                    new LoopJRequestHandler(context, 38,
                            this, getString(R.string.fetching_required_information), false,
                            progressDialogForServerRequest));
        }
    }

    /**
     * Request ID 58; its handler fills the unit suggestions and then fetches the settings.
     */
    private void fetchUOMs() {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        if (!IS_REQUEST_IN_PROCESS) {
            RequestParams rp = new RequestParams();
            WebRequestHandlerInstance.post("webapi/fetchuoms", rp,
                    new LoopJRequestHandler(context, 58,
                            this, getString(R.string.fetching_required_information), false,
                            progressDialogForServerRequest));
        }
    }

    /**
     * Last link of the chain, request ID 39, whose handler stores the default tax rate; it passes
     * true where the other fetches pass false.
     */
    private void fetchAppSettings() {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        if (!IS_REQUEST_IN_PROCESS) {
            RequestParams rp = new RequestParams();
            WebRequestHandlerInstance.post("webapi/fetchsettings", rp,
                    new LoopJRequestHandler(context, 39,
                            this, getString(R.string.fetching_required_information), true,
                            progressDialogForServerRequest));
        }
    }

    /**
     * Both branches post to the same endpoint with request ID 2 and differ only in the progress
     * message, since new versus edit travels inside the payload. When a request is already in
     * process, the save is dropped without a toast.
     */
    private void defineProductServerRequest(String data) {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        if (!IS_REQUEST_IN_PROCESS) {
            RequestParams params = new RequestParams();
            params.put("item", data);
            if (item_id.isEmpty()) {
                WebRequestHandlerInstance.post("webapi/saveitem", params,
                        new LoopJRequestHandler(context, 2,
                                this, getString(R.string.creating_product)));
            } else {
                WebRequestHandlerInstance.post("webapi/saveitem", params,
                        new LoopJRequestHandler(context, 2,
                                this, getString(R.string.updating_product)));
            }
        }
    }

    /**
     * Parses each lookup reply into its model list and a parallel name array, then starts the next
     * fetch in the chain. Each case catches its own exception, so a missing key or a malformed
     * item ends that step and the rest of the chain, leaving the list partly filled and the rest
     * of the name array null.
     */
    @Override
    public void handleServerResponse(int requestID, JSONArray response) {

        switch (requestID) {
            case 25:
                categoryModelArrayList.clear();
                // The array is sized before parsing so that name i matches model i in the list.
                categoriesNames = new String[response.length()];
                try {
                    for (int i = 0; i < response.length(); i++) {
                        categoryModel = new CategoryModel();
                        JSONObject jsonObject = response.getJSONObject(i);
                        categoryModel.setCatid(jsonObject.getString("catid"));
                        categoryModel.setName(jsonObject.getString("name"));
                        categoryModel.setDescription(jsonObject.getString("description"));
                        categoryModel.setCreated_at(jsonObject.getString("created_at"));
                        categoryModelArrayList.add(categoryModel);
                        categoriesNames[i] = categoryModel.getName();
                    }
                    // Called only after the whole array has parsed, which keeps the requests
                    // strictly in sequence.
                    fetchSubCategories();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 26:
                // All sub-categories are kept whatever the category; each one stores its catid.
                allSubCategoryModelArrayList.clear();
                subCatNames = new String[response.length()];
                try {
                    for (int i = 0; i < response.length(); i++) {
                        subCategoryModel = new SubCategoryModel();
                        JSONObject jsonObject = response.getJSONObject(i);
                        subCategoryModel.setSubcatid(jsonObject.getString("subcatid"));
                        subCategoryModel.setCatid(jsonObject.getString("catid"));
                        subCategoryModel.setName(jsonObject.getString("name"));
                        subCategoryModel.setDescription(jsonObject.getString("description"));
                        allSubCategoryModelArrayList.add(subCategoryModel);
                        subCatNames[i] = subCategoryModel.getName();
                    }
                    resetSubCategoriesAdapter();
                    fetchBrands();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 38:
                brandNames = new String[response.length()];
                brandModelArrayList.clear();
                try {
                    for (int i = 0; i < response.length(); i++) {
                        brandModel = new BrandModel();
                        JSONObject jsonObject = response.getJSONObject(i);
                        brandModel.setBid(jsonObject.getString("bid"));
                        brandModel.setName(jsonObject.getString("name"));
                        brandModel.setCreated_at(jsonObject.getString("created_at"));
                        brandModel.setDescription(jsonObject.getString("description"));
                        brandModelArrayList.add(brandModel);
                        brandNames[i] = brandModel.getName();
                    }
                    fetchUOMs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Fills the warehouse list and picks the first warehouse as the default; an empty
            // reply makes get(0) throw, and the catch only logs it.
            case 27:
                warehousesNames = new String[response.length()];
                wareHouseModelArrayList.clear();
                try {
                    for (int i = 0; i < response.length(); i++) {
                        wareHouseModel = new WareHouseModel();
                        JSONObject jsonObject = response.getJSONObject(i);
                        wareHouseModel.setDid(jsonObject.getString("did"));
                        wareHouseModel.setName(jsonObject.getString("name"));
                        wareHouseModel.setStrength(jsonObject.getString("strength"));
                        wareHouseModel.setDescription(jsonObject.getString("description"));
                        wareHouseModelArrayList.add(wareHouseModel);
                        warehousesNames[i] = wareHouseModel.getName();
                    }
                    selectedWarehouseID = wareHouseModelArrayList.get(0).getDid();
                    tvWarehouses.setText(warehousesNames[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 58:
                try {
                    // Only the uom string of each item is kept, and no model list is built for
                    // units.
                    uomNames = new String[response.length()];
                    for (int i = 0; i < response.length(); i++) {
                        uomNames[i] = response.getJSONObject(i).getString("uom");
                    }
                    ArrayAdapter arrayAdapter = new ArrayAdapter(context,
                            android.R.layout.simple_list_item_1, uomNames);
                    etUOM.setThreshold(1);
                    etUOM.setAdapter(arrayAdapter);
                    fetchAppSettings();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 39:
                try {
                    // Only the first object's taxrate is read; an empty array throws a
                    // JSONException, which leaves the tax field unchanged.
                    taxRate = response.getJSONObject(0).getString("taxrate");
                    etTaxRatePercent.setText(taxRate);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Handles the save reply: when item_id is present the save counts as a success, and otherwise
     * the reply's "status" text is shown.
     */
    @Override
    public void handleServerResponse(int requestID, JSONObject object) {
        switch (requestID) {
            case 2:
                try {
                    // With a null fallback, optString returns null when the key is absent, so any
                    // item_id value that is present, even an empty one, counts as success.
                    String id = object.optString("item_id", null);
                    if (id != null) {
                        // The message is chosen before resetForm clears item_id, so this order has
                        // to stay.
                        if (item_id.isEmpty()) {
                            showToast("Product created successfully!", Toast.LENGTH_LONG, Gravity.CENTER);
                        } else {
                            showToast("Product updated successfully!", Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                        // After clearing, the parent fragment is cast to SetupParentFragment and
                        // told to refresh, so this fragment has to be hosted inside one.
                        resetForm();
                        ((SetupParentFragment) getParentFragment()).refreshAllRecords();
                    } else {
                        showToast(object.getString("status"), Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached when "status" is also missing; the raw reply is shown instead.
                    showToast(object.toString(), Toast.LENGTH_LONG, Gravity.CENTER);
                }
                break;
        }
    }

    /**
     * Passes the URI on to the host only while a listener is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Throws at once when the host activity does not implement the listener interface, so every
     * host has to implement it.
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

    private void resetSubCategoriesAdapter() {
    }

    /**
     * Opens the search dialog for the tapped field with its own hint and names, but only once
     * those names have loaded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCategory:
                if (categoriesNames != null && categoriesNames.length > 0)
                    showSelectionDialog(tvCategory, R.string.search_category, categoriesNames);
                break;
            case R.id.tvSubCategory:
                if (subCatNames != null && subCatNames.length > 0)
                    showSelectionDialog(tvSubCategory, R.string.search_sub_category, subCatNames);
                break;
            case R.id.tvWarehouse:
                if (warehousesNames != null && warehousesNames.length > 0)
                    showSelectionDialog(tvWarehouses, R.string.search_warehouse, warehousesNames);
                break;
            case R.id.tvBrand:
                if (brandNames != null && brandNames.length > 0)
                    showSelectionDialog(tvBrand, R.string.search_brands, brandNames);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a dialog with no title bar, holding a search box and a list, and ties the visible
     * list to the model list behind the choice. The text view's ID picks which model list is
     * copied and filtered, and the tap handler reads the name and ID from that filtered list at
     * the tapped position.
     */
    private void showSelectionDialog(final TextView textView, int hint, String[] names) {
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.selection_dialog);
        final EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        ListView lvSearch = (ListView) dialog.findViewById(R.id.lvSearch);
        etSearch.setHint(hint);
        SelectionDialogListAdapter selectionDialogAdapter = new SelectionDialogListAdapter(context,
                new ArrayList<>(Arrays.asList(names)));
        lvSearch.setAdapter(selectionDialogAdapter);
        selectionDialogAdapter.getFilter().filter("");

        switch (textView.getId()) {
            case R.id.tvCategory:
                // A round trip through Gson yields a fresh list of new model objects, so
                // rebuilding the filtered list never touches the full list, and before any search
                // the positions follow the full list's order.
                String catJsonString = gson.toJson(categoryModelArrayList);
                Type catType = new TypeToken<ArrayList<CategoryModel>>() {
                }.getType();
                filteredCategoryModelArrayList = gson.fromJson(catJsonString, catType);
                break;
            case R.id.tvWarehouses:
                String wareJsonString = gson.toJson(wareHouseModelArrayList);
                Type wareType = new TypeToken<ArrayList<WareHouseModel>>() {
                }.getType();
                filteredWareHouseModelArrayList = gson.fromJson(wareJsonString, wareType);
                break;
            case R.id.tvBrand:
                String brandJsonString = gson.toJson(brandModelArrayList);
                Type brandType = new TypeToken<ArrayList<BrandModel>>() {
                }.getType();
                filteredBrandModelArrayList = gson.fromJson(brandJsonString, brandType);
                break;
            case R.id.tvSubCategory:
                String subCatJsonString = gson.toJson(allSubCategoryModelArrayList);
                Type subCatType = new TypeToken<ArrayList<SubCategoryModel>>() {
                }.getType();
                filteredSubCategoryModelArrayList = gson.fromJson(subCatJsonString, subCatType);
                break;
        }

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Rebuilds the filtered list by case-insensitive substring match on the name,
                // keeping the original order. For example, with Corn and Feed, typing "E" is
                // lowercased to "e" and keeps only Feed, so position 0 then means Feed. The
                // adapter is filtered with the same text afterwards.
                switch (textView.getId()) {
                    case R.id.tvCategory:
                        filteredCategoryModelArrayList = new ArrayList<>();
                        for (int i = 0; i < categoryModelArrayList.size(); i++) {
                            categoryModel = categoryModelArrayList.get(i);
                            if (categoryModel.getName().toLowerCase().contains(text.toString().toLowerCase())) {
                                filteredCategoryModelArrayList.add(categoryModel);
                            }
                        }
                        break;
                    case R.id.tvWarehouses:
                        filteredWareHouseModelArrayList = new ArrayList<>();
                        for (int i = 0; i < wareHouseModelArrayList.size(); i++) {
                            wareHouseModel = wareHouseModelArrayList.get(i);
                            if (wareHouseModel.getName().toLowerCase().contains(text.toString().toLowerCase())) {
                                filteredWareHouseModelArrayList.add(wareHouseModel);
                            }
                        }
                        break;
                    case R.id.tvBrand:
                        filteredBrandModelArrayList = new ArrayList<>();
                        for (int i = 0; i < brandModelArrayList.size(); i++) {
                            brandModel = brandModelArrayList.get(i);
                            if (brandModel.getName().toLowerCase().contains(text.toString().toLowerCase())) {
                                filteredBrandModelArrayList.add(brandModel);
                            }
                        }
                        break;
                    case R.id.tvSubCategory:
                        filteredSubCategoryModelArrayList = new ArrayList<>();
                        for (int i = 0; i < allSubCategoryModelArrayList.size(); i++) {
                            subCategoryModel = allSubCategoryModelArrayList.get(i);
                            if (subCategoryModel.getName().toLowerCase().contains(text.toString().toLowerCase())) {
                                filteredSubCategoryModelArrayList.add(subCategoryModel);
                            }
                        }
                        break;
                }
                selectionDialogAdapter.getFilter().filter(text);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed first; then the name and ID are both read from the same
                // filtered entry, so the shown text and the stored ID always match.
                dialog.dismiss();
                switch (textView.getId()) {
                    case R.id.tvCategory:
                        textView.setText(filteredCategoryModelArrayList.get(position).getName());
                        selectedCatID = filteredCategoryModelArrayList.get(position).getCatid();
                        resetSubCategoriesAdapter();
                        break;
                    case R.id.tvWarehouses:
                        textView.setText(filteredWareHouseModelArrayList.get(position).getName());
                        selectedWarehouseID = filteredWareHouseModelArrayList.get(position).getDid();
                        break;
                    case R.id.tvBrand:
                        textView.setText(filteredBrandModelArrayList.get(position).getName());
                        selectedBrandID = filteredBrandModelArrayList.get(position).getBid();
                        break;
                    case R.id.tvSubCategory:
                        textView.setText(filteredSubCategoryModelArrayList.get(position).getName());
                        selectedSubCatID = filteredSubCategoryModelArrayList.get(position).getSubcatid();
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by onButtonPressed with the URI that method receives.
         */
        void onFragmentInteraction(Uri uri);
    }
}
