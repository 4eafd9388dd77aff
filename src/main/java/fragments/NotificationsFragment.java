/*
 * Shows a paged list of notification entries in a RecyclerView, pulling each page from the server
 * and appending it to one shared list. onCreateView builds the list, adapter and swipe-to-refresh,
 * then asks for a page at once. fetchNotifications posts the current page number with the stored
 * company id and user name, and the reply comes back in handleServerResponse under request code
 * 53. That handler appends the entries, advances page only when the reply is non-empty and sets
 * lastNotificationFound when an empty page arrives. A swipe resets page, the flag and the list
 * before fetching page 1 again.
 */
package fragments;

import Web.LoopJRequestHandler;
import Web.WebRequestHandlerInstance;

import adapters.NotificationsAdapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.DataSaving;

import com.zenledor.apps.alhafizanimalfeed.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import model.NotificationModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationsFragment extends ParentFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Next page to request; starts at 1, returns to 1 on refresh and goes up by one after each
     * non-empty reply.
     */
    public int page = 1;

    private OnFragmentInteractionListener mListener;
    /**
     * Set once the server returns an empty page, so anything reading this public flag can tell
     * there are no more entries; cleared again on refresh.
     */
    public boolean lastNotificationFound;

    RecyclerView rvNotifications;
    NotificationsAdapter notificationsAdapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Backing list handed to the adapter; after creation it is only cleared and appended to, so
     * the adapter built on it keeps seeing the same instance.
     */
    ArrayList<NotificationModel> notificationModelArrayList;
    NotificationModel notificationModel;

    SwipeRefreshLayout srlNotifications;

    public NotificationsFragment() {
        // Required empty public constructor
    }

    /**
     * Puts both strings in the argument bundle, which the framework keeps across re-creation;
     * onCreate reads them back into mParam1 and mParam2.
     */
    public static NotificationsFragment newInstance(String param1, String param2) {
        NotificationsFragment fragment = new NotificationsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context lives in ParentFragment and is used by the network check, preferences and
        // toasts, so it is set here before any of them run.
        context = getActivity();

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        returnView = inflater.inflate(R.layout.fragment_notifications, container, false);
        dataSaving = new DataSaving();
        srlNotifications = returnView.findViewById(R.id.srlNotifications);
        rvNotifications = returnView.findViewById(R.id.rvNotifications);
        linearLayoutManager = new LinearLayoutManager(context);
        notificationModelArrayList = new ArrayList<>();
        rvNotifications.setLayoutManager(linearLayoutManager);
        rvNotifications.setNestedScrollingEnabled(false);
        // The adapter receives this fragment together with the same list instance that later
        // replies append to.
        notificationsAdapter = new NotificationsAdapter(context,notificationModelArrayList,this);
        rvNotifications.setAdapter(notificationsAdapter);

        srlNotifications.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is hidden straight away rather than when the reply arrives.
                srlNotifications.setRefreshing(false);
                // The list is emptied and the adapter's count zeroed before page and
                // lastNotificationFound are reset, so old rows vanish while page 1 is fetched
                // again.
                notificationModelArrayList.clear();
                notificationsAdapter.setTotalItemsCount(0);
                notificationsAdapter.notifyDataSetChanged();
                page = 1;
                lastNotificationFound = false;
                fetchNotifications();
            }
        });
        fetchNotifications();

        return returnView;
    }

    public void fetchNotifications() {
        // Offline, the user sees a toast and nothing is sent, so page and the list stay unchanged.
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        // IS_REQUEST_IN_PROCESS comes from ParentFragment; while it is true this call is dropped
        // rather than queued.
        if(!IS_REQUEST_IN_PROCESS) {
            RequestParams requestParams = new RequestParams();
            requestParams.put("company_id", dataSaving.getPrefValue(context, "company_id"));
            requestParams.put("page", page);
            requestParams.put("uname", dataSaving.getPrefValue(context, "uname"));

            // Request code 53 travels with the handler so the reply reaches
            // handleServerResponse(int, JSONArray) tagged for this call.
            WebRequestHandlerInstance.post("webapi/getFeed", requestParams,
                    new LoopJRequestHandler(context, 53, this, getString(R.string.fetching_required_information)));
        }
    }

    @Override
    public void handleServerResponse(int requestCode, JSONArray jsonArray) {
        if (requestCode == 53) {
            try {
                // Example: page 3 is requested and 10 items return, so page becomes 4 and ten rows
                // are appended; an empty reply leaves page at 3 and sets lastNotificationFound.
                if(jsonArray.length() == 0)
                    lastNotificationFound = true;
                else
                    page += 1;
                for (int i = 0; i < jsonArray.length(); i++) {
                    notificationModel = new NotificationModel();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    notificationModel.setNarration(jsonObject.getString("narration"));
                    notificationModel.setVrdate(jsonObject.getString("vrdate"));
                    notificationModelArrayList.add(notificationModel);
                }
                // The adapter's item count is kept equal to the list size, so both are updated
                // together after every batch.
                notificationsAdapter.setTotalItemsCount(notificationModelArrayList.size());
                notificationsAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards the Uri to the host activity; after onDetach mListener is null and nothing happens.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener; attaching to any other
        // context throws at once.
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
