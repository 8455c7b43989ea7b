package com.priralio.tanshu.ui.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.priralio.tanshu.bean.response.UserConfigInfo;
import com.priralio.tanshu.util.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import backend.Host;

/** Shared setup of the trace, map, membership and permission tests: the host, ME signed in on request. */
public abstract class HostCase {
    static final String ME = "13811110001", FRIEND = "13911110002";
    Host host;
    Application app;

    @Before
    public void startHost() {
        host = new Host();
        app = RuntimeEnvironment.getApplication();
        UserManager.getInstance().logout();
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** ME's token, phone, refid and config stored as a login leaves them; a member for 30 days if asked. */
    UserConfigInfo login(boolean member) throws IOException {
        if (member) host.server.setMember(ME, 1, System.currentTimeMillis() + 30L * 86400000);
        UserManager u = UserManager.getInstance();
        u.setPhone(ME);
        u.setToken(host.server.login(ME));
        UserConfigInfo info = new Gson().fromJson(call(ME, "GET", "/rest/user/current", null), UserConfigInfo.class);
        u.setRefId(info.getRefid());
        u.setUserConfigInfo(info);
        return info;
    }

    /** The body of a request made as that user; it must succeed. */
    String call(String phone, String method, String path, String json) throws IOException {
        String r = host.server.call(phone, method, path, json);
        assertTrue(r, r.startsWith("200"));
        return r.substring(4);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** All views of that type under root, in tree order. */
    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }
}
