/*
 * Static helpers for text split on a pipe character, so no instance is ever created.
 */
package in.seldeto.app.digitalpay.AndroidFunctionsClass;

public class FunctionHelper {

    private FunctionHelper(){}
    public static String BalanceInFormat(String strBal,String Format){
        // For example, "ABC|250.00" with Format "Rs " gives "Balance : Rs 250.00", and text
        // without a pipe is used whole.
        return (strBal.contains("|")?"Balance : " + Format +strBal.split("\\|")[1].toString():"Balance : " + Format + strBal.toString());
    }
    public static String RechargeMsg(String msg){
        return (msg.contains("|")?msg.split("\\|")[0].toString() : msg );
    }

}
