/*
 * Lists warehouse stock rows, showing the name and the quantity to two decimals, and filters them
 * by name. The filter keeps the full list apart from the displayed one. performFiltering builds a
 * new list of the matching entries, and publishResults swaps it in and redraws. Until the first
 * filter runs, both fields point to the same list.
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

import java.util.ArrayList;
import java.util.List;

import model.WareHouseModel;

public class ItemStocksAdapter extends RecyclerView.Adapter<ItemStocksAdapter.MyViewHolder> implements Filterable {
    private Context context;
    private ArrayList<WareHouseModel> wareHouseModelArrayList;
    /**
     * The rows actually displayed; getItemCount and onBindViewHolder read only this list.
     */
    private ArrayList<WareHouseModel> filteredWareHouseModelArrayList;
    public WareHouseModel clickedItemModel = null;
    /**
     * Overwritten on each bind with the row being drawn.
     */
    public WareHouseModel itemModel = null;

    public int clickedPosition;

    private ItemFilter mFilter = new ItemFilter();

    public ItemStocksAdapter(Context context, ArrayList<WareHouseModel> stocksArrayList) {
        this.context = context;
        this.wareHouseModelArrayList = stocksArrayList;
        // Both fields share one list object until a filter result replaces this one.
        this.filteredWareHouseModelArrayList = wareHouseModelArrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_item_stocks, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        itemModel = filteredWareHouseModelArrayList.get(position);
        holder.tvWarehouse.setText(itemModel.getName());
        // getQty must give a floating-point value, or this "%.2f" format throws.
        holder.tvQty.setText(String.format("%.2f", itemModel.getQty()));
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // The match ignores case because both sides are lowercased; an empty constraint
            // matches every row, since any name contains "".
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Always filters the full list, never the last result, so a shorter query brings back
            // rows that a longer query hid.
            final List<WareHouseModel> list = wareHouseModelArrayList;

            int count = list.size();
            // Sized for the worst case, where every row matches.
            final ArrayList<WareHouseModel> nlist = new ArrayList<WareHouseModel>(count);

            WareHouseModel wareHouseModel ;

            for (int i = 0; i < count; i++) {
                wareHouseModel = list.get(i);
                if (wareHouseModel.getName().toLowerCase().contains(filterString)) {
                    nlist.add(wareHouseModel);
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The list is swapped only here, and the redraw follows at once so the count and the
            // rows stay in step.
            filteredWareHouseModelArrayList = (ArrayList<WareHouseModel>) results.values;
            notifyDataSetChanged();
        }

    }
    @Override
    public int getItemCount() {
        return filteredWareHouseModelArrayList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        private View row;
        private TextView tvWarehouse;
        private TextView tvQty;

        MyViewHolder(View row) {
            super(row);
            this.row = row;
            tvWarehouse = this.row.findViewById(R.id.tvWarehouse);
            tvQty = this.row.findViewById(R.id.tvQty);
        }
    }
}
