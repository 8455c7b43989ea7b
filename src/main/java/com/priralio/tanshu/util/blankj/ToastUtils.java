package com.priralio.tanshu.util.blankj;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

/**
 * Toasts on the application context; calls from other threads are moved to the main thread.
 */
public final class ToastUtils {

    /**
     * Bound to the main looper, so every posted toast runs on the main thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showLong(@StringRes int resId) {
        show(Utils.getApp().getString(resId), Toast.LENGTH_LONG);
    }

    /**
     * Shows the layout as a short toast.
     */
    public static void showCustomShort(@LayoutRes int layoutId) {
        // Inflated on the calling thread, before the switch to the main thread.
        View view = LayoutInflater.from(Utils.getApp()).inflate(layoutId, null);
        runOnMain(() -> {
            Toast toast = new Toast(Utils.getApp());
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        });
    }

    private static void show(CharSequence text, int duration) {
        runOnMain(() -> Toast.makeText(Utils.getApp(), text, duration).show());
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the toast is shown at once, keeping its order with other work there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }
}
