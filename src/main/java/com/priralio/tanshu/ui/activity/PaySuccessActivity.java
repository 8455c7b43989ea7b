/*
 * Shows the screen after a payment: it logs an analytics event, adds a "purchased" push tag, then
 * fetches the user's current config and writes the membership expiry date into the description.
 * The loading dialog opened before the request is closed in both callbacks. A non-null reply also
 * replaces the config cached in UserManager, so later reads of it get the new expiry.
 */
package com.priralio.tanshu.ui.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.tanshu.R;
import com.priralio.tanshu.base.BaseActivity;
import com.priralio.tanshu.bean.response.UserConfigInfo;
import com.priralio.tanshu.datepicker.DateFormatUtils;
import com.priralio.tanshu.http.ApiCallBack;
import com.priralio.tanshu.http.HttpHelper;
import com.priralio.tanshu.util.LoadDialogUtils;
import com.priralio.tanshu.util.UserManager;
import com.priralio.tanshu.util.blankj.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.Locale;

public class PaySuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);

        MobclickAgent.onEvent(mActivity,"pay_success");

        RelativeLayout toolbar = findViewById(R.id.toolbar);
        initToolBar(toolbar,"支付成功");

        findViewById(R.id.btn_done).setOnClickListener(v -> {
            finish();
        });

        // The tag callback ignores its outcome, so a failed tag add changes nothing on this
        // screen.
        PushAgent.getInstance(Utils.getApp()).getTagManager().addTags(
                (isSuccess, result) -> {}, "purchased");

        getMyCurrentConfig();
    }

    @Override
    public void getMyCurrentConfig() {
        LoadDialogUtils.showLoadingDialog(mActivity);
        HttpHelper.getApiService().getMyCurrentConfig().enqueue(new ApiCallBack<UserConfigInfo>() {
            @Override
            public void onSuccess(UserConfigInfo info) {
                LoadDialogUtils.closeDialog();
                if(info!=null){
                    UserManager.getInstance().setUserConfigInfo(info);
                    TextView textView = findViewById(R.id.tv_des);
                    // The expiry is a long timestamp, formatted as year-month-day with no time
                    // part.
                    String expiredAt = DateFormatUtils.long2Str(info.getVip_expired_at(),"yyyy-MM-dd");
                    textView.setText(String.format(Locale.getDefault(), "当前会员日期截止至%s",expiredAt));
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // The base callback's failure handling runs first, then the dialog closes; tv_des
                // keeps the text from the layout.
                super.onFail(code, msg);

                LoadDialogUtils.closeDialog();
            }
        });
    }
}
