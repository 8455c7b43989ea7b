/*
 * Settings screen with links to the about page, three agreement web pages, account cancellation
 * and logout. Each agreement URL is read from SPUtils at click time, with a built-in default used
 * when no value is stored. The cancel-account and logout entries become visible only for a
 * logged-in user. Logout asks for confirmation through CommonDialog, then adds a push tag, clears
 * the stored token and the user session, and restarts at FindToolerActivity.
 */
package com.priralio.tanshu.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.tanshu.R;
import com.priralio.tanshu.base.BaseActivity;
import com.priralio.tanshu.util.UserManager;
import com.priralio.tanshu.util.blankj.SPUtils;
import com.priralio.tanshu.util.blankj.Utils;
import com.priralio.tanshu.window.CommonDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class SettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        MobclickAgent.onEvent(mActivity,"setting");

        RelativeLayout toolbar = findViewById(R.id.toolbar);
        initToolBar(toolbar, "设置");

        findViewById(R.id.tv_about_tanshu).setOnClickListener(v -> {
            Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
        });

        findViewById(R.id.tv_privacy_agreement).setOnClickListener(v -> {
            String url = SPUtils.getInstance().getString("url_privacy_agreement",
                    "https://download.app.example/agreements/privacy_agreement_meizu.html");
            goWeb("隐私政策",url);
        });

        findViewById(R.id.tv_private_protocal).setOnClickListener(v -> {
            String url = SPUtils.getInstance().getString("url_private_protocal",
                    "https://download.app.example/agreements/private_protocal.html");
            goWeb("用户协议",url);
        });

        findViewById(R.id.tv_membership_protocal).setOnClickListener(v -> {
            String url = SPUtils.getInstance().getString("url_membership_protocal",
                    "https://download.app.example/agreements/membership_protocal.html");
            goWeb("付费会员服务协议",url);
        });

        TextView tvCancelAccount = findViewById(R.id.tv_cancel_account);

        tvCancelAccount.setOnClickListener(v -> {
            startActivity(new Intent(mActivity, CancelAccountActivity.class));
        });

        // Only ever made visible here; when logged out, its visibility is whatever the layout
        // declares.
        if(UserManager.getInstance().isLogin()){
            tvCancelAccount.setVisibility(View.VISIBLE);
        }

        TextView textLogout = findViewById(R.id.tv_logout);
        textLogout.setOnClickListener(v -> {

            MobclickAgent.onEvent(mActivity,"logout");

            showAlert(SettingActivity.this);
        });

        // Unlike the cancel entry, logout sets its visibility explicitly in both states.
        if(UserManager.getInstance().isLogin()){
            textLogout.setVisibility(View.VISIBLE);
        }else{
            textLogout.setVisibility(View.GONE);
        }
    }

    private void showAlert(Context context) {
        // Only the positive button does work; the negative callback adds nothing beyond what
        // CommonDialog does itself on a click.
        new CommonDialog(context).setMessage(getString(R.string.logout_tip)).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                logoutEvent();
            }

            @Override
            public void onNegtiveClick() {

            }
        }).setPositive("退出登录").setNegtive("取消").setTitle("提示").show();
    }

    /**
     * The session is cleared before FindToolerActivity starts, and finish removes settings, so
     * back does not return to a screen built for the old login.
     */
    private void logoutEvent() {
        PushAgent.getInstance(Utils.getApp()).getTagManager().addTags((isSuccess, result) -> {
        }, "logout");

        SPUtils.getInstance().remove("flag_token");
        UserManager.getInstance().logout();
        startActivity(new Intent(mActivity, FindToolerActivity.class));
        finish();
    }
}
