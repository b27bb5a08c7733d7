// Stand-in for OkHttpUtils' request builders and call, in one class: a form POST or a GET.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private final FormBody.Builder mForm;
    private String mUrl;

    public RequestCall(FormBody.Builder form) {
        mForm = form;
    }

    public RequestCall url(String url) {
        mUrl = url;
        return this;
    }

    public RequestCall params(Map<String, String> params) {
        params.forEach(mForm::add);
        return this;
    }

    public RequestCall build() {
        return this;
    }

    /**
     * Unlike OkHttpUtils, a null callback is not swapped for a default, no onBefore or onAfter
     * calls surround the request, and the id handed to the callback is always 0.
     */
    public <T> void execute(Callback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        Request.Builder request = new Request.Builder().url(mUrl);
        if (mForm != null) {
            request.post(mForm.build());
        }
        OkHttpUtils.sClient.newCall(request.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onError(call, e, 0));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response body = response) {
                    if (!body.isSuccessful()) {
                        throw new IOException("request failed with code " + body.code());
                    }
                    T result = callback.parseNetworkResponse(body, 0);
                    main.post(() -> callback.onResponse(result, 0));
                } catch (Exception e) {
                    main.post(() -> callback.onError(call, e, 0));
                }
            }
        });
    }
}
