/*
 * Shows a list of checkable titles in a RecyclerView and lets the user tick one or several of
 * them, with a text filter narrowing the visible rows. The filtered list holds the same
 * ParentModel objects as the full list, so a check state set through a filtered row stays on the
 * shared model. In single-selection mode a tap unchecks every visible model, checks the tapped one
 * and clicks the supplied Done button. In multi-selection mode a tap toggles the model and
 * redraws.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.zenledor.apps.alhafizanimalfeed.R;

import fragments.ReportsAndPrintsFragment;

import java.util.ArrayList;

import model.ParentModel;

public class MultiSelectionAdapter extends RecyclerView.Adapter<MultiSelectionAdapter.MyViewHolder> implements Filterable {

    public ParentModel clickedItemModel = null;
    public ParentModel itemModel = null;
    public int clickedPosition;
    private ReportsAndPrintsFragment reportsAndPrintsFragment;
    private Context context;
    private ArrayList<ParentModel> parentModelArrayList;
    private ArrayList<ParentModel> filteredParentModelArrayList;
    private int totalItemsCount = 0;
    private double totalDiscount = 0;
    private double totalQty = 0;
    private double totalNAmount = 0;
    private double totalGamount = 0;
    private double totalTax = 0;
    private double totalAmtInclTax = 0;
    private ItemFilter mFilter = new ItemFilter();
    private boolean isSingleSelection;
    private Button btnDone;

    public MultiSelectionAdapter(Context context, ArrayList<ParentModel> parentModelArrayList, ReportsAndPrintsFragment reportsAndPrintsFragment, boolean isSingleSelection, Button btnDone) {
        this.context = context;
        this.parentModelArrayList = parentModelArrayList;
        // Both fields point at the caller's list instance until a filter result replaces the
        // filtered one.
        this.filteredParentModelArrayList = parentModelArrayList;
        this.reportsAndPrintsFragment = reportsAndPrintsFragment;
        this.isSingleSelection = isSingleSelection;
        this.btnDone = btnDone;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lv_multi_selection_dialog, parent, false));

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Overwritten on every bind, so itemModel holds the last row bound, not necessarily the
        // row that was tapped.
        itemModel = filteredParentModelArrayList.get(position);
        holder.cbTitle.setText(itemModel.getCheckAbleItemTitle());
        holder.cbTitle.setChecked(itemModel.isChecked());

        // The position is stored as a tag and read back later in onClick; it indexes whatever
        // filtered list is current when the tap happens.
        holder.row.setTag(position);
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedPosition = (int) v.getTag();
                clickedItemModel = filteredParentModelArrayList.get(clickedPosition);

                if(isSingleSelection) {

                    // Clears checks only on models in the filtered list; models hidden by the
                    // current filter keep their state.
                    clearAllCheckedModels(clickedPosition);
                    // performClick runs the Done button's listener at once, so one tap both
                    // selects and confirms.
                    btnDone.performClick();

                }else {
                    clickedItemModel.setChecked(!clickedItemModel.isChecked());
                    // Redraws every row, not just the tapped one.
                    notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * Unchecks each visible model, then checks the one at clickedPosition. For example, with rows
     * A, B and C visible and B tapped, A and C end unchecked and only B is checked.
     */
    private void clearAllCheckedModels(int clickedPosition) {

        for (int i = 0; i < filteredParentModelArrayList.size(); i++) {
            filteredParentModelArrayList.get(i).setChecked(false);
        }

        filteredParentModelArrayList.get(clickedPosition).setChecked(true);
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    @Override
    public int getItemCount() {
        return filteredParentModelArrayList.size();
    }

    public int getTotalItemsCount() {
        return totalItemsCount;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private View row;

        private CheckBox cbTitle;

        MyViewHolder(View view) {

            super(view);

            row = view;
            cbTitle = row.findViewById(R.id.cbTitle);
        }
    }

    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Matching is a case-insensitive substring test, so an empty constraint matches every
            // title and yields a new list holding all models.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            int count = parentModelArrayList.size();
            // Presized to the full count, which is the most it can ever hold.
            ArrayList<ParentModel> list = new ArrayList<>(count);

            ParentModel model;
            for (int i = 0; i < count; i++) {

                model = parentModelArrayList.get(i);

                if (model.getCheckAbleItemTitle().toLowerCase().contains(filterString)) {
                    list.add(model);
                }
            }

            results.values = list;
            results.count = list.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swaps in the new list and redraws; the full list is left untouched.
            filteredParentModelArrayList = (ArrayList<ParentModel>) results.values;
            notifyDataSetChanged();
        }
    }
}
