package com.priralio.tanshu.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.google.gson.JsonParser;
import com.priralio.tanshu.AppTest;
import com.priralio.tanshu.R;
import com.priralio.tanshu.util.UserManager;
import com.priralio.tanshu.util.blankj.SPUtils;
import com.priralio.tanshu.util.blankj.Utils;
import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingTest extends AppTest {

    private SettingActivity setting;

    @Before
    public void setUp() {
        login(false);
        // Launched after login, so every test starts signed in on the settings screen.
        setting = host.launch(SettingActivity.class, null);
    }

    private <T extends Activity> T opened(Class<T> type) {
        // Polls until the top activity is of that type, then returns it cast.
        return type.cast(host.waitFor(type.getSimpleName(), () -> type.isInstance(host.top()) ? host.top() : null));
    }

    private String refid() {
        // The current user's refid as the backend reports it for ME. cancelAccount compares it
        // before and after deletion.
        return JsonParser.parseString(call(ME, "GET", "/rest/user/current", null)).getAsJsonObject().get("refid").getAsString();
    }

    /** About shows version + website and opens the disclaimer in-app; an agreement page opens; logout asks, then clears the session and goes home. */
    @Test
    public void aboutAgreementsLogout() {
        // The website and page URLs are set before any screen opens, because the screens read them
        // from SPUtils.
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
        // Both pages must be closed before settings is on top again and can take the next click.
        host.waitFor("settings", () -> host.top() == setting);
        setting.findViewById(R.id.tv_private_protocal).performClick();
        web = opened(WebViewActivity.class);
        assertEquals("用户协议", text(web, R.id.tv_toolbar_title));
        assertEquals(host.server.url() + "/pages/private_protocal.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        web.finish();
        host.waitFor("settings", () -> host.top() == setting);

        setting.findViewById(R.id.tv_logout).performClick();
        // The negative answer on the logout dialog keeps the session.
        host.dialog().findViewById(R.id.btn_negtive).performClick();
        assertTrue(UserManager.getInstance().isLogin());
        setting.findViewById(R.id.tv_logout).performClick();
        Dialog confirm = host.dialog();
        assertEquals("确定要退出登录吗？", text(confirm, R.id.tv_message));
        confirm.findViewById(R.id.btn_positive).performClick();
        opened(FindToolerActivity.class);
        assertTrue(setting.isFinishing());
        assertFalse(UserManager.getInstance().isLogin());
        // Logging out tags the push agent with "logout".
        assertTrue(PushAgent.getInstance(Utils.getApp()).getTags().contains("logout"));
    }

    /** Cancel account: the warning's "继续使用" keeps the account; "确定注销" deletes it on the backend, logs out and goes home. */
    @Test
    public void cancelAccount() {
        String refid = refid();
        setting.findViewById(R.id.tv_cancel_account).performClick();
        CancelAccountActivity cancel = opened(CancelAccountActivity.class);
        cancel.findViewById(R.id.tv_cancel_account).performClick();
        Dialog warning = host.dialog();
        // In this warning the positive button keeps the account and the negative one deletes it.
        assertEquals("继续使用", text(warning, R.id.btn_positive));
        warning.findViewById(R.id.btn_positive).performClick();
        // Gives any deletion time to reach the backend before checking that nothing changed.
        host.run(500);
        assertEquals(refid, refid());
        assertTrue(UserManager.getInstance().isLogin());
        cancel.findViewById(R.id.tv_cancel_account).performClick();
        host.dialog().findViewById(R.id.btn_negtive).performClick();
        opened(FindToolerActivity.class);
        assertEquals("账号已注销", toast());
        assertFalse(UserManager.getInstance().isLogin());
        // After deletion the same phone resolves to a different refid, so the old account is gone.
        assertNotEquals(refid, refid());
    }
}
