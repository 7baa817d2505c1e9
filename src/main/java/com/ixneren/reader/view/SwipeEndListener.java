/*
 * Listens to the slide-back animation that restoreFront starts. While the animation runs, the row
 * view stays in the helper's animatingViews, and selectItemAt ignores touches on any row in that
 * set. When the animation ends, it undoes the freeze and disable from the last release and runs
 * the next queued swipe.
 */
package com.ixneren.reader.view;

import android.animation.Animator;
import android.view.View;

class SwipeEndListener implements Animator.AnimatorListener {

    final SwipeRevealHelper owner;
    final View frontView;

    SwipeEndListener(SwipeRevealHelper owner, View frontView) {
        this.owner = owner;
        this.frontView = frontView;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        owner.animatingViews.add(frontView);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        owner.animatingViews.remove(frontView);
        // swiped was set on release when the front was off its rest position, and the list was
        // disabled then; only in that case is the list unfrozen and re-enabled here.
        if (owner.swiped) {
            owner.swiped = false;
            owner.recyclerView.setLayoutFrozen(false);
            owner.recyclerView.setEnabled(true);
        }
        // Runs at most one queued swipeLeftAt or swipeRightAt request; its own animation listener
        // pulls the next one.
        owner.processPending();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // A cancelled animation only leaves animatingViews; it does not unfreeze the list or run
        // queued swipes.
        owner.animatingViews.remove(frontView);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        owner.animatingViews.add(frontView);
    }
}
