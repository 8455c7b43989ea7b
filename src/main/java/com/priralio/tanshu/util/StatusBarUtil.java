package com.priralio.tanshu.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * 透明状态栏，布局延伸到状态栏下。Called before setContentView: the layout set afterwards gets
     * fitsSystemWindows, so with true it is padded below the status bar.
     */
    public static void setTransparent(Activity activity, boolean fitsSystemWindows) {
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only with TRANSLUCENT_STATUS cleared and
        // DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // Lets the content run under the status bar; LAYOUT_STABLE keeps the insets the same when
        // the bars are hidden or shown.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Replaces any listener already on the content frame and affects only views added after
        // this call.
        content.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                child.setFitsSystemWindows(fitsSystemWindows);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }
}
