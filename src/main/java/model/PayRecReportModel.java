/*
 * Holds one report row as six String fields named in an unusual case pattern, with getters and
 * setters that mirror that case. It does no parsing or checks, and toString prints every field.
 */
package model;

public class PayRecReportModel {
    private String aDDRESS,eMAIL,aCCOUNTNAME,mOBILE;

    public void setACCOUNTNAME(String aCCOUNTNAME){
        this.aCCOUNTNAME = aCCOUNTNAME;
    }
    public String getACCOUNTNAME(){
        return aCCOUNTNAME;
    }

    public void setADDRESS(String aDDRESS){
        this.aDDRESS = aDDRESS;
    }
    public String getADDRESS(){
        return aDDRESS;
    }

    private String pHONEOFF;

    public void setPHONEOFF(String pHONEOFF){
        this.pHONEOFF = pHONEOFF;
    }
    public String getPHONEOFF(){
        return pHONEOFF;
    }

    public void setEMAIL(String eMAIL){
        this.eMAIL = eMAIL;
    }
    public String getEMAIL(){
        return eMAIL;
    }

    /**
     * bALANCE is text, so a caller that sums or signs it must parse it first and handle null.
     */
    private String bALANCE;

    public void setBALANCE(String bALANCE){
        this.bALANCE = bALANCE;
    }
    public String getBALANCE(){
        return bALANCE;
    }

    public void setMOBILE(String mOBILE){
        this.mOBILE = mOBILE;
    }
    public String getMOBILE(){
        return mOBILE;
    }

    @Override
    public String toString(){
        // Keys aCCOUNT_NAME and pHONE_OFF gain underscores that the fields aCCOUNTNAME and
        // pHONEOFF lack, so log text will not match the accessor names.
        return
                "PayRecReportModel{" +
                        "aCCOUNT_NAME = '" + aCCOUNTNAME + '\'' +
                        ",aDDRESS = '" + aDDRESS + '\'' +
                        ",pHONE_OFF = '" + pHONEOFF + '\'' +
                        ",eMAIL = '" + eMAIL + '\'' +
                        ",bALANCE = '" + bALANCE + '\'' +
                        ",mOBILE = '" + mOBILE + '\'' +
                        "}";
    }
}
