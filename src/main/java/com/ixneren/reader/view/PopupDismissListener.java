/*
 * When the popup closes, plays the shared state's hide animation on its target view, then sets the
 * state's isOpen flag to false.
 */
package com.ixneren.reader.view;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {

    final SelectionLayout.DismissState state;

    PopupDismissListener(SelectionLayout.DismissState state) {
        this.state = state;
    }

    @Override
    public void onDismiss() {
        state.targetView.startAnimation(state.hideAnimation);
        state.isOpen = false;
    }
}
