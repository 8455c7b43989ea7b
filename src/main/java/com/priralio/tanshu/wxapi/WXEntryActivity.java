package com.priralio.tanshu.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.priralio.tanshu.bean.EventBusBean;
import com.priralio.tanshu.constant.SpKey;
import com.priralio.tanshu.util.EventBusUtils;
import com.priralio.tanshu.util.blankj.SPUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信回调：小程序支付返回时把小程序给出的状态（extMsg，如 "succeed"）交给 MoneyActivity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id is read from preferences, so it must be stored before WeChat calls back.
        WXAPIFactory.createWXAPI(this, SPUtils.getInstance().getString(SpKey.WECHATPAY_APPID)).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof WXLaunchMiniProgram.Resp) {
            // Posted sticky so MoneyActivity still gets it if it registers after this event. Other
            // response types are ignored.
            EventBus.getDefault().postSticky(new EventBusBean(EventBusUtils.FLAG_WECHATMINIPROGRAMPAY, ((WXLaunchMiniProgram.Resp) resp).extMsg));
        }
    }
}
