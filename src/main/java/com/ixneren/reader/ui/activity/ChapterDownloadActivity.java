/*
 * Lets the user choose chapters of one book, grouped by volume, shows the total price against the
 * account balance, and starts one download service per chapter, placing a subscription order first
 * when charged chapters are chosen. configViews installs the list handlers and calls the refresh
 * listener, which asks the presenter for the directory and the user info. The BookContract.View
 * callbacks showBookDirectory, showUserInfo and successSubscribe receive the presenter's results.
 * groupList and itemList are parallel lists shared with the adapter, and the selection flags
 * stored in them drive refreshPrice, the select-all menu and download. Download progress travels
 * through the application's chapterDownloadStates map: startDownload seeds it, and the EventBus
 * handler refreshDownloadStatus reads it.
 */
package com.ixneren.reader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixneren.reader.R;
import com.ixneren.reader.ReaderApplication;
import com.ixneren.reader.base.BaseActivity;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.model.AcountInfoResult;
import com.ixneren.reader.model.BaseBean;
import com.ixneren.reader.model.BookDirectoryList;
import com.ixneren.reader.model.ChapterSubscribeBean;
import com.ixneren.reader.model.ChildItem;
import com.ixneren.reader.model.GroupItem;
import com.ixneren.reader.model.SubscribeResult;
import com.ixneren.reader.model.UserLoginModel;
import com.ixneren.reader.service.ChapterDownloadService;
import com.ixneren.reader.support.DownloadChapterSuccessEvent;
import com.ixneren.reader.support.RefreshDownloadChapterPrice;
import com.ixneren.reader.support.RefreshUserInfoEvent;
import com.ixneren.reader.ui.adapter.ChapterDownloadExpandListAdapter;
import com.ixneren.reader.ui.contract.BookContract;
import com.ixneren.reader.ui.dialog.OpenVipDialog;
import com.ixneren.reader.ui.dialog.RechargeBookCurrencyDialog;
import com.ixneren.reader.ui.presenter.ChapterDownloadPresenter;
import com.ixneren.reader.utils.AppUtils;
import com.ixneren.reader.utils.RxTransformers;
import com.ixneren.reader.utils.UserManager;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;

public class ChapterDownloadActivity extends BaseActivity implements BookContract.View {
    public final String TAG = ChapterDownloadActivity.class.getSimpleName();
    public static final String STRING_BOOK_NAME = "bookName";
    public static final String INTENT_ID = "bookId";
    @Bind(R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.tv_price)
    TextView tv_price;
    @Bind(R.id.tv_coupon_balance)
    TextView tv_coupon_balance;
    @Bind(R.id.tv_selected_chapter_count)
    TextView tv_selected_chapter_count;
    @Bind(R.id.btn_buy_confirm)
    Button btn_buy_confirm;
    @Bind(R.id.btn_please)
    Button btn_please;
    @Bind(R.id.rl_pay_choose_bottom_price_info)
    View rl_pay_choose_bottom_price_info;
    @Bind(R.id.pb_user_balance)
    ProgressBar pb_user_balance;
    @Bind(R.id.tv_balance)
    TextView tv_balance;
    @Bind(R.id.chapter_choose_list)
    ExpandableListView chapter_choose_list;
    @Bind(R.id.progress_ss)
    TextView progress_ss;
    @Bind(R.id.rl_openVip) View rl_openVip;

    /*目录 有序*/
    List<GroupItem> groupList = null;
    /**
     * Parallel to groupList: itemList.get(g) holds the chapter rows of group g. Both lists must
     * keep the same size and order, because download, refreshPrice, the select-all menu and the
     * click handlers all index them together.
     */
    List<List<ChildItem>> itemList = null;
    /**
     * Flat list of every chapter in directory order, rebuilt together with the groups.
     */
    List<BookDirectoryList.Chatper> chapters = null;
    @Inject
    ChapterDownloadPresenter mPresent;
    ChapterDownloadExpandListAdapter adapter;
    /**
     * Assigned in onCreateOptionsMenu. Its title text, "全选" or "取消", also stores the select-all
     * state that onOptionsItemSelected reads back.
     */
    MenuItem action_all;
    /**
     * Kept as a field so refreshUserInfo can run the same reload that a pull gesture triggers.
     */
    private SwipeRefreshLayout.OnRefreshListener listener;

    /**
     * The literal "bookId" key equals INTENT_ID, and initDatas reads both extras back.
     */
    public static void startActivity(Context context, String bookId, String bookName) {
        context.startActivity(new Intent(context, ChapterDownloadActivity.class).putExtra("bookId", bookId).putExtra(STRING_BOOK_NAME, bookName));
    }

    String bookId;
    private String bookName;
    /**
     * Chapter ids from the last download press. startDownload starts one service per entry, and
     * refreshDownloadStatus removes each id as its chapter finishes.
     */
    private List<Long> downloadChapters = null;

    /**
     * The button text set by refreshPrice picks the path. Text containing "充值" opens the recharge
     * dialog. Otherwise the selection is collected, and the code either orders the charged
     * chapters first or downloads directly.
     */
    @OnClick(R.id.btn_buy_confirm)
    public void download() {
        if (btn_buy_confirm.getText().toString().contains("充值")) {
            RechargeBookCurrencyDialog.getInstance().showMedalDialog(this, mHandler, getClass().getSimpleName());
            return;
        }//点击充值 弹出充值书币框
        // Skips rows that are downloaded or unselected. Charged rows (getFree() of 0) are added to
        // a comma list for the order, and every remaining selected row is added to
        // downloadChapters. Example: selected ids 7 (charged), 8 (free) and 9 (charged) give
        // orderChapters "7,9," and downloadChapters [7, 8, 9].
        int groupCount = itemList.size();
        // Cleared so that ids from an earlier press are not downloaded a second time.
        downloadChapters.clear();
        StringBuilder orderChapters = new StringBuilder();
        for (int g = 0; g < groupCount; g++) {
            List<ChildItem> childItemList = itemList.get(g);
            for (ChildItem childItem : childItemList) {
                if (childItem.isDownloaded() || !childItem.isSelected()) {
                    continue;//已经下载或未选择跳过
                }
                if (childItem.getFree() == 0) {//收费章节
                    orderChapters.append(childItem.getId() + ",");
                }
                downloadChapters.add(Long.valueOf(childItem.getId()));//下载所有选择的章节
            }
        }
        try {
            // The total is parsed back from the text that refreshPrice wrote, so it reflects the
            // current selection.
            int price = Integer.parseInt(tv_price.getText().toString().trim());
            if (price > 0) {
                UserLoginModel at = UserManager.getInstance().getLoginModel();
                // A priced download needs a logged-in user; a uid of zero or less opens the login
                // screen and ends the method.
                if (at.data.uid <= 0) {
                    LoginActivity.startActivity(mContext);
                    return;
                }
                if (orderChapters.length() > 0) {
                    // Drops the trailing comma, so "7,9," is sent as "7,9".
                    orderChapters.deleteCharAt(orderChapters.lastIndexOf(","));
                    ChapterSubscribeBean subscribeBean = new ChapterSubscribeBean();
                    subscribeBean.access_token = ReaderApplication.getInstance().getToken();
                    subscribeBean.app_key = "YOUR_APP_KEY";
                    subscribeBean.chapter_ids = orderChapters.toString();
                    // Nothing is downloaded yet. successSubscribe later calls startDownload with
                    // the whole downloadChapters list, free ids included.
                    mPresent.subscribe(Long.parseLong(bookId), subscribeBean);
                    Logger.i("订阅再下载");
                }
            } else {
                // A total of zero or less skips the order and starts the services at once.
                Logger.i("直接下载");
                startDownload();
            }
        } catch (Exception e) {
        }
    }

    /**
     * For a logged-in user the balance is requested, and the answer arrives in showUserInfo.
     * Otherwise the logged-out state and the VIP entry are shown immediately.
     */
    final void getUserInfo() {
        UserLoginModel model = UserManager.getInstance().getLoginModel();
        if (model.data.uid > 0) {
            mPresent.getUserInfo(model.data.uid);
        } else {
            pb_user_balance.setVisibility(View.GONE);
            rl_openVip.setVisibility(View.VISIBLE);
            tv_balance.setText("未登录");
        }
    }

    /**
     * Last account answer; null until showUserInfo runs. refreshPrice treats null as logged out
     * whenever a price is due.
     */
    private AcountInfoResult myAcount;

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.chapter_pay_choose;
    }

    @Override
    public void initToolBar() {
        mCommonToolbar.setTitle("");
        mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_download_chapter, menu);
        // action_all exists only after this inflation, and refreshPrice writes its title.
        action_all = menu.findItem(R.id.action_all);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_all:
                // Ignored until the first directory load has finished, because groupList and
                // itemList are empty before then.
                if (!isLoadFinish) {
                    break;
                }
                boolean selectedAll;
                // A title containing "全选" selects everything and changes the title to "取消"; any
                // other title clears the selection and sets "全选".
                if (action_all.getTitle().toString().contains("全选")) {//是否全选
                    selectedAll = true;
                    action_all.setTitle("取消");
                } else {
                    selectedAll = false;
                    action_all.setTitle("全选");
                }
                int groupCount1 = groupList.size();
                for (int g = 0; g < groupCount1; g++) {
                    GroupItem groupItem = groupList.get(g);
                    // Downloaded groups and rows keep their state, so select-all only changes what
                    // can still be downloaded.
                    if (groupItem.isDownloaded()) {
                        continue;//已经下载没有选择
                    }
                    groupItem.setSelected(selectedAll);
                    List<ChildItem> childItemList = itemList.get(g);
                    for (ChildItem childItem : childItemList) {
                        if (childItem.isDownloaded()) {
                            continue;//已经下载没有选择
                        }
                        childItem.setSelected(selectedAll);
                    }
                }
                // Recomputes the totals and buttons. It also resets the menu title from the real
                // selection, so the title set above can be overridden.
                refreshPrice(null);
                adapter.notifyDataSetChanged();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initDatas() {
        bookId = getIntent().getStringExtra(INTENT_ID);
        bookName = getIntent().getStringExtra(ChapterDownloadActivity.STRING_BOOK_NAME);
        mPresent.attachView(this);
        // These list objects are handed to the adapter, and showBookDirectory refills them in
        // place, so they must not be reassigned.
        groupList = new ArrayList<>();
        itemList = new ArrayList<>();
        chapters = new ArrayList<>();
        downloadChapters = new ArrayList<>();
        AppUtils.applyChildFillColors(mContext, btn_buy_confirm,
                AppUtils.resolveAttrResourceId(mContext, R.attr.appBg),
                AppUtils.resolveAttrResourceId(mContext, R.attr.tmAppBg));
    }

    /**
     * EventBus handler on the main thread. It is also called directly with null, which works
     * because the event argument is never read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPrice(RefreshDownloadChapterPrice price) {
        // Counts every selected row, and adds getPrice() only for selected rows whose getFree() is
        // 0. Example: selected charged rows priced 50 and 30 plus one free selected row give a
        // total of 80 and a count of 3.
        int totalPriceInt = 0;
        int selectedCount = 0;
        boolean isAllCurrentSeleted = true; // 选择的是否是全部列表
        for (List<ChildItem> childItemList : itemList) {
            for (ChildItem childItem : childItemList) {
                if (childItem.isSelected()) {//选择的进行计算
                    selectedCount = selectedCount + 1;
                    if (childItem.getFree() == 0) {
                        totalPriceInt = totalPriceInt + childItem.getPrice();
                    }
                } else {//没有选择的是否是下载的
                    if (!childItem.isDownloaded()) {
                        isAllCurrentSeleted = false;
                    }
                }
            }
        }
        if (selectedCount > 0) {
            btn_buy_confirm.setVisibility(View.VISIBLE);
            btn_please.setVisibility(View.INVISIBLE);
        } else {
            btn_buy_confirm.setVisibility(View.INVISIBLE);
            btn_please.setVisibility(View.VISIBLE);
        }
        // The title reads "取消" only when something is selected and every row not yet downloaded is
        // selected. With nothing selected it reads "全选", even when every row is already
        // downloaded.
        if (selectedCount > 0 && isAllCurrentSeleted) {
            action_all.setTitle("取消");
        } else {
            action_all.setTitle("全选");
        }
        // download parses tv_price back as an int, so this text must stay a plain number.
        tv_price.setText(totalPriceInt + "");
        tv_selected_chapter_count.setText(selectedCount + "");
        // download checks this button text for "充值". The total is compared with balance plus
        // coupon balance: a total of 80 against a balance of 50 and coupons of 20 exceeds 70, so
        // the recharge text is shown.
        if (totalPriceInt > 0) {//超过0元
            btn_buy_confirm.setText("确认购买");
            if (myAcount != null) {
                if (totalPriceInt > (myAcount.data.account.balance + myAcount.data.account.couponbalance)) {//余额（包含优惠券）不足
                    btn_buy_confirm.setText("余额不足，请充值");
                }
            } else {
                // Without an account answer, a priced selection asks the user to log in.
                btn_buy_confirm.setText("请登录");
            }
        } else {
            btn_buy_confirm.setText("免费下载");
        }
    }

    /**
     * Handles one finished chapter. The id leaves downloadChapters, its row becomes downloaded and
     * unselected, and a group is marked downloaded when all its other rows already are. Progress
     * is then shown from the shared state map.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshDownloadStatus(DownloadChapterSuccessEvent event) {
        // Boxing to Long makes List.remove match by value instead of treating the id as an index.
        downloadChapters.remove(Long.valueOf(event.chapterId));
        int groupCount = groupList.size();
        for (int g = 0; g < groupCount; g++) {
            // The matched row is skipped in the all-downloaded check because it was just set
            // downloaded. A group with no rows keeps the flag true and is marked downloaded.
            boolean set2GroupDownload = true;
            List<ChildItem> childItemList = itemList.get(g);
            int size = childItemList.size();
            for (int i = 0; i < size; i++) {
                ChildItem childItem = childItemList.get(i);
                if (childItem.getId() == event.chapterId) {
                    childItem.setDownloaded(true);
                    childItem.setSelected(false);
                    continue;
                }
                set2GroupDownload = set2GroupDownload && childItem.isDownloaded();
            }
            if (set2GroupDownload) {//分组全部已经下载
                groupList.get(g).setDownloaded(true);
                groupList.get(g).setSelected(false);
            }
        }
        // The adapter is refreshed only after the first load has finished.
        if (adapter != null && isLoadFinish) {
            adapter.notifyDataSetChanged();
        }
        // chapterDownloadStates maps a book id string to a map of chapter id to status, where 1 means
        // succeeded. Example: five entries with three at 1 shows "下载中: 3/5".
        Map chapterDownloadStates = ReaderApplication.getInstance().chapterDownloadStates;
        if (chapterDownloadStates.containsKey(bookId + "")) {
            HashMap<String, Integer> hashMap = (HashMap<String, Integer>) chapterDownloadStates.get(bookId + "");
            int success = 0;
            // Counts the entries equal to 1 among all chapters registered for this book. Example:
            // statuses 1, 0, 1 give "下载中: 2/3".
            for (String chapterId : hashMap.keySet()) {
                success = hashMap.get(chapterId) == 1 ? success + 1 : success;//成功个数
            }
            progress_ss.setText("下载中: " + success + "/" + hashMap.size());
        }
        // The bottom bar is reset to the finished state only when the book has no entry in the
        // shared map and the event belongs to this book.
        if (!chapterDownloadStates.containsKey(bookId + "") && bookId.equals(event.bookId + "")) {
            progress_ss.setText("下载完成");
            tv_selected_chapter_count.setText("0");
            rl_pay_choose_bottom_price_info.setVisibility(View.VISIBLE);
            btn_please.setVisibility(View.VISIBLE);
            btn_buy_confirm.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Installs the VIP entry, the adapter and the list handlers, then starts the first load.
     */
    @Override
    public void configViews() {
        rl_openVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenVipDialog.getInstance().showMedalDialog(ChapterDownloadActivity.this,mHandler,ChapterDownloadActivity.this.getClass().getSimpleName());
            }
        });
        // The adapter receives groupList and itemList by reference, which is why showBookDirectory
        // clears and refills them instead of replacing them.
        adapter = new ChapterDownloadExpandListAdapter(mContext, chapter_choose_list, groupList, itemList);
        chapter_choose_list.setAdapter(adapter);
        chapter_choose_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true replaces the list's default group click. This handler expands or
                // collapses the group and swaps the arrow drawable so it matches the state.
                TextView tv = (TextView) v.findViewById(R.id.tvGroup);
                if (parent.isGroupExpanded(groupPosition)) {
                    parent.collapseGroup(groupPosition);
                    tv.setCompoundDrawablesWithIntrinsicBounds(
                            mContext.getResources().getDrawable(R.drawable.list_arrow_r_chapter), null,
                            null, null);
                } else {
                    parent.expandGroup(groupPosition);
                    parent.setSelectedGroup(groupPosition);
                    tv.setCompoundDrawablesWithIntrinsicBounds(
                            mContext.getResources().getDrawable(R.drawable.list_arrow_down_chapter), null,
                            null, null);
                }
                return true;
            }
        });
        chapter_choose_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                CheckBox viewById = (CheckBox) v.findViewById(R.id.chbChild);
                // A row whose checkbox is hidden cannot be toggled; the click is consumed with no
                // change.
                if (viewById.getVisibility() == View.VISIBLE) {
                    viewById.setChecked(!viewById.isChecked());
                    ChildItem item = itemList.get(groupPosition).get(childPosition);
                    if (item.isDownloaded()) {
                        return true;
                    }//下载不处理选中
                    item.setSelected(viewById.isChecked());//记录选中或反选
                    // Keeps the group flag in step with its rows. Unchecking a row clears a
                    // selected group. Checking a row selects the group once every row in it is
                    // either downloaded or selected.
                    if (groupList.get(groupPosition).isSelected()) {//父card是否选中
                        if (!viewById.isChecked()) {//子card反选,更新父card
                            groupList.get(groupPosition).setSelected(viewById.isChecked());//设置父card选取
                            adapter.notifyDataSetChanged();
                        }
                    } else if (viewById.isChecked()) {//子card选中
                        boolean allOneGroupSelected = true;
                        List<ChildItem> childItemList = itemList.get(groupPosition);
                        for (ChildItem childItem : childItemList) {
                            if (childItem.isDownloaded() || childItem.isSelected()) {//下载的或者 选中的
                                continue;
                            } else {
                                allOneGroupSelected = false;
                                break;
                            }
                        }
                        if (allOneGroupSelected) {//分组全部选择
                            groupList.get(groupPosition).setSelected(allOneGroupSelected);//设置父card选择
                            adapter.notifyDataSetChanged();
                        }
                    }//更新父card数据
                    // Totals and buttons are recomputed after every accepted toggle.
                    refreshPrice(null);
                } else {
                    return true;
                }
                return true;
            }
        });
        // Posted so the spinner is set after layout. It is skipped if the load has already
        // finished.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (!isLoadFinish)
                    swipeRefreshLayout.setRefreshing(true);
            }
        });
        listener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Disabled while loading so a second pull cannot start another request. The
                // subscriber in showBookDirectory enables it again in onCompleted or onError.
                swipeRefreshLayout.setEnabled(false);
                mPresent.getBookDirectory(bookId);
                getUserInfo();
            }
        };
        swipeRefreshLayout.setOnRefreshListener(listener);
        // Calling the listener directly starts the first load without a pull gesture.
        listener.onRefresh();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresent != null) {
            // Releases the view that initDatas attached to the presenter.
            mPresent.detachView();
        }
    }
    @Override
    public void showBookDirectory(final BookDirectoryList directoryList) {
        // Built into new lists on the worker thread, which the adapter never reads. They replace
        // the adapter's lists on the main thread (doOnTerminate), so a refresh (pull, or an
        // account change) replaces the list instead of appending to it.
        final List<GroupItem> newGroups = new ArrayList<>();
        final List<List<ChildItem>> newItems = new ArrayList<>();
        final List<BookDirectoryList.Chatper> newChapters = new ArrayList<>();
        Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                // 已下载状态取自下载记录（1为成功）
                Map chapterDownloadStates = ReaderApplication.getInstance().chapterDownloadStates;
                Map downloadState = (Map) chapterDownloadStates.get(bookId + "");
                // Each volume becomes one group and its chapters one row list. Both are added at
                // the same index, which keeps the parallel-list rule.
                for (int volume = 0; volume < directoryList.data.volumes.size(); volume++) {
                    List<ChildItem> childItem = new ArrayList<ChildItem>();
                    int chapterCount = directoryList.data.volumes.get(volume).chapters.size();//每卷章节
                    for (int i = 0; i < chapterCount; i++) {
                        BookDirectoryList.Chatper chatper = directoryList.data.volumes.get(volume).chapters.get(i);
                        newChapters.add(chatper);
                        // Only a stored 1 counts as downloaded; a 0 left by a pending download
                        // keeps the chapter selectable.
                        boolean isDownload = downloadState != null
                                && Integer.valueOf(1).equals(downloadState.get(chatper.id + ""));
                        int price = 0;
                        int times = 0;
                        int stockChapter = 0;
                        // Downloaded rows keep price, times and stockChapter at 0. Other rows get
                        // times 1, plus either a price of ten times chatper.price (5 becomes 50)
                        // or stockChapter 1 when chatper.price is zero or less.
                        if (!isDownload) {
                            times = 1;
                            if (chatper.price > 0) {//收费章节
                                price = chatper.price * 10;
                            } else {
                                stockChapter = 1;
                            }
                        }
                        ChildItem itemChapter = new ChildItem(chatper.id, chatper.name, isDownload, price, times, stockChapter);
                        childItem.add(itemChapter);
                    }
                    newItems.add(childItem);
                    String volumeName = directoryList.data.volumes.get(volume).name;
                    // A volume gets "(VIP)" when every row reports getFree() of 0 and not every
                    // row is downloaded. An empty volume passes both checks, so it gets no mark
                    // and its group starts as downloaded.
                    boolean allInGroupChapterPriced = true;
                    boolean allInGroupChapterDownload = true;
                    for (ChildItem childItem1 : childItem) {
                        if (childItem1.getFree() != 0) {
                            allInGroupChapterPriced = false;
                        }
                        if (!childItem1.isDownloaded()) {
                            allInGroupChapterDownload = false;
                        }
                    }
                    if (!allInGroupChapterDownload && allInGroupChapterPriced) {//分组被收费
                        volumeName = volumeName + "(VIP)";
                    }
                    newGroups.add(new GroupItem(volumeName, allInGroupChapterDownload));
                }
                // An empty directory goes to onError, but doOnTerminate still replaces the lists
                // with whatever groups were built.
                if (newChapters.size() <= 0) {
                    subscriber.onError(new Exception("目录为空"));
                    return;
                }
                subscriber.onNext(Long.parseLong(bookId));
                subscriber.onCompleted();
            }
        }).compose(RxTransformers.applySchedulers())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        groupList.clear();
                        groupList.addAll(newGroups);
                        itemList.clear();
                        itemList.addAll(newItems);
                        chapters.clear();
                        chapters.addAll(newChapters);
                    }
                }).
                compose(RxTransformers.<Long>bindLifecycle(ChapterDownloadActivity.this))
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        // Setting isLoadFinish opens the select-all menu and the adapter refreshes
                        // in refreshDownloadStatus.
                        isLoadFinish = true;
                        swipeRefreshLayout.setRefreshing(false);
                        swipeRefreshLayout.setEnabled(true);
                        adapter.notifyDataSetChanged();
                        // The confirm button is hidden here, and the next line shows it again only
                        // when refreshPrice finds a selection.
                        btn_buy_confirm.setVisibility(View.INVISIBLE);
                        refreshPrice(null);
                        if (UserManager.getInstance().getLoginModel().data.uid <= 0) {
                            pb_user_balance.setVisibility(View.GONE);
                            tv_balance.setText("未登录");
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        // The loading state ends the same way as on success, but the price texts
                        // are not recomputed.
                        isLoadFinish = true;
                        swipeRefreshLayout.setRefreshing(false);
                        swipeRefreshLayout.setEnabled(true);
                        adapter.notifyDataSetChanged();
                        btn_buy_confirm.setVisibility(View.INVISIBLE);
                    }
                    @Override
                    public void onNext(Long aLong) {
                    }
                });
    }
    @Override
    public void showError(Exception e) {
    }
    @Override
    public void complete() {
    }
    @Override
    public void onFinishOnAddBookmark(BaseBean result) {
    }
    /**
     * Downloads every id in downloadChapters, free ones included; the list of successful chapters
     * is not consulted.
     */
    @Override
    public void successSubscribe(List<SubscribeResult.DataBean.SuccessChaptersBean> successChapter) {
        startDownload();
    }
    @Override
    public void failSubscribe(List<SubscribeResult.DataBean.SuccessChaptersBean> failChapters) {
    }
    /**
     * After an account change, a logged-in user gets a full reload of the directory and balance.
     * The posted runnable re-enables the widget that the listener disabled, so the spinner can
     * show.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserInfo(RefreshUserInfoEvent event) {
        if (UserManager.getInstance().getLoginModel().data.uid > 0) {
            listener.onRefresh();
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
        } else {
            pb_user_balance.setVisibility(View.GONE);
            tv_balance.setText("未登录");
        }
    }
    /**
     * Gives each chosen chapter the status 0 in the book's shared state map unless it already has
     * a status. It then starts one ChapterDownloadService per chapter with the book id, chapter id
     * and book name as extras.
     */
    @Override
    public void startDownload() {
        Map chapterDownloadStates = ReaderApplication.getInstance().chapterDownloadStates;
        if (!chapterDownloadStates.containsKey(bookId + "")) {
            chapterDownloadStates.put(bookId + "", new HashMap<String, Integer>());
        }
        HashMap<String, Integer> success = (HashMap<String, Integer>) chapterDownloadStates.get(bookId + "");
        // last ends as the final id in list order, or 0 for an empty list, and is stored per book
        // in lastDownloadChapterIds.
        long last = 0;
        for (Long chapterId : downloadChapters) {
            if (!success.containsKey(chapterId + "")) {
                success.put(chapterId + "", 0);
            }
            Intent intent = new Intent(mContext, ChapterDownloadService.class);
            intent.putExtra("BOOK_ID", Long.parseLong(bookId));
            intent.putExtra("CHAPTER_ID", chapterId);
            intent.putExtra("BOOK_NAME", bookName);
            startService(intent);
            last = chapterId;
        }
        ReaderApplication.getInstance().lastDownloadChapterIds.put(bookId + "", last);
        // The balance is reloaded after the services are started.
        getUserInfo();
    }
    @Override
    public void showUserInfo(AcountInfoResult myAcount) {
        if (myAcount != null) {
            this.myAcount = myAcount;
            pb_user_balance.setVisibility(View.GONE);
            tv_balance.setText(myAcount.data.account.balance + "K币");
            tv_coupon_balance.setText(myAcount.data.account.couponbalance + "");
            switch (myAcount.data.month_read.status) {
                case 0:
                    rl_openVip.setVisibility(View.VISIBLE);
                    break;
                case 1:
                case 2:
                case 3:
                    if (myAcount.data.month_read.expire != 0) {
                        rl_openVip.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }
}
