/*
 * A PopupWindow whose content sits in a FrameLayout together with a mask image of the same size,
 * which starts hidden. The three-argument constructor calls init, which swaps the container in as
 * the content view; the no-argument constructor skips it. On API 24 and up, both showAsDropDown
 * overloads first set the height to the screen space left below the anchor.
 */
package com.ixneren.reader.view.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

public class OverlayPopupWindow extends PopupWindow {
  private ImageView maskView;
  private ContentContainer container;

  public OverlayPopupWindow() {}

  @Override
  public void showAsDropDown(View anchor) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      // Limit the height to the space below the anchor.
      Rect rect = new Rect();
      anchor.getGlobalVisibleRect(rect);
      // Example: a 1920 px screen with the anchor's visible bottom at 400 gives a height of 1520.
      setHeight(anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom);
    }
    super.showAsDropDown(anchor);
  }

  @Override
  public void showAsDropDown(View anchor, int xOffset, int yOffset) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      // Limit the height to the space below the anchor and place the popup explicitly.
      Rect rect = new Rect();
      anchor.getGlobalVisibleRect(rect);
      // The yOffset is subtracted too, so a 20 px gap in that example leaves 1500.
      setHeight(anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom - yOffset);
      int[] location = new int[2];
      anchor.getLocationInWindow(location);
      // Placed at window coordinates: an anchor at y 300, 100 px tall, with offset 20 puts the
      // popup at y 420 and x 0. The xOffset is not used on this path.
      super.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, location[1] + anchor.getHeight() + yOffset);
    } else {
      super.showAsDropDown(anchor, xOffset, yOffset);
    }
  }

  public OverlayPopupWindow(View contentView, int width, int height) {
    super(contentView, width, height);
    init(contentView, width, height);
  }

  private void init(View contentView, int width, int height) {
    container = new ContentContainer(contentView.getContext());
    maskView = new ImageView(contentView.getContext());
    maskView.setImageDrawable(new ColorDrawable(Color.parseColor("#77000000")));
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
    // The mask is added after the content, so when visible it draws on top, sized by the same
    // width and height.
    container.addView(contentView, params);
    FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(width, height);
    container.addView(maskView, maskParams);
    setContentView(container);
    maskView.setVisibility(View.GONE);
  }

  @Override
  public void setHeight(int height) {
    super.setHeight(height);
  }

  @Override
  public void setWidth(int width) {
    super.setWidth(width);
  }

  /**
   * A FrameLayout whose touch handlers simply defer to the FrameLayout behavior.
   */
  private class ContentContainer extends FrameLayout {

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
      return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
      return super.onTouchEvent(event);
    }

    public ContentContainer(Context context) {
      super(context);
    }
  }
}
