/*
 * Builds and caches the Retrofit service proxies the app calls, and turns a file into a multipart
 * form part for upload. Each getter keeps one static instance. The parameterless getters target
 * baseUrl, while the overloads that take a URL build against that URL and set a force flag, so the
 * next parameterless call rebuilds against baseUrl. Login-side services get HeadInterceptorLogin
 * and token-side services get HeadInterceptor or TokenInterceptor, always after a
 * LoggerInterceptor. Every build passes a Gson converter, false and the same two 25000L arguments
 * to RetrofitWrapper.
 */
package com.syvevex.app.network.retrofit;

import android.text.TextUtils;

import com.blankj.utilcode.util.CloseUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.syvevex.app.constant.UserPreference;
import com.syvevex.app.network.interceptor.HeadInterceptor;
import com.syvevex.app.network.interceptor.HeadInterceptorLogin;
import com.syvevex.app.network.interceptor.LoggerInterceptor;
import com.syvevex.app.network.interceptor.TokenInterceptor;
import com.syvevex.app.network.service.JkxClientService;
import com.syvevex.app.network.service.JkxSSOClientService;
import com.syvevex.app.network.service.JkxTokenClientService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Description:
 * 1、JkxClientService：主要为登录接口服务；
 * 2、JkxTokenClientService：主要为带token的业务接口服务；
 */
public class OpenPlatApi {
    private static JkxClientService jkxClientService;
    private static JkxTokenClientService jkxTokenClientService;
    /**
     * Read once when the class initialises; the parameterless getters always build against this
     * value, never against a URL passed to an overload.
     */
    private static String baseUrl = UserPreference.HOST_PATH;
    private static JkxSSOClientService jkxSSOClientService;

    /**
     * 为true时下次调用getJkxClientService()会重新创建服务
     */
    private static boolean forceCreate = false;
    /**
     * Set by getJkxTokenClientService(String, Map) after it builds, so the next
     * getJkxTokenClientService() replaces that instance with a baseUrl one and clears the flag
     * again.
     */
    private static boolean forceTokenCreate = false;

    /**
     * 用于请求登录接口，添加登录请求需要的请求头interceptor
     */
    public static JkxClientService getJkxClientService() {
        // The flag forces a rebuild after an overload built a service for another URL: this call
        // clears it and swaps in a baseUrl service with the login headers.
        if (jkxClientService == null || forceCreate) {
            forceCreate = false;
            List<Interceptor> interceptors = new ArrayList<>();
            interceptors.add(new LoggerInterceptor());
            interceptors.add(new HeadInterceptorLogin());
            jkxClientService = RetrofitWrapper.createInstance(baseUrl,
                    GsonConverterFactory.create(), interceptors, false, 25000L, 25000L)
                    .create(JkxClientService.class);
        }
        return jkxClientService;
    }

    public static JkxClientService getJkxClientService(String httpUrl) {
        // Unlike the header overload, this always builds a new service and overwrites any cached
        // one; the flag makes the next parameterless call discard it.
        forceCreate = true;
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(new LoggerInterceptor());
        interceptors.add(new HeadInterceptorLogin());
        jkxClientService = RetrofitWrapper.createInstance(httpUrl,
                GsonConverterFactory.create(), interceptors, false, 25000L, 25000L)
                .create(JkxClientService.class);
        return jkxClientService;
    }


    public static JkxTokenClientService getJkxTokenClientService() {
        // Built once against baseUrl with HeadInterceptor and cached; every later call returns the
        // same instance, unless getJkxTokenClientService(String, Map) built the cached one.
        if (jkxTokenClientService == null || forceTokenCreate) {
            forceTokenCreate = false;
            List<Interceptor> interceptors = new ArrayList<>();
            interceptors.add(new LoggerInterceptor());
            interceptors.add(new HeadInterceptor());
            jkxTokenClientService = RetrofitWrapper.createInstance(baseUrl,
                    GsonConverterFactory.create(), interceptors, false, 25000L, 25000L)
                    .create(JkxTokenClientService.class);
        }
        return jkxTokenClientService;
    }


    public static JkxClientService getJkxClientService(String httpUrl, Map<String, Object> headers) {
        List<Interceptor> interceptors = new ArrayList<>();
        // No HeadInterceptorLogin is added here; the header map reaches only the
        // LoggerInterceptor.
        interceptors.add(new LoggerInterceptor(headers));
        // Only the first call builds the service. When one is already cached, httpUrl and headers
        // from this call are not applied. One built here lasts until the next parameterless call.
        if (jkxClientService == null) {
            // The flag is set only when building, so the next parameterless call replaces this
            // service.
            forceCreate = true;
            jkxClientService = RetrofitWrapper.createInstance(httpUrl,
                    GsonConverterFactory.create(), interceptors, false, 25000L, 25000L)
                    .create(JkxClientService.class);
        }
        return jkxClientService;
    }

    public static JkxTokenClientService getJkxTokenClientService(String httpUrl, Map<String, Object> headers) {
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(new LoggerInterceptor(headers));
        // TokenInterceptor joins the list only when a new service is built. Otherwise the list is
        // dropped. One built here lasts until the next parameterless call.
        if (jkxTokenClientService == null) {
            forceTokenCreate = true;
            interceptors.add(new TokenInterceptor());
            jkxTokenClientService = RetrofitWrapper.createInstance(httpUrl,
                    GsonConverterFactory.create(), interceptors, false, 25000L, 25000L)
                    .create(JkxTokenClientService.class);
        }
        return jkxTokenClientService;
    }


    public static MultipartBody.Part createMultipart(String fileKey, String mimeType, File file) {
        // Returns null for an empty or null key, a null file or a file that does not exist, so
        // callers must check the result before adding it to a part list.
        if (TextUtils.isEmpty(fileKey) || file == null || !file.exists()) {
            return null;
        }
        // A null type becomes the empty string before it is handed to MediaType.parse.
        if (mimeType == null) {
            mimeType = "";
        }
        FileInputStream openInputStream = null;
        MultipartBody.Part part = null;
        try {
            openInputStream = new FileInputStream(file);
            // The whole file is read into a byte array, so memory use grows with the file size.
            RequestBody requestBody = RequestBody.create(MediaType.parse(mimeType),
                    ConvertUtils.inputStream2Bytes(openInputStream));
            // fileKey becomes the form field name and file.getName() the part's filename.
            part = MultipartBody.Part.createFormData(fileKey, file.getName(),
                    requestBody);
        } catch (FileNotFoundException e) {
            // A file removed between the exists() check and opening it ends up here, and the
            // method returns null because part is still unset.
            e.printStackTrace();
        } finally {
            // Closes the stream whether or not reading succeeded.
            CloseUtils.closeIO(openInputStream);
        }

        return part;
    }
}
