/*
 * Runs three login steps against BookApi: username/password login, lookup of a union id from a
 * wrapped text response, and social login using that id. Both login calls use Rx chains with
 * applySchedulers, bindView and a SampleProgressObserver, store LOGIN_TYPE in PrefUtils on
 * success, and report success or failure to the view. getUnionid uses a Retrofit Callback instead.
 * Its success call returns to the view every value it was given, plus the union id, so the view
 * can go on to call snsLogin.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.ReaderApplication;
import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.model.LoginBean;
import com.ixneren.reader.model.SnsLoginModel;
import com.ixneren.reader.model.UserLoginModel;
import com.ixneren.reader.observer.SampleProgressObserver;
import com.ixneren.reader.ui.contract.LoginContract;
import com.ixneren.reader.utils.DeviceUtils;
import com.ixneren.reader.utils.PrefUtils;
import com.ixneren.reader.utils.RxTransformers;

import java.util.Map;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import rx.Subscription;

public class LoginPresenter extends RxPresenter<LoginContract.View> implements LoginContract.Presenter<LoginContract.View> {

    private final String TAG = LoginPresenter.class.getSimpleName();

    private BookApi bookApi;

    @Inject
    public LoginPresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    @Override
    public void login(final String username, final String password) {
        // The credentials are sent as a LoginBean request body rather than as separate parameters.
        LoginBean loginBean = new LoginBean();
        loginBean.setUsername(username);
        loginBean.setPassword(password);
        Subscription rxSubscription = bookApi.getUserLogin(loginBean)
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.bindView(mView))
                .subscribe(new SampleProgressObserver<UserLoginModel>(mView) {
                    @Override
                    public void onError(Throwable t) {
                        // super.onError runs first so the base observer's handling still happens,
                        // and only then is loginFail reported.
                        super.onError(t);
                        if (mView != null) {
                            mView.loginFail();
                        }
                    }

                    @Override
                    public void onNext(UserLoginModel userLogin) {
                        //  保存用户名密码，登陆方式
                        PrefUtils.getInstance().putString("USER_NAME", username);
                        PrefUtils.getInstance().putString("USER_PSW", password);
                        // 1 marks password login. snsLogin writes its sns_type under the same key,
                        // so LOGIN_TYPE records whichever login succeeded last. The preferences
                        // are written before the view check, so they are saved even when the view
                        // is null.
                        PrefUtils.getInstance().putInt("LOGIN_TYPE", 1);
                        if (mView != null) {
                            mView.loginSuccess(userLogin);
                        }
                    }
                });
        addSubscrebe(rxSubscription);
    }

    @Override
    public void getUnionid(final String access_token, final String name, final String open_id, final Map<String,String> params) {
        bookApi.getUnionid(access_token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Retrofit gives a null body for unsuccessful HTTP responses, so this line
                    // throws and the catch reports getQQUnionidFail.
                    String result = response.body().string();
                    // strip the callback wrapper around the JSON body
                    String extractJson = result.substring(9);
                    // Together with the line above, this drops the first 9 and the last 3
                    // characters; for a 30-character body, the JSON is characters 9 through 26. A
                    // body shorter than 12 characters throws StringIndexOutOfBoundsException,
                    // which ends in the fail callback.
                    extractJson = extractJson.substring(0, extractJson.length()-3);
                    JSONObject jsonObject = new JSONObject(extractJson);
                    // getString throws JSONException when "unionid" is missing, which is also
                    // reported as getQQUnionidFail.
                    String union_id = jsonObject.getString("unionid");
                    if (mView != null) {
                        mView.getQQUnionidSuccess(union_id, name, access_token, open_id, params);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    if (mView != null) {
                        mView.getQQUnionidFail();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Called when the request itself fails, for example on a network error, as opposed
                // to an unreadable response body.
                if (mView != null) {
                    mView.getQQUnionidFail();
                }
            }
        });
    }

    @Override
    public void snsLogin(final String union_id,
                         final int sns_type,
                         final String nick_name,
                         final String open_id,
                         final String open_token,
                         final String merchant_code,
                         final String imgUrl,
                         final String gender) {
        SnsLoginModel snsLoginModel = new SnsLoginModel();
        // app_key and channel are fixed values; the other fields come from the arguments, plus a
        // device flag computed from the application context.
        snsLoginModel.app_key = "YOUR_APP_KEY";
        snsLoginModel.nick_name = nick_name;
        snsLoginModel.union_id = union_id;
        snsLoginModel.open_id = open_id;
        snsLoginModel.open_token = open_token;
        snsLoginModel.sns_type = sns_type;
        snsLoginModel.channel = "2";
        snsLoginModel.merchant = merchant_code;
        snsLoginModel.avatar = imgUrl;
        snsLoginModel.device_flag = DeviceUtils.getDeviceFlag(ReaderApplication.getInstance());
        snsLoginModel.gender = gender;
        Subscription rxSubscription = bookApi.postSnsLogin(snsLoginModel)
                .compose(RxTransformers.applySchedulers()).compose(RxTransformers.bindView(mView))
                .subscribe(new SampleProgressObserver<UserLoginModel>(mView) {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (mView != null) {
                            mView.snsLoginFail();
                        }
                    }

                    @Override
                    public void onNext(UserLoginModel loginModel) {
                        // The social login type replaces any earlier value, including the 1
                        // written by password login.
                        PrefUtils.getInstance().putInt("LOGIN_TYPE", sns_type);
                        if (mView != null) {
                            mView.snsLoginSuccess(loginModel);
                        }
                    }
                });
        addSubscrebe(rxSubscription);
    }

}
