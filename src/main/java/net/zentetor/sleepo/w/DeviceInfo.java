package net.zentetor.sleepo.w;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reports whether the device has a connected active network, through `ConnectivityManager`.
 */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    /**
     * Whether the device is online, so that the store can be reached.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return network != null && network.isConnected();
    }
}
