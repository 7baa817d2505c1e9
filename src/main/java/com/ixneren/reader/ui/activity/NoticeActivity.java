/*
 * Shows one monthly-subscription notice that arrives in the intent as a serializable extra, which
 * startActivity puts there. configViews reads the extra once and fills the title, end-time and
 * content views. The link view is made visible and wired to open WebViewActivity only when the
 * notice carries a non-empty url.
 */
package com.ixneren.reader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseActivity;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.model.MonthPaymentData;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 包月公告：显示标题、截止时间和内容，有链接时“查看详情”打开网页。
 */
public class NoticeActivity extends BaseActivity {
    /**
     * Extra key under which startActivity stores the notice and configViews reads it back, so both
     * sides must use this same key.
     */
    public static final String INTENT_DATA = "notice";

    @Bind(R.id.tv_notice_title)
    TextView tv_notice_title;
    @Bind(R.id.tv_notice_time)
    TextView tv_notice_time;
    @Bind(R.id.tv_notice_content)
    TextView tv_notice_content;
    @Bind(R.id.tv_notice_link)
    TextView tv_notice_link;

    public static void startActivity(Context context, MonthPaymentData.DataBean notice) {
        context.startActivity(new Intent(context, NoticeActivity.class).putExtra(INTENT_DATA, notice));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notice;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
    }

    @Override
    public void initToolBar() {
        mCommonToolbar.setTitle("");
        tv_title.setText("公告");
        mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
    }

    @Override
    public void initDatas() {
    }

    @Override
    public void configViews() {
        // If the extra is missing, the method returns here: the text views keep their layout
        // defaults and the link view is never made visible.
        final MonthPaymentData.DataBean notice = (MonthPaymentData.DataBean) getIntent().getSerializableExtra(INTENT_DATA);
        if (notice == null) {
            return;
        }
        tv_notice_title.setText(notice.title);
        // A null or empty endTime clears the time line instead of showing the label with nothing
        // after it.
        tv_notice_time.setText(TextUtils.isEmpty(notice.endTime) ? "" : "截止时间：" + notice.endTime);
        tv_notice_content.setText(notice.content);
        if (!TextUtils.isEmpty(notice.url)) {
            tv_notice_link.setVisibility(View.VISIBLE);
            // throttleFirst passes the first click and drops any others within the next 500 ms, so
            // a double tap opens one web page, not two.
            RxView.clicks(tv_notice_link).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    WebViewActivity.startActivity(mContext, notice.url);
                }
            });
        }
    }
}
