package in.seldeto.app.digitalpay.AndroidFunctionsClass;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.SmsManager;

/**
 * SMS mode: the saved long code and keyword, and the request texts sent to the long code.
 */
public class SMSHelper {

    private static final String SESSION = "sms_session";
    private static final String LONG_CODE = "LongCode";
    private static final String KEYWORD = "Keyword";

    private SMSHelper(){}

    /**
     * Returns "longcode|keyword", or "" when no long code is saved.
     */
    public static String getSettings(Context context){
        SharedPreferences sms_session = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
        String LongCode = sms_session.getString(LONG_CODE, "");
        return LongCode.equals("") ? "" : LongCode + "|" + sms_session.getString(KEYWORD, "");
    }

    public static boolean setSettings(Context context, String LongCode, String Keyword){
        return context.getSharedPreferences(SESSION, Context.MODE_PRIVATE).edit()
                .putString(LONG_CODE, LongCode).putString(KEYWORD, Keyword).commit();
    }

    /**
     * The request text: keyword, command, then each given value in the order number, receiver,
     * operator id, amount, TID, separated by single spaces; empty values are left out.
     * For example ("PAY", "RCH", "9810012345", "100", "1", "", "") gives "PAY RCH 9810012345 1 100".
     */
    public static String CreateMSG(String Keyword, String Command, String Number, String Amount, String OperatorId, String TID, String Receiver){
        StringBuilder msg = new StringBuilder();
        for (String part : new String[]{Keyword, Command, Number, Receiver, OperatorId, Amount, TID}) {
            if (part != null && !part.trim().equals("")) {
                msg.append(msg.length() > 0 ? " " : "").append(part.trim());
            }
        }
        return msg.toString();
    }

    /**
     * Sends the text to the long code through the SmsManager handed in; the callers' context and
     * number (0) are not needed for that.
     */
    public static void SendSMS(Context context, int Flag, SmsManager smsManager, String LongCode, String Message){
        smsManager.sendTextMessage(LongCode, null, Message, null, null);
    }
}
