/*
 * Hosts the app's four main fragments in one container, switched by a radio group, and reacts to
 * presenter callbacks and event-bus events. onCreate picks a theme from the saved state or the
 * stored preference, injects dependencies and attaches the presenter. configViews then adds the
 * first fragment and wires tab switching, and initViewClick requests update info and common
 * config. Those results come back through showUpdateInfo and doCommonConfig. doCommonConfig
 * downloads gift images off the main thread and then decides from PrefUtils timestamps whether to
 * open the new-user gift dialog. A theme change stores the style id, removes every tagged fragment
 * and recreates the activity.
 */
package com.ixneren.reader.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.ixneren.reader.R;
import com.ixneren.reader.ReaderApplication;
import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.rxlife.RxAppCompatActivity;
import com.ixneren.reader.model.AcountInfoResult;
import com.ixneren.reader.model.BaseBean;
import com.ixneren.reader.model.CommonConfigData;
import com.ixneren.reader.model.UpdateInfoResult;
import com.ixneren.reader.model.UserLoginModel;
import com.ixneren.reader.service.UpdateService;
import com.ixneren.reader.support.AppByBackToForegroundEvent;
import com.ixneren.reader.support.AppDownloadFinishedEvent;
import com.ixneren.reader.support.ChangeBookshelfMode;
import com.ixneren.reader.support.ChangeTabEvent;
import com.ixneren.reader.support.ChapterDownloadFinishEvent;
import com.ixneren.reader.support.NewNotificationEvent;
import com.ixneren.reader.support.RefreshBookshelfEvent;
import com.ixneren.reader.support.RefreshUserIconEvent;
import com.ixneren.reader.support.RefreshUserInfoEvent;
import com.ixneren.reader.support.SendVipEvent;
import com.ixneren.reader.support.UpdateEvent;
import com.ixneren.reader.ui.contract.MainActivityContract;
import com.ixneren.reader.ui.dialog.NewUserGiftDialog;
import com.ixneren.reader.ui.fragment.BookShelfFragment;
import com.ixneren.reader.ui.fragment.DiscoverFragment;
import com.ixneren.reader.ui.fragment.UserCenterFragment;
import com.ixneren.reader.ui.fragment.WellChosenFragment;
import com.ixneren.reader.ui.presenter.MainActivityPresenter;
import com.ixneren.reader.utils.AppConstants;
import com.ixneren.reader.utils.AppUtils;
import com.ixneren.reader.utils.AnalyticsHelper;
import com.ixneren.reader.utils.FileUtils;
import com.ixneren.reader.utils.IntentFactory;
import com.ixneren.reader.utils.PrefUtils;
import com.ixneren.reader.utils.RxTransformers;
import com.ixneren.reader.utils.StatusBarUtils;
import com.ixneren.reader.utils.ToastUtils;
import com.ixneren.reader.utils.UserManager;
import com.ixneren.reader.utils.face.FaceInfoHelper;
import com.ixneren.reader.view.CommonDialog;
import com.google.gson.Gson;
import com.jakewharton.rxbinding.view.RxView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Action1;

import test.greenDAO.bean.BookShelf;
import test.greenDAO.dao.BookShelfDao;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Acts as the contract's view: the presenter delivers its results through showUserInfo,
 * showUpdateInfo, doCommonConfig, onFinishdeleteBookshelf, showError and complete.
 */
public class MainActivity extends RxAppCompatActivity implements MainActivityContract.View {
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 101;
    public static final String NEW_VERSION_SEND_FREE = "new_version_send_free";
    private static final int REQUEST_CODE = 1;
    /**
     * Index shared by fragments, tags and the radio group's children. It starts at 0 in
     * configViews, changes only in showTab, and decides which menu onCreateOptionsMenu inflates.
     */
    private int currentTab;
    private IWXAPI api;
    public static final int SDK_PAY_FLAG = 1;
    public static final int SDK_AUTH_FLAG = 2;

    private String TAG = MainActivity.class.getSimpleName();
    /**
     * Last update info from showUpdateInfo; onAppDownloadFinish passes it to the update intent, so
     * it must be set before a download-finished event arrives.
     */
    private UpdateInfoResult mUpdateInfoResult;
    /**
     * Fragment tags in the same order as fragments and the radio buttons, so position i ties radio
     * child i, fragment i and tag i together; the removal loops look fragments up by these tags.
     */
    private List<String> tags;
    /**
     * Rebuilt on every onCreate through configViews, and set to null by onTheme just before the
     * activity is recreated.
     */
    ArrayList<Fragment> fragments;
    @Bind(R.id.radioGroup)
    RadioGroup radioGroup;
    @Bind(R.id.drawer_layout)
    DrawerLayout drawer_layout;
    @Bind(R.id.tv_user_info)
    TextView tv_user_info;
    @Bind(R.id.rl_container)
    View rl_container;
    /**
     * Kept in a field so a back press while it is showing dismisses it instead of stacking a
     * second dialog.
     */
    private CommonDialog exitDialog;

    Context mContext;
    @Inject
    BookApi mBookApi;
    @Inject
    public MainActivityPresenter mPresenter;

    /**
     * Starts this activity with a plain intent carrying no extras or flags.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }


    /**
     * -1 means no theme was applied in this instance; onSaveInstanceState writes this value and
     * onCreate reapplies it after a recreate.
     */
    private int mThemeId = -1;
    /**
     * Set only by onCheckUpdate, so the up-to-date toast in showUpdateInfo appears only once a
     * check has been requested through that event; it stays true for the rest of this instance.
     */
    private boolean isCheckVersion = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that views inflated by this activity go through Calligraphy's
        // font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The tags are built before the restore branch because its removal loop looks fragments up
        // by them.
        tags = new ArrayList<>();
        tags.add("BookShelfFragment");
        tags.add("WellChosenFragment");
        tags.add("DiscoverFragment");
        tags.add("UserCenterFragment");

        // On restore, reapply the saved theme and drop the fragments the system re-created
        if (savedInstanceState != null) {
            // -1 means no theme was saved. mThemeId stays -1 unless onTheme ran or a theme was
            // read from the settings at a cold start, so a plain restore keeps the manifest theme.
            // setTheme must run before setContentView to take effect.
            if (savedInstanceState.getInt("theme", -1) != -1) {
                mThemeId = savedInstanceState.getInt("theme");
                setTheme(mThemeId);
            }
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            // The system re-adds the old fragments on restore, while configViews creates fresh
            // instances. Removing the restored ones keeps two copies of a tab from stacking in
            // content_frame.
            for (int i = 0; i < 4; i++) {
                Fragment rootFragment = supportFragmentManager.findFragmentByTag(tags.get(i));
                if (rootFragment != null) {
                    FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                    transaction.remove(rootFragment);
                    transaction.commit();
                }
            }

        } else {
            // Falls back to R.style.AppTheme when nothing is stored, so a first launch applies
            // AppTheme. The check for a positive value keeps 0 or negative stored values out of
            // setTheme.
            int theme_id = PrefUtils.getInstance().getInt("theme",R.style.AppTheme);
            if(theme_id > 0) {
                mThemeId = theme_id;
                setTheme(theme_id);
            }
        }
        // Injection must happen before mPresenter is used, and ButterKnife.bind must happen before
        // configViews reads radioGroup.
        ReaderApplication.getInstance().getComponent().inject(this);
        setContentView(R.layout.activity_main);
        StatusBarUtils.setTranslucent(this);
        ButterKnife.bind(this);
        mContext = this;
        mPresenter.attachView(this);

        // Creates the SDK API object with the given app id string and registers the app under that
        // same string.
        api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        configViews(savedInstanceState);
        checkSnsTokenExpires();
        // Locked closed, so the drawer cannot be opened by swiping.
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

    }


    /**
     * Stored login types 6, 3 and 7 select the QQ, SINA and WEIXIN platforms. Any other stored
     * type leaves result true, so only those social logins are checked. When the authorization is
     * gone, the user is logged out and sent to login, and the type is reset to 0 so the check does
     * not fire again on the next start.
     */
    private void checkSnsTokenExpires() {
        int type = PrefUtils.getInstance().getInt("LOGIN_TYPE");
        boolean result = true;
        switch (type) {
            case 6:// QQ
                result = UMShareAPI.get(mContext).isAuthorize(((Activity) mContext), SHARE_MEDIA.QQ);
                break;
            case 3:
                result = UMShareAPI.get(mContext).isAuthorize(((Activity) mContext), SHARE_MEDIA.SINA);
                break;
            case 7:
                result = UMShareAPI.get(mContext).isAuthorize(((Activity) mContext), SHARE_MEDIA.WEIXIN);
                break;
        }
        if (!result) {
            ToastUtils.show("\u60a8\u7684\u767b\u5f55\u6388\u6743\u5df2\u8fc7\u671f,\u8bf7\u60a8\u91cd\u65b0\u767b\u5f55!");
            ReaderApplication.getInstance().logout();
            LoginActivity.startActivity(this);
            PrefUtils.getInstance().putInt("LOGIN_TYPE", 0);
        }
    }

    /**
     * Only the first fragment is added here; the others are added lazily the first time their tab
     * is selected.
     */
    public void configViews(Bundle savedInstanceState) {
        currentTab = 0;
        initViewClick();
        FragmentManager fm = getSupportFragmentManager();
        fragments = new ArrayList<>();
        fragments.add(new BookShelfFragment());
        fragments.add(new WellChosenFragment());
        fragments.add(new DiscoverFragment());
        fragments.add(new UserCenterFragment());
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.content_frame, fragments.get(currentTab),tags.get(currentTab));
        transaction.commit();

        // The initial check runs before the listener is attached, so it does not trigger the
        // switching code below.
        radioGroup.check(radioGroup.getChildAt(currentTab).getId());
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Derives the tab from the checked button's child position, which relies on the
                // radio group's child order matching fragments and tags.
                int index = group.indexOfChild(group.findViewById(checkedId));
                Fragment fragment = fragments.get(index);
                FragmentTransaction transaction = obtainFragmentTransaction();
                // getCurrentFragment still returns the old tab here, because currentTab changes
                // only inside showTab. Hiding and showing do not move fragments through pause and
                // resume, so those callbacks are invoked directly.
                getCurrentFragment().onPause();
                if (fragment.isAdded()) {
                    fragment.onResume();
                } else {
                    // An unadded fragment is added under its tag in this transaction, so the
                    // removal loops in onCreate and onTheme can later find it.
                    transaction.add(R.id.content_frame, fragment, tags.get(index));
                }
                showTab(index);
                transaction.commit();
            }
        });
    }

    /**
     * Converts bytes to megabytes with two decimals; for example 1572864 bytes gives 1.5 and
     * formats as "1.50MB".
     */
    private String byteToMb(long size) {
        float fSize = size / 1024f / 1024f;
        return String.format("%.2fMB", fSize);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isAppFromBackToForeground(AppByBackToForegroundEvent event) {

        // Works out whether this is the first return to the foreground today. The bookshelf sign
        // info refreshes only if that fragment is currently resumed. Storing the current time
        // makes later returns on the same day skip this block, while the common config is fetched
        // on every return.
        long lastSuccessLoginTime = PrefUtils.getInstance().getLong("LoginSuccess", 0);
        boolean isToday = DateUtils.isToday(lastSuccessLoginTime);
        if (lastSuccessLoginTime == 0 || !isToday) {
            Fragment fragment = fragments.get(0);
            if (fragment instanceof BookShelfFragment) {
                if (fragment.isResumed()) {
                    ((BookShelfFragment) fragment).refreshSignInfo();
                }
            }

            AnalyticsHelper.getInstance().putInt("LoginSuccess", 1);
            PrefUtils.getInstance().putLong("LoginSuccess", System.currentTimeMillis());
        }
        mPresenter.getCommonConfig();
    }

    private void initViewClick() {
        // throttleFirst passes the first click and drops any further clicks within the next 2
        // seconds; the subscriber does nothing with them.
        RxView.clicks(rl_container).throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                    }
                });
        // Shows the cached account JSON straight away, before any network result arrives.
        String result = PrefUtils.getInstance().getString(AppConstants.accountKey);
        if (result != null && !TextUtils.isEmpty(result)) {
            AcountInfoResult acountInfoResult = new Gson().fromJson(result,
                    AcountInfoResult.class);
            showUserInfo(acountInfoResult);
        }
        // Both requests fire at startup; their results arrive later through showUpdateInfo and
        // doCommonConfig.
        mPresenter.getUpdateInfo();
        mPresenter.getCommonConfig();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserInfo(RefreshUserInfoEvent event) {
        UserLoginModel loginModel = UserManager.getInstance().getLoginModel();
        // A uid of 0 or less is treated as logged out, so no user-info request is made.
        if (loginModel.data.uid > 0) {
            mPresenter.getUserInfo(loginModel.data.uid);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void newNotification(NewNotificationEvent event) {
        ToastUtils.show("收到新消息");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void chapterDownloadFinish(ChapterDownloadFinishEvent event) {
        // A toast appears only when the event carries a non-empty book name.
        if (event != null && !TextUtils.isEmpty(event.mBookName))
            ToastUtils.show("\u300a" + event.mBookName + "\u300b\u4e0b\u8f7d\u5b8c\u6210");
    }

    public Fragment getCurrentFragment() {
        return fragments.get(currentTab);
    }

    /**
     * Shows the fragment at the given index and hides all others.
     */
    final void showTab(int idx) {
        // Commits one show-or-hide transaction per fragment, then records the new index.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            FragmentTransaction transaction = obtainFragmentTransaction();
            if (idx == i) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
            transaction.commit();
        }
        currentTab = idx;
    }

    public SQLiteDatabase getDb() {
        return ReaderApplication.getInstance().getDb();
    }

    /**
     * Returns a new, uncommitted transaction; the caller is responsible for committing it.
     */
    final FragmentTransaction obtainFragmentTransaction() {
        FragmentManager fm = this.getSupportFragmentManager();
        return fm.beginTransaction();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu and back are consumed; back toggles the exit dialog. Other keys (volume...) get
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {

        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back never finishes the activity directly. It opens the exit dialog, or dismisses it
            // if it is already showing.
            showExitDialog();

        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    private void showExitDialog() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        } else {
            // A new dialog is built each time it is opened.
            CommonDialog.Builder builder = new CommonDialog.Builder(mContext);
            builder.setTitle("\u63d0\u793a");
            builder.setMessage("\u786e\u5b9a\u9000\u51faBookNest\uff1f");
            builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int which) {
                    dialog.dismiss();
                }

            });
            builder.setPositiveButton("\u9000\u51fa", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The activity finishes only through the positive button.
                    finish();
                }
            });

            exitDialog = builder.create();
            exitDialog.setCancelable(true);
            exitDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeTab(ChangeTabEvent event) {
        ((RadioButton) radioGroup.getChildAt(event.index - 1)).setChecked(true);
    }

    @Override
    protected void onDestroy() {

        // Detaching keeps the presenter from calling back into a destroyed view.
        if (mPresenter != null)
            mPresenter.detachView();
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.home:
                ToastUtils.show("home");
                break;
            case R.id.action_manage:
                ManageBookshelfActivity.startActivity(mContext);
                break;
            case R.id.action_search:
                SearchActivity.startActivity(mContext, "", "", 1);
                break;
            // Both theme items go through onTheme, which recreates the activity.
            case R.id.action_theme:
                onTheme(R.style.AppTheme);
                break;
            case R.id.action_them1:
                onTheme(R.style.AppTheme1);
                break;
            case R.id.action_push_book:
                ImportLocalBook.startActivity(mContext);
                break;
            case R.id.action_shelf_mode:

                // The item's own title holds the mode. When it equals the first string, mode 1 is
                // posted and the title swaps to the second string; otherwise mode 0 is posted and
                // the title swaps back. Repeated taps therefore post 1, 0, 1.
                if (item.getTitle().equals("\u7f51\u683c\u4e66\u67b6")) {
                    EventBus.getDefault().post(new ChangeBookshelfMode(1));
                    item.setTitle("\u5217\u8868\u4e66\u67b6");
                } else {
                    EventBus.getDefault().post(new ChangeBookshelfMode(0));
                    item.setTitle("\u7f51\u683c\u4e66\u67b6");
                }
                break;
        }
        // Every item still passes to the superclass after any handling here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the theme twice: in preferences for a cold start, and in mThemeId, which
     * onSaveInstanceState writes so that the restore branch of onCreate applies it after recreate.
     */
    private void onTheme(int themeId) {
        mThemeId = themeId;

        PrefUtils.getInstance().putInt("theme", themeId);
        FragmentManager supportFragmentManager = getSupportFragmentManager();

        // Remove the existing fragments before recreating with the new theme
        for (int i = 0; i < 4; i++) {
            Fragment rootFragment = supportFragmentManager.findFragmentByTag(tags.get(i));
            if (rootFragment != null) {
                FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.remove(rootFragment);
                transaction.commit();
            }
        }

        // The next onCreate builds a new list through configViews.
        fragments =null;
        recreate();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes -1 when no theme was applied in this instance.
        outState.putInt("theme", mThemeId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The menu is chosen by the tab that is current when the menu is created: main for tab 0
        // and well_chosen for any other tab.
        if (currentTab == 0) {
            getMenuInflater().inflate(R.menu.main, menu);
        } else {
            getMenuInflater().inflate(R.menu.well_chosen, menu);
        }

        return true;
    }

    @Override
    public void showUserInfo(AcountInfoResult accountInfo) {
        // A null account changes nothing. Otherwise the stored face info is updated first, and
        // then a refresh event lets other subscribers redraw the user icon.
        if (accountInfo != null) {
            FaceInfoHelper.updateFaceInfo(mContext, accountInfo);
            EventBus.getDefault().post(new RefreshUserIconEvent());
        }
    }

    @Override
    public void showUpdateInfo(UpdateInfoResult result) {
        if (result != null) {
            mUpdateInfoResult = result;
            String updateInfoJson = new Gson().toJson(mUpdateInfoResult, UpdateInfoResult.class);
            // The whole result is cached as JSON under UPDATEINFO.
            PrefUtils.getInstance().putString("UPDATEINFO", updateInfoJson);

            // An update is offered only when the server's code is greater than the installed
            // version code; for example, installed 12 against remote 13 enters this branch.
            if (AppUtils.getVersionCode(mContext) < mUpdateInfoResult.code) {
                // Install a previously downloaded apk if its MD5 matches, otherwise download it
                int start = mUpdateInfoResult.target_url.lastIndexOf("/");
                int end = mUpdateInfoResult.target_url.lastIndexOf(".");
                // The local file name is the URL's last path segment without its extension:
                // ".../reader_v13.apk" gives "reader_v13", and the file path is
                // FileUtils.getUpdateFilePath("reader_v13") + ".apk". The URL must contain a '.'
                // after its last '/', or substring throws.
                String name = mUpdateInfoResult.target_url.substring(start + 1, end);
                File file = new File(FileUtils.getUpdateFilePath(name) + ".apk");
                if (file != null) {
                    String fileMd5 = AppUtils.getFileMd5(file);
                    // A matching MD5 installs the existing file; anything else hands the URL to
                    // UpdateService to download.
                    if (fileMd5.equals(mUpdateInfoResult.md5)) {
                        startActivity(IntentFactory.createUpdateIntent(mContext, mUpdateInfoResult, file.getAbsolutePath()));
                    } else {
                        Intent intent = new Intent(mContext, UpdateService.class);
                        intent.putExtra("DOWN_URL", mUpdateInfoResult.target_url);
                        startService(intent);
                    }
                }

            } else if (isCheckVersion) {
                ToastUtils.show("\u5df2\u662f\u6700\u65b0\u7248\u672c");
            }
        }
    }

    @Override
    public void onFinishdeleteBookshelf(BaseBean result, boolean check, String bookidStr) {
        ToastUtils.show("\u5220\u9664\u6210\u529f");
        if (check) {
            try {

                FileUtils.deleteFileOrDirectory(new File(AppConstants.bookPath + bookidStr + File.separator));

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        BookShelfDao booShelfDao = ReaderApplication.getInstance().getDaoSession().getBookShelfDao();
        List<BookShelf> shelfs = booShelfDao.queryBuilder().where(BookShelfDao.Properties.Bookid.eq
                (Long.parseLong(bookidStr))).build().list();
        if (shelfs.size() > 0) {
            BookShelf delShelf = shelfs.get(0);
            booShelfDao.delete(delShelf);
        }
        EventBus.getDefault().post(new RefreshBookshelfEvent("fresh"));

    }

    @Override
    public void showError(Exception e) {

    }


    /**
     * Opens the overlay-permission settings screen for this package and waits for its result under
     * REQUEST_CODE.
     */
    private void requestAlertWindowPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppDownloadFinish(AppDownloadFinishedEvent event) {
        // Pairs the path from the event with the update info saved by the last showUpdateInfo.
        startActivity(IntentFactory.createUpdateIntent(mContext, mUpdateInfoResult, event.mPath));
    }

    /**
     * Opens the file at path with ACTION_VIEW and the Android package-archive MIME type, in a new
     * task.
     */
    private void installUpdate(String path) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android" +
                ".package-archive");
        startActivity(intent);
    }

    @Override
    public void complete() {

    }


    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void doCommonConfig(CommonConfigData data) {

        // The config is saved before the images are fetched, so it is stored even if the downloads
        // fail.
        FaceInfoHelper.saveCommonConfig(mContext, data);
        downloadImg(data);

    }

    private void downloadImg(final CommonConfigData data) {
        // Glide's blocking get() must not run on the main thread, so applySchedulers has to
        // subscribe off it. Both images must download before the gift-dialog check runs; a failed
        // download skips it. The download ends with the activity.
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                // The two images are fetched one after another, and each file's path is stored in
                // preferences. onSendVip reads NEW_USER_GIFT_IMG_LOGIN to decide whether the login
                // dialog can open.
                File gift_login_img = Glide.with(mContext).load(data.data.newuser_present.login.img)
                        .downloadOnly(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL).get();

                PrefUtils.getInstance().putString("NEW_USER_GIFT_IMG_LOGIN", gift_login_img.getAbsolutePath());

                File gift_img = Glide.with(mContext).load(data.data.newuser_present.no_login.img)
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();

                PrefUtils.getInstance().putString("NEW_USER_GIFT_IMG_NO_LOGIN", gift_img.getAbsolutePath());
                return null;
            }
        }).compose(RxTransformers.<Void>applySchedulers())
                .compose(RxTransformers.<Void>bindLifecycle(this))
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Runs only after both images are stored.
                        isNeedShowGiftDialog();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // 图片下载失败（如无网络）：不弹礼包框
                    }
                });
    }

    /**
     * When logged out, dialog type 0 opens if the logged-out dialog has not been shown today and
     * the logged-in one has never been shown. For example, a logged-out dialog shown yesterday
     * plus a zero login timestamp opens it. When logged in, type 1 opens only if is_first.status
     * is 1 and the logged-in dialog has never been shown.
     */
    final void isNeedShowGiftDialog() {
        if (!ReaderApplication.getInstance().isLogined()) {
            long showLastTime = PrefUtils.getInstance().getLong("ShowGiftDialogLogin", 0);
            long showLastTimeNoLogin = PrefUtils.getInstance().getLong("ShowGiftDialogNoLogin", 0);

            boolean isToday = DateUtils.isToday(showLastTimeNoLogin);
            boolean isShow = (showLastTimeNoLogin == 0 || !isToday) && showLastTime == 0;
            if (isShow) {
                NewUserGiftDialog.getInstance().openDialog(this, 0);
            }
        } else {
            long showLastTime = PrefUtils.getInstance().getLong("ShowGiftDialogLogin", 0);

            boolean isShow = UserManager.getInstance().getLoginModel().data.is_first.status == 1 && showLastTime == 0;

            if (isShow) {
                NewUserGiftDialog.getInstance().openDialog(this, 1);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendVip(SendVipEvent event) {

        // Opens the logged-in gift dialog at once if its image is cached and it has never been
        // shown. Otherwise the common config is refetched, which downloads the images again and
        // reruns isNeedShowGiftDialog.
        if (event != null) {
            String imgLogin = PrefUtils.getInstance().getString("NEW_USER_GIFT_IMG_LOGIN", null);

            long showLastTimeLogin = PrefUtils.getInstance().getLong("ShowGiftDialogLogin", 0);

            boolean isShow = imgLogin != null && showLastTimeLogin == 0;

            if (isShow) {
                NewUserGiftDialog.getInstance().openDialog(this, 1);
            } else {
                mPresenter.getCommonConfig();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckUpdate(UpdateEvent event) {

        // Marks the check as requested before fetching, so showUpdateInfo can report that no
        // update is needed.
        if (event != null) {
            isCheckVersion = true;
            mPresenter.getUpdateInfo();
        }
    }
}
