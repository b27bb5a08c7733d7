// Stand-in for OkHttpUtils (not served anywhere reachable): the work is handed to okhttp3.
package com.zhy.http.okhttp;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

public class OkHttpUtils {

    static OkHttpClient sClient = new OkHttpClient();

    public static void initClient(OkHttpClient client) {
        sClient = client;
    }

    public static RequestCall get() {
        return new RequestCall(null);
    }

    public static RequestCall post() {
        return new RequestCall(new FormBody.Builder());
    }
}
