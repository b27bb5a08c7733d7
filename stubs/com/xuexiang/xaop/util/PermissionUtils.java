// Stand-in for XAOP's PermissionUtils: the denied listener alone.
package com.xuexiang.xaop.util;

import java.util.List;

public class PermissionUtils {

    public interface OnPermissionDeniedListener {
        void onDenied(List<String> permissionsDenied);
    }
}
