// Stand-in for umeng socialize (com.umeng.socialize, not served by any registry): what a platform
// authorisation request reports back.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
    /** The platform's authorisation and profile (e.g. uid, openid, accessToken, name, iconurl, gender). */
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
