package com.priralio.tanshu.constant;

/**
 * 统计事件标签
 */
public class UmengTag {
    /**
     * 注册
     */
    public static final String REGISTERED = "registered";
    /**
     * 登出
     */
    public static final String LOGOUT = "logout";
    /**
     * 发送验证码
     */
    public static final String SENDSMS = "sendSMS";
    /**
     * 下单
     */
    public static final String ORDER_CREATED = "orderCreated";
    /**
     * 购买
     */
    public static final String PURCHASED = "purchased";
}
