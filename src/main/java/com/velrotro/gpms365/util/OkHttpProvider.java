/*
 * Builds an OkHttp client that gives up connecting after 15 seconds and waits at most 30 seconds
 * between reads.
 */
package com.velrotro.gpms365.util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpProvider {

    public static OkHttpClient createOkHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }
}
