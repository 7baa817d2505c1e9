/*
 * Turns the app bar's continuous offset reports into three states. onStateChanged is called only
 * when the new state differs from the last one reported.
 */
package com.ixneren.reader.view;

import android.support.design.widget.AppBarLayout;

/**
 * 只在 AppBarLayout 于展开、折叠、中间三种状态间切换时回调一次。
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum AppBarState {
        EXPANDED, COLLAPSED, IDLE
    }

    /**
     * Starting at IDLE means a first report at offset 0 or at full collapse fires a callback,
     * while a first report in between does not.
     */
    private AppBarState currentState = AppBarState.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        AppBarState state;
        if (verticalOffset == 0) {
            state = AppBarState.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = AppBarState.COLLAPSED;
        } else {
            state = AppBarState.IDLE;
        }
        if (state != currentState) {
            currentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, AppBarState state);
}
