/*
 * Checks whether the device reports a connected mobile or Wi-Fi network, using the older per-type
 * NetworkInfo API.
 */
package in.seldeto.app.digitalpay.AndroidFunctionsClass;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionHelper {
    /**
     * Returns true only when the mobile or the Wi-Fi network is CONNECTED; connecting,
     * every other state and a type the device lacks give false.
     */
    public static boolean checkInternetConenction(ConnectivityManager connec){
        boolean isInternetAvailable=false;
        // Since && binds tighter than ||, each null check guards only its own getState call. For
        // example, mobile DISCONNECTED with Wi-Fi CONNECTED satisfies the second half and gives
        // true.
        if ( connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() ==
                NetworkInfo.State.CONNECTED ||
                connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() ==
                        NetworkInfo.State.CONNECTED ) {
            isInternetAvailable=true;

        } else if ( connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null &&
                connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() !=
                        NetworkInfo.State.DISCONNECTED &&
                        connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() ==
                                NetworkInfo.State.DISCONNECTED ) {

            isInternetAvailable=false;
        }


        // Whenever the first condition fails, the result stays false whichever way the else-if
        // turns out.
        return isInternetAvailable;
    }
}
