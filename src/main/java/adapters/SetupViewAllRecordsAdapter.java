/*
 * Shows one kind of setup record per adapter instance (parties such as customers, banks, suppliers
 * and expense, income or general accounts, or brands, categories, subcategories, products or
 * salesmen) as rows in a RecyclerView, with a name search on top. The setupType string fixed at
 * construction picks, in every switch, which master list, filtered list, row labels and permission
 * key are used. A caller hands in the master list through its setter, which also points the
 * matching filtered list at it. ItemFilter then builds a new matching sublist, swaps it in with a
 * new row count and redraws. Binding reads only the filtered list by position, and a tap on the
 * edit icon passes that filtered record to setupParentFragment.onItemEditClick.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.DataSaving;

import com.zenledor.apps.alhafizanimalfeed.R;
import com.squareup.picasso.Picasso;

import fragments.SetupParentFragment;
import fragments.SetupViewAllFragment;

import java.util.ArrayList;

import model.BrandModel;
import model.CategoryModel;
import model.ItemModel;
import model.PartyModel;
import model.SalesManModel;
import model.SubCategoryModel;

/**
 * Implements Filterable so the search box can narrow the rows. The rows are always drawn from the
 * filtered lists, never from the master lists directly.
 */
public class SetupViewAllRecordsAdapter extends RecyclerView.Adapter<SetupViewAllRecordsAdapter.MyViewHolder> implements Filterable {

    private Context context;
    private int itemLayout;

    private SetupViewAllFragment setupViewAllFragment;

    private SetupParentFragment setupParentFragment;

    /**
     * Holds the filtered-list index of the last tapped edit icon. It is written inside each click
     * listener just before the record is passed to the parent fragment, and stays public so other
     * code can read which row was chosen.
     */
    public int clickedPosition;

    /**
     * Gives access to stored preference values; each bind reads a per-type "update" flag through
     * it to decide whether the edit icon appears.
     */
    private DataSaving dataSaving;

    /**
     * Scratch references overwritten on every bind with the record being drawn. They carry no
     * state between rows, and the filter uses its own local variables of the same names instead of
     * these.
     */
    private PartyModel partyModel = null;
    private BrandModel brandModel = null;
    private CategoryModel categoryModel = null;
    private SubCategoryModel subCategoryModel = null;

    private ItemModel itemModel = null;

    private SalesManModel salesManModel = null;

    /**
     * Master lists holding every record of a type. Only the setter for the active setupType needs
     * to be called; the filter reads the master list matching setupType and leaves it unchanged.
     */
    private ArrayList<CategoryModel> categoryModelArrayList;

    private ArrayList<PartyModel> partyModelArrayList;
    private ArrayList<BrandModel> brandModelArrayList;
    private ArrayList<SubCategoryModel> subCategoryModelArrayList;

    private ArrayList<ItemModel> itemModelArrayList;

    private ArrayList<SalesManModel> salesManModelArrayList;

    /**
     * Lists actually shown. Each setter points the matching entry here at the very same list
     * object as the master. A filter run then replaces that reference with a new list, so the
     * master list is never trimmed.
     */
    private ArrayList<PartyModel> filteredPartyModelArrayList;
    private ArrayList<BrandModel> filteredBrandModelArrayList;
    private ArrayList<CategoryModel> filteredCategoryModelArrayList;
    private ArrayList<SubCategoryModel> filteredSubCategoryModelArrayList;

    private ArrayList<ItemModel> filteredItemModelArrayList;

    private ArrayList<SalesManModel> filteredSalesManModelArrayList;

    /**
     * Row count reported to the RecyclerView. It starts at 0 and the list setters do not change
     * it, so rows appear only after setFilteredItemsCount or a filter run sets it. A filter run
     * sets it from the match count.
     */
    private int filteredItemsCount = 0;

    /**
     * Stored and returned only through its getter and setter; nothing in this adapter reads it to
     * size or draw rows.
     */
    private int totalItemsCount;

    /**
     * Selects the branch in onBindViewHolder, performFiltering and publishResults. The recognised
     * values are customers, banks, suppliers, expenses, incomes, generalaccounts, brands,
     * categories, subcategories, products and salesman. Any other value matches no case, so
     * nothing is bound and a filter yields a null list with count 0.
     */
    private String setupType = "";

    /**
     * Kept as one instance so getFilter always returns the same filter, and resetFilteredLists can
     * call it directly.
     */
    private ItemFilter mFilter = new ItemFilter();

    /**
     * setupViewAllFragment is used only for its etSearch text in resetFilteredLists, and
     * setupParentFragment receives the edit taps. The same itemLayout is inflated for every row.
     */
    public SetupViewAllRecordsAdapter(Context context, SetupViewAllFragment setupViewAllFragment, SetupParentFragment setupParentFragment, String setupType, int itemLayout) {
        this.context = context;
        dataSaving = new DataSaving();
        this.setupParentFragment = setupParentFragment;
        this.setupViewAllFragment = setupViewAllFragment;
        this.setupType = setupType;
        this.itemLayout = itemLayout;
    }

    /**
     * Looks up every view any record type might fill, once per inflated row, so binding never
     * searches the layout again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private View row;
        private TextView tvSR, tvName, tvMobile, tvLevel3, tvAddress, tvDescription, tvCategory, tvSubCategory, tvBrand, tvPurchaseRate, tvRetailRate, tvPhoneRes, tvSales, tvRecovery, tvDesignation, tvCustomerType, tvWholeSaleRate, tvDistributorRate;
        private ImageView ivEdit;

        MyViewHolder(View layout) {
            super(layout);

            row = layout;

            // findViewById gives null for an id absent from itemLayout. The layout therefore needs
            // every view that the active setupType's case writes to, or setText on that field
            // fails during binding.
            tvSR = (TextView) row.findViewById(R.id.tvSR);
            tvName = (TextView) row.findViewById(R.id.tvName);
            tvMobile = (TextView) row.findViewById(R.id.tvMobile);
            tvLevel3 = (TextView) row.findViewById(R.id.tvLevel3);
            tvAddress = (TextView) row.findViewById(R.id.tvAddress);
            ivEdit = (ImageView) row.findViewById(R.id.ivEdit);

            tvDescription = (TextView) row.findViewById(R.id.tvDescription);
            tvCategory = (TextView) row.findViewById(R.id.tvCategory);
            tvSubCategory = (TextView) row.findViewById(R.id.tvSubCategory);
            tvBrand = (TextView) row.findViewById(R.id.tvBrand);
            tvPurchaseRate = (TextView) row.findViewById(R.id.tvPurchaseRate);
            tvRetailRate = (TextView) row.findViewById(R.id.tvRetailRate);

            tvPhoneRes = (TextView) row.findViewById(R.id.tvPhoneRes);
            tvSales = (TextView) row.findViewById(R.id.tvSales);
            tvRecovery = (TextView) row.findViewById(R.id.tvRecovery);
            tvDesignation = (TextView) row.findViewById(R.id.tvDesignation);
            tvCustomerType = (TextView) row.findViewById(R.id.tvCustomerType);
            tvWholeSaleRate = (TextView) row.findViewById(R.id.tvWholeSaleRate);
            tvDistributorRate = (TextView) row.findViewById(R.id.tvDistributorRate);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView attach the row itself while still
        // using the parent's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
        // Each case fills only the views its type uses. Views other types would fill are left as
        // the layout inflated them, and because setupType never changes within an adapter, a
        // recycled holder is always refilled by the same case.
        switch (setupType) {
            case "customers":// setup CUSTOMERS
                // Position indexes the filtered list, which holds exactly filteredItemsCount
                // entries after a filter run, so the count and list must stay in step.
                partyModel = filteredPartyModelArrayList.get(position);
                // The serial number follows the filtered position, not the record's place in the
                // master list. Position 0 shows "1", and after a search the first match is
                // numbered 1 again.
                setText(myViewHolder.tvSR, "", "" + (position + 1));
                setText(myViewHolder.tvName, "", partyModel.getName());
                setText(myViewHolder.tvMobile, "Mobile: ", partyModel.getMobile());
                setText(myViewHolder.tvCustomerType, "Customer Type: ", partyModel.getCustomertype());
                setText(myViewHolder.tvAddress, "Address: ", partyModel.getAddress());
                // The edit icon is shown only when the stored value for this type's update key
                // equals "1", ignoring case. The returned string is dereferenced directly, so it
                // must not be null.
                if (dataSaving.getPrefValue(context, "customersupdate").equalsIgnoreCase("1")) {
                    myViewHolder.ivEdit.setVisibility(View.VISIBLE);
                    // The icon drawable is loaded into the view on every bind that shows it.
                    Picasso
                            .get()
                            .load(R.drawable.ic_edit)
                            .into(myViewHolder.ivEdit);

                    // The bind-time position is stored on the view so the listener below reads it
                    // at tap time instead of capturing a loop-style variable.
                    myViewHolder.ivEdit.setTag(position);
                    myViewHolder.ivEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tag is the position from the last bind, looked up again in
                            // whatever filtered list is current at tap time.
                            clickedPosition = (int) v.getTag();
                            setupParentFragment.onItemEditClick(filteredPartyModelArrayList.get(clickedPosition));
                        }
                    });
                } else {
                    // Hiding the icon keeps a recycled holder from showing an edit control for a
                    // row whose type lacks the update permission. Any listener set on an earlier
                    // bind stays attached but cannot be tapped while the view is gone.
                    myViewHolder.ivEdit.setVisibility(View.GONE);
                }
                break;
            case "banks":// setup BANKS
                partyModel = filteredPartyModelArrayList.get(position);
                setText(myViewHolder.tvSR, "", "" + (position + 1));
                setText(myViewHolder.tvName, "", partyModel.getName());
                setText(myViewHolder.tvMobile, "Mobile: ", partyModel.getMobile());
                // Banks reuse the tvCustomerType view under a "Credit Card: " label, filled from
                // getCustom_type rather than the customer type.
                setText(myViewHolder.tvCustomerType, "Credit Card: ", partyModel.getCustom_type());
                setText(myViewHolder.tvAddress, "Address: ", partyModel.getAddress());
                if (dataSaving.getPrefValue(context, "banksupdate").equalsIgnoreCase("1")) {
                    myViewHolder.ivEdit.setVisibility(View.VISIBLE);
                    Picasso
                            .get()
                            .load(R.drawable.ic_edit)
                            .into(myViewHolder.ivEdit);

                    myViewHolder.ivEdit.setTag(position);
                    myViewHolder.ivEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickedPosition = (int) v.getTag();
                            setupParentFragment.onItemEditClick(filteredPartyModelArrayList.get(clickedPosition));
                        }
                    });
                } else {
                    myViewHolder.ivEdit.setVisibility(View.GONE);
                }
                break;
            case "suppliers":// setup SUPPLIERS
                partyModel = filteredPartyModelArrayList.get(position);
                setText(myViewHolder.tvSR, "", "" + (position + 1));
                setText(myViewHolder.tvName, "", partyModel.getName());
                setText(myViewHolder.tvMobile, "Mobile: ", partyModel.getMobile());
                // Suppliers reuse the same view again, this time labelled "Whats App: " with the
                // WhatsApp number.
                setText(myViewHolder.tvCustomerType, "Whats App: ", partyModel.getWhatsapp());
                setText(myViewHolder.tvAddress, "Address: ", partyModel.getAddress());
                // The permission key is used exactly as written, so it has to match the key under
                // which the value was stored.
                if (dataSaving.getPrefValue(context, "supplliersupdate").equalsIgnoreCase("1")) {
                    myViewHolder.ivEdit.setVisibility(View.VISIBLE);
                    Picasso
                            .get()
                            .load(R.drawable.ic_edit)
                            .into(myViewHolder.ivEdit);

                    myViewHolder.ivEdit.setTag(position);
                    myViewHolder.ivEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickedPosition = (int) v.getTag();
                            setupParentFragment.onItemEditClick(filteredPartyModelArrayList.get(clickedPosition));
                        }
                    });
                } else {
                    myViewHolder.ivEdit.setVisibility(View.GONE);
                }
                break;
            // The three account types fall through to one branch because they share the same
            // fields: name and level-3 name.
            case "expenses":// setup EXPENSES type
            case "incomes":// setup INCOMES type
            case "generalaccounts":// setup GENERAL ACCOUNT type
                partyModel = filteredPartyModelArrayList.get(position);
                setText(myViewHolder.tvSR, "", "" + (position + 1));
                setText(myViewHolder.tvName, "", partyModel.getName());

                setText(myViewHolder.tvLevel3, "Level3: ", partyModel.getLevel3Name());

                // The key is built from setupType. For example, "expenses" reads "expensesupdate"
                // and "generalaccounts" reads "generalaccountsupdate".
                if (dataSaving.getPrefValue(context, setupType + "update").equalsIgnoreCase("1")) {
                    myViewHolder.ivEdit.setVisibility(View.VISIBLE);
                    Picasso
                            .get()
                            .load(R.drawable.ic_edit)
                            .into(myViewHolder.ivEdit);

                    myViewHolder.ivEdit.setTag(position);
                    myViewHolder.ivEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickedPosition = (int) v.getTag();
                            setupParentFragment.onItemEditClick(filteredPartyModelArrayList.get(clickedPosition));
                        }
                    });
                } else {
                    myViewHolder.ivEdit.setVisibility(View.GONE);
                }
                break;
            case "brands":// setup BRANDS
                // Brands, categories and subcategories each index their own filtered list; the
                // party list is not consulted here.
                brandModel = filteredBrandModelArrayList.get(position);
                setText(myViewHolder.tvSR, "", "" + (position + 1));
                setText(myViewHolder.tvName, "", brandModel.getName());
                setText(myViewHolder.tvDescription, "Description: ", brandModel.getDescription());
                if (dataSaving.getPrefValue(context, "brandupdate").equalsIgnoreCase("1")) {
                    myViewHolder.ivEdit.setVisibility(View.VISIBLE);
                    Picasso
                            .get()
                            .load(R.drawable.ic_edit)
                            .into(myViewHolder.ivEdit);

                    myViewHolder.ivEdit.setTag(position);
                    myViewHolder.ivEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickedPosition = (int) v.getTag();
                            setupParentFragment.onItemEditClick(filteredBrandModelArrayList.get(clickedPosition));
                        }
                    });
                } else {
                    myViewHolder.ivEdit.setVisibility(View.GONE);
                }
                break;
            case "categories":// setup CATEGORIES
                categoryModel = filteredCategoryModelArrayList.get(position);
                setText(myViewHolder.tvSR, "", "" + (position + 1));
                setText(myViewHolder.tvName, "", categoryModel.getName());
                setText(myViewHolder.tvDescription, "Description: ", categoryModel.getDescription());
                // Categories are gated on the key "catagoryupdate", used as written.
                if (dataSaving.getPrefValue(context, "catagoryupdate").equalsIgnoreCase("1")) {
                    myViewHolder.ivEdit.setVisibility(View.VISIBLE);
                    Picasso
                            .get()
                            .load(R.drawable.ic_edit)
                            .into(myViewHolder.ivEdit);

                    myViewHolder.ivEdit.setTag(position);
                    myViewHolder.ivEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickedPosition = (int) v.getTag();
                            setupParentFragment.onItemEditClick(filteredCategoryModelArrayList.get(clickedPosition));
                        }
                    });
                } else {
                    myViewHolder.ivEdit.setVisibility(View.GONE);
                }
                break;
            case "subcategories":// setup SUBCATEGORIES
                subCategoryModel = filteredSubCategoryModelArrayList.get(position);
                setText(myViewHolder.tvSR, "", "" + (position + 1));
                setText(myViewHolder.tvName, "", subCategoryModel.getName());
                setText(myViewHolder.tvDescription, "Description: ", subCategoryModel.getDescription());

                // Subcategories add their parent category's name to the plain name and description
                // shown for brands and categories.
                setText(myViewHolder.tvCategory, "Category: ", subCategoryModel.getCategoryName());

                if (dataSaving.getPrefValue(context, "subcatagoryupdate").equalsIgnoreCase("1")) {
                    myViewHolder.ivEdit.setVisibility(View.VISIBLE);
                    Picasso
                            .get()
                            .load(R.drawable.ic_edit)
                            .into(myViewHolder.ivEdit);

                    myViewHolder.ivEdit.setTag(position);
                    myViewHolder.ivEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickedPosition = (int) v.getTag();
                            setupParentFragment.onItemEditClick(filteredSubCategoryModelArrayList.get(clickedPosition));
                        }
                    });
                } else {
                    myViewHolder.ivEdit.setVisibility(View.GONE);
                }
                break;
            case "products":// setup ITEM
                itemModel = filteredItemModelArrayList.get(position);
                setText(myViewHolder.tvSR, "", "" + (position + 1));
                // Products show getItemDes as their name, and the search also matches on that
                // description rather than a name field.
                setText(myViewHolder.tvName, "", itemModel.getItemDes());
                setText(myViewHolder.tvCategory, "Category: ", itemModel.getCatname());
                setText(myViewHolder.tvSubCategory, "Sub Category: ", itemModel.getSubcategory_name());
                setText(myViewHolder.tvBrand, "Brand: ", itemModel.getBrandname());
                // The four rates are passed to setText as strings, so a blank rate is shown as
                // "N/A" rather than zero.
                setText(myViewHolder.tvPurchaseRate, "Purchase Rate: ", itemModel.getCostPrice());
                setText(myViewHolder.tvRetailRate, "Retail Rate: ", itemModel.getSrate());
                setText(myViewHolder.tvWholeSaleRate, "Whole Sale Rate: ", itemModel.getSrate1());
                setText(myViewHolder.tvDistributorRate, "Distributor Rate: ", itemModel.getSrate2());

                if (dataSaving.getPrefValue(context, "itemupdate").equalsIgnoreCase("1")) {
                    myViewHolder.ivEdit.setVisibility(View.VISIBLE);
                    Picasso
                            .get()
                            .load(R.drawable.ic_edit)
                            .into(myViewHolder.ivEdit);

                    myViewHolder.ivEdit.setTag(position);
                    myViewHolder.ivEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickedPosition = (int) v.getTag();
                            setupParentFragment.onItemEditClick(filteredItemModelArrayList.get(clickedPosition));
                        }
                    });
                } else {
                    myViewHolder.ivEdit.setVisibility(View.GONE);
                }
                break;
            case "salesman":// setup SALESMAN
                // Salesmen fill the most views of any type, so a salesman layout must include
                // every one of them.
                salesManModel = filteredSalesManModelArrayList.get(position);
                setText(myViewHolder.tvSR, "", "" + (position + 1));
                setText(myViewHolder.tvName, "", salesManModel.getName());
                setText(myViewHolder.tvAddress, "Address: ", salesManModel.getAddress());
                setText(myViewHolder.tvDesignation, "Designation: ", salesManModel.getDesignation());
                setText(myViewHolder.tvPhoneRes, "Phone Residence: ", salesManModel.getPhoneRes());
                setText(myViewHolder.tvMobile, "Mobile: ", salesManModel.getMobile());

                // Sales and recovery are shown as the stored strings, with no formatting applied.
                setText(myViewHolder.tvSales, "Sales: ", salesManModel.getSales());
                setText(myViewHolder.tvRecovery, "Recovery: ", salesManModel.getRecovery());

                if (dataSaving.getPrefValue(context, "salesmanupdate").equalsIgnoreCase("1")) {
                    myViewHolder.ivEdit.setVisibility(View.VISIBLE);
                    Picasso
                            .get()
                            .load(R.drawable.ic_edit)
                            .into(myViewHolder.ivEdit);

                    myViewHolder.ivEdit.setTag(position);
                    myViewHolder.ivEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickedPosition = (int) v.getTag();
                            setupParentFragment.onItemEditClick(filteredSalesManModelArrayList.get(clickedPosition));
                        }
                    });
                } else {
                    myViewHolder.ivEdit.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Narrows the active type's master list to records whose name, or item description for
     * products, contains the search text, ignoring case. It then publishes that sublist as the new
     * filtered list.
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Both the text and each name are lower-cased, so the match ignores case. An empty
            // constraint is contained in every string and so copies the whole master list. The
            // constraint itself must not be null, since toString is called on it.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // This list is declared outside the switch but only the categories case fills it; the
            // other cases build their own typed lists.
            ArrayList<CategoryModel> list = new ArrayList<>();

            // The cases mirror onBindViewHolder. The six party types all search the one party
            // master list because they share the same model.
            switch (setupType) {
                case "customers":// setup CUSTOMERS
                case "banks":// setup BANKS
                case "suppliers":// setup SUPPLIERS
                case "expenses":// setup EXPENSES type
                case "incomes":// setup INCOMES type
                case "generalaccounts":// setup GENERALACCOUNTS type
                    ArrayList<PartyModel> partyList = new ArrayList<>();

                    for (int i = 0; i < partyModelArrayList.size(); i++) {
                        PartyModel partyModel = partyModelArrayList.get(i);
                        // A substring test, not a prefix test: searching "eed" matches a name like
                        // "Cattle Feed". Each name must be non-null because toLowerCase is called
                        // on it.
                        if (partyModel.getName().toLowerCase().contains(filterString)) {
                            partyList.add(partyModel);
                        }
                    }
                    // The count is taken from the new list, so publishResults can give
                    // getItemCount a size that matches the list it installs.
                    results.count = partyList.size();
                    results.values = partyList;
                    break;
                case "brands":// setup BRANDS
                    ArrayList<BrandModel> brandList = new ArrayList<>();

                    for (int i = 0; i < brandModelArrayList.size(); i++) {
                        BrandModel brandModel = brandModelArrayList.get(i);
                        if (brandModel.getName().toLowerCase().contains(filterString)) {
                            brandList.add(brandModel);
                        }
                    }
                    results.count = brandList.size();
                    results.values = brandList;
                    break;
                case "categories":// setup CATEGORIES
                    for (int i = 0; i < categoryModelArrayList.size(); i++) {
                        CategoryModel categoryModel = categoryModelArrayList.get(i);
                        if (categoryModel.getName().toLowerCase().contains(filterString)) {
                            list.add(categoryModel);
                        }
                    }
                    results.count = list.size();
                    results.values = list;
                    break;
                case "subcategories":// setup SUBCATEGORIES
                    ArrayList<SubCategoryModel> subList = new ArrayList<>();

                    for (int i = 0; i < subCategoryModelArrayList.size(); i++) {
                        SubCategoryModel subCategoryModel = subCategoryModelArrayList.get(i);
                        if (subCategoryModel.getName().toLowerCase().contains(filterString)) {
                            subList.add(subCategoryModel);
                        }
                    }
                    results.count = subList.size();
                    results.values = subList;
                    break;
                case "products":// setup ITEM
                    ArrayList<ItemModel> itemList = new ArrayList<>();

                    for (int i = 0; i < itemModelArrayList.size(); i++) {
                        ItemModel itemModel = itemModelArrayList.get(i);
                        // Products are matched on getItemDes, the same field shown as the row
                        // name.
                        if (itemModel.getItemDes().toLowerCase().contains(filterString)) {
                            itemList.add(itemModel);
                        }
                    }
                    results.count = itemList.size();
                    results.values = itemList;
                    break;
                case "salesman":// setup SALESMAN
                    ArrayList<SalesManModel> salesManList = new ArrayList<>();

                    for (int i = 0; i < salesManModelArrayList.size(); i++) {
                        SalesManModel salesManModel = salesManModelArrayList.get(i);
                        if (salesManModel.getName().toLowerCase().contains(filterString)) {
                            salesManList.add(salesManModel);
                        }
                    }
                    results.count = salesManList.size();
                    results.values = salesManList;
                    break;
            }

            // With an unrecognised setupType, results keeps its defaults: values null and count 0.
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The cast chosen here always matches the list type built in performFiltering, because
            // both switches branch on the same setupType.
            switch (setupType) {
                case "customers":// setup CUSTOMERS
                case "banks":// setup BANKS
                case "suppliers":// setup SUPPLIERS
                case "expenses":// setup EXPENSES type
                case "incomes":// setup INCOMES type
                case "generalaccounts":// setup GENERALACCOUNTS type
                    // The filtered reference now points at a new list, no longer at the master.
                    // Later edits to the master list do not reach the rows until a filter runs
                    // again.
                    filteredPartyModelArrayList = (ArrayList<PartyModel>) results.values;
                    break;
                case "brands":// setup BRANDS
                    filteredBrandModelArrayList = (ArrayList<BrandModel>) results.values;
                    break;
                case "categories":// setup CATEGORIES
                    filteredCategoryModelArrayList = (ArrayList<CategoryModel>) results.values;
                    break;
                case "subcategories":// setup SUBCATEGORIES
                    filteredSubCategoryModelArrayList = (ArrayList<SubCategoryModel>) results.values;
                    break;
                case "products":// setup ITEM
                    filteredItemModelArrayList = (ArrayList<ItemModel>) results.values;
                    break;
                case "salesman":// setup SALESMAN
                    filteredSalesManModelArrayList = (ArrayList<SalesManModel>) results.values;
                    break;
            }
            // The count is set before notifyDataSetChanged so the RecyclerView asks getItemCount
            // after the new list is in place.
            setFilteredItemsCount(results.count);
            // Redraws every row, because the whole list may have changed rather than single items.
            notifyDataSetChanged();
        }
    }

    @Override
    public Filter getFilter() {
        // Returns the one shared filter. Calling filter on it runs performFiltering off the main
        // thread and publishResults on it.
        return mFilter;
    }

    public void setText(TextView textView, String leadStr, String value) {
        // A blank value shows "N/A" after the label, so setText(tv, "Mobile: ", "") displays
        // "Mobile: N/A". The value must not be null, since isEmpty is called on it.
        if (value.isEmpty()) {
            textView.setText(leadStr + "N/A");
        } else {
            textView.setText(leadStr + value);
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes from filteredItemsCount rather than any list's size, so it stays 0
        // until a count is set, even when a list has been given.
        return getFilteredItemsCount();
    }

    public int getFilteredItemsCount() {
        return filteredItemsCount;
    }

    /**
     * This must agree with the size of the active filtered list, because onBindViewHolder indexes
     * that list for every position below this count.
     */
    public void setFilteredItemsCount(int filteredItemsCount) {
        this.filteredItemsCount = filteredItemsCount;
    }

    /**
     * Stored only for callers; the adapter never reads it.
     */
    public int getTotalItemsCount() {
        return totalItemsCount;
    }

    public void setTotalItemsCount(int totalItemsCount) {
        this.totalItemsCount = totalItemsCount;
    }

    public void resetFilteredLists() {
        // Runs the filter synchronously on the calling thread with the current search text,
        // trimmed for matching, instead of through Filter.filter. The list, count and redraw are
        // therefore updated before this method returns. An empty search restores the full master
        // list as a new copy.
        mFilter.publishResults(setupViewAllFragment.etSearch.getText(), mFilter.performFiltering(setupViewAllFragment.etSearch.getText().toString().trim()));
    }

    public ArrayList<PartyModel> getPartyModelArrayList() {
        return partyModelArrayList;
    }

    public void setPartyModelArrayList(ArrayList<PartyModel> partyModelArrayList) {
        this.partyModelArrayList = partyModelArrayList;
        // Both fields now hold the same list object, so until a filter runs the rows show the
        // master list as given, changes to it included. The row count is not set here.
        this.filteredPartyModelArrayList = this.partyModelArrayList;
    }

    public ArrayList<BrandModel> getBrandModelArrayList() {
        return brandModelArrayList;
    }

    /**
     * Like the other setters, this leaves filteredItemsCount as it was, so a count must still be
     * set before the brand rows appear.
     */
    public void setBrandModelArrayList(ArrayList<BrandModel> brandModelArrayList) {
        this.brandModelArrayList = brandModelArrayList;
        this.filteredBrandModelArrayList = this.brandModelArrayList;
    }

    public ArrayList<CategoryModel> getCategoryModelArrayList() {
        return categoryModelArrayList;
    }

    public void setCategoryModelArrayList(ArrayList<CategoryModel> categoryModelArrayList) {
        this.categoryModelArrayList = categoryModelArrayList;
        this.filteredCategoryModelArrayList = this.categoryModelArrayList;
    }

    public ArrayList<SubCategoryModel> getSubCategoryModelArrayList() {
        return subCategoryModelArrayList;
    }

    public void setSubCategoryModelArrayList(ArrayList<SubCategoryModel> subCategoryModelArrayList) {
        this.subCategoryModelArrayList = subCategoryModelArrayList;
        this.filteredSubCategoryModelArrayList = this.subCategoryModelArrayList;
    }

    public ArrayList<ItemModel> getItemModelArrayList() {
        return itemModelArrayList;
    }

    public void setItemModelArrayList(ArrayList<ItemModel> itemModelArrayList) {
        this.itemModelArrayList = itemModelArrayList;
        this.filteredItemModelArrayList = this.itemModelArrayList;
    }

    public ArrayList<SalesManModel> getSalesManModelArrayList() {
        return salesManModelArrayList;
    }

    public void setSalesManModelArrayList(ArrayList<SalesManModel> salesManModelArrayList) {
        this.salesManModelArrayList = salesManModelArrayList;
        this.filteredSalesManModelArrayList = this.salesManModelArrayList;
    }
}
