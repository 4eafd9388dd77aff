/*
 * A form for creating or editing a sub category that belongs to a category picked from a list
 * fetched from the server. When the view is created, init asks for all categories (request code
 * 19). The array response handler fills categoryModelArrayList and the parallel categoriesNames,
 * which feed a searchable picker that sets selectedCatID. Save validates the fields and posts them
 * (request code 18), and the object response handler clears the form on success.
 * populateFieldsForEdit sets subcatid, which turns the next save into an edit until Reset or a
 * successful save clears it.
 */
package fragments;

import Web.LoopJRequestHandler;
import Web.WebRequestHandlerInstance;

import adapters.SelectionDialogListAdapter;

import android.app.Dialog;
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

import model.CategoryModel;
import model.SubCategoryModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefineSubCategoryFragment extends ParentFragment {

    /**
     * The host activity must implement this, because onAttach throws otherwise; onButtonPressed
     * forwards URIs through it.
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
     * Category names in the same order as categoryModelArrayList. It stays null until the category
     * response arrives, and while it is null or empty, tapping the category field does nothing.
     */
    String[] categoriesNames;

    EditText etName, etDescription;
    TextView tvCategory;
    /**
     * The first list holds every category from the last fetch. The second holds the rows the
     * picker currently shows, so a tapped row position can be mapped back to its category.
     */
    ArrayList<CategoryModel> categoryModelArrayList, filteredCategoryModelArrayList;
    /**
     * Scratch reference shared by the parsing loop and the filter loop; it holds whichever model
     * was touched last.
     */
    CategoryModel categoryModel;
    /**
     * Sent as catid on save. It is set by the picker or by populateFieldsForEdit, and cleared by
     * Reset or a successful save.
     */
    String selectedCatID = "";
    Gson gson;
    /**
     * Empty means a new sub category. A non-empty id sends vouchertype "edit" and also lets Save
     * pass the insert-permission check.
     */
    String subcatid = "";
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public DefineSubCategoryFragment() {

    }

    /**
     * Stores the arguments in a Bundle so they survive re-creation of the fragment; onCreate reads
     * them back.
     */
    public static DefineSubCategoryFragment
    newInstance(String param1, String param2,
                String actionBarTitle, Bundle extras) {
        DefineSubCategoryFragment fragment = new DefineSubCategoryFragment();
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
        // Sets the shared context and extras fields that later requests and toasts use.
        context = getActivity();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            extras = getArguments().getBundle(EXTRAS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without this, onCreateOptionsMenu is never called and the Save and Reset items do not
        // appear.
        setHasOptionsMenu(true);
        returnView = inflater.inflate(R.layout.fragment_define_sub_category, container, false);
        // init must run after returnView is inflated, because it looks up every view on it.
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

        gson = new Gson();

        etName = returnView.findViewById(R.id.etName);
        tvCategory = returnView.findViewById(R.id.tvCategory);
        etDescription = returnView.findViewById(R.id.etDescription);

        // The list must exist before the category reply arrives, because the reply handler clears
        // it and refills it.
        categoryModelArrayList = new ArrayList<>();

        // If the device is offline, a toast is shown; if another request is in flight, the call is
        // dropped silently. In either case the picker stays inert.
        fetchCategories();

        tvCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only once at least one category name has been loaded.
                if (categoriesNames != null && categoriesNames.length > 0) {
                    showSelectionDialog(tvCategory, R.string.search_category, categoriesNames);
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        // Clearing removes items added by the activity or other fragments, so only this form's
        // Save and Reset remain.
        menu.clear();
        inflater.inflate(R.menu.menu_save_reset, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MainActivity.hideKeyboard(getActivity(), false, null);

        switch (item.getItemId()) {
            case R.id.actionSave:
                // Save goes ahead when the stored "subcatagoryinsert" preference is anything
                // except "0", or when an existing sub category is being edited. A user without
                // insert rights can therefore still update.
                if (!dataSaving.getPrefValue(context, "subcatagoryinsert").equalsIgnoreCase("0") || !subcatid.isEmpty()) {
                    // Returning false on a validation failure skips the call to super and sends
                    // nothing.
                    if (etName.getText().toString().isEmpty()) {
                        showToast("Plz enter name!", Toast.LENGTH_LONG, Gravity.CENTER);
                        return false;
                    }
                    // This checks the displayed category text, not selectedCatID; both are set
                    // together by the picker and by populateFieldsForEdit.
                    if (tvCategory.getText().toString().isEmpty()) {
                        showToast("Plz choose category!", Toast.LENGTH_LONG, Gravity.CENTER);
                        return false;
                    }
                    String name, description;
                    name = etName.getText().toString();
                    // The description is optional and may be sent empty.
                    description = etDescription.getText().toString();

                    defineSubCategory(name, selectedCatID, description);
                } else {
                    showToast("Sorry! You don't have permission for this feature.", Toast.LENGTH_LONG, Gravity.CENTER);
                    return false;
                }
                break;
            case R.id.actionReset:
                etName.setText("");
                etDescription.setText("");

                selectedCatID = "";
                tvCategory.setText("");
                // Clearing subcatid puts the form back into new mode for the next save.
                subcatid = "";
                etName.requestFocus();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void defineSubCategory(String name, String catid, String description) {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        // Only one request runs at a time; a save tapped while another request runs is ignored
        // without a message.
        if (IS_REQUEST_IN_PROCESS) {
            return;
        }

        RequestParams requestParams = new RequestParams();
        JSONObject subCategoryObj = new JSONObject();
        try {
            // In edit mode, subcatid goes inside the JSON and vouchertype is "edit". In new mode,
            // the subcatid key is left out entirely.
            if (!subcatid.isEmpty()) {

                subCategoryObj.put("subcatid", subcatid);
                requestParams.put("vouchertype", "edit");

            } else {
                requestParams.put("vouchertype", "new");
            }
            subCategoryObj.put("name", name);
            subCategoryObj.put("catid", catid);
            subCategoryObj.put("description", description);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole object travels as one form field named category, holding a JSON string.
        requestParams.put("category", subCategoryObj.toString());

        String progressMessage = "";
        if (subcatid.isEmpty()) {
            progressMessage = getString(R.string.creating_sub_category);
        } else {
            progressMessage = getString(R.string.updating_sub_cat);
        }

        // Request code 18 routes the reply to case 18 of the JSONObject handleServerResponse, and
        // the progress message names the action being performed.
        LoopJRequestHandler loopJRequestHandler = new LoopJRequestHandler(
                context, 18,
                this, progressMessage
        );
        WebRequestHandlerInstance.post(
                "webapi/saveSubCategoryAPI",
                requestParams, loopJRequestHandler
        );
    }

    private void fetchCategories() {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        if (IS_REQUEST_IN_PROCESS) {
            return;
        }

        RequestParams requestParams = new RequestParams();

        // Request code 19 routes the reply to case 19 of the JSONArray handleServerResponse.
        LoopJRequestHandler loopJRequestHandler = new LoopJRequestHandler(
                context, 19,
                this, getString(R.string.fetching_required_information)
        );
        WebRequestHandlerInstance.post(
                "webapi/fetchAllCategories",
                requestParams, loopJRequestHandler
        );
    }

    /**
     * Shows a searchable list of array in a dialog and writes the tapped entry into textView. For
     * the category field, it also records the chosen category's id in selectedCatID.
     */
    private void showSelectionDialog(final TextView textView, int searchHint,
                                     final String[] array) {
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.selection_dialog);
        EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        ListView lvSearch = (ListView) dialog.findViewById(R.id.lvSearch);
        etSearch.setHint(searchHint);

        final SelectionDialogListAdapter listAdapter = new SelectionDialogListAdapter(
                context,
                new ArrayList<String>(Arrays.asList(array))
        );

        lvSearch.setAdapter(listAdapter);
        // An empty filter makes the adapter start with every row showing.
        listAdapter.getFilter().filter("");

        // Round-tripping through Gson builds a new list of new CategoryModel objects, so the
        // filtered list starts out matching the full list position for position.
        if (textView.getId() == R.id.tvCategory) {
            // Start the filtered list as a copy of all categories
            String jsonCategories = gson.toJson(categoryModelArrayList);
            Type type = new TypeToken<ArrayList<CategoryModel>>() {
            }.getType();
            filteredCategoryModelArrayList = gson.fromJson(jsonCategories, type);
        }

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebuilds the filtered list with a case-insensitive substring match on the name;
                // for example, typing "fe" keeps "Feed" and "Coffee". onItemClick relies on this
                // list being in the same order as the adapter's visible rows.
                if (textView.getId() == R.id.tvCategory) {
                    filteredCategoryModelArrayList = new ArrayList<>();
                    for (int i = 0; i < categoryModelArrayList.size(); i++) {
                        categoryModel = categoryModelArrayList.get(i);
                        if (categoryModel.getName().toLowerCase().contains(s.toString().toLowerCase())) {
                            filteredCategoryModelArrayList.add(categoryModel);
                        }
                    }
                }
                listAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // For the category field, the next lines replace this text with the name from the
                // filtered list.
                textView.setText(array[position]);
                if (textView.getId() == R.id.tvCategory) {
                    // Position indexes the filtered list. After typing "fe", tapping the first row
                    // picks the first category whose name contains "fe".
                    textView.setText(filteredCategoryModelArrayList.get(position).getName());
                    selectedCatID = filteredCategoryModelArrayList.get(position).getCatid();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void handleServerResponse(int requestCode, JSONArray jsonArrayResponse) {
        switch (requestCode) {
            case 19:
                // The array is sized to the reply and the list is cleared, so a refetch replaces
                // the previous categories instead of appending to them.
                categoriesNames = new String[jsonArrayResponse.length()];
                categoryModelArrayList.clear();

                try {
                    JSONObject jsonObject;
                    for (int i = 0; i < jsonArrayResponse.length(); i++) {
                        categoryModel = new CategoryModel();
                        jsonObject = jsonArrayResponse.getJSONObject(i);

                        // Every field is required; a missing key makes getString throw.
                        categoryModel.setCatid(jsonObject.getString("catid"));
                        categoryModel.setName(jsonObject.getString("name"));
                        categoryModel.setDescription(jsonObject.getString("description"));
                        categoryModel.setCreated_at(jsonObject.getString("created_at"));

                        categoryModelArrayList.add(categoryModel);
                        categoriesNames[i] = categoryModel.getName();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void handleServerResponse(int requestCode, JSONObject jsonObjectResponse) {
        switch (requestCode) {
            case 18:
                try {
                    String status = jsonObjectResponse.getString("status");
                    // A status of "Save" (in any letter case) means success; any other status is
                    // shown to the user as the toast text.
                    if (status.equalsIgnoreCase("Save")) {
                        // The message must be chosen before subcatid is cleared below.
                        if (subcatid.isEmpty()) {
                            showToast("Sub category created successfully!", Toast.LENGTH_LONG, Gravity.CENTER);
                        } else {
                            showToast("Sub category updated successfully!", Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                        // On success, the form resets to new mode and the enclosing fragment, cast
                        // to SetupParentFragment, reloads its records. The cast throws if the
                        // fragment is nested anywhere else.
                        etName.setText("");
                        etDescription.setText("");
                        tvCategory.setText("");
                        selectedCatID = "";
                        subcatid = "";
                        etName.requestFocus();
                        ((SetupParentFragment) getParentFragment()).refreshAllRecords();
                    } else {
                        showToast(jsonObjectResponse.getString("status"), Toast.LENGTH_LONG, Gravity.CENTER);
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
     * Loads a sub category into the form for editing. The views must already be initialized, and
     * the next save sends vouchertype "edit" with this subcatid.
     */
    @Override
    public void populateFieldsForEdit(SubCategoryModel selectedModel) {
        subcatid = selectedModel.getSubcatid();
        selectedCatID = selectedModel.getCatid();
        etName.setText(selectedModel.getName());
        tvCategory.setText(selectedModel.getCategoryName());
        etDescription.setText(selectedModel.getDescription());
        etName.requestFocus();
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
