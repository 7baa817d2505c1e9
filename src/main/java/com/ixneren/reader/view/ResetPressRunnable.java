/*
 * Posted about 100 ms after a hit-tested click. It clears the view's pressed flag and, through the
 * helper, resets any pressed background to none.
 */
package com.ixneren.reader.view;

import android.view.View;

class ResetPressRunnable implements Runnable {

    final View view;
    final SwipeRevealHelper owner;

    ResetPressRunnable(SwipeRevealHelper owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        view.setPressed(false);
        owner.setPressedState(view, false);
    }
}
