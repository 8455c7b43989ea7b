/*
 * Adapts Retrofit's callback to this app's error handling: subclasses implement onSuccess and may
 * override onFail, and every response or transport failure ends in at most one of them. onResponse
 * sorts replies by HTTP status, shows a toast for most error codes and passes a code and message
 * to onFail. A 401 also logs the user out, posts a sticky event and sends the user to a login
 * screen. onFailure turns a thrown transport exception into a message, shows a toast for some
 * exception types and always reports code -1. An unknown host also starts a domain refresh through
 * CommonIntentService.
 */
package com.priralio.tanshu.http;

import android.content.Intent;
import android.util.Log;

import com.priralio.tanshu.CommonIntentService;
import com.priralio.tanshu.FindToolerApplication;
import com.priralio.tanshu.base.BaseActivity;
import com.priralio.tanshu.bean.EventBusBean;
import com.priralio.tanshu.ui.activity.LoginActivity;
import com.priralio.tanshu.util.UserManager;
import com.priralio.tanshu.util.blankj.ActivityUtils;
import com.priralio.tanshu.util.blankj.ToastUtils;

import java.io.EOFException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Locale;

import javax.net.ssl.SSLException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ApiCallBack<T> implements Callback<T> {

    /**
     * 请求成功
     *
     * @param response 返回对象
     */
    public abstract void onSuccess(T response);

    /**
     * 请求失败
     *
     * @param code     响应码
     * @param errorMsg 错误信息
     */
    public void onFail(int code, String errorMsg) {
    }

    /**
     * Any exception thrown inside a branch, including from onSuccess or onFail, is caught below,
     * logged and shown as a generic toast, so onFail may not run.
     */
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try {
            String message = "";
            // Only 200 counts as success, so a 201 or 204 reply reaches the default branch and is
            // reported as a failure.
            switch (response.code()) {
                case 200:
                    onSuccess(response.body());
                    break;
                case 400:
                    // An OkHttp error body can be read only once, and string() consumes it; if the
                    // body is null or reading fails, message stays empty and onFail still runs
                    // with "".
                    try {
                        if (response.errorBody() != null) {
                            message = response.errorBody().string();
                            ToastUtils.showShort(message);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    onFail(400, message);
                    break;
                case 401: //身份验证失败
                    try {
                        if (response.errorBody() != null) {
                            ToastUtils.showLong(response.errorBody().string());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The event is posted sticky, so a subscriber that registers later still
                    // receives the latest one.
                    UserManager.getInstance().logout();
                    EventBus.getDefault().postSticky(new EventBusBean("guanxiList"));
                    // If the top activity is a BaseActivity, its own login flow runs. Otherwise
                    // LoginActivity is started, from the application context when no activity is
                    // on top, which Android allows only with FLAG_ACTIVITY_NEW_TASK.
                    if (ActivityUtils.getTopActivity() instanceof BaseActivity) {
                        ((BaseActivity) ActivityUtils.getTopActivity()).oneButtonLogin();
                    } else {
                        if (ActivityUtils.getTopActivity() == null) {
                            Intent intent = new Intent(FindToolerApplication.getInstance(), LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            FindToolerApplication.getInstance().startActivity(intent);
                        } else {
                            Intent intent = new Intent(ActivityUtils.getTopActivity(), LoginActivity.class);
                            ActivityUtils.getTopActivity().startActivity(intent);
                        }
                    }
                    // onFail gets a fixed message whatever the error body said.
                    onFail(401, "登录失效，请重新登录");
                    break;
                case 403:
                    try {
                        if (response.errorBody() != null) {
                            message = response.errorBody().string();
                            ToastUtils.showLong(message);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    onFail(403, message);
                    break;
                case 404:
                    // The 404 body is ignored; the toast and onFail use the same fixed text.
                    ToastUtils.showShort("服务器错误，请重试(404)");
                    onFail(404, "服务器错误，请重试(404)");
                    break;
                case 500:
                    // No toast for 500; the caller decides what to show. For a body of
                    // {"errmsg":"x"} onFail receives "x(500)", and for an unparseable body
                    // "(500)".
                    onFail(500, getMsg(response) + "(500)");
                    break;
                default:
                    ToastUtils.showShort(String.format(Locale.CHINA, "服务器错误，请重试(%d)", response.code()));
                    // The toast shows the status code, while onFail gets the HTTP reason phrase
                    // rather than the toast text.
                    onFail(response.code(), response.message());
            }
        } catch (Exception e) {
            Log.e("OkHttp", "onResponse", e);
            ToastUtils.showLong("系统错误");
        }
    }

    /**
     * Returns "" when the body is null or not JSON (the exception is caught) and when "errmsg" is
     * missing, because optString then yields "".
     */
    private String getMsg(Response<T> response) {
        String error = "";
        try {
            JSONObject object = new JSONObject(response.errorBody().string());
            error = object.optString("errmsg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return error;
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Log.e("OkHttp", "Throwable---->" + t.toString());
        String errorMsg = "";
        boolean showToast = false;
        // Order matters: every checked type is an IOException and ConnectException is a
        // SocketException, so the specific types must be tested before the SocketException and
        // IOException branches or they would never match.
        if (t instanceof SocketTimeoutException) {
            showToast = true;
            errorMsg = "服务器响应超时";
        } else if (t instanceof ConnectException) {
            showToast = true;
            errorMsg = "服务器连接异常";
        } else if (t instanceof SSLException) {
            showToast = true;
            errorMsg = "证书验证失败";
        } else if (t instanceof EOFException) {
            showToast = true;
            errorMsg = "EOFException";
        } else if (t instanceof ProtocolException) {
            showToast = true;
            errorMsg = t.toString();
        } else if (t instanceof SocketException) {
            // Other socket errors and plain IOExceptions show no toast, but their message still
            // reaches onFail.
            errorMsg = "Socket closed : url = " + call.request().url().toString();
        } else if (t instanceof IOException) {
            errorMsg = "IOException";
        } else {
            showToast = true;
            errorMsg = "获取数据失败，请重试";
        }

        // UnknownHostException is an IOException, so the chain above has already given it
        // "IOException" with no toast; this separate check only adds the domain refresh.
        if (t instanceof UnknownHostException) {
            CommonIntentService.startActionDomainNow(FindToolerApplication.getInstance());
        }

        if (showToast) {
            ToastUtils.showLong(errorMsg);
        }
        onFail(-1, errorMsg);
    }
}
