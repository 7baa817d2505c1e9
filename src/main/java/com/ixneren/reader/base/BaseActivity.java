/*
 * Base activity. onCreate inflates the subclass layout into a SwipeBackLayout and, where enabled,
 * tints the status bar from the appBg theme attribute. It then finds the shared toolbar and title,
 * binds ButterKnife views and lets the subclass inject from the application's Dagger component.
 * Last it runs initToolBar, initDatas and configViews in that order, so all three hooks see bound
 * views and injected fields. SwipeBackLayout uses ViewDragHelper to drag the content from the left
 * edge and finishes the activity once it is fully off screen.
 */
package com.ixneren.reader.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixneren.reader.R;
import com.ixneren.reader.ReaderApplication;
import com.ixneren.reader.base.rxlife.RxAppCompatActivity;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.utils.AppUtils;

/**
 * 界面基类：布局放在可右滑关闭的 mSwipeBackLayout 里，取出公共标题栏，注入后依次调用
 * initToolBar、initDatas、configViews。
 */
public abstract class BaseActivity extends RxAppCompatActivity {

    protected Context mContext;
    /** 布局里的 R.id.common_toolbar，可能没有 */
    protected Toolbar mCommonToolbar;
    /**
     * Optional R.id.tv_title; null when the layout has none.
     */
    protected TextView tv_title;
    protected SwipeBackLayout mSwipeBackLayout;

    /** 子类在 getLayoutId 里置 false 后，基类不再给状态栏着色 */
    protected boolean isNeedSetStatusBar = true;
    protected View decodeView;
    protected int statusBarColor;
    /**
     * Not assigned here; showStatusBar and hideStatusBar change it only when a subclass sets it.
     */
    protected View statusBarView;
    protected boolean isLoadFinish;

    public abstract int getLayoutId();

    protected abstract void setupActivityComponent(AppComponent appComponent);

    public abstract void initToolBar();

    public abstract void initDatas();

    public abstract void configViews();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // getLayoutId runs before the status bar check, which is why a subclass can clear
        // isNeedSetStatusBar inside it.
        int layoutId = getLayoutId();
        mSwipeBackLayout = new SwipeBackLayout(this);
        // attachToRoot true makes the layout child 0 of the swipe layout, the view the drag moves.
        getLayoutInflater().inflate(layoutId, mSwipeBackLayout, true);
        setContentView(mSwipeBackLayout);
        if (isNeedSetStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int color = AppUtils.resolveAttrResourceId(this, R.attr.appBg);
            // A resolved id of 0 leaves the window's status bar color unchanged.
            if (color != 0) getWindow().setStatusBarColor(ContextCompat.getColor(this, color));
        }
        mCommonToolbar = (Toolbar) findViewById(R.id.common_toolbar);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // Runs after setContentView so ButterKnife can find the inflated views.
        ButterKnife.bind(this);
        // Injection comes before initToolBar, so all three hooks can use injected fields.
        setupActivityComponent(ReaderApplication.getInstance().getComponent());
        initToolBar();
        // 在 initToolBar 之后：界面已设的标题（如空标题）不再被界面的 label 盖掉
        if (mCommonToolbar != null && getSupportActionBar() == null) {
            setSupportActionBar(mCommonToolbar);
        }
        if (mCommonToolbar != null) {
            // 导航键（返回箭头）关闭界面
            mCommonToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        initDatas();
        configViews();
    }

    protected void showStatusBar() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (statusBarView != null) statusBarView.setVisibility(View.VISIBLE);
    }

    protected void hideStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (statusBarView != null) statusBarView.setVisibility(View.GONE);
    }

    public void setSwipeBackEnable(boolean enable) {
        // mSwipeBackLayout is created in onCreate, so calling this earlier throws
        // NullPointerException.
        mSwipeBackLayout.setEnableGesture(enable);
    }

    /**
     * 从左边缘向右拖动内容，拖过三分之一宽度或快速右滑松手即关闭界面。
     */
    public static class SwipeBackLayout extends FrameLayout {
        private final ViewDragHelper dragHelper;
        private boolean enableGesture = true;

        public SwipeBackLayout(final Activity activity) {
            super(activity);
            dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
                @Override
                public boolean tryCaptureView(View child, int pointerId) {
                    // Returning false means an ordinary touch never captures the content; a drag
                    // can only start from the left edge through onEdgeDragStarted.
                    return false;
                }

                @Override
                public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                    if (getChildCount() > 0) dragHelper.captureChildView(getChildAt(0), pointerId);
                }

                @Override
                public int clampViewPositionHorizontal(View child, int left, int dx) {
                    // Keeps the content between 0 and the layout width, so it slides only to the
                    // right and never past fully hidden.
                    return Math.max(0, Math.min(left, getWidth()));
                }

                @Override
                public int getViewHorizontalDragRange(View child) {
                    // A nonzero range lets ViewDragHelper take horizontal drags even over children
                    // that consume clicks.
                    return getWidth();
                }

                @Override
                public void onViewReleased(View child, float xvel, float yvel) {
                    // Any rightward fling velocity closes, as does a left edge past a third: with
                    // width 1080, a release at 361 closes and at 360 snaps back.
                    boolean close = xvel > 0 || child.getLeft() > getWidth() / 3;
                    dragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0);
                    // invalidate leads to computeScroll, which drives the settle animation frame
                    // by frame.
                    invalidate();
                }

                @Override
                public void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
                    // The isFinishing check keeps later position updates at full width from
                    // calling finish again; the zero transition skips an exit animation since the
                    // content has already slid away.
                    if (left >= getWidth() && !activity.isFinishing()) {
                        activity.finish();
                        activity.overridePendingTransition(0, 0);
                    }
                }
            });
            dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        }

        public void setEnableGesture(boolean enable) {
            enableGesture = enable;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // When disabled nothing is intercepted, so children receive every event.
            return enableGesture && dragHelper.shouldInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!enableGesture) return super.onTouchEvent(event);
            dragHelper.processTouchEvent(event);
            // Returning true keeps the rest of the gesture coming to this layout.
            return true;
        }

        @Override
        public void computeScroll() {
            // continueSettling advances one step; re-posting keeps the animation running until it
            // returns false.
            if (dragHelper.continueSettling(true)) ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
