/*
 * Drives SwipeRevealHelper from raw RecyclerView touches, writing gesture state straight into the
 * helper's fields. A down records position, time and a fresh velocity sample, and selects the row.
 * Moves past the swipe threshold freeze the list layout, drag the front view and scale the reveal
 * text. Up or cancel hands the gesture to handleRelease and recycles the tracker. It follows one
 * active pointer, switching to another when that pointer lifts.
 */
package com.ixneren.reader.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.ixneren.reader.R;
import com.ixneren.reader.utils.AppUtils;

import java.util.Date;

class SwipeTouchListener implements View.OnTouchListener {

    final SwipeRevealHelper owner;
    final Context context;

    SwipeTouchListener(SwipeRevealHelper owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        try {
            // Masking removes the pointer index bits, so secondary-pointer events still match the
            // cases below.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    // Save the ID of this pointer
                    owner.activePointerId = event.getPointerId(0);

                    owner.downX = event.getX(owner.activePointerId);
                    owner.downY = event.getY(owner.activePointerId);

                    // The tracker is recycled on up or cancel, so a new one is usually obtained
                    // here; clear() covers a down that arrives while one is still held.
                    if (owner.velocityTracker == null) {
                        owner.velocityTracker = VelocityTracker.obtain();
                    } else {
                        owner.velocityTracker.clear();
                    }
                    owner.velocityTracker.addMovement(event);
                    // A nonzero downTime makes swipeLeftAt and swipeRightAt queue their requests
                    // until the release.
                    owner.downTime = new Date().getTime();

                    owner.selectItemAt(owner.downX, owner.downY);
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    // Extract the index of the pointer that left the touch
                    // sensor
                    int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    int pointerId = event.getPointerId(pointerIndex);
                    if (pointerId == owner.activePointerId) {
                        // This was our active pointer going up. Choose a new
                        // active pointer and adjust accordingly.
                        int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        owner.activePointerId = event.getPointerId(newPointerIndex);
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Find the index of the active pointer and fetch its
                    // position
                    int pointerIndex = event.findPointerIndex(owner.activePointerId);
                    // -1 means the tracked pointer is no longer in this event, so the move is
                    // skipped.
                    if (pointerIndex == -1)
                        break;
                    float moveX = MotionEventCompat.getX(event, pointerIndex);
                    float moveY = MotionEventCompat.getY(event, pointerIndex);

                    // Calculate the distance moved
                    float deltaX = moveX - owner.downX;
                    float deltaY = moveY - owner.downY;

                    owner.velocityTracker.addMovement(event);
                    // Units of 1000 give pixels per second, which handleRelease compares with
                    // -6000.
                    owner.velocityTracker.computeCurrentVelocity(1000);
                    if (!owner.canSwipe(deltaX, deltaY)) {
                        // Moves that do not qualify clear swiped and leave the front where it is.
                        owner.swiped = false;
                        break;
                    }
                    // Freezing stops the list from laying out or scrolling its rows while the
                    // front is dragged.
                    if(!owner.recyclerView.isLayoutFrozen())
                        owner.recyclerView.setLayoutFrozen(true);
                    if (owner.revealBgView.getBackground() == null) {
                        // Gives the reveal background a background from the appBg theme attribute
                        // the first time a swipe shows it.
                        owner.revealBgView.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.appBg));
                    }
                    if (owner.revealLeftText.getVisibility() == View.INVISIBLE) {
                        owner.revealLeftText.setVisibility(View.VISIBLE);
                        owner.revealLeftText.setBackgroundColor(Color.TRANSPARENT);
                    }
                    if (!owner.swiped) {
                        owner.swiped = true;
                    }
                    // The front trails the finger by 50 px. With start 0 and width 1080, deltaX
                    // -200 gives X -150 and fraction -150/-540 = 0.28, so the text size is about
                    // 13.1; deltaX -590 reaches fraction 1 and size 16.
                    float fraction = (owner.frontCurrentX = owner.frontStartX + deltaX + (deltaX > 0 ? -50 : 50)) /
                            (owner.frontStartX - owner.frontWidth / 2);
                    // Past half the width, the fraction exceeds 1 and the text size stays at its
                    // last value.
                    if(fraction <= 1)
                        owner.revealLeftText.setTextSize(12f + fraction * 4f);
                    // Only leftward drags move the front; rightward ones update frontCurrentX
                    // alone.
                    if (deltaX < 0) {
                        owner.frontView.setX(owner.frontCurrentX);
                    }
                    if (owner.frontCurrentX > 0) {
                        owner.showRightReveal();
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // Up coordinates and time feed the tap and long-press checks in handleRelease.
                    owner.upX = event.getX();
                    owner.upY = event.getY();

                    owner.upTime = new Date().getTime();
                    owner.activePointerId = -1;

                    if (owner.frontView != null) {
                        // A front resting at X 0 means there is nothing to animate; otherwise the
                        // list stays disabled until an animation end listener re-enables it.
                        if (owner.frontView.getX() == 0f)
                            owner.swiped = false;
                        else {
                            owner.swiped = true;
                            owner.recyclerView.setEnabled(false);
                        }
                    }

                    owner.handleRelease(event);

                    // The tracker is recycled only after handleRelease has read its velocity.
                    if (owner.velocityTracker != null) {
                        owner.velocityTracker.recycle();
                        owner.velocityTracker = null;
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    // Cancel records no up position or time, and releases with the swiped value
                    // the last move left.
                    owner.activePointerId = -1;
                    owner.handleRelease(event);

                    if (owner.velocityTracker != null) {
                        owner.velocityTracker.recycle();
                        owner.velocityTracker = null;
                    }
                    break;
                }
            }
        } catch (Exception e) {
        }
        // Returning false lets the RecyclerView also process each event, so normal scrolling and
        // clicks still work.
        return false;
    }
}
