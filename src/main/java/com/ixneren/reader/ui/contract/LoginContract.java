package com.ixneren.reader.ui.contract;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.UserLoginModel;

import java.util.Map;

public interface LoginContract {
    interface View extends BaseContract.BaseView {

        void loginSuccess(UserLoginModel userLoginModel);

        void loginFail();

        void snsLoginSuccess(UserLoginModel userLoginModel);

        void snsLoginFail();

        void getQQUnionidSuccess(String unionid, String openId, String accessToken, String loginType, Map<String, String> map);

        void getQQUnionidFail();

    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {

        void login(String username, String password);

        /**
         * Third-party login reports through snsLoginSuccess or snsLoginFail, separately from the
         * password login callbacks.
         */
        void snsLogin(String unionid, int uid, String openId, String loginType, String token, String nickName, String headimgurl, String extra);

        /**
         * Looks up a unionid from url with the token and openId; the result reaches
         * getQQUnionidSuccess or getQQUnionidFail.
         */
        void getUnionid(String url, String accessToken, String openId, Map<String, String> map);

    }
}
