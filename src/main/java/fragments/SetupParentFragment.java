/*
 * Hosts a setup screen for one kind of record, chosen by the setup type passed in the arguments.
 * For a recognized type it has two tabs: a define page at position 0 for creating or editing a
 * record, and a view-all list at position 1. newInstance packs the setup type and tab titles into
 * the arguments, onCreate reads them back, and onCreateView builds the page list and binds it to
 * the ViewPager and TabLayout. The edit handlers and refreshAllRecords later fetch those pages
 * from the adapter by position, so they depend on onCreateView having run first. The host activity
 * must implement OnFragmentInteractionListener, or attaching fails.
 */
package fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenledor.apps.alhafizanimalfeed.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import model.BrandModel;
import model.CategoryModel;
import model.ItemModel;
import model.PartyModel;
import model.SalesManModel;
import model.SubCategoryModel;

/**
 * The context, extras and returnView fields used below are inherited from ParentFragment; this
 * class sets them in onCreate and onCreateView.
 */
public class SetupParentFragment extends ParentFragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    TabLayout tabLayout;
    ViewPager vpMain;
    ViewAllFragmentAdapter viewAllFragmentAdapter;
    /**
     * getPageTitle indexes this by page position, so it needs at least as many entries as
     * fragmentsList has pages.
     */
    String[] tabTitles;
    private OnFragmentInteractionListener mListener;
    /**
     * Stays empty when no arguments were supplied; then no switch below matches, and only the
     * view-all page is built.
     */
    String setupType = "";
    /**
     * Pages in display order. The adapter reads this list live, so it must be filled before
     * setAdapter is called.
     */
    ArrayList<Fragment> fragmentsList;
    private String mParam1;
    private String mParam2;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1, the setup type.
     * @param param2 Parameter 2.
     * @param tabTitles Titles of the tabs.
     * @return A new instance of fragment SetupParentFragment.
     */
    public static SetupParentFragment newInstance(String param1, String param2, String[] tabTitles) {
        SetupParentFragment fragment = new SetupParentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // Stored under its own literal key, which onCreate reads back with the same string.
        args.putStringArray("tabTitles", tabTitles);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, every field here keeps its default value.
        if (getArguments() != null) {
            context = getActivity();
            // Bundle.getBundle gives null when the key is absent, and newInstance does not write
            // an "extras" entry.
            extras = getArguments().getBundle("extras");
            tabTitles = getArguments().getStringArray("tabTitles");
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            setupType = mParam1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        returnView = inflater.inflate(R.layout.fragment_setup_parent, container, false);
        vpMain = (ViewPager) returnView.findViewById(R.id.vpMain);
        tabLayout = (TabLayout) returnView.findViewById(R.id.tabLayout);
        // A fresh list for each view creation. FragmentPagerAdapter only calls getItem for
        // positions whose fragment the child fragment manager does not already hold.
        fragmentsList = new ArrayList<>();
        // -1 marks an unrecognized setup type. It matches no case below, so no define page is
        // added and the view-all page ends up alone at position 0.
        int fragmentPlace = -1;
        switch (setupType) {
            case "banks":
                fragmentPlace = 0;
                break;
            case "customers":
                fragmentPlace = 1;
                break;
            case "suppliers":
                fragmentPlace = 2;
                break;
            case "expenses":
                fragmentPlace = 3;
                break;
            case "incomes":
                fragmentPlace = 4;
                break;
            case "generalaccounts":
                fragmentPlace = 5;
                break;
            case "brands":
                fragmentPlace = 6;
                break;
            case "categories":
                fragmentPlace = 7;
                break;
            case "subcategories":
                fragmentPlace = 8;
                break;
            case "products":
                fragmentPlace = 9;
                break;
            case "salesman":
                fragmentPlace = 10;
                break;
        }
        // The define page is added first so it sits at position 0, which the edit handlers rely
        // on. Example: "brands" maps to 6, so DefineBrandFragment becomes page 0 and the view-all
        // page added next becomes page 1.
        switch (fragmentPlace) {
            case 0:
                //add banks define fragment
                fragmentsList.add(DefineBanksFragment.newInstance("", "", "", null));
                break;
            case 1:
                //add customers define fragment
                fragmentsList.add(DefineCustomerFragment.newInstance("", "", "", null));
                break;
            case 2:
                //add suppliers define fragment
                fragmentsList.add(DefineSupplierFragment.newInstance("", "", "", null));
                break;
            case 3://add expenses define fragment
                // The three account kinds share one define fragment. They are told apart by the
                // key, the progress text and the account label passed in.
                fragmentsList.add(DefineAccountFragment.newInstance("expenses", "Creating Expense Account...", "Expense", null));
                break;
            case 4://add incomes define fragment
                fragmentsList.add(DefineAccountFragment.newInstance("incomes", "Creating Income Account...", "Income", null));
                break;
            case 5:
                //add general accounts define fragment
                fragmentsList.add(DefineAccountFragment.newInstance("generalaccounts", "Creating General Account...", "General", null));
                break;
            case 6:
                //add brand define fragment
                fragmentsList.add(DefineBrandFragment.newInstance("", "", "", null));
                break;
            case 7:
                //add category define fragment
                fragmentsList.add(DefineCategoryFragment.newInstance("", "", "", null));
                break;
            case 8:
                //add sub category define fragment
                fragmentsList.add(DefineSubCategoryFragment.newInstance("", "", "", null));
                break;
            case 9:
                //add product define fragment
                fragmentsList.add(DefineProductFragment.newInstance("", "", "", null));
                break;
            case 10:
                //add sales man define fragment
                fragmentsList.add(DefineSalesManFragment.newInstance("", "", "", null));
                break;
        }
        // Always appended last, so for a recognized setup type it is page 1, the position
        // refreshAllRecords casts to SetupViewAllFragment.
        fragmentsList.add(SetupViewAllFragment.newInstance(setupType, ""));
        // Using the child fragment manager makes the pages belong to this fragment rather than to
        // the activity.
        viewAllFragmentAdapter = new ViewAllFragmentAdapter(context, getChildFragmentManager());
        vpMain.setAdapter(viewAllFragmentAdapter);
        // The tabs take their labels from the adapter's getPageTitle, so this call has to come
        // after setAdapter.
        tabLayout.setupWithViewPager(vpMain);
        return returnView;
    }

    /**
     * Called with a party record picked from the list. It shows page 0 and, for the six
     * party-based setup types, fills the define form for editing.
     */
    public void onItemEditClick(PartyModel partyModel) {
        // The pager moves to page 0 before the type check, so the switch happens even when no form
        // gets filled.
        vpMain.setCurrentItem(0);
        int fragmentPlace = -1;
        switch (setupType) {
            case "banks":
                fragmentPlace = 0;
                break;
            case "customers":
                fragmentPlace = 1;
                break;
            case "suppliers":
                fragmentPlace = 2;
                break;
            case "expenses":
                fragmentPlace = 3;
                break;
            case "incomes":
                fragmentPlace = 4;
                break;
            case "generalaccounts":
                fragmentPlace = 5;
                break;
        }
        switch (fragmentPlace) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                // instantiateItem returns the fragment already held for position 0 rather than
                // building a new one, so the form being filled is the one on screen. The cast
                // requires the define page to extend ParentFragment.
                ParentFragment defineFragment = (ParentFragment) viewAllFragmentAdapter.instantiateItem(vpMain, 0);
                defineFragment.populateFieldsForEdit(partyModel);
                break;
        }
    }

    /**
     * Same pattern as the party handler, but it only acts when the setup type is "brands". The
     * overloads below do the same for categories, subcategories, products and salesmen, each
     * checking its own type string.
     */
    public void onItemEditClick(BrandModel brandModel) {
        vpMain.setCurrentItem(0);
        int fragmentPlace = -1;
        switch (setupType) {
            case "brands":
                fragmentPlace = 0;
                break;
        }
        switch (fragmentPlace) {
            case 0:
                ParentFragment defineBrandFragment = (ParentFragment) viewAllFragmentAdapter.instantiateItem(vpMain, 0);
                defineBrandFragment.populateFieldsForEdit(brandModel);
                break;
        }
    }

    public void onItemEditClick(CategoryModel categoryModel) {
        vpMain.setCurrentItem(0);
        int fragmentPlace = -1;
        switch (setupType) {
            case "categories":
                fragmentPlace = 0;
                break;
        }
        switch (fragmentPlace) {
            case 0:
                // Position 0 holds DefineCategoryFragment only when the setup type is
                // "categories", which the switch above has just confirmed.
                ParentFragment defineCategoryFragment = (ParentFragment) viewAllFragmentAdapter.instantiateItem(vpMain, 0);
                defineCategoryFragment.populateFieldsForEdit(categoryModel);
                break;
        }
    }

    public void onItemEditClick(SubCategoryModel subCategoryModel) {
        vpMain.setCurrentItem(0);
        int fragmentPlace = -1;
        switch (setupType) {
            case "subcategories":
                fragmentPlace = 0;
                break;
        }
        switch (fragmentPlace) {
            case 0:
                ParentFragment defineSubCategoryFragment = (ParentFragment) viewAllFragmentAdapter.instantiateItem(vpMain, 0);
                defineSubCategoryFragment.populateFieldsForEdit(subCategoryModel);
                break;
        }
    }

    public void onItemEditClick(ItemModel itemModel) {
        vpMain.setCurrentItem(0);
        int fragmentPlace = -1;
        switch (setupType) {
            case "products":
                fragmentPlace = 0;
                break;
        }
        switch (fragmentPlace) {
            case 0:
                ParentFragment defineProductFragment = (ParentFragment) viewAllFragmentAdapter.instantiateItem(vpMain, 0);
                defineProductFragment.populateFieldsForEdit(itemModel);
                break;
        }
    }

    /**
     * Only a "salesman" setup type reaches the populate call; for any other type this just shows
     * page 0.
     */
    public void onItemEditClick(SalesManModel salesManModel) {
        vpMain.setCurrentItem(0);
        int fragmentPlace = -1;
        switch (setupType) {
            case "salesman":
                fragmentPlace = 0;
                break;
        }
        switch (fragmentPlace) {
            case 0:
                ParentFragment defineSalesManFragment = (ParentFragment) viewAllFragmentAdapter.instantiateItem(vpMain, 0);
                defineSalesManFragment.populateFieldsForEdit(salesManModel);
                break;
        }
    }

    /**
     * Shows the list page and reloads it with the fetch method that matches the setup type,
     * typically after a define page has saved a record.
     */
    public void refreshAllRecords() {
        vpMain.setCurrentItem(1);
        // Assumes the view-all page is at position 1, which holds only when a define page was
        // added at position 0.
        SetupViewAllFragment viewAllFragment = (SetupViewAllFragment) viewAllFragmentAdapter.instantiateItem(vpMain, 1);
        int fragmentPlace = -1;
        switch (setupType) {
            case "banks":
                fragmentPlace = 0;
                break;
            case "customers":
                fragmentPlace = 1;
                break;
            case "suppliers":
                fragmentPlace = 2;
                break;
            case "expenses":
                fragmentPlace = 3;
                break;
            case "incomes":
                fragmentPlace = 4;
                break;
            case "generalaccounts":
                fragmentPlace = 5;
                break;
            case "brands":
                fragmentPlace = 6;
                break;
            case "categories":
                fragmentPlace = 7;
                break;
            case "subcategories":
                fragmentPlace = 8;
                break;
            case "products":
                fragmentPlace = 9;
                break;
            case "salesman":
                fragmentPlace = 10;
                break;
        }
        // The six party-based types share fetchAllParties. For example, "incomes" maps to 4 and
        // lands here, while "products" maps to 9 and calls fetchAllItems.
        switch (fragmentPlace) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                viewAllFragment.fetchAllParties();
                break;
            case 6:
                viewAllFragment.fetchAllBrands();
                break;
            case 7:
                viewAllFragment.fetchAllCategories();
                break;
            case 8:
                viewAllFragment.fetchAllSubCategories();
                break;
            case 9:
                viewAllFragment.fetchAllItems();
                break;
            case 10:
                viewAllFragment.fetchAllSalesMan();
                break;
        }
    }

    /**
     * Forwards to the host only while attached. After onDetach the listener is null and the call
     * is dropped.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing here means mListener is set for the whole time the fragment is attached.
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
        // Clearing the reference keeps the detached fragment from holding on to the activity.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Serves pages from the outer fragment's fragmentsList and titles from its tabTitles, so it
     * reflects whatever those hold when the pager queries it.
     */
    public class ViewAllFragmentAdapter extends FragmentPagerAdapter {

        private Context mContext;


        public ViewAllFragmentAdapter(Context context, FragmentManager fm) {
            super(fm);
            mContext = context;
        }
        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        @Override
        public int getCount() {
            // The page count, and so the tab count, follows the list size: two for a recognized
            // setup type, one otherwise.
            return fragmentsList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // tabTitles must be non-null and have an entry for each page, or this lookup throws.
            return tabTitles[position];
        }
    }

}
