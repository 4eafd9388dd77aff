/*
 * Shows the pending orders of one voucher type in a searchable list, then loads the item rows of a
 * picked order into a second list whose footer totals are kept up to date.
 * fetchPendingOrdersRequest runs when the view is built. Its reply, under request code 55, fills
 * the order list. The order adapter calls fetchPendingOrdersByVRNOARequest, and that reply, under
 * code 56, replaces the item rows. An options dialog edits or removes a row, and each change ends
 * in setTotals. Both lists are shared with their adapters in place, and the voucherObjectModel
 * field is reused as scratch by every step that walks or edits rows.
 */
package fragments;

import Web.LoopJRequestHandler;
import Web.WebRequestHandlerInstance;

import adapters.SalePurchaseOrdersLookupItemsAdapter;
import adapters.VoucherItemsAdapter;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenledor.apps.alhafizanimalfeed.MainActivity;
import com.zenledor.apps.alhafizanimalfeed.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import model.VoucherObjectModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * context, returnView, extras, dataSaving, IS_REQUEST_IN_PROCESS and the showToast,
 * isNetworkAvailable and isZeroOrNotANumber helpers are not declared in this class, so they come
 * from ParentFragment or its ancestors.
 */
public class SalePurchaseVouchersFragment extends ParentFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String EXTRAS = "extras";
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    /**
     * Set from param1 in onCreate and sent with "order" appended as the etype of both requests, so
     * an eType of "sale" is sent as "saleorder".
     */
    String eType;
    /**
     * True only between picking the dialog's first option and the next resetItemsFields call. It
     * is public so code outside this class can read it.
     */
    public boolean isItemEditMode;

    RecyclerView rlOrders, rlItems;
    EditText etSearch, etQty, etRate;
    LinearLayout llEditItem;
    ImageView ivAddItem, ivCancelEdit;
    /**
     * Overwritten by both parsing loops, by every setTotals pass and by the edit in onClick, so it
     * holds the last row touched and never an item chosen for later use.
     */
    VoucherObjectModel voucherObjectModel;
    /**
     * Both lists are handed to their adapters in init, so they must be changed with add, remove or
     * clear and never reassigned, or the adapters would keep showing the old lists.
     */
    ArrayList<VoucherObjectModel> pendingOrdersArrayList, voucherObjectModelArrayList;
    SalePurchaseOrdersLookupItemsAdapter salePurchaseOrdersLookupItemsAdapter;
    VoucherItemsAdapter voucherItemsAdapter;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SalePurchaseVouchersFragment.
     */
    public static SalePurchaseVouchersFragment newInstance(String param1, String param2,
                                                           Bundle extras) {
        // The caller's extras bundle is stored under its own key, nested inside the arguments
        // bundle, and onCreate reads it back into the inherited extras field.
        SalePurchaseVouchersFragment fragment = new SalePurchaseVouchersFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putBundle(EXTRAS, extras);
        fragment.setArguments(args);
        return fragment;
    }

    public SalePurchaseVouchersFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context must be set here, before onCreateView, because init builds both adapters with
        // it.
        context = getActivity();
        if (getArguments() != null) {
            // eType and mParam1 get the same value. Without arguments both stay null.
            eType = mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            extras = getArguments().getBundle(EXTRAS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        returnView = inflater.inflate(R.layout.fragment_sale_purchase_voucher, container, false);
        // init reads every view from returnView, so the inflate must come first.
        init();
        return returnView;
    }

    /**
     * The lists and adapters are built before the search watcher and before the request is sent,
     * so a reply or a keystroke always finds an adapter to update.
     */
    private void init() {
        etSearch = returnView.findViewById(R.id.etSearch);
        rlOrders = returnView.findViewById(R.id.rlOrders);
        rlItems = returnView.findViewById(R.id.rlItems);
        llEditItem = returnView.findViewById(R.id.llEditItem);
        etQty = returnView.findViewById(R.id.etQty);
        etRate = returnView.findViewById(R.id.etRate);
        ivAddItem = returnView.findViewById(R.id.ivAddItem);
        ivCancelEdit = returnView.findViewById(R.id.ivCancelEdit);

        pendingOrdersArrayList = new ArrayList<>();
        voucherObjectModelArrayList = new ArrayList<>();

        // Passing this lets the adapter call fetchPendingOrdersByVRNOARequest when an order is
        // picked.
        salePurchaseOrdersLookupItemsAdapter = new SalePurchaseOrdersLookupItemsAdapter(context, pendingOrdersArrayList, this);
        rlOrders.setAdapter(salePurchaseOrdersLookupItemsAdapter);
        rlOrders.setLayoutManager(new LinearLayoutManager(context));
        rlOrders.setNestedScrollingEnabled(false);

        voucherItemsAdapter = new VoucherItemsAdapter(context, voucherObjectModelArrayList, this, R.layout.lv_voucher_items_header,
                R.layout.lv_voucher_items_footer, R.layout.lv_voucher_items_item, false);
        rlItems.setAdapter(voucherItemsAdapter);
        rlItems.setLayoutManager(new LinearLayoutManager(context));
        rlItems.setNestedScrollingEnabled(false);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change is passed to the adapter's Filter, which narrows the order
                // list. The underlying pendingOrdersArrayList is not changed here.
                salePurchaseOrdersLookupItemsAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ivAddItem.setOnClickListener(this);
        ivCancelEdit.setOnClickListener(this);

        //call the services in the end
        fetchPendingOrdersRequest();
    }

    /**
     * A request while another is in process is dropped with no toast and no retry. Only the
     * missing-network case tells the user.
     */
    private void fetchPendingOrdersRequest() {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        if (IS_REQUEST_IN_PROCESS) {
            return;
        }
        RequestParams requestParams = new RequestParams();
        // The company id is read from saved preferences on each call, so both requests use
        // whatever company is stored at that moment.
        requestParams.put("company_id", dataSaving.getPrefValue(context, "company_id"));
        requestParams.put("etype", eType + "order");
        WebRequestHandlerInstance.post("webapi/fetchPendingOrders", requestParams, new LoopJRequestHandler(
                context, 55, this, getString(R.string.fetching_required_information)));
    }

    // Called by SalePurchaseOrdersLookupItemsAdapter with the number of the picked pending order
    public void fetchPendingOrdersByVRNOARequest(String vrnoa) {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        if (IS_REQUEST_IN_PROCESS) {
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("company_id", dataSaving.getPrefValue(context, "company_id"));
        requestParams.put("etype", eType + "order");
        // The same parameters as the pending-orders fetch plus the picked order's number. Its
        // reply arrives under code 56 and replaces the item list.
        requestParams.put("vrnoa", vrnoa);
        WebRequestHandlerInstance.post("webapi/fetchPendingOrdersByVrnoa", requestParams, new LoopJRequestHandler(
                context, 56, this, getString(R.string.fetching_required_information)));
    }

    @Override
    public void handleServerResponse(int requestCode, JSONArray response) {
        // The request code given to each LoopJRequestHandler selects the branch: 55 for the order
        // list and 56 for one order's items. Any other code is ignored.
        switch (requestCode) {
            case 55:
                try {
                    // Rows are appended without clearing the list first. getString throws if a key
                    // is missing. The catch then skips notifyDataSetChanged, while rows added
                    // before the failure stay in the list.
                    for (int i = 0; i < response.length(); i++) {
                        voucherObjectModel = new VoucherObjectModel();
                        JSONObject jsonObject = response.getJSONObject(i);
                        voucherObjectModel.setVrnoa(jsonObject.getString("vrnoa"));
                        voucherObjectModel.setVrdate(jsonObject.getString("vrdate"));
                        voucherObjectModel.setParty_name(jsonObject.getString("party_name"));
                        voucherObjectModel.setItemName(jsonObject.getString("item_name"));
                        voucherObjectModel.setSQty(jsonObject.getString("s_qty"));
                        voucherObjectModel.setSRate(jsonObject.getString("s_rate"));
                        pendingOrdersArrayList.add(voucherObjectModel);
                    }
                    salePurchaseOrdersLookupItemsAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 56:
                try {
                    // Closes any open edit before the rows are replaced, so the edit panel cannot
                    // stay open on a row that is about to be cleared.
                    resetItemsFields();
                    voucherObjectModelArrayList.clear();
                    for (int i = 0; i < response.length(); i++) {
                        voucherObjectModel = new VoucherObjectModel();
                        JSONObject jsonObject = response.getJSONObject(i);
                        voucherObjectModel.setItemName(jsonObject.getString("item_name"));
                        voucherObjectModel.setItemBarcode(jsonObject.getString("item_barcode"));
                        voucherObjectModel.setSQty(jsonObject.getString("s_qty"));
                        voucherObjectModel.setSRate(jsonObject.getString("s_rate"));
                        voucherObjectModel.setSAmount(jsonObject.getString("s_amount"));
                        voucherObjectModel.setSDiscount(jsonObject.getString("s_discount"));
                        voucherObjectModel.setSDamount(jsonObject.getString("s_damount"));
                        // Total discount of a row is qty times the per-unit discount amount. For
                        // example, s_qty "10" and s_damount "2.5" give "25.0". A non-numeric value
                        // throws and lands in the catch below.
                        voucherObjectModel.setItemTotalDiscount(String.valueOf(Double.parseDouble(voucherObjectModel.getSQty())
                                * Double.parseDouble(voucherObjectModel.getSDamount())));
                        voucherObjectModel.setSNet(jsonObject.getString("s_net"));
                        voucherObjectModel.setTaxpercent(jsonObject.getString("taxpercent"));
                        voucherObjectModel.setTaxamount(jsonObject.getString("taxamount"));
                        voucherObjectModel.setNettaxamount(jsonObject.getString("nettaxamount"));
                        voucherObjectModelArrayList.add(voucherObjectModel);
                    }
                    // setTotals also calls notifyDataSetChanged, so the rows and the footer
                    // refresh together.
                    setTotals();
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any parse failure all rows parsed so far are dropped. The footer then
                    // shows zeros, rather than totals of a partly read order.
                    voucherObjectModelArrayList.clear();
                    setTotals();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Sums six numeric fields over every row with Double.parseDouble and pushes the results and
     * the row count into the adapter's footer. An empty list gives all zeros and a count of 0. A
     * non-numeric field throws NumberFormatException, which this method does not catch.
     */
    private void setTotals() {
        double totalQty = 0, totalGamount = 0, totalDiscount = 0, totalNAmount = 0, totalTax = 0, totalAmtInclTax = 0;
        for (int i = 0; i < voucherObjectModelArrayList.size(); i++) {
            voucherObjectModel = voucherObjectModelArrayList.get(i);
            totalQty = totalQty + Double.parseDouble(voucherObjectModel.getSQty());
            totalGamount = totalGamount + Double.parseDouble(voucherObjectModel.getSAmount());
            totalDiscount = totalDiscount + Double.parseDouble(voucherObjectModel.getItemTotalDiscount());
            totalNAmount = totalNAmount + Double.parseDouble(voucherObjectModel.getSNet());
            totalTax = totalTax + Double.parseDouble(voucherObjectModel.getTaxamount());
            totalAmtInclTax = totalAmtInclTax + Double.parseDouble(voucherObjectModel.getNettaxamount());
        }
        voucherItemsAdapter.setTotalQty(totalQty);
        voucherItemsAdapter.setTotalGamount(totalGamount);
        voucherItemsAdapter.setTotalDiscount(totalDiscount);
        voucherItemsAdapter.setTotalNAmount(totalNAmount);
        voucherItemsAdapter.setTotalTax(totalTax);
        voucherItemsAdapter.setTotalAmtInclTax(totalAmtInclTax);
        voucherItemsAdapter.setTotalItemsCount(voucherObjectModelArrayList.size());
        voucherItemsAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the screen to its non-edit state. It is called after a save, a cancel and before a
     * new item list is loaded.
     */
    private void resetItemsFields() {
        etQty.setText("");
        etRate.setText("");
        isItemEditMode = false;
        llEditItem.setVisibility(View.GONE);
    }

    // Called by VoucherItemsAdapter when a voucher row is clicked outside edit mode
    public void showOptionsDialog() {
        // A new dialog is built on each call. Only positions 0 and 1 do anything, and every tap
        // dismisses the dialog.
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.list_options_dialog);
        ListView lvOptions = dialog.findViewById(R.id.lvOptions);

        lvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Only fills the qty and rate fields from the row the adapter last
                        // recorded as clicked. The row itself changes when ivAddItem is tapped.
                        isItemEditMode = true;
                        llEditItem.setVisibility(View.VISIBLE);
                        etQty.setText(voucherItemsAdapter.clickedItemModel.getSQty());
                        etRate.setText(voucherItemsAdapter.clickedItemModel.getSRate());
                        break;

                    case 1:
                        // Removes the row at the adapter's clickedPosition. setTotals then
                        // recounts and notifies the adapter, so the list and the footer move
                        // together.
                        voucherObjectModelArrayList.remove(voucherItemsAdapter.clickedPosition);
                        setTotals();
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
                String qty = etQty.getText().toString(), rate = etRate.getText().toString();
                // Empty text is checked first, so isZeroOrNotANumber only sees non-empty input. On
                // failure the row and the edit panel are left as they were.
                if (qty.isEmpty() || rate.isEmpty() || isZeroOrNotANumber(qty) || isZeroOrNotANumber(rate)) {
                    showToast("Plz enter valid qty and rate!", Toast.LENGTH_LONG, Gravity.CENTER);
                    return;
                }
                //recompute the edited row from its discount and tax percentages
                voucherObjectModel = voucherItemsAdapter.clickedItemModel;
                double sQty = Double.parseDouble(qty), sRate = Double.parseDouble(rate);
                // Worked example: qty 10, rate 200, s_discount 5 and taxpercent 17 give sDamount =
                // 200*5/100 = 10, sNet = 2000 - 100 = 1900, and taxAmount = 1900*17/100 = 323.
                double sDamount = sRate * Double.parseDouble(voucherObjectModel.getSDiscount()) / 100;
                double sNet = sQty * sRate - sQty * sDamount;
                double taxAmount = sNet * Double.parseDouble(voucherObjectModel.getTaxpercent()) / 100;
                // Qty and rate are stored as typed. The derived fields are stored through
                // String.valueOf, so the example stores sAmount "2000.0", total discount "100.0",
                // sNet "1900.0", taxamount "323.0" and nettaxamount "2223.0".
                voucherObjectModel.setSQty(qty);
                voucherObjectModel.setSRate(rate);
                voucherObjectModel.setSAmount(String.valueOf(sQty * sRate));
                voucherObjectModel.setSDamount(String.valueOf(sDamount));
                voucherObjectModel.setItemTotalDiscount(String.valueOf(sQty * sDamount));
                voucherObjectModel.setSNet(String.valueOf(sNet));
                voucherObjectModel.setTaxamount(String.valueOf(taxAmount));
                voucherObjectModel.setNettaxamount(String.valueOf(sNet + taxAmount));
                // The totals are recounted from the list before resetItemsFields closes the edit
                // panel.
                setTotals();
                resetItemsFields();
                break;

            // The typed values are discarded and the clicked row is left unchanged.
            case R.id.ivCancelEdit:
                MainActivity.hideKeyboard(getActivity(), false, null);
                resetItemsFields();
                break;

            default:
                break;
        }
    }

    /**
     * Forwards the Uri to the host only while it is attached. After onDetach this does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener. Any other host fails at attach with a
        // RuntimeException.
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
        // Drops the reference to the host, so the fragment does not hold the activity after
        // detaching.
        mListener = null;
    }

    /**
     * Implemented by the host activity and reached only through onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
