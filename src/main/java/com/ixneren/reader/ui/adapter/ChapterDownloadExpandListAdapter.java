/*
 * Feeds an ExpandableListView whose groups and children are GroupItem and ChildItem objects,
 * showing each row's name, price label, downloaded state and a selection checkbox. itemList is
 * read in parallel with groupList, so itemList.get(i) must hold the children of groupList.get(i),
 * and both lists need the same size. Selection is kept in the shared item objects, not in the
 * views. A group checkbox click writes the new state into the group and its not-yet-downloaded
 * children, redraws the list, and posts a RefreshDownloadChapterPrice event so a listener
 * elsewhere can recount the price.
 */
package com.ixneren.reader.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixneren.reader.R;
import com.ixneren.reader.model.ChildItem;
import com.ixneren.reader.model.GroupItem;
import com.ixneren.reader.support.RefreshDownloadChapterPrice;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChapterDownloadExpandListAdapter extends BaseExpandableListAdapter {
    private ExpandableListView expandableListView;
    private Context mContext = null;
    /**
     * Both lists are package-private and stored by reference, so any code holding the same lists
     * sees every selection change made here.
     */
    List<GroupItem> groupList = null;
    List<List<ChildItem>> itemList = null;

    public ChapterDownloadExpandListAdapter(Context context, ExpandableListView expandableListView, List<GroupItem> groupList,
                                            List<List<ChildItem>> itemList) {
        this.expandableListView = expandableListView;
        this.mContext = context;
        this.groupList = groupList;
        this.itemList = itemList;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    // 获取组中指定位置的子元素数据
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return itemList.get(groupPosition).get(childPosition);
    }

    // 获取指定分组中的指定子视图的ID
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only unique inside one group; for example, the first child of every group
        // gets id 0. hasStableIds returns false, so the list does not rely on these ids across
        // data changes.
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // 获取显示指定组中的指定子元素数据
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        // Inflates the row and caches its view lookups only for a new row; a recycled row reuses
        // the holder stored in its tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.chapter_pay_choose_child, null);
            holder = new ChildViewHolder();
            holder.tvChild_status = (TextView) convertView.findViewById(R.id.chapter_pay_child_fileExist);
            holder.tvChild_chaptername = (TextView) convertView.findViewById(R.id.tvChild_chaptername);
            holder.tvChild_price = (TextView) convertView.findViewById(R.id.tvChild_price);
            holder.chbChild = (CheckBox) convertView.findViewById(R.id.chbChild);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        final ChildItem child = itemList.get(groupPosition).get(childPosition);
        holder.chbChild.setChecked(child.isSelected());

        // A positive price with free == 1 shows the monthly-free text, and any other positive
        // price shows the amount, e.g. price 12 gives "12K币". A price of zero or less shows the
        // free label.
        if (child.getPrice() > 0) {
            if (child.getFree() == 1){
                holder.tvChild_price.setText("包月免费");
            }else {
                holder.tvChild_price.setText(child.getPrice() + "K币");
            }
        } else {
            holder.tvChild_price.setText("免费");
        }

        // Both branches set both views because rows are recycled; without one of them, a row would
        // keep the previous row's visibility. INVISIBLE keeps the checkbox's space in the layout.
        if (child.isDownloaded()) {
            holder.tvChild_status.setVisibility(View.VISIBLE);
            holder.chbChild.setVisibility(View.INVISIBLE);
        } else {
            holder.tvChild_status.setVisibility(View.INVISIBLE);
            holder.chbChild.setVisibility(View.VISIBLE);
        }

        holder.tvChild_chaptername.setText(child.getName());
        return convertView;
    }

    // 获取指定组中的子元素个数
    @Override
    public int getChildrenCount(int groupPosition) {
        return itemList.get(groupPosition).size();
    }


    // 获取与给定分组关联的数据
    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    // 获取分组个数
    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    // 获取指定分组的ID
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    // 获取显示指定分组的视图
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.chapter_pay_choose_group, null);
            holder = new GroupViewHolder();
            holder.tvGroup = (TextView) convertView.findViewById(R.id.tvGroup);
            holder.chbGroup = (CheckBox) convertView.findViewById(R.id.chbGroup);
            holder.tvGroup_download = (TextView) convertView.findViewById(R.id.chapter_pay_group_exist);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // 未下载的卷不显示已下载，并将checkbox置为可视
        final GroupItem group = groupList.get(groupPosition);

        if (group.isDownloaded()) {
            holder.chbGroup.setVisibility(View.INVISIBLE);
            holder.tvGroup_download.setVisibility(View.VISIBLE);
        }else {
            holder.chbGroup.setVisibility(View.VISIBLE);
            holder.tvGroup_download.setVisibility(View.INVISIBLE);
        }

        // The checked state is read from the model on every bind, so a recycled view never shows
        // another group's selection.
        holder.chbGroup.setChecked(group.isSelected());
        /*
        * 处理所有子条目的选择与全部选择的逻辑
        * */
        holder.chbGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles itself before it calls the click listener, so this is already
                // the new state.
                boolean check = holder.chbGroup.isChecked();
                //判断全选
                groupList.get(groupPosition).setSelected(check);
                // Children that are already downloaded keep their current flag, so unchecking a
                // group does not change them either.
                for (ChildItem item : itemList.get(groupPosition)) {
                    // 已下载的不参与全选
                    if (!item.isDownloaded()) {
                        item.setSelected(check);
                    }
                }
                // Redraws every row so the child checkboxes pick up the changed flags.
                notifyDataSetChanged();
                // 通知刷新下载价格
                // The event carries no data; receivers must read the selection from the shared
                // lists.
                EventBus.getDefault().post(new RefreshDownloadChapterPrice());
            }
        });
        holder.tvGroup.setText(group.getName());
        return convertView;
    }

    @Override
    public boolean isEmpty() {
        // Always reports non-empty, even when groupList has no entries.
        return false;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Holds the view references found once at inflation, so rebinding a recycled row skips
     * findViewById.
     */
    static class GroupViewHolder {
        TextView tvGroup, tvGroup_download;
        CheckBox chbGroup;
    }

    static class ChildViewHolder {
        TextView tvChild_chaptername, tvChild_price, tvChild_status;
        CheckBox chbChild;
    }
}
