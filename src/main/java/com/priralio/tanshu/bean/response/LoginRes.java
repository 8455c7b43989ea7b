package com.priralio.tanshu.bean.response;

/**
 * SMS login result: the session token and the user's identifier.
 */
public class LoginRes {

    /**
     * token authenticates later requests; refid identifies the user.
     */
    private String token;
    private String refid;

    public String getToken() {
        return token;
    }

    public String getRefid() {
        return refid;
    }
}
