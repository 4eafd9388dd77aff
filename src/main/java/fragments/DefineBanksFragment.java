/*
 * Lets the user create a bank account record or edit an existing one, and posts it to the server's
 * account-saving endpoint. When the view is built, init wires up the four input fields and
 * requests app settings at once. The settings reply stores bankslevel3, which is sent as level3
 * with every later save. Save checks an insert-permission preference and a non-empty name, then
 * defineBankServerRequest sends the record as new or edit depending on pid. populateFieldsForEdit
 * loads pid, spid and the fields from a PartyModel to switch into edit mode; a successful save or
 * Reset clears them back to create mode.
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

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link DefineBanksFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link DefineBanksFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DefineBanksFragment extends ParentFragment {

    private final static String EXTRAS = "extras";
    private final static String ACTION_BAR_TITLE = "actionBarTitle";
    private final static String ARG_PARAM1 = "param1";
    private final static String ARG_PARAM2 = "param2";
    /**
     * Filled from the settings reply (request 39) and sent as level3 on every save; it stays empty
     * until that reply has been read.
     */
    String bankslevel3 = "";
    /**
     * Id of the record being edited; empty means create mode. It picks new or edit in the request
     * and the success toast. With spid, it also lets a save skip the insert-permission check.
     */
    String pid = "";
    /**
     * Second id of the record under edit, sent as spid and always cleared together with pid.
     */
    String spid = "";
    EditText etName, etBranchAddress, etMobile, etCreditCard;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    /**
     * Made non-cancelable in init and handed only to the settings request.
     */
    ProgressDialog progressDialogForServerRequest;

    public DefineBanksFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DefineBanksFragment.
     */

    public static DefineBanksFragment newInstance(String param1, String param2, String actionBarTitle, Bundle extras) {
        // Packs all four values into the arguments bundle so they survive fragment re-creation;
        // onCreate reads them back under the same keys.
        DefineBanksFragment fragment = new DefineBanksFragment();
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
        // context comes from the host activity here, so init and every later request rely on
        // onCreate having run first.
        context = getActivity();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            // extras goes into the inherited field; the action bar title stays only in the
            // arguments bundle.
            this.extras = getArguments().getBundle(EXTRAS);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Enables this fragment's options menu so the Save and Reset items built below appear.
        setHasOptionsMenu(true);
        returnView = inflater.inflate(R.layout.fragment_define_banks, container, false);
        // dataSaving must exist before any Save, because the permission check and the uid and
        // company_id values are read from it.
        dataSaving = new DataSaving();
        init();
        return returnView;
    }

    private void init() {
        // The dialog needs context, which is why init depends on onCreate having set it.
        progressDialogForServerRequest = new ProgressDialog(context);
        progressDialogForServerRequest.setCancelable(false);
        etName = (EditText) returnView.findViewById(R.id.etName);
        etBranchAddress = (EditText) returnView.findViewById(R.id.etBranchAddress);
        etMobile = (EditText) returnView.findViewById(R.id.etMobile);
        etCreditCard = (EditText) returnView.findViewById(R.id.etCreditCard);
        // Settings are fetched on each view creation so that bankslevel3 can be filled before the
        // user saves.
        fetchAppSettings();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Clearing first removes any items already in the menu, so only Save and Reset are shown.
        menu.clear();
        inflater.inflate(R.menu.menu_save_reset, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Hides the keyboard before any item is handled.
        MainActivity.hideKeyboard(getActivity(), false, null);

        int id = item.getItemId();

        if (id == R.id.actionSave) {
            // Blocks only new records. A stored "0" denies insertion, but once pid or spid is set
            // (edit mode) the save goes ahead. Example: banksinsert "0" with pid "" and spid ""
            // shows the toast; with pid "12" the check is skipped.
            if (dataSaving.getPrefValue(context, "banksinsert").equalsIgnoreCase("0") && pid.isEmpty() && spid.isEmpty()) {
                showToast("Sorry! You don't have permission for this feature.", Toast.LENGTH_LONG, Gravity.CENTER);
                return false;
            } else {
                // Only the name is required; the other three fields are trimmed and may be empty.
                String name = etName.getText().toString().trim();
                if (name.isEmpty()) {
                    showToast("Plz enter name!", Toast.LENGTH_LONG, Gravity.CENTER);
                    return false;
                } else {
                    String branch = etBranchAddress.getText().toString().trim();
                    String mobile = etMobile.getText().toString().trim();
                    String creditcard = etCreditCard.getText().toString().trim();

                    // The fields are not cleared here; handleServerResponse clears them only after
                    // a successful reply.
                    defineBankServerRequest(name, branch, mobile, creditcard);
                }
            }

        } else if (id == R.id.actionReset) {
            // Reset returns to create mode by dropping both ids as well as the text.
            pid = "";
            spid = "";
            etName.setText("");
            etBranchAddress.setText("");
            etMobile.setText("");
            etCreditCard.setText("");

        }


        return super.onOptionsItemSelected(item);
    }

    private void fetchAppSettings() {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
        } else {
            // While the inherited in-process flag is set, the fetch is skipped without any
            // message.
            if (!IS_REQUEST_IN_PROCESS) {
                RequestParams params = new RequestParams();
                // Request code 39 is the case handleServerResponse uses to read bankslevel3. Only
                // this request gets the shared dialog and the extra flag.
                WebRequestHandlerInstance.post("webapi/fetchsettings", params, new LoopJRequestHandler(context, 39, this, getString(R.string.fetching_required_information), true, progressDialogForServerRequest));
            }
        }
    }

    /**
     * Builds the account JSON, sends it as the accountDetail form field and posts it. With no
     * network, or with a request already running, nothing is sent and the form keeps its values.
     */
    private void defineBankServerRequest(String name, String branch, String mobile, String credit) {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
        } else {
            if (!IS_REQUEST_IN_PROCESS) {
                RequestParams params = new RequestParams();

                JSONObject accountObject = new JSONObject();
                try {
                    accountObject.put("name", name);
                    accountObject.put("address", branch);
                    accountObject.put("mobile", mobile);
                    // The credit card field travels under the custom_type key, and
                    // populateFieldsForEdit reads it back through getCustom_type.
                    accountObject.put("custom_type", credit);
                    // The fixed values that follow mark the record as an active bank with dcno and
                    // limit of zero.
                    accountObject.put("etype", "banks");
                    accountObject.put("active", "1");
                    accountObject.put("dcno", "0");
                    accountObject.put("spid", spid);
                    accountObject.put("pid", pid);
                    accountObject.put("limit", "0");
                    accountObject.put("level3", bankslevel3);
                    // uid and company_id are read from stored preferences at the moment of
                    // sending.
                    accountObject.put("uid", dataSaving.getPrefValue(context, "uid"));
                    accountObject.put("company_id", dataSaving.getPrefValue(context, "company_id"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.put("accountDetail", accountObject.toString());
                params.put("ledgerDetail", "false");
                // An empty pid means create and any pid means edit. Both branches post to the same
                // endpoint with request code 34 and differ only in voucher_type_hidden and the
                // progress text.
                if (pid.isEmpty()) {
                    params.put("voucher_type_hidden", "new");
                    WebRequestHandlerInstance.post("webapi/saveaccount", params, new LoopJRequestHandler(context, 34, this, getString(R.string.creating_banks)));

                } else {
                    params.put("voucher_type_hidden", "edit");
                    WebRequestHandlerInstance.post("webapi/saveaccount", params, new LoopJRequestHandler(context, 34, this, getString(R.string.updating_bank)));

                }
            }
        }

    }

    @Override
    public void handleServerResponse(int requestCode, JSONArray response) {
        switch (requestCode) {
            // Settings reply: the first array element must carry bankslevel3. On a JSON error the
            // previous value is kept and only the stack trace is printed.
            case 39:
                try {
                    JSONObject jObj = response.getJSONObject(0);
                    bankslevel3 = jObj.getString("bankslevel3");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case 34:
                try {
                    // Save reply: the spid of the first element is read. A missing key throws
                    // JSONException, which shows the generic error toast and leaves the form
                    // filled.
                    JSONObject jObj = (JSONObject) response.get(0);
                    String savedSpid = jObj.getString("spid");

                    if (savedSpid != null) {

                        // pid is tested before it is cleared below, so the toast reflects whether
                        // this was a create or an edit.
                        if (pid.isEmpty()) {
                            showToast("Bank created successfully!", Toast.LENGTH_LONG, Gravity.CENTER);
                        } else {
                            showToast("Bank updated successfully!", Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                        // After success the fragment goes back to create mode with empty fields,
                        // and the parent setup fragment reloads its records.
                        pid = "";
                        spid = "";
                        etName.setText("");
                        etBranchAddress.setText("");
                        etMobile.setText("");
                        etCreditCard.setText("");
                        etName.requestFocus();
                        ((SetupParentFragment) getParentFragment()).refreshAllRecords();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(getString(R.string.something_wrong), Toast.LENGTH_LONG, Gravity.CENTER);
                }

                break;
        }
    }

    /**
     * Forwards the uri only while a listener is attached, since onDetach sets it to null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener interface; attaching to any other context throws at
        // once.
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
     * Enters edit mode. pid and spid are stored so the next Save sends voucher_type_hidden "edit"
     * and skips the insert check, and the four fields are filled from the model.
     */
    @Override
    public void populateFieldsForEdit(PartyModel bm) {
        pid = bm.getPid();
        spid = bm.getSpid();
        etName.setText(bm.getName());
        etBranchAddress.setText(bm.getAddress());
        etMobile.setText(bm.getMobile());
        etCreditCard.setText(bm.getCustom_type());
        etName.requestFocus();
    }

    /**
     * Callback the host activity must provide, as onAttach enforces.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
