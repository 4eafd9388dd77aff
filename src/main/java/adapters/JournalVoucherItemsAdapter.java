/*
 * Shows a journal voucher's entries in a RecyclerView, with a header at position 0, one row per
 * entry, and a footer with the total debit and credit. Like the cash voucher adapter, the rows
 * shown come from totalItemsCount and the footer from the stored totals, both set by the fragment,
 * not from the list itself. Each entry shows its party, debit, credit, remarks and invoice.
 * Tapping an entry stores its index and model, then asks the fragment for its options dialog
 * unless the fragment is in item edit mode.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenledor.apps.alhafizanimalfeed.R;

import fragments.JournalVoucherFragment;

import java.util.ArrayList;

import model.CashVoucherObjectModel;

public class JournalVoucherItemsAdapter extends RecyclerView.Adapter<JournalVoucherItemsAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<CashVoucherObjectModel> cashVoucherObjectModelArrayList;
    private JournalVoucherFragment journalVoucherFragment;
    /**
     * Set on each tap so the fragment can read which entry the options dialog acts on.
     */
    public CashVoucherObjectModel clickedItemModel = null;
    /**
     * Overwritten on every bind; it holds the last row drawn, not a chosen one.
     */
    public CashVoucherObjectModel itemModel = null;

    public int clickedPosition;
    /**
     * Decides the row count and the footer's position; it must not exceed the list size, or
     * get(position-1) goes out of range.
     */
    private int totalItemsCount = 0;
    /**
     * Starts at 0 like totalCredit; both totals are set from outside and never summed here.
     */
    private double totalDebit;
    private double totalCredit = 0;

    public JournalVoucherItemsAdapter(Context context, ArrayList<CashVoucherObjectModel> cashVoucherObjectModelArrayList
    , JournalVoucherFragment journalVoucherFragment) {
        this.context = context;
        this.cashVoucherObjectModelArrayList = cashVoucherObjectModelArrayList;
        this.journalVoucherFragment = journalVoucherFragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view types match getItemViewType: 0 for the header, 2 for the footer, and default
        // for entries.
        switch (viewType){
            case 0:{
                // This is header
                return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_journal_voucher_header, parent, false));
            }
            case 2:{
                // This is footer
                return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_journal_voucher_footer, parent, false));
            }
            default:{
                // This is item
                return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_journal_voucher_item, parent, false));
            }
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Position 0 is the header and has nothing bound.
        if(position != 0)
        {
            //#if it is not the header; the footer shows the totals
            if(position == (totalItemsCount + 1))
            {
                // The footer shows the stored totals to one decimal place.
                holder.tvDebit.setText(String.format("%.1f", getTotalDebit()));
                holder.tvCredit.setText(String.format("%.1f", getTotalCredit()));
            }
            else {
                //#used position-1 because first item of list starts at 1 of recycler view not 0
                itemModel = cashVoucherObjectModelArrayList.get(position-1);
                holder.tvTitle.setText(itemModel.getPartyName());
                // Both the debit and credit strings must parse as numbers, or parseDouble throws
                // while the row is being drawn.
                holder.tvDebit.setText(String.format("%.1f", Double.parseDouble(itemModel.getDebit())));
                holder.tvCredit.setText(String.format("%.1f", Double.parseDouble(itemModel.getCredit())));
                holder.tvRemarks.setText(itemModel.getDescription());
                holder.tvInvoice.setText(itemModel.getInvoice());

                // Stores the list index on the row view; the click listener reads it back from the
                // tag.
                holder.row.setTag(position-1);
                holder.row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While the fragment is editing an item, taps are ignored, so the
                        // selection cannot change mid-edit.
                        if(!journalVoucherFragment.isItemEditMode) {
                            clickedPosition = (int) v.getTag();
                            clickedItemModel = cashVoucherObjectModelArrayList.get(clickedPosition);
                            journalVoucherFragment.showOptionsDialog();
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        //if 0 index, this is header, if last position, this is footer else this is item
        if(position == 0) return 0;
        else if(position == totalItemsCount+1) return 2;
        else return 1;
    }

    @Override
    public int getItemCount() {
        // With no entries, this still gives 2 rows, the header and the footer.
        return totalItemsCount+2;//2 because of header and footer
    }


    /**
     * The header, footer and item layouts all share this holder; a view that a layout lacks comes
     * back null and is not used for that row type.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private View row;
        private TextView tvTitle;
        private TextView tvDebit;
        private TextView tvCredit;
        private TextView tvRemarks;
        private TextView tvInvoice;

        MyViewHolder(View row) {
            super(row);
            this.row = row;
            tvTitle = this.row.findViewById(R.id.tvTitle);
            tvDebit = this.row.findViewById(R.id.tvDebit);
            tvCredit = this.row.findViewById(R.id.tvCredit);
            tvRemarks = this.row.findViewById(R.id.tvRemarks);
            tvInvoice = this.row.findViewById(R.id.tvInvoice);
        }
    }

    public double getTotalDebit() {
        return totalDebit;
    }

    public void setTotalDebit(double totalDebit) {
        this.totalDebit = totalDebit;
    }

    public double getTotalCredit() {
        return totalCredit;
    }

    public void setTotalCredit(double totalCredit) {
        this.totalCredit = totalCredit;
    }

    public int getTotalItemsCount() {
        return totalItemsCount;
    }

    public void setTotalItemsCount(int totalItemsCount) {
        this.totalItemsCount = totalItemsCount;
    }
}
