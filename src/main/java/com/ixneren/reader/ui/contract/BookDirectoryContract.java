/*
 * Defines how a chapter list screen and its presenter talk. getBookDirectory loads the list for a
 * numeric book id, and subscribe sends a ChapterSubscribeBean. Results come back through
 * showBookDirectory, or through successSubscribe and failSubscribe.
 */
package com.ixneren.reader.ui.contract;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.BookDirectoryList;
import com.ixneren.reader.model.ChapterSubscribeBean;
import com.ixneren.reader.model.SubscribeResult;

import java.util.List;

public interface BookDirectoryContract {
    interface View extends BaseContract.BaseView{
        void showBookDirectory(BookDirectoryList bookDirectoryList);

        void successSubscribe(List<SubscribeResult.DataBean.SuccessChaptersBean> successChaptersBeanList);

        /**
         * Both subscribe outcomes carry the same SuccessChaptersBean list type; only the callback
         * tells success from failure.
         */
        void failSubscribe(List<SubscribeResult.DataBean.SuccessChaptersBean> lockChapterId);
    }

    interface Presenter<T> extends BaseContract.BasePresenter<T>{

        void getBookDirectory(long bookId);

        void subscribe(long bookId, ChapterSubscribeBean requestBean);
    }
}
