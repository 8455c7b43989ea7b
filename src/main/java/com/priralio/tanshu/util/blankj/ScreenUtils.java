package com.priralio.tanshu.util.blankj;

public final class ScreenUtils {

    public static int getScreenWidth() {
        // Read from the application resources, not from any one window.
        return Utils.getApp().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Utils.getApp().getResources().getDisplayMetrics().heightPixels;
    }
}
