/*
 * Launch screen that settles the API host, shows a one-time agreement dialog, then moves to
 * FindToolerActivity. On first run it fetches the domain config itself and waits for the reply
 * before going on; later runs hand domain and meta refresh to CommonIntentService and go on after
 * a fixed two seconds. The "show_agreement_dialog" flag is set only when the user accepts, so
 * until then every launch shows the dialog again.
 */
package com.priralio.tanshu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.priralio.tanshu.CommonIntentService;
import com.priralio.tanshu.R;
import com.priralio.tanshu.base.BaseActivity;
import com.priralio.tanshu.bean.response.DomainRes;
import com.priralio.tanshu.http.HttpConfig;
import com.priralio.tanshu.http.HttpHelper;
import com.priralio.tanshu.util.blankj.SPUtils;
import com.priralio.tanshu.window.AgreementDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseActivity {

    AgreementDialog agreementDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If other activities already sit below this one in the task, the splash closes at once
        // and leaves that task as it is.
        if (!isTaskRoot()){
            finish();
            return;
        }

        setContentView(R.layout.activity_splash);

        MobclickAgent.onEvent(mActivity,"splash");

        boolean isFirst = SPUtils.getInstance().getBoolean("isFirst",true);

        if(isFirst){

            getDomain();

            // Cleared as soon as the request is queued, not when it succeeds, so the next launch
            // takes the service path even if this fetch failed.
            SPUtils.getInstance().put("isFirst",false);

        }else{

            CommonIntentService.startActionDomain(this);
            CommonIntentService.startActionMeta(this);

            new Handler().postDelayed(() -> showAgreementDialog(), 2000);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void getDomain() {

        // A stored "domain_config_url" overrides HttpConfig.DOMAIN. This is a plain Retrofit
        // Callback, so the raw HTTP status is checked by hand.
        HttpHelper.getApiService().getDomain(SPUtils.getInstance().getString("domain_config_url", HttpConfig.DOMAIN)).enqueue(new Callback<DomainRes>() {
            @Override
            public void onResponse(Call<DomainRes> call, Response<DomainRes> response) {
                if (response.code() == 200) {
                    DomainRes res = response.body();
                    if (res != null && !TextUtils.isEmpty(res.getPortal())) {
                        SPUtils.getInstance().put("domain", res.getPortal());
                        // Updates the static hosts: APP_HOST becomes the portal and HOST the
                        // portal plus "/rest/", so a portal "p" gives "p/rest/". The meta action
                        // starts only after this, so it sees the new host.
                        HttpConfig.APP_HOST = res.getPortal();
                        HttpConfig.HOST = String.format(Locale.CHINA,"%s/rest/",HttpConfig.APP_HOST);

                        CommonIntentService.startActionMeta(mActivity);
                    }
                }
                // Any other result keeps the configured host and goes on all the same.
                new Handler().postDelayed(() -> showAgreementDialog(), 1000);
            }

            @Override
            public void onFailure(Call<DomainRes> call, Throwable t) {
                // A network failure goes on after the same one-second delay, keeping the current
                // host.
                new Handler().postDelayed(() -> showAgreementDialog(), 1000);
            }
        });
    }

    private void enterHomeActivity() {
        Intent intent = new Intent(SplashActivity.this, FindToolerActivity.class);
        startActivity(intent);

        finish();
    }

    private void showAgreementDialog() {
        // With no default given, this reads false until the user has accepted once.
        boolean show_agreement_dialog = SPUtils.getInstance().getBoolean("show_agreement_dialog");
        if (!show_agreement_dialog) {


            agreementDialog = new AgreementDialog(mActivity, () -> {
                SPUtils.getInstance().put("show_agreement_dialog", true);
                agreementDialog.dismiss();
                enterHomeActivity();
            });

            // Not cancelable, so only the accept callback leads on to the home screen.
            agreementDialog.setCancelable(false);
            // The delayed call can run after the activity started finishing; in that case the
            // dialog is skipped and the home screen opens directly.
            if(this.isLiving()){
                agreementDialog.show();
            }else{
                enterHomeActivity();
            }



        } else {
            enterHomeActivity();
        }

    }

    /**
     * True only when mActivity is set and not finishing.
     */
    private boolean isLiving(){
        if (mActivity == null) {
            return false;
        }

        return !mActivity.isFinishing();
    }

}
