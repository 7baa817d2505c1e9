/*
 * Forwards dp-to-pixel conversion to DensityUtils.dip2px, so both class names give the same
 * result.
 */
package com.ixneren.common.utils;

import android.content.Context;

import com.ixneren.reader.utils.DensityUtils;

/**
 * 同 reader.utils.DensityUtils（排版引擎沿用的旧名）。
 */
public class DisplayUtils {

    public static int dip2px(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }
}
