/*
 * Shared string flags for event messages, so that senders and receivers match on the same text.
 */
package com.priralio.tanshu.util;

public class EventBusUtils {
    public static final String WECHATPAY_FLAG = "wechatpay";
    public static final String FLAG_WECHATMINIPROGRAMPAY = "wechatMiniProgramPay";

    public static final String MESSAGE_HAS_FLAG = "hasNews";
    public static final String MESSAGE_NO_HAS_FLAG = "noHasNews";
    public static final String GUANXIN_LIST_FLAG = "guanxiList";
}
