// Stand-in for XUpdate's http service: the check's POST and the APK download.
package com.xuexiang.xupdate.proxy;

import java.io.File;
import java.util.Map;

public interface IUpdateHttpService {

    void asyncPost(String url, Map<String, String> params, Callback<String> callBack);

    void download(String url, File file, Callback<File> callback);

    /** The result, or the error and null. */
    interface Callback<T> {
        /**
         * XUpdate's own Callback has separate onSuccess and onError methods instead.
         */
        void onResult(T result, Throwable error);
    }
}
