/*
 * Models one configuration entry as beans read through Gson: title, key, category and value
 * strings, plus an optional extra block and a weapp block. ExtraBean gathers many optional texts
 * and flags, such as currentVersion, newVersion and several agreement texts, and a nested
 * ConfigBean that holds another WeappBean, so the same WeappBean type can appear at two depths.
 * Missing JSON keys leave strings and nested beans null and booleans false.
 */
package com.priralio.tanshu.bean.response;

import com.google.gson.annotations.SerializedName;

public class UploadConfigRes {

    /**
     * These four are plain strings; value keeps the raw text as given and is not parsed into any
     * other type here.
     */
    private String title;
    private String key;
    private String category;
    private String value;
    /**
     * Stays null when the JSON has no extra object, so reading through getExtra() needs a null
     * check first.
     */
    private ExtraBean extra;
    /**
     * A WeappBean at the top level, separate from the one reached through extra.config.weapp; the
     * two are independent objects and either can be null.
     */
    private WeappBean weapp;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }

    public WeappBean getWeapp() {
        return weapp;
    }

    public void setWeapp(WeappBean weapp) {
        this.weapp = weapp;
    }

    /**
     * Groups optional settings; every field is private with a getter and setter, and Gson fills
     * the fields directly by reflection whether or not the accessors exist.
     */
    public static class ExtraBean {

        private String htmlUrl;

        // "default" is a Java keyword, so the JSON key is mapped explicitly
        @SerializedName("default")
        private String defaultX;

        private boolean toast;

        private String text;

        /**
         * forceUpdate and toast are primitives, so an absent key reads as false rather than null.
         */
        private boolean forceUpdate;

        private String currentVersion;

        private String newVersion;

        private String url;

        private String title;

        private String subtitle;

        private String footer;

        private String desc;

        private String privacy_agreement;

        /**
         * Names such as private_protocal must stay exactly as written, since with Gson's default
         * naming each field name must equal its JSON key; renaming a field without a
         * SerializedName stops it from being filled.
         */
        private String private_protocal;

        private String membership_protocal;

        private String qq;

        /**
         * Nested ConfigBean; its WeappBean is reached as getExtra().getConfig().getWeapp(), and
         * each step can be null.
         */
        private ConfigBean config;

        private String privacy_agreement2;

        private String disclaimer;

        public String getHtmlUrl() {
            return htmlUrl;
        }

        public void setHtmlUrl(String htmlUrl) {
            this.htmlUrl = htmlUrl;
        }

        /**
         * Declared after the htmlUrl accessors but parsed like any other field, since declaration
         * order does not affect Gson mapping.
         */
        private boolean forceRead;

        private String forceTips;

        public boolean isForceRead() {
            return forceRead;
        }

        public void setForceRead(boolean forceRead) {
            this.forceRead = forceRead;
        }

        public String getForceTips() {
            return forceTips;
        }

        public void setForceTips(String forceTips) {
            this.forceTips = forceTips;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getFooter() {
            return footer;
        }

        public void setFooter(String footer) {
            this.footer = footer;
        }

        public String getPrivacy_agreement() {
            return privacy_agreement;
        }

        public void setPrivacy_agreement(String privacy_agreement) {
            this.privacy_agreement = privacy_agreement;
        }

        public String getPrivate_protocal() {
            return private_protocal;
        }

        public void setPrivate_protocal(String private_protocal) {
            this.private_protocal = private_protocal;
        }

        public String getMembership_protocal() {
            return membership_protocal;
        }

        public void setMembership_protocal(String membership_protocal) {
            this.membership_protocal = membership_protocal;
        }

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public boolean isToast() {
            return toast;
        }

        public void setToast(boolean toast) {
            this.toast = toast;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public boolean isForceUpdate() {
            return forceUpdate;
        }

        public void setForceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

        public String getCurrentVersion() {
            return currentVersion;
        }

        public void setCurrentVersion(String currentVersion) {
            this.currentVersion = currentVersion;
        }

        public String getNewVersion() {
            return newVersion;
        }

        public void setNewVersion(String newVersion) {
            this.newVersion = newVersion;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Returns the value of the JSON key default; for example {"default":"a"} yields "a" here,
         * and a missing key yields null.
         */
        public String getDefaultX() {
            return defaultX;
        }

        public void setDefaultX(String defaultX) {
            this.defaultX = defaultX;
        }

        public ConfigBean getConfig() {
            return config;
        }

        public void setConfig(ConfigBean config) {
            this.config = config;
        }

        public String getPrivacy_agreement2() {
            return privacy_agreement2;
        }

        public void setPrivacy_agreement2(String privacy_agreement2) {
            this.privacy_agreement2 = privacy_agreement2;
        }

        public String getDisclaimer() {
            return disclaimer;
        }

        public void setDisclaimer(String disclaimer) {
            this.disclaimer = disclaimer;
        }
    }

    /**
     * Holds only a WeappBean, giving extra a second path to the same kind of data as the top-level
     * weapp.
     */
    public static class ConfigBean {
        private WeappBean weapp;

        public WeappBean getWeapp() {
            return weapp;
        }

        public void setWeapp(WeappBean weapp) {
            this.weapp = weapp;
        }
    }

    /**
     * Two plain strings; the same class is used both directly on UploadConfigRes and inside
     * ConfigBean, so a change here affects both places.
     */
    public static class WeappBean {

        private String appid;
        private String mp_origin_id;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getMp_origin_id() {
            return mp_origin_id;
        }

        public void setMp_origin_id(String mp_origin_id) {
            this.mp_origin_id = mp_origin_id;
        }
    }
}
