/*
 * Shows a notice dialog whose confirm button reports to the listener. The constructor picks the
 * theme from the platform version. The given tip text is shown only for users whose UserManager
 * channel is not listed in R.array.channels. For listed channels the layout's own text stays.
 */
package com.priralio.tanshu.window;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.priralio.tanshu.R;
import com.priralio.tanshu.util.UserManager;

import java.util.Arrays;

/**
 * Func: 用于显示通知弹窗
 */

public class NotifyDialog extends AlertDialog {
    private String tip;

    private OnNotifyCommitClickListener listener;

    public NotifyDialog(Context context, String tip, OnNotifyCommitClickListener listener) {
        // ICE_CREAM_SANDWICH is API 14: devices at 14 or above get the device default dark theme,
        // older ones R.style.Theme_ProgressDialog.
        this(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? AlertDialog.THEME_DEVICE_DEFAULT_DARK : R.style.Theme_ProgressDialog);
        this.listener = listener;
        this.tip = tip;
    }

    public NotifyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View contentView = inflater.inflate(R.layout.dialog_app_notify, null);
        Button confirm = contentView.findViewById(R.id.btn_confirm);
        TextView tipTV = contentView.findViewById(R.id.tv_content);
        // Example: if the current channel is one of the array entries, tip is ignored and
        // tv_content keeps its layout text.
        if (!Arrays.asList(getContext().getResources().getStringArray(R.array.channels)).contains(UserManager.getInstance().getChannel())) {
            tipTV.setText(tip);
        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only notifies the listener; the dialog stays open unless the listener closes it.
                listener.onNotifyCommitClick();
            }
        });
        setView(contentView);
        super.onCreate(savedInstanceState);
    }

    public interface OnNotifyCommitClickListener {
        void onNotifyCommitClick();
    }

}
