/*
 * Renders a sale or purchase report as a RecyclerView list of rows of several kinds (view types 0
 * to 4), each row taking its kind from its own model. The report type string is fixed at
 * construction and chooses between the detailed and summary layouts. It also decides which fields
 * each row fills. Callers must set the row count and the grand totals through the setters before
 * the list is drawn, because getItemCount and the type 4 rows read those fields rather than the
 * list. A shared list of hidden column indexes is applied on each bind, so whole columns can be
 * hidden across the report.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenledor.apps.alhafizanimalfeed.R;

import fragments.SalesPurchaseReportsFragment;

import java.util.ArrayList;

import model.VoucherObjectModel;

public class SalePurchaseReportsItemsAdapter extends RecyclerView.Adapter<SalePurchaseReportsItemsAdapter.MyViewHolder> {

    private Context context;
    /**
     * Indexes of each row's direct children to hide. The same indexes apply to header, item and
     * total layouts alike, so one index hides the same child position in every row kind.
     */
    private ArrayList<Integer> hiddenIndexList;
    private ArrayList<VoucherObjectModel> voucherObjectModelArrayList;
    public VoucherObjectModel clickedItemModel = null;
    public int clickedPosition;
    public VoucherObjectModel itemModel = null;

    private SalesPurchaseReportsFragment salesPurchaseReportsFragment;
    /**
     * Returned as-is by getItemCount. It stays 0, showing nothing, until setTotalItemsCount is
     * called, and it must not exceed the list size or binding the last rows throws
     * IndexOutOfBoundsException.
     */
    private int totalItemsCount = 0;
    String reportType = "";

    /**
     * Filled in by each MyViewHolder constructor, which always runs before that holder is bound,
     * so binding a type 1 row sees the loaded color.
     */
    private int subHeaderColor, subTotalColor;

    public SalePurchaseReportsItemsAdapter(Context context,
                                           ArrayList<Integer> hiddenIndexList,
                                           ArrayList<VoucherObjectModel> voucherObjectModelArrayList,
                                           SalesPurchaseReportsFragment salesPurchaseReportsFragment,
                                           String reportType)

    {
        this.context = context;
        this.voucherObjectModelArrayList = voucherObjectModelArrayList;
        this.salesPurchaseReportsFragment = salesPurchaseReportsFragment;
        this.hiddenIndexList = hiddenIndexList;
        this.reportType = reportType;
    }

    /**
     * Maps view type to layout: 0 to a header, 2 to an item, and 1, 3 and 4 to the footer layout
     * of the current report type. Types outside 0 to 4 return null.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An unmatched report type falls through to the next layout group
        switch (viewType) {
            case 0:
                switch (reportType) {
                    case "detailed":
                        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_detailed_sale_purchase_reports_header, parent, false));
                    case "summary":
                        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_summary_sale_purchase_reports_header, parent, false));
                }
            case 2:
                switch (reportType) {
                    case "detailed":
                        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_detailed_sale_purchase_reports_item, parent, false));
                    case "summary":
                        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_summary_sale_purchase_reports_item, parent, false));
                }
            case 1:
            case 3:
            case 4:
                switch (reportType) {
                    case "detailed":
                        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_detailed_sale_purchase_reports_footer, parent, false));
                    case "summary":
                        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_summary_sale_purchase_reports_footer, parent, false));
                }
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The position indexes the list directly with no offset, because header and total rows are
        // list entries themselves. The model is also kept in the public field.
        itemModel = voucherObjectModelArrayList.get(position);

        // Holders are recycled, so each child is set explicitly to GONE or VISIBLE; only ever
        // setting GONE would leave columns hidden after the list changes. The cast requires each
        // row layout's root to be a ViewGroup.
        for (int cc = 0; cc < ((ViewGroup) holder.row).getChildCount(); cc++) {
            if (hiddenIndexList.contains(cc))
                ((ViewGroup) holder.row).getChildAt(cc).setVisibility(View.GONE);
            else
                ((ViewGroup) holder.row).getChildAt(cc).setVisibility(View.VISIBLE);
        }

        switch (reportType) {
            case "detailed":

                switch (itemModel.getViewType()) {
                    case 0:

                        break;
                    case 1:
                        // Only type 1 sets a background and white text. RecyclerView pools holders
                        // by view type, so this styling does not leak into other row kinds.
                        holder.row.setBackgroundColor(subHeaderColor);
                        holder.tvAccount.setText(itemModel.getCustomerName());
                        holder.tvAccount.setTextColor(Color.WHITE);
                        break;
                    case 2:
                        holder.tvSR.setText(itemModel.getSr());
                        holder.tvAccount.setText(itemModel.getCustomerName());
                        holder.tvItems.setText(itemModel.getItemName());
                        // Keeps the first ten characters of the date string; a value shorter than
                        // ten characters throws StringIndexOutOfBoundsException.
                        holder.tvDate.setText(itemModel.getVrdate().substring(0, 10));
                        holder.tvVR.setText(itemModel.getVrnoa());
                        // Numeric fields arrive as strings and are parsed, then rounded, e.g.
                        // "12.36" shows as "12.4". A null or non-numeric value throws from
                        // parseDouble. The format uses the default locale, so the decimal
                        // separator can differ by device.
                        holder.tvQty.setText(String.format("%.1f", Double.parseDouble(itemModel.getSQty())));
                        holder.tvRate.setText(String.format("%.1f", Double.parseDouble(itemModel.getSRate())));
                        holder.tvGrossAmount.setText(String.format("%.1f", Double.parseDouble(itemModel.getSAmount())));
                        // The discount percent keeps two decimals where other amounts keep one,
                        // e.g. "2.5" shows as "2.50".
                        holder.tvDiscountPer.setText(String.format("%.2f", Double.parseDouble(itemModel.getDiscp())));
                        holder.tvDiscount.setText(String.format("%.1f", Double.parseDouble(itemModel.getDiscount())));
                        holder.tvAmountExTax.setText(String.format("%.1f", Double.parseDouble(itemModel.getSNet())));
                        holder.tvAmountInTax.setText(String.format("%.1f", Double.parseDouble(itemModel.getNettaxamount())));
                        holder.tvTax.setText(String.format("%.1f", Double.parseDouble(itemModel.getTaxamount())));
                        holder.tvTaxPer.setText(String.format("%.1f", Double.parseDouble(itemModel.getTaxpercent())));

                        break;
                    // Type 3 shows the amounts carried by its own model, while type 4 below shows
                    // the adapter-wide totals set by the caller.
                    case 3:
                        holder.tvAccount.setText(itemModel.getCustomerName());
                        holder.tvQty.setText(String.format("%.1f", Double.parseDouble(itemModel.getSQty())));
                        holder.tvGrossAmount.setText(String.format("%.1f", Double.parseDouble(itemModel.getSAmount())));
                        holder.tvDiscount.setText(String.format("%.1f", Double.parseDouble(itemModel.getDiscount())));
                        holder.tvAmountExTax.setText(String.format("%.1f", Double.parseDouble(itemModel.getSNet())));
                        holder.tvAmountInTax.setText(String.format("%.1f", Double.parseDouble(itemModel.getNettaxamount())));
                        holder.tvTax.setText(String.format("%.1f", Double.parseDouble(itemModel.getTaxamount())));

                        break;
                    case 4:
                        holder.tvAccount.setText(itemModel.getCustomerName());
                        holder.tvQty.setText(String.format("%.1f", getTotalQty()));
                        holder.tvDiscount.setText(String.format("%.1f", getTotalDiscount()));
                        holder.tvAmountExTax.setText(String.format("%.1f", getTotalAmountExTax()));
                        holder.tvAmountInTax.setText(String.format("%.1f", getTotalAmountInclTax()));
                        holder.tvGrossAmount.setText(String.format("%.1f", getTotalGrossAmount()));
                        holder.tvTax.setText(String.format("%.1f", getTotalTax()));

                        break;
                }

                break;
            case "summary":

                switch (itemModel.getViewType()) {
                    case 0:

                        break;
                    case 1:

                        break;
                    case 2:
                        // The serial number is the adapter position itself, so rows above this
                        // one, such as a header at position 0, count toward it: the first item
                        // after one header shows 1.
                        holder.tvSR.setText(String.valueOf(position));
                        holder.tvDescription.setText(itemModel.getVoucher());
                        holder.tvQty.setText(String.format("%.1f", Double.parseDouble(itemModel.getSQty())));
                        holder.tvRate.setText(String.format("%.1f", Double.parseDouble(itemModel.getSRate())));
                        holder.tvAmount.setText(String.format("%.1f", Double.parseDouble(itemModel.getSNet())));
                        holder.tvDiscountPer.setText(String.format("%.2f", Double.parseDouble(itemModel.getDiscp())));
                        holder.tvDiscount.setText(String.format("%.1f", Double.parseDouble(itemModel.getDiscount())));

                        break;
                    case 3:

                        break;
                    // The summary total row puts the customer name in the description column and
                    // reuses tvAmount for the gross total.
                    case 4:
                        holder.tvDescription.setText(itemModel.getCustomerName());
                        holder.tvQty.setText(String.format("%.1f", getTotalQty()));
                        holder.tvDiscount.setText(String.format("%.1f", getTotalDiscount()));
                        holder.tvAmount.setText(String.format("%.1f", getTotalGrossAmount()));

                        break;
                }

                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // View types come straight from each model, so onCreateViewHolder and onBindViewHolder
        // stay in step with the list contents.
        return voucherObjectModelArrayList.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return totalItemsCount;
    }

    public ArrayList<Integer> getHiddenIndexList() {
        return hiddenIndexList;
    }

    /**
     * Only replaces the reference; rows already on screen keep their visibility until they are
     * bound again.
     */
    public void setHiddenIndexList(ArrayList<Integer> hiddenIndexList) {
        this.hiddenIndexList = hiddenIndexList;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private View row;
        private TextView tvSR, tvDate, tvAccount, tvItems, tvQty, tvRate, tvAmount, tvDescription, tvDiscountPer,
                tvDiscount, tvVR, tvGrossAmount, tvAmountExTax, tvTaxPer, tvTax, tvAmountInTax;

        MyViewHolder(View row) {
            super(row);

            this.row = row;

            tvSR = this.row.findViewById(R.id.tvSR);
            tvDate = this.row.findViewById(R.id.tvDate);
            tvAccount = this.row.findViewById(R.id.tvAccount);
            tvItems = this.row.findViewById(R.id.tvItems);
            tvQty = this.row.findViewById(R.id.tvQty);
            tvRate = this.row.findViewById(R.id.tvRate);
            tvAmount = this.row.findViewById(R.id.tvAmount);
            tvDescription = this.row.findViewById(R.id.tvDescription);
            tvDiscountPer = this.row.findViewById(R.id.tvDiscountPer);
            tvDiscount = this.row.findViewById(R.id.tvDiscount);
            tvVR = this.row.findViewById(R.id.tvVR);
            tvGrossAmount = this.row.findViewById(R.id.tvGrossAmount);
            tvAmountExTax = this.row.findViewById(R.id.tvAmountExTax);
            tvTaxPer = this.row.findViewById(R.id.tvTaxPer);
            tvTax = this.row.findViewById(R.id.tvTax);
            tvAmountInTax = this.row.findViewById(R.id.tvAmountInTax);

            // Colors are read from resources on every holder creation and stored in adapter fields
            // shared by all holders.
            subTotalColor = context.getResources().getColor(R.color.colorReportSubTotal);
            subHeaderColor = context.getResources().getColor(R.color.colorReportSubHeader);
        }
    }

    public int getTotalItemsCount() {
        return totalItemsCount;
    }

    public void setTotalItemsCount(int totalItemsCount) {
        this.totalItemsCount = totalItemsCount;
    }

    /**
     * Grand totals shown by type 4 rows. They are not computed here and stay 0 until set.
     */
    private double totalQty, totalDiscount, totalGrossAmount, totalAmountExTax, totalTax, totalAmountInclTax;

    public double getTotalDiscount() {
        return totalDiscount;
    }

    public double getTotalGrossAmount() {
        return totalGrossAmount;
    }

    public double getTotalQty() {
        return totalQty;
    }

    public void setTotalQty(double totalQty) {
        this.totalQty = totalQty;
    }

    public void setTotalDiscount(double totalDiscount) {
        this.totalDiscount = totalDiscount;
    }

    public void setTotalGrossAmount(double totalGrossAmount) {
        this.totalGrossAmount = totalGrossAmount;
    }

    public double getTotalAmountExTax() {
        return totalAmountExTax;
    }

    public void setTotalAmountExTax(double totalAmountExTax) {
        this.totalAmountExTax = totalAmountExTax;
    }

    public double getTotalTax() {
        return totalTax;
    }

    public void setTotalTax(double totalTax) {
        this.totalTax = totalTax;
    }

    public double getTotalAmountInclTax() {
        return totalAmountInclTax;
    }

    public void setTotalAmountInclTax(double totalAmountInclTax) {
        this.totalAmountInclTax = totalAmountInclTax;
    }
}
