package com.ixneren.reader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;

import com.ixneren.common.util.TextChecker;
import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseActivity;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.ui.contract.CommentBookContract;
import com.ixneren.reader.ui.presenter.CommentBookPresenter;
import com.ixneren.reader.utils.ToastUtils;
import com.ixneren.reader.utils.UserManager;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.functions.Action1;

/**
 * 写书评：标题、内容和评分，须登录。
 */
public class CommentBookActivity extends BaseActivity implements CommentBookContract.View {
    private static final String INTENT_ID = "bid";

    @Inject
    CommentBookPresenter mPresenter;
    @Bind(R.id.et_title)
    EditText et_title;
    @Bind(R.id.et_content)
    EditText et_content;
    @Bind(R.id.rb_score)
    RatingBar rb_score;
    @Bind(R.id.tv_send)
    TextView tv_send;

    private long bid;

    public static void startActivity(Context context, long bid) {
        context.startActivity(new Intent(context, CommentBookActivity.class)
                .putExtra(INTENT_ID, bid));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_comment_book;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void initToolBar() {
        mCommonToolbar.setTitle("");
        tv_title.setText("写书评");
        mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
    }

    @Override
    public void initDatas() {
        bid = getIntent().getLongExtra(INTENT_ID, 0);
        mPresenter.attachView(this);
    }

    @Override
    public void configViews() {
        RxView.clicks(tv_send).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                postComment();
            }
        });
    }

    /**
     * 未登录转登录页；标题不能为空，内容至少5个字且不能只有表情或符号。
     */
    final void postComment() {
        if (UserManager.getInstance().getUserInfo().data.getUid() <= 0) {
            LoginActivity.startActivity(mContext);
            return;
        }
        String title = et_title.getText().toString().trim();
        String content = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showToast("请输入书评标题");
        } else if (content.length() < 5 || TextChecker.isInvalidText(content)) {
            ToastUtils.showToast("书评内容至少5个字！");
        } else {
            tv_send.setEnabled(false);
            mPresenter.postComment(bid, title, content, String.valueOf((int) rb_score.getRating()));
        }
    }

    @Override
    public void commentSuccess() {
        ToastUtils.showToast("发表成功");
        finish();
    }

    @Override
    public void commentFail() {
        tv_send.setEnabled(true);
    }

    @Override
    public void showError(Exception e) {
        tv_send.setEnabled(true);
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
