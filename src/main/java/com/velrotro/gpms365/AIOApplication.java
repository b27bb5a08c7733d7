/*
 * Sets up process-wide services when the Android application starts: multidex loading, the XAOP
 * permission aspect with a toast when permissions are denied, foreground tracking, a navigation
 * host read from build-time JSON, the app locale, and the XUpdate version checker backed by a
 * shared OkHttp client. The static instance is assigned during onCreate, so other code can reach
 * the push registration, locale and screen flags kept here. registerPushq is not called during
 * startup; a caller supplies a user key and an activity later, and its device registration posts
 * go through the OkHttpUtils client that onCreate configured.
 */
package com.velrotro.gpms365;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.widget.Toast;

import com.velrotro.gpms365.core.version.AppVersionUpdateService;
import com.velrotro.gpms365.service.HttpConfig;
import com.velrotro.gpms365.util.OkHttpProvider;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.xuexiang.xaop.XAOP;
import com.xuexiang.xaop.util.PermissionUtils;
import com.xuexiang.xaop.util.Utils;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.DownloadEntity;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.listener.impl.DefaultInstallListener;
import com.xuexiang.xupdate.utils.UpdateUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import tw.com.velrotro.android.pushq.core.PushqManager;
import tw.com.velrotro.android.pushq.pushy.PushyController;

public class AIOApplication extends Application {

    private static final String TAG = "AIOApplication";
    /**
     * Captured once when the class loads, so a later change of the system locale is not reflected
     * while the process lives.
     */
    private static final Locale DEFAULT_LANG = Locale.getDefault();

    /**
     * Stays null until onCreate assigns it, so getInstance returns null to anything that runs
     * earlier.
     */
    private static AIOApplication mInstance;
    private boolean mInMain;
    private boolean mIsMainLauncher;

    public static AIOApplication getInstance() {
        return mInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate so that classes in secondary dex files can load before startup code
        // touches them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        XAOP.init(this);
        //日志打印控制
        XAOP.debug(false);
        //权限申请切片的优先级设置
        XAOP.setPriority(4);
        // The toast uses the application context because no activity is available to this
        // listener; it lists every denied permission in one message.
        XAOP.setOnPermissionDeniedListener(new PermissionUtils.OnPermissionDeniedListener() {
            @Override
            public void onDenied(List<String> permissionsDenied) {
                Log.d("HWLog", "权限申请被拒绝:" + Utils.listToString(permissionsDenied));
                Toast.makeText(getApplicationContext(), "deny require permission:" + Utils.listToString(permissionsDenied), Toast.LENGTH_LONG).show();
            }
        });
        Foreground.init(this);
        // Assigned after XAOP and foreground setup but before the three init calls, so code they
        // reach can already use getInstance.
        mInstance = this;
        initialNavigationUrl();
        initAppLanguage();
        initAppUpgradeService();
    }

    private void initialNavigationUrl() {
        // HOST_MAP must hold an object keyed by the build flavor with a navigationHost string;
        // FLAVOR "jtb" selects the "jtb" object, and a missing key makes getAsJsonObject return
        // null and the next line throw at startup.
        JsonObject hostMap = new Gson().fromJson(BuildConfig.HOST_MAP, JsonObject.class);
        JsonObject flavorHosts = hostMap.getAsJsonObject(BuildConfig.FLAVOR);
        String navigationHost = flavorHosts.getAsJsonPrimitive("navigationHost").getAsString();
        HttpConfig.setNavigationUrl(navigationHost);
    }

    public void registerPushq(String userKey, Activity activity) {
        // With a null or empty provider list, nothing is registered and only a log line is
        // written.
        if (BuildConfig.PUSH_PROVIDER_LIST != null && BuildConfig.PUSH_PROVIDER_LIST.length > 0) {
            final String[] topicsArray = BuildConfig.PUSH_NOTIFICATION_TOPICS;
            final List<String> providerList = Arrays.asList(BuildConfig.PUSH_PROVIDER_LIST);
            PushqManager.Builder builder = new PushqManager.Builder(userKey);
            // "PUSHY" is the only name checked here; any other names in the list add no provider,
            // yet the manager below is still started.
            if(providerList.contains("PUSHY")){
                builder.addPushProvider(new PushyController(getApplicationContext(), topicsArray));
                Log.d(TAG, "PushqManager: Add Pushy provider");
            }

            // The chain runs init, setDeviceType, setRegister, then start; the IRegister send
            // callback form-posts the given parameters to targetUrl, and a failed post is only
            // logged, with no retry.
            PushqManager.getInstance()
                    .init(activity, builder)
                    .setDeviceType(activity)
                    .setRegister(new PushqManager.IRegister() {
                        @Override
                        public void send(String targetUrl, String providerWithUserId, Map<String, String> parameters) {
                            Log.d(TAG, targetUrl);
                            Log.d(TAG, providerWithUserId);
                            Log.d(TAG, parameters.toString());

                            OkHttpUtils.post()//
                                    .url(targetUrl)//
                                    .params(parameters)//
                                    .build().execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Log.e(TAG, "send appDevice error", e);
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Log.e(TAG, "send appDevice response: " + response);
                                }
                            });
                        }
                    }).start();
        } else {
            Log.d(TAG, "The app is not support push notification.");
        }
    }

    /**
     * Initialize the language of application.
     */
    public void initAppLanguage() {
        // The switch has only a default branch, so every APP_LANGUAGE value ends up applying
        // DEFAULT_LANG.
        switch (BuildConfig.APP_LANGUAGE) {
            default:
                setAppLanguage(DEFAULT_LANG);
                break;
        }
    }

    /**
     * Set application language to specify language.
     * If language of current used is equals to specified language, not to change.
     *
     * @param locale The language of application.
     */
    private void setAppLanguage(Locale locale) {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        Locale cacheLocale;
        // From API 24 the configuration holds a locale list and its first entry is the active one;
        // older versions expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cacheLocale = config.getLocales().get(0);
        } else {
            cacheLocale = config.locale;
        }
        // Comparing first skips a needless configuration update when the locale already matches.
        if (!cacheLocale.equals(locale)) {
            config.setLocale(locale);
            resources.updateConfiguration(config, getResources().getDisplayMetrics());
        }
    }

    /**
     * Plain in-memory flag; it starts as false in each new process.
     */
    public void setInMain(boolean inMain) {
        mInMain = inMain;
    }

    public boolean getInMain() {
        return mInMain;
    }

    public boolean getMainLauncher() {
        return mIsMainLauncher;
    }

    public void setIsMainLauncher(boolean mainLauncher) {
        mIsMainLauncher = mainLauncher;
    }

    public boolean isForeground() {
        return Foreground.get().isForeground();
    }


    private void initAppUpgradeService() {
        // The same OkHttpUtils client also carries the push registration posts in registerPushq.
        OkHttpUtils.initClient(OkHttpProvider.createOkHttpClient());

        AppVersionUpdateService appVersionUpdateService = new AppVersionUpdateService();
        // The checker is configured to use POST on any network, without auto mode or debug output,
        // and sends versionCode and appKey (the package name) with each check;
        // AppVersionUpdateService is both the HTTP service and the response parser.
        XUpdate.get()
                .debug(false)
                .isWifiOnly(false)
                .isGet(false)
                .isAutoMode(false)
                .param("versionCode", UpdateUtils.getVersionCode(this))
                .param("appKey", getPackageName())
                .setOnUpdateFailureListener(new OnUpdateFailureListener() { // Setting update exception listener
                    @Override
                    public void onFailure(UpdateError error) {
                        error.printStackTrace();
                        Log.d("HWLog", error.toString());
                    }
                })
                .setOnInstallListener(new DefaultInstallListener() {
                    @Override
                    public void onInstallApkSuccess() {
                    }

                    @Override
                    public boolean onInstallApk(@NonNull Context context, @NonNull File apkFile, @NonNull DownloadEntity downloadEntity) {
                        // From Android 8.0 an APK can be installed only if this app may request
                        // package installs; without that permission the app opens the matching
                        // settings page and returns false instead of handing the file to the
                        // default installer, so the user has to retry after granting.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (!getApplicationContext().getPackageManager().canRequestPackageInstalls()) {
                                String packageStr = "package:" + BuildConfig.APPLICATION_ID;
                                Uri packageURI = Uri.parse(packageStr);
                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                // The flag is required because the activity is started from the
                                // application context, not from an activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Open the settings page that allows installing unknown apps
                                AIOApplication.this.startActivity(intent);
                                return false;
                            }
                        }
                        // With permission granted, or below Android 8.0, installation is left to
                        // DefaultInstallListener.
                        return super.onInstallApk(context, apkFile, downloadEntity);
                    }
                })
                .supportSilentInstall(false) // 是否支持自动静默安装
                .setIUpdateHttpService(appVersionUpdateService)
                .setIUpdateParser(appVersionUpdateService)
                .init(this);
    }
}
