/*
 * Holds one row of an item ledger report: vrnoa, etype, date, party description, remarks, name,
 * quantities in and out, weight and balance. All of them are kept as strings exactly as set, so
 * nothing here parses or checks a number. Unlike the other models, it does not extend ParentModel
 * and has no checked state.
 */
package model;

public class ItemLedgerReportModel {
    private String vrnoa;
    private String etype;
    private String date;
    private String description;
    private String remarks;
    private String name;
    /**
     * Quantities stay strings, so a caller that sums or compares them must parse them first; an
     * empty or non-numeric value is kept as it is.
     */
    private String qtyIn;
    private String qtyOut;
    private String weight;
    private String balance;

    public String getVrnoa() {
        return vrnoa;
    }

    public void setVrnoa(String vrnoa) {
        this.vrnoa = vrnoa;
    }

    public String getEtype() {
        return etype;
    }

    public void setEtype(String etype) {
        this.etype = etype;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * The only way to read description back is getPartyName below.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    // The row's description is the voucher's party, shown in the Account column
    public String getPartyName() {
        return description;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQtyIn() {
        return qtyIn;
    }

    public void setQtyIn(String qtyIn) {
        this.qtyIn = qtyIn;
    }

    public String getQtyOut() {
        return qtyOut;
    }

    public void setQtyOut(String qtyOut) {
        this.qtyOut = qtyOut;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
