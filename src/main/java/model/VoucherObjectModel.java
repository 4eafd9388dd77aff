/*
 * A mutable per-instance holder for the values of one voucher entry, holding mostly text plus two
 * int fields (viewType and itemType) that stay 0 until set. Setters store whatever they receive
 * and nothing is parsed, checked or derived, so amounts, rates and dates stay as the caller
 * supplied them. Only getVoucher and getCustomerName rewrite a missing value, returning "-" for
 * null, empty, or the literal word null in any letter case. toString lists every field with
 * snake_case labels and reads the fields directly, so it shows the stored values rather than the
 * "-" placeholders.
 */
package model;

public class VoucherObjectModel {

    /**
     * Held as text like every other amount here; callers doing arithmetic must parse it
     * themselves, and a blank or non-numeric value is stored without complaint.
     */
    private String saleamount;

    private String salereturn;

    private String sr;

    private String cramount;

    private String craccount;

    private String crno;


    /**
     * Read back through getVoucher, which substitutes "-" when this is missing, so a stored null
     * never reaches callers through the getter.
     */
    private String voucher;

    /**
     * Read back through getCustomerName, which applies the same "-" substitution as getVoucher;
     * party_name further down is a separate field with no substitution.
     */
    private String customerName;

    /**
     * Its accessors capitalise the s (getSRate, setSRate), so JavaBeans-style introspection
     * reports the property as SRate rather than sRate; the same holds for sDamount, sQtyf,
     * sDiscount, sNet, sQty and sAmount.
     */
    private String sRate;

    private String sDamount;

    /**
     * One of several independent discount values (discount, sDiscount, discount1, discp,
     * itemTotalDiscount); none is computed from another, so each must be set on its own.
     */
    private String discount;

    private String type;

    private String prate;

    private String exppercent;

    private String sQtyf;

    private String uom;

    private String dateTime;

    private String damount;

    private String taxup;

    private String nettaxamount;

    private String workdetail;

    private String itemBarcode;

    private String shortCode;

    private String isHold;

    private String sDiscount;

    private String weight;

    private String brandName;

    private String received;

    private String tax;

    private String expense;

    private String vrnoa;

    private String officerId;

    private String dueDays;

    private String godownId;

    private String taxamount;

    private String vrdate;

    private String invNo;

    private String partyIdCo;

    private String orderNo;

    private String cashTender;

    private String freight;

    private String discp;

    private String vrno;

    private String packing;

    private String sNet;

    private String detype;

    private String uid;

    private String receivedBy;

    private String discount1;

    private String paidaccount;

    private String transporterId;

    private String pcs;

    private String namount;

    private String amntPaid;

    private String itemId;

    private String mobile;

    private String dueDate;

    private String deptName;

    private String itemName;

    private String sQty;

    private String taxpercent;

    private String sAmount;

    private String partyId;

    private String paid;

    private String bid;

    private String currencyId;

    private String remarks;

    /**
     * Plain int, so it reads 0 until setViewType is called; there is no way to tell "never set"
     * apart from an explicit 0.
     */
    private int viewType;

    /**
     * Keeps the underscore in its accessor names (getParty_name, setParty_name), unlike the
     * camelCase fields around it.
     */
    private String party_name;

    /**
     * Like viewType, an int that defaults to 0 and accepts any value; no range is enforced here.
     */
    private int itemType;

    private String itemTotalDiscount;

    public String getVoucher() {
        // The null test comes first because calling equalsIgnoreCase or isEmpty on null would
        // throw. Traced: null, "", "null" and "NULL" all return "-", while a single space is not
        // empty and is returned unchanged.
        if (voucher == null || voucher.equalsIgnoreCase("null") || voucher.isEmpty()) {
            return "-";
        }
        // Any other text, including whitespace-only text, comes back exactly as stored.
        return voucher;
    }

    /**
     * Stores the raw value, including null or the word null; the "-" rewrite happens only on read,
     * so toString still shows what was set here.
     */
    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }

    public String getSr() {
        return sr;
    }

    public void setSr(String sr) {
        this.sr = sr;
    }

    public void setSRate(String sRate) {
        this.sRate = sRate;
    }

    public String getSRate() {
        return sRate;
    }

    public void setSDamount(String sDamount) {
        this.sDamount = sDamount;
    }

    public String getSDamount() {
        return sDamount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDiscount() {
        return discount;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setPrate(String prate) {
        this.prate = prate;
    }

    public String getPrate() {
        return prate;
    }

    public void setExppercent(String exppercent) {
        this.exppercent = exppercent;
    }

    public String getExppercent() {
        return exppercent;
    }

    public void setSQtyf(String sQtyf) {
        this.sQtyf = sQtyf;
    }

    public String getSQtyf() {
        return sQtyf;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public String getUom() {
        return uom;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDamount(String damount) {
        this.damount = damount;
    }

    public String getDamount() {
        return damount;
    }

    public void setTaxup(String taxup) {
        this.taxup = taxup;
    }

    public String getTaxup() {
        return taxup;
    }

    public void setNettaxamount(String nettaxamount) {
        this.nettaxamount = nettaxamount;
    }

    public String getNettaxamount() {
        return nettaxamount;
    }

    public void setWorkdetail(String workdetail) {
        this.workdetail = workdetail;
    }

    public String getWorkdetail() {
        return workdetail;
    }

    public void setItemBarcode(String itemBarcode) {
        this.itemBarcode = itemBarcode;
    }

    public String getItemBarcode() {
        return itemBarcode;
    }

    public void setShortCode(String shortCode) {
        this.shortCode = shortCode;
    }

    public String getShortCode() {
        return shortCode;
    }

    public void setIsHold(String isHold) {
        this.isHold = isHold;
    }

    public String getIsHold() {
        return isHold;
    }

    public void setSDiscount(String sDiscount) {
        this.sDiscount = sDiscount;
    }

    public String getSDiscount() {
        return sDiscount;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getWeight() {
        return weight;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setReceived(String received) {
        this.received = received;
    }

    public String getReceived() {
        return received;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getTax() {
        return tax;
    }

    public void setExpense(String expense) {
        this.expense = expense;
    }

    public String getExpense() {
        return expense;
    }

    public void setVrnoa(String vrnoa) {
        this.vrnoa = vrnoa;
    }

    public String getVrnoa() {
        return vrnoa;
    }

    public void setOfficerId(String officerId) {
        this.officerId = officerId;
    }

    public String getOfficerId() {
        return officerId;
    }

    public void setDueDays(String dueDays) {
        this.dueDays = dueDays;
    }

    public String getDueDays() {
        return dueDays;
    }

    public void setGodownId(String godownId) {
        this.godownId = godownId;
    }

    public String getGodownId() {
        return godownId;
    }

    public void setTaxamount(String taxamount) {
        this.taxamount = taxamount;
    }

    public String getTaxamount() {
        return taxamount;
    }

    public void setVrdate(String vrdate) {
        this.vrdate = vrdate;
    }

    public String getVrdate() {
        return vrdate;
    }

    public void setInvNo(String invNo) {
        this.invNo = invNo;
    }

    public String getInvNo() {
        return invNo;
    }

    public void setPartyIdCo(String partyIdCo) {
        this.partyIdCo = partyIdCo;
    }

    public String getPartyIdCo() {
        return partyIdCo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setCashTender(String cashTender) {
        this.cashTender = cashTender;
    }

    public String getCashTender() {
        return cashTender;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getFreight() {
        return freight;
    }

    public void setDiscp(String discp) {
        this.discp = discp;
    }

    public String getDiscp() {
        return discp;
    }

    /**
     * vrno and vrnoa are separate fields with separate setters; setting one leaves the other
     * unchanged.
     */
    public void setVrno(String vrno) {
        this.vrno = vrno;
    }

    public String getVrno() {
        return vrno;
    }

    public void setPacking(String packing) {
        this.packing = packing;
    }

    public String getPacking() {
        return packing;
    }

    /**
     * Stored as given; it is not recomputed from sAmount, sDiscount or any other field when those
     * change.
     */
    public void setSNet(String sNet) {
        this.sNet = sNet;
    }

    public String getSNet() {
        return sNet;
    }

    public void setDetype(String detype) {
        this.detype = detype;
    }

    public String getDetype() {
        return detype;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setReceivedBy(String receivedBy) {
        this.receivedBy = receivedBy;
    }

    public String getReceivedBy() {
        return receivedBy;
    }

    public void setDiscount1(String discount1) {
        this.discount1 = discount1;
    }

    public String getDiscount1() {
        return discount1;
    }

    public void setPaidaccount(String paidaccount) {
        this.paidaccount = paidaccount;
    }

    public String getPaidaccount() {
        return paidaccount;
    }

    public void setTransporterId(String transporterId) {
        this.transporterId = transporterId;
    }

    public String getTransporterId() {
        return transporterId;
    }

    public void setPcs(String pcs) {
        this.pcs = pcs;
    }

    public String getPcs() {
        return pcs;
    }

    public void setNamount(String namount) {
        this.namount = namount;
    }

    public String getNamount() {
        return namount;
    }

    public void setAmntPaid(String amntPaid) {
        this.amntPaid = amntPaid;
    }

    public String getAmntPaid() {
        return amntPaid;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemName() {
        return itemName;
    }

    /**
     * sQty and sQtyf are independent text fields; neither is kept in step with the other.
     */
    public void setSQty(String sQty) {
        this.sQty = sQty;
    }

    public String getSQty() {
        return sQty;
    }

    public void setTaxpercent(String taxpercent) {
        this.taxpercent = taxpercent;
    }

    public String getTaxpercent() {
        return taxpercent;
    }

    public void setSAmount(String sAmount) {
        this.sAmount = sAmount;
    }

    public String getSAmount() {
        return sAmount;
    }

    /**
     * partyId, partyIdCo and party_name are three unrelated slots; nothing here keeps them
     * consistent.
     */
    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public String getPartyId() {
        return partyId;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }

    public String getPaid() {
        return paid;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerName() {
       // Same rule as getVoucher: null is checked before the string calls, and null, empty, or
       // "null" in any case yields "-". For example a stored "Null" returns "-", while "Nul" is
       // returned as is.
       if(customerName == null || customerName.equalsIgnoreCase("null") || customerName.isEmpty()){
           return "-";
       }
        return customerName;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getBid() {
        return bid;
    }

    public void setCurrencyId(String currencyId) {
        this.currencyId = currencyId;
    }

    public String getCurrencyId() {
        return currencyId;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getRemarks() {
        return remarks;
    }

    /**
     * Returns 0 for an object whose view type was never assigned.
     */
    public int getViewType() {
        return viewType;
    }

    public void setViewType(final int viewType) {
        this.viewType = viewType;
    }

    /**
     * Unlike getCustomerName, this returns null or the text "null" unchanged when that is what was
     * stored.
     */
    public String getParty_name() {
        return party_name;
    }

    public void setParty_name(String party_name) {
        this.party_name = party_name;
    }

    /**
     * Returns 0 when setItemType has not been called.
     */
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getSaleamount() {
        return saleamount;
    }

    public void setSaleamount(String saleamount) {
        this.saleamount = saleamount;
    }

    public String getSalereturn() {
        return salereturn;
    }

    public void setSalereturn(String salereturn) {
        this.salereturn = salereturn;
    }

    public String getCramount() {
        return cramount;
    }

    public void setCramount(String cramount) {
        this.cramount = cramount;
    }

    public String getCrno() {
        return crno;
    }

    public void setCrno(String crno) {
        this.crno = crno;
    }

    public String getCraccount() {
        return craccount;
    }

    public void setCraccount(String craccount) {
        this.craccount = craccount;
    }

    /**
     * Stored separately from discount and sDiscount; nothing here sums per-item discounts into it.
     */
    public String getItemTotalDiscount() {
        return itemTotalDiscount;
    }

    public void setItemTotalDiscount(String itemTotalDiscount) {
        this.itemTotalDiscount = itemTotalDiscount;
    }

    @Override
    public String toString() {
        // Builds the text from the fields themselves rather than the getters, so a null voucher or
        // customerName prints as 'null' instead of "-". Labels use snake_case names (s_rate,
        // date_time, customer_name) that differ from the Java field names, and the int fields are
        // wrapped in quotes like the text ones, e.g. viewType 0 appears as viewType = '0'. Entries
        // follow their own order, not the declaration order, so search by label when reading this
        // output.
        return "VoucherObjectModel{" +
                "voucher = '" + voucher + '\'' +
                "sr = '" + sr + '\'' +
                "s_rate = '" + sRate + '\'' +
                ",s_damount = '" + sDamount + '\'' +
                ",itemTotalDiscount = '" + itemTotalDiscount + '\'' +
                ",discount = '" + discount + '\'' +
                ",type = '" + type + '\'' +
                ",prate = '" + prate + '\'' +
                ",exppercent = '" + exppercent + '\'' +
                ",s_qtyf = '" + sQtyf + '\'' +
                ",uom = '" + uom + '\'' +
                ",date_time = '" + dateTime + '\'' +
                ",damount = '" + damount + '\'' +
                ",taxup = '" + taxup + '\'' +
                ",nettaxamount = '" + nettaxamount + '\'' +
                ",workdetail = '" + workdetail + '\'' +
                ",item_barcode = '" + itemBarcode + '\'' +
                ",short_code = '" + shortCode + '\'' +
                ",is_hold = '" + isHold + '\'' +
                ",s_discount = '" + sDiscount + '\'' +
                ",weight = '" + weight + '\'' +
                ",brand_name = '" + brandName + '\'' +
                ",received = '" + received + '\'' +
                ",tax = '" + tax + '\'' +
                ",expense = '" + expense + '\'' +
                ",vrnoa = '" + vrnoa + '\'' +
                ",officer_id = '" + officerId + '\'' +
                ",due_days = '" + dueDays + '\'' +
                ",godown_id = '" + godownId + '\'' +
                ",taxamount = '" + taxamount + '\'' +
                ",vrdate = '" + vrdate + '\'' +
                ",inv_no = '" + invNo + '\'' +
                ",party_id_co = '" + partyIdCo + '\'' +
                ",order_no = '" + orderNo + '\'' +
                ",cash_tender = '" + cashTender + '\'' +
                ",freight = '" + freight + '\'' +
                ",discp = '" + discp + '\'' +
                ",vrno = '" + vrno + '\'' +
                ",packing = '" + packing + '\'' +
                ",s_net = '" + sNet + '\'' +
                ",detype = '" + detype + '\'' +
                ",uid = '" + uid + '\'' +
                ",received_by = '" + receivedBy + '\'' +
                ",discount1 = '" + discount1 + '\'' +
                ",paidaccount = '" + paidaccount + '\'' +
                ",transporter_id = '" + transporterId + '\'' +
                ",pcs = '" + pcs + '\'' +
                ",namount = '" + namount + '\'' +
                ",amnt_paid = '" + amntPaid + '\'' +
                ",item_id = '" + itemId + '\'' +
                ",mobile = '" + mobile + '\'' +
                ",due_date = '" + dueDate + '\'' +
                ",dept_name = '" + deptName + '\'' +
                ",item_name = '" + itemName + '\'' +
                ",s_qty = '" + sQty + '\'' +
                ",taxpercent = '" + taxpercent + '\'' +
                ",s_amount = '" + sAmount + '\'' +
                ",party_id = '" + partyId + '\'' +
                ",paid = '" + paid + '\'' +
                ",customer_name = '" + customerName + '\'' +
                ",bid = '" + bid + '\'' +
                ",currency_id = '" + currencyId + '\'' +
                ",remarks = '" + remarks + '\'' +
                ",viewType = '" + viewType + '\'' +
                ",party_name = '" + party_name + '\'' +
                ",itemType = '" + itemType + '\'' +
                ",saleamount = '" + saleamount + '\'' +
                ",salereturn = '" + salereturn + '\'' +
                ",crno = '" + crno + '\'' +
                ",cramount = '" + cramount + '\'' +
                ",craccount = '" + craccount + '\'' +
                "}";
    }
}
