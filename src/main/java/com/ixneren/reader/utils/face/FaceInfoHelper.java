/*
 * Serializes server results with a fresh Gson on each call and stores the JSON strings in
 * PrefUtils under keys from AppConstants, leaving earlier values in place when a result or its
 * data is null; updateAccountInfo is an alias of updateFaceInfo.
 */
package com.ixneren.reader.utils.face;

import android.content.Context;

import com.google.gson.Gson;
import com.ixneren.reader.model.AcountInfoResult;
import com.ixneren.reader.model.CommonConfigData;
import com.ixneren.reader.utils.AppConstants;
import com.ixneren.reader.utils.PrefUtils;

/**
 * 把服务器返回的账户信息和通用配置存成 JSON，供各界面从偏好里读取
 * （AppConstants.accountKey / AppConstants.commonConfigKey）。
 */
public class FaceInfoHelper {

    /** 保存账户信息（头像、昵称、余额、包月等）；没有 data 的结果不覆盖已存的 */
    public static void updateFaceInfo(Context context, AcountInfoResult accountInfo) {
        if (accountInfo == null || accountInfo.data == null) return;
        // The whole result object is stored, not only its data field, serialized by its declared
        // class.
        PrefUtils.getInstance().putString(AppConstants.accountKey,
                new Gson().toJson(accountInfo, AcountInfoResult.class));
    }

    public static void updateAccountInfo(Context context, AcountInfoResult accountInfo) {
        updateFaceInfo(context, accountInfo);
    }

    /** 保存通用配置（充值赠券、新用户礼包等），RechargePresenter 从这里读 */
    public static void saveCommonConfig(Context context, CommonConfigData config) {
        if (config == null || config.data == null) return;
        PrefUtils.getInstance().putString(AppConstants.commonConfigKey,
                new Gson().toJson(config, CommonConfigData.class));
    }
}
