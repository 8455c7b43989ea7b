package com.priralio.tanshu;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.priralio.tanshu.bean.response.DomainRes;
import com.priralio.tanshu.bean.response.UploadConfigRes;
import com.priralio.tanshu.bean.response.UserConfigInfo;
import com.priralio.tanshu.constant.SpKey;
import com.priralio.tanshu.datepicker.DateFormatUtils;
import com.priralio.tanshu.greendao.entity.Location;
import com.priralio.tanshu.greendao.gen.LocationDao;
import com.priralio.tanshu.http.HttpConfig;
import com.priralio.tanshu.http.HttpHelper;
import com.priralio.tanshu.util.UserManager;
import com.priralio.tanshu.util.blankj.SPUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 后台任务：域名刷新、meta 配置写入 SP、会员刷新、支付失败上报、位置存储与上传。
 * Each action runs on the IntentService worker thread, so the requests are made synchronously.
 */
public class CommonIntentService extends IntentService {
    /**
     * Each action string pairs with one start method below and one case in onHandleIntent, so
     * renaming one means renaming its case too.
     */
    private static final String ACTION_DOMAIN = "com.priralio.tanshu.action.DOMAIN";
    private static final String ACTION_DOMAIN_NOW = "com.priralio.tanshu.action.DOMAIN_NOW";
    private static final String ACTION_META = "com.priralio.tanshu.action.META";
    private static final String ACTION_VIP = "com.priralio.tanshu.action.VIP";
    private static final String ACTION_PAY = "com.priralio.tanshu.action.PAY";
    private static final String ACTION_POSITION = "com.priralio.tanshu.action.POSITION";

    public CommonIntentService() {
        super("CommonIntentService");
    }

    /**
     * 刷新域名，每天最多一次
     */
    public static void startActionDomain(Context context) {
        start(context, new Intent(ACTION_DOMAIN));
    }

    public static void startActionDomainNow(Context context) {
        start(context, new Intent(ACTION_DOMAIN_NOW));
    }

    public static void startActionMeta(Context context) {
        start(context, new Intent(ACTION_META));
    }

    /**
     * 刷新会员信息
     */
    public static void startActionVIP(Context context) {
        start(context, new Intent(ACTION_VIP));
    }

    /**
     * 支付失败上报
     */
    public static void startActionPay(Context context, String payType, String resultStatus) {
        start(context, new Intent(ACTION_PAY).putExtra("payType", payType).putExtra("status", resultStatus));
    }

    /**
     * 保存定位点并上传所有未上传的点
     */
    public static void startActionPosition(Context context, android.location.Location location) {
        start(context, new Intent(ACTION_POSITION).putExtra("location", location));
    }

    /**
     * setClass makes the intent explicit, so it reaches only this service.
     */
    private static void start(Context context, Intent intent) {
        context.startService(intent.setClass(context, CommonIntentService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // IntentService queues intents and handles them one at a time on a single worker
            // thread, so two position uploads never run at once.
            switch (intent.getAction()) {
                case ACTION_DOMAIN:
                    // The date is stored only after a successful refresh, so a failed attempt is
                    // retried on the next ACTION_DOMAIN the same day.
                    if (today().equals(SPUtils.getInstance().getString(SpKey.LAST_TIME_GET_DOMAIN))) {
                        break;
                    }
                    // 今天还没取过，继续执行下面的刷新
                case ACTION_DOMAIN_NOW:
                    // ACTION_DOMAIN_NOW skips the once-a-day check.
                    getDomain();
                    break;
                case ACTION_META:
                    // body() is null for a non-2xx answer; saveMeta then does nothing and the
                    // stored values stay.
                    saveMeta(HttpHelper.getApiService().getRestMeta().execute().body());
                    break;
                case ACTION_VIP:
                    UserConfigInfo info = HttpHelper.getApiService().getMyCurrentConfig().execute().body();
                    // A failed or empty answer keeps the current member config.
                    if (info != null) {
                        UserManager.getInstance().setUserConfigInfo(info);
                    }
                    break;
                case ACTION_PAY:
                    Map<String, Object> params = new HashMap<>();
                    params.put("paytype", intent.getStringExtra("payType"));
                    params.put("status", intent.getStringExtra("status"));
                    // The order identifier is read when the report is sent, not when the payment
                    // failed.
                    params.put("order_refid", UserManager.getInstance().getOrder_refid());
                    // The response is not checked, so a failed report is not retried.
                    HttpHelper.getApiService().postPayFailure(params).execute();
                    break;
                case ACTION_POSITION:
                    uploadPosition(intent.getParcelableExtra("location"));
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Day-granular key: any two calls on the same calendar day give equal strings.
     */
    private static String today() {
        return DateFormatUtils.long2Str(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    /**
     * Same storing as SplashActivity's first-run fetch: the portal becomes the API host at once.
     */
    private void getDomain() throws IOException {
        // The config address comes from the "domain_config_url" preference, falling back to
        // HttpConfig.DOMAIN.
        DomainRes res = HttpHelper.getApiService().getDomain(SPUtils.getInstance().getString("domain_config_url", HttpConfig.DOMAIN)).execute().body();
        // An empty portal leaves the host and the date untouched, so the next ACTION_DOMAIN tries
        // again.
        if (res != null && !TextUtils.isEmpty(res.getPortal())) {
            SPUtils.getInstance().put(SpKey.DOMAIN, res.getPortal());
            HttpConfig.APP_HOST = res.getPortal();
            // Portal "P" gives HOST "P/rest/"; a portal ending in "/" yields a double slash.
            HttpConfig.HOST = String.format(Locale.CHINA, "%s/rest/", HttpConfig.APP_HOST);
            // Written last, so the day counts as done only once the new host is in place.
            SPUtils.getInstance().put(SpKey.LAST_TIME_GET_DOMAIN, today());
        }
    }

    /**
     * Keys not listed are ignored.
     */
    private void saveMeta(List<UploadConfigRes> list) {
        if (list == null) return;
        SPUtils sp = SPUtils.getInstance();
        for (UploadConfigRes res : list) {
            UploadConfigRes.ExtraBean extra = res.getExtra();
            switch (res.getKey()) {
                case SpKey.ACCEPT_INVITE_TIPS_TEXT:
                case SpKey.DELETE_ACCOUNT_TIPS_TEXT:
                case SpKey.DELETE_ACCOUNT_WARNING_TEXT:
                case SpKey.FREETRAIL_VALUE:
                case SpKey.INVITE_TIPS_TEXT:
                case SpKey.LOGIN_WELCOME_TITLE:
                case SpKey.LOGIN_WELCOME_DESC:
                case SpKey.OFFICIAL_WEBSITE:
                case SpKey.ONLINE_SERVICE_URL:
                case SpKey.QUERY_DATE_LIMIT_TIPS_TEXT:
                case SpKey.SETTING_GUIDE_URL:
                case SpKey.SHARE_URL:
                case SpKey.TOAST_TIPS_DISAGREE:
                case SpKey.TUTORIAL_URL:
                case SpKey.UNLOCK_TIPS_TEXT:
                case SpKey.GEO_PERMISSION_CONSENT_TEXT:
                case SpKey.WECHATPAY_APPID:
                    // Stored verbatim under the server's key, so each SpKey constant in this group
                    // must equal the server key.
                    sp.put(res.getKey(), res.getValue());
                    break;
                // These keys carry their data in extra rather than in value.
                case "toast_tips2":
                    sp.put(SpKey.TOAST_TIPS2_TITLE, extra.getTitle());
                    sp.put(SpKey.TOAST_TIPS2_HTMLURL, extra.getHtmlUrl());
                    sp.put(SpKey.TOAST_TIPS2_FORCEREAD, extra.isForceRead());
                    sp.put(SpKey.TOAST_TIPS2_FORCETIPS, extra.getForceTips());
                    break;
                case "vip":
                    sp.put(SpKey.VIP_TITLE, extra.getTitle());
                    sp.put(SpKey.VIP_SUBTITLE, extra.getSubtitle());
                    sp.put(SpKey.VIP_DESC, extra.getDesc());
                    sp.put(SpKey.VIP_FOOTER, extra.getFooter());
                    break;
                case "agreement":
                    sp.put(SpKey.URL_PRIVACY_AGREEMENT, extra.getPrivacy_agreement());
                    sp.put(SpKey.URL_PRIVATE_PROTOCAL, extra.getPrivate_protocal());
                    sp.put(SpKey.URL_MEMBERSHIP_PROTOCAL, extra.getMembership_protocal());
                    sp.put(SpKey.URL_DISCLAIMER, extra.getDisclaimer());
                    break;
                case "payment_callback_issue":
                    sp.put(SpKey.PAYMENT_CALLBACK_ISSUE_TEXT, extra.getText());
                    sp.put(SpKey.PAYMENT_CALLBACK_ISSUE_QQ, extra.getQq());
                    break;
                case "notice":
                    // 首页 NotifyDialog 读取；toast 为 false 时清空，不再弹出
                    sp.put("notice_text", extra.isToast() ? extra.getText() : "");
                    break;
            }
        }
    }

    /**
     * The fix is stored before uploading, so it survives a failed upload and goes out with the
     * next one.
     */
    private void uploadPosition(android.location.Location fix) throws IOException {
        LocationDao dao = FindToolerApplication.getInstance().getDaoSession().getLocationDao();
        // Arguments are positional and must follow the Location constructor's parameter order.
        dao.insert(new Location(null, fix.getLongitude(), fix.getLatitude(), null, fix.getTime(), null, null, 0, false,
                UserManager.getInstance().getRefId(), fix.getSpeed(), fix.getBearing(), fix.getAltitude(), fix.getAccuracy(),
                0, null, false, 0, 0, 0, 0, 0));
        // Includes the row just inserted and any earlier rows whose upload failed.
        List<Location> rows = dao.queryBuilder().where(LocationDao.Properties.Uploaded.eq(false)).list();
        List<Map<String, Object>> positions = new ArrayList<>();
        for (Location row : rows) {
            Map<String, Object> position = new HashMap<>();
            position.put("longitude", row.getLongitude());
            position.put("latitude", row.getLatitude());
            position.put("time", row.getTime());
            position.put("address", row.getAddress());
            position.put("speed", row.getSpeed());
            position.put("bearing", row.getBearing());
            position.put("altitude", row.getAltitude());
            // The horizontal accuracy is sent under the name "accuracy".
            position.put("accuracy", row.getHorizontalAccuracy());
            positions.add(position);
        }
        Map<String, Object> body = new HashMap<>();
        body.put("positions", positions);
        // Only exactly 200 counts; any other code or an IOException leaves the rows unuploaded for
        // the next call.
        if (HttpHelper.getApiService().uploadPositionInfo(body).execute().code() == 200) {
            for (Location row : rows) {
                row.setUploaded(true);
            }
            // All flags are written in one transaction.
            dao.updateInTx(rows);
        }
    }
}
