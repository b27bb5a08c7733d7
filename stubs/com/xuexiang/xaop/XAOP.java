// Stand-in for XAOP (not served anywhere reachable): weaves nothing; keeps the permission-denied listener.
package com.xuexiang.xaop;

import android.app.Application;

import com.xuexiang.xaop.util.PermissionUtils;

public class XAOP {

    private static PermissionUtils.OnPermissionDeniedListener sOnPermissionDeniedListener;

    /**
     * Does nothing in this stub; XAOP's init keeps the application context.
     */
    public static void init(Application application) {
    }

    public static void debug(boolean isDebug) {
    }

    public static void setPriority(int priority) {
    }

    public static void setOnPermissionDeniedListener(PermissionUtils.OnPermissionDeniedListener listener) {
        sOnPermissionDeniedListener = listener;
    }

    public static PermissionUtils.OnPermissionDeniedListener getOnPermissionDeniedListener() {
        return sOnPermissionDeniedListener;
    }
}
