/*
 * Holds the two strings of a payment order response; each stays null until set, and the accessor
 * names keep the underscore form of order_refid.
 */
package com.priralio.tanshu.bean.response;

public class AlipayRes {
    //"orderString": "xxx",
    //"order_refid": "xxx"
    private String orderString;
    private String order_refid;

    public String getOrderString() {
        return orderString;
    }

    public void setOrderString(String orderString) {
        this.orderString = orderString;
    }

    public String getOrder_refid() {
        return order_refid;
    }

    public void setOrder_refid(String order_refid) {
        this.order_refid = order_refid;
    }
}
