// Stand-in for XUpdate's DefaultInstallListener: starts the system's install.
package com.xuexiang.xupdate.listener.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.xuexiang.xupdate.entity.DownloadEntity;

import java.io.File;

public class DefaultInstallListener {

    /**
     * Always returns true without first checking the APK file, which XUpdate's own listener does
     * before it installs.
     */
    public boolean onInstallApk(Context context, File apkFile, DownloadEntity downloadEntity) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public void onInstallApkSuccess() {
    }
}
