package com.priralio.tanshu.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.priralio.tanshu.CommonIntentService;
import com.priralio.tanshu.bean.EventBusBean;
import com.priralio.tanshu.constant.SpKey;
import com.priralio.tanshu.util.EventBusUtils;
import com.priralio.tanshu.util.blankj.SPUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果回调：成功通知 MoneyActivity，失败上报
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent 同步回调 onResp
        WXAPIFactory.createWXAPI(this, SPUtils.getInstance().getString(SpKey.WEXIN_APPID)).handleIntent(getIntent(), this);
        // The screen shows nothing of its own, so it closes as soon as the result has been
        // handled.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // 已支付但会员信息还未更新：解锁入口据此提示并重新检测
            SPUtils.getInstance().put(SpKey.TEMP_VIP, true);
            // Posted sticky, so a subscriber that registers after this screen has closed still
            // receives the flag.
            EventBus.getDefault().postSticky(new EventBusBean(EventBusUtils.WECHATPAY_FLAG));
        } else {
            // Only failures are reported, with the raw error code as text.
            CommonIntentService.startActionPay(this, "wechatpay", String.valueOf(resp.errCode));
        }
    }
}
