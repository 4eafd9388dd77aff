/*
 * Carries one stock entry, with item, quantity, source and destination departments and related
 * details, as sixteen string fields with paired getters and setters and a toString that prints
 * them all. Setters store the value exactly as given, with no trimming or null check, and the
 * class has no parent, so it holds no state beyond these fields. Quantity, weight and date are
 * strings too, so sorting, summing or comparing them needs parsing outside this class.
 */
package model;

public class StockNavigationModel {
	private String itemId;
	private String weight;
	private String vrno;
	private String itemName;
	/**
	 * deptFrom and deptTo are independent fields; nothing here checks that they differ or that
	 * either is set.
	 */
	private String deptFrom;
	/**
	 * godownId2 sits alongside godownId with no link between them; each is set and read on its
	 * own.
	 */
	private String godownId2;
	private String vrnoa;
	private String uid;
	private String receivedBy;
	private String uom;
	private String godownId;
	/**
	 * qty and weight are text, so string comparison puts "12.5" before "9"; parse them before
	 * comparing or sorting.
	 */
	private String qty;
	private String etype;
	private String vrdate;
	private String deptTo;
	private String remarks;


	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemId() {
		return itemId;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getWeight() {
		return weight;
	}

	public void setVrno(String vrno) {
		this.vrno = vrno;
	}

	public String getVrno() {
		return vrno;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemName() {
		return itemName;
	}

	public void setDeptFrom(String deptFrom) {
		this.deptFrom = deptFrom;
	}

	public String getDeptFrom() {
		return deptFrom;
	}

	public void setGodownId2(String godownId2) {
		this.godownId2 = godownId2;
	}

	public String getGodownId2() {
		return godownId2;
	}

	public void setVrnoa(String vrnoa) {
		this.vrnoa = vrnoa;
	}

	public String getVrnoa() {
		return vrnoa;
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

	public void setUom(String uom) {
		this.uom = uom;
	}

	public String getUom() {
		return uom;
	}

	public void setGodownId(String godownId) {
		this.godownId = godownId;
	}

	public String getGodownId() {
		return godownId;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public String getQty() {
		return qty;
	}

	public void setEtype(String etype) {
		this.etype = etype;
	}

	public String getEtype() {
		return etype;
	}

	public void setVrdate(String vrdate) {
		this.vrdate = vrdate;
	}

	public String getVrdate() {
		return vrdate;
	}

	public void setDeptTo(String deptTo) {
		this.deptTo = deptTo;
	}

	public String getDeptTo() {
		return deptTo;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getRemarks() {
		return remarks;
	}

	/**
	 * Prints the fields in declaration order under snake_case keys such as item_id and godown_id2,
	 * each value quoted, with a null field shown as null.
	 */
	@Override
	public String toString() {
		return "StockNavigationModel{" + "item_id = '" + itemId + "'" +
				",weight = '" + weight + "'" +
				",vrno = '" + vrno + "'" +
				",item_name = '" + itemName + "'" +
				",dept_from = '" + deptFrom + "'" +
				",godown_id2 = '" + godownId2 + "'" +
				",vrnoa = '" + vrnoa + "'" +
				",uid = '" + uid + "'" +
				",received_by = '" + receivedBy + "'" +
				",uom = '" + uom + "'" +
				",godown_id = '" + godownId + "'" +
				",qty = '" + qty + "'" +
				",etype = '" + etype + "'" +
				",vrdate = '" + vrdate + "'" +
				",dept_to = '" + deptTo + "'" +
				",remarks = '" + remarks + "'" +
				"}";
	}
}
