/*
 * Binds the eight view fields of BookCommentDetailActivity.HeaderViewHolder to views found by id
 * under the given source, and clears them again. Each lookup uses findRequiredView, which throws
 * when the id is absent and names the field in its message. castView then checks the view against
 * the field's type. rating_container is the only field stored as a plain View without a cast, and
 * tv_content is bound to the view with id R.id.title.
 */
package com.ixneren.reader.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixneren.reader.R;
import com.ixneren.reader.view.BookContentTextView;

public class BookCommentDetailActivity$HeaderViewHolder$$ViewBinder<T extends BookCommentDetailActivity.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // The field names in the quoted strings only make error messages readable. The field that
        // is set is the one on the left of each line.
        target.avatar_img = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.avatar_img, "field 'avatar_img'"), R.id.avatar_img, "field 'avatar_img'");
        target.tv_username = (TextView)finder.castView((View) finder.findRequiredView(source, R.id.username, "field 'tv_username'"), R.id.username, "field 'tv_username'");
        target.tv_publishtime = (TextView)finder.castView((View) finder.findRequiredView(source, R.id.publishtime, "field 'tv_publishtime'"), R.id.publishtime, "field 'tv_publishtime'");
        target.tv_star = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.bookclub_ratingbar_text, "field 'tv_star'"), R.id.bookclub_ratingbar_text, "field 'tv_star'");
        target.tv_content = (BookContentTextView) finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'tv_content'"), R.id.title, "field 'tv_content'");
        target.rating_container = (View) finder.findRequiredView(source, R.id.rating_container, "field 'rating_container'");
        target.bookclub_ratingbar = (RatingBar) finder.castView((View) finder.findRequiredView(source, R.id.bookclub_ratingbar, "field 'bookclub_ratingbar'"), R.id.bookclub_ratingbar, "field 'bookclub_ratingbar'");
        target.tv_comment_count = (TextView)finder.castView((View) finder.findRequiredView(source, R.id.tv_comment_count, "field 'tv_comment_count'"), R.id.tv_comment_count, "field 'tv_comment_count'");
    }

    @Override
    public void unbind(T target) {
        // Every field bound above is set back to null here, so the holder stops referring to the
        // header's views after unbinding.
        target.avatar_img = null;
        target.tv_username = null;
        target.tv_publishtime = null;
        target.tv_star = null;
        target.tv_content = null;
        target.rating_container = null;
        target.bookclub_ratingbar = null;
        target.tv_comment_count = null;
    }
}
