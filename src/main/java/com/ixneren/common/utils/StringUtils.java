/*
 * Delegates isBlank to StringUtil.isBlank, so both agree.
 */
package com.ixneren.common.utils;

import com.ixneren.common.util.StringUtil;

/**
 * 同 common.util.StringUtil（排版引擎沿用的旧名）。
 */
public class StringUtils {

    public static boolean isBlank(String str) {
        return StringUtil.isBlank(str);
    }
}
