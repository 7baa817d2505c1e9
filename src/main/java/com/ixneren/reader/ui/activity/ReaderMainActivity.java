/*
 * Shows a book in a full-screen reader. The launch extras give the book, chapter, progress and
 * file path. The presenter then delivers the table of contents, from the file when the book id is
 * 1 and from the network otherwise, and start() turns it into Chapter objects and loads them into
 * readerView. readerView is the vertical or the horizontal view, chosen by the saved orientation.
 * Menus are built once the looper is idle, and each setting change goes to one callback that
 * reloads or repaints. Purchases arrive through presenter callbacks and EventBus, and reading
 * progress is written to the bookshelf table.
 */
package com.ixneren.reader.ui.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;

import com.ixneren.reader.utils.DensityUtils;
import com.ixneren.reader.utils.ScreenUtils;
import com.ixneren.reader.R;
import com.ixneren.reader.ReaderApplication;
import com.ixneren.reader.base.BaseActivity;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.exception.ApiException;
import com.ixneren.reader.model.AcountInfoResult;
import com.ixneren.reader.model.BaseBean;
import com.ixneren.reader.model.BookDirectoryList;
import com.ixneren.reader.model.ChapterSubscribeBean;
import com.ixneren.reader.model.SubscribeResult;
import com.ixneren.reader.model.UpdateInfoResult;
import com.ixneren.reader.model.UserLoginModel;
import com.ixneren.reader.service.DownloadService;
import com.ixneren.reader.support.FontDownloadFinishedEvent;
import com.ixneren.reader.support.LoadBookEvent;
import com.ixneren.reader.support.LoadingProgressEvent;
import com.ixneren.reader.support.NeedLoginEvent;
import com.ixneren.reader.support.RefreshBookshelfEvent;
import com.ixneren.reader.support.RefreshChapterListEvent;
import com.ixneren.reader.support.RefreshUserIconEvent;
import com.ixneren.reader.support.SuccessSubscribeEvent;
import com.ixneren.reader.ui.contract.BookContract;
import com.ixneren.reader.ui.dialog.OpenVipDialog;
import com.ixneren.reader.ui.presenter.BookReadPresenter;
import com.ixneren.reader.utils.CacheUtils;
import com.ixneren.reader.utils.UserManager;
import com.ixneren.reader.utils.NetworkUtils;
import com.ixneren.reader.utils.RxTransformers;
import com.ixneren.reader.utils.PrefUtils;
import com.ixneren.reader.utils.StatusBarUtils;
import com.ixneren.reader.utils.CacheKeyUtils;
import com.ixneren.reader.utils.ToastUtils;
import com.ixneren.reader.utils.AppConstants;
import com.ixneren.reader.utils.DialogUtils;
import com.ixneren.reader.utils.FileUtils;
import com.ixneren.reader.utils.IntentFactory;
import com.ixneren.reader.view.MyRadioGroup;
import com.google.gson.Gson;
import com.lordalio.application.config.TangYuanReadConfig;
import com.lordalio.config.ReaderConfig;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.module.read.reader.Chapter;
import com.lordalio.module.read.util.PaintHelper;
import com.lordalio.module.read.view.PaperView;
import com.lordalio.module.read.view.ReaderView;
import com.lordalio.module.read.view.YViewBiz;
import com.lordalio.module.reader.menu.ReadSettingMenu;
import com.lordalio.module.reader.view.BookEndPageView;
import com.lordalio.widget.radio.RoundBorderRadioButton;
import com.jakewharton.rxbinding.view.RxView;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import test.greenDAO.bean.BookShelf;
import test.greenDAO.bean.OpenHistory;
import test.greenDAO.dao.BookShelfDao;

public class ReaderMainActivity extends BaseActivity implements BookContract.View, ReaderView.OnRectClickCallback {

    /**
     * These five fields are filled in by the view binder, so they are null before binding and
     * again after unbind.
     */
    @Bind(R.id.view_reader_vertical)
    YViewBiz verticalReadView;//垂直阅读器
    @Bind(R.id.view_reader_horizontal)
    PaperView horizontalReadView;//水平阅读器
    @Bind(R.id.btn_reader_preview_close)
    ImageView btnPreviewClose;//关闭预览章节

    @Bind(R.id.layout_reader_bottom_menu_container)
    FrameLayout bottomMenuBarContainer;//底部导航菜单布局
    @Bind(R.id.layout_reader_top_menu_container)
    protected FrameLayout topMenuBarContainer;//顶部导航菜单布局

    RadioGroup radioGroupSkinTheme;//皮肤主题
    private SeekBar seekBarBrightness;//屏幕亮度
    TextView btnReduceFontSize;//减小字号
    TextView btnEnlargeFontSize;//放大字号
    onThemeCheckedChangeListener mOnThemeCheckedChangeListener;//皮肤主题监听器
    private onReaderPageAnimCheckedChangeListener onPageAnimCheckedChangeListener;//翻页模式监听器
    private View bottomReadingMenuBar, topReadingMenuBar;// 底部导航菜单，顶部导航菜单

    /**
     * The four bottom-menu panels (directory, animation, settings, font type) live in the views
     * list, and hiddenAll() hides all of them before one is shown.
     */
    View rl_directory;
    private View rl_anim;
    private View rl_setting;
    MyRadioGroup rl_txt_type;
    /**
     * Holds the reader settings: font, size, theme, orientation, animation and brightness. It is
     * assigned in configViews, before initExtraViews wires any listener that reads it.
     */
    TangYuanSharedPrefUtils sharedPrefUtil;
    /**
     * Set to true by a LoadBookEvent, after which every start() rebuilds arrayList from chapters
     * even when arrayList is already filled. No code in this class sets it back to false.
     */
    boolean needLoadBookNetwork;
    /**
     * The last table of contents the presenter delivered. showCollectionDialog reads the name,
     * author and cover from it, and exits at once while it or its data is null.
     */
    BookDirectoryList mBookDirectoryList;
    /**
     * Path of a local book file. Every Chapter gets this path, and when bookId is 1 it is used for
     * the directory request and as the key for the shelf row.
     */
    String mFilePath;
    private RadioGroup radioGroupBottom;
    private RoundBorderRadioButton radioSkinThemeDaytime, radioSkinThemeSheepSkin, radioSkinThemeGreen, radioSkinThemeNight;//换肤
    private RadioButton rb_fz, rb_fg, rb_noanim, rb_sx;//翻页模式
    /**
     * Position inside the chapter that is passed to loadArticle. Chapter jumps reset it to 0, and
     * saveReadProgress refreshes it from readerView, where -1 means there is no usable position.
     */
    int mProgress;
    /**
     * A value of 1 marks a book read from a local file. Such a book loads its directory from
     * mFilePath, gets no history row, bookmark or comments, and has its progress matched to the
     * shelf row by file path.
     */
    long bookId;
    /**
     * The chapter to open. It is 0 when the launch intent had none; in that case start() skips the
     * check that the chapter exists in the directory.
     */
    long chapterId;
    /**
     * start() sets this to false when a rebuilt list lacks chapterId. For an online book that
     * outcome clears the cached directory and requests a fresh one.
     */
    boolean hasChapterId;/*是否拥有当前阅读阅读章节*/
    private FrameLayout popLayerContainer;//自定义弹出菜单布局
    private RadioGroup radioGroupPagerAnim;
    /**
     * Points at whichever of the two bound reader views is visible. Only resetCurrentReaderView
     * and setViewIndex assign it, and configViews does so before any menu or listener exists.
     */
    ReaderView readerView;//当前文本阅读

    private boolean isBottomMenuContainerEmpty;//底部导航菜单是否为空
    private boolean isPopLayerContainerEmpty;//自定义弹出菜单是否为空
    private boolean isMenuOnShow;//导航菜单是否正在显示

    protected ReadBook book;//书本
    private boolean extraViewsInited;//是否初始化其它view完毕
    /**
     * Set by finishRead, so onDestroy does not run the cleanup a second time after an exit that
     * already did it.
     */
    private boolean finished;//是否完成读书（退出）
    private BatteryReceiver batteryReceiver;//电池广播接收者
    private BookEndPageView bookEndPageView;//読書終了ページView
    private static final String DOWNLOADING = "正在下载，请稍后";
    private static final String START_DOWNLOAD = "已启动进程开始下载";
    /**
     * Base address for font downloads, with the font file name appended to it. initExtraViews
     * replaces it with the font field of the saved update info when that field is present.
     */
    private String fontURL = "http://fonts.reader.example/cmsimg/reader/font/";

    public final String TAG = ReaderMainActivity.class.getSimpleName();
    /**
     * A value of 1 selects the vertical reader and any other value selects the horizontal one.
     * configViews overwrites the initial value from preferences.
     */
    private int currentPageOrientation = 2;//当前文毕翻页方向
    /**
     * When true, the close button is shown, progress is not saved, the menu bars stay closed and
     * no end-of-book page is attached.
     */
    private boolean isPreview = false;//是否预览
    /**
     * Intent extra keys that the startActivity overloads write and configViews reads back.
     */
    public static final String EXTRA_PROGRESS = "progress";
    public static final String EXTRA_CHAPTER_ID = "ChapterId";
    public static final String INTENT_ID = "bookId";
    public static final String INTENT_INDEX = "index";
    public static final String EXTRA_FILEPATH = "EXTRA_FILEPATH";
    /**
     * Flat chapter list across all volumes, rebuilt by showBookDirectory. A single entry with
     * word_count -1 is the placeholder from prepare(), which isCanDo and showError treat as a
     * directory that is not yet loaded.
     */
    private List<BookDirectoryList.Chatper> chapters = new ArrayList<>();//章节列表
    /**
     * The bottom-menu panels that hiddenAll hides. initExtraViews fills this list once.
     */
    private List<View> views = new ArrayList<>();


    /**
     * Injected in setupActivityComponent, attached to this view in initDatas and detached in
     * onDestroy.
     */
    @Inject
    BookReadPresenter mPresent;

    /**
     * Created in initExtraViews just before loadMenuOptionValue. Setting changes made before that
     * are dropped wherever the caller checks for null.
     */
    ReadMenuOptionValueChangedCallback menuOptionValueChangedListener;//菜单选项修改回调监听器

    /**
     * Receives the table of contents, records an open-history row for online books, flattens the
     * chapters of every volume into chapters and loads the reader. arrayList is cleared first so
     * that start() rebuilds the Chapter objects from the new directory instead of reusing the old
     * ones.
     */
    @Override
    public void showBookDirectory(BookDirectoryList mBookDirectoryList) {
        this.mBookDirectoryList = mBookDirectoryList;
        // Browsing history: one row per online book (keyed by its id), with the time it was last opened.
        if (bookId != 1) {
            ReaderApplication.getInstance().getDaoSession().getOpenHistoryDao().insertOrReplace(
                    new OpenHistory(bookId, bookId, mBookDirectoryList.data.book_name, System.currentTimeMillis()));
        }
        arrayList.clear();
        // When there are no volumes, chapters keeps its previous content, and start() loads that
        // content.
        if (mBookDirectoryList != null && mBookDirectoryList.data.volumes.size() > 0) {
            chapters.clear();
            for (int i = 0; i < mBookDirectoryList.data.volumes.size(); i++) {
                BookDirectoryList.Volume volume = mBookDirectoryList.data.volumes.get(i);
                chapters.addAll(volume.chapters);
            }
        }
        start();

    }

    @Override
    public void onFinishOnAddBookmark(BaseBean bean) {
        ToastUtils.showToast("书签添加成功");
    }

    @Override
    public void startDownload() {

    }

    @Override
    public void showUserInfo(AcountInfoResult result) {
    }

    /**
     * Handles chapters that were just bought, using only the first entry. If that entry's Chapter
     * in arrayList is not the chapter on screen, it is unlocked, the dialog closes and nothing
     * reloads. Otherwise the on-screen chapter reloads, now unlocked, and refreshAcount charges
     * the cached balance. An id not found in arrayList also leads to the reload.
     */
    @Override
    public void successSubscribe(List<SubscribeResult.DataBean.SuccessChaptersBean> successChaptersBeans) {
        SubscribeResult.DataBean.SuccessChaptersBean successChaptersBean = successChaptersBeans.get(0);
        for (Chapter chapter : arrayList) {
            if (Long.parseLong(chapter.getChapterId()) == successChaptersBean.id) {
                chapter.setVip(false);
                if (Long.parseLong(getCurrentReadChapterId()) != successChaptersBean.id) {
                    hideDialog();
                    return;
                }
                break;
            }
        }
        // arrayList is kept, so unless needLoadBookNetwork is set, start() reuses the Chapter
        // whose vip flag was just cleared instead of rebuilding it from the locked directory data.
        chapterId = Long.parseLong(getCurrentReadChapterId());
        start();
        hideDialog();
        refreshAcount();
    }

    /**
     * The low-balance toast appears only when the current chapter is among the failed ones, but
     * the recharge or login screen opens every time.
     */
    @Override
    public void failSubscribe(List<SubscribeResult.DataBean.SuccessChaptersBean> notEnoughKBchapters) {
        hideDialog();
        for (SubscribeResult.DataBean.SuccessChaptersBean successChaptersBean : notEnoughKBchapters) {
            if ((successChaptersBean.id + "").equals(getCurrentReadChapterId())) {
                ToastUtils.showToast("余额不足，请充值");
            }
        }
        IntentFactory.openRechargeOrLogin(mContext);
    }

    /**
     * Handles only ApiException codes 1002, 1003 and 10012. For these a retry dialog appears
     * unless a real directory is already loaded, meaning the first chapter's word_count is not -1.
     * Cancel finishes the activity, and retry requests the network directory again. The loading
     * dialog is hidden in every case.
     */
    @Override
    public void showError(Exception e) {
        if (e != null && e instanceof ApiException) {
            switch (((ApiException) e).getCode()) {
                case 1002:
                case 1003:
                case 10012:
                    // 目录已加载时不再提示
                    if (chapters != null && chapters.size() != 0 && chapters.get(0).word_count != -1) {
                        break;
                    }
                    DialogUtils.showDialog(mContext, "提示", "网络错误,请重试", "取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }, "重试", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mPresent.getBookDirectory(bookId);
                                }
                            });
                    break;
                default:
                    break;
            }
        }
        hideDialog();
    }

    @Override
    public void complete() {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goToLogin(NeedLoginEvent event) {
        LoginActivity.startActivity(mContext);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void successSubscribe(SuccessSubscribeEvent event) {

    }

    /**
     * Repaints the current page, passing an empty reason string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserIcon(RefreshUserIconEvent event) {

        if (readerView != null) {
            readerView.requestRepaint("");
        }
    }

    /**
     * Shows the event's percentage as progress text; for example, 45 becomes "45%".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetLoadingProgress(LoadingProgressEvent event) {
        setProgress(event.mProgress + "%");
    }

    /**
     * Updates the cached account in preferences after a purchase, and does nothing when
     * auto-subscribe is on. The current chapter's price comes out of the coupon balance first, and
     * any remainder comes out of the main balance. For example, price 30 with coupons 10 and
     * balance 100 gives coupons 0 and balance 80, while price 5 with coupons 10 leaves coupons 5.
     */
    private void refreshAcount() {
        if (!PrefUtils.getInstance().getBoolean(AppConstants.autoSubscribeKey)) {
            AcountInfoResult result = ReaderApplication.getInstance().getAccountInfo();
            if (result != null) {
                Gson gson = new Gson();
                Chapter chapter = getCurrentChapter();
                long d = chapter.getPrice();
                if (d > result.data.account.couponbalance) {
                    result.data.account.balance = (int) (result.data.account.balance - (d - result.data.account.couponbalance));
                    result.data.account.couponbalance = 0;
                } else {
                    result.data.account.couponbalance -= d;
                }
                PrefUtils.getInstance().putString(AppConstants.accountKey, gson.toJson(result, AcountInfoResult.class));
            }
        }

    }

    /**
     * Handles a subscription result posted through EventBus. If any chapters succeeded, the
     * presenter's cache is updated, the same unlock path as a direct purchase runs, and
     * refreshAcount then adjusts the cached balance. Otherwise, if the current chapter lacked
     * balance, a toast appears and the recharge or login screen opens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshChapterList(RefreshChapterListEvent event) {
        if (event.mSubscribeResult != null && event.mSubscribeResult.data.success_chapters.size() > 0) {

            mPresent.changeCache(event.mSubscribeResult, bookId);
            successSubscribe(event.mSubscribeResult.data.success_chapters);
            refreshAcount();
        } else if (event.mSubscribeResult != null && event.mSubscribeResult.data.not_enough_kb_chapters.size() > 0) {
            for (SubscribeResult.DataBean.SuccessChaptersBean successChaptersBean : event.mSubscribeResult.data.not_enough_kb_chapters) {
                if ((successChaptersBean.id + "").equals(getCurrentReadChapterId())) {
                    ToastUtils.showToast("余额不足，请充值");
                    IntentFactory.openRechargeOrLogin(mContext);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fontDownloadFinished(FontDownloadFinishedEvent event) {
        // A null font name signals a failed download, and any other value is the font that
        // finished.
        if (event.mFontName == null) {
            ToastUtils.showToast("下载失败！");
        } else {
            ToastUtils.showToast(event.mFontName + " 下载成功,可以替换字体了");
        }
    }

    /**
     * Repaints after 500 ms using the reader that is current when the delay ends, not the one that
     * posted the task. It runs after the auto-subscribe box changes.
     */
    private void rePaint() {
        readerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                getCurrentReaderView().requestRepaint("升级状态");
            }
        }, 500);
    }

    /**
     * When started from the book detail screen, the reader is started for a result (finish() sets
     * result 100). From any other context it starts with NEW_TASK and CLEAR_TOP, which also lets a
     * non-activity context launch it.
     */
    public static void startActivity(Context context, long bookId, long chapterId, int progress) {
        Intent intent = new Intent(context, ReaderMainActivity.class)
                .putExtra(INTENT_ID, bookId)
                .putExtra(EXTRA_CHAPTER_ID, chapterId)
                .putExtra(EXTRA_PROGRESS, progress);
        if (context instanceof BookDetailActivity) {
            ((BookDetailActivity) context).startActivityForResult(intent, BookDetailActivity.REQUEST_READ);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Reopens a shelf entry at its saved chapter and progress. The file path lets a local book
     * (book id 1) reload from disk.
     */
    public static void startActivity(Context context, BookShelf shelf) {
        context.startActivity(new Intent(context, ReaderMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra(INTENT_ID, shelf.getBookid())
                .putExtra(EXTRA_CHAPTER_ID, shelf.getChapterid())
                .putExtra(EXTRA_FILEPATH, shelf.getFilePath())
                .putExtra(EXTRA_PROGRESS, shelf.getProgress()));
    }

    /**
     * Same launch as the shelf variant, but takes the values directly, which covers a local file
     * that has no shelf row.
     */
    public static void startActivity(Context context, long bookId, long chapterId, int progress, String filePath) {
        context.startActivity(new Intent(context, ReaderMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra(INTENT_ID, bookId)
                .putExtra(EXTRA_CHAPTER_ID, chapterId)
                .putExtra(EXTRA_FILEPATH, filePath)
                .putExtra(EXTRA_PROGRESS, progress));
    }

    /**
     * Besides returning the layout, sets the window to full screen and turns off the base
     * activity's status bar flag for this screen.
     */
    @Override
    public int getLayoutId() {
        isNeedSetStatusBar = false;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_reader_main;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public void initDatas() {
        mPresent.attachView(this);
    }

    /**
     * Reads the launch extras, requests the directory, picks the reader view from the saved
     * orientation and registers for battery updates. Menu building is deferred to initExtraViews
     * through an idle handler.
     */
    @Override
    public void configViews() {
        extraViewsInited = false;
        setSwipeBackEnable(false);
        decodeView = getWindow().getDecorView();
        bookId = getIntent().getLongExtra(INTENT_ID, 0);
        mFilePath = getIntent().getStringExtra(EXTRA_FILEPATH);
        chapterId = getIntent().getLongExtra(EXTRA_CHAPTER_ID, 0);
        mProgress = getIntent().getIntExtra(EXTRA_PROGRESS, 0);
        statusBarColor = 0xCC000000;
        statusBarView = StatusBarUtils.createStatusBarView(this, statusBarColor);
        hideStatusBar();
        // Only the local path shows the loading dialog here. start() hides it once an article
        // loads and isCanDo is true.
        if (bookId == 1) {
            mPresent.getBookDirectoryFromLocal(mFilePath);
            showDialog();
        } else {
            mPresent.getBookDirectory(bookId);
        }
        sharedPrefUtil = TangYuanSharedPrefUtils.getInstance();
        // PaintHelper must be ready before loadMenuOptionValue measures text with its content
        // paint and before any article is laid out.
        PaintHelper.init(ReaderConfig.getInstance());
        btnPreviewClose.setVisibility(isPreview ? View.VISIBLE : View.GONE);
        horizontalReadView.setActivity(this);
        // A stored value of 1 selects the vertical reader; any other value, including the default
        // passed here, selects the horizontal one.
        currentPageOrientation = sharedPrefUtil.getReaderPageOrientation(34);
        resetCurrentReaderView(currentPageOrientation);
        //当前时间、电量广播
        initBroadcast();
        initHardWare();
        // Returning false removes the idle handler after its first run, so the menus are built
        // exactly once and only after the queue has drained.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                initExtraViews();
                return false;
            }
        });
    }


    /**
     * Turns on hardware acceleration for the window only on API 21 and later.
     */
    private void initHardWare() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    /**
     * Battery changes are a sticky broadcast, so registering also delivers the current level
     * straight away. finishRead unregisters the receiver.
     */
    private void initBroadcast() {
        //广播action名
        String actionBattery = Intent.ACTION_BATTERY_CHANGED;
        //广播IntentFilter
        IntentFilter filterBattery = new IntentFilter(actionBattery);
        //广播接收者
        batteryReceiver = new BatteryReceiver();
        // 给广播接收者注册意图
        registerReceiver(batteryReceiver, filterBattery);
    }

    /**
     * Inflates both menu bars, finds their controls, wires the setting listeners and the lock-page
     * buttons, and loads the saved option values. It does nothing once extraViewsInited is set.
     */
    final void initExtraViews() {
        if (!extraViewsInited) {
            // A saved update-info JSON can override the font download base address.
            String updateInfo = PrefUtils.getInstance().getString("UPDATEINFO");
            if (updateInfo != null) {
                UpdateInfoResult result = new Gson().fromJson(updateInfo, UpdateInfoResult.class);
                if (result != null && result.font != null) {
                    fontURL = result.font;
                }
            }
            //导航菜单栏
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topMenuBarContainer.getLayoutParams();
            // Pushes the top bar below the status bar, which showReadMenuBars makes visible when
            // the menus open.
            lp.topMargin = ScreenUtils.getStatusBarHeight(this);
            topMenuBarContainer.setLayoutParams(lp);
            topReadingMenuBar = LayoutInflater.from(this).inflate(R.layout.view_read_top_menu_bar, null);
            bottomReadingMenuBar = LayoutInflater.from(this).inflate(R.layout.view_read_bottom_menu_bar, null);
            rl_directory = bottomReadingMenuBar.findViewById(R.id.rl_directory);
            rl_anim = bottomReadingMenuBar.findViewById(R.id.rl_anim);
            rl_setting = bottomReadingMenuBar.findViewById(R.id.rl_setting);
            rl_txt_type = (MyRadioGroup) bottomReadingMenuBar.findViewById(R.id.rl_txt_type);
            radioGroupSkinTheme = (RadioGroup) bottomReadingMenuBar
                    .findViewById(R.id.radiogroup_read_menu_theme);
            radioGroupBottom = (RadioGroup) bottomReadingMenuBar.findViewById(R.id.radioGroupBottom);
            radioSkinThemeDaytime = (RoundBorderRadioButton) bottomReadingMenuBar
                    .findViewById(R.id.radio_read_menu_skin_theme_gray);
            radioSkinThemeSheepSkin = (RoundBorderRadioButton) bottomReadingMenuBar
                    .findViewById(R.id.radio_read_menu_skin_theme_yellow);
            radioSkinThemeGreen = (RoundBorderRadioButton) bottomReadingMenuBar
                    .findViewById(R.id.radio_read_menu_skin_theme_green);
            radioSkinThemeNight = (RoundBorderRadioButton) bottomReadingMenuBar
                    .findViewById(R.id.radio_read_menu_skin_theme_night);
            btnReduceFontSize = (TextView) bottomReadingMenuBar
                    .findViewById(R.id.btn_read_menu_reduce_font_size);
            btnEnlargeFontSize = (TextView) bottomReadingMenuBar
                    .findViewById(R.id.btn_read_menu_enlarge_font_size);
            seekBarBrightness = (SeekBar) bottomReadingMenuBar.findViewById(R.id.seek_read_menu_brightness_bar);
            radioGroupPagerAnim = (RadioGroup) bottomReadingMenuBar.findViewById(R.id.radiogroup_read_menu_pager_anim);
            rb_fz = (RadioButton) bottomReadingMenuBar.findViewById(R.id.rb_fz);
            rb_fg = (RadioButton) bottomReadingMenuBar.findViewById(R.id.rb_fg);
            rb_noanim = (RadioButton) bottomReadingMenuBar.findViewById(R.id.rb_noanim);
            rb_sx = (RadioButton) bottomReadingMenuBar.findViewById(R.id.rb_sx);
            //皮肤主题
            mOnThemeCheckedChangeListener = new onThemeCheckedChangeListener();
            radioGroupSkinTheme.setOnCheckedChangeListener(mOnThemeCheckedChangeListener);
            seekBarBrightness.setOnSeekBarChangeListener(new onBrightnessSeekBarChangeListener());
            onPageAnimCheckedChangeListener = new onReaderPageAnimCheckedChangeListener();
            radioGroupPagerAnim.setOnCheckedChangeListener(onPageAnimCheckedChangeListener);
            rl_txt_type.setOnCheckedChangeListener(new onFonttypeCheckChangeListener());
            // The four panels are registered here so that hiddenAll and actionButtonClick can
            // switch between them.
            views.add(rl_directory);
            views.add(rl_anim);
            views.add(rl_setting);
            views.add(rl_txt_type);

            //自定义弹出框布局
            popLayerContainer = (FrameLayout) findViewById(R.id.reader_pop_layer_container);
            topMenuBarContainer.addView(topReadingMenuBar);
            bottomMenuBarContainer.addView(bottomReadingMenuBar);

            // 设置点击购买或者登录监听器
            OnBuyClickListener onBuyClickListener = new OnBuyClickListener();
            // One instance of each listener serves the lock views of both readers, so buying,
            // login and auto-subscribe behave the same in either orientation.
            OnBuyMonthClickListener onBuyMonthClickListener = new OnBuyMonthClickListener();
            OnLoginClickListener onLoginClickListener = new OnLoginClickListener();
            OnAutoCheckListener onAutoCheckListener = new OnAutoCheckListener();
            horizontalReadView.getLockView().setOnBuyClickListener(onBuyClickListener);
            horizontalReadView.getLockView().setLoginOnClickListener(onLoginClickListener);
            horizontalReadView.getLockView().setOnAutoCheckClickListener(onAutoCheckListener);
            horizontalReadView.getLockView().setOnBuyMonthClickListener(onBuyMonthClickListener);

            verticalReadView.getLockView().setOnBuyClickListener(onBuyClickListener);
            verticalReadView.getLockView().setLoginOnClickListener(onLoginClickListener);
            verticalReadView.getLockView().setOnAutoCheckClickListener(onAutoCheckListener);
            verticalReadView.getLockView().setOnBuyMonthClickListener(onBuyMonthClickListener);
            if (!isPreview) {
                readerView.setBookEndView(getBookEndPageView());
            }

            // The lock and end views are painted onto the pages and never shown themselves. Kept
            // invisible in the window, the clicks their buttons post (Android 7 and later) run.
            for (View drawn : new View[]{horizontalReadView.getLockView(), verticalReadView.getLockView(), getBookEndPageView()}) {
                drawn.setVisibility(View.INVISIBLE);
                popLayerContainer.addView(drawn);
            }

            horizontalReadView.setPreview(isPreview);
            verticalReadView.setPreview(isPreview);

            btnPreviewClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });


            // This callback must exist before loadMenuOptionValue, because checking saved options
            // there fires the radio listeners. Those listeners compare with the stored values and
            // so call nothing.
            menuOptionValueChangedListener = new ReadMenuOptionValueChangedCallback();
            loadMenuOptionValue();
            doClicks();
            extraViewsInited = true;
        }
    }

    /**
     * Builds a one-chapter placeholder list from chapterId and loads it. The word_count of -1
     * makes isCanDo and showError treat the directory as not yet loaded.
     */
    private void prepare() {
        BookDirectoryList bookDirectoryList = new BookDirectoryList();
        BookDirectoryList.Chatper chatper = bookDirectoryList.new Chatper();
        chatper.name = "第一章";
        chatper.id = chapterId;
        chatper.word_count = -1;
        chapters.add(chatper);
        start();
    }

    /**
     * 下载字体文件
     */
    final void downloadFontFile(final String fontFileName) {
        // Starts the download service with the base address plus the file name. After 500 ms it
        // unchecks the font group and re-checks the font in use, because the new font only becomes
        // selectable once its file exists.
        ToastUtils.showToast(START_DOWNLOAD);
        final Intent intent = new Intent(mContext, DownloadService.class);
        intent.putExtra("DOWN_URL", fontURL + fontFileName);
        intent.putExtra("FILE_NAME", fontFileName);
        startService(intent);
        radioGroupFontDelayClearCheck();
    }

    /**
     * Subscribes throttled click streams for the menu buttons. Chapter jumps accept one click per
     * 2 s and the other buttons one per 500 ms, so repeated taps during a reload are dropped.
     */
    private void doClicks() {
        RxView.clicks(findViewById(R.id.tv_next_chapter)).throttleFirst(2000, TimeUnit.MILLISECONDS).
                subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Chapter chapter = getCurrentChapter();
                        // A next id of 0 or less means there is no next chapter. The jump keeps
                        // arrayList and only changes chapterId and progress before start().
                        if (chapter.getNextId() > 0) {
                            chapterId = chapter.getNextId();
                            mProgress = 0;
                            start();
                        }
                    }
                });

        RxView.clicks(findViewById(R.id.top_bar_chapter_catalog_action)).throttleFirst(500, TimeUnit.MILLISECONDS).
                subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // This button adds a bookmark for the current chapter when the user is
                        // logged in (uid above 0). Local books get no bookmark, and logged-out
                        // users are sent to login.
                        UserLoginModel loginModel = UserManager.getInstance().getLoginModel();
                        if (loginModel.data.getUid() > 0) {
                            if (bookId != 1) {
                                mPresent.addBookmark(bookId, getCurrentReadChapterId());
                            }
                        } else {
                            LoginActivity.startActivity(mContext);
                        }
                    }
                });
        RxView.clicks(findViewById(R.id.top_bar_action_back)).throttleFirst(500, TimeUnit.MILLISECONDS).
                subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Leaves directly when the book is already on the shelf or nothing is
                        // loaded; otherwise it offers to add the book to the shelf.
                        BookShelfDao dao = ReaderApplication.getInstance().getDaoSession().getBookShelfDao();
                        List<BookShelf> shelves = dao.queryBuilder().where(BookShelfDao.Properties.Bookid.eq(bookId)).build().list();
                        if (shelves.size() > 0) {
                            finish();
                        } else if (getCurrentChapter() == null) {
                            finish();
                        } else {
                            showCollectionDialog();
                        }
                    }
                });
        RxView.clicks(findViewById(R.id.tv_last_chapter)).throttleFirst(2000, TimeUnit.MILLISECONDS).
                subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Chapter chapter = getCurrentChapter();
                        // The same rule as the next-chapter button: a previous id of 0 or less
                        // means this is the first chapter, so nothing happens.
                        if (chapter.getPreId() > 0) {
                            chapterId = chapter.getPreId();
                            mProgress = 0;
                            start();
                        }
                    }
                });
        RxView.clicks(findViewById(R.id.read_bottom_directory)).throttleFirst(500, TimeUnit.MILLISECONDS).
                subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Local books pass their file path so the directory screen can read
                        // chapters from the file; online books pass only the ids.
                        if (bookId == 1) {
                            BookDirectoryActivity.startActivity(mContext, bookId, getCurrentReadChapterId(), mFilePath);
                        } else {
                            BookDirectoryActivity.startActivity(mContext, bookId, getCurrentReadChapterId());
                        }
                        hiddenAll();
                        rl_directory.setVisibility(View.VISIBLE);
                    }
                });
        RxView.clicks(findViewById(R.id.read_bottom_comment)).throttleFirst(500, TimeUnit.MILLISECONDS).
                subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Comments open only for online books that have a real directory loaded.
                        if (bookId != 1 && isCanDo()) {
                            BookCommentAreaActivity.startActivity(mContext, bookId);
                        }
                    }
                });
        //点击菜单选项-减少字号
        RxView.clicks(findViewById(R.id.btn_read_menu_reduce_font_size)).throttleFirst(500, TimeUnit.MILLISECONDS).
                subscribe(new Action1<Void>() {
                    // Sizes step by 2 from 18 to 30, with 20 as the default. Reaching 18 disables
                    // this button, and any reduction re-enables the enlarge button.
                    @Override
                    public void call(Void aVoid) {
                        btnEnlargeFontSize.setEnabled(true);
                        int defaultFontSize = sharedPrefUtil.getFontSize(20);
                        int nextSmallerFontSize = getNextReduceFontSize(defaultFontSize);
                        // Equal values mean the stored size is already 18 or is not in the size
                        // table, so nothing is saved.
                        if (nextSmallerFontSize != defaultFontSize) {
                            if (nextSmallerFontSize == 18) {
                                btnReduceFontSize.setEnabled(false);
                            }
                            sharedPrefUtil.setFontSize(nextSmallerFontSize);
                            if (menuOptionValueChangedListener != null) {
                                menuOptionValueChangedListener
                                        .onFontSizeChanged(nextSmallerFontSize);
                            }
                        }

                    }
                });

        //点击菜单选项-放大字号
        RxView.clicks(findViewById(R.id.btn_read_menu_enlarge_font_size)).throttleFirst(500, TimeUnit.MILLISECONDS).
                subscribe(new Action1<Void>() {
                    // Mirror of the reduce button: reaching 30 disables enlarging, and any
                    // enlargement re-enables the reduce button.
                    @Override
                    public void call(Void aVoid) {
                        btnReduceFontSize.setEnabled(true);
                        int defaultFontSize = sharedPrefUtil.getFontSize(20);
                        int nextBiggerFontSize = getNextEnlargeFontSize(defaultFontSize);
                        if (nextBiggerFontSize != defaultFontSize) {
                            if (nextBiggerFontSize == 30) {
                                btnEnlargeFontSize.setEnabled(false);
                            }
                            sharedPrefUtil.setFontSize(nextBiggerFontSize);
                            if (menuOptionValueChangedListener != null) {
                                menuOptionValueChangedListener
                                        .onFontSizeChanged(nextBiggerFontSize);
                            }
                        }
                    }
                });
        // Checks the night theme unless its stored value (69634) is already in use, in which case
        // it checks the gray theme. The radio group's listener then saves the choice and repaints.
        RxView.clicks(findViewById(R.id.iv_night)).throttleFirst(500, TimeUnit.MILLISECONDS).
                subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {

                        if (mOnThemeCheckedChangeListener != null) {
                            if (sharedPrefUtil.getSceneMode(69633) != 69634) {
                                radioGroupSkinTheme.check(R.id.radio_read_menu_skin_theme_night);
                            } else {
                                radioGroupSkinTheme.check(R.id.radio_read_menu_skin_theme_gray);
                            }
                        }
                    }
                });
    }

    /**
     * 是否能操作
     */
    final boolean isCanDo() {
        // False while chapters is null or holds only the placeholder entry with word_count -1. An
        // empty list counts as loaded, because its size is not 1.
        return chapters != null && (chapters.size() != 1 || chapters.get(0).word_count != -1);
    }

    /**
     * Unchecks the group after 500 ms. loadMenuFont then re-checks the font in use without
     * notifying the listener, so the pending choice is not applied.
     */
    final void radioGroupFontDelayClearCheck() {
        rl_txt_type.postDelayed(new Runnable() {
            @Override
            public void run() {
                rl_txt_type.clearCheck();
                loadMenuFont();
                // 启动下载完毕后清除 RadioButton 选中效果.
            }
        }, 500);
    }

    /**
     * Maps the saved font file to its radio button without firing the listener. An unmatched value
     * leaves the group as it is.
     */
    final void loadMenuFont() {
        final String fontType = sharedPrefUtil.getFontType();
        if (AppConstants.heitiFontFile.equals(fontType)) {
            rl_txt_type.setCheckWithoutNotif(R.id.rb_black_font);
        } else if (AppConstants.songtiFontFile.equals(fontType)) {
            rl_txt_type.setCheckWithoutNotif(R.id.rb_songti_font);
        } else if (AppConstants.yuantiFontFile.equals(fontType)) {
            rl_txt_type.setCheckWithoutNotif(R.id.rb_yuanti_font);
        } else if (AppConstants.kaitiFontFile.equals(fontType)) {
            rl_txt_type.setCheckWithoutNotif(R.id.rb_kaiti_font);
        } else if (AppConstants.fzysFontFile.equals(fontType)) {
            rl_txt_type.setCheckWithoutNotif(R.id.rb_fangzheng_yansong_font);
        } else if ("".equals(fontType)) {
            rl_txt_type.setCheckWithoutNotif(R.id.rb_system_font);
        }
    }

    private void loadMenuOptionValue() {
        //加载屏幕亮度
        int defaultBrightness = ScreenUtils.getScreenBrightness(mContext, 120);
        // The seek bar starts at the saved app brightness. Otherwise it starts at the screen
        // brightness that ScreenUtils reads, with 120 as that call's fallback.
        int progress = sharedPrefUtil.getBrightness(defaultBrightness);
        seekBarBrightness.setProgress(progress);
        //加载翻页模式及动画效果
        int pagerOrientation = sharedPrefUtil.getReaderPageOrientation(2);
        // Horizontal mode (2) checks the button for the saved animation: 33 for rb_noanim, 34 for
        // rb_fz, 35 for rb_fg. Any other orientation checks the vertical-scroll button.
        if (2 == pagerOrientation) {
            int pagerAnim = sharedPrefUtil.getReaderPagerAnim(34);
            if (33 == pagerAnim) {
                radioGroupPagerAnim.check(rb_noanim.getId());
            } else if (34 == pagerAnim) {
                radioGroupPagerAnim.check(rb_fz.getId());
            } else if (35 == pagerAnim) {
                radioGroupPagerAnim.check(rb_fg.getId());
            }
        } else {
            radioGroupPagerAnim.check(rb_sx.getId());
        }
        //加载字形
        loadMenuFont();

        // Half the content paint's width for one character is used as the default when reading the
        // line gap.
        int defaultFontSize = (int) PaintHelper.getInstance().getContentPaint().measureText("啊") / 2;
        sharedPrefUtil.getPageLineGap(defaultFontSize);
        //加载主题
        int sceneDefault = sharedPrefUtil.getSceneMode(69633);
        // The same value-to-button mapping that onThemeCheckedChangeListener uses in reverse, so
        // the listener sees an unchanged value and does nothing.
        if (69633 == sceneDefault) {
            radioGroupSkinTheme.check(radioSkinThemeDaytime.getId());
        } else if (69635 == sceneDefault) {
            radioGroupSkinTheme.check(radioSkinThemeSheepSkin.getId());
        } else if (69636 == sceneDefault) {
            radioGroupSkinTheme.check(radioSkinThemeGreen.getId());
        } else if (69634 == sceneDefault) {
            radioGroupSkinTheme.check(radioSkinThemeNight.getId());
        } else if (69632 == sceneDefault) {
            radioGroupSkinTheme.check(R.id.radio_read_menu_skin_theme_pink);
        } else if (69631 == sceneDefault) {
            radioGroupSkinTheme.check(R.id.radio_read_menu_skin_theme_blue);
        } else if (69630 == sceneDefault) {
            radioGroupSkinTheme.check(R.id.radio_read_menu_skin_theme_sblue);
        }
    }

    /**
     * Every exit sets result code 100 for a caller that started the reader for a result.
     */
    @Override
    public void finish() {
        setResult(100);
        super.finish();
    }

    /**
     * Saves progress only when another package's activity is on top, meaning the app went to the
     * background. Leaving with back saves through finishRead instead.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (isApplicationBroughtToBackground(mContext)) {
            saveReadProgress();
        }
    }

    /**
     * 判断程序是否进入后台运行中
     */
    public boolean isApplicationBroughtToBackground(Context context) {
        // Inspects the top activity of the first running task. Returns false when the task list is
        // null or empty.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && !tasks.get(0).topActivity.getPackageName().equals(context.getPackageName());
    }

    /**
     * The end page is released first. finishRead runs only if no exit path has already run it, and
     * the presenter is detached last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bookEndPageView != null) {
            bookEndPageView.onDestroy();
        }
        if (!finished) {
            finishRead();
        }
        if (mPresent != null) {
            mPresent.detachView();
        }
    }

    /**
     * newSize is not read here: the size reaches the paint through the ReaderConfig that the
     * caller re-created. The lock on this guards against overlapping resets.
     */
    protected void resetFontSize(int newSize) {
        synchronized (this) {
            PaintHelper.getInstance().resetConfig(ReaderConfig.getInstance());
            readerView.reload(true, 0);
        }
    }

    /**
     * The gap reaches the reader through the re-created ReaderConfig, so only a reload is needed
     * here.
     */
    protected void resetLineGap(final int lineGap) {
        synchronized (this) {
            readerView.reload(true, 0);
        }
    }

    /**
     * Progress is saved before the swap, so start() reopens the same chapter and position in the
     * newly shown view.
     */
    protected void resetPageOrientation(int newPageOrientation) {
        synchronized (this) {
            saveReadProgress();
            resetCurrentReaderView(newPageOrientation);
            Logger.d(TAG, "resetPageOrientation");
            start();
        }
    }

    /**
     * Kept as a hook that the theme listener calls before saving a new theme.
     */
    public void updateMenuViewSkineTheme(int theme) {
    }

    /**
     * Colours come from the rebuilt config, so a repaint is enough and no reload is needed.
     */
    protected void resetColorTheme() {
        synchronized (this) {
            PaintHelper.getInstance().resetConfig(ReaderConfig.getInstance());
            readerView.requestRepaint(null);
        }
    }

    /**
     * In vertical mode (1) nothing reloads. Otherwise the saved progress lets start() reopen the
     * same spot with the animation just stored.
     */
    protected void resetPagerAnimation(final int pagerAnim) {
        synchronized (this) {
            if (currentPageOrientation != 1) {
                saveReadProgress();
                Logger.d(TAG, "resetPagerAnimation");
                start();
            }
        }
    }

    protected ReaderView getCurrentReaderView() {
        return readerView;
    }


    /**
     * Back first closes open menus. After that, a shelved book exits normally, with progress saved
     * by finishRead in onDestroy, while any other book gets the add-to-shelf dialog.
     */
    @Override
    public void onBackPressed() {
        if (topMenuBarContainer != null && topMenuBarContainer.getVisibility() == View.VISIBLE) {
            closeReadMenuBars();
        } else {
            BookShelfDao dao = ReaderApplication.getInstance().getDaoSession().getBookShelfDao();
            List<BookShelf> shelves = dao.queryBuilder().where(BookShelfDao.Properties.Bookid.eq(bookId)).build().list();
            if (shelves.size() > 0) {
                super.onBackPressed();
            } else {
                showCollectionDialog();
            }
        }
    }

    /**
     * Offers to add the book to the shelf. Shelved books, and books whose directory has not
     * loaded, exit at once. Confirming inserts a shelf row with the current chapter id, chapter
     * name and reader progress; finishRead then runs in onDestroy.
     */
    final void showCollectionDialog() {
        final BookShelfDao dao = ReaderApplication.getInstance().getDaoSession().getBookShelfDao();
        List<BookShelf> shelves = dao.queryBuilder().where(BookShelfDao.Properties.Bookid.eq(bookId)).build().list();
        if (shelves.size() > 0 || mBookDirectoryList == null || mBookDirectoryList.data == null) {
            finishRead();
            finish();
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("加入书架");
            alertDialog.setMessage("喜欢这本书就加入书架吧？");
            alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finishRead();
                    finish();
                }
            });
            // 书架收藏
            alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    BookShelf shelf = new BookShelf(null, bookId, mBookDirectoryList.data.book_name,
                            mBookDirectoryList.data.author_name, mBookDirectoryList.data.cover, 0l, 0l, "第一章", 0, System.currentTimeMillis(), Long.valueOf(mBookDirectoryList.data.last_update_chapter_id), mBookDirectoryList.data.last_update_chapter_name, false, "", true, mBookDirectoryList.data.intro);
                    shelf.setLastReadChapteridName(getCurrentChapter().getChapterName());
                    shelf.setChapterid(Long.parseLong(getCurrentReadChapterId()));
                    shelf.setProgress(readerView.getProgress());
                    dao.insert(shelf);
                    finish();
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Saves progress, frees the article and the horizontal view's memory, and unregisters the
     * battery receiver. It then sets finished so that onDestroy skips this cleanup.
     */
    final void finishRead() {
        saveReadProgress();
        if (readerView != null && readerView.getArticle() != null) {
            readerView.getArticle().freeMemory();
        }
        if (horizontalReadView != null) {
            horizontalReadView.destroy();
            horizontalReadView.freeMemory();
        }
        if (batteryReceiver != null) {
            //关闭广播接收者
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // which is caught here.
                unregisterReceiver(batteryReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        finished = true;

    }

    private void closeReadMenuBars() {
        // Clearing isMenuOnShow makes the next menu-area tap open the bars instead of closing
        // them.
        isMenuOnShow = false;
        topMenuBarContainer.setVisibility(View.GONE);
        bottomMenuBarContainer.setVisibility(View.GONE);
        hideStatusBar();//隐藏状态栏
        // The low-profile flag dims the system bars again once the menus are closed.
        decodeView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    /**
     * 保存阅读进度到书架
     */
    protected void saveReadProgress() {
        // Writes the time, chapter, chapter name and progress into this book's shelf row, matched
        // by book id for online books and by file path for local ones (id 1). Books not on the
        // shelf only update chapterId and mProgress in memory. Preview, a missing article,
        // progress -1 or a null chapter id save nothing.
        if (!isPreview) {
            if (readerView.getArticle() != null) {
                mProgress = readerView.getProgress();
                if (mProgress != -1) {
                    String tmpChapterId = getCurrentReadChapterId();
                    if (tmpChapterId != null) {
                        chapterId = Long.parseLong(tmpChapterId);
                        if (bookId != 1) {
                            List<BookShelf> shelves = ReaderApplication.getInstance().getDaoSession().getBookShelfDao().queryBuilder().where(BookShelfDao.Properties.Bookid.eq(bookId)).build().list();
                            if (shelves.size() > 0) {
                                BookShelf shelf = shelves.get(0);
                                shelf.setLastReaderTime(System.currentTimeMillis());
                                shelf.setLastReadChapteridName(getCurrentChapter().getChapterName());
                                shelf.setChapterid(Long.parseLong(getCurrentReadChapterId()));
                                shelf.setProgress(mProgress);
                                shelf.setUpdate(false);
                                ReaderApplication.getInstance().getDaoSession().getBookShelfDao().update(shelf);
                                // Posting the event lets other screens reload the bookshelf after
                                // a save.
                                EventBus.getDefault().post(new RefreshBookshelfEvent(""));
                            }
                        } else {
                            List<BookShelf> shelves = ReaderApplication.getInstance().getDaoSession().getBookShelfDao().queryBuilder().where(BookShelfDao.Properties.FilePath.eq(mFilePath)).build().list();
                            if (shelves.size() > 0) {
                                BookShelf shelf = shelves.get(0);
                                shelf.setLastReaderTime(System.currentTimeMillis());
                                shelf.setLastReadChapteridName(getCurrentChapter().getChapterName());
                                shelf.setChapterid(Long.parseLong(getCurrentReadChapterId()));
                                shelf.setProgress(mProgress);
                                shelf.setUpdate(false);
                                ReaderApplication.getInstance().getDaoSession().getBookShelfDao().update(shelf);
                                EventBus.getDefault().post(new RefreshBookshelfEvent(""));
                            }
                        }
                    }
                }
            }
        }
    }

    protected String getCurrentReadChapterId() {
        // The reader returns the id as a string, and callers convert it with Long.parseLong.
        return readerView.getCurrentChapterID();
    }

    protected Chapter getCurrentChapter() {
        return readerView.getCurrentChapter();
    }

    /**
     * Frees the old article before switching views. It then shows one view, hides the other and
     * makes this activity the tap handler of the visible one.
     */
    private void resetCurrentReaderView(int pageOrientation) {
        this.currentPageOrientation = pageOrientation;
        if (readerView != null && readerView.getArticle() != null) {
            readerView.getArticle().freeMemory();
        }
        if (this.currentPageOrientation == 1) {
            verticalReadView.setVisibility(View.VISIBLE);
            verticalReadView.setOnRectClickCallback(this);
            horizontalReadView.setVisibility(View.GONE);
            readerView = verticalReadView;
        } else {
            verticalReadView.setVisibility(View.GONE);
            horizontalReadView.setVisibility(View.VISIBLE);
            horizontalReadView.setOnRectClickCallback(this);
            readerView = horizontalReadView;
        }
    }

    private void setViewIndex(int index) {
        // Index 0 shows the vertical view and 1 the horizontal one, without freeing the previous
        // article or storing the orientation. Any other index changes nothing.
        switch (index) {
            case 0: // 上下
                verticalReadView.setVisibility(View.VISIBLE);
                horizontalReadView.setVisibility(View.GONE);
                verticalReadView.setOnRectClickCallback(this);
                readerView = verticalReadView;
                break;
            case 1: // 左右
                verticalReadView.setVisibility(View.GONE);
                horizontalReadView.setVisibility(View.VISIBLE);
                horizontalReadView.setOnRectClickCallback(this);
                readerView = horizontalReadView;
                break;
            default:
                break;
        }
    }


    /**
     * action button click event
     */
    public void actionButtonClick(View view) {
        // Shows the font, animation or settings panel for the clicked button after hiding the
        // other panels. Other ids do nothing.
        switch (view.getId()) {
            case R.id.tv_font_setting:
                hiddenAll();
                rl_txt_type.setVisibility(View.VISIBLE);
                break;
            case R.id.read_bottom_anim:
                hiddenAll();
                rl_anim.setVisibility(View.VISIBLE);
                break;
            case R.id.read_chapter_setting:
                hiddenAll();
                rl_setting.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Hides every registered panel, so callers can then make exactly one visible.
     */
    final void hiddenAll() {
        for (View v : views) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * 点击菜单选项-放大字号
     */
    final int getNextEnlargeFontSize(int defaultFontSize) {
        // Steps 18 to 20, and so on up to 30. A size of 30, or one outside the table such as 21,
        // comes back unchanged, which the caller reads as no larger size.
        switch (defaultFontSize) {
            case 18:
                defaultFontSize = 20;
                break;
            case 20:
                defaultFontSize = 22;
                break;
            case 22:
                defaultFontSize = 24;
                break;
            case 24:
                defaultFontSize = 26;
                break;
            case 26:
                defaultFontSize = 28;
                break;
            case 28:
                defaultFontSize = 30;
                break;
        }
        return defaultFontSize;
    }

    /**
     * 点击菜单选项-减少字号
     */
    final int getNextReduceFontSize(int defaultFontSize) {
        // Steps 30 down to 28, and so on down to 18. A size of 18, or one outside the table, comes
        // back unchanged, which the caller reads as no smaller size.
        switch (defaultFontSize) {
            case 20:
                defaultFontSize = 18;
                break;
            case 22:
                defaultFontSize = 20;
                break;
            case 24:
                defaultFontSize = 22;
                break;
            case 26:
                defaultFontSize = 24;
                break;
            case 28:
                defaultFontSize = 26;
                break;
            case 30:
                defaultFontSize = 28;
                break;
        }
        return defaultFontSize;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadBook(LoadBookEvent event) {
        // Makes the next start() rebuild the Chapter list from chapters.
        needLoadBookNetwork = true;
    }

    /**
     * The Chapter objects handed to the reader. start() rebuilds the list only when it is empty or
     * a rebuild is requested, so an unlocked vip flag or other edits survive later reloads.
     */
    ArrayList<Chapter> arrayList = new ArrayList<>();

    /**
     * Converts chapters into Chapter objects in map, then loads the reader in the subscriber, on
     * the schedulers that RxTransformers applies. If a wanted chapterId (above 0) is missing from
     * a rebuilt list, an online book's cached directory is removed and refetched, and
     * showBookDirectory calls start() again. Otherwise the article opens at chapterId and
     * mProgress.
     */
    final void start() {
        Observable.just(chapters).map(new Func1<List<BookDirectoryList.Chatper>, List<Chapter>>() {
            @Override
            public List<Chapter> call(List<BookDirectoryList.Chatper> chapters) {
                // A reused list counts as containing the chapter, so only a fresh rebuild can
                // trigger the refetch.
                hasChapterId = true;
                if (arrayList.size() == 0 || needLoadBookNetwork) {
                    hasChapterId = false;
                    if (arrayList.size() > 0) {
                        arrayList.clear();
                    }
                    for (BookDirectoryList.Chatper c : chapters) {
                        String name = "";
                        Chapter chapter = new Chapter();
                        chapter.setFilePath(mFilePath);
                        chapter.setLocal(bookId == 1);
                        chapter.setOffset(c.offset);
                        chapter.setLineNumber(c.line_number);
                        chapter.setBookId(bookId + "");
                        chapter.setChapterId(c.id + "");
                        name = c.name;
                        if (TextUtils.isEmpty(name)) {
                            name = "无标题";
                        }
                        if (c.id == chapterId) {
                            hasChapterId = true;
                        }
                        chapter.setPrice(c.price);
                        // Any free value other than 1 marks the chapter as locked (vip).
                        chapter.setVip(c.free != 1);
                        chapter.setNextId(c.next_id);
                        chapter.setPreId(c.last_id);
                        chapter.setChapterName(name);

                        arrayList.add(chapter);
                    }
                }
                return arrayList;
            }
        }).compose(RxTransformers.applySchedulers()).subscribe(new Action1<List<Chapter>>() {
            @Override
            public void call(List<Chapter> chapters) {
                if (arrayList == null || arrayList.size() == 0) {
                    return;
                }
                if (readerView != null && readerView.getArticle() != null) {
                    readerView.getArticle().freeMemory();
                }
                if (arrayList != null) {
                    // Local books have no network directory to refetch, so a missing chapter there
                    // leads to no load at all.
                    if (chapterId > 0 && !hasChapterId) {
                        if (bookId != 1) {
                            arrayList.clear();
                            removeCache();
                            mPresent.getBookDirectory(bookId);
                        }
                    } else {
                        // The chapter id is captured now, so a change to chapterId before layout
                        // does not alter the pending load.
                        final String lastId = chapterId + "";
                        if (readerView != null) {
                            // loadArticle needs a measured view. The layout listener removes
                            // itself before loading so that the load happens only once.
                            if (readerView.getWidth() <= 0) {
                                readerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                            readerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                        } else {
                                            readerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                        }
                                        readerView.loadArticle((int) bookId, lastId, arrayList, mProgress);
                                        if (isCanDo()) {
                                            hideDialog();
                                        }
                                    }
                                });
                            } else {
                                readerView.loadArticle((int) bookId, lastId, arrayList, mProgress);
                                if (isCanDo()) {
                                    hideDialog();
                                }
                            }

                        }
                    }
                }

            }
        });
    }

    /**
     * 删除缓存
     */
    final void removeCache() {
        // The key combines the book id with the logged-in user's uid, so only this user's cached
        // directory for this book is dropped.
        UserLoginModel loginModel = UserManager.getInstance().getLoginModel();
        String key = CacheKeyUtils.getCacheKey("book-toc", bookId, "chapters" + loginModel.data.uid);
        CacheUtils.getCache(mContext).remove(key);
    }


    /**
     * 电池状态广播
     */
    class BatteryReceiver extends BroadcastReceiver {
        /**
         * Turns level and scale into a percentage for both views. For example, level 45 of scale
         * 100 gives 45, and level 90 of scale 200 also gives 45.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action) && readerView != null) {
                String currentAction = intent.getAction();
                if (Intent.ACTION_BATTERY_CHANGED.equals(currentAction)) {
                    int level = intent.getIntExtra("level", 0);
                    int scale = intent.getIntExtra("scale", 100);
                    verticalReadView.setBatteryLevel(level * 100 / scale);
                    horizontalReadView.setBatteryLevel(level * 100 / scale);
                }
            }
        }
    }

    public View getBookEndPageView() {
        // The end page is created once, and the same content view is returned on every call, so
        // the reader and the pop layer share one view.
        if (bookEndPageView == null) {
            bookEndPageView = new BookEndPageView(this, bookId + "");
        }
        return bookEndPageView.getContentView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * 字体切换监听
     */
    class onFonttypeCheckChangeListener implements MyRadioGroup.OnCheckedChangeListener {
        /**
         * Ignores a click on the font already in use. A font whose file is not on disk is not
         * switched. If a .tmp file exists, a toast says it is already downloading. Mobile data
         * asks before downloading, no network shows a toast, and otherwise the download starts.
         * Only a font found on disk, or the system choice, is saved and the reader reloaded.
         */
        @Override
        public void onCheckedChanged(MyRadioGroup group, int checkedId) {
            String selectFontFile = null;
            String currentFontFile = sharedPrefUtil.getFontType();
            switch (checkedId) {
                case R.id.rb_system_font:
                    if ("".equals(currentFontFile)) return;
                    selectFontFile = "";
                    break;
                case R.id.rb_black_font:
                    if (AppConstants.heitiFontFile.equals(currentFontFile)) return;
                    selectFontFile = AppConstants.heitiFontFile;
                    break;
                case R.id.rb_songti_font:
                    if (AppConstants.songtiFontFile.equals(currentFontFile)) return;
                    selectFontFile = AppConstants.songtiFontFile;
                    break;
                case R.id.rb_kaiti_font:
                    if (AppConstants.kaitiFontFile.equals(currentFontFile)) return;
                    selectFontFile = AppConstants.kaitiFontFile;
                    break;
                case R.id.rb_yuanti_font:
                    if (AppConstants.yuantiFontFile.equals(currentFontFile)) return;
                    selectFontFile = AppConstants.yuantiFontFile;
                    break;
                case R.id.rb_fangzheng_yansong_font:
                    if (AppConstants.fzysFontFile.equals(currentFontFile)) return;
                    selectFontFile = AppConstants.fzysFontFile;
                    break;
                default:
                    return;
            }
            if (!TextUtils.isEmpty(selectFontFile)) {
                File file = FileUtils.findFontFile(selectFontFile);
                String networkType = NetworkUtils.getNetworkType(mContext);
                // The network type is read before the file check, but it is used only when the
                // font file is missing.
                if (file == null) {
                    /*如果本地没有字体库，判断是否有正在下载的临时文件*/
                    if (FileUtils.findFontFile(selectFontFile + ".tmp") != null) {
                        // A .tmp file means a download of this font is still running, so no second
                        // download starts.
                        ToastUtils.showToast(DOWNLOADING);
                        radioGroupFontDelayClearCheck();
                        return;
                    }
                    /*既没有字体库，也没有表示字体库的文件，则提示开始下载*/
                    if (networkType.contains("G")) {
                        // A network type containing "G" is treated as mobile data, and the user is
                        // asked before downloading.
                        final String systemFontFile = selectFontFile;
                        DialogUtils.showDialog(mContext, "提示", "当前网络为移动网络，下载将消耗您的流量，你确定要下载字体文件吗？",
                                "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        radioGroupFontDelayClearCheck();
                                    }
                                }, "确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        downloadFontFile(systemFontFile);
                                    }
                                });
                        return;
                    }
                    if (networkType.equals("NETWORK_NO")) {
                        ToastUtils.showToast("无法下载，请检查网络设置是否正确");
                        return;
                    }
                    downloadFontFile(selectFontFile);
                    return;
                }
            }
            // The system choice skips the file lookup because its selectFontFile is empty.
            sharedPrefUtil.setFontType(selectFontFile);
            resetFontSize(1);
        }
    }

    private int getReadBookProgress(int anInt, String bookPath) {
        return 0;
    }

    /**
     * 屏幕亮度监听器
     */
    class onBrightnessSeekBarChangeListener implements
            SeekBar.OnSeekBarChangeListener {
        /**
         * Only user drags are saved. The setProgress in loadMenuOptionValue therefore neither
         * marks the app as using its own brightness nor changes the window.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            if (fromUser) {
                sharedPrefUtil.putBrightness(progress);
                sharedPrefUtil.setAppAloneBrightness(true);
                if (menuOptionValueChangedListener != null) {
                    menuOptionValueChangedListener
                            .onBrightnessChanged(progress);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

    }

    /**
     * 皮肤主题监听器
     */
    class onThemeCheckedChangeListener implements
                    RadioGroup.OnCheckedChangeListener {

        /**
         * Maps the checked button to its stored value, with unknown ids falling back to 69633, the
         * gray one. Only on a real change does it save the value and re-skin the reader.
         */
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int sceneMode;
            switch (checkedId) {
                case R.id.radio_read_menu_skin_theme_pink:
                    sceneMode = 69632;
                    break;
                case R.id.radio_read_menu_skin_theme_blue:
                    sceneMode = 69631;
                    break;
                case R.id.radio_read_menu_skin_theme_sblue:
                    sceneMode = 69630;
                    break;
                case R.id.radio_read_menu_skin_theme_gray:
                    sceneMode = 69633;
                    break;
                case R.id.radio_read_menu_skin_theme_yellow:
                    sceneMode = 69635;
                    break;
                case R.id.radio_read_menu_skin_theme_green:
                    sceneMode = 69636;
                    break;
                case R.id.radio_read_menu_skin_theme_night:
                    sceneMode = 69634;
                    break;
                default:
                    sceneMode = 69633;
                    break;
            }
            if (sharedPrefUtil.getSceneMode(69633) != sceneMode) {
                updateMenuViewSkineTheme(sceneMode);
                sharedPrefUtil.putSceneMode(sceneMode);
                menuOptionValueChangedListener.onSkinThemeChanged(sceneMode);
            }
        }

    }

    /**
     * 阅读器翻页模式监听器
     */
    class onReaderPageAnimCheckedChangeListener implements
            RadioGroup.OnCheckedChangeListener {
        /**
         * The vertical-scroll button keeps the stored animation and sets orientation 1; the other
         * buttons set orientation 2 with their own animation. An orientation change already
         * rebuilds the reader, so the animation callback is skipped then. For example, moving from
         * vertical to rb_fz saves 34 if it differs but reloads once.
         */
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int pageOrientation = 2, pagerAnim;
            boolean pageOrientationChanged = false;
            int temPagerAnim = sharedPrefUtil.getReaderPagerAnim(34);
            switch (checkedId) {
                case R.id.rb_fz:
                    pagerAnim = 34;
                    break;
                case R.id.rb_fg:
                    pagerAnim = 35;
                    break;
                case R.id.rb_sx:
                    pagerAnim = temPagerAnim;
                    pageOrientation = 1;
                    break;
                case R.id.rb_noanim:
                    pagerAnim = 33;
                    break;
                default:
                    pagerAnim = 34;
                    break;
            }
            // The orientation callback runs before the new orientation is stored, and it saves
            // progress and reloads the reader in the newly chosen view.
            if (sharedPrefUtil.getReaderPageOrientation(2) != pageOrientation) {
                menuOptionValueChangedListener
                        .onPageOrientationChanged(pageOrientation);
                sharedPrefUtil.saveReaderPageOrientation(pageOrientation);
                pageOrientationChanged = true;
            }
            if (pageOrientation == 2) {
                if (temPagerAnim != pagerAnim) {
                    sharedPrefUtil.saveReaderPagerAnim(pagerAnim);
                    if (menuOptionValueChangedListener != null) {
                        if (!pageOrientationChanged) {
                            menuOptionValueChangedListener
                                    .onPagerAnimChanged(pagerAnim);
                        }
                    }
                }
            }
        }
    }

    /**
     * 阅读器菜单选项值修改监听器
     */
    class ReadMenuOptionValueChangedCallback implements
            ReadSettingMenu.ReadMenuOptionValueChangeListener {

        @Override
        public void onBrightnessChanged(int progress) {
            // Progress is divided by 255 to give window brightness, with a floor of 10. For
            // example, 5 becomes 10/255, about 0.04, and 255 becomes 1.0.
            if (progress <= 10) {
                progress = 10;
            }
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.screenBrightness = (float) (progress / 255.0);
            getWindow().setAttributes(attrs);
        }

        @Override
        public void onFontSizeChanged(int newSize) {
            // The font-size, line-gap and theme handlers each rebuild ReaderConfig from the
            // application context before resetting the reader.
            ReaderConfig.init(new TangYuanReadConfig(getApplicationContext()));
            // The pixel size is passed on, but resetFontSize does not read it.
            newSize = DensityUtils.dip2px(ReaderMainActivity.this, newSize);
            resetFontSize(newSize);
        }

        @Override
        public void onLineGapChanged(int newGap) {
            ReaderConfig.init(new TangYuanReadConfig(getApplicationContext()));
            resetLineGap(newGap);
        }

        @Override
        public void onPageOrientationChanged(int newOrientationType) {
            resetPageOrientation(newOrientationType);
        }

        @Override
        public void onPagerAnimChanged(int newAnimType) {
            resetPagerAnimation(newAnimType);
        }

        @Override
        public void onSkinThemeChanged(int themeMode) {
            ReaderConfig.init(new TangYuanReadConfig(getApplicationContext()));
            // Both lock views are re-skinned, because either reader can become the visible one
            // later.
            horizontalReadView.getLockView().setSkin(themeMode);
            verticalReadView.getLockView().setSkin(themeMode);
            horizontalReadView.initBackgroundDrawable();
            verticalReadView.initBackgroundDrawable();
            resetColorTheme();
        }
    }

    @Override
    public void hideMenu() {
        closeReadMenuBars();
    }

    /**
     * A tap in the menu area opens or closes both bars. Before initExtraViews has run,
     * popLayerContainer is null and the tap is ignored.
     */
    @Override
    public void menuRectClick() {
        if (bottomMenuBarContainer == null || popLayerContainer == null)
            return;
        // 获取两层布局子视图个数
        if (bottomMenuBarContainer.getChildCount() > 0) {
            isBottomMenuContainerEmpty = false;// 导航菜单不为空
        }
        if (popLayerContainer.getChildCount() > 0) {
            isPopLayerContainerEmpty = false;
        }
        if (isMenuOnShow) {
            closeReadMenuBars();
        } else {
            showReadMenuBars();
        }
    }

    /**
     * 显示阅读器顶部和底部导航菜单栏.
     */
    public void showReadMenuBars() {
        // Menus stay closed until a real directory is loaded, as isCanDo checks.
        if (isCanDo()) {
            isMenuOnShow = true;
            showTopMenuBar();
            showBottomMenuBar();
            showStatusBar();//显示状态栏
            decodeView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /*
     * 底部菜单效果.
     */
    public void showBottomMenuBar() {
        // Opening the bar checks the directory tab and shows its panel, and a second call while
        // the bar is visible hides it. Nothing happens in preview.
        if (!isPreview) {
            if (bottomMenuBarContainer.getVisibility() == View.VISIBLE) {
                bottomMenuBarContainer.setVisibility(View.GONE);
            } else {
                radioGroupBottom.check(R.id.read_bottom_directory);
                hiddenAll();
                rl_directory.setVisibility(View.VISIBLE);
                bottomMenuBarContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /*
     * 顶部部菜单效果.
     */
    public void showTopMenuBar() {
        // Toggles only the top bar's visibility; the status bar is handled by the caller.
        if (!isPreview) {
            if (topMenuBarContainer.getVisibility() == View.VISIBLE) {
                topMenuBarContainer.setVisibility(View.GONE);
            } else {
                topMenuBarContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void nextPageRectClick() {
        // A tap on either page edge closes the menus, so they never stay open while turning pages.
        closeReadMenuBars();
    }

    @Override
    public void previousPageRectClick() {
        closeReadMenuBars();
    }

    /**
     * 登录点击监听器
     */
    class OnLoginClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ToastUtils.showToast("打开登录页面");
        }

    }

    class OnAutoCheckListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Stores the state of the lock page's auto-subscribe checkbox, which refreshAcount
            // reads, and then repaints so the lock page reflects it.
            final CheckBox mCheckBox = readerView.getLockView().getAutoCheckBox();
            if (mCheckBox != null) {
                PrefUtils.getInstance().putBoolean(AppConstants.autoSubscribeKey, mCheckBox.isChecked());
            }
            rePaint();
        }
    }

    /**
     * 点击购买月票监听器
     */
    class OnBuyMonthClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Opens the membership dialog with the base activity's handler and this class's simple
            // name.
            OpenVipDialog.getInstance().showMedalDialog(ReaderMainActivity.this, mHandler, ReaderMainActivity.this.getClass().getSimpleName());
        }
    }

    /**
     * 购买点击监听器
     */
    class OnBuyClickListener implements View.OnClickListener {
        /**
         * Without cached account info, the user is sent to login. When the lock page's button text
         * contains 购买, the current chapter is subscribed through the presenter while the dialog
         * shows, and the result returns through successSubscribe or failSubscribe. Any other text
         * opens recharge or login.
         */
        @Override
        public void onClick(View v) {
            if (ReaderApplication.getInstance().getAccountInfo() == null) {
                LoginActivity.startActivity(mContext);
            } else {
                if (readerView.getLockView().getBuyText().contains("购买")) {
                    showDialog();
                    ChapterSubscribeBean bean = new ChapterSubscribeBean();
                    bean.access_token = ReaderApplication.getInstance().getToken();
                    bean.app_key = "YOUR_APP_KEY";
                    bean.chapter_ids = getCurrentReadChapterId();
                    mPresent.subscribe(bookId, bean);
                } else {
                    IntentFactory.openRechargeOrLogin(mContext);
                }
            }
        }
    }

}
