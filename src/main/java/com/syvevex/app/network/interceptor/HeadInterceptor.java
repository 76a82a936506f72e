package com.syvevex.app.network.interceptor;

import android.text.TextUtils;

import com.syvevex.app.utils.USpUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Token client headers: the stored token, read at each call, as "Authorization: Bearer <token>"
 * (none while no token is stored).
 */
public class HeadInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Read on every request, so a token saved or cleared later applies from the next call on.
        String token = USpUtils.getInstance().getToken();
        // A null or empty token sends the request unchanged.
        if (TextUtils.isEmpty(token)) {
            return chain.proceed(chain.request());
        }
        Request request = chain.request().newBuilder()
                .header("Authorization", "Bearer " + token)
                .build();
        return chain.proceed(request);
    }
}
