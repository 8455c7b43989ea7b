package com.priralio.tanshu.window;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.priralio.tanshu.R;

/**
 * Title, message and two buttons. Either button closes the dialog, then calls the listener.
 */
public class CommonDialog extends Dialog {

    private String title;
    private String message;
    private String positive = "确定";
    private String negtive = "取消";
    private int positiveColor;
    private int negtiveColor;
    private OnClickBottomListener onClickBottomListener;

    /**
     * Default button colours come from resources; the setters can change them before the dialog is
     * shown.
     */
    public CommonDialog(Context context) {
        super(context, R.style.MyDialog);
        positiveColor = ContextCompat.getColor(context, R.color.colorPrimary);
        negtiveColor = ContextCompat.getColor(context, R.color.ff666666);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are filled only here, the first time the dialog is shown, so setter calls
        // after that have no visible effect.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvMessage = findViewById(R.id.tv_message);
        Button btnPositive = findViewById(R.id.btn_positive);
        Button btnNegtive = findViewById(R.id.btn_negtive);
        // 没有标题时隐藏标题
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvTitle.setText(title);
        tvMessage.setText(message);
        btnPositive.setText(positive);
        btnPositive.setTextColor(positiveColor);
        btnNegtive.setText(negtive);
        btnNegtive.setTextColor(negtiveColor);
        btnPositive.setOnClickListener(v -> {
            // A listener must be set before a button is pressed; it is called without a null
            // check, after the dismiss.
            dismiss();
            onClickBottomListener.onPositiveClick();
        });
        btnNegtive.setOnClickListener(v -> {
            dismiss();
            onClickBottomListener.onNegtiveClick();
        });
    }

    /**
     * This overloads Dialog.setTitle(CharSequence): a String argument lands here in the field,
     * while any other CharSequence still goes to the window title.
     */
    public CommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CommonDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public CommonDialog setNegtive(String negtive) {
        this.negtive = negtive;
        return this;
    }

    public CommonDialog setPositiveBnColor(@ColorInt int positiveColor) {
        this.positiveColor = positiveColor;
        return this;
    }

    public CommonDialog setNegtiveBnColor(@ColorInt int negtiveColor) {
        this.negtiveColor = negtiveColor;
        return this;
    }

    public CommonDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
