package helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    public static final int TYPE_NOT_CONNECTED = 0;
    private static final int TYPE_WIFI = 1;
    private static final int TYPE_MOBILE = 2;

    /**
     * Tells the state of the network the device is on.
     *
     * @param context The Context used to reach the ConnectivityManager.
     * @return 0 when offline, 1 on wifi, 2 on mobile data (or any other connected network).
     */
    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as offline instead of failing.
        if (cm == null)
            return TYPE_NOT_CONNECTED;

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is present but not yet connected also counts as offline.
        if (activeNetwork == null || !activeNetwork.isConnected())
            return TYPE_NOT_CONNECTED;

        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
            return TYPE_WIFI;

        return TYPE_MOBILE;
    }
}
