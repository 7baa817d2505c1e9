/*
 * Listens to the animation that slides the front fully off to the left. While it runs, the row
 * view is in animatingViews, so touches on it are ignored. When it ends, it reports the swipe to
 * the callback with the item data, unfreezes and re-enables the list if a release had disabled it,
 * and runs the next queued swipe.
 */
package com.ixneren.reader.view;

import android.animation.Animator;
import android.view.View;

class SwipeLeftAnimListener implements Animator.AnimatorListener {

    final View frontView;
    final SwipeRevealHelper owner;

    SwipeLeftAnimListener(SwipeRevealHelper owner, View frontView) {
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
        // Reads the helper's viewHolder when the animation ends, so the data belongs to whichever
        // row was selected most recently; the int result is discarded.
        owner.listener.swipeLeft(owner.viewHolder.getItemData());

        if (owner.swiped) {
            owner.swiped = false;
            owner.recyclerView.setLayoutFrozen(false);
            owner.recyclerView.setEnabled(true);
        }
        owner.processPending();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // A cancelled animation reports nothing to the callback and leaves the list's frozen state
        // unchanged.
        owner.animatingViews.remove(frontView);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        owner.animatingViews.add(frontView);
    }
}
