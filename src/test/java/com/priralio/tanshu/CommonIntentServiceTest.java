package com.priralio.tanshu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonObject;
import com.priralio.tanshu.datepicker.DateFormatUtils;
import com.priralio.tanshu.greendao.gen.LocationDao;
import com.priralio.tanshu.http.HttpConfig;
import com.priralio.tanshu.util.UserManager;
import com.priralio.tanshu.util.blankj.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonIntentServiceTest extends AppTest {

    private final SPUtils sp = SPUtils.getInstance();

    @Before
    public void setUp() {
        // Every test starts from a stale domain, so a refresh shows up as a changed value.
        sp.put("domain", "http://stale.example");
    }

    @After
    public void tearDown() {
        // The order refid lives on the UserManager singleton and would otherwise reach the next
        // test.
        UserManager.getInstance().setOrder_refid(null);
    }

    /** Domain now makes the portal the API host, member refresh stores the own config, a pay failure is reported with the order. */
    @Test
    public void actions() {
        // Points the API at a host that is not the test server, so the check below proves the
        // refresh replaced it.
        HttpConfig.HOST = "http://127.0.0.1:9/rest/";
        CommonIntentService.startActionDomainNow(app);
        // The action runs on the service, not on this thread, so the result is polled.
        host.waitFor("api host", () -> HttpConfig.HOST.equals(host.server.url() + "/rest/"));
        assertEquals(host.server.url(), sp.getString("domain"));

        // A different account from ME; membership is granted after its login.
        UserManager.getInstance().setToken(host.server.login("13800138000"));
        host.server.setMember("13800138000", 1, System.currentTimeMillis() + 86400000L);
        CommonIntentService.startActionVIP(app);
        // waitFor hands back the config once it is stored, and its level is checked then.
        assertEquals(1, host.waitFor("config", () -> UserManager.getInstance().getUserConfigInfo()).getVip_level());

        // Starts queue on one running service, as on Android: three fixes in a row go up once each.
        LocationDao dao = FindToolerApplication.getInstance().getDaoSession().getLocationDao();
        // Three starts in a row, without waiting in between.
        for (int i = 0; i < 3; i++) {
            CommonIntentService.startActionPosition(app, new Location(LocationManager.GPS_PROVIDER));
        }
        // Done only when all three rows are stored and none is still marked as not uploaded.
        host.waitFor("uploaded", () -> dao.count() == 3 && dao.queryBuilder().where(LocationDao.Properties.Uploaded.eq(false)).count() == 0);
        assertEquals(3, host.server.positions("13800138000").size());

        // The failure report carries whatever order refid is current at that moment.
        UserManager.getInstance().setOrder_refid("o7");
        CommonIntentService.startActionPay(app, "alipay", "6001");
        // Null until the first failure arrives, which keeps waitFor polling.
        JsonObject failure = host.waitFor("report", () -> host.server.failures().isEmpty() ? null : host.server.failures().get(0));
        assertEquals("alipay", failure.get("paytype").getAsString());
        assertEquals("6001", failure.get("status").getAsString());
        assertEquals("o7", failure.get("order_refid").getAsString());
    }

    /** The daily domain refresh is skipped when today's was done, and runs otherwise. */
    @Test
    public void domainOncePerDay() {
        // Today's date in the same format as the stored key marks the refresh as already done.
        sp.put("last_time_get_domain", DateFormatUtils.long2Str(System.currentTimeMillis(), "yyyy-MM-dd"));
        CommonIntentService.startActionDomain(app);
        // A fixed run instead of waitFor, because the check is that nothing changes.
        host.run(1000);
        assertEquals("http://stale.example", sp.getString("domain"));
        // Any earlier date lets the refresh run again.
        sp.put("last_time_get_domain", "2020-01-01");
        CommonIntentService.startActionDomain(app);
        host.waitFor("domain", () -> host.server.url().equals(sp.getString("domain")));
    }

    /** Meta config into settings: plain keys, toast_tips2 (forceRead a boolean), vip, agreement, payment issue, notice. */
    @Test
    public void metaIntoSettings() {
        String pages = host.server.url() + "/pages/";
        // Preset to true, so the assertFalse below proves the meta call overwrote it.
        sp.put("toast_tips2_forceRead", true);
        host.server.setNotice("系统维护通知");
        CommonIntentService.startActionMeta(app);
        // The notice is waited on first; the keys checked after it are expected to be stored by
        // then.
        assertEquals("系统维护通知", host.waitFor("meta", () -> sp.getString("notice_text", null)));
        assertEquals("欢迎使用探术", sp.getString("login_welcome_title"));
        assertEquals(pages + "tutorial.html", sp.getString("tutorialUrl"));
        assertEquals("wx5f0c0a4d2e3b1c00", sp.getString("wechatpay_appid"));
        assertEquals("温馨提示及隐私政策", sp.getString("toast_tips2_title"));
        assertEquals(pages + "privacy_tips.html", sp.getString("toast_tips2_htmlUrl"));
        assertFalse(sp.getBoolean("toast_tips2_forceRead", true));
        assertEquals("您需要滑动阅读完整协议才能继续", sp.getString("toast_tips2_forceTips"));
        assertEquals("解锁全部功能", sp.getString("vip_title"));
        assertEquals("会员到期后不会自动续费", sp.getString("vip_footer"));
        assertEquals(pages + "privacy_agreement.html", sp.getString("url_privacy_agreement"));
        assertEquals(pages + "disclaimer.html", sp.getString("url_disclaimer"));
        assertEquals("800000000", sp.getString("payment_callback_issue_qq"));
    }
}
