/*
 * Classifies the device's active connection into the integer codes listed below and reduces them
 * to a yes/no connectivity test. Each call queries ConnectivityManager afresh through ManagerApp's
 * context; nothing is cached.
 */
package cn.valririo.www.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.valririo.www.app.ManagerApp;

public class NetworkUtil {
    // 网络类型：
    // 1-wifi或以太网，2-其他数据网络，3-wifi或以太网正在连接，
    // 4-其他数据网络正在连接，0-暂时没网络
    // -1-没有Context
    public static int getNetworkType() {
        Context context = ManagerApp.getAppContext();
        if (context == null) {
            return -1;
        }

        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo activeNetworkInfo
                = connectivityManager.getActiveNetworkInfo();
        // No active network at all counts as no network, code 0.
        if (activeNetworkInfo == null) {
            return 0;
        }
        int networkType = activeNetworkInfo.getType();
        // Wi-Fi and Ethernet are checked first; every other type, such as mobile data, falls to
        // the lower branch and can yield only 2, 4 or 0.
        if (networkType == ConnectivityManager.TYPE_WIFI
                || networkType == ConnectivityManager.TYPE_ETHERNET) {
            if (activeNetworkInfo.isAvailable()) {
                return 1;
            } else {
                NetworkInfo.State netState = activeNetworkInfo.getState();
                if (netState == NetworkInfo.State.CONNECTING) {
                    return 3;
                } else {
                    return 0;
                }
            }
        }
        if (!activeNetworkInfo.isAvailable()) {
            NetworkInfo.State netState = activeNetworkInfo.getState();
            if (netState == NetworkInfo.State.CONNECTING) {
                return 4;
            } else {
                return 0;
            }
        }
        return 2;
    }

    public static boolean isNetworkConnected() {
        int i = getNetworkType();
        // Connecting states 3 and 4 and the no-context -1 all count as disconnected; for example,
        // Wi-Fi in CONNECTING state gives 3, so this returns false.
        return i == 1 || i == 2;
    }
}
