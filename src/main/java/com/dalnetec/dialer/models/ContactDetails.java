package com.dalnetec.dialer.models;

/**
 * One of the phone's own contacts, as sent to the device's phone book.
 */
public class ContactDetails {

    private String id;
    private int index;
    private String contactName;
    private String contactNo;

    public void setId(String id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    /**
     * The device's phone-book record, "index number name;". The ';' ends the record.
     */
    @Override
    public String toString() {
        return index + " " + contactNo + " " + contactName + ";";
    }
}
