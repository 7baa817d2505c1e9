/*
 * Keeps the indicator's dragging flag in step with touches on the view: true while moving, false
 * on down and up. It returns false so the view still handles every touch.
 */
package com.ixneren.reader.view;

import android.view.MotionEvent;
import android.view.View;

class TopTabTouchListener implements View.OnTouchListener {

    final TopTabIndicator indicator;

    TopTabTouchListener(TopTabIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The action is not masked, so multi-touch pointer events and ACTION_CANCEL match no case
        // and leave dragging unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                indicator.dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                indicator.dragging = true;
                break;
            case MotionEvent.ACTION_UP:
                indicator.dragging = false;
                break;
        }
        return false;
    }
}
