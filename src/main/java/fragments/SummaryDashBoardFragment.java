/*
 * Shows one day's voucher totals and a monthly sales and purchases line chart inside a fragment.
 * onCreateView inflates the layout, binds the eight text views and the chart, then calls
 * fetchSummaryDBServerRequest, which posts the stored user name and today's date with request code
 * 52. handleServerResponse takes the reply for that code and fills each amount and count pair from
 * its own JSON array. It then hands the monthly array to populateGraphData, which builds two
 * filled curves and sizes the chart. The views must be bound before the request goes out, because
 * the response writes straight into them, and the host activity must implement
 * OnFragmentInteractionListener or attaching fails.
 */
package fragments;

import Web.LoopJRequestHandler;
import Web.WebRequestHandlerInstance;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.AppConfig;

import com.zenledor.apps.alhafizanimalfeed.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SummaryDashBoardFragment extends ParentFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    /**
     * Each pair of views shows one voucher kind: the amount comes from the "namount" field and the
     * count from the "voucher" field of the matching response array.
     */
    TextView tvPurchaseAmount,tvPurchaseCounter,tvSaleReturnAmount,tvSaleReturnCounter,tvSalesAmount,tvSalesCounter,
    tvPurchaseReturnAmount,tvPurchaseReturnCounter;

    /**
     * populateGraphData fills this chart with the purchase and sales curves, and it is resized in
     * code rather than only by the layout.
     */
    LineChart lcBanks;

    public SummaryDashBoardFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the argument bundle so onCreate can read them back, including when
     * the system recreates the fragment from its arguments.
     */
    public static SummaryDashBoardFragment newInstance(String param1, String param2) {
        SummaryDashBoardFragment fragment = new SummaryDashBoardFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    // Sets the inherited context, which the network check, the stored user name lookup and the
    // request handler all use.
    context = getActivity();
        // Arguments are absent when the fragment is built with the empty constructor instead of
        // newInstance, and then both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
       returnView =  inflater.inflate(R.layout.fragment_summary_dash_board, container, false);
        lcBanks = returnView.findViewById(R.id.lcBanks);

        tvPurchaseAmount = returnView.findViewById(R.id.tvPurchaseAmount);
        tvPurchaseCounter= returnView.findViewById(R.id.tvPurchaseCounter);
        tvSalesAmount= returnView.findViewById(R.id.tvSalesAmount);
        tvSalesCounter= returnView.findViewById(R.id.tvSalesCounter);

        tvPurchaseReturnAmount = returnView.findViewById(R.id.tvPurchaseReturnAmount);
        tvPurchaseReturnCounter= returnView.findViewById(R.id.tvPurchaseReturnCounter);
        tvSaleReturnAmount= returnView.findViewById(R.id.tvSaleReturnAmount);
        tvSaleReturnCounter= returnView.findViewById(R.id.tvSaleReturnCounter);
       // Runs only after all views are found, since the response handler writes into them.
       fetchSummaryDBServerRequest();
        return returnView;
    }


    private void fetchSummaryDBServerRequest(){
        String URL = "webapi/fetchDailyVoucherCount";

        // Without a network the user sees a toast and no request is made, so the dashboard keeps
        // its layout defaults.
        if(!isNetworkAvailable()){
            showToast("No Internet Available!",Toast.LENGTH_LONG,Gravity.CENTER);
            return;
        }

        // While a request is flagged as in process this call does nothing, and no second fetch is
        // queued or retried later.
        if(!IS_REQUEST_IN_PROCESS){
        RequestParams  params = new RequestParams();
            Calendar current_date = Calendar.getInstance();
                params.put("user",dataSaving.getPrefValue(context,"uname"));
                // Calendar months are zero-based, hence the +1, and no part is zero-padded, so the
                // fifth of March is sent as year-3-5.
                params.put("startDate", current_date.get(Calendar.YEAR)+"-"+ (current_date.get(Calendar.MONTH)+1) +"-"+current_date.get(Calendar.DATE));

            // Code 52 here must match the check in handleServerResponse, or the reply is ignored.
            WebRequestHandlerInstance.post(URL,params, new LoopJRequestHandler(context, 52, this, getString(R.string.wait)));
        }
    }
    @Override
    public void handleServerResponse(int requestCode, JSONObject responseObj){
        // Each section has its own try block, so a missing key or empty array in one section is
        // logged and the remaining sections still fill in.
        if(requestCode == 52){
            try {

                // Only the first object of each array is read, and any further entries are
                // ignored.
                JSONObject purObj = responseObj.getJSONArray("purchase").getJSONObject(0);
                tvPurchaseAmount.setText(purObj.getString("namount"));
                tvPurchaseCounter.setText(purObj.getString("voucher"));
            }catch (Exception ex ){
                ex.printStackTrace();
            }try{
                JSONObject salObj = responseObj.getJSONArray("sale").getJSONObject(0);
                tvSalesAmount.setText(salObj.getString("namount"));
                tvSalesCounter.setText(salObj.getString("voucher"));
            }catch (Exception ex){
                ex.printStackTrace();
            }try{
                JSONObject sreObj = responseObj.getJSONArray("salereturn").getJSONObject(0);
                tvSaleReturnAmount.setText(sreObj.getString("namount"));
                tvSaleReturnCounter.setText(sreObj.getString("voucher"));
            }catch (Exception ex){
                ex.printStackTrace();
            }try{
                JSONObject preObj = responseObj.getJSONArray("purchasereturn").getJSONObject(0);
                tvPurchaseReturnAmount.setText(preObj.getString("namount"));
                tvPurchaseReturnCounter.setText(preObj.getString("voucher"));
            }catch (Exception ex){
                ex.printStackTrace();
            }try{
                // The monthly series is an array of objects with Month, spurchase and ssale keys,
                // which populateGraphData reads.
                JSONArray graphJson = responseObj.getJSONArray("salepurchsae");
                populateGraphData(graphJson);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }


    private void populateGraphData(JSONArray jsonArray){

        List<Entry> salesEntryList, purchaseEntryList;
        salesEntryList = new ArrayList<>();
        purchaseEntryList = new ArrayList<>();
        final ArrayList<String> xLabel = new ArrayList<>();

        // Leading empty point so the first month starts at x = 1
        purchaseEntryList.add(new Entry(0, 0));
        salesEntryList.add(new Entry(0,0));
        xLabel.add("");

        // Month i lands at x = i + 1 and its label at index i + 1, so labels line up with x
        // values; with three months xLabel holds four entries for x from 0 to 3.
        for(int i = 0; i<jsonArray.length();i++){
            try {
                JSONObject monthObj = jsonArray.getJSONObject(i);
                xLabel.add(monthObj.getString("Month"));
                // Values arrive as strings and are parsed to float; a non-numeric value throws
                // NumberFormatException, which this catch does not take, so it reaches the catch
                // in handleServerResponse and the chart data is not set.
                purchaseEntryList.add(new Entry((float) (i + 1), Float.parseFloat(monthObj.getString("spurchase"))));
                salesEntryList.add(new Entry((float) (i + 1), Float.parseFloat(monthObj.getString("ssale"))));
            } catch (JSONException e) {
                // A JSONException on one month is logged and the loop moves on to the next month.
                e.printStackTrace();
            }
        }
        // Purchases
        LineDataSet purchaseLDSet;
        purchaseLDSet = new LineDataSet(purchaseEntryList, "Purchases");
        // Both series share the same cubic smoothing and line styling and differ only in colour
        // and fill alpha.
        purchaseLDSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        purchaseLDSet.setCubicIntensity(0.2f);
        purchaseLDSet.setDrawFilled(true);
        purchaseLDSet.setDrawCircles(false);
        purchaseLDSet.setLineWidth(1.8f);
        purchaseLDSet.setCircleRadius(4f);
        purchaseLDSet.setCircleColor(getResources().getColor(R.color.colorTransparent));
        purchaseLDSet.setHighLightColor(Color.rgb(244, 117, 117));
        purchaseLDSet.setColor(getResources().getColor(R.color.colorDBPurchasesLayer));
        purchaseLDSet.setFillColor(getResources().getColor(R.color.colorDBPurchasesLayer));
        purchaseLDSet.setFillAlpha(255);

        LineDataSet salesLDSet;
        salesLDSet = new LineDataSet(salesEntryList, "Sales");
        salesLDSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        salesLDSet.setCubicIntensity(0.2f);
        salesLDSet.setDrawFilled(true);
        salesLDSet.setDrawCircles(false);
        salesLDSet.setLineWidth(1.8f);
        salesLDSet.setCircleRadius(4f);
        salesLDSet.setCircleColor(getResources().getColor(R.color.colorTransparent));
        salesLDSet.setHighLightColor(Color.rgb(244, 117, 117));
        salesLDSet.setColor(getResources().getColor(R.color.colorDBSalesLayer));
        salesLDSet.setFillColor(getResources().getColor(R.color.colorDBSalesLayer));
        // Purchases are filled fully opaque at alpha 255, while sales use 100 of 255.
        salesLDSet.setFillAlpha(100);

        // Purchases are added before sales, so the semi-transparent sales fill is drawn over the
        // opaque purchase fill, which stays visible beneath it.
        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(purchaseLDSet); // add the datasets
        dataSets.add(salesLDSet); // add the datasets


        LineData chartData = new LineData(dataSets);
        lcBanks.setPinchZoom(true);
        XAxis xAxis = lcBanks.getXAxis();
        // With three months xLabel has four entries, so this asks for two labels and sets the axis
        // to run from 0 to 3, which covers the leading empty point and every month.
        xAxis.setLabelCount(xLabel.size() - 2);
        xAxis.setAxisMaximum((float)(xLabel.size()-1));
        xAxis.setAxisMinimum(0f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The axis value is truncated to an index into xLabel; x = 0 maps to the empty
                // first label, and values past the last label get an empty string.
                int valInt = (int)value;
              if(valInt<xLabel.size()){
                  return xLabel.get(valInt);
              }else
                  return "";
            }
        });
        lcBanks.setData(chartData);

        // The chart is resized to AppConfig.DEVICE_WIDTH and half of AppConfig.DEVICE_HEIGHT, then
        // invalidated so it redraws with the new data and size.
        ViewGroup.LayoutParams layoutParams = lcBanks.getLayoutParams();
        layoutParams.width = AppConfig.DEVICE_WIDTH;
        layoutParams.height = AppConfig.DEVICE_HEIGHT/2;
        lcBanks.setLayoutParams(layoutParams);
        lcBanks.invalidate();
    }



    /**
     * Forwards the uri to the host only while attached; after onDetach the listener is null and
     * the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener fails at once with a
        // RuntimeException that names the context.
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
        // Clearing the reference keeps the fragment from holding on to the detached host.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
