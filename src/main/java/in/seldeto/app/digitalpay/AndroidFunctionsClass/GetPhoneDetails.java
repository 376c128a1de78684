/*
 * Reads the device id from a TelephonyManager. One method adds an "IMEI:" prefix and the other
 * does not.
 */
package in.seldeto.app.digitalpay.AndroidFunctionsClass;

import android.telephony.TelephonyManager;

public class GetPhoneDetails {
   public static String getIMEINo(TelephonyManager telephonyManager){
       String IMEI="";
       // Any exception, for example a missing permission, gives "" instead.
       try {
           IMEI="IMEI:"+telephonyManager.getDeviceId();
       }catch (Exception e){
       }
        return IMEI;
   }
    public static String getIMEI(TelephonyManager telephonyManager){
        String IMEI="";
        try {
            IMEI=telephonyManager.getDeviceId();
        }catch (Exception e){
        }
        return IMEI;
    }


}
