/*
 * Shows a searchable, swipe-to-refresh list of one kind of setup record, chosen by the setup type
 * passed as the first argument. onCreateView picks a row layout for that type and gives six empty
 * model lists to SetupViewAllRecordsAdapter. It then posts a request to the endpoint for that
 * type, tagged with a request id from 42 to 47. handleServerResponse uses that id to pick which
 * list to clear and rebuild from the returned JSONArray, then tells the adapter to reset its
 * filtered lists and redraw. Text typed into the search box is passed to the adapter's filter on
 * every change.
 */
package fragments;

import Web.LoopJRequestHandler;
import Web.WebRequestHandlerInstance;

import adapters.SetupViewAllRecordsAdapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenledor.apps.alhafizanimalfeed.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import model.BrandModel;
import model.CategoryModel;
import model.ItemModel;
import model.PartyModel;
import model.SalesManModel;
import model.SubCategoryModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists all setup records of one type (parties, brands, categories, ...).
 * Use the {@link SetupViewAllFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SetupViewAllFragment extends ParentFragment {
    /**
     * Bundle key for the setup type; onCreate copies its value into setupType, which decides the
     * row layout, the endpoint and the response parsing.
     */
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle key for the second argument; onCreate reads it into mParam2.
     */
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;

    private String mParam2;


    /**
     * Host activity, set in onAttach and cleared in onDetach, so it is non-null only while the
     * fragment is attached.
     */
    private OnFragmentInteractionListener mListener;
    SwipeRefreshLayout srlItems;
    RecyclerView rvItems;

    /**
     * One list per record family. A response only rebuilds the list matching its request id, so
     * for a given setup type the other five lists stay empty.
     */
    ArrayList<PartyModel> partyModelArrayList;
    ArrayList<BrandModel> brandModelArrayList;
    ArrayList<CategoryModel> categoryModelArrayList;
    ArrayList<SubCategoryModel> subCategoryModelArrayList;
    ArrayList<ItemModel> itemModelArrayList;
    ArrayList<SalesManModel> salesManModelArrayList;

    /**
     * Scratch references that handleServerResponse reassigns for every JSON row. After a loop,
     * each one holds the last row parsed, or its earlier value if the array was empty.
     */
    PartyModel partyModel;
    BrandModel brandModel;
    CategoryModel categoryModel;
    SubCategoryModel subCategoryModel;
    ItemModel itemModel;
    SalesManModel salesManModel;


    SetupViewAllRecordsAdapter setupViewAllRecordsAdapter;
    public LinearLayoutManager linearLayoutManager;

    /**
     * Stays empty when the fragment is created without arguments; then no switch case below
     * matches, itemLayout stays 0 and no fetch is started.
     */
    String setupType = "";
    /**
     * Row layout resource id passed to the adapter; it is 0 for any setup type the switch in
     * onCreateView does not name.
     */
    int itemLayout;
    public EditText etSearch;


    /**
     * Android recreates fragments through this no-argument constructor, so inputs must go through
     * newInstance and the arguments bundle, not through constructor parameters.
     */
    public SetupViewAllFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1 (the setup type).
     * @param param2 Parameter 2.
     * @return A new instance of fragment SetupViewAllFragment.
     */
    public static SetupViewAllFragment newInstance(String param1, String param2) {
        // The arguments bundle is restored when the system recreates the fragment, so onCreate can
        // read the setup type again after a configuration change.
        SetupViewAllFragment fragment = new SetupViewAllFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both context and setupType are set only inside this check, so a fragment without
        // arguments never assigns context here before onCreateView uses it.
        if (getArguments() != null) {
            context = getActivity();
            mParam1 = getArguments().getString(ARG_PARAM1);
            setupType = mParam1;
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        returnView = inflater.inflate(R.layout.fragment_setup_view_all, container, false);

        srlItems = returnView.findViewById(R.id.srlItems);
        rvItems = returnView.findViewById(R.id.rvItems);
        etSearch = returnView.findViewById(R.id.etSearch);

        // Fresh lists are made each time the view is built, and are registered with the new
        // adapter just below; each response later clears and refills the same list objects that
        // were passed to these setters.
        partyModelArrayList = new ArrayList<>();
        brandModelArrayList = new ArrayList<>();
        categoryModelArrayList = new ArrayList<>();
        subCategoryModelArrayList = new ArrayList<>();
        itemModelArrayList = new ArrayList<>();
        salesManModelArrayList = new ArrayList<>();

        linearLayoutManager = new LinearLayoutManager(context);

        // Several types share a layout. For example, "customers" and "suppliers" use the bank row
        // layout, and "categories" uses the brand row layout. Only "subcategories", "products" and
        // "salesman" get layouts of their own.
        switch (setupType){
            case "banks":
            case "customers":
            case "suppliers":
                itemLayout = R.layout.lv_all_banks;
                break;

            case "expenses":
            case "incomes":
            case "generalaccounts":
                itemLayout = R.layout.lv_all_exp_income_accounts;
                break;

            case "brands":
            case "categories":
                itemLayout = R.layout.lv_all_brands;
                break;

            case "subcategories":
                itemLayout = R.layout.lv_all_subcategories;
                break;

            case "products":
                itemLayout = R.layout.lv_all_items;
                break;

            case "salesman" :
                itemLayout = R.layout.lv_all_salesman;
                break;
        }



        // The parent fragment is cast to SetupParentFragment, so this fragment must be nested
        // inside one, or the cast throws ClassCastException when the view is built.
        setupViewAllRecordsAdapter = new SetupViewAllRecordsAdapter(context, this, (SetupParentFragment) getParentFragment(), setupType, itemLayout);
        // The lists must be handed over before any fetch, because handleServerResponse fills these
        // lists and then calls the adapter.
        setupViewAllRecordsAdapter.setPartyModelArrayList(partyModelArrayList);
        setupViewAllRecordsAdapter.setBrandModelArrayList(brandModelArrayList);
        setupViewAllRecordsAdapter.setCategoryModelArrayList(categoryModelArrayList);
        setupViewAllRecordsAdapter.setSubCategoryModelArrayList(subCategoryModelArrayList);
        setupViewAllRecordsAdapter.setItemModelArrayList(itemModelArrayList);
        setupViewAllRecordsAdapter.setSalesManModelArrayList(salesManModelArrayList);
        rvItems.setLayoutManager(linearLayoutManager);
        rvItems.setAdapter(setupViewAllRecordsAdapter);
        // Turning off nested scrolling keeps the RecyclerView from passing scroll events to an
        // enclosing nested-scrolling parent.
        rvItems.setNestedScrollingEnabled(false);

        // The divider follows the layout manager's orientation, which is vertical by default for a
        // LinearLayoutManager built with only a context.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, linearLayoutManager.getOrientation());
        rvItems.addItemDecoration(dividerItemDecoration);

        srlItems.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared at once, not when the response arrives, so a pull never
                // leaves it spinning, even when the fetch is skipped because there is no network
                // or a request is already running.
                srlItems.setRefreshing(false);

                // The same type-to-fetch mapping as the initial load below. The six account-like
                // types all use fetchAllParties, which sends setupType to the server so it can
                // tell them apart.
                switch (setupType){
                    case "banks":
                    case "customers":
                    case "suppliers":
                    case "expenses":
                    case "incomes":
                    case "generalaccounts":
                        fetchAllParties();
                        break;

                    case "brands":
                        fetchAllBrands();
                        break;

                    case "categories":
                        fetchAllCategories();
                        break;

                    case "subcategories":
                        fetchAllSubCategories();
                        break;

                    case "products":
                        fetchAllItems();
                        break;

                    case "salesman":
                        fetchAllSalesMan();
                        break;
                }
            }
        });

        // Initial load when the view is created. A type not named here shows an empty list and
        // starts no request.
        switch (setupType){
            case "banks":
            case "customers":
            case "suppliers":
            case "expenses":
            case "incomes":
            case "generalaccounts":
                fetchAllParties();
                break;

            case "brands":
                fetchAllBrands();
                break;

            case "categories":
                fetchAllCategories();
                break;

            case "subcategories":
                fetchAllSubCategories();
                break;

            case "products":
                fetchAllItems();
                break;

            case "salesman":
                fetchAllSalesMan();
                break;
        }


        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every edit filters again on the whole current text, not on the changed part, so
                // deleting characters widens the results again.
                setupViewAllRecordsAdapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        return returnView;
    }

    public void fetchAllParties(){
        // The network check comes first. When a request is already in process the call just
        // returns, with no toast and no queued retry.
        if(!isNetworkAvailable()){
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
        }else if(!IS_REQUEST_IN_PROCESS){
            RequestParams requestParams = new RequestParams();
            // The server receives the setup type as "typee", so one endpoint serves banks,
            // customers, suppliers, expenses, incomes and general accounts.
            requestParams.put("active", "-1");
            requestParams.put("typee", setupType);
            // Request id 42 is passed to the handler, which sends the response back to case 42 of
            // handleServerResponse on this fragment.
            WebRequestHandlerInstance.post("webapi/fetchAll", requestParams, new LoopJRequestHandler(context, 42, this, getString(R.string.fetching_required_information)));
        }
    }

    public void fetchAllBrands(){
        if(!isNetworkAvailable()){
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
        }else if(!IS_REQUEST_IN_PROCESS){
            // Sends no parameters; id 43 sends the result to the brand case of
            // handleServerResponse.
            WebRequestHandlerInstance.post("webapi/fetchAllBrands", new RequestParams(), new LoopJRequestHandler(context, 43, this, getString(R.string.fetching_required_information)));
        }
    }

    public void fetchAllCategories(){
        if(!isNetworkAvailable()){
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
        }else if(!IS_REQUEST_IN_PROCESS){
            // Id 44 sends the result to the category case of handleServerResponse.
            WebRequestHandlerInstance.post("webapi/fetchAllCategories", new RequestParams(), new LoopJRequestHandler(context, 44, this, getString(R.string.fetching_required_information)));
        }
    }

    public void fetchAllSubCategories(){
        if(!isNetworkAvailable()){
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
        }else if(!IS_REQUEST_IN_PROCESS){
            // Id 45 sends the result to the subcategory case of handleServerResponse.
            WebRequestHandlerInstance.post("webapi/fetchAllSubCategories", new RequestParams(), new LoopJRequestHandler(context, 45, this, getString(R.string.fetching_required_information)));
        }
    }

    public void fetchAllItems(){
        if(!isNetworkAvailable()){
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
        }else if(!IS_REQUEST_IN_PROCESS){
            // Id 46 sends the result to the product case of handleServerResponse.
            WebRequestHandlerInstance.post("webapi/fetchAllItems", new RequestParams(), new LoopJRequestHandler(context, 46, this, getString(R.string.fetching_required_information)));
        }
    }

    public void fetchAllSalesMan(){
        if(!isNetworkAvailable()){
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
        }else if(!IS_REQUEST_IN_PROCESS){
            // Id 47 sends the result to the salesman case of handleServerResponse.
            WebRequestHandlerInstance.post("webapi/salesmanlistfetch", new RequestParams(), new LoopJRequestHandler(context, 47, this, getString(R.string.fetching_required_information)));
        }
    }

    @Override
    public void handleServerResponse(int reqId, JSONArray jsonArray) {
        // Only ids 42 to 47 are handled; any other id is ignored. Each case clears its list first,
        // so a refresh replaces the rows instead of adding to them.
        switch (reqId){
            case 42:
                try{
                    // If any row is missing a key, getString throws JSONException, which the catch
                    // below only logs. For example, with three rows and the third lacking
                    // "whatsapp", the list keeps two rows, but the adapter calls after the loop
                    // are skipped, so the screen is not told about the change.
                    partyModelArrayList.clear();
                    for(int i = 0; i<jsonArray.length(); i++){
                        partyModel = new PartyModel();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        partyModel.setPid(jsonObject.getString("pid"));
                        partyModel.setSpid(jsonObject.getString("spid"));
                        partyModel.setName(jsonObject.getString("name"));
                        // Every field, including the numeric-looking limit, is kept as the string
                        // the server sent; no number parsing happens here.
                        partyModel.setLimit(jsonObject.getString("limit"));
                        partyModel.setAccountId(jsonObject.getString("account_id"));
                        partyModel.setMobile(jsonObject.getString("mobile"));
                        partyModel.setAddress(jsonObject.getString("address"));
                        partyModel.setLevel3(jsonObject.getString("level3"));
                        partyModel.setLevel3Name(jsonObject.getString("level3_name"));
                        partyModel.setCustomertype(jsonObject.getString("customertype"));
                        partyModel.setCustom_type(jsonObject.getString("custom_type"));
                        partyModel.setWhatsapp(jsonObject.getString("whatsapp"));

                        partyModelArrayList.add(partyModel);
                    }

                    // The count is updated before resetFilteredLists and notifyDataSetChanged, so
                    // the adapter's reset and redraw both see the rebuilt list's size.
                    setupViewAllRecordsAdapter.setTotalItemsCount(partyModelArrayList.size());
                    setupViewAllRecordsAdapter.resetFilteredLists();
                    setupViewAllRecordsAdapter.notifyDataSetChanged();

                    // An empty array still clears the list and refreshes the adapter, so old rows
                    // disappear before the toast is shown.
                    if(partyModelArrayList.isEmpty()){
                        showToast("No data found!", Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;

            case 43:
                try{
                    // Same clear-parse-notify pattern as the party case; a missing "bid", "name",
                    // "created_at" or "description" stops the rebuild partway through, as
                    // described above.
                    brandModelArrayList.clear();
                    for(int i = 0; i<jsonArray.length(); i++){
                        brandModel = new BrandModel();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        brandModel.setBid(jsonObject.getString("bid"));
                        brandModel.setName(jsonObject.getString("name"));
                        brandModel.setCreated_at(jsonObject.getString("created_at"));
                        brandModel.setDescription(jsonObject.getString("description"));

                        brandModelArrayList.add(brandModel);
                    }

                    setupViewAllRecordsAdapter.setTotalItemsCount(brandModelArrayList.size());
                    setupViewAllRecordsAdapter.resetFilteredLists();
                    setupViewAllRecordsAdapter.notifyDataSetChanged();

                    if(brandModelArrayList.isEmpty()){
                        showToast("No data found!", Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;

            case 44:
                try{
                    // Categories are parsed with the same four-field pattern as brands, but with
                    // "catid" as the id key.
                    categoryModelArrayList.clear();
                    for(int i = 0; i<jsonArray.length(); i++){
                        categoryModel = new CategoryModel();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        categoryModel.setCatid(jsonObject.getString("catid"));
                        categoryModel.setName(jsonObject.getString("name"));
                        categoryModel.setDescription(jsonObject.getString("description"));
                        categoryModel.setCreated_at(jsonObject.getString("created_at"));

                        categoryModelArrayList.add(categoryModel);
                    }

                    setupViewAllRecordsAdapter.setTotalItemsCount(categoryModelArrayList.size());
                    setupViewAllRecordsAdapter.resetFilteredLists();
                    setupViewAllRecordsAdapter.notifyDataSetChanged();

                    if(categoryModelArrayList.isEmpty()){
                        showToast("No data found!", Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;

            case 45:
                try{
                    subCategoryModelArrayList.clear();
                    for(int i = 0; i<jsonArray.length(); i++){
                        subCategoryModel = new SubCategoryModel();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // Each subcategory carries both its parent's id ("catid") and display name
                        // ("category_name"), so rows can show the category without a second
                        // lookup.
                        subCategoryModel.setSubcatid(jsonObject.getString("subcatid"));
                        subCategoryModel.setCatid(jsonObject.getString("catid"));
                        subCategoryModel.setName(jsonObject.getString("name"));
                        subCategoryModel.setCategoryName(jsonObject.getString("category_name"));
                        subCategoryModel.setDescription(jsonObject.getString("description"));

                        subCategoryModelArrayList.add(subCategoryModel);
                    }

                    setupViewAllRecordsAdapter.setTotalItemsCount(subCategoryModelArrayList.size());
                    setupViewAllRecordsAdapter.resetFilteredLists();
                    setupViewAllRecordsAdapter.notifyDataSetChanged();

                    if(subCategoryModelArrayList.isEmpty()){
                        showToast("No data found!", Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;

            case 46:
                try{
                    itemModelArrayList.clear();
                    for(int i = 0; i<jsonArray.length(); i++){
                        itemModel = new ItemModel();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // Products read eighteen keys. The server's "category_name",
                        // "subcategory_name" and "brand_name" map to setCatname,
                        // setSubcategory_name and setBrandname, and prices, levels, discounts and
                        // tax rate all stay strings.
                        itemModel.setItemId(jsonObject.getString("item_id"));
                        itemModel.setItemDes(jsonObject.getString("item_des"));
                        itemModel.setCatname(jsonObject.getString("category_name"));
                        itemModel.setSubcategory_name(jsonObject.getString("subcategory_name"));
                        itemModel.setBrandname(jsonObject.getString("brand_name"));
                        itemModel.setCostPrice(jsonObject.getString("cost_price"));
                        itemModel.setSrate(jsonObject.getString("srate"));
                        itemModel.setItemBarcode(jsonObject.getString("item_barcode"));
                        itemModel.setShortCode(jsonObject.getString("short_code"));
                        itemModel.setUom(jsonObject.getString("uom"));
                        itemModel.setMaxLevel(jsonObject.getString("max_level"));
                        itemModel.setMinLevel(jsonObject.getString("min_level"));
                        itemModel.setSrate1(jsonObject.getString("srate1"));
                        itemModel.setSrate2(jsonObject.getString("srate2"));
                        itemModel.setItemDiscount(jsonObject.getString("item_discount"));
                        itemModel.setItemPurDiscount(jsonObject.getString("item_pur_discount"));
                        itemModel.setTaxrate(jsonObject.getString("taxrate"));
                        itemModel.setDescription(jsonObject.getString("description"));

                        itemModelArrayList.add(itemModel);
                    }

                    setupViewAllRecordsAdapter.setTotalItemsCount(itemModelArrayList.size());
                    setupViewAllRecordsAdapter.resetFilteredLists();
                    setupViewAllRecordsAdapter.notifyDataSetChanged();

                    if(itemModelArrayList.isEmpty()){
                        showToast("No data found!", Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;

            case 47:
                try{
                    salesManModelArrayList.clear();
                    for(int i = 0; i<jsonArray.length(); i++){
                        salesManModel = new SalesManModel();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // Salesman rows read eleven keys, with the server's "officer_id" as the
                        // id. "sales" and "recovery" are stored as strings like every other field.
                        salesManModel.setOfficerId(jsonObject.getString("officer_id"));
                        salesManModel.setName(jsonObject.getString("name"));
                        salesManModel.setAddress(jsonObject.getString("address"));
                        salesManModel.setDesignation(jsonObject.getString("designation"));
                        salesManModel.setCoveringArea1(jsonObject.getString("covering_area1"));
                        salesManModel.setCoveringArea2(jsonObject.getString("covering_area2"));
                        salesManModel.setPhoneOff(jsonObject.getString("phone_off"));
                        salesManModel.setPhoneRes(jsonObject.getString("phone_res"));
                        salesManModel.setMobile(jsonObject.getString("mobile"));
                        salesManModel.setSales(jsonObject.getString("sales"));
                        salesManModel.setRecovery(jsonObject.getString("recovery"));

                        salesManModelArrayList.add(salesManModel);
                    }

                    setupViewAllRecordsAdapter.setTotalItemsCount(salesManModelArrayList.size());
                    setupViewAllRecordsAdapter.resetFilteredLists();
                    setupViewAllRecordsAdapter.notifyDataSetChanged();

                    if(salesManModelArrayList.isEmpty()){
                        showToast("No data found!", Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * Forwards the Uri to the host only while attached; after onDetach the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener; otherwise attaching
        // throws a RuntimeException naming that context.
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
        // Dropping the reference means the fragment no longer holds the activity after detach, and
        // onButtonPressed checks for null before using it.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by onButtonPressed with the Uri it was given; the host decides what to do with
         * it.
         */
        void onFragmentInteraction(Uri uri);
    }
}
