package com.priralio.tanshu.http;

import com.priralio.tanshu.constant.GlobalConfig;
import com.priralio.tanshu.util.UserManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the product and, when logged in, the user's token to every request.
 */
public class ReadCookiesInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // addHeader appends rather than replaces, so a header already set on the request would be
        // sent twice.
        builder.addHeader("product", GlobalConfig.HEADER_PRODUCT);
        // The login state is read on every request, so a login or logout applies from the next
        // call without rebuilding the client.
        if (UserManager.getInstance().isLogin()) {
            builder.addHeader("token", UserManager.getInstance().getToken());
        }
        return chain.proceed(builder.build());
    }
}
