/*
 * Applies a fixed header map, then times the rest of the chain and logs one line for each
 * completed call.
 */
package com.syvevex.app.network.interceptor;

import com.blankj.utilcode.util.LogUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the given headers (if any) and logs each request's method, URL and response code.
 */
public class LoggerInterceptor implements Interceptor {
    private final Map<String, Object> headers;

    public LoggerInterceptor() {
        this(null);
    }

    public LoggerInterceptor(Map<String, Object> headers) {
        this.headers = headers;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        if (headers != null) {
            for (Map.Entry<String, Object> entry : headers.entrySet()) {
                // header() replaces a header of the same name; values are turned into text with
                // String.valueOf.
                builder.header(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Request request = builder.build();
        // The timing covers the rest of the chain, so the logged ms include later interceptors and
        // the network; if proceed throws, nothing is logged.
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        LogUtils.d("HTTP " + request.method() + " " + request.url() + " -> " + response.code()
                + " (" + (System.currentTimeMillis() - start) + "ms)");
        return response;
    }
}
