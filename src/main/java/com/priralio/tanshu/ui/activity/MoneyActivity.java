/*
 * Shows the membership plans from the price config and lets a logged-in user who has ticked the
 * agreement box pay for one by WeChat in-app pay, Alipay or a WeChat mini program. Pressing pay
 * stores the chosen plan in vipBean, fetches the allowed pay types, and either calls startPay at
 * once or shows PayTypeDialogFragment. startPay records payType, which later decides whether
 * onResume re-reads membership and whether back returns RESULT_OK. Alipay results come back from a
 * worker thread, WeChat results arrive as EventBus events, and mini-program results show up
 * through a membership refresh on return.
 */
package com.priralio.tanshu.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.priralio.tanshu.CommonIntentService;
import com.priralio.tanshu.R;
import com.priralio.tanshu.base.BaseActivity;
import com.priralio.tanshu.bean.EventBusBean;
import com.priralio.tanshu.bean.reqest.PayReq;
import com.priralio.tanshu.bean.response.AlipayRes;
import com.priralio.tanshu.bean.response.BaseRes;
import com.priralio.tanshu.bean.response.PriceConfigRes;
import com.priralio.tanshu.bean.response.UploadConfigRes;
import com.priralio.tanshu.bean.response.UserConfigInfo;
import com.priralio.tanshu.bean.response.WXPayRes;
import com.priralio.tanshu.http.ApiCallBack;
import com.priralio.tanshu.http.HttpHelper;
import com.priralio.tanshu.ui.adapter.MoneyAdapter;
import com.priralio.tanshu.ui.dialog.PayTypeDialogFragment;
import com.priralio.tanshu.util.LoadDialogUtils;
import com.priralio.tanshu.util.PayResult;
import com.priralio.tanshu.util.StatusBarUtil;
import com.priralio.tanshu.util.UserManager;
import com.priralio.tanshu.util.WXUtils;
import com.priralio.tanshu.util.blankj.SPUtils;
import com.priralio.tanshu.util.blankj.ToastUtils;
import com.priralio.tanshu.util.blankj.Utils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class MoneyActivity extends BaseActivity {
    private RecyclerView rv_money;
    /**
     * Mini program settings from the latest pay-type response; null until getPayListInfo succeeds,
     * in which case miniProgramPay uses its fixed ids.
     */
    private UploadConfigRes.WeappBean mWeappBean;
    /**
     * Empty until startPay runs. Once it holds any value, back returns RESULT_OK. The value
     * "weapp" also makes onResume refresh the membership config.
     */
    private String payType="";
    /**
     * Plan chosen when pay is pressed; startPay and miniProgramPay read it, so getPayListInfo sets
     * it before either can run.
     */
    PriceConfigRes.VipBean vipBean;
    /**
     * Written only by the "wechatMiniProgramPay" event; getMyCurrentConfig closes the screen only
     * when it equals "succeed".
     */
    private String payStatus = "";
    /**
     * Kept as a field so postFreeTrail can hide the link after a successful request.
     */
    TextView tv_free_trail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this, false);//第二个参数是布局参数是否设置fitsSystemWindows

        setContentView(R.layout.money_layout);
        MobclickAgent.onEvent(mActivity, "unlock");
        // Registered before any request, so a sticky event posted earlier is delivered right away;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        initView();
        getMyVipConfig();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // In the mini-program flow, membership is re-read on every return to this screen; if
        // payStatus became "succeed" meanwhile, getMyCurrentConfig closes it.
        if (TextUtils.equals(payType,"weapp")){
            getMyCurrentConfig();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // After any payment has been started the caller gets RESULT_OK, whether or not the payment
        // completed.
        if (TextUtils.isEmpty(payType)) {
            super.onBackPressed();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }



    /**
     * Sticky, so an event posted while this screen was not registered still arrives when it
     * registers. "wechatMiniProgramPay" only records its status for getMyCurrentConfig, while
     * "wechatpay" closes the screen at once whatever its status.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void wechatPayDone(EventBusBean eventBusBean) {
        if (TextUtils.equals(eventBusBean.getMessage(),"wechatMiniProgramPay")){
            payStatus = eventBusBean.getStatus();
        }
        if (TextUtils.equals(eventBusBean.getMessage(),"wechatpay")){
            finish();
        }
    }

    private void initView() {
        initToolBar(findViewById(R.id.toolbar), SPUtils.getInstance().getString("vip_title","解锁功能"));
        rv_money = findViewById(R.id.rv_money);
        // Routed through onBackPressed so the toolbar button follows the same RESULT_OK rule as
        // the system back key.
        findViewById(R.id.tv_left).setOnClickListener(v -> {
            onBackPressed();
        });
    }

    @Override
    public void getMyCurrentConfig() { // 更新会员配置
        // Stores the fresh config in UserManager. A null body leaves the cached info and the
        // screen unchanged. The loading dialog closes on both outcomes.
        LoadDialogUtils.showLoadingDialog(mActivity, "更新会员信息");
        HttpHelper.getApiService().getMyCurrentConfig().enqueue(new ApiCallBack<UserConfigInfo>() {
            @Override
            public void onSuccess(UserConfigInfo info) {
                LoadDialogUtils.closeDialog();
                if (info != null){
                    UserManager.getInstance().setUserConfigInfo(info);
                    if(TextUtils.equals("succeed",payStatus)){
                        finish();
                    }
                }
            }

            @Override
            public void onFail(int code, String error) {
                super.onFail(code, error);
                LoadDialogUtils.closeDialog();
            }
        });
    }

    private void getMyVipConfig() {

        Call<PriceConfigRes> priceConfigCall = HttpHelper.getApiService().getPriceConfig();
        addCall(priceConfigCall);
        priceConfigCall.enqueue(new ApiCallBack<PriceConfigRes>() {

            @Override
            public void onSuccess(PriceConfigRes priceConfigRes) {
                // A null body leaves the list empty with no message, unlike an empty plan list,
                // which shows a toast.
                if (priceConfigRes != null) {
                    initAdapter(priceConfigRes);
                }
            }
        });
    }

    private void initAdapter(PriceConfigRes res) {

        List<PriceConfigRes.VipBean> vip = res.getVip();
        if (vip != null && vip.size() > 0) {
            // Pre-selects only the first plan that has promotion text. If no plan has any, none
            // starts selected and the pay button finds nothing to pay for until the user taps a
            // row.
            for (int i = 0; i < vip.size(); i++) {
                if (!TextUtils.isEmpty(vip.get(i).getExtra().getPromotionText())) {
                    vip.get(i).setSelected(true);
                    break;
                }
            }
            MoneyAdapter moneyAdapter = new MoneyAdapter(vip);
            moneyAdapter.setAnimationEnable(true);
            rv_money.setLayoutManager(new LinearLayoutManager(this));
            // Single choice: every flag is cleared and then the tapped one is set, and all rows
            // are redrawn because the previously selected row may be anywhere.
            moneyAdapter.setOnItemClickListener((adapter, view, position) -> {
                for (PriceConfigRes.VipBean config : vip) {
                    config.setSelected(false);
                }
                vip.get(position).setSelected(true);
                moneyAdapter.notifyDataSetChanged();
            });

            // The footer gets the adapter so the pay button reads live selection flags from
            // moneyAdapter.getData().
            moneyAdapter.addFooterView(addFooterView(moneyAdapter,res));
            moneyAdapter.addHeaderView(addHeaderView());

            rv_money.setAdapter(moneyAdapter);
        }else {
            ToastUtils.showShort("数据获取失败，退出重试");
        }
    }

    private View addHeaderView() {
        View itemView = getLayoutInflater().inflate(R.layout.item_mony_header, null);
        TextView tv_title = itemView.findViewById(R.id.tv_title);
        TextView tv_tip = itemView.findViewById(R.id.tv_tip);
        // Header texts come from SPUtils, with built-in defaults when nothing is stored.
        tv_title.setText(SPUtils.getInstance().getString("vip_subtitle","专享特权"));
        tv_tip.setText(SPUtils.getInstance().getString("vip_desc","实时位置和历史轨迹记录"));
        return itemView;
    }

    private View addFooterView(MoneyAdapter moneyAdapter, PriceConfigRes res) {
        View itemView = getLayoutInflater().inflate(R.layout.item_mony_footer, null);
        Button btn_pay = itemView.findViewById(R.id.btn_pay);
        CheckBox cb_check = itemView.findViewById(R.id.tv_check);
        TextView tv_vip_agreement = itemView.findViewById(R.id.tv_vip_agreement);
        TextView tv_footer_tip = itemView.findViewById(R.id.tv_footer_tip);
        tv_free_trail = itemView.findViewById(R.id.tv_free_trail);
        UserConfigInfo userInfo = UserManager.getInstance().getUserConfigInfo();
        String itemValue = SPUtils.getInstance().getString("freetrail_value");

        // The free-trial link shows only when the user is logged in, the stored "freetrail_value"
        // is exactly "1", vip level is 0, and the user has been neither on trial nor VIP before.
        // isLogin is tested first, so the user info getters are reached only for a logged-in user.
        if(UserManager.getInstance().isLogin()&&TextUtils.equals("1",itemValue)&&userInfo.getVip_level()==0&&!userInfo.isWasFreeTrail()&&!userInfo.isWasVIP()){
            tv_free_trail.setVisibility(View.VISIBLE);
        }else {
            tv_free_trail.setVisibility(View.GONE);
        }

        tv_free_trail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_free_trail.getPaint().setAntiAlias(true);
        tv_free_trail.setOnClickListener(v->postFreeTrail());

        String vip_footer = SPUtils.getInstance().getString("vip_footer");
        // The footer tip is replaced only by a non-empty stored value; otherwise the layout text
        // stays.
        if (!TextUtils.isEmpty(vip_footer)){
            tv_footer_tip.setText(vip_footer);
        }
        tv_vip_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_vip_agreement.getPaint().setAntiAlias(true);
        tv_vip_agreement.setOnClickListener(v -> {
            // Opens the agreement through goWeb, using the stored URL or a fixed default.
            goWeb(getString(R.string.privacy_text_no), SPUtils.getInstance().getString("url_membership_protocal", "https://download.example/agreements/membership_protocal.html"));
        });
        btn_pay.setOnClickListener(view -> {
            // The gates run in order: login, then the agreement checkbox, then the double-tap
            // guard, then the selected plan.
            if (!UserManager.getInstance().isLogin()) {
                ToastUtils.showLong("请先登录");
                oneButtonLogin();
            } else {
                if (cb_check.isChecked()) { 
                    // Taps in quick succession are dropped, so one press starts one pay-type
                    // request.
                    if (isFastDoubleClick()) {
                        return;
                    }
                    List<PriceConfigRes.VipBean> data = moneyAdapter.getData();
                    // The click listener keeps at most one bean selected; if none is selected,
                    // nothing is requested.
                    for (PriceConfigRes.VipBean bean : data) {
                        if (bean.isSelected()) {
                            getPayListInfo(bean);
                            break;
                        }
                    }
                } else {
                    ToastUtils.showLong(R.string.checkbox_toast_text);
                }
            }
        });
        return itemView;
    }


    /**
     * 微信支付
     */
    private void requestPayByWX(PriceConfigRes.VipBean bean) {
        LoadDialogUtils.showLoadingDialog(this);
        // The same map is filled with the outcome and sent as the "unlock_wechatpay" event on both
        // success and failure.
        Map<String, Object> map = getStringObjectMap();
        HttpHelper.getApiService().requestWXPay(new PayReq("wechatpay", bean)).enqueue(new ApiCallBack<WXPayRes>() {
            @Override
            public void onSuccess(WXPayRes wxPayRes) {
                LoadDialogUtils.closeDialog();
                PushAgent.getInstance(Utils.getApp()).getTagManager().addTags((isSuccess, result) -> {}, "orderCreated");
                map.put("status","onSuccess");
                MobclickAgent.onEventObject(mActivity, "unlock_wechatpay", map);
                // The order refid is stored in UserManager before WXUtils.payWechat hands control
                // to WeChat.
                UserManager.getInstance().setOrder_refid(wxPayRes.getOrder_refid());
                // Completion is not handled here; a later "wechatpay" event closes the screen
                // through wechatPayDone.
                WXUtils.payWechat(getApplicationContext(), wxPayRes);
            }

            @Override
            public void onFail(int code, String msg) {
                LoadDialogUtils.closeDialog();
                super.onFail(code, msg);
                map.put("status","onFail");
                MobclickAgent.onEventObject(mActivity, "unlock_wechatpay", map);
            }
        });
    }

    public void startPay(String type) {
        // payType is set before the switch, so even a type that matches no case changes back
        // behaviour; such a type only logs the analytics event.
        this.payType = type;
        Map<String, Object> map = getStringObjectMap();
        map.put("payType",type);
        MobclickAgent.onEventObject(mActivity, "unlock_pay_type", map);
        switch (type) {
            case "wechatpay":
                requestPayByWX(vipBean);
                break;
            case "alipay":
                requestPayByAli(vipBean);
                break;
            case "weapp":
                miniProgramPay();
                break;
        }
    }

    private void miniProgramPay() {
        try {
            String app_id;
            // The server's weapp settings are used when present and non-empty, and each id falls
            // back to its own fixed value independently.
            if (mWeappBean != null && !TextUtils.isEmpty(mWeappBean.getAppid())){
                app_id = mWeappBean.getAppid();
            }else {
                app_id = "YOUR_WX_APP_ID" ; // 填应用AppId
            }
            IWXAPI api = WXAPIFactory.createWXAPI(mActivity, app_id);  // 必须在android主线程中注册微信
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            if (mWeappBean != null && !TextUtils.isEmpty(mWeappBean.getMp_origin_id())){
                req.userName = mWeappBean.getMp_origin_id(); // 填小程序原始id
            }else {
                req.userName = "YOUR_MINI_PROGRAM_ORIGIN_ID"; // 填小程序原始id
            }
            // The path carries the plan key and the user's token as query values; for example, key
            // k1 and token t give pages/payment/index?key=k1&token=t, inserted as-is by
            // String.format.
            req.path = String.format("pages/payment/index?key=%s&token=%s",vipBean.getKey() ,UserManager.getInstance().getToken()); ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版 体验版 和 正式版
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showLong(e.getMessage());
        }
    }

    /**
     * 支付宝支付
     */
    private void requestPayByAli(PriceConfigRes.VipBean bean) {
        LoadDialogUtils.showLoadingDialog(this);
        Map<String, Object> map = getStringObjectMap();
        HttpHelper.getApiService().requestAliPay(new PayReq("alipay", bean)).enqueue(new ApiCallBack<AlipayRes>() {
            @Override
            public void onSuccess(AlipayRes alipayRes) {
                LoadDialogUtils.closeDialog();
                map.put("alipay", "onSuccess");
                MobclickAgent.onEventObject(mActivity, "unlock_alipay", map);
                UserManager.getInstance().setOrder_refid(alipayRes.getOrder_refid());
                // excutePayByAli returns immediately, because the SDK call runs on its own thread.
                excutePayByAli(alipayRes.getOrderString());
                PushAgent.getInstance(Utils.getApp()).getTagManager().addTags((isSuccess, result) -> {},"orderCreated");
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                LoadDialogUtils.closeDialog();
                map.put("alipay", "onFail");
                MobclickAgent.onEventObject(mActivity, "unlock_alipay", map);
            }
        });
    }

    private void excutePayByAli(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends, so it runs on a new thread; the true
                // argument asks the SDK to show its loading UI.
                PayTask alipay = new PayTask(MoneyActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // Handling the result touches views and starts activities, so it is posted back to
                // the UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PayResult payResult = new PayResult(result);
                        payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        Map<String, Object> map = getStringObjectMap();
                        map.put("resultStatus", resultStatus);
                        MobclickAgent.onEventObject(mActivity, "unlock_alipay_result_status", map);
                        // Only status "9000" takes the success path: it sets the "temp_vip" flag,
                        // opens PaySuccessActivity and closes this screen. Any other or empty
                        // status is forwarded to CommonIntentService along with a failure toast,
                        // and the screen stays open so the user can retry.
                        if (!TextUtils.isEmpty(resultStatus) && resultStatus.equals("9000")) {
                            ToastUtils.showLong(R.string.pay_suc_tip);
                            SPUtils.getInstance().put("temp_vip", true);
                            Intent intent = new Intent(mActivity, PaySuccessActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            CommonIntentService.startActionPay(mActivity, "alipay", resultStatus);
                            ToastUtils.showLong(R.string.pay_fail_tip);
                        }
                    }
                });
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void getPayListInfo(PriceConfigRes.VipBean bean) {
        // Stored before the request because startPay may run later, after a choice in the pay-type
        // dialog, and reads vipBean then.
        this.vipBean = bean;
        Map<String, Object> map = getStringObjectMap();
        map.put("value",bean.getValue());
        map.put("title",bean.getTitle());
        LoadDialogUtils.showLoadingDialog(this, "加载中");
        Call<ArrayList<UploadConfigRes>> restMeta = HttpHelper.getApiService().getRestMeta();
        addCall(restMeta);
        restMeta.enqueue(new ApiCallBack<ArrayList<UploadConfigRes>>() {

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                LoadDialogUtils.closeDialog();
                ToastUtils.showLong("请求失败，请重试");
                map.put("status","onFail");
                MobclickAgent.onEventObject(mActivity, "unlock_v2_available_paytype", map);
            }

            @Override
            public void onSuccess(ArrayList<UploadConfigRes> configList) {
                map.put("status","onSuccess");
                MobclickAgent.onEventObject(mActivity, "unlock_v2_available_paytype", map);
                LoadDialogUtils.closeDialog();
                // Only the first entry keyed "v2_available_paytype" is used, and its value is a
                // comma-separated list. For example, "alipay" splits into one item and pays
                // straight away, while "wechatpay,alipay" splits into two and opens
                // PayTypeDialogFragment with the server default passed in. If no entry matches,
                // the loading dialog closes and nothing else happens.
                for (UploadConfigRes res : configList) {
                    if (!TextUtils.equals(res.getKey(), "v2_available_paytype")) continue;
                    String payTypeString = res.getValue();
                    // Refreshed before startPay so a weapp payment uses these settings.
                    mWeappBean = res.getExtra().getConfig().getWeapp();
                    String[] typeStringArr = payTypeString.split(",");
                    if (typeStringArr.length == 1) {
                        String type = typeStringArr[0];
                        startPay(type);
                    } else {
                        String defaultString = res.getExtra().getDefaultX().trim();
                        PayTypeDialogFragment payDialog = PayTypeDialogFragment.newInstance(payTypeString, defaultString);
                        payDialog.show(getSupportFragmentManager(), "PayTypeDialogFragment");
                    }
                    break;
                }
            }
        });
    }

    /**
     * 申请试用会员
     */
    private void postFreeTrail(){
        LoadDialogUtils.showLoadingDialog(this, "申请试用中");
        Map<String, Object> map = new HashMap<>(1);
        // The request body is {"type":1}.
        map.put("type",1);
        HttpHelper.getApiService().postFreeTrail(map).enqueue(new ApiCallBack<BaseRes>() {

            @Override
            public void onSuccess(BaseRes baseRes) {
                LoadDialogUtils.closeDialog();
                // On success the VIP service is started, the server's message is shown, and the
                // link is hidden so it cannot be tapped again here; on failure the link stays.
                CommonIntentService.startActionVIP(mActivity);
                ToastUtils.showShort(baseRes.getMessage());
                tv_free_trail.setVisibility(View.GONE);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                LoadDialogUtils.closeDialog();
            }
        });
    }
}
