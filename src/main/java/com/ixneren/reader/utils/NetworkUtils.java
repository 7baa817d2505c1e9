/*
 * Classifies the active connection into a short label from ConnectivityManager's NetworkInfo: no
 * connection, Wi-Fi, any other non-mobile type, or a mobile generation chosen by the subtype.
 */
package com.ixneren.reader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {

    /**
     * 当前网络：无网络为 "NETWORK_NO"，Wi-Fi 为 "WIFI"，移动网络为 "2G"/"3G"/"4G"/"5G"（调用方以含 "G" 判断移动网络），
     * 其他连接（如有线）为 "OTHER"。
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A null manager, no active network, or a network that is still connecting all count as no
        // network.
        if (info == null || !info.isConnected()) {
            return "NETWORK_NO";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "OTHER";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            // Every subtype not listed above, including UMTS, HSPA and EVDO variants and unknown
            // ones, falls back to "3G".
            default:
                return "3G";
        }
    }
}
