/*
 * Drives MainActivity under Robolectric through start-up and its four bottom tabs. It checks the
 * theme, the cached account, the gift dialog, the sign refresh on return to the foreground, tab
 * switching, the per-tab toolbar menus, the exit dialog and the user-centre entries. Each test
 * writes its login or preferences first and only then calls start(), because the activity reads
 * that state while it is created. The helpers click a radio button, read the shown fragment's
 * toolbar menu or check the next started intent. The controller field holds the latest activity,
 * so tests can recreate, pause, restart or destroy it.
 */
package com.ixneren.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.ixneren.reader.model.AcountInfoResult;
import com.ixneren.reader.model.CommonConfigData;
import com.ixneren.reader.model.SignBean;
import com.ixneren.reader.model.UserLoginModel;
import com.ixneren.reader.support.ChangeTabEvent;
import com.ixneren.reader.ui.activity.ExploreHistoryActivity;
import com.ixneren.reader.ui.activity.ImportLocalBook;
import com.ixneren.reader.ui.activity.LoginActivity;
import com.ixneren.reader.ui.activity.MainActivity;
import com.ixneren.reader.ui.activity.ManageBookshelfActivity;
import com.ixneren.reader.ui.activity.MyAccountActivity;
import com.ixneren.reader.ui.activity.RechargeActivity;
import com.ixneren.reader.ui.activity.RegistSubclassActivity;
import com.ixneren.reader.ui.activity.SearchActivity;
import com.ixneren.reader.ui.activity.SettingActivity;
import com.ixneren.reader.ui.fragment.BookShelfFragment;
import com.ixneren.reader.ui.fragment.DiscoverFragment;
import com.ixneren.reader.ui.fragment.UserCenterFragment;
import com.ixneren.reader.ui.fragment.WellChosenFragment;
import com.ixneren.reader.utils.AppConstants;
import com.ixneren.reader.utils.PrefUtils;
import com.ixneren.reader.utils.UserManager;
import com.ixneren.reader.utils.face.FaceInfoHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Start-up and the main tabs (J1-J7), through MainActivity against the book server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Controller of the most recent start(). recreate() replaces the activity behind it, so after
     * a recreate the new instance must be fetched again with controller.get().
     */
    private ActivityController<MainActivity> controller;

    /**
     * Runs TestApp.reset() before every test, so each test begins from the state that call sets up
     * rather than from what an earlier test wrote.
     */
    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    /**
     * setup() takes MainActivity through create, start and resume, then TestApp.idle(1500) lets
     * the start-up requests finish before any assertion. A second call in one test overwrites
     * controller, so the earlier activity should be destroyed first, as j2 and j7 do.
     */
    private MainActivity start() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.idle(1500);
        return controller.get();
    }

    /** Logs in and caches the account as the app does after a login. */
    private static AcountInfoResult loginWithAccount() {
        // The login's uid keys the account request. toBlocking().first() waits for the first
        // result, so the account is cached before any activity is built.
        UserLoginModel model = TestApp.login("reader01", "read123456");
        AcountInfoResult account = TestApp.api().getAcountInfo(model.data.uid).toBlocking().first();
        FaceInfoHelper.updateFaceInfo(ReaderApplication.getInstance(), account);
        return account;
    }

    /**
     * The radio group's children are the shelf (0), the store (1), discover (2) and the user
     * centre (3), as j4 checks. The main looper is drained so the fragment transaction has run
     * before getCurrentFragment is read.
     */
    private static Fragment tab(MainActivity a, int index) {
        ((android.widget.RadioGroup) a.findViewById(R.id.radioGroup)).getChildAt(index).performClick();
        ShadowLooper.idleMainLooper();
        return a.getCurrentFragment();
    }

    /**
     * Counts only fragments placed in content_frame, which is how many tabs exist so far.
     * Fragments held in any other container are skipped.
     */
    private static int tabsShown(MainActivity a) {
        int n = 0;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.content_frame) n++;
        }
        return n;
    }

    /**
     * Idles the looper first so the fragment has filled its own common_toolbar. Each tab has its
     * own toolbar, so the menu returned depends on the fragment passed in.
     */
    private static Menu menu(Fragment f) {
        ShadowLooper.idleMainLooper();
        return ((Toolbar) f.getView().findViewById(R.id.common_toolbar)).getMenu();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls check successive
     * starts in order. A null result fails with the expected class name in the message.
     */
    private static void assertStarted(MainActivity a, Class<?> cls) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started, expected " + cls.getSimpleName(), next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
    }

    @Test
    public void j1_startUpAppliesThemeShowsCachedAccountAndFetchesConfigAndUpdate() throws Exception {
        // The login and the theme preference are written before start() because the activity
        // applies both while it is created.
        String nick = loginWithAccount().data.nick_name;
        PrefUtils.getInstance().putInt("theme", R.style.AppTheme1);
        MainActivity a = start();
        TypedValue bg = new TypedValue();
        a.getTheme().resolveAttribute(R.attr.appBg, bg, true);
        // AppTheme1 resolves appBg to app_bg_red, which proves the stored theme is the one in use.
        assertEquals(R.color.app_bg_red, bg.resourceId);
        // The common config was fetched and cached under commonConfigKey during the start-up idle.
        assertNotNull(PrefUtils.getInstance().getString(AppConstants.commonConfigKey));
        // Tab 3 is the user centre. Its login button shows the cached nick name in place of the
        // guest text.
        assertEquals(nick, ((TextView) tab(a, 3).getView().findViewById(R.id.profile_account_login_btn))
                .getText().toString());
        // the update check runs 5 s after start; the server's version is this app's: nothing to do
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // The extra idle lets the update request, sent after the 5 s delay, finish before its
        // cached result is read.
        TestApp.idle(1500);
        assertNotNull(PrefUtils.getInstance().getString("UPDATEINFO"));
        // No service was started, so the update result did nothing further.
        assertNull(shadowOf(a).getNextStartedService());
        controller.recreate();                        // a rotation keeps the theme picked before the start
        // After recreate the old reference a is stale, so the theme is read from controller.get().
        controller.get().getTheme().resolveAttribute(R.attr.appBg, bg, true);
        assertEquals(R.color.app_bg_red, bg.resourceId);
    }

    @Test
    public void j1_expiredSnsLoginLogsOutAndOpensLogin() throws Exception {
        loginWithAccount();
        PrefUtils.getInstance().putInt("LOGIN_TYPE", 6); // as LoginPresenter writes it after a QQ login
        MainActivity a = start();
        // A start with this login type logs the user out, opens LoginActivity and resets
        // LOGIN_TYPE to 0.
        assertFalse(ReaderApplication.getInstance().isLogined());
        assertStarted(a, LoginActivity.class);
        assertEquals(0, PrefUtils.getInstance().getInt("LOGIN_TYPE"));
    }

    /** The app stores wall-clock times, the framework's DateUtils.isToday reads the device clock. */
    private static void deviceClockIsWallClock() {
        // Called first in every test whose assertions depend on "today", before the app stores any
        // time.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    @Test
    public void j2_giftPopupForGuestOncePerDayLeadsToRegister() throws Exception {
        deviceClockIsWallClock();
        MainActivity a = start();
        Dialog gift = ShadowDialog.getLatestDialog();
        assertNotNull(gift);
        assertTrue(gift.isShowing());
        // A guest start stores the guest gift image under NEW_USER_GIFT_IMG_NO_LOGIN.
        assertNotNull(PrefUtils.getInstance().getString("NEW_USER_GIFT_IMG_NO_LOGIN"));
        // For a guest, tapping the gift image opens registration and closes the dialog.
        gift.findViewById(R.id.iv_gift).performClick();
        assertStarted(a, RegistSubclassActivity.class);
        assertFalse(gift.isShowing());
        // Destroying the activity and clearing ShadowDialog before the second start means
        // getLatestDialog is null unless the new activity shows a dialog. Preferences survive, so
        // the day stored by the first popup suppresses the second.
        controller.destroy();
        ShadowDialog.reset();
        start();
        assertNull("shown again the same day", ShadowDialog.getLatestDialog());
    }

    @Test
    public void j2_giftPopupOnFirstLoginLeadsToStore() throws Exception {
        UserLoginModel model = TestApp.login("reader01", "read123456");
        // A status of 1 in is_first marks a first login. saveLoginInfo stores the altered model,
        // so the start sees a first-time user.
        model.data.is_first.status = 1;
        UserManager.getInstance().saveLoginInfo(model, ReaderApplication.getInstance());
        MainActivity a = start();
        Dialog gift = ShadowDialog.getLatestDialog();
        gift.findViewById(R.id.iv_gift).performClick();
        // The tap switches to the store through the main looper, so the looper is drained before
        // getCurrentFragment is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(gift.isShowing());
        assertTrue(a.getCurrentFragment() instanceof WellChosenFragment);
    }

    @Test
    public void j2_giftImageThatFailsToDownloadLeavesTheAppRunning() throws Exception {
        MainActivity a = start();
        // A fresh config is altered and passed straight to doCommonConfig, apart from the start-up
        // fetch.
        CommonConfigData config = TestApp.api().getCommonConfig().toBlocking().first();
        config.data.newuser_present.login.img += ".missing";     // an image the server doesn't have
        final List<Throwable> crashes = new ArrayList<>();      // what would end the app's process
        // The handler records anything left uncaught on this thread during the idle. It is set
        // back to null afterwards so later tests are not affected.
        Thread.currentThread().setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                crashes.add(e);
            }
        });
        a.doCommonConfig(config);
        TestApp.idle(1500);
        Thread.currentThread().setUncaughtExceptionHandler(null);
        assertEquals(0, crashes.size());
    }

    @Test
    public void j3_backToForegroundRefreshesSignOncePerDayAndConfig() throws Exception {
        deviceClockIsWallClock();
        loginWithAccount();
        MainActivity a = start();
        // Before signing, the button reads "立即签到" and LoginSuccess is 0, so start-up recorded no
        // sign refresh.
        assertEquals("立即签到", ((TextView) a.findViewById(R.id.tv_sign)).getText().toString());
        assertEquals(0, PrefUtils.getInstance().getLong("LoginSuccess", 0));
        // Clearing the cached config shows whether a return to the foreground fetches it again.
        PrefUtils.getInstance().putString(AppConstants.commonConfigKey, null);
        controller.pause().stop();
        SignBean sign = new SignBean();                 // signed elsewhere while the app was away
        sign.access_token = ReaderApplication.getInstance().getToken();
        // The sign is posted through the API with the current token, so only the server knows
        // about it.
        TestApp.api().postSign(sign).toBlocking().first();
        // restart().resume() brings the activity back to the foreground; the idle lets the refresh
        // requests finish.
        controller.restart().resume();
        TestApp.idle(1000);
        // The button now reads "签到成功" and LoginSuccess holds a time that DateUtils.isToday
        // accepts. This needs deviceClockIsWallClock.
        assertEquals("签到成功", ((TextView) a.findViewById(R.id.tv_sign)).getText().toString());
        long signRefreshed = PrefUtils.getInstance().getLong("LoginSuccess", 0);
        assertTrue(DateUtils.isToday(signRefreshed));
        assertNotNull(PrefUtils.getInstance().getString(AppConstants.commonConfigKey));
        // the second return of the day fetches the config again but leaves the sign alone
        PrefUtils.getInstance().putString(AppConstants.commonConfigKey, null);
        controller.pause().stop();
        controller.restart().resume();
        TestApp.idle(1000);
        // LoginSuccess is unchanged on the second return, while the config is fetched again.
        assertEquals(signRefreshed, PrefUtils.getInstance().getLong("LoginSuccess", 0));
        assertNotNull(PrefUtils.getInstance().getString(AppConstants.commonConfigKey));
    }

    @Test
    public void j4_tabsSwitchByButtonAndEvent() throws Exception {
        MainActivity a = start();
        Class<?>[] tabs = {BookShelfFragment.class, WellChosenFragment.class, DiscoverFragment.class,
                UserCenterFragment.class};
        // Walks from the last tab to the first, so every click hides a tab that was shown. After
        // each click only the picked fragment is visible among all fragments.
        for (int i = tabs.length - 1; i >= 0; i--) {
            Fragment f = tab(a, i);
            assertTrue(tabs[i].isInstance(f));
            assertTrue(f.isVisible());
            for (Fragment other : a.getSupportFragmentManager().getFragments()) {
                assertEquals(other == f, other.isVisible());
            }
        }
        // ChangeTabEvent(2) lands on WellChosenFragment, which the radio group holds at index 1,
        // so the event and the buttons number the tabs differently.
        EventBus.getDefault().post(new ChangeTabEvent(2));
        ShadowLooper.idleMainLooper();
        assertTrue(a.getCurrentFragment() instanceof WellChosenFragment);
        assertTrue(a.getCurrentFragment().isVisible());
        // each tab gets its own menu: the store has no shelf entries
        Menu store = menu(a.getCurrentFragment());
        assertNotNull(store.findItem(R.id.action_search));
        assertNull(store.findItem(R.id.action_manage));
        // The shelf tab's own menu does hold action_manage.
        assertNotNull(menu(tab(a, 0)).findItem(R.id.action_manage));
    }

    @Test
    public void j5_mainMenuEntries() throws Exception {
        MainActivity a = start();
        // At start the current fragment is the shelf, whose menu holds the manage, search and
        // import entries.
        Menu menu = menu(a.getCurrentFragment());
        int[] items = {R.id.action_manage, R.id.action_search, R.id.action_push_book};
        Class<?>[] screens = {ManageBookshelfActivity.class, SearchActivity.class, ImportLocalBook.class};
        // The items and screens arrays are matched by index. assertStarted consumes each intent,
        // so the checks follow the same order.
        for (int i = 0; i < items.length; i++) {
            menu.performIdentifierAction(items[i], 0);
            assertStarted(a, screens[i]);
        }
        // The shelf list is read once. action_shelf_mode swaps its layout manager to a grid and
        // back again on the second call.
        RecyclerView shelf = (RecyclerView) a.getCurrentFragment().getView().findViewById(R.id.recyclerView);
        menu.performIdentifierAction(R.id.action_shelf_mode, 0);
        assertTrue(shelf.getLayoutManager() instanceof GridLayoutManager);
        menu.performIdentifierAction(R.id.action_shelf_mode, 0);
        assertFalse(shelf.getLayoutManager() instanceof GridLayoutManager);

        // Picking theme 1 from the discover tab's menu stores the theme and recreates the
        // activity, so a is fetched again from the controller.
        menu(tab(a, 2)).performIdentifierAction(R.id.action_them1, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(R.style.AppTheme1, PrefUtils.getInstance().getInt("theme"));
        a = controller.get();
        TypedValue bg = new TypedValue();
        a.getTheme().resolveAttribute(R.attr.appBg, bg, true);
        assertEquals(R.color.app_bg_red, bg.resourceId);
        // after the recreate one copy of each tab: only the shelf is there until another tab is picked
        assertEquals(1, tabsShown(a));
        // Picking tabs 2 and 3 adds one fragment each to content_frame: 1 + 2 = 3.
        tab(a, 2);
        tab(a, 3);
        assertEquals(3, tabsShown(a));
    }

    @Test
    public void j6_backAsksBeforeExitOtherKeysDoNot() throws Exception {
        MainActivity a = start();
        ShadowDialog.reset();
        // ShadowDialog.reset() above drops the start-up gift dialog, so any dialog found now comes
        // from the key events. Volume-up shows none.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertNull(ShadowDialog.getLatestDialog());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        // Cancel leaves the activity running. A second back followed by confirm finishes it.
        exit.findViewById(R.id.btn_cancel).performClick();
        assertFalse(a.isFinishing());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void j7_userCenterEntriesForGuestAndUser() throws Exception {
        MainActivity a = start();
        View me = tab(a, 3).getView();
        // As a guest the button reads "立即登录".
        assertEquals("立即登录", ((TextView) me.findViewById(R.id.profile_account_login_btn)).getText().toString());
        // 立即登录 is tapped through the clickable header that holds it
        assertSame(me.findViewById(R.id.profile_account_avatar_layout), me.findViewById(R.id.profile_account_login_btn).getParent());
        // For a guest, the avatar layout, account and charge entries lead to login, while history
        // and settings open their screens. The two arrays are matched by index.
        int[] guest = {R.id.profile_account_avatar_layout, R.id.profile_account, R.id.profile_charge,
                R.id.profile_history, R.id.profile_setting};
        Class<?>[] guestScreens = {LoginActivity.class, LoginActivity.class, LoginActivity.class,
                ExploreHistoryActivity.class, SettingActivity.class};
        for (int i = 0; i < guest.length; i++) {
            me.findViewById(guest[i]).performClick();
            assertStarted(a, guestScreens[i]);
        }
        // The guest activity is destroyed before logging in. A new one is then started so the user
        // centre is built with the account.
        controller.destroy();
        loginWithAccount();
        a = start();
        me = tab(a, 3).getView();
        assertFalse(((TextView) me.findViewById(R.id.profile_account_login_btn)).getText().toString().equals("立即登录"));
        me.findViewById(R.id.profile_account).performClick();
        assertStarted(a, MyAccountActivity.class);
        me.findViewById(R.id.profile_charge).performClick();
        assertStarted(a, RechargeActivity.class);
        ShadowDialog.reset();
        // For a logged-in user, openvip shows a dialog rather than starting a screen.
        me.findViewById(R.id.profile_openvip).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
