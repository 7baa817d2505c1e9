/*
 * Robolectric tests that drive the account screens through their views. Each test starts from
 * TestApp.reset(), types into fields and taps views, then polls the main looper until a toast,
 * dialog text, finishing activity or list size shows the outcome. Server-side results are read
 * back through TestApp's API client. Shared static helpers do the polling, tapping, text gathering
 * and reflection, which reaches private state such as the sign-in listener and the popup window's
 * roots.
 */
package com.ixneren.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.api.ServerHostInterceptor;
import com.ixneren.reader.model.LoginBean;
import com.ixneren.reader.model.UserLoginModel;
import com.ixneren.reader.model.UserRegistBean;
import com.ixneren.reader.ui.activity.ConsumeRecordActivity;
import com.ixneren.reader.ui.activity.LoginActivity;
import com.ixneren.reader.ui.activity.MainActivity;
import com.ixneren.reader.ui.activity.MyAccountActivity;
import com.ixneren.reader.ui.activity.MyCouponListActivity;
import com.ixneren.reader.ui.activity.NewLoginActivity;
import com.ixneren.reader.ui.activity.OrderRecordActivity;
import com.ixneren.reader.ui.activity.RechargeActivity;
import com.ixneren.reader.ui.activity.RegistSubclassActivity;
import com.ixneren.reader.utils.PrefUtils;
import com.ixneren.reader.utils.UserManager;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import rx.Observable;

/** Account jobs: login (J49), register and gifts (J50), session upkeep (J51), my account (J52), coupons and records (J57-J59). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        // Each test seeds whatever server users or login it needs after this call.
        TestApp.reset();
    }

    /**
     * Checks the fields in order (missing name, missing password, wrong password), then
     * third-party sign-in, then a correct login. It ends by checking what was kept: uid 10001, the
     * name and password in PrefUtils, and login type 1.
     */
    @Test
    public void j49_loginChecksItsFieldsAndKeepsTheLogin() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(a, R.id.tv_login);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_username, "reader01");
        click(a, R.id.tv_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_password, "wrong-password");
        click(a, R.id.tv_login);
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // waitFor returns quietly on timeout, so this assert is what reports a missing toast.
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(ReaderApplication.getInstance().isLogined());
        // the sign-in stand-ins never authorise; a granted authorisation goes on to the server, which refuses
        click(a, R.id.tv_weixin);
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // Reflection reads the private listener, so an authorisation can be completed without a
        // real platform client.
        Field listener = LoginActivity.class.getDeclaredField("authListener");
        listener.setAccessible(true);
        UMAuthListener auth = (UMAuthListener) listener.get(a);
        click(a, R.id.tv_qq);
        assertEquals("QQ授权失败，请使用账号密码登录", ShadowToast.getTextOfLatestToast());
        click(a, R.id.tv_weibo);
        assertEquals("微博授权失败，请使用账号密码登录", ShadowToast.getTextOfLatestToast());
        auth.onComplete(SHARE_MEDIA.SINA, 0, Collections.singletonMap("accessToken", "token-from-platform"));
        waitFor(() -> "第三方登录暂不可用，请使用账号密码登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("第三方登录暂不可用，请使用账号密码登录", ShadowToast.getTextOfLatestToast());

        // Only the password is retyped; the username field still holds reader01 from earlier.
        type(a, R.id.et_password, "read123456");
        click(a, R.id.tv_login);
        waitFor(a::isFinishing);
        assertEquals(10001, UserManager.getInstance().getUserLoginModel().data.uid);
        assertEquals("reader01", PrefUtils.getInstance().getString("USER_NAME"));
        assertEquals("read123456", PrefUtils.getInstance().getString("USER_PSW"));
        assertEquals(1, PrefUtils.getInstance().getInt("LOGIN_TYPE"));
    }

    @Test
    public void j49_newLoginGivesAnOldUserSevenDaysOfVip() throws Exception {
        // Seeds the server with one user whose record carries a login count of 3.
        TestApp.serverData("{\"users\":[{\"uid\":10901,\"username\":\"old901\",\"password\":\"old123456\",\"logins\":3}]}");
        NewLoginActivity a = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        type(a, R.id.et_username, "old901");
        type(a, R.id.et_password, "old123456");
        click(a, R.id.tv_login);
        waitFor(() -> dialogText().contains("领取成功"));
        assertTrue(dialogText().contains("领取成功"));
        int uid = UserManager.getInstance().getUserLoginModel().data.uid;
        // Reads month_read.expire back from the server for the logged-in uid and expects 0.
        assertEquals(0, TestApp.api().getAcountInfo(uid).toBlocking().first().data.month_read.expire);
    }

    /**
     * The recording interceptor is added before ServerHostInterceptor, so it logs the URLs as
     * BookApi built them, with scheme, host and path.
     */
    @Test
    public void j49_j50_loginRegisterAndTokensGoOverHttps() {
        List<String> urls = new ArrayList<>();
        BookApi api = new BookApi(new OkHttpClient.Builder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url();
            urls.add(url.scheme() + "://" + url.host() + url.encodedPath());
            return chain.proceed(chain.request());
        }).addInterceptor(new ServerHostInterceptor()).build());
        LoginBean bean = new LoginBean();
        bean.setUsername("reader01");
        bean.setPassword("read123456");
        for (Observable call : Arrays.asList(api.getUserLogin(bean), api.getUserRegist(new UserRegistBean()), api.getRankingList(1, 1, 1))) {
            // Errors become an empty stream, so a failed request still lets the loop go on and
            // record all three URLs; lastOrDefault blocks until each call ends.
            call.onErrorResumeNext(Observable.empty()).toBlocking().lastOrDefault(null);
        }
        // Expects all three over https, with the ranking call on a different host from the two
        // user calls.
        assertEquals(Arrays.asList("https://api.novelsite.example/v2/user/login", "https://api.novelsite.example/v2/user/register",
                "https://api.novel.example/v2/book/rank"), urls);
    }

    /**
     * Goes from the gift dialog to the register screen, rejects a short phone number and a
     * 5-character password, then registers with the server's code and checks the 100 coupon sum
     * and the login kept under the phone number.
     */
    @Test
    public void j50_registerWithTheSmsCodeGivesTheNewUserGift() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_gift);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gotologin).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegistSubclassActivity.class.getName(), next.getComponent().getClassName());

        RegistSubclassActivity a = Robolectric.buildActivity(RegistSubclassActivity.class, next).setup().get();
        type(a, R.id.et_phone, "1380000");
        click(a, R.id.tv_get_code);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // "139" plus an 8-digit number from 10000000 to 99999998, giving 11 digits that vary
        // between runs so that each run registers a new phone.
        String phone = "139" + (10000000 + (System.nanoTime() / 1000) % 89999999);
        type(a, R.id.et_phone, phone);
        click(a, R.id.tv_get_code);
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.et_code, smsCode(phone));
        type(a, R.id.et_password, "12345");
        click(a, R.id.tv_regist);
        assertEquals("密码至少6位", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_password, "secret12");
        click(a, R.id.tv_regist);
        waitFor(() -> dialogText().contains("领取成功"));
        assertTrue(dialogText().contains("领取成功"));
        assertTrue(ReaderApplication.getInstance().isLogined());
        assertEquals(phone, PrefUtils.getInstance().getString("USER_NAME"));
        assertEquals(100, TestApp.api().getMyCouponList(ReaderApplication.getInstance().getToken(), 1)
                .toBlocking().first().sum_kb);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gotobookstore).performClick();
        // Idles 100 ms so the tap's work runs before the register screen is checked for finishing.
        TestApp.idle(100);
        assertTrue(a.isFinishing());
    }

    /**
     * Logs in, opens the user tab and invalidates the stored token. Tapping sign-in must log in
     * again, restore the nickname and uid, and replace the token.
     */
    @Test
    public void j51_anExpiredTokenLogsBackInAndRefreshesTheAccountEverywhere() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, "reader01");
        type(login, R.id.et_password, "read123456");
        click(login, R.id.tv_login);
        waitFor(login::isFinishing);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, 3);
        TestApp.idle(1000);
        expireToken();

        // With the token invalid, the profile shows the login prompt instead of the nickname.
        assertEquals("立即登录", text(main, R.id.profile_account_login_btn));
        click(main, R.id.tv_sign);
        waitFor(() -> "书虫小林".equals(text(main, R.id.profile_account_login_btn)));
        assertNotEquals("expired", ReaderApplication.getInstance().getToken());
        assertEquals(10001, UserManager.getInstance().getUserLoginModel().data.uid);
        assertTrue(ReaderApplication.getInstance().getAccountInfo() != null);
    }

    /**
     * Seeds a user with balance 350 and VIP ending five days ahead (5 × 86400000 ms). Logged out,
     * the account row leads to login; after login it leads to My Account, whose balance, VIP text
     * and links are checked.
     */
    @Test
    public void j52_myAccountShowsTheBalancesAndLeadsOn() throws Exception {
        TestApp.serverData("{\"users\":[{\"uid\":10902,\"username\":\"acc902\",\"password\":\"acc123456\",\"balance\":350,"
                + "\"vip_end\":" + (System.currentTimeMillis() + 5 * 86400000L) + "}]}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, 3);
        click(main, R.id.profile_account);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        TestApp.login("acc902", "acc123456");
        nextTap();
        click(main, R.id.profile_account);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyAccountActivity.class.getName(), next.getComponent().getClassName());

        MyAccountActivity a = Robolectric.buildActivity(MyAccountActivity.class, next).setup().get();
        waitFor(() -> "350".equals(text(a, R.id.tv_balanceNum)));
        assertTrue(text(a, R.id.tv_monthVip_content).contains("（有效期）"));
        assertEquals("续 费", text(a, R.id.tv_dredgeMonth));
        // The two arrays are paired by index: each link must open the screen at the same position.
        int[] links = {R.id.tv_recharge, R.id.rl_mycoupon, R.id.rl_rechargeHistory, R.id.rl_payHistory};
        Class<?>[] screens = {RechargeActivity.class, MyCouponListActivity.class, OrderRecordActivity.class, ConsumeRecordActivity.class};
        for (int i = 0; i < links.length; i++) {
            click(a, links[i]);
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void j57_couponsListTheUsersCoupons() throws Exception {
        TestApp.login("reader01", "read123456");
        MyCouponListActivity a = Robolectric.buildActivity(MyCouponListActivity.class).setup().get();
        waitFor(() -> rows(a) > 1); // the header and the coupons
        String shown = texts(a.findViewById(R.id.recyclerview));
        // The assert message is the collected text, so a failure shows what was actually listed.
        assertTrue(shown, shown.contains("100代金券") && shown.contains("0代金券") && shown.contains("到期"));
    }

    @Test
    public void j58_rechargeRecordsByYear() throws Exception {
        recordsByYear(OrderRecordActivity.class, "充值10.00元（1000K币）");
    }

    @Test
    public void j59_consumeRecordsByYear() throws Exception {
        recordsByYear(ConsumeRecordActivity.class, "打赏");
    }

    /** reader01's record of 2017 is listed under 2017 (the first year offered) and not under 2016. */
    private static void recordsByYear(Class<? extends Activity> screen, String what) throws Exception {
        TestApp.login("reader01", "read123456");
        Activity a = Robolectric.buildActivity(screen).setup().get();
        waitFor(() -> rows(a) > 0);
        String shown = texts(a.findViewById(R.id.recyclerview));
        assertTrue(shown, shown.contains(what) && shown.contains("1000K币") && shown.contains("2017/05/12"));
        // Position 1 picks the second year offered; the list must then become empty.
        pickYear(a, 1);
        waitFor(() -> rows(a) == 0);
        assertEquals(0, rows(a));
    }

    /** Opens the year selector and picks the entry at position (0 = 2017, 1 = 2016, ...). */
    private static void pickYear(Activity a, int position) throws Exception {
        ((ViewGroup) a.findViewById(R.id.childview)).getChildAt(0).performClick();
        // WindowManagerGlobal's private mViews list holds every window root. The last one is the
        // year popup just opened, whose first child holds the ListView as its own first child.
        Object windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field views = windows.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        List<?> roots = (List<?>) views.get(windows);
        ViewGroup background = (ViewGroup) ((ViewGroup) roots.get(roots.size() - 1)).getChildAt(0);
        ListView years = (ListView) background.getChildAt(0);
        // A null view and id 0 are enough, because performItemClick passes only the position
        // through to the selection listener.
        years.performItemClick(null, position, 0);
    }

    /** The code the server made for the phone number (it has no SMS to send). */
    private static String smsCode(String phone) throws Exception {
        // Asks the local test server for the code it made for this phone. The \A delimiter reads
        // the whole body in one piece.
        InputStream in = new URL(TestApp.server().url() + "/v2/user/message/" + phone + "?app_key=YOUR_APP_KEY").openStream();
        String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        // Keeps only the digits of the "code" field; if the body has no such field, replaceAll
        // returns it unchanged.
        return body.replaceAll(".*\"code\":\"(\\d+)\".*", "$1");
    }

    /** A tap, then the main looper runs what it posted (ButterKnife lets the next tap through that way). */
    /** Lets the app run (main looper and background calls) until done holds, at most 10 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 100 rounds of 100 ms at most. On timeout it returns without failing and leaves the
        // verdict to the caller's assert.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            TestApp.idle(100);
        }
    }

    /** The kept login's token becomes one the server no longer knows. */
    static void expireToken() {
        UserLoginModel model = UserManager.getInstance().getUserLoginModel();
        model.token = "expired";
        // Saving the changed model means the persisted login carries the invalid token as well,
        // not just the in-memory copy.
        UserManager.getInstance().saveLoginInfo(model, ReaderApplication.getInstance());
    }

    /** RxView lets one tap per 500 ms through: wait before tapping the same view again. */
    static void nextTap() throws InterruptedException {
        TestApp.idle(600);
    }

    /** Shows a tab of the main screen (3 = the user centre). */
    static void tab(MainActivity main, int index) throws InterruptedException {
        ((ViewGroup) main.findViewById(R.id.radioGroup)).getChildAt(index).performClick();
        // The 300 ms idle lets work the tab posts run before the caller reads its views.
        TestApp.idle(300);
    }

    static int rows(Activity a) {
        // Counts every adapter item, including header rows, so the coupon list counts as more than
        // 1 once any coupon loads.
        return ((RecyclerView) a.findViewById(R.id.recyclerview)).getAdapter().getItemCount();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper runs work the click posted; background calls still need waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setText with no looper idle; the typed text takes effect when the next click reads the
     * field.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of the dialog shown last, "" when none. */
    static String dialogText() {
        // Reads the newest dialog even if it has been dismissed, so callers look for text that
        // only the expected dialog shows.
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? "" : texts(d.getWindow().getDecorView());
    }

    /** Every text shown under the view, one per line. */
    static String texts(View v) {
        // Depth first: a view's own text comes before its children's, and EditTexts count too
        // because they are TextViews.
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
