package com.ixneren.reader.base.rxlife;

import rx.Observable;

/**
 * 能把一条数据流绑定到自身生命周期的对象（见 RxAppCompatActivity）。
 */
public interface LifeOperator {

    /**
     * 到达 event 时结束数据流。
     */
    <T> Observable.Transformer<T, T> bindUntilEvent(LifeEvent event);
}
