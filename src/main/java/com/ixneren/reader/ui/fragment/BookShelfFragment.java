/*
 * Shows the user's bookshelf: books read from the local greenDAO table, kept in mList and drawn by
 * a RecyclerView that can switch between a list and a three-column grid. A presenter fetches the
 * server shelf, daily sign-in status and sign results and calls back into the show methods, which
 * merge server books into the local table, update the sign-in texts and pop a sign-success dialog.
 * EventBus events reload the shelf from the database, switch the layout or refresh the avatar,
 * shelf and sign state. Registration with EventBus happens in initDatas and is undone in
 * onDestroyView, together with detaching the presenter.
 */
package com.ixneren.reader.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.ixneren.reader.R;
import com.ixneren.reader.ReaderApplication;
import com.ixneren.reader.base.BaseFragment;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.model.AcountInfoResult;
import com.ixneren.reader.model.SignStatusResult;
import com.ixneren.reader.model.UserBookshelfResult;
import com.ixneren.reader.model.UserLoginModel;
import com.ixneren.reader.support.ChangeBookshelfMode;
import com.ixneren.reader.support.ChangeTabEvent;
import com.ixneren.reader.support.RefreshBookshelfEvent;
import com.ixneren.reader.support.RefreshUserIconEvent;
import com.ixneren.reader.support.RefreshUserInfoEvent;
import com.ixneren.reader.ui.activity.LoginActivity;
import com.ixneren.reader.ui.adapter.BookShelfRecyclerViewAdapter;
import com.ixneren.reader.ui.contract.BookshelfContract;
import com.ixneren.reader.ui.presenter.BookshelfPresenter;
import com.ixneren.reader.utils.AppConstants;
import com.ixneren.reader.utils.AppUtils;
import com.ixneren.reader.utils.PrefUtils;
import com.ixneren.reader.utils.UserManager;
import com.ixneren.reader.view.AppBarStateChangeListener;
import com.ixneren.reader.view.ListDividerDecoration;
import com.google.gson.Gson;
import com.jakewharton.rxbinding.view.RxView;
import com.yuyh.easyadapter.glide.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

import test.greenDAO.bean.BookShelf;
import test.greenDAO.dao.BookShelfDao;

/**
 * 书架页面
 */

public class BookShelfFragment extends BaseFragment implements BookshelfContract.View {

    public static final String TAG = BookShelfFragment.class.getSimpleName();

    /**
     * Local books in display order; this one list object is given to the adapter and is refilled
     * with clear and addAll everywhere instead of being reassigned.
     */
    List<BookShelf> mList = new ArrayList<>();
    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.collapsing_toolbar_layout)
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    @Bind(R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.iv_left)
    ImageView iv_left;
    @Bind(R.id.ll_empty)
    View mEmpty;

    /**
     * Filled by appComponent.inject in setupActivityComponent; every sign, sign-info and bookshelf
     * request goes through it.
     */
    @Inject
    BookshelfPresenter mPresenter;
    @Bind(R.id.tv_goroom)
    TextView tv_goroom;
    @Bind(R.id.tv_sign_info)
    TextView tv_sign_info;
    @Bind(R.id.tv_sign)
    TextView tv_sign;

    /**
     * Both layout managers are built once in configViews and kept so changeBookshelfStyle can swap
     * between them without recreating them.
     */
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;





    private BookShelfRecyclerViewAdapter adapter;


    @OnClick(R.id.tv_sign)
    public void Sign(){
        // A uid above zero counts as logged in; a guest is sent to the login screen instead of
        // calling the server, and a successful sign comes back through showSignResult.
        if (UserManager.getInstance().getUserLoginModel().data.uid>0){
            mPresenter.sign();
        }else{
            LoginActivity.startActivity(mContext);
        }
    }

    public static BookShelfFragment newInstance() {
        return new BookShelfFragment();
    }

    private BookShelfDao getBookshelfDao() {
        return ReaderApplication.getInstance().getDaoSession().getBookShelfDao();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guarded because mPresenter is only set once injection has run; unregistering pairs with
        // the register call in initDatas, since EventBus refuses to register the same subscriber
        // twice.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        EventBus.getDefault().unregister(this);

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_bookshelf;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void attachView() {
        mPresenter.attachView(this);
    }

    @Override
    public void initDatas() {
        EventBus.getDefault().register(this);
        refreshSignInfo();
    }

    public void refreshSignInfo() {
        // Logged-in users get their real status from the server through showSignInfo; guests see
        // the zero-day defaults with the button enabled, so a tap leads to Sign's login branch.
        if (UserManager.getInstance().getUserLoginModel().data.uid > 0) {
            mPresenter.getSignInfo(false);
        } else {
            tv_sign.setText("立即签到");
            tv_sign_info.setText("已签到0天，满签3天送会员");
            tv_sign.setEnabled(true);
        }
    }

    @Override
    public void configViews() {
        AppCompatActivity app = (AppCompatActivity) mContext;
        mCommonToolbar.setOverflowIcon(mContext.getResources().getDrawable(R.drawable.btn_more_selector));
        AppUtils.applyAppBgColor(mContext, tv_goroom);
        AppUtils.applyAppBgColor(mContext, tv_sign);
        DrawerLayout drawer = (DrawerLayout) app.findViewById(R.id.drawer_layout);

        Glide.with(mContext).load(R.drawable.profile_default_small_avator).into(iv_left);
        mCollapsingToolbarLayout.setTitle("");
        mCollapsingToolbarLayout.setExpandedTitleColor(Color.WHITE);//展开状态时title颜色
        mCollapsingToolbarLayout.setCollapsedTitleTextColor(Color.WHITE);//收缩状态时title颜色
        mCollapsingToolbarLayout.setCollapsedTitleGravity(Gravity.CENTER_HORIZONTAL);
        linearLayoutManager = new LinearLayoutManager(mContext);
        // Three columns; with seven items, for example, the first takes a full row and the other
        // six form two rows of three.
        gridLayoutManager = new GridLayoutManager(getActivity(),3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 第一个item 0 时  占3个的位置  其余则为1个位置
                return position==0?3:1;
            }
        });
        // The shelf starts as a list; grid mode only comes through a ChangeBookshelfMode event.
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Sorted by last read time only. refreshBookshelf also breaks ties by add time, so equal
        // read times may reorder after a refresh. A rebuilt view refills the kept list.
        List<BookShelf> bookShelfs = getBookshelfDao().queryBuilder().orderDesc(BookShelfDao.Properties.LastReaderTime).build().list();
        mList.clear();
        mList.addAll(bookShelfs);
        // An empty shelf hides the list and shows the placeholder; showUserBookshelf and
        // refreshBookshelf repeat the same toggle whenever the list changes.
        if (bookShelfs.size() == 0) {
            mEmpty.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mEmpty.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        // throttleFirst lets through only the first click in each 500 ms window, so a burst of
        // taps posts one ChangeTabEvent asking for tab index 2.
        RxView.clicks(tv_goroom)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        EventBus.getDefault().post(new ChangeTabEvent(2));

                    }
                });
        RxView.clicks(mEmpty)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                    }
                });

        adapter = new
                BookShelfRecyclerViewAdapter(mContext, mList, mRecyclerView);

        mRecyclerView.setAdapter(adapter);
        // Pull-to-refresh is enabled once the app bar is fully expanded and disabled while it is
        // between states; the collapsed branch leaves the flag as last set. The title text appears
        // only when collapsed.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarState state) {
                if (state == AppBarState.EXPANDED) {
                    swipeRefreshLayout.setEnabled(true);
                    //展开状态
                    mCollapsingToolbarLayout.setTitle("");
                    tv_title.setText("");
                } else if (state == AppBarState.COLLAPSED) {
                    mCollapsingToolbarLayout.setTitle("书架");
                    //折叠状态

                    tv_title.setText("书架");
                } else {
                    //中间状态

                    tv_title.setText("");
                    swipeRefreshLayout.setEnabled(false);
                    mCollapsingToolbarLayout.setTitle("");
                }
            }
        });
        // A pull asks the server for the current user's shelf; the spinner stops in
        // showUserBookshelf or showError.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                UserLoginModel loginModel = UserManager.getInstance().getUserLoginModel();
                mPresenter.getUserBookshelfResult(loginModel.data.uid);
            }
        });

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new ListDividerDecoration(mContext, 0));
        // Both run on each view setup, so the avatar load and the server merge follow the local
        // load above.
        setUserIcon();
        getUserBookshelf();
    }

    private void getUserBookshelf() {
        // The uid is sent as it is, including zero for a guest; the answer comes back in
        // showUserBookshelf.
        UserLoginModel loginModel = UserManager.getInstance().getUserLoginModel();
        mPresenter.getUserBookshelfResult(loginModel.data.uid);
    }


    /**
     * Reloads the avatar, re-merges the server shelf and rereads sign status, on the main thread
     * because all three touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserInfo(RefreshUserIconEvent event) {
        setUserIcon();
        getUserBookshelf();
        refreshSignInfo();
    }

    //修改书架显示为网格，或者列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeBookshelfStyle(ChangeBookshelfMode changeBookshelfMode) {
        // Mode 0 selects the list and any other value the grid; notifyDataSetChanged then makes
        // every item rebind under the new layout manager.
        if (changeBookshelfMode.mMode==0){
            mRecyclerView.setLayoutManager(linearLayoutManager);
        }else{
            mRecyclerView.setLayoutManager(gridLayoutManager);
        }
        adapter.notifyDataSetChanged();

    }

    private void setUserIcon() {
        // A missing or empty account entry means no stored user, so the bundled default avatar is
        // shown; otherwise the stored JSON is parsed and its avatar URL loaded with a circular
        // crop.
        String userJson = PrefUtils.getInstance().getString(AppConstants.accountKey);
        if (userJson == null || TextUtils.isEmpty(userJson)) {
            Glide.with(mContext).load(R.drawable.profile_default_small_avator).into(iv_left);
        } else {
            AcountInfoResult accountInfo = new Gson().fromJson(userJson, AcountInfoResult.class);
            Glide.with(mContext).load(accountInfo.data.avatar).transform(new GlideCircleTransform(mContext)).into(iv_left);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshBookshelf(RefreshBookshelfEvent event) {
        // adapter is created in configViews, so an event that arrives before the view is set up is
        // ignored; configViews then loads the list from the database itself.
        if (adapter != null) {
            List<BookShelf> bookShelfList = getBookshelfDao().queryBuilder().orderDesc(BookShelfDao.Properties.LastReaderTime).orderDesc(BookShelfDao.Properties.AddShelfTime).build().list();
            if (bookShelfList.size() == 0) {
                mEmpty.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                // On an empty shelf the header is opened fully so the placeholder is shown with
                // it.
                if (appBarLayout != null) {
                    appBarLayout.setExpanded(true);
                }
            } else {
                mEmpty.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            // Scrolling to the top before the refill shows the first, most recently read book
            // after the reload.
            mRecyclerView.scrollToPosition(0);
            mList.clear();
            mList.addAll(bookShelfList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showError(Exception e) {
        // Only the refresh spinner is reset; the shelf keeps whatever it last showed.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void complete() {
    }

    /**
     * 高亮匹配关键字节
     *
     * @param strText
     * @param matchStr
     */
    private SpannableStringBuilder highlightKeyword(String strText, String matchStr) {
        // Colours only the first occurrence of matchStr with the theme's appBg colour; for example
        // "已经连续签到2天" with "2" spans indices 6 to 7. Empty text, an empty key or no match returns
        // the text unstyled.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(strText);
        if (!TextUtils.isEmpty(strText) && !TextUtils.isEmpty(matchStr)) {
            if (strText.contains(matchStr)) {
                TypedValue tv = new TypedValue();
                mContext.getTheme().resolveAttribute(R.attr.appBg, tv, true);
                ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(tv.resourceId));
                builder.setSpan(span, strText.indexOf(matchStr), strText.indexOf(matchStr) + matchStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    @Override
    public void showSignResult(SignStatusResult result) {
        // The sign-success dialog is inflated fresh on each call; both the close icon and the OK
        // button only dismiss it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_sign_success, null);
        final Dialog dialog = new Dialog(mContext, R.style.CustomDialog);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        LinearLayout ll_day = (LinearLayout) view.findViewById(R.id.ll_day);
        LinearLayout ll_day_icon = (LinearLayout) view.findViewById(R.id.ll_day_icon);
        TextView tv_day = (TextView) view.findViewById(R.id.tv_day);
        TextView tv_get_vip_info = (TextView) view.findViewById(R.id.tv_get_vip_info);
        TextView tv_get_vip_text = (TextView) view.findViewById(R.id.tv_get_vip_text);
        AppUtils.applyAppBgColor(mContext, tv_get_vip_text);

        AppUtils.applyAppBgColor(mContext, view.findViewById(R.id.ll_bg));
        AppUtils.applyChildStrokeAndFill(mContext, view.findViewById(R.id.tv_day1), 2, R.color.white, AppUtils.resolveAttrResourceId(mContext, R.attr.appBg));
        AppUtils.applyChildStrokeAndFill(mContext, view.findViewById(R.id.tv_day2), 2, R.color.white, AppUtils.resolveAttrResourceId(mContext, R.attr.appBg));
        AppUtils.applyBackgroundColors(mContext, view.findViewById(R.id.ll_day3), R.color.white, AppUtils.resolveAttrResourceId(mContext, R.attr.appBg));
        // index ends as the last of the first three days whose flag is 1, or -1 if none; flags 1,
        // 1, 0 give index 1, shown below as 2 days.
        int index = -1;

        for (int i = 0; i < 3; i++) {
            index = result.data.get(i) == 1 ? i : index;
        }

        // Days before index are disabled, the day at index is enabled, pressed and gets its icon,
        // and for later days the day container itself is unpressed.
        for (int i = 0; i < 3; i++) {
            if (i < index) {
                ((ViewGroup) ll_day.getChildAt(i)).getChildAt(0).setEnabled(false);
            } else if (i == index) {
                ViewGroup child = (ViewGroup) ll_day.getChildAt(i);
                child.getChildAt(0).setEnabled(true);
                child.getChildAt(0).setPressed(true);
                ll_day_icon.getChildAt(i).setVisibility(View.VISIBLE);
            } else {
                ll_day.getChildAt(i).setPressed(false);
            }
        }
        // Entry 3 of data is read as the membership reward flag, so the result must hold at least
        // four entries; a positive value shows the reward text and posts RefreshUserInfoEvent.
        if (result.data.get(3) > 0) {
            tv_get_vip_info.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new RefreshUserInfoEvent());

        }
        tv_day.setText(highlightKeyword("已经连续签到" + (index + 1) + "天", (index + 1) + ""));

        // The fragment's own banner and button are updated too, and the button is disabled so the
        // same day cannot be signed again from it.
        tv_sign_info.setText("已签到" + (index + 1) + "天，满签3天送会员");
        tv_sign.setText("签到成功");
        tv_sign.setEnabled(false);


        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog window is pinned to the bottom, sized to the whole display and given a
        // transparent background so only the inflated layout shows.
        window.setGravity(Gravity.BOTTOM);
        Rect rect = new Rect();
        View decorView = window.getDecorView();
        decorView.getWindowVisibleDisplayFrame(rect);
        Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        lp.height = d.getHeight();
        lp.width = d.getWidth();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(lp);
        dialog.show();

    }

    @Override
    public void showSignInfo(SignStatusResult result) {
        // The loop reads entries 0 to 2, so data is expected to hold at least three; a null or
        // empty result leaves the texts as they were.
        if (result != null && result.data != null && result.data.size() > 0) {
            int index = -1;
            for (int i = 0; i < 3; i++) {
                index = result.data.get(i) == 1 ? i : index;
            }
            tv_sign_info.setText("已签到" + (index + 1) + "天，满签3天送会员");
            // today_sign of 1 means today is already signed, so the button is disabled; any other
            // value re-enables it.
            if (result.today_sign == 1) {
                tv_sign.setText("签到成功");
                tv_sign.setEnabled(false);
            } else {
                tv_sign.setText("立即签到");
                tv_sign.setEnabled(true);
            }


        }
    }

    @Override
    public void showUserBookshelf(UserBookshelfResult result) {
        boolean refresh = false;
        // Recommendation info is handed to the adapter whenever present, before the books are
        // merged.
        if (result != null && result.recommend_info != null) {
            adapter.setRecommentInfo(result.recommend_info);
        }
        if (result != null && result.data != null && result.data.size() > 0) {
            // Each server book is matched against mList by book id with a linear scan, so the
            // merge costs server count times local count; local books absent from the server are
            // kept.
            for (UserBookshelfResult.DataBean dataBean : result.data) {
                boolean isExist = false;
                for (BookShelf localBookShelf : mList) {
                    if (localBookShelf.getBookid() == dataBean.book_id) {
                        isExist = true;
                        // A different latest-chapter id marks the book as updated and saves the
                        // new chapter id and name to the database.
                        if (localBookShelf.getLastUpdateChatperId() != dataBean.last_update_chapter_id) {
                            localBookShelf.setUpdate(true);
                            localBookShelf.setLastUpdateChatperId(dataBean.last_update_chapter_id);
                            localBookShelf.setLastUpdateChatperName(dataBean.last_update_chapter_name);
                            getBookshelfDao().update(localBookShelf);
                            refresh = true;
                        }
                        break;
                    }
                }

                if (!isExist) {
                    // A book not yet stored is built from the server fields with a null id, the
                    // current time and a default bookmark chapter name when the server sends none.
                    BookShelf bookShelf = new BookShelf(null, dataBean.book_id, dataBean.book_name, dataBean.author_name,
                            dataBean.cover, 0l, dataBean.bookmark_chapter_id, dataBean.bookmark_chapter_name == null ? "第1章" : dataBean.bookmark_chapter_name,
                            0, System.currentTimeMillis(), dataBean.last_update_chapter_id,
                            dataBean.last_update_chapter_name, false, "", true, dataBean.intro);

                    getBookshelfDao().insert(bookShelf);
                    // New books go to the top in the order met, so new server books A then B end
                    // up as B, A above the existing ones.
                    mList.add(0, bookShelf);
                    refresh = true;
                }
            }


        }
        // Inserted or updated books trigger a full rebind.
        if (refresh) {
            adapter.notifyDataSetChanged();
        }

        // Visibility follows mList after the merge, so an empty server reply still leaves a
        // non-empty local shelf visible.
        if (mList.size() == 0) {
            mEmpty.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mEmpty.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        swipeRefreshLayout.setRefreshing(false);
    }
}
