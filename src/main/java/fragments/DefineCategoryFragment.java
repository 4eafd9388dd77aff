/*
 * Lets the user create a product category or edit an existing one, and posts it to the
 * category-saving endpoint. catid holds the mode: it is empty for a new category and set by
 * populateFieldsForEdit for an edit. On Save, the permission and name checks run, then
 * defineCategoryServerRequest posts the category JSON with request code 0. handleServerResponse
 * matches that code, shows a create or update toast, clears the form and catid, and asks the
 * parent setup fragment to refresh.
 */
package fragments;

import Web.LoopJRequestHandler;
import Web.WebRequestHandlerInstance;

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

import model.CategoryModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link DefineCategoryFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link DefineCategoryFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DefineCategoryFragment extends ParentFragment {

    private static final String EXTRAS = "extras";
    private final static String ACTION_BAR_TITLE = "actionBarTitle";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Id of the category under edit; empty means create. It decides the vouchertype, whether catid
     * is sent, the progress text and the success toast.
     */
    String catid = "";
    EditText etName;
    EditText etDescription;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    public DefineCategoryFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DefineCategoryFragment.
     */
    public static DefineCategoryFragment newInstance(String param1, String param2, String actionBarTitle, Bundle extras) {
        // Stores all four values in the arguments bundle so they survive re-creation; onCreate
        // reads them back.
        DefineCategoryFragment fragment = new DefineCategoryFragment();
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
        // context comes from the host activity and is later used for preferences and requests.
        context = getActivity();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            this.extras = getArguments().getBundle(EXTRAS);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Enables the options menu so Save and Reset are shown.
        setHasOptionsMenu(true);
        returnView = inflater.inflate(R.layout.fragment_define_category, container, false);
        init();
        return returnView;
    }

    private void init() {
        // dataSaving is created here, so the permission check on Save depends on the view having
        // been built.
        dataSaving = new DataSaving();
        etName = (EditText) returnView.findViewById(R.id.etName);
        etDescription = (EditText) returnView.findViewById(R.id.etDescription);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Clearing first leaves only the Save and Reset items in the menu.
        menu.clear();
        inflater.inflate(R.menu.menu_save_reset, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MainActivity.hideKeyboard(getActivity(), false, null);

        int id = item.getItemId();

        if (id == R.id.actionSave) {
            // The preference key is spelled "catagoryinsert" and must match as written. A stored
            // "0" blocks only new categories: with catid empty the toast shows, while an edit with
            // catid set goes ahead.
            if (dataSaving.getPrefValue(context, "catagoryinsert").equalsIgnoreCase("0") && catid.isEmpty()) {
                showToast("Sorry! You don't have permission for this feature.", Toast.LENGTH_LONG, Gravity.CENTER);
                return false;
            } else {
                // Only the trimmed name is required; the description is sent untrimmed and may be
                // empty.
                String name = etName.getText().toString().trim();
                if (name.isEmpty()) {
                    showToast("Plz enter name!", Toast.LENGTH_LONG, Gravity.CENTER);
                    return false;
                } else {
                    String description = etDescription.getText().toString();

                    defineCategoryServerRequest(name, description);
                }
            }

        } else if (id == R.id.actionReset) {
            // Reset drops catid along with the text, so the next Save creates a new category.
            catid = "";
            etName.setText("");
            etDescription.setText("");

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the category JSON as the category form field. With no network, or while the inherited
     * in-process flag is set, nothing is sent and the form keeps its values.
     */
    private void defineCategoryServerRequest(String name, String description) {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
        } else {
            if (!IS_REQUEST_IN_PROCESS) {
                RequestParams params = new RequestParams();

                JSONObject jobj = new JSONObject();
                try {
                    // catid is put in the JSON only for an edit, and vouchertype tells the server
                    // the mode. Example: catid "5" sends {"catid":"5",...} with vouchertype
                    // "edit". Unlike the brand save, no company_id is added.
                    if (!catid.isEmpty()) {
                        jobj.put("catid", catid);
                        params.put("vouchertype", "edit");
                    } else {
                        params.put("vouchertype", "new");
                    }
                    jobj.put("name", name);
                    jobj.put("description", description);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.put("category", jobj.toString());
                String progressMessage = catid.isEmpty() ? getString(R.string.creating_category) : getString(R.string.updating_category);
                // Request code 0 is the case handleServerResponse matches for this save.
                WebRequestHandlerInstance.post("webapi/saveCategoryAPI", params, new LoopJRequestHandler(context, 0, this, progressMessage));
            }
        }

    }

    @Override
    public void populateFieldsForEdit(CategoryModel cm) {
        catid = cm.getCatid();
        etName.setText(cm.getName());
        etDescription.setText(cm.getDescription());
        etName.requestFocus();
    }

    @Override
    public void handleServerResponse(int requestCode, JSONObject response) {

        try {
            switch (requestCode) {
                case 0:

                    // A reply without catid throws JSONException, which is only printed; no toast
                    // appears and the form keeps its values.
                    String id = response.getString("catid");

                    if (id != null) {

                        // catid is tested before it is cleared below, so the toast tells a create
                        // from an update.
                        if (catid.isEmpty()) {
                            showToast("Category created successfully!", Toast.LENGTH_LONG, Gravity.CENTER);
                        } else {
                            showToast("Category updated successfully!", Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                        // After success the form goes back to create mode, and the parent setup
                        // fragment reloads its records.
                        etName.setText("");
                        etDescription.setText("");
                        catid = "";
                        ((SetupParentFragment) getParentFragment()).refreshAllRecords();
                    }
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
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
        // The host must implement the listener interface; any other context makes attaching throw.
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
     * Callback the host activity must provide, as onAttach enforces.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
