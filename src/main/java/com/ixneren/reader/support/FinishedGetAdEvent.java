package com.ixneren.reader.support;

import android.graphics.Bitmap;

/**
 * 阅读页广告图片加载完成
 */
public class FinishedGetAdEvent {
    public Bitmap bitmap;

    public FinishedGetAdEvent(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
