/*
 * Holds one list row: a name, a number, and two ints that RecyclerViewAdapter passes to
 * setImageResource as the contact picture and the call-type icon.
 */
package com.garrivo.callreader.pojo;

public class ContactsPOJO {
    private   String cotacctName;
    private  int contactID;
    private String conatactNumber;
    private int calltype;

    public String getConatactNumber() {
        return conatactNumber;
    }
    public int getCalltype() {
        return calltype;
    }

    public void setCalltype(int calltype) {
        this.calltype = calltype;
    }

    public void setConatactNumber(String conatactNumber) {
        this.conatactNumber = conatactNumber;
    }

    /**
     * All four fields are set through their setters; a contactID of 1000 makes the adapter hide
     * the call-type icon.
     */
    public ContactsPOJO(String cotacctName, int contactID, String contactNumber,int calltype) {


        setContactID(contactID);
        setCotacctName(cotacctName);
        setConatactNumber(contactNumber);
        setCalltype(calltype);
    }

    public String getCotacctName() {
        return cotacctName;
    }

    public void setCotacctName(String cotacctName) {
        this.cotacctName = cotacctName;
    }

    public int getContactID() {
        return contactID;
    }

    public void setContactID(int contactID) {
        this.contactID = contactID;
    }
}
