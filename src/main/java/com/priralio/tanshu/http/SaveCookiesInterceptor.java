/*
 * Passes each request on unchanged and returns the response as is.
 */
package com.priralio.tanshu.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class SaveCookiesInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
