package com.priralio.tanshu.bean;

/**
 * Sticky EventBus event: a message such as "guanxiList" or "wechatpay", and for pay results a
 * status such as "succeed".
 */
public class EventBusBean {

    private String message;
    /**
     * Null when built with the one-argument constructor.
     */
    private String status;

    public EventBusBean(String message) {
        this.message = message;
    }

    public EventBusBean(String message, String status) {
        this.message = message;
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }
}
