/*
 * Runs a phone-number login screen: the user asks for an SMS code, types it, accepts the
 * agreements and logs in, with an analytics event sent at each step. A tap on the send-code text
 * checks the number and calls getSMSCode. That call's success starts a once-per-second Handler
 * countdown, which keeps mSMSEnable false until it runs out. The login button checks the inputs
 * and the agreement checkbox, then startLogin sends the code with device identifiers. On success
 * it stores the session in UserManager and sets up push tags and an alias. A layout listener
 * scrolls the root view so the agreement text stays above the soft keyboard.
 */
package com.priralio.tanshu.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.priralio.tanshu.R;
import com.priralio.tanshu.base.BaseActivity;
import com.priralio.tanshu.bean.reqest.LoginReq;
import com.priralio.tanshu.bean.response.LoginRes;
import com.priralio.tanshu.http.ApiCallBack;
import com.priralio.tanshu.http.BaseResponse;
import com.priralio.tanshu.http.HttpHelper;
import com.priralio.tanshu.util.LoadDialogUtils;
import com.priralio.tanshu.util.ProjectUtils;
import com.priralio.tanshu.util.StatusBarUtil;
import com.priralio.tanshu.util.UserManager;
import com.priralio.tanshu.util.blankj.KeyboardUtils;
import com.priralio.tanshu.util.blankj.SPUtils;
import com.priralio.tanshu.util.blankj.SpanUtils;
import com.priralio.tanshu.util.blankj.ToastUtils;
import com.priralio.tanshu.util.blankj.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.Map;

/**
 * 登录
 */

public class LoginActivity extends BaseActivity {

    private static final String TAG = "LoginActivity";

    /**
     * These views are bound in onCreate and then read by the click handlers and the network
     * callbacks.
     */
    private EditText mPhoneEditText;
    private EditText mSMSEditText;
    private TextView mSMSTextview;
    private Button mLoginBtn;
    private ImageView mBackBtn;
    private TextView mAboutView;
    private CheckBox mCheckBoxUserAbout;
    private Button btn_onebtn_login;

    /**
     * count holds the seconds left on the resend countdown. A tap resets it to 60 only after
     * passing the mSMSEnable check, and mSMSEnable stays false from a successful send until the
     * countdown ends.
     */
    private int count = 60;
    private boolean mSMSEnable = true;
    private static final int MSG_TIME_UPDATE = 11;
    /**
     * The handler is built with the no-argument constructor while the activity is constructed, so
     * it runs on the main thread's looper and can touch views directly. Each tick schedules the
     * next one a second later. The first tick takes count from 60 to 59 and shows "59s". The tick
     * after "0s" takes count to -1, restores the send text and re-enables sending, so sending
     * stays locked for about 60 seconds.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_TIME_UPDATE) {
                count--;
                if (count < 0) {
                    mSMSEnable = true;
                    mSMSTextview.setText(getString(R.string.send_sms));
                } else {
                    mSMSTextview.setText(count + "s");
                    mHandler.sendEmptyMessageDelayed(MSG_TIME_UPDATE, 1000);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setTransparent(this, true);
        setContentView(R.layout.login_layout);
        MobclickAgent.onEvent(this.mActivity, "login_page");

        // UserManager's logout runs every time this screen is created, before any input is taken.
        UserManager.getInstance().logout();

        mPhoneEditText = findViewById(R.id.login_phone_et);
        mSMSEditText = findViewById(R.id.login_pass_et);
        mSMSTextview = findViewById(R.id.sms_send_tv);
        mLoginBtn = findViewById(R.id.login_btn);
        mBackBtn = findViewById(R.id.iv_back);
        mAboutView = findViewById(R.id.login_user_xieyi_tv);
        mCheckBoxUserAbout = findViewById(R.id.login_user_about);
        btn_onebtn_login = findViewById(R.id.btn_onebtn_login);

        mBackBtn.setOnClickListener(v -> finish());

        // The push tag is added on every tap, before the enable check, so taps during the
        // countdown still add it.
        mSMSTextview.setOnClickListener(v -> {
            //添加 sendSMS 标签
            PushAgent.getInstance(Utils.getApp()).getTagManager().addTags(
                    (isSuccess, result) -> {
                    }, "sendSMS");
            if (!mSMSEnable) {
                return;
            }
            count = 60;
            String phoneStr = mPhoneEditText.getText().toString();
            // A number is accepted only with exactly 11 characters. The text is not trimmed here,
            // so spaces count toward the length.
            if (!TextUtils.isEmpty(phoneStr) && phoneStr.length() == 11) {
                getSMSCode(phoneStr);
            } else {
                Toast.makeText(this, getString(R.string.phone_numberconfirm), Toast.LENGTH_LONG).show();
            }
        });

        mLoginBtn.setOnClickListener(v -> {
            String phoneNumber = mPhoneEditText.getText().toString();
            String smsCode = mSMSEditText.getText().toString();
            // The checks run in order: phone, then code, then agreement checkbox. The length is
            // measured before trimming, so the trimmed values passed to startLogin may be shorter
            // than 11.
            if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11) {
                if (TextUtils.isEmpty(smsCode)) {
                    ToastUtils.showLong(R.string.phone_smscode_confirm);
                } else {
                    if (mCheckBoxUserAbout.isChecked() == false) {
                        ToastUtils.showLong(R.string.checkbox_toast_about_text);
                        return;
                    }
                    KeyboardUtils.hideSoftInput(mActivity);
                    startLogin(phoneNumber.trim(), smsCode.trim());
                }
            } else {
                ToastUtils.showLong(R.string.phone_numberconfirm);
            }
        });

        // Tapping the agreement text toggles the checkbox.
        mAboutView.setOnClickListener(v -> {
            mCheckBoxUserAbout.setChecked(!mCheckBoxUserAbout.isChecked());
        });

        btn_onebtn_login.setOnClickListener(v -> {
            oneButtonLogin();
        });
        Intent intent = getIntent();
        // The extra defaults to true, so the one-button login stays visible unless the starting
        // intent passes false.
        boolean isShowOneBtnLogin = intent.getBooleanExtra("isShowOneBtnLogin", true);
        btn_onebtn_login.setVisibility(isShowOneBtnLogin ? View.VISIBLE : View.GONE);

        // setAgreement fills mAboutView before showAgreement starts measuring its bottom edge on
        // each layout pass.
        setAgreement();
        showAgreement();
        initText();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown stops with the screen.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The layout's title and tip are replaced with strings stored in SPUtils. An empty or absent
     * stored value keeps the layout text.
     */
    private void initText() {
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvTip = findViewById(R.id.tv_tip);

        String title = SPUtils.getInstance().getString("login_welcome_title");
        String desc = SPUtils.getInstance().getString("login_welcome_desc");
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(desc)) {
            tvTip.setText(desc);
        }
    }

    /**
     * Builds the agreement notice in mAboutView: a leading image, the explanatory sentence, then
     * three coloured clickable titles. Each click reads its page address from SPUtils, falls back
     * to the built-in default, and passes it to goWeb with that agreement's title.
     */
    private void setAgreement(){
        SpanUtils.with(mAboutView)
                .appendImage(R.drawable.selector_login_privacy)
                .append("《用户协议》、《隐私协议》与您的利益切身相关。请您注册前务必仔细阅读！点击按钮即表示您同意并愿意遵守探术")
                .append("《用户协议》")
                .setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorPrimary))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        String url = SPUtils.getInstance().getString("url_private_protocal", "https://download.example/agreements/private_protocal.html");
                        goWeb("用户协议", url);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
                        ds.setUnderlineText(false);
                    }
                })
                .append("《隐私协议》")
                .setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorPrimary))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        String url = SPUtils.getInstance().getString("url_privacy_agreement", "https://download.example/agreements/privacy_agreement_meizu.html");
                        goWeb("隐私协议", url);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
                        ds.setUnderlineText(false);
                    }
                })
                .append("和")
                .append("《付费会员服务协议》")
                .setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorPrimary))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        String url = SPUtils.getInstance().getString("url_membership_protocal", "https://download.example/agreements/membership_protocal.html");
                        goWeb("付费会员服务协议", url);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
                        ds.setUnderlineText(false);
                    }
                })
                .create();
    }


    /**
     * A global layout listener recomputes the offset after every layout change, including the
     * keyboard opening and closing.
     */
    private void showAgreement() {
        ConstraintLayout rootView = findViewById(R.id.cl_root);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            //获取当前界面可视部分
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            //获取屏幕的高度
            int screenHeight = getWindow().getDecorView().getHeight();
            //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 高度为0 键盘弹出的时候为一个正数
            int heightDifference = screenHeight - r.bottom - (screenHeight - mAboutView.getBottom());
            // The difference reduces to mAboutView.getBottom() - r.bottom, which is positive when
            // the visible frame ends above the bottom of the agreement text. For example, a text
            // bottom of 1800 and a visible bottom of 1200 give 600; with the 16-pixel margin the
            // root scrolls up by 616. Otherwise it scrolls back to 0.
            if (heightDifference > 0) {
                heightDifference = heightDifference + 16;
                rootView.scrollTo(0, heightDifference);
            } else {
                rootView.scrollTo(0, 0);
            }
        });
    }

    /**
     * 获取验证码
     *
     * @param phoneNumber
     */
    private void getSMSCode(String phoneNumber) {
        // The same map gets a status entry and is sent as the analytics event on either outcome.
        Map<String, Object> smsCodeMap = getStringObjectMap();
        HttpHelper.getApiService().getSMSCode(phoneNumber).enqueue(new ApiCallBack<BaseResponse>() {

            @Override
            public void onFail(int responseCode, String errorMsg) {
                super.onFail(responseCode, errorMsg);

                smsCodeMap.put("status", "onFail");
                MobclickAgent.onEventObject(mActivity, "login_send_sms", smsCodeMap);
            }

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                ToastUtils.showLong("验证码发送成功");
                smsCodeMap.put("status", "onSuccess");
                MobclickAgent.onEventObject(mActivity, "login_send_sms", smsCodeMap);
                // Making the code field focusable and requesting focus moves the cursor there once
                // the code is on its way.
                mSMSEditText.setFocusable(true);
                mSMSEditText.setFocusableInTouchMode(true);
                mSMSEditText.requestFocus();

                mSMSEnable = false;
                // Pending ticks are removed first so that only one countdown chain exists, and
                // repeated successes cannot make the timer run faster.
                mHandler.removeMessages(MSG_TIME_UPDATE);
                mHandler.sendEmptyMessage(MSG_TIME_UPDATE);
            }
        });
    }

    /**
     * 登录
     *
     * @param phoneNumber
     * @param smsCode
     */
    private void startLogin(final String phoneNumber, String smsCode) {
        // The loading dialog opened here is closed in both onSuccess and onFail.
        LoadDialogUtils.showLoadingDialog(this, "登录中");
        Map<String, Object> loginMap = getStringObjectMap();
        // The request carries the phone, the code and UserManager's channel, plus the stored oaid
        // and the device identifiers gathered by ProjectUtils.
        LoginReq loginReq = new LoginReq(phoneNumber, smsCode, UserManager.getInstance().getChannel());
        loginReq.setOaid(SPUtils.getInstance().getString("oaid"));
        loginReq.setImei(ProjectUtils.getIMEI(getApplicationContext()));
        loginReq.setDefault_imei(ProjectUtils.getDefaultIMEI(getApplicationContext()));
        loginReq.setMac(ProjectUtils.macAddress());
        loginReq.setIp(ProjectUtils.getIPAddress(getApplicationContext()));
        loginReq.setUa(ProjectUtils.getUserAgent(getApplicationContext()));
        loginReq.setAndroidid(ProjectUtils.getAndroidId(getApplicationContext()));
        HttpHelper.getApiService().login(loginReq).enqueue(new ApiCallBack<LoginRes>() {

            @Override
            public void onSuccess(LoginRes loginRes) {
                LoadDialogUtils.closeDialog();
                loginMap.put("status", "onSuccess");
                MobclickAgent.onEventObject(mActivity, "login", loginMap);

                // Phone, token and refid are stored first, so the session is already in
                // UserManager when the push setup and getMyCurrentConfig run.
                UserManager.getInstance().setPhone(phoneNumber);
                UserManager.getInstance().setToken(loginRes.getToken());
                UserManager.getInstance().setRefId(loginRes.getRefid());

                //登录完成的标签
                PushAgent.getInstance(Utils.getApp()).getTagManager().addTags(
                        (isSuccess, result) -> {
                        }, "registered");
                // 友盟添加别名
                String aliasType = getString(R.string.alias_type);
                // The push alias is bound to the refid returned by login, under the alias type
                // from resources; the callback only logs the result.
                PushAgent.getInstance(getApplicationContext()).setAlias(loginRes.getRefid(), aliasType, (isSuccess, message) -> {
                    Log.e(TAG, "=============isSuccess=" + isSuccess + ",  message=" + message + ", refid=" + loginRes.getRefid());
                });

                getMyCurrentConfig();
            }

            @Override
            public void onFail(int responseCode, String errorMsg) {
                // super.onFail runs first, then the dialog closes and a failure event is sent.
                // Nothing is written to UserManager on this path.
                super.onFail(responseCode, errorMsg);
                LoadDialogUtils.closeDialog();
                loginMap.put("status", "onFail");
                MobclickAgent.onEventObject(mActivity, "login", loginMap);
            }
        });
    }

}
