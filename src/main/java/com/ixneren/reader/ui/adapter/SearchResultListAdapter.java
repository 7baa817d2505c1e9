/*
 * Binds search hits to RecyclerView rows. getViewType returns BOOK for every position, so
 * OnCreateViewHolder builds a holder on item_one_book. That holder's setData fills in the cover,
 * title, intro, category and author. Title, intro and author go through CacheKeyUtils.highlight
 * with the key stored by setKey and the red colour resource, so the key has to be set before rows
 * are bound to take effect.
 */
package com.ixneren.reader.ui.adapter;

import android.content.Context;
import android.support.annotation.IntDef;
import android.view.ViewGroup;

import com.ixneren.reader.R;
import com.ixneren.reader.model.SearchResult;
import com.ixneren.reader.utils.CacheKeyUtils;
import com.ixneren.reader.view.recyclerview.adapter.BaseRecyclerAdapter;
import com.ixneren.reader.view.recyclerview.adapter.BaseViewHolder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SearchResultListAdapter extends BaseRecyclerAdapter<SearchResult.Book> {
    /**
     * Key passed to highlight on every bind; as an unassigned field it is null until setKey runs.
     */
    String mKey;

    /**
     * Only stores the key and notifies nothing, so rows already on screen keep their old
     * highlighting until the adapter binds them again.
     */
    public void setKey(String key) {
        this.mKey = key;
    }

    /**
     * SOURCE retention keeps these values a compile-time check on int view types; nothing of the
     * annotation reaches runtime.
     */
    @IntDef({ITEM_TYPE.BOOK, ITEM_TYPE.AUTHOR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ITEM_TYPE {
        int BOOK = 0;
        int AUTHOR = 1;
    }

    public SearchResultListAdapter(Context context) {
        super(context);

    }

    @Override
    public int getViewType(int position) {
        return ITEM_TYPE.BOOK;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder vh = null;
        if (viewType == ITEM_TYPE.BOOK) {
            vh = new BaseViewHolder<SearchResult.Book>(parent, R.layout.item_one_book) {
                @Override
                public void setData(SearchResult.Book d) {
                    super.setData(d);
                    // The category goes to tv_tag_2 from category_name_1 while tv_tag_1 is hidden,
                    // so each row shows a single tag.
                    holder.setImageUrl(R.id.iv_cover, d.cover)
                            .setText(R.id.tv_title, CacheKeyUtils.highlight(d.book_name, mKey, R.color.red))
                            .setText(R.id.tv_content, CacheKeyUtils.highlight(d.intro, mKey, R.color.red))
                            .setText(R.id.tv_tag_2, d.category_name_1)
                            .setVisible(R.id.tv_tag_1, false)
                            .setText(R.id.tv_author, CacheKeyUtils.highlight(d.author_name, mKey, R.color.red));
                }

            };
        } else if (viewType == ITEM_TYPE.AUTHOR) {

            vh = new BaseViewHolder<SearchResult.Book>(parent, R.layout.search_author_card) {
                @Override
                public void setData(SearchResult.Book d) {
                    super.setData(d);
                }
            };
        }
        return vh;
    }


}
