package com.gallarex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state helpers.
 */
public class NetUtil {

    private static final int NETWORK_NONE = -1;

    /**
     * The type of the active network (e.g. ConnectivityManager.TYPE_WIFI), or -1 when there is
     * no connected network.
     */
    public static int getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return NETWORK_NONE;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is not connected counts as none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // This is a ConnectivityManager.TYPE_* constant, and -1 matches none of them.
        return info.getType();
    }
}
