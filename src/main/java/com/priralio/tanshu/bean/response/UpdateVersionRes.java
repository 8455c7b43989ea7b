package com.priralio.tanshu.bean.response;

/**
 * The latest app version: whether updating is forced, the versions, the download url and the
 * text to show.
 */
public class UpdateVersionRes {

    /**
     * When true, the update dialog cannot be dismissed and the stored "ignore this version" choice
     * is not applied.
     */
    private boolean forceUpdate;
    private String currentVersion;
    private String newVersion;
    private String url;
    private String text;

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getUrl() {
        return url;
    }

    public String getText() {
        return text;
    }
}
