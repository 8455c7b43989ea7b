package com.priralio.tanshu.bean.response;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat pay order: the fields of the WeChat PayReq plus the order identifier.
 */
public class WXPayRes {

    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    /**
     * The JSON key is the Java keyword "package", so the field needs another name and Gson maps
     * the key to it.
     */
    @SerializedName("package")
    private String packageX;
    private String sign;
    /**
     * This is not a PayReq field; it identifies the order in this app's own requests.
     */
    private String order_refid;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getSign() {
        return sign;
    }

    public String getOrder_refid() {
        return order_refid;
    }
}
