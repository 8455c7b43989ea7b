package com.priralio.tanshu.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.priralio.tanshu.R;
import com.priralio.tanshu.util.UserManager;
import com.priralio.tanshu.util.blankj.SPUtils;
import com.priralio.tanshu.util.blankj.Utils;
import com.umeng.message.PushAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import backend.Host;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private static final String PHONE = "13800138000";
    private Host host;
    private SettingActivity setting;

    @Before
    public void setUp() {
        host = new Host();
        UserManager.getInstance().setPhone(PHONE);
        UserManager.getInstance().setToken(host.server.login(PHONE));
        setting = host.launch(SettingActivity.class, null);
    }

    @After
    public void tearDown() {
        UserManager.getInstance().logout();
    }

    private <T extends Activity> T opened(Class<T> type) {
        return type.cast(host.waitFor(type.getSimpleName(), () -> type.isInstance(host.top()) ? host.top() : null));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String refid() throws IOException {
        return JsonParser.parseString(host.server.call(PHONE, "GET", "/rest/user/current", null).substring(4))
                .getAsJsonObject().get("refid").getAsString();
    }

    /** J16: about shows version + website and opens the disclaimer in-app; an agreement page opens; logout asks, then clears the session and goes home. */
    @Test
    public void aboutAgreementsLogout() {
        SPUtils.getInstance().put("official_website", "https://site.example/");
        SPUtils.getInstance().put("url_disclaimer", host.server.url() + "/pages/disclaimer.html");
        SPUtils.getInstance().put("url_private_protocal", host.server.url() + "/pages/private_protocal.html");
        setting.findViewById(R.id.tv_about_tanshu).performClick();
        AboutActivity about = opened(AboutActivity.class);
        assertEquals("当前版本 1.0.0", text(about, R.id.tv_version));
        assertEquals("https://site.example/", text(about, R.id.tv_website));
        about.findViewById(R.id.tv_disclaimer).performClick();
        WebViewActivity web = opened(WebViewActivity.class);
        assertEquals("免责声明", text(web, R.id.tv_toolbar_title));
        assertEquals(host.server.url() + "/pages/disclaimer.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        web.finish();
        about.finish();
        host.waitFor("settings", () -> host.top() == setting);
        setting.findViewById(R.id.tv_private_protocal).performClick();
        web = opened(WebViewActivity.class);
        assertEquals("用户协议", text(web, R.id.tv_toolbar_title));
        assertEquals(host.server.url() + "/pages/private_protocal.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        web.finish();
        host.waitFor("settings", () -> host.top() == setting);

        setting.findViewById(R.id.tv_logout).performClick();
        host.dialog().findViewById(R.id.btn_negtive).performClick();
        assertTrue(UserManager.getInstance().isLogin());
        setting.findViewById(R.id.tv_logout).performClick();
        Dialog confirm = host.dialog();
        assertEquals("确定要退出登录吗？", ((TextView) confirm.findViewById(R.id.tv_message)).getText().toString());
        confirm.findViewById(R.id.btn_positive).performClick();
        opened(FindToolerActivity.class);
        assertTrue(setting.isFinishing());
        assertFalse(UserManager.getInstance().isLogin());
        assertTrue(PushAgent.getInstance(Utils.getApp()).getTags().contains("logout"));
    }

    /** J16 cancel account: the warning's "继续使用" keeps the account; "确定注销" deletes it on the backend, logs out and goes home. */
    @Test
    public void cancelAccount() throws IOException {
        String refid = refid();
        setting.findViewById(R.id.tv_cancel_account).performClick();
        CancelAccountActivity cancel = opened(CancelAccountActivity.class);
        cancel.findViewById(R.id.tv_cancel_account).performClick();
        Dialog warning = host.dialog();
        assertEquals("继续使用", ((TextView) warning.findViewById(R.id.btn_positive)).getText().toString());
        warning.findViewById(R.id.btn_positive).performClick();
        host.run(500);
        assertEquals(refid, refid());
        assertTrue(UserManager.getInstance().isLogin());
        cancel.findViewById(R.id.tv_cancel_account).performClick();
        host.dialog().findViewById(R.id.btn_negtive).performClick();
        opened(FindToolerActivity.class);
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isLogin());
        assertNotEquals(refid, refid());
    }
}
