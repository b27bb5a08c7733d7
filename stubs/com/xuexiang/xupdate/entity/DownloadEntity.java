// Stand-in for XUpdate's DownloadEntity: where the APK is downloaded from.
package com.xuexiang.xupdate.entity;

public class DownloadEntity {

    private final String mDownloadUrl;

    public DownloadEntity(String downloadUrl) {
        mDownloadUrl = downloadUrl;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }
}
