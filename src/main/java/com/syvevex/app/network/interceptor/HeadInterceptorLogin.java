/*
 * Sets an Accept header asking for JSON on every request of the login client, replacing any Accept
 * the request carried; no Authorization is added.
 */
package com.syvevex.app.network.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Login client headers: no token.
 */
public class HeadInterceptorLogin implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("Accept", "application/json")
                .build();
        return chain.proceed(request);
    }
}
