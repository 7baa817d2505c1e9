/*
 * Feeds a recycler list of bookstore sections, where each MonthPaymentStoreItem's type picks one
 * of three holder layouts. getViewType passes the item's type to OnCreateViewHolder, which builds
 * the holder, and each holder's setData fills its view from that item's list of books. The banner
 * holder pages through the books in a carousel. The two other holders each fill exactly three
 * fixed book slots. Tapping a book opens BookDetailActivity, and a "check more" control opens
 * MontPaymentTwoLevelActivity with the section's key, value, name and child_node.
 */
package com.ixneren.reader.ui.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.ixneren.reader.R;
import com.ixneren.reader.model.MonthPaymentBookStoreData.Book;
import com.ixneren.reader.model.MonthPaymentBookStoreData.MonthPaymentStoreItem;
import com.ixneren.reader.ui.activity.BookDetailActivity;
import com.ixneren.reader.ui.activity.MontPaymentTwoLevelActivity;
import com.ixneren.reader.utils.DensityUtils;
import com.ixneren.reader.utils.ScreenUtils;
import com.ixneren.reader.view.CustomBanner;
import com.ixneren.reader.view.recyclerview.adapter.BaseRecyclerAdapter;
import com.ixneren.reader.view.recyclerview.adapter.BaseViewHolder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.List;

public class BookStoreMonthPaymentListAdapter extends BaseRecyclerAdapter<MonthPaymentStoreItem> {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public BookStoreMonthPaymentListAdapter(Context context) {
        super(context);
    }

    /**
     * The item's own type field becomes the recycler view type, so it must hold one of the
     * ITEM_TYPE values for the intended layout to be chosen.
     */
    @Override
    public int getViewType(int position) {
        return getItem(position).type;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 1 to 3 share the hot layout and types 4 to 6 share the channel layout. Type 7 gets
        // the banner layout, and so does any other value, so an unexpected type still binds as a
        // banner.
        switch (viewType) {
            case ITEM_TYPE.CHOICEECOMMEND:
            case ITEM_TYPE.HOTSERIALIZE:
            case ITEM_TYPE.HOTEND:
                return new BaseHotAndRecommendViewHolder(parent,R.layout.item_bookstore_monthpayment_hot);
            case ITEM_TYPE.BOYCHOICE:
            case ITEM_TYPE.GIRLCHOICE:
            case ITEM_TYPE.PERSONALITYCHOICE:
                return new BaseChoiceViewHolder(parent,R.layout.item_bookstore_monthpayment_girlandboy);
            case ITEM_TYPE.BANNER:
                return new BaseBannerViewHolder(parent,R.layout.item_bookstore_monthpayment_banner);
            default:
                return new BaseBannerViewHolder(parent,R.layout.item_bookstore_monthpayment_banner);
        }
    }
    /**
     * SOURCE retention means the annotation itself is dropped at compile time, while its int
     * constants remain usable as plain compile-time values in the switch above.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ITEM_TYPE{
        int CHOICEECOMMEND = 1;//精品推荐
        int HOTSERIALIZE = 2;//热门连载
        int HOTEND = 3;//热门完结
        int BOYCHOICE = 4;//男生频道
        int GIRLCHOICE = 5;//女生频道
        int PERSONALITYCHOICE = 6;//特色精选
        int BANNER = 7;//广告
    }


    /**
     * Shows the section's books as a paging banner whose height follows the screen width.
     */
    public class BaseBannerViewHolder extends BaseViewHolder<MonthPaymentStoreItem> {
        public BaseBannerViewHolder(ViewGroup parent, @LayoutRes int layoutResId) {
            super(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
        }

        @Override
        public void setData(final MonthPaymentStoreItem data) {
            super.setData(data);
            bindData(getContext(), data);
        }

        /**
         * Every call rebuilds the banner's pages, layout params and click listener from this item,
         * so a recycled holder never keeps a previous item's pages.
         */
        public void bindData(final Context context,MonthPaymentStoreItem data){
            final List<Book> list = data.list;

            CustomBanner bannerLayout = (CustomBanner) holder.getView(R.id.cb_mounthpayment_banner);

            //广告高度：图片宽度720x190
            int height = (int) ((float) (ScreenUtils.getScreenWidth(mContext) / 720.0) * 190.0F);
            // Keeps the 720x190 image ratio: on a 1080-pixel-wide screen, 1080 / 720.0 = 1.5 and
            // 1.5 * 190 = 285 pixels, truncated to int. The margins below are 16dp left and right
            // and 10dp top and bottom, converted to pixels for this context.
            LinearLayout.LayoutParams layou = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height);
            layou.setMargins(DensityUtils.dip2px(context, 16),DensityUtils.dip2px(context, 10),DensityUtils.dip2px(context, 16),DensityUtils.dip2px(context, 10));
            bannerLayout.setLayoutParams(layou);

            // The same list given to setPages is read in the click listener, so the page position
            // indexes the matching book.
            bannerLayout.setPages(
                    new CBViewHolderCreator<MonthPaymentBookStroeHolderView>() {
                        @Override
                        public MonthPaymentBookStroeHolderView createHolder() {
                            return new MonthPaymentBookStroeHolderView();
                        }
                    }, list)
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Book book = list.get(position);
                            // The numeric book_id is turned into a String by concatenating it with
                            // an empty string before it is passed on.
                            BookDetailActivity.startActivity(context, book.book_id + "", book.book_name,1);
                        }
                    })
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                    .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});

        }
    }

    /**
     * Fills a channel section: a title, three book slots with cover, name and author, and a "check
     * more" link.
     */
    public class BaseChoiceViewHolder extends BaseViewHolder<MonthPaymentStoreItem> {
        public BaseChoiceViewHolder(ViewGroup parent, @LayoutRes int layoutResId) {
            super(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
        }

        @Override
        public void setData(MonthPaymentStoreItem data) {
            super.setData(data);
            bindData(getContext(), data);
        }

        /**
         * The list must contain at least three books, because indexes 0, 1 and 2 are read
         * unconditionally and List.get throws IndexOutOfBoundsException on a shorter list. Any
         * books after the third are not shown.
         */
        public void bindData(final Context context,final MonthPaymentStoreItem data){
            // The link is always wired here, so channel sections always offer the second-level
            // list, built from this item's key, value, name and child_node.
            holder.setOnClickListener(R.id.tv_checkmore, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MontPaymentTwoLevelActivity.startActivity(context, data.key, data.value, data.name, data.child_node);
                }
            });
            // Each book is captured in a final local so its click listener opens the book bound at
            // this moment.
            final Book book1 = data.list.get(0);
            holder
                 .setText(R.id.tv_booknames1, book1.book_name)
                 .setText(R.id.tv_titles, data.name)
                 .setText(R.id.tv_authors1, book1.author_name)
                 .setImageUrl(R.id.img_tops1, book1.cover, R.drawable.default_cover)
                 .setOnClickListener(R.id.ll_books_1, new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         BookDetailActivity.startActivity(mContext, book1.book_id + "", book1.book_name, 1);
                     }
                 });

            final Book book2 = data.list.get(1);
            holder.setText(R.id.tv_booknames2, book2.book_name)
                    .setText(R.id.tv_authors2, book2.author_name)
                    .setImageUrl(R.id.img_tops2, book2.cover, R.drawable.default_cover)
                    .setOnClickListener(R.id.ll_books_2, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BookDetailActivity.startActivity(mContext, book2.book_id + "", book2.book_name, 1);
                        }
                    });

            final Book book3 = data.list.get(2);
            holder.setText(R.id.tv_booknames3, book3.book_name)
                  .setText(R.id.tv_authors3, book3.author_name)
                  .setImageUrl(R.id.img_tops3, book3.cover, R.drawable.default_cover)
                  .setOnClickListener(R.id.ll_books_3, new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          BookDetailActivity.startActivity(mContext, book3.book_id + "", book3.book_name, 1);
                      }
                  });
        }
    }

    /**
     * Fills a hot or recommended section: three book slots with name, intro, author, secondary
     * category and cover, plus an optional "check more" link.
     */
    public class BaseHotAndRecommendViewHolder extends BaseViewHolder<MonthPaymentStoreItem>{
        public BaseHotAndRecommendViewHolder(ViewGroup parent, @LayoutRes int layoutResId) {
            super(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
        }

        @Override
        public void setData(MonthPaymentStoreItem data) {
            super.setData(data);
            bindData(getContext(),data);
        }

        public void bindData(final Context context,final MonthPaymentStoreItem item){
            // Visibility is set in both branches because holders are recycled: a view that last
            // showed a serialize or end section would otherwise keep its visible link when rebound
            // to a recommend section.
            if (item.type != ITEM_TYPE.CHOICEECOMMEND) {
                holder.setVisible(R.id.tv_hot_checkmore, View.VISIBLE);
                holder
                  .setOnClickListener(R.id.tv_hot_checkmore, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MontPaymentTwoLevelActivity.startActivity(context, item.key, item.value, item.name, item.child_node);
                         }
                    });
            } else {
                // In the recommend case the old click listener is left in place, but it cannot be
                // reached while the view is gone.
                holder.setVisible(R.id.tv_hot_checkmore, View.GONE);
            }
            // As in the channel holder, indexes 0 to 2 must exist, and item.name is set as the
            // section title in the same chain.
            final Book book1 = item.list.get(0);
            holder
                  .setText(R.id.tv_title, item.name)
                  .setText(R.id.tv_bookname1, book1.book_name)
                  .setText(R.id.tv_content_1, book1.intro)
                  .setText(R.id.tv_author1, book1.author_name)
                  .setText(R.id.tv_tag_1_1, book1.category_name_2)
                  .setImageUrl(R.id.iv_cover_1, book1.cover, R.drawable.default_cover)
                  .setOnClickListener(R.id.ll_book_1, new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          BookDetailActivity.startActivity(mContext, book1.book_id + "", book1.book_name,1);
                      }
                  });

            // The second slot repeats the first slot's bindings with the _2 view ids.
            final Book book2 = item.list.get(1);
            holder
                  .setText(R.id.tv_bookname2,book2.book_name)
                  .setText(R.id.tv_content_2,book2.intro)
                  .setText(R.id.tv_author2, book2.author_name)
                  .setText(R.id.tv_tag_1_2, book2.category_name_2)
                  .setImageUrl(R.id.iv_cover_2, book2.cover, R.drawable.default_cover)
                  .setOnClickListener(R.id.ll_book_2, new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          BookDetailActivity.startActivity(mContext, book2.book_id + "", book2.book_name,1);
                      }
                  });

            // The third slot uses the _3 ids. Its listener, like the others, passes the adapter's
            // mContext rather than the context argument.
            final Book book3 = item.list.get(2);
            holder
                  .setText(R.id.tv_bookname3, book3.book_name)
                  .setText(R.id.tv_content_3, book3.intro)
                  .setText(R.id.tv_author3, book3.author_name)
                  .setText(R.id.tv_tag_1_3, book3.category_name_2)
                  .setImageUrl(R.id.iv_cover_3, book3.cover, R.drawable.default_cover)
                  .setOnClickListener(R.id.ll_book_3, new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          BookDetailActivity.startActivity(mContext, book3.book_id + "", book3.book_name,1);
                      }
                  });
        }
    }
}
