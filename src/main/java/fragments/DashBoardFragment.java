/*
 * Dashboard of four tiles, Purchase, Sale, Inventory and Accounts, where tapping a tile opens the
 * host activity's navigation drawer with one menu group expanded. showDrawerMenu reads the drawer,
 * the expandable list and the menu data straight from MainActivity fields, so the fragment only
 * works when MainActivity hosts it. The tiles map to groups 1 to 4, so that menu list needs at
 * least five groups. onAttach also requires the host to implement OnFragmentInteractionListener.
 */
package fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.zenledor.apps.alhafizanimalfeed.MainActivity;
import com.zenledor.apps.alhafizanimalfeed.R;

import java.util.ArrayList;

import model.MenuChildModel;
import model.MenuParentModel;

public class DashBoardFragment extends ParentFragment implements View.OnClickListener {

    RelativeLayout rlPurchase, rlSale, rlInventory, rlAccounts;
    ImageView ivPurchase, ivSale, ivInventory, ivAccounts;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public DashBoardFragment() {
    }

    public static DashBoardFragment newInstance(String param1, String param2) {
        DashBoardFragment fragment = new DashBoardFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is set here and used later by the Glide calls in init and the MainActivity casts
        // in showDrawerMenu; onCreate runs before onCreateView, so it is ready by then.
        context = getActivity();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // returnView is the inherited field that init searches, so it must be assigned before init
        // runs.
        returnView = inflater.inflate(R.layout.fragment_dash_board, container, false);
        init();
        return returnView;
    }

    private void init() {
        rlPurchase = returnView.findViewById(R.id.rlPurchase);
        rlSale = returnView.findViewById(R.id.rlSale);
        rlInventory = returnView.findViewById(R.id.rlInventory);
        rlAccounts = returnView.findViewById(R.id.rlAccounts);

        ivPurchase = returnView.findViewById(R.id.ivPurchase);
        ivSale = returnView.findViewById(R.id.ivSale);
        ivInventory = returnView.findViewById(R.id.ivInventory);
        ivAccounts = returnView.findViewById(R.id.ivAccounts);

        // Glide loads each menu drawable into its tile icon.
        Glide.with(context).load(R.drawable.ic_purchase_menu).into(ivPurchase);
        Glide.with(context).load(R.drawable.ic_sale_menu).into(ivSale);
        Glide.with(context).load(R.drawable.ic_inventory_menu).into(ivInventory);
        Glide.with(context).load(R.drawable.ic_accounts_menu).into(ivAccounts);

        rlPurchase.setOnClickListener(this);
        rlSale.setOnClickListener(this);
        rlInventory.setOnClickListener(this);
        rlAccounts.setOnClickListener(this);
    }

    /**
     * groupPosition indexes menuParentModelArrayList, so an out-of-range value throws before the
     * drawer opens. For example, groupPosition 2 expands group 2, collapses groups 0, 1, 3 and any
     * later ones, and flags every child of group 2 as expanded.
     */
    public void showDrawerMenu(int groupPosition) {
        ExpandableListView expandableListView = ((MainActivity) context).expandableListView;
        ArrayList<MenuParentModel> menuParentModelArrayList = ((MainActivity) context).menuParentModelArrayList;

        ArrayList<MenuChildModel> menuChildModelArrayList = menuParentModelArrayList.get(groupPosition).getMenuChildModelArrayList();
        ((MainActivity) context).drawer.openDrawer(Gravity.START);

        expandableListView.expandGroup(groupPosition);
        for (int a = 0; a < menuParentModelArrayList.size(); a++) {
            if (a != groupPosition)
                expandableListView.collapseGroup(a);
        }
        // Only the model flags change here; the list's adapter decides what they mean when
        // drawing.
        for (int a = 0; a < menuChildModelArrayList.size(); a++) {
            menuChildModelArrayList.get(a).setExpanded(true);
        }

        // Every other group was just collapsed, so group n sits at flat list position n, and this
        // scrolls the list to the chosen group's header.
        expandableListView.setSelection(groupPosition);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the listener fails here with a RuntimeException rather than later.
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

    @Override
    public void onClick(View view) {
        // Each tile id maps to a fixed drawer group; nothing here opens group 0.
        switch (view.getId()) {
            case R.id.rlPurchase:
                showDrawerMenu(1);
                break;
            case R.id.rlSale:
                showDrawerMenu(2);
                break;
            case R.id.rlInventory:
                showDrawerMenu(3);
                break;
            case R.id.rlAccounts:
                showDrawerMenu(4);
                break;
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
