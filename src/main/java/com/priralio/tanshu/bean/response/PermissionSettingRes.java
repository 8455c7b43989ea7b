package com.priralio.tanshu.bean.response;

import java.io.Serializable;

/**
 * One permission-setting guidance item (notification, location, battery_wlist...). granted is
 * local state; Serializable so the list can be deep-copied.
 */
public class PermissionSettingRes implements Serializable {

    /**
     * Names the setting, e.g. notification, location, battery_wlist.
     */
    private String key;
    private String title;
    private String subtitle;
    private String intro;
    private String text;
    /**
     * Not sent by the server; false until set locally after checking the permission.
     */
    private boolean granted;

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getIntro() {
        return intro;
    }

    public String getText() {
        return text;
    }

    public boolean isGranted() {
        return granted;
    }

    public void setGranted(boolean granted) {
        this.granted = granted;
    }
}
