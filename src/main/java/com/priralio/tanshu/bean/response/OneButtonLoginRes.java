/*
 * Holds four values: refid, phone, token and a long token_version. The strings stay null until
 * set, and token_version reads 0 until set because it is a primitive.
 */
package com.priralio.tanshu.bean.response;

public class OneButtonLoginRes {

    private String refid;
    private String phone;
    private long token_version;
    private String token;

    public String getRefid() {
        return refid;
    }

    public void setRefid(String refid) {
        this.refid = refid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getToken_version() {
        return token_version;
    }

    public void setToken_version(long token_version) {
        this.token_version = token_version;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
