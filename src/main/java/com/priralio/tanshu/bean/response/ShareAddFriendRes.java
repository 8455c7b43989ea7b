package com.priralio.tanshu.bean.response;

/**
 * The invitation to share by WeChat: link, title and text.
 */
public class ShareAddFriendRes {

    private String url;
    private String title;
    /**
     * body is the text shown under the title in the shared invitation.
     */
    private String body;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
