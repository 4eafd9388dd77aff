/*
 * Renders one of several accounting and inventory reports as table rows in a RecyclerView, with
 * the report chosen by the reportType string passed to the constructor. Flat reports (account
 * ledger, item ledger, payable, receiveable, daily voucher, trial balance) get a header row at
 * position 0, one data row per model read at position minus one, and a totals footer after the
 * last model. Grouped reports (stock, stock value, stock navigation, cpv, crv, jv, expense) index
 * their list directly, and each model's own view type marks it as a group header, a detail line, a
 * subtotal or a grand total. The caller fills the matching list, totalItemsCount and totals
 * through the setters before the list is bound. hiddenIndexList hides table columns by child
 * position on every bind.
 */
package adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenledor.apps.alhafizanimalfeed.R;

import fragments.InventoryReportsFragment;

import java.util.ArrayList;

import model.AccountLedgerReportModel;
import model.CashPaymentReportModel;
import model.ItemLedgerReportModel;
import model.PayRecReportModel;
import model.StockNavigationReportModel;
import model.StockValueReportModel;
import model.TrialBalanceReportModel;

/**
 * Has one list slot per report family, but an instance reads only the slots its reportType uses;
 * footer totals are values the caller stores, and nothing here sums them.
 */
public class InventoryReportsItemsAdapter extends RecyclerView.Adapter<InventoryReportsItemsAdapter.MyViewHolder>{

    private Context context;
    private InventoryReportsFragment inventoryReportsFragment;
    private ArrayList<ItemLedgerReportModel> itemLedgerReportModelArrayList;
    /**
     * These model references are overwritten on each bind with the model for the row being drawn,
     * so they carry nothing from one row to the next.
     */
    private ItemLedgerReportModel itemLedgerReportModel = null;
    private ArrayList<StockNavigationReportModel> stockNavigationReportModelArrayList;
    private StockNavigationReportModel stockNavigationReportModel = null;
    private ArrayList<AccountLedgerReportModel> accountLedgerReportModelArrayList;
    private ArrayList<StockValueReportModel> stockValueReportModelArrayList;
    private ArrayList<TrialBalanceReportModel> trialBalanceReportModelArrayList;
    private ArrayList<CashPaymentReportModel> cashPaymentReportModelArrayList;
    private ArrayList<PayRecReportModel> payRecReportModelArrayList;
    private StockValueReportModel stockValueReportModel = null;
    private AccountLedgerReportModel accountLedgerReportModel = null;
    private TrialBalanceReportModel trialBalanceReportModel = null;
    /**
     * Zero-based child indexes of the row layout to hide; for example, 2 hides the third column.
     * The list is read on every bind.
     */
    private ArrayList<Integer> hiddenIndexList;
    private CashPaymentReportModel cashPaymentReportModel = null;
    /**
     * Colour values are resolved once in the constructor; subHeaderColor paints the background of
     * group header rows (view type 1) in grouped reports.
     */
    private int subTotalColor, subHeaderColor;
    /**
     * totalItemsCount is the number of models for flat reports, or the full row count including
     * header and total models for grouped reports. The three layout fields are resource ids chosen
     * by view type.
     */
    private int totalItemsCount = 0, headerLayout, footerLayout, itemLayout;
    /**
     * Figures shown on footer and grand total rows: whatever the caller last set, or 0.0 before
     * any setter runs.
     */
    private double totalQtyIn, totalQtyOut, totalQty, totalValue, totalDebit, totalCredit, totalAmount;
    /**
     * Matched case-sensitively by the switches in onBindViewHolder and getItemViewType, so the
     * caller has to pass one of the exact strings used there.
     */
    String reportType = "";

    /**
     * headerLayout, footerLayout and itemLayout are layout resource ids. The context must resolve
     * both report colours, because they are read right away.
     */
    public InventoryReportsItemsAdapter(Context context, String reportType, ArrayList<Integer> hiddenIndexList,
                                        InventoryReportsFragment inventoryReportsFragment, int headerLayout,
                                        int footerLayout, int itemLayout) {
        this.context = context;
        this.inventoryReportsFragment = inventoryReportsFragment;
        this.hiddenIndexList = hiddenIndexList;
        this.reportType = reportType;
        this.headerLayout = headerLayout;
        this.footerLayout = footerLayout;
        this.itemLayout = itemLayout;

        subTotalColor = context.getResources().getColor(R.color.colorReportSubTotal);
        subHeaderColor = context.getResources().getColor(R.color.colorReportSubHeader);
    }

    /**
     * Maps view type to layout: 0 to the header, 2 to the item layout, and 1, 3 and 4 to the
     * footer layout.
     */
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MyViewHolder myViewHolder = null;
        switch (viewType) {
            case 0:
                myViewHolder = new MyViewHolder(LayoutInflater.from(
                        parent.getContext())
                        .inflate(headerLayout, parent, false));
                break;

            case 1:
            // In grouped reports, group headers (1), subtotals (3) and grand totals (4) reuse the
            // footer layout, which is also the flat-report footer (1).
            case 3:
            case 4:
                myViewHolder = new MyViewHolder(LayoutInflater.from(
                        parent.getContext())
                        .inflate(footerLayout, parent, false));
                break;

            case 2:
                myViewHolder = new MyViewHolder(LayoutInflater.from(
                        parent.getContext())
                        .inflate(itemLayout, parent, false));
                break;

        }
        return myViewHolder;
    }

    /**
     * Binds by report type first and then by row kind. Flat reports compare position with 0 and
     * totalItemsCount + 1, and grouped reports ask the model at that position for its view type.
     * Only the views a branch touches are set, and numbers arrive from the models as strings that
     * are parsed and reformatted here.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Set visibility of columns of row as per hidden columns
        for (int i = 0; i < ((ViewGroup) holder.row).getChildCount(); i++) {
            // Both branches set visibility explicitly because holders are recycled: without the
            // VISIBLE branch, a column hidden in an earlier bind would stay GONE. The row root
            // must be a ViewGroup for the cast to succeed, and contains() boxes i so it matches
            // the Integer entries.
            if (hiddenIndexList.contains(i)) {
                ((ViewGroup) holder.row).getChildAt(i).setVisibility(View.GONE);
            } else {
                ((ViewGroup) holder.row).getChildAt(i).setVisibility(View.VISIBLE);
            }
        }

        // Each case reads only its own list. That list must be set, and for flat reports it must
        // hold at least totalItemsCount entries.
        switch (reportType) {
            case "accountLedgerReport": {
                // Position 0 is the header row and gets no data. With totalItemsCount 3, positions
                // 1 to 3 read list entries 0 to 2, and position 4 is the footer.
                if (position == 0) {

                } else if (position == totalItemsCount + 1) {
                    // Totals are formatted to one decimal with half-up rounding, so 1520.75 shows
                    // as 1520.8. String.format without a Locale uses the device default, so the
                    // decimal separator may be a comma.
                    holder.tvDebit.setText(String.format("%.1f", getTotalDebit()));
                    holder.tvCredit.setText(String.format("%.1f", getTotalCredit()));
                } else {
                    // Shifts by one because the header occupies position 0. The serial number
                    // shown is the position itself, so the first entry is numbered 1.
                    accountLedgerReportModel = accountLedgerReportModelArrayList.get(position - 1);
                    holder.tvSR.setText(String.valueOf(position));
                    // The description is parsed as HTML, so tags inside it render as styling
                    // instead of appearing as text.
                    holder.tvDescription.setText(Html.fromHtml(accountLedgerReportModel.getDESCRIPTION()));
                    // The voucher column joins the number and the type with a hyphen; for example,
                    // number 45 with type X shows 45-X.
                    holder.tvVR.setText(accountLedgerReportModel.getVRNOA() + "-" +
                            accountLedgerReportModel.getETYPE());
                    // Keeps the first ten characters, which trims a date-time string to its date
                    // part. A string shorter than ten characters throws
                    // StringIndexOutOfBoundsException.
                    holder.tvDate.setText(accountLedgerReportModel.getVRDATE().substring(0, 10));
                    holder.tvDC.setText(accountLedgerReportModel.getDc());
                    // Amounts are strings and are parsed before formatting, so a null or
                    // non-numeric value throws here and the bind stops.
                    holder.tvDebit.setText(String.format("%.1f", Double.parseDouble(
                            accountLedgerReportModel.getDEBIT())));
                    holder.tvCredit.setText(String.format("%.1f", Double.parseDouble(
                            accountLedgerReportModel.getCREDIT())));
                    holder.tvBalance.setText(String.format("%.1f", Double.parseDouble(
                            accountLedgerReportModel.getRTotal())));
                }
                break;
            }
            case "itemLedgerReport": {
                if (position == 0) {

                } else if (position == totalItemsCount + 1) {
                    // The date column carries the grand-total label, next to the in and out
                    // totals.
                    holder.tvDate.setText(context.getString(R.string.grand_total));
                    holder.tvQtyIn.setText(String.format("%.1f", getTotalQtyIn()));
                    holder.tvQtyOut.setText(String.format("%.1f", getTotalQtyOut()));
                } else {
                    itemLedgerReportModel = itemLedgerReportModelArrayList.get(position - 1);
                    holder.tvSR.setText(String.valueOf(position));
                    holder.tvVR.setText(itemLedgerReportModel.getVrnoa() + "-" + itemLedgerReportModel.getEtype());
                    holder.tvDate.setText(itemLedgerReportModel.getDate().substring(0, 10));
                    holder.tvAccount.setText(itemLedgerReportModel.getPartyName());
                    holder.tvRemarks.setText(itemLedgerReportModel.getRemarks());
                    holder.tvLocation.setText(itemLedgerReportModel.getName());
                    holder.tvQtyOut.setText(String.format("%.1f", Double.parseDouble(itemLedgerReportModel.getQtyOut())));
                    holder.tvQtyIn.setText(String.format("%.1f", Double.parseDouble(itemLedgerReportModel.getQtyIn())));
                    // The balance is the model's own figure, shown as given rather than worked out
                    // from the in and out columns.
                    holder.tvBalance.setText(String.format("%.1f", Double.parseDouble(itemLedgerReportModel.getBalance())));
                }

                break;
            }
            // Payable and receiveable share one binding and one model list; they differ only in
            // the data the caller supplies.
            case "payable":
            case "receiveable": {
                if (position == 0) {

                } else if (position == totalItemsCount + 1) {
                    // The footer fills only the balance column, using totalAmount.
                    holder.tvBalance.setText(String.format("%.1f", getTotalAmount()));
                } else {
                    // Reads this row's entry from payRecReportModelArrayList, offset by one for
                    // the header.
                    payRecReportModel = payRecReportModelArrayList.get(position - 1);
                    holder.tvSR.setText(String.valueOf(position));
                    holder.tvAccount.setText(payRecReportModel.getACCOUNTNAME());
                    holder.tvAddress.setText(payRecReportModel.getADDRESS());
                    holder.tvEmail.setText(payRecReportModel.getEMAIL());
                    holder.tvContact.setText(payRecReportModel.getMOBILE());
                    holder.tvPhone.setText(payRecReportModel.getPHONEOFF());
                    holder.tvBalance.setText(String.format("%.1f", Double.parseDouble(payRecReportModel.getBALANCE())));
                }
                break;
            }
            // Data rows of this report get only a serial number and no list is read, so only
            // totalItemsCount and the totals need setting.
            case "dailyVoucherReport": {
                if (position == 0) {

                } else if (position == totalItemsCount + 1) {
                    // The footer's serial column shows the row count, so 8 vouchers put 8 there,
                    // followed by the quantity and amount totals.
                    holder.tvSR.setText(String.valueOf(totalItemsCount));
                    holder.tvQty.setText(String.format("%.1f", getTotalQty()));
                    holder.tvAmount.setText(String.format("%.1f", getTotalAmount()));
                } else {
                    holder.tvSR.setText(String.valueOf(position));
                }
                break;
            }
            // Grouped cash reports index the list directly with no header offset, and the model's
            // view type decides which columns are filled.
            case "cpv":
            case "crv":
            case "expense": {
                // Position maps straight to a list entry, so the list must contain its own header
                // and total models and have totalItemsCount entries.
                cashPaymentReportModel = cashPaymentReportModelArrayList.get(position);
                switch (cashPaymentReportModel.getViewType()) {
                    // Group header: tinted background with the party name in white.
                    case 1: {
                        holder.row.setBackgroundColor(subHeaderColor);
                        holder.tvAccount.setText(cashPaymentReportModel.getPARTY());
                        holder.tvAccount.setTextColor(Color.WHITE);
                        break;
                    }
                    // Detail line: the serial number is taken from the model as a string, not from
                    // the position, so numbering follows whatever the caller assigned.
                    case 2: {
                        holder.tvSR.setText(cashPaymentReportModel.getSr());
                        holder.tvDate.setText(cashPaymentReportModel.getDATE().substring(0, 10));
                        holder.tvVR.setText(cashPaymentReportModel.getVRNOA() + "-" + cashPaymentReportModel.getETYPE());
                        holder.tvAccount.setText(cashPaymentReportModel.getPARTY());
                        holder.tvRemarks.setText(cashPaymentReportModel.getREMARKS());
                        holder.tvAmount.setText(String.format("%.1f",
                                Double.parseDouble(cashPaymentReportModel.getAMOUNT())));
                        break;
                    }
                    // Subtotal row: the amount is the model's own figure, unlike the grand total
                    // below.
                    case 3: {
                        holder.tvAccount.setText(cashPaymentReportModel.getPARTY());
                        holder.tvAmount.setText(String.format("%.1f",
                                Double.parseDouble(cashPaymentReportModel.getAMOUNT())));
                        break;
                    }
                    // Grand total row: the amount is the adapter's totalAmount rather than the
                    // model's, so the caller must set both the model and the total.
                    case 4: {
                        holder.tvAccount.setText(cashPaymentReportModel.getPARTY());
                        holder.tvAmount.setText(String.format("%.1f", getTotalAmount()));
                    }
                }
                break;
            }
            // Same structure as the cash reports, but with separate debit and credit columns in
            // place of one amount.
            case "jv": {
                cashPaymentReportModel = cashPaymentReportModelArrayList.get(position);
                switch (cashPaymentReportModel.getViewType()) {
                    case 1: {
                        holder.row.setBackgroundColor(subHeaderColor);
                        holder.tvAccount.setText(cashPaymentReportModel.getPARTY());
                        holder.tvAccount.setTextColor(Color.WHITE);
                        break;
                    }
                    case 2: {
                        holder.tvSR.setText(cashPaymentReportModel.getSr());
                        holder.tvDate.setText(cashPaymentReportModel.getDATE().substring(0, 10));
                        holder.tvVR.setText(cashPaymentReportModel.getVRNOA() + "-" + cashPaymentReportModel.getETYPE());
                        holder.tvAccount.setText(cashPaymentReportModel.getPARTY());
                        holder.tvRemarks.setText(cashPaymentReportModel.getREMARKS());
                        holder.tvDebit.setText(String.format("%.1f",
                                Double.parseDouble(cashPaymentReportModel.getDEBIT())));
                        holder.tvCredit.setText(String.format("%.1f",
                                Double.parseDouble(cashPaymentReportModel.getCREDIT())));
                        break;
                    }
                    case 3: {
                        holder.tvAccount.setText(cashPaymentReportModel.getPARTY());
                        holder.tvDebit.setText(String.format("%.1f",
                                Double.parseDouble(cashPaymentReportModel.getDEBIT())));
                        holder.tvCredit.setText(String.format("%.1f",
                                Double.parseDouble(cashPaymentReportModel.getCREDIT())));
                        break;
                    }
                    // The grand total takes totalDebit and totalCredit from the adapter.
                    case 4: {
                        holder.tvAccount.setText(cashPaymentReportModel.getPARTY());
                        holder.tvDebit.setText(String.format("%.1f", getTotalDebit()));
                        holder.tvCredit.setText(String.format("%.1f", getTotalCredit()));
                    }
                }
                break;
            }
            // Rows and view types come from stockNavigationReportModelArrayList. Group headers
            // show the item description in white on the sub-header colour.
            case "stockNavigationReport": {
                stockNavigationReportModel = stockNavigationReportModelArrayList.get(position);
                switch (stockNavigationReportModel.getViewType()) {
                    case 1: {
                        holder.row.setBackgroundColor(subHeaderColor);
                        holder.tvItems.setText(stockNavigationReportModel.getItemDes());
                        holder.tvItems.setTextColor(Color.WHITE);
                        break;
                    }
                    case 2: {
                        holder.tvSR.setText(stockNavigationReportModel.getSr());
                        holder.tvDate.setText(stockNavigationReportModel.getVRDATE().substring(0, 10));
                        // Only the voucher number is shown here, without the type suffix used by
                        // the ledger and cash reports.
                        holder.tvVR.setText(stockNavigationReportModel.getVRNOA());
                        holder.tvItems.setText(stockNavigationReportModel.getItemDes());
                        holder.tvUOM.setText(stockNavigationReportModel.getUOM());
                        holder.tvQty.setText(String.format("%.1f",
                                Double.parseDouble(stockNavigationReportModel.getQTY())));
                        holder.tvFrom.setText(stockNavigationReportModel.getFromDept());
                        holder.tvTo.setText(stockNavigationReportModel.getToDept());
                        break;
                    }
                    case 3: {
                        holder.tvItems.setText(stockNavigationReportModel.getItemDes());
                        holder.tvQty.setText(String.format("%.1f",
                                Double.parseDouble(stockNavigationReportModel.getQTY())));
                        break;
                    }
                    // The grand total quantity comes from totalQty, not from the model.
                    case 4: {
                        holder.tvItems.setText(stockNavigationReportModel.getItemDes());
                        holder.tvQty.setText(String.format("%.1f", getTotalQty()));
                    }
                }
                break;
            }
            // stockReport and stockValueReport both read stockValueReportModelArrayList. This one
            // fills quantity only; the next one adds value and cost.
            case "stockReport": {
                stockValueReportModel = stockValueReportModelArrayList.get(position);
                switch (stockValueReportModel.getViewType()) {
                    case 1: {
                        holder.row.setBackgroundColor(subHeaderColor);
                        holder.tvDescription.setText(stockValueReportModel.getDESCRIPTION());
                        holder.tvDescription.setTextColor(Color.WHITE);
                        break;
                    }
                    case 2: {
                        holder.tvSR.setText(stockValueReportModel.getSr());
                        // Detail rows put the item name in the description column, while header,
                        // subtotal and total rows use the model's description.
                        holder.tvDescription.setText(stockValueReportModel.getNAME());
                        holder.tvUOM.setText(stockValueReportModel.getUom());
                        holder.tvQty.setText(String.format("%.1f",
                                Double.parseDouble(stockValueReportModel.getQty())));
                        break;
                    }
                    case 3: {
                        holder.tvDescription.setText(stockValueReportModel.getDESCRIPTION());
                        holder.tvQty.setText(String.format("%.1f",
                                Double.parseDouble(stockValueReportModel.getQty())));
                        break;
                    }
                    case 4: {
                        holder.tvDescription.setText(stockValueReportModel.getDESCRIPTION());
                        holder.tvQty.setText(String.format("%.1f", getTotalQty()));
                    }
                }
                break;
            }
            case "stockValueReport": {
                stockValueReportModel = stockValueReportModelArrayList.get(position);
                switch (stockValueReportModel.getViewType()) {
                    case 1: {
                        holder.row.setBackgroundColor(subHeaderColor);
                        holder.tvDescription.setText(stockValueReportModel.getDESCRIPTION());
                        holder.tvDescription.setTextColor(Color.WHITE);
                        break;
                    }
                    case 2: {
                        holder.tvSR.setText(stockValueReportModel.getSr());
                        holder.tvDescription.setText(stockValueReportModel.getNAME());
                        holder.tvUOM.setText(stockValueReportModel.getUom());
                        holder.tvQty.setText(String.format("%.1f",
                                Double.parseDouble(stockValueReportModel.getQty())));
                        holder.tvValue.setText(String.format("%.1f",
                                Double.parseDouble(stockValueReportModel.getValue())));
                        // Cost is shown on detail rows only; subtotal and total rows carry
                        // quantity and value.
                        holder.tvCost.setText(String.format("%.1f",
                                Double.parseDouble(stockValueReportModel.getCost())));
                        break;
                    }
                    case 3: {
                        holder.tvDescription.setText(stockValueReportModel.getDESCRIPTION());
                        holder.tvQty.setText(String.format("%.1f",
                                Double.parseDouble(stockValueReportModel.getQty())));
                        holder.tvValue.setText(String.format("%.1f",
                                Double.parseDouble(stockValueReportModel.getValue())));
                        break;
                    }
                    case 4: {
                        holder.tvDescription.setText(stockValueReportModel.getDESCRIPTION());
                        holder.tvQty.setText(String.format("%.1f", getTotalQty()));
                        // The grand total uses totalQty and totalValue from the adapter.
                        holder.tvValue.setText(String.format("%.1f", getTotalValue()));
                    }
                }
                break;
            }
            // Trial balance rows have no serial number; the account id column takes its place.
            case "trialBalanceReport": {
                if (position == 0) {

                } else if (position == totalItemsCount + 1) {
                    holder.tvDebit.setText(String.format("%.1f", getTotalDebit()));
                    holder.tvCredit.setText(String.format("%.1f", getTotalCredit()));
                } else {
                    // Offset by one for the header, as in the other flat reports.
                    trialBalanceReportModel = trialBalanceReportModelArrayList.get(position - 1);
                    holder.tvAccountID.setText(trialBalanceReportModel.getACCOUNTID());
                    holder.tvAccount.setText(trialBalanceReportModel.getPARTYNAME());
                    holder.tvDebit.setText(String.format("%.1f",
                            Double.parseDouble(trialBalanceReportModel.getDEBIT())));
                    holder.tvCredit.setText(String.format("%.1f",
                            Double.parseDouble(trialBalanceReportModel.getCREDIT())));
                }
                break;
            }
        }
    }

    /**
     * Grouped reports already include their header and total models, so the count is
     * totalItemsCount as is. Flat reports add a header and a footer, so 5 entries give 7 rows. A
     * flat report with no entries returns 0, so neither header nor footer appears.
     */
    @Override
    public int getItemCount() {
        if (reportType.equalsIgnoreCase("stockNavigationReport") ||
                reportType.equalsIgnoreCase("stockReport") ||
                reportType.equalsIgnoreCase("stockValueReport") ||
                reportType.equalsIgnoreCase("cpv") ||
                reportType.equalsIgnoreCase("crv") ||
                reportType.equalsIgnoreCase("jv") ||
                reportType.equalsIgnoreCase("expense"))
            return totalItemsCount;
        else if (totalItemsCount == 0)
            return totalItemsCount;
        else
            return totalItemsCount + 2;
    }

    /**
     * Grouped reports pass through the model's own view type (1 to 4). Flat reports get 0 for the
     * header, 1 for the footer and 2 for data; with totalItemsCount 5, position 0 gives 0,
     * position 6 gives 1, and positions 1 to 5 give 2.
     */
    @Override
    public int getItemViewType(int position) {
        switch (reportType) {
            case "stockReport":
            case "stockValueReport":
                return stockValueReportModelArrayList.get(position).getViewType();
            case "stockNavigationReport":
                return stockNavigationReportModelArrayList.get(position).getViewType();
            case "cpv":
            case "crv":
            case "jv":
            case "expense":
                return cashPaymentReportModelArrayList.get(position).getViewType();
            default:
                if (position == 0) {
                    return 0;
                } else if (position == totalItemsCount + 1) {
                    return 1;
                } else {
                    return 2;
                }
        }
    }

    /**
     * Looks up every column view any report might use. findViewById returns null for ids the
     * inflated layout lacks, so each branch of onBindViewHolder may touch only views its report's
     * layouts contain.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * The inflated root, used for column hiding, background tinting and the lookups below.
         */
        private View row;
        private TextView tvSR, tvVR, tvDate, tvAccount, tvDescription, tvUOM, tvValue, tvCost, tvEmail, tvItems,
                tvLocation, tvQtyIn, tvQtyOut, tvRemarks, tvDebit, tvCredit, tvBalance, tvAccountID,
                tvAddress, tvContact, tvPhone, tvDC, tvQty, tvFrom, tvTo, tvAmount;

        MyViewHolder(View view) {
            super(view);
            this.row = view;
            this.tvSR = this.row.findViewById(R.id.tvSR);
            this.tvEmail = this.row.findViewById(R.id.tvEmail);
            this.tvContact = this.row.findViewById(R.id.tvContact);
            this.tvPhone = this.row.findViewById(R.id.tvPhone);
            this.tvAddress = this.row.findViewById(R.id.tvAddress);
            this.tvDate = this.row.findViewById(R.id.tvDate);
            this.tvAccount = this.row.findViewById(R.id.tvAccount);
            this.tvAmount = this.row.findViewById(R.id.tvAmount);
            this.tvAccountID = this.row.findViewById(R.id.tvAccountID);
            this.tvItems = this.row.findViewById(R.id.tvItems);
            this.tvFrom = this.row.findViewById(R.id.tvFrom);
            this.tvDescription = this.row.findViewById(R.id.tvDescription);
            this.tvUOM = this.row.findViewById(R.id.tvUOM);
            this.tvTo = this.row.findViewById(R.id.tvTo);
            this.tvCost = this.row.findViewById(R.id.tvCost);
            this.tvVR = this.row.findViewById(R.id.tvVR);
            this.tvValue = this.row.findViewById(R.id.tvValue);
            this.tvLocation = this.row.findViewById(R.id.tvLocation);
            this.tvQty = this.row.findViewById(R.id.tvQty);
            this.tvQtyOut = this.row.findViewById(R.id.tvQtyOut);
            this.tvQtyIn = this.row.findViewById(R.id.tvQtyIn);
            this.tvRemarks = this.row.findViewById(R.id.tvRemarks);
            this.tvBalance = this.row.findViewById(R.id.tvBalance);
            this.tvDebit = this.row.findViewById(R.id.tvDebit);
            this.tvCredit = this.row.findViewById(R.id.tvCredit);
            this.tvDC = this.row.findViewById(R.id.tvDC);
        }
    }

    /**
     * Returns the same list object the adapter reads on each bind.
     */
    public ArrayList<Integer> getHiddenIndexList() {
        return hiddenIndexList;
    }

    /**
     * The new list takes effect on the next bind; this does not notify the adapter, so rows
     * already drawn keep their visibility until rebound.
     */
    public void setHiddenIndexList(ArrayList<Integer> hiddenIndexList) {
        this.hiddenIndexList = hiddenIndexList;
    }


    /**
     * Returns the stored count, not the number of rows reported by getItemCount.
     */
    public int getTotalItemsCount() {
        return totalItemsCount;
    }

    /**
     * Sets the count used by getItemCount and getItemViewType; for flat reports it also places the
     * footer at totalItemsCount + 1. The adapter is not notified here.
     */
    public void setTotalItemsCount(int totalItemsCount) {
        this.totalItemsCount = totalItemsCount;
    }

    public double getTotalQtyIn() {
        return totalQtyIn;
    }

    /**
     * Only the item ledger footer reads this.
     */
    public void setTotalQtyIn(double totalQtyIn) {
        this.totalQtyIn = totalQtyIn;
    }

    public double getTotalQtyOut() {
        return totalQtyOut;
    }

    public ArrayList<ItemLedgerReportModel> getItemLedgerReportModelArrayList() {
        return itemLedgerReportModelArrayList;
    }

    /**
     * Stores the caller's list reference, so later changes to that list appear on the next bind;
     * entry i is drawn at position i + 1.
     */
    public void setItemLedgerReportModelArrayList(ArrayList<ItemLedgerReportModel> itemLedgerReportModelArrayList) {
        this.itemLedgerReportModelArrayList = itemLedgerReportModelArrayList;
    }

    public ArrayList<StockNavigationReportModel> getStockNavigationReportModelArrayList() {
        return stockNavigationReportModelArrayList;
    }

    /**
     * One entry is drawn per position, and each model's view type picks its layout and columns.
     */
    public void setStockNavigationReportModelArrayList(ArrayList<StockNavigationReportModel> stockNavigationReportModelArrayList) {
        this.stockNavigationReportModelArrayList = stockNavigationReportModelArrayList;
    }

    public ArrayList<AccountLedgerReportModel> getAccountLedgerReportModelArrayList() {
        return accountLedgerReportModelArrayList;
    }

    /**
     * Entry i is drawn at position i + 1, after the header row.
     */
    public void setAccountLedgerReportModelArrayList(ArrayList<AccountLedgerReportModel> accountLedgerReportModelArrayList) {
        this.accountLedgerReportModelArrayList = accountLedgerReportModelArrayList;
    }

    /**
     * Only the item ledger footer reads this.
     */
    public void setTotalQtyOut(double totalQtyOut) {
        this.totalQtyOut = totalQtyOut;
    }

    public double getTotalQty() {
        return totalQty;
    }

    /**
     * Read by the daily voucher footer and by the grand total rows of the stock, stock value and
     * stock navigation reports.
     */
    public void setTotalQty(double totalQty) {
        this.totalQty = totalQty;
    }

    public double getTotalValue() {
        return totalValue;
    }

    /**
     * Only the stock value report's grand total row reads this.
     */
    public void setTotalValue(double totalValue) {
        this.totalValue = totalValue;
    }

    public ArrayList<StockValueReportModel> getStockValueReportModelArrayList() {
        return stockValueReportModelArrayList;
    }

    /**
     * Shared by stockReport and stockValueReport; the list must include its own header, subtotal
     * and total models.
     */
    public void setStockValueReportModelArrayList(ArrayList<StockValueReportModel> stockValueReportModelArrayList) {
        this.stockValueReportModelArrayList = stockValueReportModelArrayList;
    }

    public ArrayList<TrialBalanceReportModel> getTrialBalanceReportModelArrayList() {
        return trialBalanceReportModelArrayList;
    }

    /**
     * Entry i is drawn at position i + 1, after the header row.
     */
    public void setTrialBalanceReportModelArrayList(ArrayList<TrialBalanceReportModel> trialBalanceReportModelArrayList) {
        this.trialBalanceReportModelArrayList = trialBalanceReportModelArrayList;
    }

    public ArrayList<CashPaymentReportModel> getCashPaymentReportModelArrayList() {
        return cashPaymentReportModelArrayList;
    }

    /**
     * Shared by cpv, crv, jv and expense; each entry's view type selects its layout and columns.
     */
    public void setCashPaymentReportModelArrayList(ArrayList<CashPaymentReportModel> cashPaymentReportModelArrayList) {
        this.cashPaymentReportModelArrayList = cashPaymentReportModelArrayList;
    }

    /**
     * Scratch reference for the payable and receiveable binding, like the model fields at the top.
     */
    PayRecReportModel payRecReportModel;

    public ArrayList<PayRecReportModel> getPayRecReportModelArrayList() {
        return payRecReportModelArrayList;
    }

    /**
     * Shared by payable and receiveable; entry i is drawn at position i + 1.
     */
    public void setPayRecReportModelArrayList(ArrayList<PayRecReportModel> payRecReportModelArrayList) {
        this.payRecReportModelArrayList = payRecReportModelArrayList;
    }

    public double getTotalDebit() {
        return totalDebit;
    }

    /**
     * Read by the account ledger and trial balance footers and by the jv grand total row.
     */
    public void setTotalDebit(double totalDebit) {
        this.totalDebit = totalDebit;
    }

    public double getTotalCredit() {
        return totalCredit;
    }

    /**
     * Read by the account ledger and trial balance footers and by the jv grand total row.
     */
    public void setTotalCredit(double totalCredit) {
        this.totalCredit = totalCredit;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    /**
     * Read by the payable, receiveable and daily voucher footers and by the grand total rows of
     * cpv, crv and expense.
     */
    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }
}
