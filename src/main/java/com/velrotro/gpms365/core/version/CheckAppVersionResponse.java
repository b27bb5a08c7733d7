/*
 * Holds the parsed version-check reply, a status code plus a list of per-OS version entries.
 * getStatus turns the success code into "0000", while getApkUrl and isNeedUpdate both scan the
 * list for the first entry whose mobileOsType is 1 and read its download link or compare its
 * version with a fixed string.
 */
package com.velrotro.gpms365.core.version;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 檢查APP版本API回傳資料
 */
public class CheckAppVersionResponse implements Serializable {

    @SerializedName("code")
    private String code;

    @SerializedName("data")
    private ArrayList<DeviceVersion> data;

    /**
     * Maps the server success code "common.success" to "0000"; any other code (null when
     * missing) is returned unchanged.
     */
    public String getStatus() {
        return ("common.success".equals(code)) ?
                "0000" : code;
    }

    public String getApkUrl() {
        String apkUrl = null;
        // Returns null when the list is null or empty or has no type-1 entry; only the first
        // type-1 entry counts.
        if(data != null && data.size() > 0) {
            for(DeviceVersion deviceInfo : data) {
                if(deviceInfo.type == 1) {
                    apkUrl = deviceInfo.apkUrl;
                    break;
                }
            }
        }

        return apkUrl;
    }

    public boolean isNeedUpdate() {
        boolean isNeedUpdate = false;

        if(data != null && data.size() > 0) {
            for(DeviceVersion deviceInfo : data) {
                if (deviceInfo.type == 1) {
                    // Equality is exact, so any difference triggers an update: the server sending
                    // "1.13.10700" gives true, "1.13.10608" gives false. The string matches
                    // getAppVersion in AppVersionModel.
                    boolean isEqual = deviceInfo.version.equals("1.13.10608");
                    // 只要API回傳與本APK版本號碼一致就不做升級
                    isNeedUpdate = !isEqual;
                    break;
                }
            }
        }

        return isNeedUpdate;
    }

    /**
     * One element of the data array; only entries with type 1 are read by this class.
     */
    public static class DeviceVersion {
        @SerializedName("mobileOsType")
        public int type;

        @SerializedName("version")
        public String version;

        @SerializedName("downloadUrl")
        public String apkUrl;
    }

}
