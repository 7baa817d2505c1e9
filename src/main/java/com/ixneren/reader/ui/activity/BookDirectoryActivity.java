/*
 * Lists a book's chapters and opens the reader at the chapter the user taps. The intent carries a
 * book id, the current chapter id and, optionally, a file path; a book id of 1 loads the directory
 * from that local file, and any other id loads it through the presenter's remote call. configViews
 * builds the adapter over the chapters list, starts the load and shows a dialog. It reads bookId,
 * mFilePath and the presenter that initDatas sets up. showBookDirectory gathers the chapters of
 * all volumes into that list, marks the current chapter, scrolls near it and hides the dialog.
 */
package com.ixneren.reader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseActivity;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.model.AcountInfoResult;
import com.ixneren.reader.model.BaseBean;
import com.ixneren.reader.model.BookDirectoryList;
import com.ixneren.reader.model.SubscribeResult;
import com.ixneren.reader.ui.contract.BookContract;
import com.ixneren.reader.ui.presenter.BookDirectoryPresenter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 显示目录
 */
public class BookDirectoryActivity extends BaseActivity implements BookContract.View {

    private static final String INTENT_ID = "bookid";
    private static final String INTENT_FILEPATH = "INTENT_FILEPATH";
    private static final String INTENT_CHAPTER_ID = "chapterid";
    @Inject
    BookDirectoryPresenter mPresenter;
    @Bind(R.id.listView)
    ListView mListView;
    /**
     * Shared by the adapter and showBookDirectory. showBookDirectory only adds to it, and nothing
     * in this class clears it.
     */
    List<BookDirectoryList.Chatper> chapters = new ArrayList<>();
    BaseAdapter adapter;
    private String chapterId;
    long bookId;
    String mFilePath;

    public static void startActivity(Context context, long id, String chapterId) {
        context.startActivity(new Intent(context, BookDirectoryActivity.class)
                .putExtra(INTENT_ID, id)
                .putExtra(INTENT_CHAPTER_ID, chapterId));
    }

    public static void startActivity(Context context, long id, String chapterId,String mFilePath) {
        context.startActivity(new Intent(context, BookDirectoryActivity.class)
                .putExtra(INTENT_ID, id)
                .putExtra(INTENT_FILEPATH, mFilePath)
                .putExtra(INTENT_CHAPTER_ID, chapterId));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_directory;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void initToolBar() {
        mCommonToolbar.setTitle("");
        tv_title.setText("目录");
        mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
    }

    @Override
    public void initDatas() {
        bookId = getIntent().getLongExtra(INTENT_ID, 0);
        chapterId = getIntent().getStringExtra(INTENT_CHAPTER_ID);
        mFilePath = getIntent().getStringExtra(INTENT_FILEPATH);
        mPresenter.attachView(this);
    }


    @Override
    public void configViews() {
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return chapters.size();
            }

            @Override
            public Object getItem(int position) {
                return chapters.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Every row reports id 0. The click handler works by position, so this has no
                // effect on it.
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                BookDirectoryList.Chatper item = chapters.get(position);
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = View.inflate(mContext, R.layout.item_chapter, null);
                    holder.iv_lock = (ImageView) convertView.findViewById(R.id.iv_lock);
                    holder.tv_chaptername = (TextView) convertView.findViewById(R.id.tv_chapter);
                    holder.tv_free = (TextView) convertView.findViewById(R.id.tv_free);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.tv_chaptername.setText(item.name);
                // A vip value of "Y" shows a lock icon, the open lock when free is 1 and the
                // closed one otherwise. Any other vip value shows the "免费" label instead. Each
                // branch sets both visibilities because a reused row may carry the other state.
                if ("Y".equals(item.vip)) {
                    if (item.free == 1) {
                        holder.tv_free.setVisibility(View.GONE);
                        holder.iv_lock.setVisibility(View.VISIBLE);
                        holder.iv_lock.setImageResource(R.drawable.bookchapter_unlock);
                    } else {
                        holder.tv_free.setVisibility(View.GONE);
                        holder.iv_lock.setVisibility(View.VISIBLE);
                        holder.iv_lock.setImageResource(R.drawable.bookchapter_lock);
                    }
                } else {
                    holder.tv_free.setVisibility(View.VISIBLE);
                    holder.iv_lock.setVisibility(View.GONE);
                    holder.tv_free.setText("免费");
                }
                // Only the chapter that showBookDirectory marked gets the theme's appBg color.
                // Every other row is reset to text_color_33 so that reused rows lose the
                // highlight.
                if (item.is_selected == 1) {
                    TypedValue typedValue = new TypedValue();
                    // The theme attribute is resolved with references followed, and its resourceId
                    // is then looked up as a color.
                    mContext.getTheme().resolveAttribute(R.attr.appBg, typedValue, true);
                    int selectedColor = mContext.getResources().getColor(typedValue.resourceId);
                    holder.tv_chaptername.setTextColor(selectedColor);
                } else {
                    int normalColor = mContext.getResources().getColor(R.color.text_color_33);
                    holder.tv_chaptername.setTextColor(normalColor);
                }

                return convertView;
            }
        };
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = adapter.getItem(position);
                if (obj instanceof BookDirectoryList.Chatper) {
                    BookDirectoryList.Chatper item = (BookDirectoryList.Chatper) obj;
                    // The same bookId == 1 check as in the load below: local books also pass the
                    // file path to the reader.
                    if(bookId == 1){
                        ReaderMainActivity.startActivity(mContext, bookId, item.id, 0,mFilePath);
                    }else{
                        ReaderMainActivity.startActivity(mContext, bookId, item.id, 0);
                    }
                    // This screen closes once the reader starts.
                    finish();
                }
            }
        });
        if(bookId == 1){
            mPresenter.getBookDirectoryFromLocal(mFilePath);
        }else{
            mPresenter.getBookDirectory(this.bookId);
        }
        // The dialog shown here is hidden by showBookDirectory, or by showError when the load fails.
        showDialog();
    }

    @Override
    public void showError(Exception e) {
        hideDialog();
    }

    @Override
    public void complete() {
    }

    @Override
    public void successSubscribe(List<SubscribeResult.DataBean.SuccessChaptersBean> successChaptersBeen) {

    }

    @Override
    public void failSubscribe(List<SubscribeResult.DataBean.SuccessChaptersBean> successChaptersBeen) {

    }

    @Override
    public void showUserInfo(AcountInfoResult acountInfoResult) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    @Override
    public void showBookDirectory(BookDirectoryList bookDirectoryList) {
        // With a null result or no volumes, nothing is added, but the chapter search, the adapter
        // refresh and hideDialog still run.
        if (bookDirectoryList != null && bookDirectoryList.data.volumes.size() > 0) {
            for (BookDirectoryList.Volume volume : bookDirectoryList.data.volumes) {
                chapters.addAll(volume.chapters);
            }
        }
        int chapterSize = chapters.size();
        // Chapter ids are compared as strings, so a numeric id of 42 matches a chapterId of "42".
        if (chapterId != null) {
            int currPosition = -1;
            for (int i = 0; i<chapterSize;i++) {
                BookDirectoryList.Chatper chatper = chapters.get(i);
                if (chapterId.equals(chatper.id + "")) {
                    currPosition = i;
                    // The list scrolls so the current chapter sits up to 5 rows below the top. At
                    // position 12 the selection is 7. At position 3, the offsets 3-5 and 3-4 are
                    // negative and 3-3 is 0, so the selection is 0. The loop always breaks once
                    // setSelectVal reaches currPosition.
                    int setSelectVal = 5;
                    while (currPosition >= 0) {
                        int offset = currPosition - setSelectVal;
                        if (offset >= 0) {
                            mListView.setSelection(offset);
                            break;
                        }
                        setSelectVal--;
                    }
                    // Only the first matching chapter is marked, and getView reads the mark to
                    // pick the highlight color.
                    chatper.is_selected = 1;
                    break;
                }
            }
        }
        // adapter is null until configViews has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        hideDialog();
    }

    @Override
    public void onFinishOnAddBookmark(BaseBean baseBean) {

    }

    @Override
    public void startDownload() {

    }

    /**
     * Caches the three child views of a row in its tag, so getView does not have to find them
     * again when the row is reused.
     */
    static class ViewHolder {
        ImageView iv_lock;
        TextView tv_chaptername;
        TextView tv_free;
    }

}
