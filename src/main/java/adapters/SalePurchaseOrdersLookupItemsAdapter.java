/*
 * Shows voucher records as a table with a header row at adapter position 0 and one row per record
 * after it, filtered by voucher number. Adapter position p maps to index p - 1 of the filtered
 * list. getItemCount, getItemViewType, onBindViewHolder and the click tag all follow this mapping.
 * Tapping a data row passes that record's vrnoa to
 * SalePurchaseVouchersFragment.fetchPendingOrdersByVRNOARequest. The total fields only hold values
 * set through their setters.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenledor.apps.alhafizanimalfeed.R;

import fragments.SalePurchaseVouchersFragment;

import java.util.ArrayList;

import model.VoucherObjectModel;

public class SalePurchaseOrdersLookupItemsAdapter extends RecyclerView.Adapter<SalePurchaseOrdersLookupItemsAdapter.MyViewHolder> implements Filterable {

    public VoucherObjectModel clickedItemModel = null;
    public VoucherObjectModel itemModel = null;
    public int clickedPosition;
    private SalePurchaseVouchersFragment salePurchaseVouchersFragment;
    private Context context;
    private ArrayList<VoucherObjectModel> voucherObjectModelArrayList;
    private ArrayList<VoucherObjectModel> filteredVoucherObjectModelArrayList;
    private int totalItemsCount = 0;
    private double totalDiscount = 0;
    private double totalQty = 0;
    private double totalNAmount = 0;
    private double totalGamount = 0;
    private double totalTax = 0;
    private double totalAmtInclTax = 0;
    private ItemFilter mFilter = new ItemFilter();

    public SalePurchaseOrdersLookupItemsAdapter(Context context, ArrayList<VoucherObjectModel> voucherObjectModelArrayList, SalePurchaseVouchersFragment salePurchaseVouchersFragment) {
        this.context = context;
        this.voucherObjectModelArrayList = voucherObjectModelArrayList;
        // The same list instance as the full list until a filter result replaces it.
        this.filteredVoucherObjectModelArrayList = voucherObjectModelArrayList;
        this.salePurchaseVouchersFragment = salePurchaseVouchersFragment;

        // Counted once from the unfiltered list; filtering never updates it.
        totalItemsCount = voucherObjectModelArrayList.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns 0 only for position 0, so type 0 gets the header layout and any
        // other type gets the item layout.
        if (viewType != 0) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_so_po_lookup_item, parent, false));

        } else {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_so_po_lookup_header, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Position 0 is the header row, so data rows are shifted by one
        if (position != 0) {
            itemModel = filteredVoucherObjectModelArrayList.get(position - 1);

            // The serial number is the adapter position itself, so it starts at 1 and restarts
            // within each filtered result.
            holder.tvSR.setText(String.valueOf(position));
            holder.tvVR.setText(itemModel.getVrnoa());
            // Keeps the first ten characters of the date; a string shorter than ten characters
            // makes substring throw StringIndexOutOfBoundsException.
            holder.tvDate.setText(itemModel.getVrdate().substring(0, 10));

            holder.tvParty.setText(itemModel.getParty_name());
            holder.tvItem.setText(itemModel.getItemName());

            // Quantity and rate arrive as strings. parseDouble throws NumberFormatException on
            // non-numeric text, and the default locale sets the decimal separator. For example,
            // "12.5" shows as 12.50.
            holder.tvQty.setText(String.format("%.2f", Double.parseDouble(itemModel.getSQty())));
            holder.tvRate.setText(String.format("%.2f", Double.parseDouble(itemModel.getSRate())));

            // The tag holds the list index, not the adapter position, so the click handler can
            // index the filtered list directly.
            holder.row.setTag((position - 1));
            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickedPosition = (int) v.getTag();
                    clickedItemModel = filteredVoucherObjectModelArrayList.get(clickedPosition);
                    // A tap only starts a fetch for the tapped record; it does not mark a
                    // selection here.
                    salePurchaseVouchersFragment.fetchPendingOrdersByVRNOARequest(clickedItemModel.getVrnoa());
                }
            });

        }
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    @Override
    public int getItemCount() {
        return filteredVoucherObjectModelArrayList.size() + 1;//1 because of the header
    }

    public int getTotalItemsCount() {
        return totalItemsCount;
    }

    public void setTotalItemsCount(int totalItemsCount) {
        this.totalItemsCount = totalItemsCount;
    }

    /**
     * No total is computed by this adapter; each getter returns the value last set, which is zero
     * by default.
     */
    public double getTotalDiscount() {
        return totalDiscount;
    }

    public void setTotalDiscount(double totalDiscount) {
        this.totalDiscount = totalDiscount;
    }

    public double getTotalQty() {
        return totalQty;
    }

    public void setTotalQty(double totalQty) {
        this.totalQty = totalQty;
    }

    public double getTotalNAmount() {
        return totalNAmount;
    }

    public void setTotalNAmount(double totalNAmount) {
        this.totalNAmount = totalNAmount;
    }

    public double getTotalGamount() {
        return totalGamount;
    }

    public void setTotalGamount(double totalGamount) {
        this.totalGamount = totalGamount;
    }

    public double getTotalTax() {
        return totalTax;
    }

    public void setTotalTax(double totalTax) {
        this.totalTax = totalTax;
    }

    public double getTotalAmtInclTax() {
        return totalAmtInclTax;
    }

    public void setTotalAmtInclTax(double totalAmtInclTax) {
        this.totalAmtInclTax = totalAmtInclTax;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header. Every other position, including all data rows,
        // reports type 1.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private View row;

        private TextView tvSR;

        private TextView tvVR;
        private TextView tvDate;

        private TextView tvParty;
        private TextView tvItem;

        private TextView tvQty;
        private TextView tvRate;

        MyViewHolder(View view) {

            super(view);

            row = view;

            tvSR = row.findViewById(R.id.tvSR);

            tvVR = row.findViewById(R.id.tvVR);
            tvDate = row.findViewById(R.id.tvDate);

            tvParty = row.findViewById(R.id.tvParty);
            tvItem = row.findViewById(R.id.tvItem);

            tvQty = row.findViewById(R.id.tvQty);
            tvRate = row.findViewById(R.id.tvRate);
        }
    }

    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Case-insensitive substring match on vrnoa alone. An empty constraint keeps every
            // record.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            int count = voucherObjectModelArrayList.size();
            ArrayList<VoucherObjectModel> list = new ArrayList<>(count);

            VoucherObjectModel model;
            for (int i = 0; i < count; i++) {

                model = voucherObjectModelArrayList.get(i);

                if (model.getVrnoa().toLowerCase().contains(filterString)) {
                    list.add(model);
                }
            }

            results.values = list;
            results.count = list.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The header stays even when the result is empty. In that case getItemCount returns 1
            // and only the header shows.
            filteredVoucherObjectModelArrayList = (ArrayList<VoucherObjectModel>) results.values;
            notifyDataSetChanged();
        }
    }
}
