package com.priralio.tanshu.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.priralio.tanshu.AppTest;
import com.priralio.tanshu.R;
import com.priralio.tanshu.bean.EventBusBean;
import com.priralio.tanshu.ui.activity.CancelAccountActivity;
import com.priralio.tanshu.ui.activity.LoginActivity;
import com.priralio.tanshu.util.UserManager;
import com.priralio.tanshu.util.blankj.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ApiCallBackTest extends AppTest {

    /**
     * Each callback appends one line, so both the order and the number of onSuccess and onFail
     * calls can be compared.
     */
    private final List<String> got = new ArrayList<>();
    private final ApiCallBack<String> callBack = new ApiCallBack<String>() {
        @Override
        public void onSuccess(String response) {
            got.add("ok " + response);
        }

        @Override
        public void onFail(int code, String errorMsg) {
            got.add(code + " " + errorMsg);
        }
    };

    private void answer(int code, String body) {
        // The call is passed as null; the paths tested here work from the response alone.
        callBack.onResponse(null, Response.error(code, ResponseBody.create(MediaType.parse("text/plain"), body)));
    }

    /** A 401 (stale token) logs out, posts the list refresh, toasts, calls onFail and opens the SMS login. */
    @Test
    public void sessionExpiry() {
        UserManager.getInstance().setPhone("13800138000");
        // The server answers 401 to this token, which drives the whole expiry path.
        UserManager.getInstance().setToken("expired");
        CancelAccountActivity screen = host.launch(CancelAccountActivity.class, null);
        screen.findViewById(R.id.tv_cancel_account).performClick();
        // The request that gets the 401 is sent from this confirmation dialog.
        host.dialog().findViewById(R.id.btn_negtive).performClick();
        host.waitFor("login screen", () -> host.top() instanceof LoginActivity);
        assertEquals("登录已失效，请重新登录", toast());
        assertFalse(UserManager.getInstance().isLogin());
        assertNull(SPUtils.getInstance().getString("login_phonenumber", null));
        assertEquals("guanxiList", EventBus.getDefault().getStickyEvent(EventBusBean.class).getMessage());
        // No dialog remains once the session has ended.
        assertNull(host.dialog());
    }

    /** ApiCallBack: 200 succeeds; 400/403 toast the body, 404 and others a server-error toast, 500 only the errmsg; each calls onFail once. */
    @Test
    public void statusCodes() {
        callBack.onResponse(null, Response.success("x"));
        answer(400, "bad input");
        assertEquals("bad input", toast());
        answer(403, "no access");
        assertEquals("no access", toast());
        answer(404, "");
        assertEquals("服务器错误，请重试(404)", toast());
        // The count is taken before the 500, to show that it adds no toast.
        int toasts = ShadowToast.shownToastCount();
        answer(500, "{\"errmsg\":\"boom\"}");
        assertEquals(toasts, ShadowToast.shownToastCount());
        answer(502, "");
        assertEquals("服务器错误，请重试(502)", toast());
        // The 500 message is the body's errmsg plus the code; 502 carries the message Retrofit
        // gives Response.error().
        assertEquals(Arrays.asList("ok x", "400 bad input", "403 no access", "404 服务器错误，请重试(404)",
                "500 boom(500)", "502 Response.error()"), got);
    }

    /** ApiCallBack: timeout and connect errors toast; an unknown host refreshes the domain at once without a toast; onFail gets -1. */
    @Test
    public void transportErrors() {
        callBack.onFailure(null, new SocketTimeoutException());
        assertEquals("服务器响应超时", toast());
        callBack.onFailure(null, new ConnectException());
        assertEquals("服务器连接异常", toast());
        int toasts = ShadowToast.shownToastCount();
        // Set stale first, so the refresh after the unknown host shows up as a change.
        SPUtils.getInstance().put("domain", "http://stale.example");
        callBack.onFailure(null, new UnknownHostException());
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Every transport error reaches onFail with -1.
        assertEquals(Arrays.asList("-1 服务器响应超时", "-1 服务器连接异常", "-1 IOException"), got);
        host.waitFor("domain refreshed", () -> host.server.url().equals(SPUtils.getInstance().getString("domain")));
    }
}
