package com.syvevex.app.network.retrofit;

import com.blankj.utilcode.util.LogUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Builds a Retrofit for one base URL with the given converter and interceptors; the services
 * return RxJava 2 Observables.
 */
public class RetrofitWrapper {

    /**
     * @param debug          when true, the headers of every request sent are logged as well
     * @param connectTimeout connect timeout in ms
     * @param readTimeout    read and write timeout in ms
     */
    public static Retrofit createInstance(String baseUrl, Converter.Factory converterFactory,
                                          List<Interceptor> interceptors, boolean debug,
                                          long connectTimeout, long readTimeout) {
        // The read timeout is used as the write timeout too.
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(readTimeout, TimeUnit.MILLISECONDS);
        // Application interceptors run in list order, once per call, outside retries and
        // redirects.
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                client.addInterceptor(interceptor);
            }
        }
        if (debug) {
            // As a network interceptor it logs the headers actually sent, including those OkHttp
            // adds, once per redirect.
            client.addNetworkInterceptor(chain -> {
                LogUtils.d(chain.request().url() + "\n" + chain.request().headers());
                return chain.proceed(chain.request());
            });
        }
        // baseUrl must end in "/", or Retrofit throws here.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client.build())
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
