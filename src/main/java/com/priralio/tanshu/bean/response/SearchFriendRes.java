package com.priralio.tanshu.bean.response;

/**
 * Result of looking up a phone number: 1 registered (can be asked), 2 request sent, 3 already
 * friends, 4 not registered (invite by WeChat); statusText is the text to show.
 */
public class SearchFriendRes {

    private String phone;
    /**
     * Only codes 1 to 4 are defined; statusText is shown as is, so the screen need not map codes
     * to text.
     */
    private int status;
    private String statusText;

    public String getPhone() {
        return phone;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusText() {
        return statusText;
    }
}
