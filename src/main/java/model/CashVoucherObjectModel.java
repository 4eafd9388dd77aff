/*
 * Holds one cash voucher entry as twenty-five String fields, each with a getter and a setter and
 * no parsing, defaults or validation. Values pass through unchanged, so dates, amounts, tax
 * figures and ids keep whatever text the caller set, and any field that was never set reads back
 * as null. toString lists every field for logging.
 */
package model;

public class CashVoucherObjectModel {
    /**
     * date and chqdate are separate free-text fields, and no format or relation between them is
     * enforced here.
     */
    private String date;
    private String userName;
    private String description;
    private String pid;
    private String dcno;
    private String chid;
    private String secid;
    private String uid;
    private String deduction;
    /**
     * partyName and party_name2 are stored and returned independently, so setting one never
     * changes the other.
     */
    private String partyName;
    private String party_name2;
    private String pledid;
    private String etype;
    private String rose;
    private String invoice;
    /**
     * debit, credit and amount are all kept as text, so any arithmetic, such as comparing debit
     * with credit, needs the caller to parse them first.
     */
    private String debit;
    private String credit;
    private String cid;
    /**
     * pidKey is separate from pid; each has its own accessors, and neither is derived from the
     * other.
     */
    private String pidKey;
    private String instrument;
    private String chqdate;
    private String mop;
    private String amount;
    /**
     * taxp and taxa are independent strings, and neither is computed from amount here, so changing
     * one leaves the other as it was set.
     */
    private String taxp;
    private String taxa;

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return this.date;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPid() {
        return this.pid;
    }

    public void setDcno(String dcno) {
        this.dcno = dcno;
    }

    public String getDcno() {
        return this.dcno;
    }

    public void setChid(String chid) {
        this.chid = chid;
    }

    public String getChid() {
        return this.chid;
    }

    public void setSecid(String secid) {
        this.secid = secid;
    }

    public String getSecid() {
        return this.secid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return this.uid;
    }

    public void setDeduction(String deduction) {
        this.deduction = deduction;
    }

    public String getDeduction() {
        return this.deduction;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getPartyName() {
        return this.partyName;
    }

    /**
     * getParty_name2 and setParty_name2 keep the underscore from the field name, unlike the
     * camel-case accessors elsewhere in the class.
     */
    public String getParty_name2() {
        return party_name2;
    }

    public void setParty_name2(String party_name2) {
        this.party_name2 = party_name2;
    }

    public void setPledid(String pledid) {
        this.pledid = pledid;
    }

    public String getPledid() {
        return this.pledid;
    }

    public void setEtype(String etype) {
        this.etype = etype;
    }

    public String getEtype() {
        return this.etype;
    }

    public void setRose(String rose) {
        this.rose = rose;
    }

    public String getRose() {
        return this.rose;
    }

    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }

    public String getInvoice() {
        return this.invoice;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }

    public String getDebit() {
        return this.debit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getCredit() {
        return this.credit;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCid() {
        return this.cid;
    }

    public void setPidKey(String pidKey) {
        this.pidKey = pidKey;
    }

    public String getPidKey() {
        return this.pidKey;
    }

    public String getInstrument() {
        return instrument;
    }

    public void setInstrument(String instrument) {
        this.instrument = instrument;
    }

    public String getChqdate() {
        return chqdate;
    }

    public void setChqdate(String chqdate) {
        this.chqdate = chqdate;
    }

    public String getMop() {
        return mop;
    }

    public void setMop(String mop) {
        this.mop = mop;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * The string is stored exactly as given, so a blank or non-numeric amount is accepted.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * getTaxa comes before getTaxp even though the fields are declared taxp then taxa; toString
     * follows the declaration order.
     */
    public String getTaxa() {
        return taxa;
    }

    public void setTaxa(String taxa) {
        this.taxa = taxa;
    }

    public String getTaxp() {
        return taxp;
    }

    public void setTaxp(String taxp) {
        this.taxp = taxp;
    }

    /**
     * The labels use snake_case for userName, partyName and pidKey (user_name, party_name and
     * pid_key), while the values come from the camel-case fields; null fields print as 'null'.
     */
    @Override
    public String toString() {
        return "CashVoucherObjectModel{" +
                "date = '" + date + '\'' +
                ",user_name = '" + userName + '\'' +
                ",description = '" + description + '\'' +
                ",pid = '" + pid + '\'' +
                ",dcno = '" + dcno + '\'' +
                ",chid = '" + chid + '\'' +
                ",secid = '" + secid + '\'' +
                ",uid = '" + uid + '\'' +
                ",deduction = '" + deduction + '\'' +
                ",party_name = '" + partyName + '\'' +
                ",party_name2 = '" + party_name2 + '\'' +
                ",pledid = '" + pledid + '\'' +
                ",etype = '" + etype + '\'' +
                ",rose = '" + rose + '\'' +
                ",invoice = '" + invoice + '\'' +
                ",debit = '" + debit + '\'' +
                ",credit = '" + credit + '\'' +
                ",cid = '" + cid + '\'' +
                ",pid_key = '" + pidKey + '\'' +
                ",instrument = '" + instrument + '\'' +
                ",chqdate = '" + chqdate + '\'' +
                ",mop = '" + mop + '\'' +
                ",amount = '" + amount + '\'' +
                ",taxp = '" + taxp + '\'' +
                ",taxa = '" + taxa + '\'' +
                "}";
    }
}
