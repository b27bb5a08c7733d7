package com.velrotro.gpms365.model;

import android.support.annotation.NonNull;

import com.velrotro.gpms365.service.HttpConfig;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class AppVersionModel {

    private static String TAG = AppVersionModel.class.getSimpleName();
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

        // While the API domain is empty, at most one 5-second retry timer is pending; calls made
        // during the wait are dropped and their callbacks are never invoked.
        if (HttpConfig.getApiDomain().isEmpty()) {
            // API domain not ready yet: retry in 5 seconds
            if (mCheckoutAppVersionDisposable == null) {
                mCheckoutAppVersionDisposable = Observable.timer(5, TimeUnit.SECONDS)
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                // Cleared before retrying so that a still-empty domain can
                                // schedule the next timer.
                                mCheckoutAppVersionDisposable = null;
                                checkoutAppVersion(callback);
                            }
                        });
            }
            return;
        }

        if (callback.callNewVersionCheck()) {
        }
    }

    /**
     * Must stay equal to the version CheckAppVersionResponse compares against.
     */
    public static String getAppVersion() {
        return "1.13.10608";
    }
}
