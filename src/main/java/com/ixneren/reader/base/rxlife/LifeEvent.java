package com.ixneren.reader.base.rxlife;

/**
 * Activity 生命周期事件，由 RxAppCompatActivity 发出。
 */
public enum LifeEvent {
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTORY
}
