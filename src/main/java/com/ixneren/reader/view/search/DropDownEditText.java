/*
 * An EditText that shows a ListView in an OverlayPopupWindow just below itself. When the adapter's
 * data changes, WeakDataSetObserver posts VisibilityUpdater to the view's message queue. That
 * passes the adapter count to updateVisibility, which dismisses the popup on zero rows and shows
 * it otherwise. List clicks go through ItemClickForwarder to the listener kept in clickDispatcher,
 * and then close the popup. A PopupStateListener hears only real open and close transitions.
 */
package com.ixneren.reader.view.search;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixneren.reader.R;

import java.lang.ref.WeakReference;

public class DropDownEditText extends EditText {
  private int backgroundRes;
  private int dividerColor;
  private int dividerHeight;
  /**
   * Pixel gap between the bottom of the field and the popup; the attribute-based constructors
   * replace this 40 with 20.
   */
  private int verticalOffset = 40;

  /**
   * Initial popup height, MATCH_PARENT until setDropDownHeight changes it.
   */
  private int dropDownHeight;

  BaseAdapter adapter;
  private DataSetObserver adapterObserver;
  private PopupStateListener dismissListener;
  OverlayPopupWindow popupWindow;
  ListView listView;
  /**
   * Holds the caller's item-click listener, which ItemClickForwarder reads on every list click.
   */
  ItemClickDispatcher clickDispatcher;

  public DropDownEditText(Context context) {
    super(context);
    backgroundRes = android.R.color.white;
    dividerColor = getResources().getColor(R.color.common_divider);
    dividerHeight = getResources().getDimensionPixelOffset(R.dimen.common_divider_height_thin);
    dropDownHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    clickDispatcher = new ItemClickDispatcher();
    // Must run last in each constructor, because initPopup reads the background, divider and
    // height fields assigned above.
    initPopup(context);
  }

  public DropDownEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    verticalOffset = 20;
    backgroundRes = android.R.color.white;
    dividerColor = getResources().getColor(R.color.common_divider);
    dividerHeight = getResources().getDimensionPixelOffset(R.dimen.common_divider_height_thin);
    dropDownHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    clickDispatcher = new ItemClickDispatcher();
    initPopup(context);
  }

  public DropDownEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    verticalOffset = 20;
    backgroundRes = android.R.color.white;
    dividerColor = getResources().getColor(R.color.common_divider);
    dividerHeight = getResources().getDimensionPixelOffset(R.dimen.common_divider_height_thin);
    dropDownHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    clickDispatcher = new ItemClickDispatcher();
    initPopup(context);
  }

  /**
   * Builds the list from the current style fields, then wraps it in a popup that is as wide as its
   * parent and dropDownHeight tall.
   */
  private void initPopup(Context context) {
    listView = new ListView(context);
    listView.setBackgroundResource(backgroundRes);
    listView.setDivider(new ColorDrawable(dividerColor));
    listView.setDividerHeight(dividerHeight);
    listView.setOnItemClickListener(new ItemClickForwarder(this));

    popupWindow = new OverlayPopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, dropDownHeight);
    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    popupWindow.setTouchable(true);
    popupWindow.setOutsideTouchable(false);
    // With ADJUST_PAN, the window pans rather than resizes when the soft keyboard appears.
    popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
  }

  // Hides the drop-down when the adapter is empty, shows it otherwise.
  void updateVisibility(int count) {
    if (count == 0)
      dismissDropDown();
    else
      showDropDown();
  }

  public void showDropDown() {
    // Any exception while showing is swallowed, so a failed show leaves onShown uncalled.
    try {
      // Skipping an already-open popup means onShown fires once per opening, even when data
      // changes repeatedly.
      if (getWindowVisibility() != View.GONE && !isDropDownShowing()) {
        // INPUT_METHOD_NEEDED lets the keyboard keep working for the field while the list is open.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.showAsDropDown(this, 0, verticalOffset);
        if (dismissListener != null) {
          dismissListener.onShown();
        }
      }
    } catch (Exception e) {
    }
  }

  public void dismissDropDown() {
    // A closed popup makes this a no-op, so onDismissed is not repeated.
    if (popupWindow.isShowing()) {
      popupWindow.dismiss();
      if (dismissListener != null) {
        dismissListener.onDismissed();
      }
    }
  }

  public boolean isDropDownShowing() {
    return popupWindow.isShowing();
  }

  /**
   * One observer is created once and moved between adapters. The old adapter is unregistered so it
   * no longer drives this view. value must implement ListViewBinder; it receives the list after
   * the adapter is set. null clears the list.
   */
  public void setAdapter(BaseAdapter value) {
    // The observer holds this view only weakly, so a registered adapter does not keep the view
    // alive.
    if (adapterObserver == null) {
      adapterObserver = new WeakDataSetObserver(this);
    } else if (adapter != null) {
      adapter.unregisterDataSetObserver(adapterObserver);
    }
    adapter = value;
    if (adapter != null) {
      adapter.registerDataSetObserver(adapterObserver);
    }
    // A null adapter empties the list, but it does not dismiss an open popup.
    listView.setAdapter(adapter);
    if (value != null) {
      ((ListViewBinder) value).bindListView(listView);
    }
  }

  public void setDropDownBackgroundResource(int value) {
    backgroundRes = value;
    listView.setBackgroundResource(backgroundRes);
  }

  public void setDropDownHeight(int value) {
    dropDownHeight = value;
    // Applied to the popup at once; on API 24 and up, OverlayPopupWindow recomputes the height on
    // each show anyway.
    popupWindow.setHeight(dropDownHeight);
  }

  public void setDropDownVerticalOffset(int value) {
    // Only stored; it takes effect the next time showDropDown runs.
    verticalOffset = value;
  }

  public void setOnDismissListener(DropDownEditText.PopupStateListener value) {
    dismissListener = value;
  }

  public void setOnItemClickListener(AdapterView.OnItemClickListener value) {
    clickDispatcher.listener = value;
  }

  public void setThreshold(int value) {}

  /**
   * Implemented by adapters that need the list itself; setAdapter casts every non-null adapter to
   * this type.
   */
  public static interface ListViewBinder {
    public abstract void bindListView(ListView listview);
  }

  public static interface PopupStateListener {
    public abstract void onDismissed();

    public abstract void onShown();
  }

  /**
   * On each data change it posts one shared Runnable, which reads the adapter count when it runs
   * rather than when the change happened.
   */
  static class WeakDataSetObserver extends DataSetObserver {
    private final Runnable updateRunnable = new VisibilityUpdater(this);
    /**
     * Once the view is collected, onChanged does nothing and the posted updater exits.
     */
    private final WeakReference textRef;

    /**
     * Static accessor that lets VisibilityUpdater reach the private reference.
     */
    public static WeakReference getTextRef(WeakDataSetObserver dataSetObserver) {
      return dataSetObserver.textRef;
    }

    @Override
    public void onChanged() {
      DropDownEditText text = (DropDownEditText) textRef.get();
      if (text != null && text.adapter != null) {
        text.post(updateRunnable);
      }
    }

    private WeakDataSetObserver(DropDownEditText text) {
      textRef = new WeakReference(text);
    }
  }

  /**
   * Calls the stored listener first, then closes the drop-down.
   */
  class ItemClickDispatcher implements AdapterView.OnItemClickListener {
    final DropDownEditText owner = DropDownEditText.this;
    AdapterView.OnItemClickListener listener;

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
      if (listener != null) {
        listener.onItemClick(parent, view, position, id);
      }
      owner.dismissDropDown();
    }
  }
}
