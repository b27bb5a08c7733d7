// Stand-in for XAOP's Utils: the list joined with commas.
package com.xuexiang.xaop.util;

import java.util.List;

public class Utils {

    public static String listToString(List<String> list) {
        return String.join(",", list);
    }
}
