/*
 * Covers password login and social login between a login screen and its presenter. login and
 * snsLogin answer through success callbacks carrying a UserLoginModel, or through fail callbacks.
 * getUnionid answers through getQQUnionidSuccess with the unionid plus the name, token, openId and
 * map it was given.
 */
package com.ixneren.reader.ui.contract;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.UserLoginModel;

import java.util.Map;

public interface LoginContract {
    interface View extends BaseContract.BaseView {

        void loginSuccess(UserLoginModel userLoginModel);

        /**
         * The fail callbacks take no arguments, so the view learns that login failed but not why.
         */
        void loginFail();

        void snsLoginSuccess(UserLoginModel userLoginModel);

        void snsLoginFail();

        void getQQUnionidSuccess(String unionid, String name, String accessToken, String openId, Map<String, String> map);

        void getQQUnionidFail();

    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {

        void login(String username, String password);

        void snsLogin(String unionid, int snsType, String nickName, String openId, String token, String merchantCode, String headimgurl, String gender);

        /**
         * Looks up a unionid with the token; the result, with name and openId, reaches
         * getQQUnionidSuccess or getQQUnionidFail.
         */
        void getUnionid(String accessToken, String name, String openId, Map<String, String> map);

    }
}
