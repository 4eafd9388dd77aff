/*
 * Holds one row of stock value report data as strings plus an int viewType. getDESCRIPTION
 * replaces a missing description with a dash, and every other getter returns its field exactly as
 * stored.
 */
package model;

public class StockValueReportModel {
	private String sr;
	private String uom;
	private String cost;
	private String dESCRIPTION;
	private String itemId;
	private String qty;
	/**
	 * cost, qty and value are independent strings; nothing here derives value from the other two
	 * or checks that they agree.
	 */
	private String value;
	private String nAME;
	private int viewType;

	public String getSr() {
		return sr;
	}

	public void setSr(String sr) {
		this.sr = sr;
	}

	public void setUom(String uom) {
		this.uom = uom;
	}

	public String getUom() {
		return uom;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getCost() {
		return cost;
	}

	public void setDESCRIPTION(String dESCRIPTION) {
		this.dESCRIPTION = dESCRIPTION;
	}

	/**
	 * Yields "-" when the description is null, empty, or the text null ignoring case, such as
	 * "Null". Checking null first keeps equalsIgnoreCase and isEmpty from throwing. toString reads
	 * the raw field, so it still shows the unreplaced value.
	 */
	public String getDESCRIPTION() {
		if (dESCRIPTION == null || dESCRIPTION.equalsIgnoreCase("null") || dESCRIPTION.isEmpty())
			return "-";
		return dESCRIPTION;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemId() {
		return itemId;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public String getQty() {
		return qty;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setNAME(String nAME) {
		this.nAME = nAME;
	}

	public String getNAME() {
		return nAME;
	}


	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	@Override
	public String toString() {
		return "StockValueReportModel{" +
				",sr = '" + sr + "'" +
				"uom = '" + uom + "'" +
				",cost = '" + cost + "'" +
				",dESCRIPTION = '" + dESCRIPTION + "'" +
				",item_id = '" + itemId + "'" +
				",qty = '" + qty + "'" +
				",value = '" + value + "'" +
				",nAME = '" + nAME + "'" +
				",viewType = '" + viewType + "'" +
				"}";
	}
}
