/*
 * Holds one stored number and name; two entries count as equal when the other entry's number
 * contains this one's, so "555" equals "+1555".
 */
package com.garrivo.callreader.databasehelper;

public class Blacklist {

    public long id;
    public String phoneNumber;
    public String phoneName;

    public Blacklist(){

    }
    public Blacklist(String phoneMumber,String phoneNme){
        this.phoneNumber = phoneMumber;
        this.phoneName = phoneNme;
    }
    /**
     * Matches by substring, not exact text: the argument's phoneNumber is searched for this
     * entry's phoneNumber.
     */
    public boolean equals(Object obj) {
        if (obj.getClass().isInstance(new Blacklist())) {
            Blacklist bl = (Blacklist) obj;
            if(bl.phoneNumber.contains(this.phoneNumber)){
                return true;
            }
        }
        return false;
    }
}
