/*
 * Holds one row of an account ledger report as eleven String fields, each with a getter and a
 * setter. Nothing is parsed, validated or computed, so values such as cREDIT, dEBIT and rTotal
 * stay as text that callers must convert before doing arithmetic.
 */
package model;

public class AccountLedgerReportModel {
    /**
     * Field names keep their mixed casing, for example cTR behind getCTR, so callers work with the
     * accessor names rather than the field names.
     */
    private String cTR;
    private String cREDIT;
    private String dEBIT;
    private String rTotal;
    private String dESCRIPTION;
    private String pledid;
    private String vRNOA;
    private String eTYPE;
    private String pARTYID;
    private String vRDATE;
    private String dc;

    /**
     * Setters accept any value, including null, and any field that was never set reads back as
     * null.
     */
    public void setCTR(String cTR) {
        this.cTR = cTR;
    }

    public String getCTR() {
        return this.cTR;
    }

    public void setCREDIT(String cREDIT) {
        this.cREDIT = cREDIT;
    }

    public String getCREDIT() {
        return this.cREDIT;
    }

    public void setDEBIT(String dEBIT) {
        this.dEBIT = dEBIT;
    }

    public String getDEBIT() {
        return this.dEBIT;
    }

    public void setRTotal(String rTotal) {
        this.rTotal = rTotal;
    }

    public String getRTotal() {
        return this.rTotal;
    }

    public void setDESCRIPTION(String dESCRIPTION) {
        this.dESCRIPTION = dESCRIPTION;
    }

    public String getDESCRIPTION() {
        return this.dESCRIPTION;
    }

    public void setPledid(String pledid) {
        this.pledid = pledid;
    }

    public String getPledid() {
        return this.pledid;
    }

    public void setVRNOA(String vRNOA) {
        this.vRNOA = vRNOA;
    }

    public String getVRNOA() {
        return this.vRNOA;
    }

    public void setETYPE(String eTYPE) {
        this.eTYPE = eTYPE;
    }

    public String getETYPE() {
        return this.eTYPE;
    }

    public void setPARTYID(String pARTYID) {
        this.pARTYID = pARTYID;
    }

    public String getPARTYID() {
        return this.pARTYID;
    }

    public void setVRDATE(String vRDATE) {
        this.vRDATE = vRDATE;
    }

    public String getVRDATE() {
        return this.vRDATE;
    }

    public String getDc() {
        return dc;
    }

    public void setDc(String dc) {
        this.dc = dc;
    }

    /**
     * Lists every field in declaration order for logging; unset fields print as 'null', and
     * pARTYID appears under the label pARTY_ID.
     */
    @Override
    public String toString() {
        return "AccountLedgerReportModel{" +
                "cTR = '" + cTR + '\'' +
                ",cREDIT = '" + cREDIT + '\'' +
                ",dEBIT = '" + dEBIT + '\'' +
                ",rTotal = '" + rTotal + '\'' +
                ",dESCRIPTION = '" + dESCRIPTION + '\'' +
                ",pledid = '" + pledid + '\'' +
                ",vRNOA = '" + vRNOA + '\'' +
                ",eTYPE = '" + eTYPE + '\'' +
                ",pARTY_ID = '" + pARTYID + '\'' +
                ",vRDATE = '" + vRDATE + '\'' +
                ",dc = '" + dc + '\'' +
                "}";
    }
}
