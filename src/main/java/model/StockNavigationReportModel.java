/*
 * Holds one row of stock report data as string fields plus an int viewType. getItemDes substitutes
 * a dash for a missing description so the row always has something to show. Every other getter
 * returns its field unchanged.
 */
package model;

public class StockNavigationReportModel {
	private String sr;
	private String uOM;
	private String itemDes;
	private String vRNOA;
	private String qTY;
	private String fromDept;
	private String vRDATE;
	private String toDept;
	/**
	 * A primitive int, so it is 0 until setViewType is called; nothing here limits its range.
	 */
	private int viewType;

	public String getSr() {
		return sr;
	}

	public void setSr(String sr) {
		this.sr = sr;
	}

	public void setUOM(String uOM) {
		this.uOM = uOM;
	}

	public String getUOM() {
		return uOM;
	}

	public void setItemDes(String itemDes) {
		this.itemDes = itemDes;
	}

	/**
	 * Returns "-" when the description is null, empty, or the literal text null in any case, so
	 * "NULL" also gives "-". The null test must come first, or the later calls would throw on a
	 * null field.
	 */
	public String getItemDes() {
		if (itemDes == null || itemDes.equalsIgnoreCase("null") || itemDes.isEmpty())
			return "-";
		return itemDes;
	}

	public void setVRNOA(String vRNOA) {
		this.vRNOA = vRNOA;
	}

	public String getVRNOA() {
		return vRNOA;
	}

	public void setQTY(String qTY) {
		this.qTY = qTY;
	}

	public String getQTY() {
		return qTY;
	}

	public void setFromDept(String fromDept) {
		this.fromDept = fromDept;
	}

	public String getFromDept() {
		return fromDept;
	}

	public void setVRDATE(String vRDATE) {
		this.vRDATE = vRDATE;
	}

	public String getVRDATE() {
		return vRDATE;
	}

	public void setToDept(String toDept) {
		this.toDept = toDept;
	}

	public String getToDept() {
		return toDept;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	@Override
	public String toString() {
		return "StockNavigationReportModel{" + "sr = '" + sr + "'" + "uOM = '" + uOM + "'" +
				",item_des = '" + itemDes + "'" +
				",vRNOA = '" + vRNOA + "'" +
				",qTY = '" + qTY + "'" +
				",from_dept = '" + fromDept + "'" +
				",vRDATE = '" + vRDATE + "'" +
				",to_dept = '" + toDept + "'" +
				",viewType = '" + viewType + "'" +
				"}";
	}
}
