/*
 * Event that carries the chapter whose purchase succeeded, taken from a SubscribeResult.
 */
package com.ixneren.reader.support;

import com.ixneren.reader.model.SubscribeResult;

/**
 * 购买章节成功通知
 */

public class SuccessSubscribeEvent {

    public SuccessSubscribeEvent(SubscribeResult.DataBean.SuccessChaptersBean chapter) {
        this.chapter = chapter;
    }

    public SubscribeResult.DataBean.SuccessChaptersBean chapter;


}
