/*
 * Builds Retrofit service proxies over an OkHttp client. The no-argument getApiService passes
 * ApiService.class, that overload passes HttpConfig.HOST, and the two-argument form does the
 * building. Each call builds a new Retrofit and a new OkHttpClient, with connection retry,
 * 60-second timeouts, a logging interceptor and ReadCookiesInterceptor. The static logLevel is
 * read only when a client is built, so changing it affects later clients only. toRequestBody wraps
 * a string as a plain-text body.
 */
package com.priralio.tanshu.http;

import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.internal.Util;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpHelper {

    public static HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.BODY;

    /**
     * 获取ApiService
     */
    public static <T> T getApiService(Class<T> service, String baseUrl) {
        // No client or proxy is cached, so separate services do not share OkHttp connection pools
        // or dispatchers.
        return new Retrofit.Builder()
                .client(getOkHttpClient())
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
    }


    /**
     * 获取ApiService
     */
    public static <T> T getApiService(Class<T> service) {
        // HOST is read at call time and ends in "/", which Retrofit requires of a base URL.
        return getApiService(service, HttpConfig.HOST);
    }

    /**
     * 获取ApiService
     */
    public static ApiService getApiService() {
        return getApiService(ApiService.class);
    }

    /**
     * 获取OkhttpClient
     */
    public static OkHttpClient getOkHttpClient() {
        //添加okhttp拦截器
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.retryOnConnectionFailure(true)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS);
        // Application interceptors run in the order they are added, so logging handles each
        // request before ReadCookiesInterceptor does.
        builder.addInterceptor(getHttpLoggingInterceptor());
        builder.addInterceptor(new ReadCookiesInterceptor());
        return builder.build();
    }

    /**
     * 获取线程池
     *
     * @return 线程池
     */
    private static ExecutorService getOkHttpExecutorService() {
        return new ThreadPoolExecutor(0, Integer.MAX_VALUE, 10, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), Util.threadFactory("OkHttp Dispatcher", false));
    }

    /**
     * 设置日志的拦截器
     */
    public static Interceptor getHttpLoggingInterceptor() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(logLevel);
        return loggingInterceptor;
    }


    public static RequestBody toRequestBody(String value) {
        // Returns null for null or empty input, so callers must handle a null body.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }
}
