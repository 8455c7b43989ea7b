/*
 * Shows an app update prompt with the given text in the device default dark theme, wiring its two
 * buttons to the listener. A forced update hides the skip button and the "don't remind" checkbox,
 * leaving update as the only action. Otherwise, skip reports whether the box is ticked. Neither
 * button dismisses the dialog, so the listener decides what happens next.
 */
package com.priralio.tanshu.window;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.priralio.tanshu.R;

/**
 * Func: 用于更新弹窗
 */

public class AppUpdataDialog extends AlertDialog {

    private boolean isForceUpdate;
    private String content;

    private OnAppUpdataClickListener mListener;

    public AppUpdataDialog(Context context, String content, boolean isForceUpdate, OnAppUpdataClickListener listener) {
        this(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        this.mListener = listener;
        this.content = content;
        this.isForceUpdate = isForceUpdate;
    }

    public AppUpdataDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View contentView = inflater.inflate(R.layout.dialog_app_updata, null);
        Button update = contentView.findViewById(R.id.btn_update);
        Button noUpdate = contentView.findViewById(R.id.btn_no_update);
        CheckBox tip = contentView.findViewById(R.id.cb_tip);
        if (isForceUpdate) {
            // 强制更新不显示再也不提示
            tip.setVisibility(View.GONE);
        }
        TextView contentTV = contentView.findViewById(R.id.tv_content);
        contentTV.setText(content);
        // Both controls are hidden for a forced update, so onCancelClick cannot be reached then.
        noUpdate.setVisibility(isForceUpdate ? View.GONE : View.VISIBLE);
        update.setOnClickListener(v -> mListener.onAppUpdataClick());
        // The checkbox state is read at click time; an unticked box gives false.
        noUpdate.setOnClickListener(v -> mListener.onCancelClick(tip.isChecked()));
        // Must come before super.onCreate so the view is in place when AlertDialog builds its
        // content.
        setView(contentView);
        super.onCreate(savedInstanceState);
    }

    public interface OnAppUpdataClickListener {

        void onAppUpdataClick();

        void onCancelClick(boolean isTip);
    }

}
