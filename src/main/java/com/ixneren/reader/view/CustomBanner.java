/*
 * Extends the banner so it remembers its auto-turn interval. A touch pauses turning and a release
 * resumes it. Once a finger goes down, the parent is stopped from intercepting the gesture.
 */
package com.ixneren.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bigkoo.convenientbanner.ConvenientBanner;

/**
 * 放在竖向列表、滚动页里的轮播图：手指按下后父容器不再抢横向滑动，按住时暂停自动翻页。
 */
public class CustomBanner<T> extends ConvenientBanner<T> {

    /** 自动翻页间隔，0 表示未开启 */
    private long turningTime;

    public CustomBanner(Context context) {
        super(context);
    }

    public CustomBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ConvenientBanner<T> startTurning(long turningTime) {
        ConvenientBanner<T> banner = super.startTurning(turningTime);
        // Stored after the superclass call; this is the interval dispatchTouchEvent restarts with.
        this.turningTime = turningTime;
        return banner;
    }

    @Override
    public void stopTurning() {
        super.stopTurning();
        turningTime = 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Keeps a vertical list or scroll parent from taking over a horizontal swipe for the
            // rest of this gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
            // stopTurning resets turningTime to 0, so the interval is saved here and restored,
            // ready for resuming on release.
            long time = turningTime;
            if (time > 0) {
                stopTurning();
                turningTime = time;
            }
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && turningTime > 0) {
            startTurning(turningTime);
        }
        return super.dispatchTouchEvent(ev);
    }
}
