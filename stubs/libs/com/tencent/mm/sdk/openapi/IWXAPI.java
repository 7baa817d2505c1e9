// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by any registry): the app's handle on WeChat.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Hands a payment request to WeChat; false when it was not sent. */
    boolean sendReq(PayReq req);
}
