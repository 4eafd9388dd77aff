/*
 * Holds one row of a cash payment report as text fields plus an int viewType, each with a getter
 * and a setter and no parsing or checks.
 */
package model;

public class CashPaymentReportModel {
    private String sr;
    private String pARTY;
    private String dATE;
    private String uname;
    private String aMOUNT;
    private String vRNOA;
    private String companyName;
    private String rEMARKS;
    private String eTYPE;
    /**
     * Amounts such as aMOUNT, CREDIT and DEBIT are kept as strings, so summing or comparing them
     * requires the caller to parse them first.
     */
    private String CREDIT;
    private String DEBIT;

    /**
     * viewType is the only field that is not a String; it reads 0 until setViewType is called,
     * while the String fields read null until set.
     */
    private int viewType;

    public String getSr() {
        return sr;
    }

    public void setSr(String sr) {
        this.sr = sr;
    }

    public void setPARTY(String pARTY) {
        this.pARTY = pARTY;
    }

    public String getPARTY() {
        return this.pARTY;
    }

    public void setDATE(String dATE) {
        this.dATE = dATE;
    }

    public String getDATE() {
        return this.dATE;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUname() {
        return this.uname;
    }

    public void setAMOUNT(String aMOUNT) {
        this.aMOUNT = aMOUNT;
    }

    public String getAMOUNT() {
        return this.aMOUNT;
    }

    public void setVRNOA(String vRNOA) {
        this.vRNOA = vRNOA;
    }

    public String getVRNOA() {
        return this.vRNOA;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyName() {
        return this.companyName;
    }

    public void setREMARKS(String rEMARKS) {
        this.rEMARKS = rEMARKS;
    }

    public String getREMARKS() {
        return this.rEMARKS;
    }

    public void setETYPE(String eTYPE) {
        this.eTYPE = eTYPE;
    }

    public String getETYPE() {
        return this.eTYPE;
    }

    /**
     * Any int is accepted, because no range is checked here.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return this.viewType;
    }

    public String getDEBIT() {
        return DEBIT;
    }

    public void setDEBIT(String DEBIT) {
        this.DEBIT = DEBIT;
    }

    public String getCREDIT() {
        return CREDIT;
    }

    public void setCREDIT(String CREDIT) {
        this.CREDIT = CREDIT;
    }

    /**
     * Prints every field, viewType included, in quotes; companyName appears under the label
     * company_name, and unset String fields print as 'null'.
     */
    @Override
    public String toString() {
        return "CashPaymentReportModel{" +
                ",sr = '" + sr + '\'' +
                "pARTY = '" + pARTY + '\'' +
                ",dATE = '" + dATE + '\'' +
                ",uname = '" + uname + '\'' +
                ",aMOUNT = '" + aMOUNT + '\'' +
                ",vRNOA = '" + vRNOA + '\'' +
                ",company_name = '" + companyName + '\'' +
                ",rEMARKS = '" + rEMARKS + '\'' +
                ",eTYPE = '" + eTYPE + '\'' +
                ",viewType = '" + viewType + '\'' +
                ",DEBIT = '" + DEBIT + '\'' +
                ",CREDIT = '" + CREDIT + '\'' +
                "}";
    }
}
