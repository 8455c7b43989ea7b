package com.priralio.tanshu.util.blankj;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class Utils {

    private static Application sApp;
    /** 最上层的 Activity，见 ActivityUtils.getTopActivity() */
    static Activity sTopActivity;

    /**
     * Called once from Application.onCreate.
     */
    public static void init(Application app) {
        // Must run before anything calls getApp(), which returns null until then.
        sApp = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Create, start and resume all make the activity the top, so the one that last
                // came forward wins.
                sTopActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                sTopActivity = activity;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sTopActivity = activity;
            }

            // Pause and stop leave the top activity unchanged.
            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed activity is the top one; destroying any other
                // activity leaves it.
                if (sTopActivity == activity) {
                    sTopActivity = null;
                }
            }
        });
    }

    public static Application getApp() {
        return sApp;
    }
}
