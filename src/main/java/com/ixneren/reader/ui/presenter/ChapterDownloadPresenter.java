/*
 * Extends the directory presenter with an account info request. The user id is sent to
 * getAcountInfo, and the result passes through handleResult and bindView to UserInfoObserver,
 * which shows it on this presenter's view.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.utils.RxTransformers;

import javax.inject.Inject;

public class ChapterDownloadPresenter extends BookDirectoryPresenter{

    private final String TAG = ChapterDownloadPresenter.class.getSimpleName();

    @Inject
    public ChapterDownloadPresenter(BookApi api) {
        super(api);
    }

    @Override
    public void getUserInfo(int userId) {
        addSubscrebe(
                bookApi.getAcountInfo(userId)
                    .compose(RxTransformers.handleResult())
                    .compose(RxTransformers.bindView(mView))
                    .subscribe(
                            new UserInfoObserver(this, mView)
                    )
        );
    }
}
