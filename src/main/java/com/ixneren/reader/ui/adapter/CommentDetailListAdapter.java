/*
 * Binds reply rows that show the avatar, nickname, plain-text content, time and floor number, and
 * opens the replier's page when the avatar area is tapped. setSpanText builds display text on its
 * own path: emoticon text is parsed first, then dealExpression colors the @mentions. Any http or
 * https URLSpans already on the TextView are carried over as UrlClickSpan before the text is set
 * with auto-linking.
 */
package com.ixneren.reader.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.ViewGroup;

import com.ixneren.reader.R;
import com.ixneren.reader.model.CommentDetail;
import com.ixneren.reader.ui.activity.ReaderPageActivity;
import com.ixneren.reader.utils.face.FaceManager;
import com.ixneren.reader.view.BookContentTextView;
import com.ixneren.reader.view.recyclerview.adapter.BaseRecyclerAdapter;
import com.ixneren.reader.view.recyclerview.adapter.BaseViewHolder;
import com.ixneren.reader.view.span.UrlClickSpan;
import com.jakewharton.rxbinding.view.RxView;

import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.functions.Action1;

public class CommentDetailListAdapter extends BaseRecyclerAdapter<CommentDetail.Reply>{

    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public CommentDetailListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<CommentDetail.Reply>(parent, R.layout.item_comment_reply) {
            @Override
            public void setData(final CommentDetail.Reply comment) {
                super.setData(comment);
                holder.setCircleImageUrl(R.id.avatar_img, comment.marks.avatar, R.drawable.default_headicon)
                        .setText(R.id.username, comment.marks.nick_name)
                        .setBookContentText(R.id.content, Html.fromHtml(comment.content).toString())
                        .setText(R.id.publishtime, format.format(comment.created_at))
                        .setText(R.id.bookclub_reply_index, comment.floorId + "楼");
                RxView.clicks(holder.itemView.findViewById(R.id.avatar_layout))
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                ReaderPageActivity.startActivity(mContext, comment.replyUserId);
                            }
                        });
            }
        };
    }

    public void setSpanText(BookContentTextView content_tv, Context context, String text) {
        SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Matches a half- or full-width at sign and the shortest run after it, up to a whitespace
        // or the end. The match includes that trailing whitespace; e.g. in "hi @tom ok" it is
        // "@tom " from 3 to 8.
        Pattern pattern = Pattern.compile("[@＠](.*?)(\\s|$)", Pattern.CASE_INSENSITIVE);
        int startPost = 0;
        text = FaceManager.getInstance().parseFaceText(context, text);
        // parseFaceText returns a String, so the builder now holds plain text and carries no spans
        // yet.
        builder.replace(0, builder.length(), text);
        builder = dealExpression(builder, pattern, startPost);
        try {
            // Reads the view's current text before it is replaced, so the URL spans come from what
            // was shown earlier, such as links made by the auto-link mask on a previous call.
            // Their offsets are reused as they are in the new builder.
            CharSequence oldtext = content_tv.getText();
            if (oldtext instanceof Spannable) {
                Spannable spanText = (Spannable)oldtext;
                URLSpan[] urlspans;
                urlspans = spanText.getSpans(0, oldtext.length(), URLSpan.class);
                for (URLSpan urlSpan : urlspans) {
                    String httpUrl = urlSpan.getURL();
                    if (httpUrl.indexOf("http://") == 0 || httpUrl.indexOf("https://") == 0) {
                        UrlClickSpan span = new UrlClickSpan(context, httpUrl);
                        int start = spanText.getSpanStart(urlSpan);
                        int end = spanText.getSpanEnd(urlSpan);

                        if (start != -1 || end != -1) {
                            builder.setSpan(span, start, end,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        contentBuilder.append(builder);
        content_tv.setText(contentBuilder);
        // TextView applies the auto-link mask on later setText calls, and LinkMovementMethod makes
        // the clickable spans respond to taps.
        content_tv.setAutoLinkMask(Linkify.ALL);
        content_tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Colors each match that starts at or after start. On a match it recurses with a fresh matcher
     * from that match's end, which colors the later matches before this loop moves on to them.
     */
    private SpannableStringBuilder dealExpression(SpannableStringBuilder builder, Pattern patten, int start) {
        Matcher matcher = patten.matcher(builder);
        while (matcher.find()) {
            String key = matcher.group();
            if (matcher.start() < start) {
                continue;
            }
            if (!TextUtils.isEmpty(key)) {
                int start1 = matcher.start();
                int end = start1 + key.length();
                builder.setSpan(new ForegroundColorSpan(0xFF00A0E9), matcher.start(), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (end < builder.length()) {
                    dealExpression(builder, patten, end);
                }
            }
        }
        return builder;
    }


}
