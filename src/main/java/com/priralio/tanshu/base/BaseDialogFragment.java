package com.priralio.tanshu.base;

import androidx.fragment.app.DialogFragment;

import com.priralio.tanshu.R;

/**
 * Parent of the app's dialogs so they all share one theme.
 */
public class BaseDialogFragment extends DialogFragment {

    /** The app's dialog theme: a sensible minimum width; the layouts draw their own card. */
    @Override
    public int getTheme() {
        return R.style.MyDialogFragment;
    }
}
