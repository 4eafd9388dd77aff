/*
 * Shows a cash or bank voucher's entries in a RecyclerView, with a header at position 0, one row
 * per entry, and a footer with the totals. The row count and the totals come from values the
 * fragment sets, not from the list, so the owner must set them before asking for a redraw. eType
 * decides the columns: debit for "cpv", "bpv" and "expense", credit otherwise, bank and cheque
 * details for "bpv" and "brv", and bank, instrument, payment mode and tax for "expense". Tapping
 * an entry stores its index and model, then asks the fragment for its options dialog unless the
 * fragment is in item edit mode.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenledor.apps.alhafizanimalfeed.R;

import fragments.CashVoucherFragment;

import java.util.ArrayList;

import model.CashVoucherObjectModel;

public class CashVoucherItemsAdapter extends RecyclerView.Adapter<CashVoucherItemsAdapter.MyViewHolder>{
    private Context context;
    private ArrayList<CashVoucherObjectModel> cashVoucherObjectModelArrayList;
    private CashVoucherFragment cashVoucherFragment;
    /**
     * Set on each tap for the fragment to read after showOptionsDialog is called.
     */
    public CashVoucherObjectModel clickedItemModel = null;
    /**
     * Overwritten on every bind, so it holds whichever row was bound last, not a chosen one.
     */
    public CashVoucherObjectModel itemModel = null;

    public int clickedPosition;
    /**
     * Drives getItemCount and the footer's position; it must not exceed the list size, or
     * get(position-1) goes out of range.
     */
    private int totalItemsCount = 0;
    /**
     * The three totals are only stored here; the adapter never sums them from the list.
     */
    private double totalAmount = 0;
    private double totalTax = 0;
    private double totalAmountIncTax = 0;

    private boolean isTaxEnabled;
    private int headerLayout;
    private int footerLayout;
    private int itemLayout;

    /**
     * This default is always replaced by the constructor argument.
     */
    String eType = "cpv";

    public CashVoucherItemsAdapter(Context context, ArrayList<CashVoucherObjectModel> cashVoucherObjectModelArrayList
    , CashVoucherFragment cashVoucherFragment, String eType, int headerLayout, int footerLayout, int itemLayout, boolean isTaxEnabled) {
        this.context = context;
        this.cashVoucherObjectModelArrayList = cashVoucherObjectModelArrayList;
        this.cashVoucherFragment = cashVoucherFragment;
        this.eType = eType;
        this.headerLayout = headerLayout;
        this.footerLayout = footerLayout;
        this.itemLayout = itemLayout;
        this.isTaxEnabled = isTaxEnabled;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view types come from getItemViewType: 0 for the header, 2 for the footer, and 1,
        // which falls to default, for entries.
        switch (viewType){
            case 0:{
                // This is header
                return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(headerLayout, parent, false));
            }
            case 2:{
                // This is footer
                return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(footerLayout, parent, false));
            }
            default:{
                // This is item
                return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false));
            }
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The header row has nothing bound; it shows only its layout's fixed content.
        if(position != 0)
        {
            //#if it is not the header; the footer shows the totals
            if(position == (totalItemsCount + 1))
            {
                holder.tvAmount.setText(String.format("%.1f", getTotalAmount()));
                // The footer always shows the total amount; the tax totals are filled only for
                // "expense" with tax enabled.
                if(eType.equalsIgnoreCase("expense")){
                    if(isTaxEnabled) {
                        holder.tvTax.setText(String.format("%.1f", getTotalTax()));
                        holder.tvAmountIncTax.setText((String.format("%.1f", getTotalAmountIncTax())));
                    }
                }
            }
            else {
                //#used position-1 because first item of list starts at 1 of recycler view not 0
                itemModel = cashVoucherObjectModelArrayList.get(position-1);
                holder.tvTitle.setText(itemModel.getPartyName());
                // For example, "brv" is not in this list, so its rows show the credit. The chosen
                // string must parse as a number.
                if(eType.equalsIgnoreCase("cpv") ||
                        eType.equalsIgnoreCase("bpv") ||
                        eType.equalsIgnoreCase("expense"))
                    holder.tvAmount.setText((String.format("%.1f", Double.parseDouble(itemModel.getDebit()))));
                else
                    holder.tvAmount.setText((String.format("%.1f", Double.parseDouble(itemModel.getCredit()))));
                holder.tvRemarks.setText(itemModel.getDescription());
                holder.tvInvoice.setText(itemModel.getInvoice());

                // The list index is kept on the row view, and the click listener reads it from
                // there.
                holder.row.setTag(position-1);
                holder.row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!cashVoucherFragment.isItemEditMode){
                            // The tag was stored as an Integer, so it unboxes to the index of the
                            // entry in the list.
                            clickedPosition = (int)v.getTag();
                            clickedItemModel = cashVoucherObjectModelArrayList.get(clickedPosition);
                            cashVoucherFragment.showOptionsDialog();
                        }
                    }
                });
                if(eType.equalsIgnoreCase("bpv") ||
                        eType.equalsIgnoreCase("brv")){
                    holder.tvBankTitle.setText(itemModel.getParty_name2());
                    // Keeps the first ten characters; the cheque date string must be at least ten
                    // characters long.
                    holder.tvChqDate.setText(itemModel.getChqdate().substring(0, 10));
                    holder.tvChqNo.setText(itemModel.getInstrument());
                }
                // Expense rows reuse the bank-title field for the second party name.
                if(eType.equalsIgnoreCase("expense")){
                    holder.tvBankTitle.setText(itemModel.getParty_name2());
                    holder.tvChqNo.setText(itemModel.getInstrument());
                    holder.tvMOP.setText(itemModel.getMop());
                    // With tax on, the amount column shows the entry's amount, while the debit is
                    // shown in tvAmount above.
                    if(isTaxEnabled) {
                        holder.tvTaxPer.setText(String.format("%.1f", Double.parseDouble(itemModel.getTaxp())));
                        holder.tvTax.setText(String.format("%.1f", Double.parseDouble(itemModel.getTaxa())));
                        holder.tvAmountIncTax.setText((String.format("%.1f", Double.parseDouble(itemModel.getAmount()))));
                    }
                }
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
        // With a count of 0, only the header and footer are shown.
        return totalItemsCount+2;//2 because of header and footer
    }


    /**
     * The header, footer and item layouts all share this holder; a view that a layout lacks is
     * found as null, and only the fields that apply to that row type are used.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private View row;
        private TextView tvTitle;
        private TextView tvAmount;
        private TextView tvRemarks;
        private TextView tvInvoice;
        private TextView tvBankTitle;
        private TextView tvChqDate;
        private TextView tvChqNo;
        private TextView tvMOP;
        private TextView tvTaxPer;
        private TextView tvTax;
        private TextView tvAmountIncTax;

        MyViewHolder(View row) {
            super(row);
            this.row = row;
            tvTitle = this.row.findViewById(R.id.tvTitle);
            tvAmount = this.row.findViewById(R.id.tvAmount);
            tvRemarks = this.row.findViewById(R.id.tvRemarks);
            tvInvoice = this.row.findViewById(R.id.tvInvoice);
            tvBankTitle = this.row.findViewById(R.id.tvBankTitle);
            tvChqDate = this.row.findViewById(R.id.tvChqDate);
            tvChqNo = this.row.findViewById(R.id.tvChqNo);
            tvMOP = this.row.findViewById(R.id.tvMOP);
            tvTaxPer = this.row.findViewById(R.id.tvTaxPer);
            tvTax = this.row.findViewById(R.id.tvTax);
            tvAmountIncTax = this.row.findViewById(R.id.tvAmountIncTax);
        }
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getTotalItemsCount() {
        return totalItemsCount;
    }

    public void setTotalItemsCount(int totalItemsCount) {
        this.totalItemsCount = totalItemsCount;
    }
    public double getTotalTax() {
        return totalTax;
    }

    public void setTotalTax(double totalTax) {
        this.totalTax = totalTax;
    }

    public double getTotalAmountIncTax() {
        return totalAmountIncTax;
    }

    public void setTotalAmountIncTax(double totalAmountIncTax) {
        this.totalAmountIncTax = totalAmountIncTax;
    }
}
