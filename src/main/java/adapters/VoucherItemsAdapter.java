/*
 * Supplies a RecyclerView with a voucher table. Position 0 is a header row, positions 1 to
 * totalItemsCount are item rows read from the list at position-1, and position totalItemsCount+1
 * is a footer of totals. The row count and every total come from setters, not from the list, so
 * the caller must keep them in step with the list and notify the adapter. Tapping an item row
 * stores its list index and model in public fields, then asks the owning fragment to show its
 * options dialog, which can read them back.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenledor.apps.alhafizanimalfeed.R;

import fragments.SalePurchaseVouchersFragment;

import java.util.ArrayList;

import model.VoucherObjectModel;

public class VoucherItemsAdapter extends RecyclerView.Adapter<VoucherItemsAdapter.MyViewHolder> {
    private ArrayList<VoucherObjectModel> voucherObjectModelArrayList;
    /**
     * Set only by the row click listener and read back by the fragment; stays null until the first
     * accepted tap.
     */
    public VoucherObjectModel clickedItemModel = null;
    /**
     * Overwritten on every item bind, so it holds the most recently bound row, not the tapped one.
     */
    public VoucherObjectModel itemModel = null;
    private Context context;
    /**
     * List index of the tapped row (adapter position minus one), not its adapter position.
     */
    public int clickedPosition;
    /**
     * Drives getItemCount and the footer position, so it must equal the list size; with 0 only the
     * header and footer are shown.
     */
    private int totalItemsCount = 0;
    private double totalDiscount = 0.0;
    private double totalQty = 0.0;
    private double totalNAmount = 0.0;
    private double totalGamount = 0.0;
    private double totalTax = 0.0;
    private double totalAmtInclTax = 0.0;
    private SalePurchaseVouchersFragment salePurchaseVouchersFragment;
    private int headerLayout;
    private int footerLayout;
    private int itemLayout;

    /**
     * When true, rows are coloured by item type and return quantities get a minus sign; otherwise
     * every row is white.
     */
    private boolean isPOSVoucher;

    public VoucherItemsAdapter(Context context, ArrayList<VoucherObjectModel> voucherObjectModelArrayList, SalePurchaseVouchersFragment salePurchaseVouchersFragment, int headerLayout, int footerLayout, int itemLayout, boolean isPOSVoucher) {
        this.context = context;
        this.voucherObjectModelArrayList = voucherObjectModelArrayList;
        this.salePurchaseVouchersFragment = salePurchaseVouchersFragment;
        this.headerLayout = headerLayout;
        this.footerLayout = footerLayout;
        this.itemLayout = itemLayout;
        this.isPOSVoucher =isPOSVoucher ;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header, 2 the footer, 1 an item. With totalItemsCount 3, positions 0 to 4
        // map to 0, 1, 1, 1, 2.
        if (position == 0 ) return 0;
        else if (position == totalItemsCount+1  ) return 2;
        else return 1;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every type shares MyViewHolder, so any view id absent from the chosen layout stays null
        // in the holder.
        switch (viewType) {
            case 0 : return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(headerLayout, parent, false));
            case 2 : return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(footerLayout, parent, false));
            default: return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        if (position != 0 && position != totalItemsCount + 1 ) {
            // Subtracting one skips the header, so adapter position 1 reads list index 0.
            itemModel = voucherObjectModelArrayList.get(position - 1);
            holder.tvBarcode.setText(itemModel.getItemBarcode());
            holder.tvTitle.setText(itemModel.getItemName());
            // Each amount is stored as a string, parsed, then shown with one decimal, e.g. "12.34"
            // becomes "12.3"; a null or non-numeric string throws here. The default locale decides
            // the decimal separator.
            holder.tvRate.setText(String.format("%.1f",Double.parseDouble(itemModel.getSRate())));
            holder.tvGrossAmount.setText(String.format("%.1f",Double.parseDouble(itemModel.getSAmount())));
            holder.tvDiscountPer.setText(String.format("%.1f",Double.parseDouble(itemModel.getSDiscount())));
            holder.tvDiscountPerUnit.setText(String.format("%.1f",Double.parseDouble(itemModel.getSDamount())));
            holder.tvDiscount.setText(String.format("%.1f",Double.parseDouble(itemModel.getItemTotalDiscount())));
            holder.tvNAmount.setText(String.format("%.1f",Double.parseDouble(itemModel.getSNet())));
            holder.tvTax.setText(String.format("%.1f",Double.parseDouble(itemModel.getTaxamount())));
            holder.tvTaxPer.setText(String.format("%.1f",Double.parseDouble(itemModel.getTaxpercent())));
            holder.tvAmountInTax.setText(String.format("%.1f",Double.parseDouble(itemModel.getNettaxamount())));

            if (isPOSVoucher) {

                // item type 0 is a sale, anything else a return
                if (itemModel.getItemType() == 0) {
                    holder.row.setBackgroundColor(context.getResources().getColor(R.color.colorDBSalesLayer));
                    holder.tvQty.setText(String.format("%.1f",Double.parseDouble(itemModel.getSQty())));
                } else {
                    holder.row.setBackgroundColor(context.getResources().getColor(R.color.colorDBSalesReturnLayer));
                    // The sign is added only to the shown text, e.g. "2" becomes "-2.0"; the model
                    // value is unchanged.
                    holder.tvQty.setText("-"+String.format("%.1f",Double.parseDouble(itemModel.getSQty())));
                }
            } else {
                holder.tvQty.setText(String.format("%.1f",Double.parseDouble(itemModel.getSQty())));
                holder.row.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
            }

            // Recycled holders keep this listener's logic, so the tag carries the list index of
            // the current binding instead of a captured position.
            holder.row.setTag(position-1);
            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while the fragment is in item-edit mode, so the stored
                    // click fields keep their earlier values.
                    if (!salePurchaseVouchersFragment.isItemEditMode){
                        clickedPosition = (int) v.getTag();
                        clickedItemModel = voucherObjectModelArrayList.get(clickedPosition);
                        salePurchaseVouchersFragment.showOptionsDialog();
                    }


                }
            });

        } else if (position == totalItemsCount + 1) {
            // The footer shows totals supplied through the setters rather than sums over the list;
            // fields such as rate and barcode keep whatever the footer layout holds.
            holder.tvQty.setText(String.format("%.1f", getTotalQty()));
            holder.tvDiscount.setText(String.format("%.1f", getTotalDiscount()));
            holder.tvNAmount.setText(String.format("%.1f", getTotalNAmount()));
            holder.tvAmountInTax.setText(String.format("%.1f", getTotalAmtInclTax()));
            holder.tvTax.setText(String.format("%.1f", getTotalTax()));
            holder.tvGrossAmount.setText(String.format("%.1f", getTotalGamount()));
        }

    }

    @Override
    public int getItemCount() {
        // Two extra rows for the header and the footer.
        return totalItemsCount+2;
    }

    /**
     * Used for header, item and footer rows alike; each view is looked up once per holder and
     * reused on rebind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private View row;
        private TextView tvBarcode;
        private  TextView tvTitle;
        private TextView tvQty;
        private TextView tvRate;
        private TextView tvGrossAmount;
        private  TextView tvDiscountPer;
        private TextView tvDiscountPerUnit;
        private TextView tvDiscount;
        private TextView tvNAmount;
        private TextView tvTax;
        private TextView tvAmountInTax;
        private TextView tvTaxPer;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            row = itemView;
            tvBarcode = row.findViewById(R.id.tvBarcode);
            tvTitle = row.findViewById(R.id.tvTitle);
            tvQty = row.findViewById(R.id.tvQty);
            tvRate = row.findViewById(R.id.tvRate);
            tvGrossAmount = row.findViewById(R.id.tvGrossAmount);
            tvDiscountPer = row.findViewById(R.id.tvDiscountPer);
            tvDiscountPerUnit = row.findViewById(R.id.tvDiscountPerUnit);
            tvDiscount = row.findViewById(R.id.tvDiscount);
            tvNAmount = row.findViewById(R.id.tvNAmount);
            tvTax = row.findViewById(R.id.tvTax);
            tvAmountInTax = row.findViewById(R.id.tvAmountInTax);
            tvTaxPer = row.findViewById(R.id.tvTaxPer);
        }
    }

    public int getTotalItemsCount() {
        return totalItemsCount;
    }
    /**
     * Only stores the count; the RecyclerView sees the new size only after the caller notifies the
     * adapter.
     */
    public void setTotalItemsCount(int totalItemsCount) {
        this.totalItemsCount = totalItemsCount;
    }
    public double getTotalDiscount() {
        return totalDiscount;
    }
    /**
     * The total setters only store values; the footer displays them the next time it is bound.
     */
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
}
