/*
 * Keeps the id of one checked RadioButton anywhere in its subtree and unchecks the previous one
 * whenever another becomes checked. Buttons are found by walking the child tree once after
 * inflation, and each gets a shared listener. User taps and the public check methods both go
 * through setChecked. setChecked flips the buttons while a flag mutes that listener, then stores
 * the new id and notifies when asked.
 */
package com.ixneren.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选组：与 RadioGroup 一样同时只选中一个，但 RadioButton 可以放在任意层的子布局里（如多行排列）。
 */
public class MyRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyRadioGroup group, int checkedId);
    }

    /**
     * NO_ID means nothing is checked.
     */
    private int checkedId = View.NO_ID;
    private OnCheckedChangeListener listener;
    /** 正在由本组改动按钮状态，按钮回调不再处理 */
    private boolean protectFromCheckedChange;

    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Ignores the button changes that setChecked itself makes.
            if (protectFromCheckedChange) return;
            if (isChecked) {
                // A tap that checks a button makes it the group's selection and unchecks the old
                // one.
                setChecked(buttonView.getId(), true);
            } else if (buttonView.getId() == checkedId) {
                setChecked(View.NO_ID, true);
            }
        }
    };

    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only buttons present when inflation finishes are hooked; buttons added later are not
        // tracked.
        hookButtons(this);
    }

    private void hookButtons(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(childListener);
                // If several buttons are checked in the layout, the last one visited becomes
                // checkedId.
                if (((RadioButton) child).isChecked()) checkedId = child.getId();
            } else if (child instanceof ViewGroup) {
                hookButtons((ViewGroup) child);
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public void check(int id) {
        // Skips re-checking the current id, so no callback fires for it; setCheckWithoutNotif has
        // no such check.
        if (id != checkedId) setChecked(id, true);
    }

    /** 选中 id 但不回调监听 */
    public void setCheckWithoutNotif(int id) {
        setChecked(id, false);
    }

    public void clearCheck() {
        check(View.NO_ID);
    }

    private void setChecked(int id, boolean notify) {
        protectFromCheckedChange = true;
        // The old button is unchecked first, unless it is the one being checked.
        if (checkedId != View.NO_ID && checkedId != id) setButtonChecked(checkedId, false);
        if (id != View.NO_ID) setButtonChecked(id, true);
        protectFromCheckedChange = false;
        // Assigned after the flag is cleared; the stored id changes even if no view has that id.
        checkedId = id;
        if (notify && listener != null) listener.onCheckedChanged(this, id);
    }

    private void setButtonChecked(int id, boolean checked) {
        // findViewById searches the whole subtree, which is how nested buttons are reached.
        View view = findViewById(id);
        if (view instanceof CompoundButton) ((CompoundButton) view).setChecked(checked);
    }
}
