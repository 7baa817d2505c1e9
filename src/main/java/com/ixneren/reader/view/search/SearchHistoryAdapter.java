/*
 * Adapter for the search drop-down that shows SearchHistory items plus one extra row. getCount
 * reads the first item's history flag into showingHistory, which getView, getItemId and
 * getItemViewType then use, so getCount must run before them. In history mode, rows 0 to n-1 are
 * items and row n is a fixed row. Otherwise, row 0 is a highlighted row built from key and rows 1
 * to n are items. setItems and setKey do not notify observers, so callers must call
 * notifyDataSetChanged to refresh the drop-down.
 */
package com.ixneren.reader.view.search;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.reader.R;

import java.util.ArrayList;
import java.util.List;

import test.greenDAO.bean.SearchHistory;

public class SearchHistoryAdapter extends BaseAdapter implements DropDownEditText.ListViewBinder {
  private ListView listView;
  private boolean showingHistory;
  private final int reservedValue;
  /**
   * SearchHistory entries; null until setItems first runs, then the same list is reused.
   */
  private ArrayList items;
  private String key;
  private Context context;

  public SearchHistoryAdapter(Context context) {
    reservedValue = 0;
    items = null;
    key = null;
    this.context = context;
  }

  // Colors the first occurrence of keyword inside text.
  private SpannableStringBuilder highlight(String text, String keyword) {
    SpannableStringBuilder builder = new SpannableStringBuilder();
    builder.append(text);
    // Example: for text "abcab" and keyword "ab", the span covers indexes 0 to 2.
    if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(keyword) && text.contains(keyword)) {
      builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_c301)), text.indexOf(keyword),
          text.indexOf(keyword) + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    return builder;
  }

  @Override
  public void bindListView(ListView listView) {
    this.listView = listView;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public void clearItems() {
    if (items != null) {
      items.clear();
    }
  }

  public void setItems(List list) {
    if (items == null) {
      items = new ArrayList<>();
    } else {
      clearItems();
    }
    // The argument must be non-null, because addAll is called on it.
    items.addAll(list);
  }

  // One extra row: "clear history" for history entries, "search for key" otherwise.
  @Override
  public int getCount() {
    int count;
    if (items != null) {
      int size = items.size();
      if (size > 0) {
        if (((SearchHistory) items.get(0)).getIs_history()) {
          showingHistory = true;
        } else {
          showingHistory = false;
        }
      } else {
        showingHistory = false;
      }
      // Examples: no items and an empty key give 0 rows, which dismisses the drop-down; no items
      // with key "abc" give 1 row; three items give 4.
      count = size <= 0 && TextUtils.isEmpty(key) ? size : size + 1;
    } else {
      count = 0;
    }
    return count;
  }

  @Override
  public Object getItem(int position) {
    // Returns null for the extra row, e.g. position 3 when there are three items.
    return items != null && items.size() >= position + 1 ? items.get(position) : null;
  }

  @Override
  public long getItemId(int position) {
    // Every row gets the same id, 1 in history mode and 0 otherwise.
    return showingHistory ? 1L : 0L;
  }

  @Override
  public int getItemViewType(int position) {
    // Every row uses type 0 or 1, both within the four types declared below.
    return showingHistory ? 1 : 0;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    int index;
    if (showingHistory) {
      index = position;
    } else {
      // The keyword row takes position 0 in this mode, so items shift down by one and index -1
      // marks that row.
      index = position - 1;
    }
    ViewHolder holder;
    if (view == null) {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_keyword_item, parent, false);
      holder = new ViewHolder();
      holder.tv = (TextView) view.findViewById(R.id.book_name_txt);
      holder.icon = (ImageView) view.findViewById(R.id.icon);
      view.setTag(holder);
    } else {
      holder = (ViewHolder) view.getTag();
    }
    // In history mode, the position just past the last item is the fixed row, highlighted in full.
    if (showingHistory && position == items.size()) {
      holder.tv.setText(highlight("\u6e05\u7a7a\u5386\u53f2\u8bb0\u5f55", "\u6e05\u7a7a\u5386\u53f2\u8bb0\u5f55"));
    } else {
      SearchHistory history = null;
      if (index >= 0) {
        history = (SearchHistory) items.get(index);
      }
      if (history != null) {
        // Item rows show the stored key without highlighting.
        holder.tv.setText(history.getKey());
      } else {
        holder.tv.setText(highlight("\u4ee5\u201c" + key + "\u201d\u4e3a\u5173\u952e\u5b57\u8fdb\u884c\u641c\u7d22", key));
      }
    }
    return view;
  }

  @Override
  public int getViewTypeCount() {
    return 4;
  }

  static class ViewHolder {
    ImageView icon;
    TextView tv;
  }
}
