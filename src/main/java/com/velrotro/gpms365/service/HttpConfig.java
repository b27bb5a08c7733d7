/*
 * Keeps the API domain in a static field that the navigation file fills in the background.
 * getApiDomain gives the empty string until a load succeeds, and a failed or malformed load only
 * logs.
 */
package com.velrotro.gpms365.service;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class HttpConfig {

    private static final String TAG = "HttpConfig";
    private static String mApiDomain = "";

    /** Loads the navigation file, a JSON object, in the background: its "apiDomain" is the API domain. */
    public static void setNavigationUrl(String url) {
        // Cleared before the request, so a caller waiting on getApiDomain never mistakes the
        // previous domain for the new one.
        mApiDomain = "";
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, "load navigation error: " + url, e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // A body without "apiDomain" makes get return null, so getAsString throws a
                    // NullPointerException. An empty body makes fromJson return null and fails the
                    // same way. Both are logged here like a JSON syntax error.
                    mApiDomain = new Gson().fromJson(response, JsonObject.class).get("apiDomain").getAsString();
                } catch (RuntimeException e) {
                    Log.e(TAG, "malformed navigation: " + response, e);
                }
            }
        });
    }

    public static String getApiDomain() {
        return mApiDomain;
    }
}
