/*
 * Holds one payment option as a mutable value: a type string, an int icon value, a display text
 * and a flag for whether it is the default choice.
 */
package com.priralio.tanshu.bean;

public class PayTypeBean {

    private String payType;
    private int icon;
    private String PayTypeTxt;
    private boolean isDefault;

    /**
     * All four values come from this constructor, and there is no no-arg form, so every instance
     * starts with each field set by the caller.
     */
    public PayTypeBean(String payType, int icon, String payTypeTxt, boolean isDefault) {
        this.payType = payType;
        this.icon = icon;
        PayTypeTxt = payTypeTxt;
        this.isDefault = isDefault;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getPayTypeTxt() {
        return PayTypeTxt;
    }

    public void setPayTypeTxt(String payTypeTxt) {
        PayTypeTxt = payTypeTxt;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }
}
