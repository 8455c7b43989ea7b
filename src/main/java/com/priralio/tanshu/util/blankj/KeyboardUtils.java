package com.priralio.tanshu.util.blankj;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view still supplies the window token the keyboard
            // needs to be hidden.
            view = activity.getWindow().getDecorView();
        }
        imm(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Focuses the view and shows the keyboard once its window has focus, so it also works from
     * onCreate.
     */
    public static void showSoftInput(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        if (view.hasWindowFocus()) {
            imm(view).showSoftInput(view, 0);
            return;
        }
        view.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                if (hasFocus) {
                    // Removed on the first focus gain, so the keyboard is shown only once; a focus
                    // loss keeps waiting.
                    view.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
                    // Posted so the request runs after the window has finished handling the focus
                    // change.
                    view.post(() -> imm(view).showSoftInput(view, 0));
                }
            }
        });
    }

    private static InputMethodManager imm(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
