package com.priralio.tanshu.bean;

/**
 * One care request sent to me: who asked, when, their comment and its state
 * (-1 refused, 0 pending, 1 accepted, 2 already added).
 */
public class MessageItemBean {

    private UserBean user;
    private long created_at;
    private String comment;
    /**
     * One of -1, 0, 1 and 2 as listed above; if left unset it stays 0, which reads as pending.
     */
    private int status;
    private String refid;

    public UserBean getUser() {
        return user;
    }

    public long getCreated_at() {
        return created_at;
    }

    public String getComment() {
        return comment;
    }

    public int getStatus() {
        return status;
    }

    public String getRefid() {
        return refid;
    }

    /**
     * Of the requester only the phone is kept.
     */
    public static class UserBean {
        private String phone;

        public String getPhone() {
            return phone;
        }
    }
}
