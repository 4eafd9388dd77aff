/*
 * Runs a form that creates or edits a sales man and posts it to the server under request code 37.
 * The designation is picked from a fixed two-entry list shown in a dialog whose search box is
 * hidden. Save checks insert permission in create mode and a non-empty name, then sends the record
 * as JSON. officer_id is empty for a new record and set by populateFieldsForEdit for an update. On
 * "Successful" the form clears and the parent SetupParentFragment refreshes; any other status text
 * is shown as a toast.
 */
package fragments;

import Web.LoopJRequestHandler;
import Web.WebRequestHandlerInstance;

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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.DataSaving;

import com.zenledor.apps.alhafizanimalfeed.MainActivity;
import com.zenledor.apps.alhafizanimalfeed.R;
import com.loopj.android.http.RequestParams;

import model.SalesManModel;

import org.json.JSONException;
import org.json.JSONObject;

public class DefineSalesManFragment extends ParentFragment
{
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private static final String ACTION_BAR_TITLE = "actionBarTitle";
	private static final String EXTRAS = "extras";
	
	private String mParam1;
	private String mParam2;
	
	EditText etName;
	EditText etAddress;
	EditText etPhoneResidence;
	EditText etMobile;
	
	TextView tvDesignation;
	
	/**
	 * Empty in create mode, set by populateFieldsForEdit, and cleared by reset or a successful
	 * save. It decides the permission check and the progress message.
	 */
	String officer_id = "";
	/**
	 * The dialog writes the chosen text itself into tvDesignation, and that text is what gets
	 * sent.
	 */
	String[] designationNames = { "Purchase Officer", "Sales Officer" };
	
	/**
	 * Built once in init and reused each time the dialog opens.
	 */
	ArrayAdapter<String> designationAdapter;
	
	private OnFragmentInteractionListener mListener;
	
	public DefineSalesManFragment() {}
	
	public static DefineSalesManFragment newInstance(String param1, String param2, String actionBarTitle, Bundle extras)
	{
		DefineSalesManFragment fragment = new DefineSalesManFragment();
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
		setHasOptionsMenu(true);
		// Inflate the layout for this fragment
		returnView = inflater.inflate(R.layout.fragment_define_sales_man, container, false);
		
		init();
		return returnView;
	}
	
	private void init()
	{
		dataSaving = new DataSaving();
		
		etName = (EditText) returnView.findViewById(R.id.etName);
		etAddress = (EditText) returnView.findViewById(R.id.etAddress);
		etMobile = (EditText) returnView.findViewById(R.id.etMobile);
		etPhoneResidence = (EditText) returnView.findViewById(R.id.etPhoneResidence);
		
		tvDesignation = (TextView) returnView.findViewById(R.id.tvDesignation);
		
		designationAdapter = new ArrayAdapter<String>(getActivity(), R.layout.lv_spinner_item_selection_dialog, designationNames);
		
		tvDesignation.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Opens the designation dialog when the label is tapped.
				if (designationAdapter != null && designationNames != null)
					showSelectionDialog(designationAdapter, tvDesignation, -1, designationNames);
			}
		});
	}
	
	private void showSelectionDialog(final ArrayAdapter<String> adapter, final TextView tv, int searchHint, final String[] names)
	{
		final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.selection_dialog);
		
		final EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
		final ListView lvSearch = (ListView) dialog.findViewById(R.id.lvSearch);
		
		// Because the adapter is shared between openings, filtering with "" restores the full list
		// each time the dialog opens.
		lvSearch.setAdapter(adapter);
		adapter.getFilter().filter("");
		
		// With the search box hidden, the watcher below gets no typed input and the list stays
		// unfiltered.
		etSearch.setVisibility(View.GONE);
		
		etSearch.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				adapter.getFilter().filter(s);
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
				
				// Positions map straight to names because nothing filters the list. For example,
				// position 1 gives "Sales Officer".
				tv.setText(names[position]);
			}
		});
		
		dialog.show();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		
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
			// A stored "0" blocks only new records; an edit with officer_id set goes through.
			if (dataSaving.getPrefValue(context, "salesmaninsert").equalsIgnoreCase("0") && officer_id.isEmpty())
			{
				showToast("Sorry! You don't have permission for this feature.", Toast.LENGTH_LONG, Gravity.CENTER);
				return false;
			}
			
			String name = etName.getText().toString();
			
			// Only an empty name is refused; designation, address and both phones may be blank.
			if (name.isEmpty())
			{
				showToast("Plz enter name!", Toast.LENGTH_LONG, Gravity.CENTER);
				return false;
			}
			
			// Argument order is name, designation, address, residence phone, mobile, matching the
			// parameters of defineSalesManServerRequest.
			defineSalesManServerRequest(name, tvDesignation.getText().toString().trim(), etAddress.getText().toString().trim(), etPhoneResidence.getText().toString().trim(), etMobile.getText().toString().trim());
		}
		else if (id == R.id.actionReset)
		{
			etName.setText("");
			etAddress.setText("");
			etMobile.setText("");
			etPhoneResidence.setText("");
			
			tvDesignation.setText("");
			
			// Clearing the id returns the form to create mode.
			officer_id = "";
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void populateFieldsForEdit(SalesManModel salesManModel)
	{
		etName.setText(salesManModel.getName());
		etAddress.setText(salesManModel.getAddress());
		etMobile.setText(salesManModel.getMobile());
		etPhoneResidence.setText(salesManModel.getPhoneRes());
		tvDesignation.setText(salesManModel.getDesignation());
		// Setting the id makes the next save an update and lets it skip the insert-permission
		// check.
		officer_id = salesManModel.getOfficerId();
	}
	
	private void defineSalesManServerRequest(String name, String designation, String address, String phone_res, String mobile)
	{
		if (!isNetworkAvailable())
		{
			showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
			return;
		}
		
		if (!(IS_REQUEST_IN_PROCESS))
		{			
			RequestParams parameters = new RequestParams();
			
			JSONObject object = new JSONObject();
			
			try
			{
				// Either way the key is present: the existing id when editing, or an empty string
				// for a new record.
				if (!officer_id.isEmpty())
					object.put("officer_id", officer_id);
				else
					object.put("officer_id", "");
				
				object.put("name", name);
				object.put("address", address);
				object.put("designation", designation);
				// Fields not on this form are sent as empty strings or "0".
				object.put("covering_area1", "");
				object.put("covering_area2", "");
				object.put("phone_off", "");
				object.put("phone_res", phone_res);
				object.put("mobile", mobile);
				object.put("sales", "0");
				object.put("recovery", "0");
			}
			
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			
			parameters.put("salesman", object);
			
			String message = "";
			
			if (officer_id.isEmpty())
			{
				message = getString(R.string.defining_sales_man);
			}
			else
			{
				message = getString(R.string.updating_sales_man);
			}
			
			// Request code 37 routes the response to handleServerResponse below.
			WebRequestHandlerInstance.post("webapi/savesalemanAPI", parameters, new LoopJRequestHandler(context, 37, this, message));
		}
	}
	
	@Override
	public void handleServerResponse(int requestCode, JSONObject sentResponse)
	{
		if (requestCode == 37)
		{
			try
			{
				// Success is the status "Successful", compared without regard to case. A missing
				// status throws and is only logged.
				if (sentResponse.getString("status").equalsIgnoreCase("Successful"))
				{
					if (officer_id.isEmpty())
					{
						showToast("Sales Man created successfully!", Toast.LENGTH_LONG, Gravity.CENTER);
					}
					else
					{
						showToast("Sales Man updated successfully!", Toast.LENGTH_LONG, Gravity.CENTER);
					}
					
					// Clears the form and returns to create mode before asking the parent to
					// reload its records.
					etName.setText("");
					etAddress.setText("");
					etMobile.setText("");
					etPhoneResidence.setText("");
					
					tvDesignation.setText("");
					
					officer_id = "";
					
					((SetupParentFragment) getParentFragment()).refreshAllRecords();
				}
				else
				{
					showToast(sentResponse.getString("status"), Toast.LENGTH_LONG, Gravity.CENTER);
				}
			}
			
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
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
        // Dropping the listener stops onButtonPressed from calling a detached activity.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
