package com.priralio.tanshu.bean.response;

/**
 * One emergency contact: its phone and the identifier used to delete it.
 */
public class ContactRes {

    private String phone;
    /**
     * Send this, not the phone, when deleting the contact.
     */
    private String refid;

    public String getPhone() {
        return phone;
    }

    public String getRefid() {
        return refid;
    }
}
