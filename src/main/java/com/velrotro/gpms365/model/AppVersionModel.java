/*
 * Runs the app's version check against the API domain and reports the outcome through a Callback.
 * checkoutAppVersion first waits for the domain, retrying every 5 seconds through a single shared
 * timer. It then either hands the URL to XUpdate or posts to it with OkHttp. A posted reply is
 * parsed with Gson into CheckAppVersionResponse and routed to the maintenance, upgrade or success
 * callback. getAppVersion supplies the version reported on success.
 */
package com.velrotro.gpms365.model;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.velrotro.gpms365.AIOApplication;
import com.velrotro.gpms365.core.version.CheckAppVersionResponse;
import com.velrotro.gpms365.service.HttpConfig;
import com.xuexiang.xupdate.XUpdate;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;

public class AppVersionModel {

    private static String TAG = AppVersionModel.class.getSimpleName();
    private static final String CHECK_APP_VERSION_PATH = "/api/app/version";
    /**
     * Non-null only while a retry is pending, which keeps repeated calls during the wait from
     * stacking timers.
     */
    private static Disposable mCheckoutAppVersionDisposable;

    public interface Callback {

        void onSuccess(String version);

        void onError(String message);

        void onUpgrade(String apkUrl);

        void onWebMaintenance();

        boolean callNewVersionCheck();
    }

    /**
     * app版本檢查
     */
    public static void checkoutAppVersion(@NonNull Callback callback) {

        if (HttpConfig.getApiDomain().isEmpty()) {
            // API domain not ready yet: retry in 5 seconds
            if (mCheckoutAppVersionDisposable == null) {
                mCheckoutAppVersionDisposable = Observable.timer(5, TimeUnit.SECONDS)
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                // Cleared before the recursive call so that, if the domain is
                                // still empty, a fresh timer can be scheduled.
                                mCheckoutAppVersionDisposable = null;
                                checkoutAppVersion(callback);
                            }
                        });
            }
            return;
        }

        String url = HttpConfig.getApiDomain() + CHECK_APP_VERSION_PATH;
        // When this returns true, XUpdate runs the whole check and none of the other Callback
        // methods are called here.
        if (callback.callNewVersionCheck()) {
            XUpdate.newBuild(AIOApplication.getInstance()).updateUrl(url).update();
        } else {
            OkHttpUtils.post().url(url).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    callback.onError(e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    CheckAppVersionResponse result = new Gson().fromJson(response, CheckAppVersionResponse.class);
                    // Any status other than success, including a missing code, is reported as
                    // maintenance before the version is examined.
                    if (!"0000".equals(result.getStatus())) {
                        callback.onWebMaintenance();
                    } else if (result.isNeedUpdate()) {
                        callback.onUpgrade(result.getApkUrl());
                    } else {
                        callback.onSuccess(getAppVersion());
                    }
                }
            });
        }
    }

    /**
     * Must stay equal to the version string compared in CheckAppVersionResponse.isNeedUpdate.
     */
    public static String getAppVersion() {
        return "1.13.10608";
    }
}
