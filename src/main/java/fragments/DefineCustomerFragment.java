/*
 * Runs a form that creates or edits a customer account and posts it to the server. When the view
 * is built, a settings request (code 39) runs first. Its response stores customerlevel3 and then
 * starts the customer-type request (code 40), which fills the type list and name array behind the
 * vendor-type selection dialog. Save checks permission, name and type, then posts the account with
 * request code 35, in new or edit mode depending on pid. A successful save clears the form and
 * asks the parent SetupParentFragment to refresh. populateFieldsForEdit loads an existing party
 * and sets pid and spid, which switch save into edit mode.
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

import model.CustomerModel;
import model.PartyModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefineCustomerFragment extends ParentFragment
{
	/**
	 * Keys for the argument bundle built by newInstance and read back in onCreate.
	 */
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private static final String ACTION_BAR_TITLE = "actionBarTitle";
	private static final String EXTRAS = "extras";
	
	private String mParam1;
	private String mParam2;
	
	EditText etName;
	EditText etAddress;
	EditText etMobile;
	TextView tvVendorType;
	
	/**
	 * Id of the chosen customer type. An empty value means none is chosen, and save refuses to
	 * run.
	 */
	String selectedVendorTypeID = "";
	/**
	 * Filled from the settings response (code 39) and sent as level3 with every save.
	 */
	String customerlevel3 = "";
	/**
	 * pid and spid are empty while creating and are set by populateFieldsForEdit. A non-empty pid
	 * makes save send an edit, and either one being set skips the insert-permission check. Both
	 * are cleared by reset and after a successful save.
	 */
	String pid = "";
	String spid = "";
	
	/**
	 * Scratch reference that the filter loop and the code 40 handler reuse for the current model.
	 */
	CustomerModel customerTypeModel;
	/**
	 * Names in the same order as customerTypeModelArrayList, so index i in both refers to the same
	 * type.
	 */
	String[] customerTypeNames;
	ArrayList<CustomerModel> customerTypeModelArrayList;
	/**
	 * The models matching the current search text; the dialog's click handler reads a clicked
	 * position from this list.
	 */
	ArrayList<CustomerModel> filteredCustomerTypeModelArrayList;
	
	Gson gson;
	
	ProgressDialog progressDialogForServerRequest;
	
	private OnFragmentInteractionListener mListener;
		
	public DefineCustomerFragment() {}
	
	public static DefineCustomerFragment newInstance(String param1, String param2, String actionBarTitle, Bundle extras)
	{
		DefineCustomerFragment fragment = new DefineCustomerFragment();
		Bundle args = new Bundle();
		
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		args.putString(ACTION_BAR_TITLE, actionBarTitle);
		args.putBundle(EXTRAS, extras);
		
		fragment.setArguments(args);
		
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
				
		// Stored here because the dialogs, toasts and request handlers created later all take this
		// context.
		context = getActivity();
		
		if (getArguments() != null)
		{
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
			extras = getArguments().getBundle(EXTRAS);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Needed for onCreateOptionsMenu to be called, so the save and reset items appear.
		setHasOptionsMenu(true);
		// Inflate the layout for this fragment
		returnView = inflater.inflate(R.layout.fragment_define_customer, container, false);
		
		// Runs after inflation because init looks up every view inside returnView.
		init();
		return returnView ;
	}
	
	private void init()
	{
		dataSaving = new DataSaving();
		gson = new Gson();
		
		etName = (EditText) returnView.findViewById(R.id.etName);
		etAddress = (EditText) returnView.findViewById(R.id.etAddress);
		etMobile = (EditText) returnView.findViewById(R.id.etMobile);
		
		tvVendorType = (TextView) returnView.findViewById(R.id.tvVendorType);
		
		// Created before the fetch chain starts, so the code 40 handler always has a list to clear
		// and fill.
		customerTypeModelArrayList = new ArrayList<CustomerModel>();
		
		fetchAppSettings();
		
		tvVendorType.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Until the type request has answered, clicks on the label do nothing.
				if (customerTypeNames != null && customerTypeNames.length > 0)
					showSelectionDialog(tvVendorType, R.string.search_customers, customerTypeNames);
			}
		});
	}
	
	/**
	 * Builds a search dialog over a copy of names and keeps filteredCustomerTypeModelArrayList in
	 * step with the search text. A click then maps a list position to a model's name and id.
	 */
	private void showSelectionDialog(final TextView tv, int searchHint, final String[] names)
	{
		final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.selection_dialog);
		
		final EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
		final ListView lvSearch = (ListView) dialog.findViewById(R.id.lvSearch);
		
		etSearch.setHint(searchHint);
				
		final SelectionDialogListAdapter tempSelectionDialogListAdapter = new SelectionDialogListAdapter(context, new ArrayList<String>(Arrays.asList(names)));
		
		lvSearch.setAdapter(tempSelectionDialogListAdapter);
		
		// An empty filter string shows every name when the dialog opens.
		tempSelectionDialogListAdapter.getFilter().filter("");
		
		if (tv.getId() == R.id.tvVendorType)
		{
			// The Gson round trip builds new model objects, so the filtered list starts as a full
			// copy that is separate from customerTypeModelArrayList.
			String jsonList = gson.toJson(customerTypeModelArrayList);
			Type listType = new TypeToken<ArrayList<CustomerModel>>(){}.getType();
			filteredCustomerTypeModelArrayList = gson.fromJson(jsonList, listType);
		}
				
		etSearch.addTextChangedListener(new TextWatcher()
		{			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (tv.getId() == R.id.tvVendorType)
				{
					// Rebuilds the filtered list with a case-insensitive substring match. For
					// example, typing "SAL" keeps "Wholesale" because both sides are lowercased
					// before contains is checked.
					filteredCustomerTypeModelArrayList = new ArrayList<CustomerModel>();
					
					for (int i = 0; i < customerTypeModelArrayList.size(); i++)
					{
						customerTypeModel = customerTypeModelArrayList.get(i);
						
						if (customerTypeModel.getName().toLowerCase().contains(s.toString().toLowerCase()))
						{
							filteredCustomerTypeModelArrayList.add(customerTypeModel);
						}
					}
				}
				
				// Passes the same text to the adapter's filter, which updates the rows shown. The
				// click handler maps a position through filteredCustomerTypeModelArrayList, not
				// through the adapter.
				tempSelectionDialogListAdapter.getFilter().filter(s);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		
		lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId)
			{
				dialog.dismiss();
				
				if (tv.getId() == R.id.tvVendorType)
				{
					tv.setText(filteredCustomerTypeModelArrayList.get(position).getName());
					selectedVendorTypeID = filteredCustomerTypeModelArrayList.get(position).getId();
				}
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Linear search comparing ids without regard to case. It returns "" when no id matches,
	 * including when the type list has not arrived yet.
	 */
	private String getVendorNameByID(String selectedVendorTypeID)
	{
		for (int i = 0; i < customerTypeModelArrayList.size(); i++)
		{
			CustomerModel customerTypeModel = customerTypeModelArrayList.get(i);
			
			if (selectedVendorTypeID.equalsIgnoreCase(customerTypeModel.getId()))
				return customerTypeModel.getName();
		}
		
		return "";
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		
		// Clearing first leaves only the save and reset items from this menu resource.
		menu.clear();
		inflater.inflate(R.menu.menu_save_reset, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		MainActivity.hideKeyboard(getActivity(), false, null);
		
		int id = item.getItemId();
		
		if (id == R.id.actionSave)
		{
			// A stored "0" blocks saving only in create mode, when both pid and spid are empty;
			// edits go through.
			if (dataSaving.getPrefValue(context, "customersinsert").equalsIgnoreCase("0") && pid.isEmpty() && spid.isEmpty())
			{
				showToast("Sorry! You don't have permission for this feature.", Toast.LENGTH_LONG, Gravity.CENTER);
				// Returning false here ends handling without calling super or sending anything.
				return false;
			}
			
			String name = etName.getText().toString().trim();
			
			if (name.isEmpty())
			{
				showToast("Plz enter name!", Toast.LENGTH_LONG, Gravity.CENTER);
				return false;
			}
			
			if (selectedVendorTypeID.isEmpty())
			{
				showToast("Plz select vendor type!", Toast.LENGTH_LONG, Gravity.CENTER);
				return false;
			}
			
			// Only name and type are required; address and mobile are sent trimmed and may be
			// empty.
			defineCustomerServerRequest(name, etAddress.getText().toString().trim(), etMobile.getText().toString().trim(), selectedVendorTypeID);
		}
		else if (id == R.id.actionReset)
		{
			// Returns the form to create mode as well as clearing the fields.
			pid = "";
			spid = "";
			etName.setText("");
			etAddress.setText("");
			etMobile.setText("");
			tvVendorType.setText("");
			selectedVendorTypeID = "";
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	private void fetchCustomerTypes()
	{
		if (!isNetworkAvailable())
		{
			showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
			return;
		}
		
		// Skips the post while another request is marked in progress. The response arrives in
		// handleServerResponse under code 40.
		if (!(IS_REQUEST_IN_PROCESS))
			WebRequestHandlerInstance.post("webapi/fetchcustomertypes", new RequestParams(), new LoopJRequestHandler(context, 40, this, getString(R.string.fetching_required_information), true, progressDialogForServerRequest));
	}
	
	private void defineCustomerServerRequest(String name, String address, String mobile, String custom_type)
	{
		if (!isNetworkAvailable())
		{
			showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
			return;
		}
		
		if (!(IS_REQUEST_IN_PROCESS))
		{
			RequestParams parameters = new RequestParams();
			
			// The account goes out as one JSON string. Fixed values mark it as an active customer,
			// and uid and company_id come from saved preferences.
			JSONObject object = new JSONObject();
			
			try
			{
				object.put("name", name);
				object.put("address", address);
				object.put("mobile", mobile);
				object.put("custom_type", custom_type);
				object.put("etype", "customers");
				object.put("active", "1");
				object.put("dcno", "0");
				object.put("spid", spid);
				object.put("pid", pid);
				object.put("limit", "0");
				object.put("level3", customerlevel3);
				object.put("uid", dataSaving.getPrefValue(context, "uid"));
				object.put("company_id", dataSaving.getPrefValue(context, "company_id"));
			}
			
			catch (JSONException e1)
			{
				// Errors are only logged; the request is still sent with whatever keys were put.
				e1.printStackTrace();
			}
			
			parameters.put("accountDetail", object.toString());
			parameters.put("ledgerDetail", "false");
			
			// pid chooses between the "new" and "edit" voucher type and picks the progress
			// message.
			if (pid.isEmpty())
			{
				parameters.put("voucher_type_hidden", "new");				
				WebRequestHandlerInstance.post("webapi/saveaccount", parameters, new LoopJRequestHandler(context, 35, this, getString(R.string.creating_customer)));
			}
			else
			{
				parameters.put("voucher_type_hidden", "edit");
				WebRequestHandlerInstance.post("webapi/saveaccount", parameters, new LoopJRequestHandler(context, 35, this, getString(R.string.updating_customer)));
			}
		}
	}
	
	@Override
	public void populateFieldsForEdit(PartyModel partyModel)
	{
		// Switches to edit mode. The type label shows a name only if the type list has already
		// loaded; otherwise it is blank, though the id is still kept for saving.
		pid = partyModel.getPid();
		spid = partyModel.getSpid();
		
		etName.setText(partyModel.getName());
		etAddress.setText(partyModel.getAddress());
		etMobile.setText(partyModel.getMobile());
		
		selectedVendorTypeID = partyModel.getCustom_type();
		tvVendorType.setText(getVendorNameByID(selectedVendorTypeID));
		
		etName.requestFocus();
	}
	
	private void fetchAppSettings()
	{
		if (!isNetworkAvailable())
		{
			showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
			return;
		}
		
		if (!(IS_REQUEST_IN_PROCESS))
			WebRequestHandlerInstance.post("webapi/fetchsettings", new RequestParams(), new LoopJRequestHandler(context, 39, this, getString(R.string.fetching_required_information), false, progressDialogForServerRequest));
	}
	
	/**
	 * Dispatches on the request code given to each LoopJRequestHandler. A JSONException outside
	 * the inner try blocks shows a toast, while errors inside them are only logged.
	 */
	@Override
	public void handleServerResponse(int requestCode, JSONArray sentResponse)
	{
		try
		{
			if (requestCode == 35)
			{
				// For code 35, getString throws when the first element has no "spid", so that case
				// ends in the outer catch with the error toast.
				JSONObject object = (JSONObject) sentResponse.get(0);
				
				String success = object.getString("spid");
				
				if (success != null)
				{
					if (pid.isEmpty())
						showToast("Customer created successfully!", Toast.LENGTH_LONG, Gravity.CENTER);
					else
						showToast("Customer updated successfully!", Toast.LENGTH_LONG, Gravity.CENTER);
					
					// Resets to create mode before refreshing the parent, so the next save is a
					// new customer.
					pid = "";
					spid = "";
					
					etName.setText("");
					etAddress.setText("");
					etMobile.setText("");
					
					tvVendorType.setText("");
					etName.requestFocus();
					
					selectedVendorTypeID = "";
					
					((SetupParentFragment) getParentFragment()).refreshAllRecords();
				}
			}
			
			else if (requestCode == 39)
			{
				try
				{
					JSONObject jsonObject = sentResponse.getJSONObject(0);
					
					// Code 39 must finish before the types are fetched, which is why the type
					// request is started only from here.
					customerlevel3 = jsonObject.getString("customerlevel3");
					
					fetchCustomerTypes();
				}
				
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			
			else if (requestCode == 40)
			{
				// Clearing the list and reallocating the array means a repeated fetch replaces the
				// old entries instead of adding to them.
				customerTypeNames = new String[sentResponse.length()];
				customerTypeModelArrayList.clear();
				
				try
				{
					for (int i = 0; i < sentResponse.length(); i++)
					{
						customerTypeModel = new CustomerModel();
						
						JSONObject jsonObject = sentResponse.getJSONObject(i);
						
						customerTypeModel.setId(jsonObject.getString("id"));
						customerTypeModel.setName(jsonObject.getString("name"));
						
						customerTypeModelArrayList.add(customerTypeModel);
						
						customerTypeNames[i] = customerTypeModel.getName();
					}
				}
				
				catch (Exception e)
				{
					// An exception stops the loop; entries read before it stay in both the list
					// and the array.
					e.printStackTrace();
				}
			}
		}
		
		catch (JSONException e)
		{
			e.printStackTrace();
			showToast(getString(R.string.something_wrong), Toast.LENGTH_LONG, Gravity.CENTER);
		}
	}
			
	/**
	 * Forwards the uri only while a listener is attached.
	 */
	public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        // The host activity must implement OnFragmentInteractionListener, or attaching throws.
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
        // Dropping the listener stops onButtonPressed from calling a detached activity.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
