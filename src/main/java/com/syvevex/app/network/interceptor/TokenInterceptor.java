/*
 * An OkHttp interceptor that rebuilds each outgoing request with a Bearer Authorization header and
 * passes the new request down the chain.
 */
package com.syvevex.app.network.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Description：Token拦截器
 */
public class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        String token = "Bearer " + "";

        Request reqOrg = chain.request();
        // OkHttp requests are immutable, so the header goes onto a copy made through the builder.
        Request.Builder reqBuilder = reqOrg.newBuilder();

        // addHeader appends rather than replaces, so any Authorization header the request already
        // has is kept alongside this one.
        reqBuilder.addHeader("Authorization", token);

        Request requestReal = reqBuilder.build();
        return chain.proceed(requestReal);
    }
}
