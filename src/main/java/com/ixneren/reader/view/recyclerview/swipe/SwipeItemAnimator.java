/*
 * Only content changes animate. animateChange hides the new holder (alpha 0) and queues it.
 * runPendingAnimations then starts a fade to alpha 1 for each queued holder and records it in
 * mChangeAnimations. endAnimation and endAnimations force these to their end state. Removes, adds
 * and moves report themselves finished at once and return false, so they need no pending run.
 * isRunning stays true while either list holds a holder.
 */
package com.ixneren.reader.view.recyclerview.swipe;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表条目动画：内容变化的条目淡入新内容（由 ChangeAnimationListener 收尾），增删和移动直接到位。
 */
public class SwipeItemAnimator extends SimpleItemAnimator {

    private final List<ChangeInfo> mPendingChanges = new ArrayList<>();
    /** 正在淡入的新条目 */
    final List<RecyclerView.ViewHolder> mChangeAnimations = new ArrayList<>();

    static class ChangeInfo {
        final RecyclerView.ViewHolder newHolder;

        ChangeInfo(RecyclerView.ViewHolder newHolder) {
            this.newHolder = newHolder;
        }
    }

    /** 只需覆写关心的回调 */
    abstract static class AnimatorListenerAdapter implements ViewPropertyAnimatorListener {
        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void onAnimationEnd(View view) {
        }

        @Override
        public void onAnimationCancel(View view) {
        }
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        dispatchRemoveFinished(holder);
        return false;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        dispatchAddFinished(holder);
        return false;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        dispatchMoveFinished(holder);
        return false;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
        // The same holder on both sides means only its place changed, so it goes through
        // animateMove and finishes at once.
        if (oldHolder == newHolder) {
            return animateMove(oldHolder, fromLeft, fromTop, toLeft, toTop);
        }
        // The old holder is finished straight away and only the new one fades; returning true asks
        // RecyclerView to call runPendingAnimations.
        dispatchChangeFinished(oldHolder, true);
        if (newHolder == null) return false;
        newHolder.itemView.setAlpha(0f);
        mPendingChanges.add(new ChangeInfo(newHolder));
        return true;
    }

    @Override
    public void runPendingAnimations() {
        for (ChangeInfo info : mPendingChanges) {
            View view = info.newHolder.itemView;
            ViewPropertyAnimatorCompat animation = ViewCompat.animate(view);
            mChangeAnimations.add(info.newHolder);
            animation.alpha(1f).setDuration(getChangeDuration())
                    .setListener(new ChangeAnimationListener(this, info, animation, view)).start();
        }
        // Cleared after the loop, so each queued change is started once.
        mPendingChanges.clear();
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        // Walks backwards so that removing an entry does not shift the ones still to check. A
        // holder whose fade never started is made fully visible and reported finished here.
        for (int i = mPendingChanges.size() - 1; i >= 0; i--) {
            if (mPendingChanges.get(i).newHolder == item) {
                mPendingChanges.remove(i);
                item.itemView.setAlpha(1f);
                dispatchChangeFinished(item, false);
            }
        }
        // 取消后 ChangeAnimationListener.onAnimationEnd 照常收尾
        ViewCompat.animate(item.itemView).cancel();
        dispatchFinishedWhenDone();
    }

    @Override
    public void endAnimations() {
        // Iterates a copy because endAnimation removes entries from mPendingChanges while the loop
        // walks it; the second loop likewise walks a copy.
        for (ChangeInfo info : new ArrayList<>(mPendingChanges)) {
            endAnimation(info.newHolder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mChangeAnimations)) {
            ViewCompat.animate(holder.itemView).cancel();
        }
        dispatchFinishedWhenDone();
    }

    @Override
    public boolean isRunning() {
        return !mPendingChanges.isEmpty() || !mChangeAnimations.isEmpty();
    }

    void dispatchFinishedWhenDone() {
        // Reports the overall finish only when nothing is queued or fading, so it can be called
        // after every single end.
        if (!isRunning()) dispatchAnimationsFinished();
    }
}
