package in.seldeto.app.digitalpay.AndroidFunctionsClass;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionHelper {
    /**
     * Returns true only when network type 0 (mobile) or type 1 (Wi-Fi) is CONNECTED; connecting,
     * every other state and a type the device lacks give false.
     */
    public static boolean checkInternetConenction(ConnectivityManager connec){
        boolean isInternetAvailable=false;
        if ( connec.getNetworkInfo(0) != null && connec.getNetworkInfo(0).getState() ==
                NetworkInfo.State.CONNECTED ||
                connec.getNetworkInfo(1) != null && connec.getNetworkInfo(1).getState() ==
                        NetworkInfo.State.CONNECTED ) {
            isInternetAvailable=true;

        } else if ( connec.getNetworkInfo(0) != null && connec.getNetworkInfo(1) != null &&
                connec.getNetworkInfo(0).getState() !=
                        NetworkInfo.State.DISCONNECTED &&
                        connec.getNetworkInfo(1).getState() ==
                                NetworkInfo.State.DISCONNECTED ) {

            isInternetAvailable=false;
        }


        return isInternetAvailable;
    }
}
