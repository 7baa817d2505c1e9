/*
 * Full-screen activity for switching the status bar on and off. getLayoutId marks the window
 * full-screen, and configViews builds a tinted status bar view and shows it while content stays
 * laid out beneath it. The open handler hides the bar and the close handler shows it again. finish
 * clears the full-screen flag.
 */
package com.ixneren.reader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseActivity;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.utils.StatusBarUtils;

public class TestActivity extends BaseActivity  {

    public final String TAG = TestActivity.class.getSimpleName();

    public static final String INTENT_ID = "bookId";
    public static final String INTENT_INDEX = "index";
    public static final String INTENT_TITLE = "title";

    private String bookId;
    private int index;
    private String title;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, TestActivity.class));
    }

    /**
     * Takes a View so it fits the click-handler signature; it hides the status bar through the
     * inherited helper.
     */
    public void open(View v) {
        hideStatusBar();
    }

    /**
     * Restores the bar and sets the same layout-fullscreen flag as configViews, so showing the bar
     * again does not push the content down.
     */
    public void close(View v) {
        showStatusBar();
        decodeView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    public int getLayoutId() {
        // Runs before the layout is set, so the base class is told to skip its own status bar
        // setup and the window is already full-screen when content is laid out.
        isNeedSetStatusBar = false;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_test;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    public void initToolBar() {
        mCommonToolbar.setTitle("");
        tv_title.setText("");
        mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void configViews() {
        // The decor view is stored first because the close handler later sets system UI flags on
        // it.
        decodeView = getWindow().getDecorView();
        // ARGB colour: alpha 0xCC (204 of 255) over black, a mostly opaque dark tint.
        statusBarColor = 0xCC000000;
        statusBarView = StatusBarUtils.createStatusBarView(this, statusBarColor);

        showStatusBar();
        decodeView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    public void finish() {
        // Drops the full-screen flag set in getLayoutId before the window closes.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.finish();
    }
}
