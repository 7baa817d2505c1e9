/*
 * Persists the login response as JSON under LOGIN_KEY in PrefUtils and reads it back with Gson.
 * Reading never returns null: empty, unparsable or data-less JSON is replaced by a guest model
 * parsed from a fixed string with uid 0 and is_first.status 0.
 */
package com.ixneren.reader.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixneren.reader.model.UserLoginModel;

/**
 * 保存的登录信息（登录接口返回的 UserLoginModel，存于 PrefUtils）。
 * 未登录时返回 uid 为 0 的空模型，所以调用方可直接读 data.uid。
 */
public class UserManager {

    public static final String LOGIN_KEY = "login_info";
    private static final String GUEST_JSON = "{\"data\":{\"uid\":0,\"is_first\":{\"status\":0}}}";
    private static final UserManager INSTANCE = new UserManager();

    private final Gson gson = new Gson();

    private UserManager() {
    }

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public void saveLoginInfo(UserLoginModel model, Context context) {
        // A null model stores null, which deletes the key, so the next read yields the guest
        // model.
        PrefUtils.getInstance().putString(LOGIN_KEY, model == null ? null : gson.toJson(model));
    }

    public UserLoginModel getUserLoginModel() {
        String json = PrefUtils.getInstance().getString(LOGIN_KEY);
        UserLoginModel model = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                model = gson.fromJson(json, UserLoginModel.class);
            } catch (RuntimeException e) {
                model = null;
            }
        }
        if (model == null || model.data == null) {
            model = gson.fromJson(GUEST_JSON, UserLoginModel.class);
        }
        return model;
    }

    // 以下为同一登录信息的其他名字
    public UserLoginModel getLoginModel() {
        return getUserLoginModel();
    }

    public UserLoginModel getUserInfo() {
        return getUserLoginModel();
    }

    public UserLoginModel getAccount() {
        return getUserLoginModel();
    }

    public UserLoginModel getAccountInfo() {
        return getUserLoginModel();
    }
}
