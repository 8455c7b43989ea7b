/*
 * Shows a modal loading dialog that is centred, spans the full width, and holds a spinning view
 * and a message, then dismisses it on request. Both methods work on the same static pair of dialog
 * and spinner, so only the latest dialog can be closed. Callers pair each show with closeDialog,
 * as the fragments do on both success and failure.
 */
package com.priralio.tanshu.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralio.tanshu.R;
import com.priralio.tanshu.view.widget.ChrysanthemumView;

/**
 * Holds a single loading dialog in static fields; a new call closes any earlier dialog first.
 */
public class LoadDialogUtils {

    /**
     * Refers to the spinner of the latest dialog and is kept after closing, so closeDialog stops
     * it again on each call.
     */
    private static ChrysanthemumView cvLoaddingView;
    private static Dialog loadingDialog;

    /**
     * 显示加载框
     */
    public static void showLoadingDialog(Context context, String msg) {
        // Closing first stops the earlier spinner and dismisses its dialog before the static
        // fields are overwritten.
        closeDialog();
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_loading, null);// 得到加载view
        LinearLayout layout = v.findViewById(R.id.dialog_loading_view);// 加载布局
        TextView tipTextView = v.findViewById(R.id.tipTextView);// 提示文字
        cvLoaddingView = v.findViewById(R.id.cv_loadding_view);
        cvLoaddingView.startAnimation();
        tipTextView.setText(msg);// 设置加载信息

        loadingDialog = new Dialog(context, R.style.MyDialogStyle);// 创建自定义样式dialog

        // A back-key cancel bypasses closeDialog, so the cancel listener stops the spinner itself;
        // the field still refers to the cancelled dialog, which closeDialog later skips because it
        // is no longer showing.
        loadingDialog.setCancelable(true);// 可以用“返回键”取消
        loadingDialog
                .setOnCancelListener(dialog -> {
                    cvLoaddingView.detachView();
                    cvLoaddingView.stopAnimation();
                });
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width and content height; the gravity below centres the dialog vertically.
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.CustomDialog);

        loadingDialog.show();
    }

    public static void showLoadingDialog(Context context) {
        // Uses a default loading message.
        showLoadingDialog(context, "加载中");
    }

    /**
     * 关闭对话框
     */
    public static void closeDialog() {
        if (cvLoaddingView != null) {
            cvLoaddingView.detachView();
            cvLoaddingView.stopAnimation();
        }

        // The field is only cleared when a showing dialog is dismissed here.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
