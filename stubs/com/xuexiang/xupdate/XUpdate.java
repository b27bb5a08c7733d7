// Stand-in for XUpdate (not served anywhere reachable): a check posts the params, parses the answer and
// hands a downloaded update to the install listener; failures go to the failure listener. No dialogs.
package com.xuexiang.xupdate;

import android.app.Application;
import android.content.Context;

import com.xuexiang.xupdate.entity.DownloadEntity;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.listener.impl.DefaultInstallListener;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.proxy.IUpdateParser;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

public class XUpdate {

    private static final XUpdate sInstance = new XUpdate();

    private final Map<String, String> mParams = new TreeMap<>();
    private OnUpdateFailureListener mOnUpdateFailureListener;
    private DefaultInstallListener mOnInstallListener;
    private IUpdateHttpService mIUpdateHttpService;
    private IUpdateParser mIUpdateParser;

    public static XUpdate get() {
        return sInstance;
    }

    public static UpdateManager newBuild(Context context) {
        return sInstance.new UpdateManager(context);
    }

    public XUpdate debug(boolean isDebug) {
        return this;
    }

    /**
     * Ignored in this stub; in XUpdate this flag limits update checks to Wi-Fi.
     */
    public XUpdate isWifiOnly(boolean isWifiOnly) {
        return this;
    }

    /**
     * Ignored in this stub, whose update() always posts; in XUpdate, isGet(true) makes the version
     * check a GET.
     */
    public XUpdate isGet(boolean isGet) {
        return this;
    }

    public XUpdate isAutoMode(boolean isAutoMode) {
        return this;
    }

    public XUpdate supportSilentInstall(boolean supportSilentInstall) {
        return this;
    }

    public XUpdate param(String key, Object value) {
        mParams.put(key, String.valueOf(value));
        return this;
    }

    public XUpdate setOnUpdateFailureListener(OnUpdateFailureListener listener) {
        mOnUpdateFailureListener = listener;
        return this;
    }

    public XUpdate setOnInstallListener(DefaultInstallListener listener) {
        mOnInstallListener = listener;
        return this;
    }

    public XUpdate setIUpdateHttpService(IUpdateHttpService service) {
        mIUpdateHttpService = service;
        return this;
    }

    public XUpdate setIUpdateParser(IUpdateParser parser) {
        mIUpdateParser = parser;
        return this;
    }

    public void init(Application application) {
    }

    public class UpdateManager {

        private final Context mContext;
        private String mUpdateUrl;

        UpdateManager(Context context) {
            mContext = context;
        }

        public UpdateManager updateUrl(String updateUrl) {
            mUpdateUrl = updateUrl;
            return this;
        }

        public void update() {
            mIUpdateHttpService.asyncPost(mUpdateUrl, mParams, (result, error) -> {
                try {
                    if (error != null) {
                        throw error;
                    }
                    DownloadEntity entity = mIUpdateParser.parseJson(result);
                    if (entity != null) {
                        download(entity);
                    }
                } catch (Throwable e) {
                    fail("check failed: " + mUpdateUrl, e);
                }
            });
        }

        private void download(DownloadEntity entity) {
            File apk = new File(mContext.getCacheDir(), "update.apk");
            mIUpdateHttpService.download(entity.getDownloadUrl(), apk, (file, error) -> {
                if (error != null) {
                    fail("download failed: " + entity.getDownloadUrl(), error);
                } else if (mOnInstallListener.onInstallApk(mContext, file, entity)) {
                    mOnInstallListener.onInstallApkSuccess();
                }
            });
        }

        private void fail(String message, Throwable error) {
            mOnUpdateFailureListener.onFailure(new UpdateError(message, error));
        }
    }
}
