/*
 * Shows one book comment with its replies and lets the user post a reply. The launch intent
 * carries the book id and the comment id as a string. onRefresh clears the list and asks the
 * presenter for page 1 with 20 rows; onLoadMore asks for the next page. configViews adds one
 * header view, which showCommentDetail fills from the topic before it appends the reply rows.
 * Tapping a reply puts "@name：" in the input hint, and postComment puts that hint in front of the
 * typed text before sending.
 */
package com.ixneren.reader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.ixneren.common.util.TextChecker;
import com.ixneren.reader.R;
import com.ixneren.reader.ReaderApplication;
import com.ixneren.reader.base.BaseRVActivity;
import com.ixneren.reader.common.OnRvItemClickListener;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.model.CommentDetail;
import com.ixneren.reader.ui.adapter.CommentDetailListAdapter;
import com.ixneren.reader.ui.contract.CommentDetailContract;
import com.ixneren.reader.ui.presenter.CommentDetailPresenter;
import com.ixneren.reader.utils.ToastUtils;
import com.ixneren.reader.utils.face.FaceItem;
import com.ixneren.reader.utils.face.FaceManager;
import com.ixneren.reader.utils.face.FacesView;
import com.ixneren.reader.view.BookContentTextView;
import com.yuyh.easyadapter.glide.GlideCircleTransform;
import com.yuyh.easyadapter.recyclerview.adapter.RecyclerArrayAdapter;

import java.text.SimpleDateFormat;

import javax.inject.Inject;

/**
 * 书评详情
 */
public class BookCommentDetailActivity extends BaseRVActivity<CommentDetail.Reply> implements OnRvItemClickListener<CommentDetail.Reply>, CommentDetailContract.View {

    private static final String INTENT_ID = "id";
    private static final String COMMENT_ID = "comment_id";
    @Inject
    CommentDetailPresenter mPresenter;
    private long bid;
    /**
     * The id is kept as a string and turned into a long with Long.parseLong only when a reply is
     * sent.
     */
    private String commentId;
    @Bind(R.id.et_input)
    EditText commentEt;
    @Bind(R.id.btn_emo_switch) Button btn_emo_switch;
    @Bind(R.id.comment_input_faces_view) FacesView facesView;

    public static void startActivity(Context context, long bid, String commentId) {
        context.startActivity(new Intent(context, BookCommentDetailActivity.class)
                .putExtra(INTENT_ID, bid)
                .putExtra(COMMENT_ID, commentId));
    }

    @Bind(R.id.tv_title) TextView tv_title;

    @Override
    public int getLayoutId() {
        return R.layout.activity_book_comment_detail;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void initToolBar() {
        mCommonToolbar.setTitle("");
        tv_title.setText("书评详情");
        mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
    }

    /**
     * page is a 1-based page index and limit is a fixed 20 rows per request.
     */
    private int page = 1;
    private int limit = 20;

    @Override
    public void initDatas() {
        bid = getIntent().getLongExtra(INTENT_ID, 0);
        commentId = getIntent().getStringExtra(COMMENT_ID);
        mPresenter.attachView(this);
        // The hint starts empty because postComment prepends the hint to the text it sends. Only
        // onItemClick gives it content.
        commentEt.setHint("");
        initAdapter(CommentDetailListAdapter.class, true, true, View.inflate(mContext, R.layout.empty_page_container,null));
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void configViews() {
        facesView.setOnFaceOptionsListener(new FacesView.OnFaceOptionsListener() {
            @Override
            public void onFaceSelect(FaceItem faceItem) {
                // Builds a span for the selected face, using the face's id and its drawable
                // resource, through FaceManager.
                SpannableString spanString = FaceManager.getInstance().getFaceSpan(mContext, faceItem.getId(), faceItem.getResourceId(), commentEt);
                int index = commentEt.getSelectionStart(); //获取光标所在位置
                Editable edit = commentEt.getEditableText(); //获取EditText的文字
                // The span goes in at the cursor when the cursor is inside the text. A cursor at
                // the very end, where index equals the length, or an index of -1 when there is no
                // cursor, takes the append branch instead.
                if (index >= 0 && index < edit.length()) {
                    edit.insert(index, spanString); //光标所在位置插入文字
                } else {
                    edit.append(spanString);
                }
            }

            @Override
            public void onFaceDelete() {
                // Deletes one character before the cursor. If that character is "]", it deletes
                // back to the last "[" so a whole face tag goes at once. For "ab[x]" with the
                // cursor at 5, "[" is at 2, so 2..5 is removed and "ab" remains. A "]" with no
                // "[" before it is deleted alone.
                int index = commentEt.getSelectionStart(); //获取光标所在位置
                // Only the text before the cursor is kept, so the lastIndexOf below finds the
                // nearest "[" to the left of the cursor.
                String tmp = commentEt.getText().toString().substring(0, index);
                if (index > 0) {
                    String tag = tmp.substring(index - 1);
                    if ("]".equals(tag) && tmp.lastIndexOf("[") >= 0) {
                        int tagIndex = tmp.lastIndexOf("[");
                        commentEt.getText().delete(tagIndex, index);
                    } else {
                        commentEt.getText().delete(index - 1, index);
                    }
                }
            }
        });

        // The header is inflated once and kept in headerViewHolder. onCreateView returns this same
        // view, and onBindView has nothing to do, because showCommentDetail writes straight into
        // the holder's views.
        View head = View.inflate(mContext, R.layout.paragraph_comment_detial_header, null);
        headerViewHolder = new HeaderViewHolder(head);
        mAdapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                return head;
            }

            @Override
            public void onBindView(View headerView) {
            }
        });
    }

    HeaderViewHolder headerViewHolder;

    @Override
    public void showCommentDetail(CommentDetail data) {
        Glide.with(mContext).load(data.topic.marks.avatar).transform(new GlideCircleTransform(mContext)).placeholder(R.drawable.default_headicon).into(headerViewHolder.avatar_img);
        headerViewHolder.tv_username.setText(data.topic.marks.nick_name);
        // created_at is parsed as a long and formatted with the yyyy-MM-dd HH:mm:ss pattern
        // declared below. SimpleDateFormat reads a Number as milliseconds since the epoch.
        headerViewHolder.tv_publishtime.setText(format.format(Long.valueOf(data.topic.created_at)));
        // Newlines become <br> first so that Html.fromHtml keeps the line breaks. toString then
        // drops any spans, leaving plain text.
        headerViewHolder.tv_content.setText(Html.fromHtml(data.topic.content.replace("\n", "<br>")).toString());
        headerViewHolder.tv_comment_count.setText(data.total_num + "");

        // Reply rows are appended after the header. The header fields are written again on every
        // call.
        mAdapter.addAll(data.data);
    }

    @Override
    public void replySuccess() {
        // Clearing the text and the hint removes any @-target. onRefresh then reloads the list
        // from page 1.
        commentEt.setText("");
        commentEt.setHint("");
        onRefresh();
        ToastUtils.showToast("回复成功");
    }

    @Override
    public void replyFail() {

    }

    static class HeaderViewHolder {
        @Bind(R.id.avatar_img) ImageView avatar_img;
        @Bind(R.id.username) TextView tv_username;
        @Bind(R.id.publishtime) TextView tv_publishtime;
        @Bind(R.id.bookclub_ratingbar_text) TextView tv_star;
        @Bind(R.id.rating_container) View rating_container;
        @Bind(R.id.bookclub_ratingbar) RatingBar bookclub_ratingbar;
        @Bind(R.id.title) BookContentTextView tv_content;
        @Bind(R.id.tv_comment_count) TextView tv_comment_count;

        public HeaderViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Formats created_at for the header in the device's default time zone.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public void onRefresh() {
        super.onRefresh();
        mRecyclerView.setRefreshing(true);
        page = 1;
        mAdapter.clear();
        mPresenter.getCommentDetail(page, limit, commentId, bid);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // The page is raised before the request. After a refresh it is 1, so the first load-more
        // asks for page 2 with 20 rows.
        page++;
        mPresenter.getCommentDetail(page, limit, commentId, bid);
    }

    @Override
    public void showError(Exception e) {
        mRecyclerView.setRefreshing(false);
    }

    @Override
    public void complete() {
        mRecyclerView.setRefreshing(false);
    }

    @OnClick(R.id.tv_send_comment)
    public void postComment() {
        // An empty token means no login, and the user is sent to the login screen instead.
        String token = ReaderApplication.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            String text = commentEt.getText().toString();
            // The length check counts only the typed text, not the hint that is added after it.
            // "good" is rejected as 4 characters even when the hint is "@Ann：". The text must also
            // pass TextChecker.isInvalidText.
            if (!TextUtils.isEmpty(text) && text.length() >=5 && !TextChecker.isInvalidText(text)) {
                text = commentEt.getHint().toString() + text;
                mPresenter.replyComment(bid, Long.parseLong(commentId), text, null, token);
                // The keyboard is hidden right after the request is made, not after the presenter
                // reports success.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
            } else {
                ToastUtils.showToast("回复内容至少5个字！");
            }
        } else {
            LoginActivity.startActivity(mContext);
        }
    }

    @OnClick(R.id.btn_emo_switch)
    public void clickEmotionButton() {
        // Toggles the face panel, with a gray button while it is hidden and a green one while it
        // shows.
        if (facesView.getVisibility() == View.VISIBLE) {
            btn_emo_switch.setBackgroundResource(R.drawable.bookclub_emotion_gray);
            facesView.setVisibility(View.GONE);
        } else {
            btn_emo_switch.setBackgroundResource(R.drawable.bookclub_emotion_green);
            facesView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(View view, int position, CommentDetail.Reply data) {

    }

    @Override
    public void onItemClick(int position) {
        // The position is passed straight to mAdapter.getItem. The hint takes the reply author's
        // nickname, so the next sent reply starts with "@name：".
        CommentDetail.Reply item = mAdapter.getItem(position);
        commentEt.setHint("@"+item.marks.nick_name+"："); //@xxx：
    }
}
