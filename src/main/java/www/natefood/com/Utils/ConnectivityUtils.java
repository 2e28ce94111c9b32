package www.natefood.com.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network checks used before showing screens and dialogs.
 */
public class ConnectivityUtils {

    /**
     * Whether a network is connected at this moment.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null with no default network, so null counts as not
        // connected.
        return networkInfo != null && networkInfo.isConnected();
    }
}
