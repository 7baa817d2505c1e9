/*
 * Pairs a paged comment-detail fetch, answered by showCommentDetail, with replyComment, which
 * sends reply content, title and token and is answered by replySuccess or replyFail.
 */
package com.ixneren.reader.ui.contract;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.CommentDetail;

public interface CommentDetailContract {
    interface View extends BaseContract.BaseView {
        void showCommentDetail(CommentDetail data);

        void replySuccess();

        void replyFail();
    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getCommentDetail(int page, int pageSize, String commentId, long bookId);

        void replyComment(long bookId, long commentId, String content, String title, String token);
    }
}
