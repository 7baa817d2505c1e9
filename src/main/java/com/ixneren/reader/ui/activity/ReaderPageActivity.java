/*
 * Profile page of one reader, opened with a numeric user id. initDatas takes the id from the
 * intent and attaches this view to the injected presenter, and configViews then asks the presenter
 * for that reader's data. The presenter answers through showReaderPageData, which fills the
 * avatar, nickname and counts. Taps on the shelf, comment and interaction entries each open a list
 * activity for the same id, and the presenter is detached in onDestroy.
 */
package com.ixneren.reader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseActivity;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.model.ReaderPageData;
import com.ixneren.reader.ui.contract.ReaderPageContract;
import com.ixneren.reader.ui.presenter.ReaderPagePresenter;
import com.yuyh.easyadapter.glide.GlideCircleTransform;

import javax.inject.Inject;

/**
 * 读者主页：点评论者头像进入；头像、昵称与各项数目，书架、书评/回复、最近互动各自打开全部列表。
 */
public class ReaderPageActivity extends BaseActivity implements ReaderPageContract.View {
    /**
     * Extra key shared by startActivity and initDatas for the user id.
     */
    private static final String INTENT_ID = "userId";

    @Inject
    ReaderPagePresenter mPresenter;
    @Bind(R.id.iv_avatar)
    ImageView iv_avatar;
    @Bind(R.id.tv_nickname)
    TextView tv_nickname;
    @Bind(R.id.tv_shelf)
    TextView tv_shelf;
    @Bind(R.id.tv_comment)
    TextView tv_comment;

    /**
     * Read in initDatas, and 0 when the intent carries no id because 0 is the default given to
     * getLongExtra.
     */
    private long userId;

    public static void startActivity(Context context, long userId) {
        context.startActivity(new Intent(context, ReaderPageActivity.class).putExtra(INTENT_ID, userId));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reader_page;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        // Fills mPresenter, which initDatas, configViews and onDestroy use.
        appComponent.inject(this);
    }

    @Override
    public void initToolBar() {
        mCommonToolbar.setTitle("");
        tv_title.setText("读者主页");
        mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
    }

    @Override
    public void initDatas() {
        userId = getIntent().getLongExtra(INTENT_ID, 0);
        mPresenter.attachView(this);
    }

    @Override
    public void configViews() {
        // The long id is sent as a string, e.g. 12345 becomes "12345".
        mPresenter.getReaderPageData(userId + "");
    }

    @OnClick({R.id.tv_shelf, R.id.tv_comment, R.id.tv_interaction})
    public void openList(View view) {
        // One handler serves three views: the switch picks the list by the clicked view's id, and
        // any other id does nothing.
        switch (view.getId()) {
            case R.id.tv_shelf:
                ReaderBookShelfActivity.startActivity(mContext, userId);
                break;
            case R.id.tv_comment:
                ReaderAllCommentActivity.startActivity(mContext, userId);
                break;
            case R.id.tv_interaction:
                ReaderAllInteractionListActivity.startActivity(mContext, userId);
                break;
        }
    }

    @Override
    public void showReaderPageData(ReaderPageData data) {
        // The avatar is cropped to a circle, and the default head icon shows until the image
        // loads.
        Glide.with(mContext).load(data.user.icon).transform(new GlideCircleTransform(mContext))
                .placeholder(R.drawable.default_headicon).into(iv_avatar);
        tv_nickname.setText(data.user.nickname);
        tv_shelf.setText("书架(" + data.shelf_num + ")");
        // Both counts share one label, e.g. comment_num 3 and reply_num 5 give "书评(3)  回复(5)".
        tv_comment.setText("书评(" + data.comment_num + ")  回复(" + data.reply_num + ")");
    }

    @Override
    public void showError(Exception e) {
    }

    @Override
    public void complete() {
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}
