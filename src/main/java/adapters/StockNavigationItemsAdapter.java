/*
 * Lays out a stock movement list as one header row, one row per list entry, and one footer row
 * showing a caller-supplied total quantity. Positions are offset by one to skip the header, and
 * the footer sits right after the last entry. The caller must therefore keep totalItemsCount in
 * step with the list through setTotalItemsCount. Tapping an entry row records its list index and
 * model in public fields and asks the fragment to show its options dialog, unless the fragment is
 * in item edit mode.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenledor.apps.alhafizanimalfeed.R;

import fragments.StockNavigationFragment;

import java.util.ArrayList;

import model.StockNavigationModel;

public class StockNavigationItemsAdapter extends RecyclerView.Adapter<StockNavigationItemsAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<StockNavigationModel> stockNavigationModelArrayList;
    public StockNavigationModel clickedItemModel = null;
    public StockNavigationModel itemModel = null;
    public int clickedPosition;
    private StockNavigationFragment stockNavigationFragment;
    private int totalItemsCount = 0;
    private double totalQty = 0;

    public StockNavigationItemsAdapter(Context context, ArrayList<StockNavigationModel> stockNavigationModelArrayList, StockNavigationFragment stockNavigationFragment) {
        this.context = context;
        this.stockNavigationModelArrayList = stockNavigationModelArrayList;
        this.stockNavigationFragment = stockNavigationFragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType){
            case 0:
                return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_stock_navigation_header, parent, false));
            case 1:
                return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_stock_navigation_item, parent, false));
            case 2:
                return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_stock_navigation_footer, parent, false));

                // Not reached through getItemViewType, which only returns 0, 1 or 2; it falls back
                // to the item layout.
                default:
                return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_stock_navigation_item, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // Position 0 is the header and binds nothing. With 3 entries, positions 1 to 3 are entries
        // and position 4 is the footer.
        if(position != 0) {

            if(position == totalItemsCount+1){
                holder.tvQty.setText(String.format("%.1f", getTotalQty()));
            } else {

                // Subtracts one for the header row, so position 2 reads list index 1.
                itemModel = stockNavigationModelArrayList.get(position-1);
                holder.tvTitle.setText(itemModel.getItemName());
                holder.tvQty.setText(String.format("%.1f", Double.parseDouble(itemModel.getQty())));
                holder.tvLocationFrom.setText(itemModel.getDeptFrom());
                holder.tvLocationTo.setText(itemModel.getDeptTo());

                // The list index is kept in the tag because the listener runs later, when this
                // holder may have been rebound; reading the tag gives the index of the row
                // actually tapped.
                holder.row.setTag(position - 1);

                holder.row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Taps are ignored while the fragment is in item edit mode. Otherwise the
                        // clicked fields are set before showOptionsDialog is called.
                        if(!stockNavigationFragment.isItemEditMode) {
                            clickedPosition = (Integer) v.getTag();
                            clickedItemModel = stockNavigationModelArrayList.get(clickedPosition);

                            stockNavigationFragment.showOptionsDialog();
                        }
                    }
                });
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }else if(position == totalItemsCount+1){
            return 2;
        }else{
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        // Two extra rows for the header and footer, so an empty list still shows both.
        return totalItemsCount+2;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private View row;
        private TextView tvTitle, tvQty, tvLocationFrom, tvLocationTo;

        MyViewHolder(View row) {
            super(row);

            this.row = row;
            tvTitle = this.row.findViewById(R.id.tvTitle);
            tvQty = this.row.findViewById(R.id.tvQty);
            tvLocationFrom = this.row.findViewById(R.id.tvLocationFrom);
            tvLocationTo = this.row.findViewById(R.id.tvLocationTo);
        }
    }

    public void setTotalQty(double totalQty) {
        this.totalQty = totalQty;
    }

    public double getTotalQty() {
        return totalQty;
    }

    public int getTotalItemsCount() {
        return totalItemsCount;
    }

    public void setTotalItemsCount(int totalItemsCount) {
        this.totalItemsCount = totalItemsCount;
    }
}
