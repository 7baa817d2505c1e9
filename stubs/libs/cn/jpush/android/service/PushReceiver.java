// Stand-in for the JPush SDK (cn.jpush.android, not served by any registry): the SDK's broadcast receiver,
// which the app's receiver extends. With no push service here, the SDK part has nothing to do.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 无推送服务: SDK 自身不处理任何广播
    }
}
