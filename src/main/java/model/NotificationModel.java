/*
 * Carries one notification entry as a mutable bean with unchecked accessors. It does not extend
 * ParentModel. Eleven fields are Strings, while party2, debit and credit are typed Object, so they
 * accept any value. toString prints all fourteen on one line.
 */
package model;

public class NotificationModel {
    private String namount, address, uname, contactPerson, vrnoa, companyName, narration, contact, name,etype,vrdate;
    /**
     * Because these three are Object, a caller must check the runtime type before casting. A
     * number and its text form such as "150" are different values here.
     */
    private Object  party2,debit,credit;

    public void setNamount(String namount){
        this.namount = namount;
    }
    public String getNamount(){
        return namount;
    }

    public void setAddress(String address){
        this.address = address;
    }
    public String getAddress(){
        return address;
    }

    public void setUname(String uname){
        this.uname = uname;
    }
    public String getUname(){
        return uname;
    }

    /**
     * The parameter is named contact_person but stores into contactPerson; company_name maps to
     * companyName the same way below.
     */
    public void setContactPerson(String contact_person){
        this.contactPerson = contact_person;
    }
    public String getContactPerson(){
        return contactPerson;
    }

    public void setParty2(Object party2){
        this.party2 = party2;
    }
    public Object getParty2(){
        return party2;
    }

    public void setVrnoa(String vrnoa){
        this.vrnoa = vrnoa;
    }
    public String getVrnoa(){
        return vrnoa;
    }

    public void setCompanyName(String company_name){
        this.companyName = company_name;
    }
    public String getCompanyName(){
        return companyName;
    }

    public void setNarration(String narration){
        this.narration = narration;
    }
    public String getNarration(){
        return narration;
    }

    public void setContact(String contact){
        this.contact = contact;
    }
    public String getContact(){
        return contact;
    }

    public void setName(String name){
        this.name = name;
    }
    public String getName(){
        return name;
    }

    public void setEtype(String etype){
        this.etype = etype;
    }
    public String getEtype(){
        return etype;
    }

    public void setVrdate(String vrdate){
        this.vrdate = vrdate;
    }
    public String getVrdate(){
        return vrdate;
    }

    public void setDebit(Object debit){
        this.debit = debit;
    }
    public Object getDebit(){
        return debit;
    }

    public void setCredit(Object credit){
        this.credit = credit;
    }
    public Object getCredit(){
        return credit;
    }

    @Override
    public String toString(){
        // Uses the underscore names contact_person and company_name as keys, with spaces around
        // each equals sign. Object fields go through string conversion, so a Double 150.0 prints
        // as '150.0' and a null prints as 'null'.
        return
                "NotificationModel{" +
                        "namount = '" + namount + '\'' +
                        ",address = '" + address + '\'' +
                        ",uname = '" + uname + '\'' +
                        ",contact_person = '" + contactPerson + '\'' +
                        ",party2 = '" + party2 + '\'' +
                        ",vrnoa = '" + vrnoa + '\'' +
                        ",company_name = '" + companyName + '\'' +
                        ",narration = '" + narration + '\'' +
                        ",contact = '" + contact + '\'' +
                        ",name = '" + name + '\'' +
                        ",etype = '" + etype + '\'' +
                        ",vrdate = '" + vrdate + '\'' +
                        ",debit = '" + debit + '\'' +
                        ",credit = '" + credit + '\'' +
                        "}";
    }
}
