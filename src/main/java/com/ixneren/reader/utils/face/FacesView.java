/*
 * Shows every face from FaceManager in a seven-column grid, with one extra cell at the end that
 * acts as a delete key, and reports taps to a listener. The adapter and the click handler share
 * one rule: positions below the face count are faces, and the single position equal to the count
 * is delete. The list is loaded in the constructor, so it is read when the view is inflated.
 */
package com.ixneren.reader.utils.face;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

/**
 * 表情面板：FaceManager 的全部表情排成格子，最后一格是删除键。
 */
public class FacesView extends GridView {

    /**
     * Set through setOnFaceOptionsListener; until then taps are ignored.
     */
    public interface OnFaceOptionsListener {
        void onFaceSelect(FaceItem faceItem);

        void onFaceDelete();
    }

    private static final String DELETE_KEY = "⌫";

    /**
     * The list object returned by FaceManager, read by both the adapter and the click handler.
     */
    private final List<FaceItem> faces;
    private OnFaceOptionsListener listener;

    public FacesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        faces = FaceManager.getInstance().getFaceList(context);
        setNumColumns(7);
        setAdapter(new FaceAdapter());
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener == null) return;
                // With 20 faces, positions 0 to 19 select a face and position 20 is delete.
                if (position < faces.size()) {
                    listener.onFaceSelect(faces.get(position));
                } else {
                    listener.onFaceDelete();
                }
            }
        });
    }

    public void setOnFaceOptionsListener(OnFaceOptionsListener listener) {
        this.listener = listener;
    }

    private class FaceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One more than the face count, for the delete cell; with no faces the grid shows only
            // delete.
            return faces.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The delete cell has no item, so it returns null.
            return position < faces.size() ? faces.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell always comes from this method, which only builds TextViews, so the
            // cast holds.
            TextView cell = (TextView) convertView;
            if (cell == null) {
                cell = new TextView(getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                // 6dp of vertical padding in pixels, e.g. 12px at density 2.
                int padding = Math.round(6 * getResources().getDisplayMetrics().density);
                cell.setPadding(0, padding, 0, padding);
            }
            // Set on every call, because a recycled cell may have shown another position.
            cell.setText(position < faces.size() ? faces.get(position).getFace() : DELETE_KEY);
            return cell;
        }
    }
}
