/*
 * Pairs a parameterless topic-list request with the view callback that receives the resulting
 * TopicListResult.
 */
package com.ixneren.reader.ui.contract;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.TopicListResult;

public interface TopicContract {
    interface View extends BaseContract.BaseView {
        void showTopicList(TopicListResult data);
    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getTopicList();
    }
}
