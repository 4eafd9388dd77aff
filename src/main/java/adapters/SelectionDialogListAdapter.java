/*
 * Backs a searchable list of strings in a selection dialog: getView shows entries from the
 * filtered list, and the filter rebuilds that list from the untouched original on each query. Both
 * fields start as the same list object passed in. publishResults swaps only the filtered
 * reference, then notifies the view to redraw.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.zenledor.apps.alhafizanimalfeed.R;

import java.util.ArrayList;
import java.util.List;

public class SelectionDialogListAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater mInflater;
    private List<String> filteredData = null;
    private List<String> originalData = null;
    private ItemFilter mFilter = new ItemFilter();

    public SelectionDialogListAdapter(Context context, List<String> listData) {

        this.filteredData = listData;
        this.originalData = listData;
        this.mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return filteredData.size();
    }

    public Object getItem(int position) {
        return filteredData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // A new row is inflated only when no recycled view is given, and its holder is stored
            // as the tag so later calls skip findViewById.
            convertView = mInflater.inflate(R.layout.lv_spinner_item_selection_dialog, null);
            holder = new ViewHolder();
            holder.text = convertView.findViewById(R.id.tvTitle);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.text.setText(filteredData.get(position));

        return convertView;
    }

    static class ViewHolder {
        TextView text;
    }

    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Matching is a case-insensitive substring test, e.g. "ab" matches "CAB"; an empty
            // constraint matches every entry.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Always filters from originalData, so narrowing and then widening a query restores
            // entries removed earlier.
            final List<String> list = originalData;

            int count = list.size();
            final ArrayList<String> nlist = new ArrayList<>(count);

            String filterableString ;

            for (int i = 0; i < count; i++) {
                filterableString = list.get(i);
                if (filterableString.toLowerCase().contains(filterString)) {
                    nlist.add(filterableString);
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread, so replacing the list and notifying here cannot interleave
            // with getView.
            filteredData = (ArrayList<String>) results.values;
            notifyDataSetChanged();
        }
    }

}
