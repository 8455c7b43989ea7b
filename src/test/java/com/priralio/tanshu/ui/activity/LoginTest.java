package com.priralio.tanshu.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.priralio.tanshu.AppTest;
import com.priralio.tanshu.R;
import com.priralio.tanshu.bean.EventBusBean;
import com.priralio.tanshu.util.UserManager;
import com.priralio.tanshu.util.blankj.SPUtils;
import com.priralio.tanshu.util.blankj.Utils;
import com.umeng.message.PushAgent;
import com.umeng.umverify.UMVerifyHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    private static final String PHONE = "13800138000";
    private LoginActivity login;
    private EditText phone, code;
    private TextView send;

    private void open() {
        login = host.launch(LoginActivity.class, null);
        phone = login.findViewById(R.id.login_phone_et);
        code = login.findViewById(R.id.login_pass_et);
        send = login.findViewById(R.id.sms_send_tv);
    }

    @After
    public void tearDown() {
        // Clears the carrier number, so later tests start without one-click login.
        UMVerifyHelper.setSimNumber(null);
    }

    /** Code sent with a 60 s countdown, login stores token/refid/phone, sets the push alias and tags, fetches the own config and closes. */
    @Test
    public void smsLogin() {
        open();
        phone.setText(PHONE);
        send.performClick();
        String sms = host.waitFor("sms code", () -> host.server.smsCode(PHONE));
        // The countdown starts at 59s once the code is sent.
        host.waitFor("countdown", () -> "59s".contentEquals(send.getText()));
        // A click during the countdown must not send a new code, so the stored code stays the
        // same.
        send.performClick();
        host.run(300);
        assertEquals(sms, host.server.smsCode(PHONE));
        // 61 s runs past the 60 s countdown, which restores the button text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", send.getText().toString());

        code.setText(sms);
        ((CheckBox) login.findViewById(R.id.login_user_about)).setChecked(true);
        login.findViewById(R.id.login_btn).performClick();
        host.waitFor("login closed", login::isFinishing);
        UserManager user = UserManager.getInstance();
        assertEquals(PHONE, SPUtils.getInstance().getString("login_phonenumber"));
        assertTrue(SPUtils.getInstance().getString("login_token").length() > 0);
        assertEquals(PHONE, user.getUserConfigInfo().getPhone());
        assertEquals(user.getUserConfigInfo().getRefid(), SPUtils.getInstance().getString("user_refid"));
        PushAgent push = PushAgent.getInstance(Utils.getApp());
        assertEquals(user.getRefId(), push.getAlias("um_message_alias_type_tanshu"));
        assertTrue(push.getTags().contains("registered") && push.getTags().contains("sendSMS"));
        // A sticky event is left for the care list to reload.
        assertEquals("guanxiList", EventBus.getDefault().getStickyEvent(EventBusBean.class).getMessage());
    }

    /** Login input checks in order (11 digits, code, agreement box); a wrong code gets the backend's 400 toast and closes the loading dialog. */
    @Test
    public void inputChecks() {
        open();
        CheckBox box = login.findViewById(R.id.login_user_about);
        View loginBtn = login.findViewById(R.id.login_btn);
        // Ten digits. Both send and login reject the number before anything else is checked.
        phone.setText("1380013800");
        send.performClick();
        assertEquals("请输入正确的11位手机号", toast());
        loginBtn.performClick();
        assertEquals("请输入正确的11位手机号", toast());
        phone.setText(PHONE);
        loginBtn.performClick();
        assertEquals("请输入验证码", toast());
        code.setText("000000");
        loginBtn.performClick();
        assertEquals("请先阅读并勾选同意用户协议和隐私协议", toast());
        // A failed check must not open the loading dialog.
        assertNull(host.dialog());
        box.setChecked(true);
        loginBtn.performClick();
        host.waitFor("wrong code", () -> "验证码错误，请重新输入".equals(toast()));
        // The loading dialog is closed again after the 400 error.
        assertNull(host.dialog());
        // No code was ever sent for this phone.
        assertNull(host.server.smsCode(PHONE));
        assertFalse(UserManager.getInstance().isLogin());
    }

    /** Without a carrier number the caller gets the SMS screen without the one-click button; with one it is logged in as that number. */
    @Test
    public void oneClickLogin() {
        FindToolerActivity home = host.launch(FindToolerActivity.class, null);
        home.findViewById(R.id.tv_tab_mine).performClick();
        home.findViewById(R.id.tv_nickname).performClick();
        LoginActivity sms = host.waitFor("sms login", () -> host.top() instanceof LoginActivity ? (LoginActivity) host.top() : null);
        // Without a carrier number the one-click button is hidden.
        assertEquals(View.GONE, sms.findViewById(R.id.btn_onebtn_login).getVisibility());
        sms.findViewById(R.id.iv_back).performClick();
        host.waitFor("home", () -> host.top() == home);

        // With a carrier number, tapping the name logs in directly, and home stays on top.
        UMVerifyHelper.setSimNumber("13900139000");
        home.findViewById(R.id.tv_nickname).performClick();
        host.waitFor("logged in", () -> UserManager.getInstance().getUserConfigInfo());
        assertEquals("13900139000", UserManager.getInstance().getUserConfigInfo().getPhone());
        assertEquals("13900139000", UserManager.getInstance().getPhone());
        assertEquals(UserManager.getInstance().getRefId(), PushAgent.getInstance(home).getAlias("um_message_alias_type_tanshu"));
        assertSame(home, host.top());
    }
}
