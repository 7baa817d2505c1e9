/*
 * Adds swipe-to-reveal behavior to RecyclerView rows. SwipeTouchListener feeds in touches,
 * selectItemAt binds the row under the finger, moves drag that row's front view, and handleRelease
 * slides the front fully off one side, slides it back, or treats the touch as a tap or long press.
 * The animation listeners keep animatingViews current, unfreeze and re-enable the list when a
 * swipe settles, and report results to the SwipeCallback. swipeLeftAt and swipeRightAt swipe a row
 * by adapter position; while a finger is down they are queued, and processPending runs one each
 * time an animation ends.
 */
package com.ixneren.reader.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.ixneren.reader.R;
import com.ixneren.reader.ui.adapter.WellChosenListAdapter;
import com.ixneren.reader.view.recyclerview.adapter.BaseViewHolder;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

public class SwipeRevealHelper {

    /**
     * Package-private fields are shared with SwipeTouchListener and the animation listeners, which
     * read and write them directly.
     */
    RecyclerView recyclerView;
    private View currentChild;
    /**
     * Holder of the row currently bound; its item data is passed to the callback when animations
     * end.
     */
    SwipeViewHolder viewHolder;
    View frontView;
    View revealBgView;
    TextView revealLeftText;
    private View revealRightView;

    /**
     * frontCurrentX is the front's target X from the last swipe move, and handleRelease compares
     * it with the half-width thresholds.
     */
    float frontStartX, frontWidth, frontCurrentX;

    private int bgColor;
    private ArgbEvaluator mArgbEvaluator;

    /**
     * -1 means no finger is down; ACTION_DOWN sets it, and ACTION_UP and ACTION_CANCEL reset it.
     */
    int activePointerId = -1;

    /**
     * Holds the item views of rows whose slide animation is running, so a new touch on one of them
     * selects nothing.
     */
    Set<View> animatingViews = new HashSet<>();
    /**
     * Each entry is position plus 1: negative for a left swipe, positive for a right one.
     */
    private Queue<Integer> pendingActions = new LinkedList<>();
    SwipeCallback listener;
    float downX;
    float downY;
    float upX;
    float upY;
    long downTime;
    long upTime;
    VelocityTracker velocityTracker;
    /**
     * Set on release when the front ended away from X 0; the animation end listeners clear it and
     * undo the freeze.
     */
    boolean swiped;

    public SwipeRevealHelper(RecyclerView recyclerView, SwipeCallback callback) {
        this.recyclerView = recyclerView;
        this.listener = callback;

        init();
    }

    private void init() {
        TypedValue tv = new TypedValue();
        Context context = recyclerView.getContext();
        // Resolves the theme's appBg attribute, which must point to a color resource for the
        // getColor call below.
        context.getTheme().resolveAttribute(R.attr.appBg, tv, true);
        bgColor = context.getResources().getColor(tv.resourceId);
        mArgbEvaluator = new ArgbEvaluator();

        // The whole gesture is handled by this touch listener, so creating the helper is enough to
        // enable swiping.
        recyclerView.setOnTouchListener(new SwipeTouchListener(this, context));

    }

    void selectItemAt(float x, float y) {
        // A null frontView disables both canSwipe and handleRelease for the rest of the gesture.
        currentChild = recyclerView.findChildViewUnder(x, y);
        if (currentChild == null) {
            frontView = null;
        } else if (animatingViews.contains(currentChild)) {
            frontView = null;
        } else {
            bindViewHolder((SwipeViewHolder) recyclerView.getChildViewHolder(currentChild));
        }
    }

    private void selectViewHolderAt(int position) {
        // The position must have a laid-out holder of SwipeViewHolder type, because bindViewHolder
        // reads its views.
        bindViewHolder((SwipeViewHolder) recyclerView.findViewHolderForAdapterPosition(position));
    }

    private void bindViewHolder(SwipeViewHolder sViewHolder) {
        viewHolder = sViewHolder;
        frontView = sViewHolder.getFront();
        revealBgView = sViewHolder.getRevealBg();
        revealLeftText = (TextView) sViewHolder.getRevealLeft();
        revealRightView = sViewHolder.getRevealRight();
        // Captured at selection, so release thresholds and slide targets are measured from where
        // the front sat when the gesture began.
        frontStartX = frontView.getX();
        frontWidth = frontView.getWidth();
    }

    /**
     * A drag becomes a swipe once it is mostly horizontal and longer than the 50 px the front
     * trails the finger by.
     */
    final boolean canSwipe(float deltaX, float deltaY) {
        if (frontView == null)
            return false;
        return Math.abs(deltaX) > 50 && Math.abs(deltaX) > Math.abs(deltaY);
    }

    private void clear() {
        // Does not reset frontView, viewHolder or swiped; resetting downTime to 0 lets later
        // swipeLeftAt and swipeRightAt calls run at once instead of queuing.
        frontStartX = 0;
        frontWidth = 0;
        frontCurrentX = 0;

        downX = 0;
        downY = 0;
        upX = 0;
        upY = 0;
        downTime = 0;
        upTime = 0;
    }

    final void processPending() {
        // Takes one request per call. For example, -3 becomes swipeLeftAt(2) and 5 becomes
        // swipeRightAt(4).
        Integer action = pendingActions.poll();
        if (action != null) {
            // The plus-1 offset in the encoding lets position 0 still carry a sign; it is undone
            // here.
            int position = Math.abs(action) - 1;
            if (action < 0) {
                swipeLeftAt(position);
            } else {
                swipeRightAt(position);
            }
        }
    }

    final void restoreFront() {
        // A front already at X 0 starts no animation, so no SwipeEndListener fires for it.
        if (frontView != null && frontView.getX() != 0f) {
            // Slides back over 200 ms to the X captured at selection; its SwipeEndListener then
            // unfreezes the list and runs queued swipes.
            frontView.animate().setDuration(200).setInterpolator(
                    new AccelerateDecelerateInterpolator()).setListener(new SwipeEndListener(this, currentChild)).x(frontStartX);
        }
    }

    /**
     * The velocity is in px/s because the tracker is computed with units 1000. With start 0 and
     * width 1080, a release past X -540 or a leftward fling faster than 6000 px/s completes a left
     * swipe, and a release past X 540 a right swipe, but only if swiped is set. clear() runs
     * whenever a row was selected.
     */
    void handleRelease(MotionEvent event) {
        if (frontView != null) {
            float velocityX = velocityTracker.getXVelocity();
            if (frontCurrentX > frontStartX + frontWidth / 2) {
                if (swiped) {
                    swipeRight();
                }
            } else if (velocityX < -6000f || frontCurrentX < frontStartX - frontWidth / 2) {
                if (swiped) {
                    swipeLeft();
                }
            } else {
                // A tap is a release within 5 px of the down point on both axes.
                float deltaX = Math.abs(downX - upX);
                float deltaY = Math.abs(downY - upY);

                if (deltaX <= 5f && deltaY <= 5f) {
                    // Milliseconds between down and up; for example, down at 1000 and up at 1650
                    // gives 650, which counts as a long press.
                    int during = (int) (upTime - downTime);
                    if (during > 500) {
                        listener.onLongClick(viewHolder.getItemData());
                    } else if (viewHolder instanceof WellChosenListAdapter.RecommendByUserInfoViewHolder) {
                        hitTestClick(viewHolder.getView(R.id.ll_book_1), event, 0);
                        hitTestClick(viewHolder.getView(R.id.ll_book_2), event, 1);
                        hitTestClick(viewHolder.getView(R.id.ll_book_3), event, 2);
                    }  else if (viewHolder instanceof WellChosenListAdapter.RecommendViewHolder) {
                        hitTestClick(viewHolder.getView(R.id.left_layout), event, 0);
                        hitTestClick(viewHolder.getView(R.id.right_top_layout), event, 1);
                        hitTestClick(viewHolder.getView(R.id.right_bottom_layout), event, 2);
                    } else if (viewHolder instanceof WellChosenListAdapter.RankViewHolder) {
                        hitTestClick(viewHolder.getView(R.id.ll_book_1), event, 0);
                        hitTestClick(viewHolder.getView(R.id.ll_book_2), event, 1);
                        hitTestClick(viewHolder.getView(R.id.ll_book_3), event, 2);
                        hitTestClick(viewHolder.getView(R.id.tv_more_rank), event, 3);
                    } else {
                        // Other row types treat the whole item view as a single area at index 0.
                        hitTestClick(viewHolder.itemView, event, 0);
                    }
                }
                // Runs for taps and for short drags alike, returning a partly dragged front to its
                // start.
                restoreFront();
            }
            // A front left at rest starts no animation, so no end listener unfreezes the list.
            if (!swiped) {
                recyclerView.setLayoutFrozen(false);
            }
            clear();
        }
    }

    private void hitTestClick(View view, MotionEvent event, int subPosition) {
        // Both the view bounds and the touch use raw screen coordinates, so scrolling and nesting
        // do not shift the test.
        RectF rect = new RectF();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        if (rect.contains(event.getRawX(), event.getRawY())) {
            view.setPressed(true);
            setPressedState(view, true);
            listener.onClick(viewHolder, subPosition);
            // The pressed look lasts about 100 ms and then ResetPressRunnable clears it.
            view.postDelayed(new ResetPressRunnable(this, view), 100);
        }
    }

    void setPressedState(View view, boolean isPressed) {
        // Only the listed sub-item ids change background; any other view, or null, is left alone.
        if(view != null)
            switch (view.getId()) {
                case R.id.left_layout:
                case R.id.right_top_layout:
                case R.id.right_bottom_layout:
                case R.id.ll_book_1:
                case R.id.ll_book_2:
                case R.id.ll_book_3:
                case R.id.tv_more_rank:
                    if(isPressed) {
                        view.setBackgroundResource(R.color.concept_card_bg_pressed);
                    } else {
                        // Removing the background when released leaves the parent's background
                        // showing through.
                        view.setBackgroundDrawable(null);
                    }
                    break;
            }
    }

    private void swipeRight() {
        if (frontView != null) {
            // Slides the front one full width to the right over 300 ms; the end listener asks the
            // callback whether to bring it back.
            frontView.animate().setDuration(300).setInterpolator(new AccelerateInterpolator()).setListener(
                    new SwipeRightAnimListener(this, currentChild)).x(frontStartX + frontWidth);
        }
    }

    private void swipeLeft() {
        if (frontView != null) {
            // Slides the front one full width to the left over 300 ms, moving it off the row.
            frontView.animate().setDuration(300).setInterpolator(new AccelerateInterpolator()).setListener(
                    new SwipeLeftAnimListener(this, currentChild)).x(frontStartX - frontWidth);
        }
    }

    final void showRightReveal() {
        // Each reveal view may be null, since the holder can supply only one side.
        if (revealLeftText != null)
            revealLeftText.setVisibility(View.GONE);
        if (revealRightView != null)
            revealRightView.setVisibility(View.VISIBLE);
    }

    private void showLeftReveal() {
        if (revealRightView != null)
            revealRightView.setVisibility(View.GONE);
        if (revealLeftText != null)
            revealLeftText.setVisibility(View.VISIBLE);
    }

    public void swipeLeftAt(int position) {
        // A nonzero downTime means a gesture is in progress; the request is queued, for example
        // position 0 as -1, and runs once an animation ends.
        if (downTime != 0) {
            pendingActions.add(-1 * (position + 1));
        } else {
            selectViewHolderAt(position);
            showLeftReveal();
            swipeLeft();
        }
    }

    public void swipeRightAt(int position) {
        if (downTime != 0) {
            pendingActions.add((position + 1));
        } else {
            selectViewHolderAt(position);
            showRightReveal();
            swipeRight();
        }
    }


    /**
     * Finds the front and reveal views by tags "front", "reveal-left", "reveal-bg" and
     * "reveal-right", and falls back to child order for those that are not tagged.
     */
    public static abstract class SwipeViewHolder<T> extends BaseViewHolder<T> {

        public View front;
        public View revealLeft;
        public View revealBg;
        public View revealRight;
        public T data;

        public SwipeViewHolder(View view) {
            super(view);
            ViewGroup group = (ViewGroup) view;

            // Searches by tag through the whole item view, so tagged views can be nested.
            front = group.findViewWithTag("front");
            revealLeft = group.findViewWithTag("reveal-left");
            revealBg = group.findViewWithTag("reveal-bg");
            revealRight = group.findViewWithTag("reveal-right");

            int childCount = group.getChildCount();

            // An untagged front defaults to the last child, which is drawn on top of the reveal
            // views.
            if (front == null) {
                if (childCount >= 1) {
                    front = group.getChildAt(childCount - 1);
                } else {
                    throw new RuntimeException("You must provide a view with tag='front'");
                }
            }

            // When both reveal views are tagged, the fallback below is skipped.
            if (revealLeft != null && revealRight != null)
                return;

            // For example, with 3 untagged children the front is index 2, reveal-left is index 1
            // and reveal-right is index 0; with 2 children reveal-right stays null.
            if (childCount >= 2) {
                // the previous view of "front" is the revealLeft.
                if (revealLeft == null && revealRight == null)
                    revealLeft = group.getChildAt(childCount - 2);

                if (revealRight == null && childCount - 3 > -1)
                    revealRight = group.getChildAt(childCount - 3);
            } else {
                // Reached when a reveal view is untagged and there are fewer than two children.
                throw new RuntimeException("You must provide at least one reveal view.");
            }
        }

        public View getFront() {
            return front;
        }

        public View getRevealLeft() {
            return revealLeft;
        }

        public View getRevealBg() {
            return revealBg;
        }

        public View getRevealRight() {
            return revealRight;
        }

        public T getItemData() {
            return data;
        }
    }

    /**
     * If swipeRight returns true, the front slides back; if it returns false, the front stays and
     * the next queued swipe runs. SwipeRevealHelper ignores the value returned by swipeLeft.
     */
    public interface SwipeCallback<T> {
        /**
         * Called for a release within 5 px of the down point held longer than 500 ms.
         */
        void onLongClick(T data);

        /**
         * position is the clickable-area index chosen in handleRelease, from 0 to 3, not the
         * adapter position.
         */
        void onClick(Object viewHolder, int position);

        int swipeLeft(T data);

        boolean swipeRight(T data);
    }

}
