/*
 * Listens to the new view's animation within a change animation run by SwipeItemAnimator. At start
 * it reports the new holder as starting; at end it restores the view and reports completion to the
 * owner.
 */
package com.ixneren.reader.view.recyclerview.swipe;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.view.View;

class ChangeAnimationListener extends SwipeItemAnimator.AnimatorListenerAdapter {
    final SwipeItemAnimator owner;
    final SwipeItemAnimator.ChangeInfo changeInfo;
    final ViewPropertyAnimatorCompat newViewAnimation;
    final View newView;

    ChangeAnimationListener(SwipeItemAnimator animator, SwipeItemAnimator.ChangeInfo info, ViewPropertyAnimatorCompat animation, View view) {
        this.owner = animator;
        this.changeInfo = info;
        this.newViewAnimation = animation;
        this.newView = view;
    }

    @Override
    public void onAnimationStart(View view) {
        this.owner.dispatchChangeStarting(this.changeInfo.newHolder, false);
    }

    @Override
    public void onAnimationEnd(View view) {
        // Detaching first stops later animations on the same view from calling back into this
        // listener.
        this.newViewAnimation.setListener(null);
        ViewCompat.setAlpha(this.newView, 1.0F);
        ViewCompat.setTranslationX(this.newView, 0.0F);
        ViewCompat.setTranslationY(this.newView, 0.0F);
        this.owner.dispatchChangeFinished(this.changeInfo.newHolder, false);
        // Removed before dispatchFinishedWhenDone so that check no longer counts this animation as
        // running.
        this.owner.mChangeAnimations.remove(this.changeInfo.newHolder);
        this.owner.dispatchFinishedWhenDone();
    }
}
