/*
 * Holds one trial balance row as twenty string fields: account and party identifiers and names,
 * debit and credit amounts, overall totals, and an l1, l2 and l3 field, each with its own name,
 * debit sum and credit sum. Every field is stored and returned exactly as given, with no parsing,
 * rounding or null substitution. Totals and sums are therefore whatever the caller supplies, not
 * values computed here. toString prints all twenty fields in one string.
 */
package model;

public class TrialBalanceReportModel {
	private String cTR;
	/**
	 * Amounts such as cREDIT are strings, so joining "100" and "50" with + gives "10050", not 150;
	 * parse them to numbers first.
	 */
	private String cREDIT;
	private String l3CredSUM;
	private String l2NAME;
	private String l2CredSUM;
	private String aCCOUNTID;
	/**
	 * l1, l2 and l3 each pair with a matching NAME, DebSUM and CredSUM field, but nothing ties
	 * them together, so updating one leaves the others untouched.
	 */
	private String l1;
	private String l2;
	private String l3;
	private String l2DebSUM;
	private String l1CredSUM;
	/**
	 * totalDeb and totalCred are not derived from dEBIT, cREDIT or the per-group sums; a caller
	 * that changes any amount must set these totals itself.
	 */
	private String totalDeb;
	private String l3DebSUM;
	private String l3NAME;
	private String dEBIT;
	private String l1NAME;
	private String pARTYNAME;
	private String totalCred;
	private String pARTYID;
	private String l1DebSUM;

	public void setCTR(String cTR) {
		this.cTR = cTR;
	}

	public String getCTR() {
		return cTR;
	}

	public void setCREDIT(String cREDIT) {
		this.cREDIT = cREDIT;
	}

	public String getCREDIT() {
		return cREDIT;
	}

	public void setL3CredSUM(String l3CredSUM) {
		this.l3CredSUM = l3CredSUM;
	}

	public String getL3CredSUM() {
		return l3CredSUM;
	}

	public void setL2NAME(String l2NAME) {
		this.l2NAME = l2NAME;
	}

	public String getL2NAME() {
		return l2NAME;
	}

	public void setL2CredSUM(String l2CredSUM) {
		this.l2CredSUM = l2CredSUM;
	}

	public String getL2CredSUM() {
		return l2CredSUM;
	}

	public void setACCOUNTID(String aCCOUNTID) {
		this.aCCOUNTID = aCCOUNTID;
	}

	public String getACCOUNTID() {
		return aCCOUNTID;
	}

	public void setL1(String l1) {
		this.l1 = l1;
	}

	public String getL1() {
		return l1;
	}

	public void setL2(String l2) {
		this.l2 = l2;
	}

	public String getL2() {
		return l2;
	}

	public void setL3(String l3) {
		this.l3 = l3;
	}

	public String getL3() {
		return l3;
	}

	public void setL2DebSUM(String l2DebSUM) {
		this.l2DebSUM = l2DebSUM;
	}

	public String getL2DebSUM() {
		return l2DebSUM;
	}

	public void setL1CredSUM(String l1CredSUM) {
		this.l1CredSUM = l1CredSUM;
	}

	public String getL1CredSUM() {
		return l1CredSUM;
	}

	public void setTotalDeb(String totalDeb) {
		this.totalDeb = totalDeb;
	}

	public String getTotalDeb() {
		return totalDeb;
	}

	public void setL3DebSUM(String l3DebSUM) {
		this.l3DebSUM = l3DebSUM;
	}

	public String getL3DebSUM() {
		return l3DebSUM;
	}

	public void setL3NAME(String l3NAME) {
		this.l3NAME = l3NAME;
	}

	public String getL3NAME() {
		return l3NAME;
	}

	public void setDEBIT(String dEBIT) {
		this.dEBIT = dEBIT;
	}

	public String getDEBIT() {
		return dEBIT;
	}

	public void setL1NAME(String l1NAME) {
		this.l1NAME = l1NAME;
	}

	public String getL1NAME() {
		return l1NAME;
	}

	public void setPARTYNAME(String pARTYNAME) {
		this.pARTYNAME = pARTYNAME;
	}

	public String getPARTYNAME() {
		return pARTYNAME;
	}

	public void setTotalCred(String totalCred) {
		this.totalCred = totalCred;
	}

	public String getTotalCred() {
		return totalCred;
	}

	public void setPARTYID(String pARTYID) {
		this.pARTYID = pARTYID;
	}

	public String getPARTYID() {
		return pARTYID;
	}

	public void setL1DebSUM(String l1DebSUM) {
		this.l1DebSUM = l1DebSUM;
	}

	public String getL1DebSUM() {
		return l1DebSUM;
	}

	/**
	 * Labels mostly match the field names, but aCCOUNT_ID, pARTY_NAME and pARTY_ID add an
	 * underscore, so searching the output for the exact field name will not find them.
	 */
	@Override
	public String toString() {
		return "TrialBalanceReportModel{" +
				"cTR = '" + cTR + "'" +
				",cREDIT = '" + cREDIT + "'" +
				",l3CredSUM = '" + l3CredSUM + "'" +
				",l2NAME = '" + l2NAME + "'" +
				",l2CredSUM = '" + l2CredSUM + "'" +
				",aCCOUNT_ID = '" + aCCOUNTID + "'" +
				",l1 = '" + l1 + "'" +
				",l2 = '" + l2 + "'" +
				",l3 = '" + l3 + "'" +
				",l2DebSUM = '" + l2DebSUM + "'" +
				",l1CredSUM = '" + l1CredSUM + "'" +
				",totalDeb = '" + totalDeb + "'" +
				",l3DebSUM = '" + l3DebSUM + "'" +
				",l3NAME = '" + l3NAME + "'" +
				",dEBIT = '" + dEBIT + "'" +
				",l1NAME = '" + l1NAME + "'" +
				",pARTY_NAME = '" + pARTYNAME + "'" +
				",totalCred = '" + totalCred + "'" +
				",pARTY_ID = '" + pARTYID + "'" +
				",l1DebSUM = '" + l1DebSUM + "'" +
				"}";
	}
}
