/*
 * Holds one party record on the ParentModel base. Its fourteen String fields have plain getters
 * and setters that store values unchanged and check nothing. Several fields have near-twins, and
 * the class never keeps these in step. toString prints all fourteen fields, not anything
 * inherited.
 */
package model;

public class PartyModel extends ParentModel {

    /**
     * limit and mobile are text like the rest, so a limit of "5000" must be parsed before any
     * comparison. level3 and level3Name are separate values, as are pid and spid.
     */
    private String level3Name, address,
            accountId, mobile, limit, pid,
            spid, level3, etype, whatsapp, custom_type;
    private String name, customertype;

    private String uid;

    /**
     * The parameter name account_id differs from the field accountId; the toString key keeps the
     * underscore form.
     */
    public void setAccountId(String account_id) {
        this.accountId = account_id;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setLevel3Name(String level3_name) {
        this.level3Name = level3_name;
    }

    public String getLevel3Name() {
        return level3Name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getLimit() {
        return limit;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPid() {
        return pid;
    }

    public String getSpid() {
        return spid;
    }

    public void setSpid(String spid) {
        this.spid = spid;
    }

    /**
     * Setting level3 leaves level3Name untouched. A caller that changes one must also set the
     * other if both are read later.
     */
    public void setLevel3(String level3) {
        this.level3 = level3;
    }

    public String getLevel3() {
        return level3;
    }

    /**
     * customertype and custom_type are distinct fields with distinct accessors. Writing one never
     * fills the other.
     */
    public String getCustomertype() {
        return customertype;
    }

    public void setCustomertype(String customertype) {
        this.customertype = customertype;
    }

    public String getEtype() {
        return etype;
    }

    public void setEtype(String etype) {
        this.etype = etype;
    }

    public String getWhatsapp() {
        return whatsapp;
    }

    public void setWhatsapp(String whatsapp) {
        this.whatsapp = whatsapp;
    }

    public String getCustom_type() {
        return custom_type;
    }

    public void setCustom_type(String custom_type) {
        this.custom_type = custom_type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Keys mix underscore names such as account_id and level3_name with field names as
        // written, and a null field prints as 'null'.
        return
                "PartyModel{" +
                        "account_id = '" + accountId + '\'' +
                        ",address = '" + address + '\'' +
                        ",level3_name = '" + level3Name + '\'' +
                        ",name = '" + name + '\'' +
                        ",limit = '" + limit + '\'' +
                        ",mobile = '" + mobile + '\'' +
                        ",pid = '" + pid + '\'' +
                        ",spid = '" + spid + '\'' +
                        ",level3 = '" + level3 + '\'' +
                        ",customertype = '" + customertype + '\'' +
                        ",etype = '" + etype + '\'' +
                        ",whatsapp = '" + whatsapp + '\'' +
                        ",custom_type = '" + custom_type + '\'' +
                        ",uid = '" + uid + '\'' +
                        "}";
    }
}
