/*
 * Checks connectivity through SystemUtils and, when offline, shows the network-error toast before
 * returning true.
 */
package cn.m4399.operate;

import android.content.Context;

public class NetworkUtils {
    /** 无网络时提示并返回真 */
    public static boolean isUnavailable(Context context) {
        if (SystemUtils.isNetworkAvailable(context)) {
            return false;
        }
        ToastUtils.show(context, ResourceUtils.getString("m4399_ope_network_error"));
        return true;
    }
}
