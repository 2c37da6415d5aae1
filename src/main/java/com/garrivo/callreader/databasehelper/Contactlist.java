/*
 * Plain holder for one contact's name and number, the shape in which rows are written to and read
 * from the contacts table.
 */
package com.garrivo.callreader.databasehelper;

public class Contactlist {
    private  String contact_name;
    private String conatct_number;
    /**
     * Both values are kept as given, with no check or trimming.
     */
    public Contactlist(String contact_name, String contct_number) {
        this.contact_name = contact_name;
        this.conatct_number = contct_number;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getConatct_number() {
        return conatct_number;
    }

    public void setConatct_number(String conatct_number) {
        this.conatct_number = conatct_number;
    }
}
