package com.priralio.tanshu;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.priralio.tanshu.bean.response.UserConfigInfo;
import com.priralio.tanshu.util.UserManager;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;

import backend.Host;

/** Shared setup of the tests: the host, ME signed in on request, texts of views and toasts. */
public abstract class AppTest {
    /**
     * Phone numbers double as accounts; FRIEND exists on the server only once a test logs it in.
     */
    protected static final String ME = "13800000001", FRIEND = "13900000002";
    protected Host host;
    protected Application app;

    @Before
    public void startHost() {
        // A fresh Host for every test, so server state never carries from one test into the next.
        host = new Host();
        app = RuntimeEnvironment.getApplication();
    }

    /** ME's token, phone, refid and config stored as a login leaves them; a member for 30 days if asked. */
    protected UserConfigInfo login(boolean member) {
        // 30L keeps the product in long: 30 × 86400000 = 2,592,000,000 ms, which is past the int
        // maximum.
        if (member) host.server.setMember(ME, 1, System.currentTimeMillis() + 30L * 86400000);
        UserManager u = UserManager.getInstance();
        u.setPhone(ME);
        // The token must be set before the call below, which needs it.
        u.setToken(host.server.login(ME));
        UserConfigInfo info = new Gson().fromJson(call(ME, "GET", "/rest/user/current", null), UserConfigInfo.class);
        u.setRefId(info.getRefid());
        u.setUserConfigInfo(info);
        return info;
    }

    /** The body of a request made as that user; it must succeed. */
    protected String call(String phone, String method, String path, String json) {
        try {
            String r = host.server.call(phone, method, path, json);
            // The assertion message is the whole reply, so a failure shows both status and body.
            assertTrue(r, r.startsWith("200"));
            // The reply starts with the three-digit status and one separator, so the body begins
            // at index 4.
            return r.substring(4);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static String text(Dialog d, int id) {
        return text(d.getWindow().getDecorView(), id);
    }

    protected static String toast() {
        // Before any toast the text is null, and String.valueOf turns it into "null", so equals
        // checks never throw.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }
}
