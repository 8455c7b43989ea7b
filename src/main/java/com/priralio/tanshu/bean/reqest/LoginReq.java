package com.priralio.tanshu.bean.reqest;

/**
 * Request body for SMS login, one-click login (carrier token) and account cancellation, with the
 * device ids the server records.
 */
public class LoginReq {

    private String phone;
    private String code;
    private String channel;
    private String token;
    /**
     * The device ids are filled only through the setters, and any not set stay null.
     */
    private String oaid;
    private String imei;
    private String default_imei;
    private String mac;
    private String ip;
    private String ua;
    private String androidid;

    /**
     * Used for one-click login and cancellation; the token and channel are set afterwards.
     */
    public LoginReq() {
    }

    /**
     * SMS login: phone, the received code and the channel.
     */
    public LoginReq(String phone, String code, String channel) {
        this.phone = phone;
        this.code = code;
        this.channel = channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setDefault_imei(String default_imei) {
        this.default_imei = default_imei;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setAndroidid(String androidid) {
        this.androidid = androidid;
    }
}
