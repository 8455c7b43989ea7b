package com.priralio.tanshu.util.blankj;

import android.app.Activity;

public final class ActivityUtils {

    /**
     * The activity last created, started or resumed; null when it has been destroyed.
     */
    public static Activity getTopActivity() {
        // Pausing or stopping does not clear it, so the activity may no longer be visible.
        return Utils.sTopActivity;
    }
}
