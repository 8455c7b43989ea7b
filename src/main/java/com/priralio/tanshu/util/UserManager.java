/*
 * Holds the login state in a singleton created on first use. Phone, token and reference id are
 * kept in memory and in preferences under fixed keys; each getter reloads from preferences while
 * its memory copy is null or empty. The config info is stored as Gson JSON and parsed again on
 * each read. logout clears all of this, and oneButtonLogin stores new credentials and registers a
 * push tag and an alias for the reference id.
 */
package com.priralio.tanshu.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.priralio.tanshu.FindToolerApplication;
import com.priralio.tanshu.R;
import com.priralio.tanshu.bean.response.OneButtonLoginRes;
import com.priralio.tanshu.bean.response.UserConfigInfo;
import com.priralio.tanshu.util.blankj.SPUtils;
import com.priralio.tanshu.util.blankj.Utils;
import com.umeng.message.PushAgent;

import java.util.HashSet;

public class UserManager {

    private String phone;
    private String token;
    private String userInfoStr;
    private String refId;
    private int appStatus;
    private String channel;
    private String order_refid;

    private static UserManager ourInstance;

    public static UserManager getInstance() {
        if (ourInstance == null) {
            // Created lazily on the first call and returned from then on.
            ourInstance = new UserManager();
        }
        return ourInstance;
    }

    private UserManager() {
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }

    public String getOrder_refid() {
        return order_refid;
    }

    public void setOrder_refid(String order_refid) {
        this.order_refid = order_refid;
    }

    /**
     * Login state depends only on a non-empty token, reloaded from preferences if needed.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    public String getPhone() {
        if (TextUtils.isEmpty(phone)) {
            phone = SPUtils.getInstance().getString("login_phonenumber", null);
        }
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
        SPUtils.getInstance().put("login_phonenumber", phone);
    }


    public String getToken() {
        if (TextUtils.isEmpty(token)) {
            token = SPUtils.getInstance().getString("login_token", null);
        }
        return token;
    }

    public String getRefId() {
        if (TextUtils.isEmpty(refId)) {
            refId = SPUtils.getInstance().getString("user_refid", null);
        }
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
        SPUtils.getInstance().put("user_refid", refId);
    }

    public void setToken(String token) {
        this.token = token;
        SPUtils.getInstance().put("login_token", token);
        // Clearing the token removes the push alias bound to the current reference id, so the id
        // must still be set at this point; logout therefore clears the token before the reference
        // id.
        if (token == null) {
            PushAgent pushAgent = PushAgent.getInstance(FindToolerApplication.getInstance());
            pushAgent.deleteAlias(getRefId(),
                    "um_message_alias_type_tanshu",
                    (isSuccess, message) -> {
                    });
        }
    }

    /**
     * Each call returns a newly parsed object, or null when nothing is stored.
     */
    public UserConfigInfo getUserConfigInfo() {
        if (TextUtils.isEmpty(userInfoStr)) {
            userInfoStr = SPUtils.getInstance().getString("my_config_info", null);
        }
        if (TextUtils.isEmpty(userInfoStr)) {
            return null;
        }
        return new Gson().fromJson(userInfoStr, UserConfigInfo.class);
    }

    public void setUserConfigInfo(UserConfigInfo userInfoStr) {
        if (userInfoStr == null) {
            this.userInfoStr = null;
            // An empty string is stored rather than null; the getter treats both as no config.
            SPUtils.getInstance().put("my_config_info", "");
            SPUtils.getInstance().put("temp_vip", false);
        } else {
            String string = new Gson().toJson(userInfoStr);
            this.userInfoStr = string;
            SPUtils.getInstance().put("my_config_info", string);
            // The temporary VIP flag is reset only when the VIP level is 1; other levels leave the
            // stored flag unchanged.
            if (userInfoStr.getVip_level() == 1) {
                SPUtils.getInstance().put("temp_vip", false);
            }
        }
    }

    public String getChannel() {
        if (TextUtils.isEmpty(channel)) {
            // Without a value in memory, the stored channel is read, or "lysh" if none is stored;
            // the result is not cached in the field.
            return SPUtils.getInstance().getString("channel", "lysh");
        }
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
        SPUtils.getInstance().put("channel", channel);
    }

    /**
     * 清楚用户所有信息
     */
    public void logout() {
        setPhone(null);
        setToken(null);
        setUserConfigInfo(null);
        setRefId(null);
        // Also resets the stored clipboard list to an empty set.
        SPUtils.getInstance().put("clipboardList", new HashSet<>());
    }

    /**
     * 一键登录成功
     */
    public void oneButtonLogin(OneButtonLoginRes oneButtonLoginRes) {
        // getInstance() is this same singleton, so these setters also write to preferences.
        getInstance().setPhone(oneButtonLoginRes.getPhone());
        getInstance().setToken(oneButtonLoginRes.getToken());
        getInstance().setRefId(oneButtonLoginRes.getRefid());
        PushAgent pushAgent = PushAgent.getInstance(Utils.getApp());
        // The results of the tag and alias registrations are ignored.
        pushAgent.getTagManager().addTags((isSuccess, result) -> {
        }, "registered");
        pushAgent.setAlias(oneButtonLoginRes.getRefid(),
                Utils.getApp().getString(R.string.alias_type),
                (isSuccess, message) -> {
                });
    }
}
