package com.priralio.tanshu.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.priralio.tanshu.R;
import com.priralio.tanshu.bean.EventBusBean;
import com.priralio.tanshu.bean.reqest.LoginReq;
import com.priralio.tanshu.bean.response.OneButtonLoginRes;
import com.priralio.tanshu.bean.response.UserConfigInfo;
import com.priralio.tanshu.constant.GlobalConfig;
import com.priralio.tanshu.http.ApiCallBack;
import com.priralio.tanshu.http.HttpHelper;
import com.priralio.tanshu.ui.activity.LoginActivity;
import com.priralio.tanshu.ui.activity.WebViewActivity;
import com.priralio.tanshu.util.EventBusUtils;
import com.priralio.tanshu.util.UserManager;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMTokenResultListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Base of every screen: login entry points, toolbar, web pages and requests cancelled with the
 * screen.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Activity mActivity;
    /**
     * Only calls registered through addCall are cancelled; others keep running after the screen is
     * gone.
     */
    private final List<Call<?>> mCalls = new ArrayList<>();
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (Call<?> call : mCalls) {
            call.cancel();
        }
    }

    /**
     * 一键登录。Without a carrier token the SMS login screen opens, without its one-click button.
     */
    public void oneButtonLogin() {
        UMVerifyHelper helper = UMVerifyHelper.getInstance(this, new UMTokenResultListener() {
            @Override
            public void onTokenSuccess(String token) {
                LoginReq loginReq = new LoginReq();
                loginReq.setToken(token);
                // The channel goes with the carrier token so the server can attribute the login.
                loginReq.setChannel(UserManager.getInstance().getChannel());
                HttpHelper.getApiService().onebtnlogin(loginReq).enqueue(new ApiCallBack<OneButtonLoginRes>() {
                    @Override
                    public void onSuccess(OneButtonLoginRes res) {
                        UserManager.getInstance().oneButtonLogin(res);
                        // Loads the member config next; that step closes the login screen.
                        getMyCurrentConfig();
                    }
                });
            }

            @Override
            public void onTokenFailed(String reason) {
                // Hiding the one-click button stops the fallback screen from leading back into the
                // token request that just failed.
                startActivity(new Intent(mActivity, LoginActivity.class).putExtra("isShowOneBtnLogin", false));
                // A login screen is replaced, not stacked under the new one.
                if (mActivity instanceof LoginActivity) {
                    finish();
                }
            }
        });
        helper.setAuthSDKInfo(GlobalConfig.UMGENG_VERIFY);
        // The token request times out after 5000 ms and then reports through onTokenFailed.
        helper.getLoginToken(this, 5000);
    }

    /**
     * 更新会员配置. After a login it also refreshes the care list and closes the login screen.
     */
    public void getMyCurrentConfig() {
        HttpHelper.getApiService().getMyCurrentConfig().enqueue(new ApiCallBack<UserConfigInfo>() {
            @Override
            public void onSuccess(UserConfigInfo info) {
                UserManager.getInstance().setUserConfigInfo(info);
                // Sticky, so a care list screen created later still receives the refresh.
                EventBus.getDefault().postSticky(new EventBusBean(EventBusUtils.GUANXIN_LIST_FLAG));
                if (mActivity instanceof LoginActivity) {
                    finish();
                }
            }
        });
    }

    protected void initToolBar(View toolbar, String title) {
        TextView tvTitle = toolbar.findViewById(R.id.tv_toolbar_title);
        tvTitle.setText(title);
        toolbar.findViewById(R.id.iv_toolbar_back).setOnClickListener(v -> onBackPressed());
    }

    /**
     * A new, empty map on every call.
     */
    protected Map<String, Object> getStringObjectMap() {
        return new HashMap<>();
    }

    /**
     * WebViewActivity is given the url and title under these two keys.
     */
    protected void goWeb(String title, String url) {
        Intent intent = new Intent(mActivity, WebViewActivity.class);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_title", title);
        startActivity(intent);
    }

    /**
     * The call is cancelled in onDestroy.
     */
    protected void addCall(Call<?> call) {
        mCalls.add(call);
    }

    /**
     * True when called again within 500 ms of the previous call.
     */
    protected boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // The time is stored even for a fast click. Calls at 0, 400 and 800 ms are all fast after
        // the first, and one at 1400 ms is not.
        boolean isFast = time - lastClickTime < 500;
        lastClickTime = time;
        return isFast;
    }
}
