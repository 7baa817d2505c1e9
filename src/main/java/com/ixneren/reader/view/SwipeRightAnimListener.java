package com.ixneren.reader.view;

import android.animation.Animator;
import android.view.View;

/**
 * Listens to the animation that slides the front fully off to the right. While it runs, the row
 * view is in animatingViews, so touches on it are ignored. When it ends, it asks the callback what
 * to do: true slides the front back through restoreFront, and false leaves it off-screen and runs
 * the next queued swipe.
 */
class SwipeRightAnimListener implements Animator.AnimatorListener {

    final View frontView;
    final SwipeRevealHelper owner;

    SwipeRightAnimListener(SwipeRevealHelper owner, View frontView) {
        this.owner = owner;
        this.frontView = frontView;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        owner.animatingViews.add(frontView);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Holds the class-wide lock while it removes the view and consults the callback.
        synchronized (SwipeRevealHelper.class) {
            owner.animatingViews.remove(frontView);
            if (owner.listener.swipeRight(owner.viewHolder.getItemData())) {
                // The SwipeEndListener of restoreFront unfreezes the list and runs queued swipes
                // when the slide back finishes.
                owner.restoreFront();
            } else {
                owner.processPending();
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        owner.animatingViews.remove(frontView);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        owner.animatingViews.add(frontView);
    }
}
