/*
 * Form for creating or editing an account: a name plus a level-3 group picked from a searchable
 * dialog, saved through a web API. Building the view starts a chain of two requests. The level-3
 * list (code 29) comes first, and its handler then asks for app settings (code 39), which give the
 * default level-3 for the current eType. Every reply comes back through handleServerResponse,
 * keyed by request code. Save posts the account as JSON (code 28). pid and spid tell an edit from
 * a new account: populateFieldsForEdit sets them, and a successful save or a reset clears them.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.DataSaving;

import com.zenledor.apps.alhafizanimalfeed.MainActivity;
import com.zenledor.apps.alhafizanimalfeed.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

import model.Level3Model;
import model.PartyModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefineAccountFragment extends ParentFragment {

    EditText etName;

    TextView tvLevel3;

    String createdAccountToastText;
    String creatingAccountDialogText;
    /**
     * selectedLevel3ID is the l3 id that is sent; empty pid and spid mean a new account.
     */
    String selectedLevel3ID = "", pid = "", spid = "";
    String[] level3Names;
    ArrayList<Level3Model> level3ModelArrayList;
    ArrayList<Level3Model> filteredLevel3ModelArrayList;
    /**
     * defaultLevel3Model stays a blank model until the settings reply replaces it, so a reset
     * before that point shows whatever the blank model holds.
     */
    Level3Model level3Model, defaultLevel3Model = new Level3Model();
    ProgressDialog progressDialogForServerRequest;

    private static final String ACCOUNT_CREATED_MESSAGE = "accountCreatedMessage";
    private static final String EXTRAS = "extras";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    String eType = "generalaccounts";

    private String mParam1;
    private String mParam2;

    Gson gson;
    private OnFragmentInteractionListener mListener;

    public DefineAccountFragment() {
    }

    public static DefineAccountFragment newInstance(String param1, String param2, String accountCreatedMessage, Bundle extras) {
        DefineAccountFragment fragment = new DefineAccountFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ACCOUNT_CREATED_MESSAGE, accountCreatedMessage);
        args.putBundle(EXTRAS, extras);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        if (getArguments() != null) {
            // param1 carries the account eType and param2 the text for the saving dialog.
            eType = getArguments().getString(ARG_PARAM1);
            creatingAccountDialogText = getArguments().getString(ARG_PARAM2);
            createdAccountToastText = getArguments().getString(ACCOUNT_CREATED_MESSAGE);
            extras = getArguments().getBundle(EXTRAS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setHasOptionsMenu(true);
        returnView = inflater.inflate(R.layout.fragment_define_account, container, false);
        init();
        return returnView;
    }

    private void init() {
        // dataSaving is created here, so the save handler depends on the view having been created
        // first.
        dataSaving = new DataSaving();
        gson = new Gson();
        progressDialogForServerRequest = new ProgressDialog(context);
        progressDialogForServerRequest.setCancelable(false);

        etName = returnView.findViewById(R.id.etName);
        tvLevel3 = returnView.findViewById(R.id.tvLevel3);

        level3ModelArrayList = new ArrayList<>();

        fetchLevel3();

        tvLevel3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the picker does nothing until the level-3 reply has filled level3Names.
                if (level3Names != null && level3Names.length > 0)
                    showSelectionDialog(tvLevel3, R.string.search_level_3, level3Names);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops menu items added by the host or other fragments, so only save and
        // reset remain.
        menu.clear();
        inflater.inflate(R.menu.menu_save_reset, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MainActivity.hideKeyboard(getActivity(), false, null);
        int id = item.getItemId();
        JSONObject accountDetails;
        if (id == R.id.actionSave) {
            // A stored value of "0" under the key eType + "insert", for example "expensesinsert",
            // blocks new accounts only. The check lets the save go on when pid or spid is set,
            // meaning an edit.
            if (dataSaving.getPrefValue(context, eType + "insert").equalsIgnoreCase("0")) {
                if (!pid.isEmpty() || !spid.isEmpty()) {
                } else {
                    showToast("Sorry! You don't have permission for this feature.", Toast.LENGTH_LONG, Gravity.CENTER);
                    return false;
                }
            }

            String accName = etName.getText().toString().trim();

            if (accName.isEmpty()) {
                showToast("Plz enter name!", Toast.LENGTH_LONG, Gravity.CENTER);
                return false;
            }
            // Validation checks the visible level-3 text, not selectedLevel3ID.
            if (tvLevel3.getText().toString().isEmpty()) {
                showToast("Plz choose level3!", Toast.LENGTH_LONG, Gravity.CENTER);
                return false;
            }
            accountDetails = new JSONObject();
            try {
                accountDetails.put("spid", spid);
                accountDetails.put("pid", pid);
                accountDetails.put("active", "1");
                accountDetails.put("name", accName);
                accountDetails.put("level3", selectedLevel3ID);
                accountDetails.put("etype", eType);
                accountDetails.put("uid", dataSaving.getPrefValue(context, "uid"));
                accountDetails.put("company_id", dataSaving.getPrefValue(context, "company_id"));
                accountDetails.put("dcno", "0");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            defineAccount(accountDetails.toString());
        } else if (id == R.id.actionReset) {
            pid = "";
            spid = "";
            etName.setText("");
            tvLevel3.setText(defaultLevel3Model.getLevel3_name());
            selectedLevel3ID = defaultLevel3Model.getL3();
            etName.requestFocus();
        }
        // Both branches end here, so super's result is returned after a save as well.
        return super.onOptionsItemSelected(item);
    }

    private void defineAccount(String accountDetail) {

        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }

        // While another request is flagged as running, the save is dropped without any message.
        if (!IS_REQUEST_IN_PROCESS) {

            RequestParams requestParams = new RequestParams();
            requestParams.put("accountDetail", accountDetail);

            // Only pid decides whether the server is told this is a new account or an edit.
            if (pid.isEmpty()) {
                requestParams.put("voucher_type_hidden", "new");
            } else {
                requestParams.put("voucher_type_hidden", "edit");
            }

            requestParams.put("ledgerDetail", "false");

            // Request code 28 sends the reply to the first case of handleServerResponse, with this
            // fragment as the receiver.
            WebRequestHandlerInstance.post("webapi/saveaccount", requestParams, new LoopJRequestHandler(context, 28, this, creatingAccountDialogText));
        }
    }

    private void fetchLevel3() {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        if (!IS_REQUEST_IN_PROCESS) {
            RequestParams requestParams = new RequestParams();
            requestParams.put("company_id", dataSaving.getPrefValue(context, "company_id"));
            // Code 29 starts the loading chain; its handler calls fetchAppSettings once the list
            // is parsed, because the default lookup searches that list.
            WebRequestHandlerInstance.post("webapi/fetchAllLevel3", requestParams, new LoopJRequestHandler(context, 29, this, getString(R.string.fetching_required_information), false, progressDialogForServerRequest));
        }
    }

    private void fetchAppSettings() {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        if (!IS_REQUEST_IN_PROCESS) {
            RequestParams requestParams = new RequestParams();
            // Code 39 brings the settings that give each account type its default level-3.
            WebRequestHandlerInstance.post("webapi/fetchsettings", requestParams, new LoopJRequestHandler(context, 39, this, getString(R.string.fetching_required_information), true, progressDialogForServerRequest));
        }
    }

    /**
     * Keeps two parallel lists. The adapter filters the display strings, while
     * filteredLevel3ModelArrayList is filtered by a case-insensitive substring match on the same
     * text. Item clicks index into the model list, so both lists must keep the same order and
     * length.
     */
    private void showSelectionDialog(final TextView textView, int hintText, String[] strings) {
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.selection_dialog);
        final EditText etSearch = dialog.findViewById(R.id.etSearch);
        ListView lvSearch = dialog.findViewById(R.id.lvSearch);

        etSearch.setHint(hintText);
        final SelectionDialogListAdapter selectionDialogListAdapter = new SelectionDialogListAdapter(context, new ArrayList<>(Arrays.asList(strings)));
        lvSearch.setAdapter(selectionDialogListAdapter);

        // An empty filter starts the dialog with every entry shown.
        selectionDialogListAdapter.getFilter().filter("");

        if (textView.getId() == R.id.tvLevel3) {
            // The Gson round trip builds a separate copy of the models, so the filtered list
            // starts out full without sharing the master list.
            String objectString = gson.toJson(level3ModelArrayList);
            Type type = new TypeToken<ArrayList<Level3Model>>() {
            }.getType();
            filteredLevel3ModelArrayList = gson.fromJson(objectString, type);
        }

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textView.getId() == R.id.tvLevel3) {
                    // The list is rebuilt on every keystroke. For example, typing "ban" keeps
                    // "Bank" and "Urban" in their original order.
                    filteredLevel3ModelArrayList = new ArrayList<>();
                    for (int a = 0; a < level3ModelArrayList.size(); a++) {
                        level3Model = level3ModelArrayList.get(a);
                        if (level3Model.getLevel3_name().toLowerCase().contains(s.toString().toLowerCase()))
                            filteredLevel3ModelArrayList.add(level3Model);
                    }
                }
                selectionDialogListAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                if (textView.getId() == R.id.tvLevel3) {
                    // position refers to the filtered list, which is why the models are read from
                    // filteredLevel3ModelArrayList.
                    selectedLevel3ID = filteredLevel3ModelArrayList.get(position).getL3();
                    textView.setText(filteredLevel3ModelArrayList.get(position).getLevel3_name());
                }
            }
        });

        dialog.show();
    }

    @Override
    public void handleServerResponse(int requestCode, JSONArray jsonArray) {
        switch (requestCode) {
            case 28:
                try {

                    // Only the first element of the save reply is read.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                    // org.json getString throws when "spid" is missing, which lands in the catch
                    // and shows the error toast.
                    if (jsonObject.getString("spid") != null) { // records created successfully on server

                        // pid still holds the edited id at this point, so it picks the created or
                        // updated message.
                        if (pid.isEmpty()) {
                            showToast(createdAccountToastText + " Account created successfully!", Toast.LENGTH_LONG, Gravity.CENTER);
                        } else {
                            showToast(createdAccountToastText + " Account updated successfully!", Toast.LENGTH_LONG, Gravity.CENTER);
                        }

                        // After the form is cleared, the parent fragment is cast to
                        // SetupParentFragment to refresh its records; any other parent type throws
                        // ClassCastException.
                        pid = "";
                        spid = "";
                        etName.setText("");
                        tvLevel3.setText(defaultLevel3Model.getLevel3_name());
                        selectedLevel3ID = defaultLevel3Model.getL3();

                        etName.requestFocus();

                        ((SetupParentFragment) getParentFragment()).refreshAllRecords();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(getString(R.string.something_wrong), Toast.LENGTH_LONG, Gravity.CENTER);
                }
                break;

            case 29:

                // Indexes in level3Names line up with the model list only while that list starts
                // out empty.
                level3Names = new String[jsonArray.length()];
                try {
                    for (int a = 0; a < jsonArray.length(); a++) {
                        level3Model = new Level3Model();
                        JSONObject jsonObject = jsonArray.getJSONObject(a);
                        level3Model.setLevel3_name(jsonObject.getString("level3_name"));
                        level3Model.setL3(jsonObject.getString("l3"));
                        level3ModelArrayList.add(level3Model);
                        level3Names[a] = level3Model.getLevel3_name();
                    }
                    // Settings are fetched only after the whole list has parsed; a parse error
                    // skips them.
                    fetchAppSettings();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 39:

                try {

                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                    String level3ID = "";

                    // Maps each account type to its own settings key; any other eType reads no
                    // key.
                    switch (eType) {
                        case "generalaccounts":
                            level3ID = jsonObject.getString("generalaccountslevel3");
                            break;

                        case "expenses":
                            level3ID = jsonObject.getString("expenseslevel3");
                            break;

                        case "incomes":
                            level3ID = jsonObject.getString("incomelevel3");
                            break;
                    }

                    // The default becomes the form's current choice and the value that reset and a
                    // successful save return to.
                    defaultLevel3Model = getLevel3ModelByID(level3ID);
                    tvLevel3.setText(defaultLevel3Model.getLevel3_name());
                    selectedLevel3ID = defaultLevel3Model.getL3();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * This fragment's requests all arrive through the array overload, so this one does nothing.
     */
    @Override
    public void handleServerResponse(int request, JSONObject jsonObject) {
    }

    /**
     * Linear, case-insensitive match on l3; for example, "12" finds the entry whose l3 is "12".
     * With no match it returns a new blank model rather than null, so callers can read getters
     * without checking.
     */
    private Level3Model getLevel3ModelByID(String level3ID) {
        Level3Model mLevel3Model = new Level3Model();
        for (int a = 0; a < level3ModelArrayList.size(); a++) {
            if (level3ID.equalsIgnoreCase(level3ModelArrayList.get(a).getL3())) {
                mLevel3Model = level3ModelArrayList.get(a);
                break;
            }
        }
        return mLevel3Model;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Fills the form from an existing party; setting pid and spid makes the next save an edit. It
     * needs the views from init to already exist.
     */
    @Override
    public void populateFieldsForEdit(PartyModel singleParty) {
        pid = singleParty.getPid();
        spid = singleParty.getSpid();
        etName.setText(singleParty.getName());
        tvLevel3.setText(singleParty.getLevel3Name());
        selectedLevel3ID = singleParty.getLevel3();
        etName.requestFocus();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the listener fails at attach time with a RuntimeException.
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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
