/*
 * Connects the update library's version check to OkHttpUtils and Gson. asyncPost sends the params
 * as a form POST and passes back the body text, and download saves a GET's body into the given
 * file. parseJson decides from the check's answer whether there is an APK to fetch. Every callback
 * gets either a result with a null error or a null result with the exception.
 */
package com.velrotro.gpms365.core.version;

import com.google.gson.Gson;
import com.xuexiang.xupdate.entity.DownloadEntity;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.proxy.IUpdateParser;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class AppVersionUpdateService implements IUpdateHttpService, IUpdateParser {

    @Override
    public void asyncPost(String url, Map<String, String> params, Callback<String> callBack) {
        OkHttpUtils.post().url(url).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callBack.onResult(null, e);
            }

            @Override
            public void onResponse(String response, int id) {
                callBack.onResult(response, null);
            }
        });
    }

    @Override
    public void download(String url, File file, Callback<File> callback) {
        OkHttpUtils.get().url(url).build().execute(new com.zhy.http.okhttp.callback.Callback<File>() {
            @Override
            public File parseNetworkResponse(Response response, int id) throws Exception {
                // Runs while the response is parsed, before onResponse. REPLACE_EXISTING lets an
                // APK left by an earlier download be overwritten; without it, Files.copy would
                // throw FileAlreadyExistsException.
                Files.copy(response.body().byteStream(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                return file;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onResult(null, e);
            }

            @Override
            public void onResponse(File response, int id) {
                callback.onResult(response, null);
            }
        });
    }

    @Override
    public DownloadEntity parseJson(String json) {
        CheckAppVersionResponse response = new Gson().fromJson(json, CheckAppVersionResponse.class);
        // Both are needed: any other status, or "0000" without needUpdate, gives null, which the
        // parser contract reads as no update.
        boolean hasUpdate = "0000".equals(response.getStatus()) && response.isNeedUpdate();
        return hasUpdate ? new DownloadEntity(response.getApkUrl()) : null;
    }
}
