/*
 * Builds Retrofit instances for a given base URL through one process-wide singleton; every
 * instance shares one OkHttpClient with 5-second connect, write and read timeouts, created on the
 * first getRetrofit call.
 */
package com.obtetro.retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class RetrofitManager {

    private OkHttpClient mOkHttpClient;
    private static int timeOut = 5;
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile RetrofitManager instance;

    public static RetrofitManager getInstance() {
        if(instance == null) {
            synchronized (RetrofitManager.class) {
                if(instance == null) {
                    instance = new RetrofitManager();
                }
            }
        }
        return instance;
    }

    private RetrofitManager() {

    }

    public Retrofit getRetrofit(String baseUrl) {
        if(mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(timeOut, TimeUnit.SECONDS)
                    .writeTimeout(timeOut, TimeUnit.SECONDS)
                    .readTimeout(timeOut, TimeUnit.SECONDS)
                    .build();
        }

        // The setting polyart.server (for example http://127.0.0.1:8080) points every call at
        // that server, keeping the path.
        String server = System.getProperty("polyart.server");
        if (server != null) {
            // The pattern swaps only the scheme and host, up to the first slash after them, so the
            // base URL's path and trailing slash stay as they were.
            baseUrl = baseUrl.replaceFirst("^\\w+://[^/]+", server);
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .validateEagerly(true)
                .client(mOkHttpClient)
                .build();
    }

}
