/*
 * Lets a piece of content give the thumbnail, title, text and link to share, each chosen per
 * target platform.
 */
package com.ixneren.reader.interfaces;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 可分享的内容
 */
public interface Sharable {
    String getSharedThumb(SHARE_MEDIA media);

    String getShareTitle(SHARE_MEDIA media);

    String getShareContent(SHARE_MEDIA media);

    String getShareUrl(SHARE_MEDIA media);
}
