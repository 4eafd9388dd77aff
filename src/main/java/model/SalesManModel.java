/*
 * Holds one record of contact, area and performance details as plain strings, each read and
 * written through its own getter and setter, with toString rendering all eleven fields in one
 * string. Every field starts as null, and no setter validates, trims or converts its input, so
 * callers must parse any numeric-looking value themselves.
 */
package model;

/**
 * Extends ParentModel, but only the eleven fields below are declared here, and toString does not
 * call super, so anything inherited never appears in its output.
 */
public class SalesManModel extends ParentModel {
	private String phoneRes;
	private String phoneOff;
	private String officerId;
	private String coveringArea2;
	private String address;
	private String coveringArea1;
	private String name;
	private String mobile;
	private String designation;
	/**
	 * Kept as a String like every other field here, so a value such as 1500.50 must be parsed by
	 * the caller before any arithmetic.
	 */
	private String recovery;
	private String sales;

	public void setPhoneRes(String phoneRes) {
		this.phoneRes = phoneRes;
	}

	public String getPhoneRes() {
		return phoneRes;
	}

	public void setPhoneOff(String phoneOff) {
		this.phoneOff = phoneOff;
	}

	public String getPhoneOff() {
		return phoneOff;
	}

	public void setOfficerId(String officerId) {
		this.officerId = officerId;
	}

	public String getOfficerId() {
		return officerId;
	}

	public void setCoveringArea2(String coveringArea2) {
		this.coveringArea2 = coveringArea2;
	}

	public String getCoveringArea2() {
		return coveringArea2;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setCoveringArea1(String coveringArea1) {
		this.coveringArea1 = coveringArea1;
	}

	public String getCoveringArea1() {
		return coveringArea1;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobile() {
		return mobile;
	}

	public void setDesignation(String designation) {
		this.designation = designation;
	}

	public String getDesignation() {
		return designation;
	}

	public void setRecovery(String recovery) {
		this.recovery = recovery;
	}

	public String getRecovery() {
		return recovery;
	}

	public void setSales(String sales) {
		this.sales = sales;
	}

	public String getSales() {
		return sales;
	}

	/**
	 * Labels use snake_case keys such as phone_res and covering_area1 rather than the field names,
	 * and a null field prints as the text null inside the quotes.
	 */
	@Override
	public String toString() {
		return "SalesManModel{" + "phone_res = '" + phoneRes + "'" + ",phone_off = '" + phoneOff + "'"
				+ ",officer_id = '" + officerId + "'" + ",covering_area2 = '" + coveringArea2 + "'" + ",address = '"
				+ address + "'" + ",covering_area1 = '" + coveringArea1 + "'" + ",name = '" + name + "'" + ",mobile = '"
				+ mobile + "'" + ",designation = '" + designation + "'" + ",recovery = '" + recovery + "'" + ",sales = '"
				+ sales + "'" + "}";
	}
}
