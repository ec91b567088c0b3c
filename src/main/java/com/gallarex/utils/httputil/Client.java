/*
 * Lazily builds one Retrofit ApiService and returns that same instance on every later call. Its
 * OkHttp client has 30-second connect, read and write timeouts and a TokenInterceptor that adds
 * the saved login token as a "token" header. Bodies are converted as plain Strings by the scalars
 * converter, and calls can return RxJava Observables.
 */
package com.gallarex.utils.httputil;

import android.content.Context;
import android.text.TextUtils;

import com.gallarex.sing.AppConfig;
import com.gallarex.utils.SafePreference;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit service for the upload calls. Bodies come back as Strings, calls as rx
 * Observables, and every request carries the saved login token in the "token" header.
 */
public class Client {

    private static final long TIMEOUT_SECONDS = 30;

    private static ApiService apiService;

    /**
     * synchronized so two threads calling first cannot both build a service; once built, the
     * cached instance is returned.
     */
    public static synchronized ApiService getServiceClientTwo() {
        if (apiService == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .addInterceptor(new TokenInterceptor())
                    .build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(AppConfig.HOST)
                    .client(okHttpClient)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            apiService = retrofit.create(ApiService.class);
        }
        return apiService;
    }

    // 每个请求带上登录token
    private static class TokenInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Context context = getAppContext();
            // The token is read on every request, so logging in or out takes effect without
            // rebuilding the client; with no context or an empty token the request goes out
            // unchanged.
            String token = context == null ? null : SafePreference.getToken(context);
            if (!TextUtils.isEmpty(token)) {
                // header() replaces any existing "token" header rather than adding a second one.
                request = request.newBuilder().header("token", token).build();
            }
            return chain.proceed(request);
        }
    }

    // Client has no Context: take the running Application from ActivityThread (null if unavailable).
    private static Context getAppContext() {
        try {
            // ActivityThread.currentApplication is a hidden framework method reached through
            // reflection; any failure in the lookup or call gives null.
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
