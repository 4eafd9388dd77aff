/*
 * Holds one item record as a mutable bean. Every attribute is kept as a String, including
 * quantities, rates, discounts, stock levels, dates and flags, and each has a plain getter and
 * setter that store or return the value unchanged. Nothing is parsed, checked or derived here, so
 * fields stay null until set and the last setter call wins. Any numeric or date handling falls to
 * the caller. The one extra method, toString, prints each field declared here on a single line.
 */
package model;

/**
 * Shares the ParentModel base with Level2Model, Level3Model and PartyModel. The toString below
 * does not call super.toString(), so inherited state never shows in its output.
 */
public class ItemModel extends ParentModel {

    /**
     * Rates, discounts and tax values are text, so "12.5" and "12.50" are different values here.
     * Arithmetic needs a parse by the caller that copes with null and non-numeric input.
     * itemDiscount, discount and itemPurDiscount are three independent fields, and none is
     * computed from another.
     */
    private String madeId, companyId, uid, itemPurDiscount, openDate, avgRate, itemDiscount, subcategory_name, modelname, discount, brandname, taxexempt, taxrate, active;
    /**
     * barcode and itemBarcode are separate fields, as are description and the itemDes field on the
     * next line. Setting one never updates its partner, so code that fills one and reads the other
     * gets null.
     */
    private String itemId, status, lprate, name, size, srate2, costOps, department, itemDetailId, madename, barcode, qty, costPrice, itemCode, description, uom, netweight, itemBarcode, createdAt, photo;
    /**
     * orderLevel, minLevel and maxLevel are unchecked text, so no order between them is enforced:
     * minLevel "10" with maxLevel "5" is accepted as is, and any comparison must parse both first.
     * parytId, partyCode and partyIdCr are three separate fields.
     */
    private String catname, catid, grweight, uname, opStock, length, parytId, srate, itemDes, orderLevel, departmentId, maxLevel, bid, minLevel, fitting, dateTime, model, partyCode, partyIdCr;
    /**
     * srate1 and srate2 sit beside srate on the line above. The three are independent, with no
     * fallback from one to another when one is null.
     */
    private String srate1, subcatid, shortCode;

    public String getItemDiscount() {
        return itemDiscount;
    }

    public void setItemDiscount(String itemDiscount) {
        this.itemDiscount = itemDiscount;
    }

    public String getModelname() {
        return modelname;
    }

    public void setModelname(String modelname) {
        this.modelname = modelname;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    /**
     * Returns the stored avgRate only. It is not averaged from srate, srate1, srate2 or any other
     * field, so it changes only through setAvgRate.
     */
    public String getAvgRate() {
        return avgRate;
    }

    public void setAvgRate(String avgRate) {
        this.avgRate = avgRate;
    }


    public String getBrandname() {
        return brandname;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public String getSubcatid() {
        return subcatid;
    }

    public void setSubcatid(String subcatid) {
        this.subcatid = subcatid;
    }

    public String getSrate2() {
        return srate2;
    }

    public void setSrate2(String srate2) {
        this.srate2 = srate2;
    }

    public String getSrate1() {
        return srate1;
    }

    public void setSrate1(String srate1) {
        this.srate1 = srate1;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    /**
     * dateTime, openDate and createdAt hold whatever text was set, with no format imposed. Sorting
     * them as Strings only matches time order if every value shares one fixed-width format.
     */
    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getParytId() {
        return parytId;
    }

    public void setParytId(String parytId) {
        this.parytId = parytId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getItemBarcode() {
        return itemBarcode;
    }

    public void setItemBarcode(String itemBarcode) {
        this.itemBarcode = itemBarcode;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getShortCode() {
        return shortCode;
    }

    public void setShortCode(String shortCode) {
        this.shortCode = shortCode;
    }

    public String getOpenDate() {
        return openDate;
    }

    public void setOpenDate(String openDate) {
        this.openDate = openDate;
    }

    public String getTaxrate() {
        return taxrate;
    }

    public void setTaxrate(String taxrate) {
        this.taxrate = taxrate;
    }

    public String getMadename() {
        return madename;
    }

    public void setMadename(String madename) {
        this.madename = madename;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    /**
     * active, status and taxexempt are Strings, not booleans, so a flag test must compare text:
     * "1", "true" and "Y" are all different values to equals().
     */
    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getPartyCode() {
        return partyCode;
    }

    public void setPartyCode(String partyCode) {
        this.partyCode = partyCode;
    }

    public String getPartyIdCr() {
        return partyIdCr;
    }

    public void setPartyIdCr(String partyIdCr) {
        this.partyIdCr = partyIdCr;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getNetweight() {
        return netweight;
    }

    public void setNetweight(String netweight) {
        this.netweight = netweight;
    }

    /**
     * qty and opStock are text too. A quantity such as "2.5" is accepted as readily as "3", since
     * nothing restricts them to whole numbers or to non-negative values.
     */
    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getMadeId() {
        return madeId;
    }

    public void setMadeId(String madeId) {
        this.madeId = madeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOpStock() {
        return opStock;
    }

    public void setOpStock(String opStock) {
        this.opStock = opStock;
    }

    public String getDepname() {
        return depname;
    }

    public void setDepname(String depname) {
        this.depname = depname;
    }

    /**
     * Declared after its accessors; Java allows instance fields anywhere in the class body, so the
     * position has no effect. depname, department and departmentId are three independent fields.
     */
    private String depname;


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getCatname() {
        return catname;
    }

    public void setCatname(String catname) {
        this.catname = catname;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getLprate() {
        return lprate;
    }

    public void setLprate(String lprate) {
        this.lprate = lprate;
    }

    public String getCatid() {
        return catid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getItemDes() {
        return itemDes;
    }

    public void setItemDes(String itemDes) {
        this.itemDes = itemDes;
    }

    public String getGrweight() {
        return grweight;
    }

    public void setGrweight(String grweight) {
        this.grweight = grweight;
    }

    public String getSrate() {
        return srate;
    }

    public void setSrate(String srate) {
        this.srate = srate;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getItemPurDiscount() {
        return itemPurDiscount;
    }

    public void setItemPurDiscount(String itemPurDiscount) {
        this.itemPurDiscount = itemPurDiscount;
    }

    public String getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(String costPrice) {
        this.costPrice = costPrice;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getOrderLevel() {
        return orderLevel;
    }

    public void setOrderLevel(String orderLevel) {
        this.orderLevel = orderLevel;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getItemDetailId() {
        return itemDetailId;
    }

    public void setItemDetailId(String itemDetailId) {
        this.itemDetailId = itemDetailId;
    }

    public String getCostOps() {
        return costOps;
    }

    public void setCostOps(String costOps) {
        this.costOps = costOps;
    }

    public String getMaxLevel() {
        return maxLevel;
    }

    public void setMaxLevel(String maxLevel) {
        this.maxLevel = maxLevel;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getMinLevel() {
        return minLevel;
    }

    public void setMinLevel(String minLevel) {
        this.minLevel = minLevel;
    }

    public String getFitting() {
        return fitting;
    }

    public void setFitting(String fitting) {
        this.fitting = fitting;
    }

    /**
     * The underscore in subcategory_name carries into the accessor names. subcatid is a separate
     * field and is not kept in step with it.
     */
    public String getSubcategory_name() {
        return subcategory_name;
    }

    public void setSubcategory_name(String subcategory_name) {
        this.subcategory_name = subcategory_name;
    }

    public String getTaxexempt() {
        return taxexempt;
    }

    public void setTaxexempt(String taxexempt) {
        this.taxexempt = taxexempt;
    }

    @Override
    public String toString() {
        // Builds one line by string concatenation, in an order that differs from declaration
        // order, and a null field prints as the text null. Most values are wrapped in single
        // quotes, but name, depname and departmentId are not: with name "Bolt" and qty "5", the
        // output contains ", qty='5'" and ", name=Bolt".
        return "ItemModel{" +
                "itemDiscount='" + itemDiscount + '\'' +
                ", modelname='" + modelname + '\'' +
                ", subcategory_name='" + subcategory_name + '\'' +
                ", discount='" + discount + '\'' +
                ", avgRate='" + avgRate + '\'' +
                ", brandname='" + brandname + '\'' +
                ", subcatid='" + subcatid + '\'' +
                ", srate2='" + srate2 + '\'' +
                ", srate1='" + srate1 + '\'' +
                ", uom='" + uom + '\'' +
                ", dateTime='" + dateTime + '\'' +
                ", parytId='" + parytId + '\'' +
                ", model='" + model + '\'' +
                ", itemBarcode='" + itemBarcode + '\'' +
                ", barcode='" + barcode + '\'' +
                ", shortCode='" + shortCode + '\'' +
                ", openDate='" + openDate + '\'' +
                ", taxrate='" + taxrate + '\'' +
                ", madename='" + madename + '\'' +
                ", uname='" + uname + '\'' +
                ", active='" + active + '\'' +
                ", partyCode='" + partyCode + '\'' +
                ", partyIdCr='" + partyIdCr + '\'' +
                ", size='" + size + '\'' +
                ", netweight='" + netweight + '\'' +
                ", qty='" + qty + '\'' +
                ", madeId='" + madeId + '\'' +
                ", name=" + name +
                ", opStock='" + opStock + '\'' +
                ", depname=" + depname +
                ", status='" + status + '\'' +
                ", itemCode='" + itemCode + '\'' +
                ", catname='" + catname + '\'' +
                ", description='" + description + '\'' +
                ", createdAt='" + createdAt + '\'' +
                ", lprate='" + lprate + '\'' +
                ", catid='" + catid + '\'' +
                ", uid='" + uid + '\'' +
                ", itemDes='" + itemDes + '\'' +
                ", grweight='" + grweight + '\'' +
                ", srate='" + srate + '\'' +
                ", department='" + department + '\'' +
                ", itemPurDiscount='" + itemPurDiscount + '\'' +
                ", costPrice='" + costPrice + '\'' +
                ", companyId='" + companyId + '\'' +
                ", itemId='" + itemId + '\'' +
                ", departmentId=" + departmentId +
                ", orderLevel='" + orderLevel + '\'' +
                ", length='" + length + '\'' +
                ", photo='" + photo + '\'' +
                ", itemDetailId='" + itemDetailId + '\'' +
                ", costOps='" + costOps + '\'' +
                ", maxLevel='" + maxLevel + '\'' +
                ", bid='" + bid + '\'' +
                ", minLevel='" + minLevel + '\'' +
                ", fitting='" + fitting + '\'' +
                ", taxexempt='" + taxexempt + '\'' +
                '}';
    }
}
