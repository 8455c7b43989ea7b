/*
 * Shows the account-cancellation page, with a server-provided tip and two choices. "Continue
 * using" opens FindToolerActivity and closes this page. "Cancel account" opens a confirmation
 * dialog whose negative button calls cancelAccount. cancelAccount posts device identifiers to the
 * cancel API, and on success logs the user out and returns to FindToolerActivity.
 */
package com.priralio.tanshu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.priralio.tanshu.R;
import com.priralio.tanshu.base.BaseActivity;
import com.priralio.tanshu.bean.reqest.LoginReq;
import com.priralio.tanshu.bean.response.BaseRes;
import com.priralio.tanshu.http.ApiCallBack;
import com.priralio.tanshu.http.HttpHelper;
import com.priralio.tanshu.util.LoadDialogUtils;
import com.priralio.tanshu.util.ProjectUtils;
import com.priralio.tanshu.util.UserManager;
import com.priralio.tanshu.util.blankj.SPUtils;
import com.priralio.tanshu.util.blankj.ToastUtils;
import com.priralio.tanshu.window.CommonDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 注销账号
 */
public class CancelAccountActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_account);
        MobclickAgent.onEvent(mActivity, "cancel_account_page");

        RelativeLayout toolbar = findViewById(R.id.toolbar);
        tv_tip = findViewById(R.id.tv_tip);
        initToolBar(toolbar, "注销账号");
        // The tip text stored in preferences is preferred, and the string resource is used when
        // the key is absent.
        tv_tip.setText(SPUtils.getInstance().getString("delete_account_tips_text", getString(R.string.cancel_accout_tip1)));
        findViewById(R.id.tv_cancel_account).setOnClickListener(this);
        findViewById(R.id.btn_continue_use).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_continue_use:
                MobclickAgent.onEvent(mActivity, "cancel_account_continue_use");
                startActivity(new Intent(mActivity, FindToolerActivity.class));
                finish();
                break;
            case R.id.tv_cancel_account:
                // One map is created per tap and shared by both dialog callbacks, each of which
                // adds a "click" entry before logging the "cancel_account" event.
                Map<String, Object> params = new HashMap<>();
                new CommonDialog(mActivity)
                        .setTitle("提示")
                        .setNegtive(getString(R.string.confirm_cancel_accout))
                        .setPositive(getString(R.string.continue_to_use))
                        .setMessage(SPUtils.getInstance().getString("delete_account_warning_text", getString(R.string.delete_account_warning_text)))
                        .setNegtiveBnColor(ContextCompat.getColor(mActivity, R.color.fffe386b))
                        .setPositiveBnColor(ContextCompat.getColor(mActivity, R.color.colorPrimary))
                        .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                // 继续使用
                                params.put("click", "negtive");
                                MobclickAgent.onEventObject(mActivity, "cancel_account", params);
                            }

                            @Override
                            public void onNegtiveClick() {
                                // 确定注销
                                params.put("click", "positive");
                                MobclickAgent.onEventObject(mActivity, "cancel_account", params);
                                cancelAccount();
                            }
                        })
                        .show();
                break;
        }
    }

    private void cancelAccount() {
        // The loading dialog is closed in both onSuccess and onFail, so it cannot stay open after
        // the request ends.
        LoadDialogUtils.showLoadingDialog(this, "注销中");
        LoginReq params = new LoginReq();
        // The request body reuses LoginReq, filled with the channel and device identifiers:
        // Android ID, IMEIs, IP, MAC, OAID and user agent.
        params.setAndroidid(ProjectUtils.getAndroidId(getApplicationContext()));
        params.setChannel(UserManager.getInstance().getChannel());
        params.setDefault_imei(ProjectUtils.getDefaultIMEI(getApplicationContext()));
        params.setImei(ProjectUtils.getIMEI(getApplicationContext()));
        params.setIp(ProjectUtils.getIPAddress(getApplicationContext()));
        params.setMac(ProjectUtils.macAddress());
        params.setOaid(SPUtils.getInstance().getString("oaid"));
        params.setUa(ProjectUtils.getUserAgent(getApplicationContext()));
        HttpHelper.getApiService().cancelAccount(params).enqueue(new ApiCallBack<BaseRes>() {
            @Override
            public void onSuccess(BaseRes res) {
                LoadDialogUtils.closeDialog();
                ToastUtils.showLong(res.getMessage());
                // Logout runs before FindToolerActivity starts, so that screen opens in the
                // logged-out state, and finish removes this page from the back stack.
                UserManager.getInstance().logout();
                startActivity(new Intent(mActivity, FindToolerActivity.class));
                finish();
            }

            @Override
            public void onFail(int code, String message) {
                // super.onFail runs first, so ApiCallBack's own failure handling is kept before
                // the loading dialog is closed.
                super.onFail(code, message);
                LoadDialogUtils.closeDialog();
            }
        });
    }
}
