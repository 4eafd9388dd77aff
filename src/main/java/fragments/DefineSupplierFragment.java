/*
 * A form for creating or editing a supplier account. When the view is created, init fetches the
 * app settings (request code 39), and the array reply stores supplierslevel3, which every save
 * sends as level3. Save checks the name and posts account JSON to saveaccount (request code 36),
 * marked new or edit depending on pid. populateFieldsForEdit loads pid, spid and the fields, and
 * Reset clears them. A reply containing spid resets the form and makes the parent setup fragment
 * refresh its records.
 */
package fragments;

import Web.LoopJRequestHandler;
import Web.WebRequestHandlerInstance;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import app.DataSaving;

import com.zenledor.apps.alhafizanimalfeed.MainActivity;
import com.zenledor.apps.alhafizanimalfeed.R;
import com.loopj.android.http.RequestParams;

import model.PartyModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefineSupplierFragment extends ParentFragment {

    /**
     * The host activity must implement this, because onAttach throws otherwise.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ACTION_BAR_TITLE = "actionBarTitle";
    private static final String EXTRAS = "extras";

    private String mParam1;
    /**
     * The account level id read from settings. It stays empty if the settings fetch was skipped or
     * failed, and an empty level3 is then sent.
     */
    String supplierslevel3 = "";
    EditText etName, etAddress, etMobile, etWhatsApp;


    /**
     * A dialog passed only to the settings request. Because it is not cancelable, the user cannot
     * dismiss it while settings load.
     */
    ProgressDialog progressDialogForServerRequest;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    /**
     * Both ids are empty for a new supplier. pid alone decides voucher_type_hidden, while either
     * id being non-empty bypasses the insert-permission check.
     */
    String pid = "", spid = "";

    public DefineSupplierFragment() {
    }

    /**
     * Stores the arguments in a Bundle so they survive re-creation of the fragment; onCreate reads
     * them back.
     */
    public static DefineSupplierFragment newInstance
            (String param1, String param2, String actionBarTitle, Bundle extras) {
        DefineSupplierFragment fragment = new DefineSupplierFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ACTION_BAR_TITLE, actionBarTitle);
        args.putBundle(EXTRAS, extras);
        fragment.setArguments(args);
        return fragment;
    }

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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without this call the Save and Reset menu items are never added.
        setHasOptionsMenu(true);
        returnView = inflater.inflate(R.layout.fragment_define_supplier, container, false);
        init();
        return returnView;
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
        // Dropping the activity reference here is why onButtonPressed checks for null.
        mListener = null;
    }

    private void init() {
        dataSaving = new DataSaving();

        progressDialogForServerRequest = new ProgressDialog(context);
        progressDialogForServerRequest.setCancelable(false);

        etName = returnView.findViewById(R.id.etName);
        etAddress = returnView.findViewById(R.id.etAddress);
        etMobile = returnView.findViewById(R.id.etMobile);
        etWhatsApp = returnView.findViewById(R.id.etWhatsApp);

        // Settings are requested up front so that supplierslevel3 is filled before the user saves.
        fetchAppSettings();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        // Clearing removes items added by others, so only Save and Reset remain.
        menu.clear();
        inflater.inflate(R.menu.menu_save_reset, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MainActivity.hideKeyboard(getActivity(), false, null);

        switch (item.getItemId()) {
            case R.id.actionSave:
                // The preference key is used exactly as spelled. Save is allowed when that
                // preference is not "0", or when an existing supplier is being edited.
                if (!dataSaving.getPrefValue(context, "supplliersinsert").equalsIgnoreCase("0") || !pid.isEmpty() || !spid.isEmpty()) {

                    // The check runs on untrimmed text, so a name made only of spaces passes and
                    // is sent as is.
                    if (etName.getText().toString().isEmpty()) {
                        showToast("Plz enter name!", Toast.LENGTH_LONG, Gravity.CENTER);
                        return false;
                    }

                    // The optional fields are trimmed and may be sent empty.
                    String address = etAddress.getText().toString().trim();
                    String mobile = etMobile.getText().toString().trim();
                    String whatsApp = etWhatsApp.getText().toString().trim();

                    defineSupplierServerRequest(
                            etName.getText().toString(),
                            address,
                            mobile,
                            whatsApp
                    );

                } else {
                    showToast("Sorry! You don't have permission for this feature.", Toast.LENGTH_LONG, Gravity.CENTER);
                    return false;
                }
                break;
            case R.id.actionReset:
                // Clearing both ids makes the next save a new supplier again.
                pid = "";
                spid = "";

                etName.setText("");
                etAddress.setText("");
                etMobile.setText("");
                etWhatsApp.setText("");

                etName.requestFocus();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void fetchAppSettings() {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        // While another request is in flight, the settings fetch is dropped without retrying,
        // which leaves supplierslevel3 empty.
        if (IS_REQUEST_IN_PROCESS) {
            return;
        }
        RequestParams requestParams = new RequestParams();

        // This overload also takes true and the form's own progress dialog; request code 39 routes
        // the reply to case 39 of the array handler.
        LoopJRequestHandler loopJRequestHandler = new LoopJRequestHandler(
                context, 39,
                this, getString(R.string.fetching_required_information), true,
                progressDialogForServerRequest
        );
        WebRequestHandlerInstance.post(
                "webapi/fetchsettings",
                requestParams, loopJRequestHandler
        );
    }

    /**
     * Loads a supplier into the form. The next save sends pid and spid, and voucher_type_hidden
     * becomes "edit" when pid is non-empty.
     */
    @Override
    public void populateFieldsForEdit(PartyModel selectedModel) {
        pid = selectedModel.getPid();
        spid = selectedModel.getSpid();
        etName.setText(selectedModel.getName());
        etAddress.setText(selectedModel.getAddress());
        etMobile.setText(selectedModel.getMobile());
        etWhatsApp.setText(selectedModel.getWhatsapp());
        etName.requestFocus();
    }

    private void defineSupplierServerRequest(String name, String address, String mobile, String whatsapp) {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        if (IS_REQUEST_IN_PROCESS) {
            return;
        }
        RequestParams requestParams = new RequestParams();

        JSONObject accountObject = new JSONObject();
        try {
            accountObject.put("name", name);
            accountObject.put("address", address);
            accountObject.put("mobile", mobile);
            accountObject.put("whatsapp", whatsapp);
            // etype, active, dcno and limit are fixed for every save, while uid and company_id
            // come from stored preferences.
            accountObject.put("etype", "suppliers");
            accountObject.put("active", "1");
            accountObject.put("dcno", "0");
            accountObject.put("spid", spid);
            accountObject.put("pid", pid);
            accountObject.put("limit", "0");
            accountObject.put("level3", supplierslevel3);
            accountObject.put("uid", dataSaving.getPrefValue(context, "uid"));
            accountObject.put("company_id", dataSaving.getPrefValue(context, "company_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole account goes as one form field named accountDetail, holding a JSON string.
        requestParams.put("accountDetail", accountObject.toString());

        if (pid.isEmpty()) {
            requestParams.put("voucher_type_hidden", "new");
        } else {
            requestParams.put("voucher_type_hidden", "edit");
        }
        // ledgerDetail is always the literal string "false".
        requestParams.put("ledgerDetail", "false");

        // Request code 36 routes the reply to case 36 of the JSONArray handleServerResponse.
        LoopJRequestHandler loopJRequestHandler = new LoopJRequestHandler(
                context, 36,
                this, getString(R.string.defining_supplier)
        );
        WebRequestHandlerInstance.post(
                "webapi/saveaccount",
                requestParams, loopJRequestHandler
        );
    }

    @Override
    public void handleServerResponse(int requestCode, JSONArray jsonArrayResponse) {
        switch (requestCode) {
            case 39:
                try {
                    // Only the first element is read. An empty array or a missing key throws, and
                    // the exception is caught, so supplierslevel3 keeps its previous value.
                    JSONObject jsonObject = jsonArrayResponse.getJSONObject(0);
                    supplierslevel3 = jsonObject.getString("supplierslevel3");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 36:
                try {
                    // Success is recognized by spid being present in the first element. If the key
                    // is missing, getString throws, and both the toast and the reset are skipped.
                    JSONObject jsonObject = (JSONObject) jsonArrayResponse.get(0);
                    if (jsonObject.getString("spid") != null) {
                        // The message must be chosen before pid is cleared below.
                        if (pid.isEmpty()) {
                            showToast("Supplier created successfully!", Toast.LENGTH_LONG, Gravity.CENTER);
                        } else {
                            showToast("Supplier updated successfully!", Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                        // After success the form returns to new mode, and the enclosing fragment,
                        // cast to SetupParentFragment, refreshes its records. The cast throws if
                        // the fragment is nested elsewhere.
                        pid = "";
                        spid = "";
                        etName.setText("");
                        etAddress.setText("");
                        etMobile.setText("");
                        etWhatsApp.setText("");
                        etName.requestFocus();
                        ((SetupParentFragment) getParentFragment()).refreshAllRecords();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Forwards the URI to the host activity, and does nothing while the fragment is detached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }
}
