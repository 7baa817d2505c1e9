/*
 * Adds reading-screen bookmarks on top of the directory presenter, reusing its bookApi and view.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.ReaderApplication;
import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.model.request.AddBooshelfBody;
import com.ixneren.reader.utils.RxTransformers;

import javax.inject.Inject;

public class BookReadPresenter extends BookDirectoryPresenter{

    @Inject
    public BookReadPresenter(BookApi api) {
        super(api);
    }


    @Override
    public void addBookmark(final long bookId, String chapterId) {
        // A bookmark is sent as a bookshelf add whose body also carries the chapter id. The
        // numeric book id becomes a string by concatenation, so 42 is sent as "42".
        AddBooshelfBody body = new AddBooshelfBody();
        body.access_token = ReaderApplication.getInstance().getToken();
        body.book_id = bookId +"";
        body.chapter_id = chapterId;
        addSubscrebe(
                bookApi.addBookshelf(body)
                    .compose(RxTransformers.handleResult())
                    .subscribe(
                        new AddBookmarkObserver(this, mView)
                    )
        );
    }


}
