/*
 * Pairs a pay type string with one PriceConfigRes.VipBean entry in a single request object.
 */
package com.priralio.tanshu.bean.reqest;

import com.priralio.tanshu.bean.response.PriceConfigRes;

public class PayReq {

    private String paytype;
    private PriceConfigRes.VipBean vip;

    /**
     * Leaves both fields null until the setters run.
     */
    public PayReq() {
    }

    /**
     * Stores the given VipBean reference itself, so later changes to that object show through
     * getVip().
     */
    public PayReq(String paytype, PriceConfigRes.VipBean vip) {
        this.paytype = paytype;
        this.vip = vip;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public PriceConfigRes.VipBean getVip() {
        return vip;
    }

    public void setVip(PriceConfigRes.VipBean vip) {
        this.vip = vip;
    }

}
