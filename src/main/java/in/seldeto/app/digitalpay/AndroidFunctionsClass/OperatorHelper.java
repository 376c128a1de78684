/*
 * Holds two fixed JSON strings: per-service operator lists, and number series with their prepaid
 * operator. They are only data. JsonParseHelper turns the first into lists, and
 * NumberListDB.insertNumberList reads strings in the second's form.
 */
package in.seldeto.app.digitalpay.AndroidFunctionsClass;

/**
 * The operator data the app ships with, read through JsonParseHelper.
 * Operator_List holds, under each service key ("1" postpaid, "2" prepaid, "3" DTH,
 * "4" landline, "5" electricity), the operators with the id the service knows them by.
 * Number_List holds the mobile number series: first four digits and the prepaid operator.
 */
public class OperatorHelper {

    /**
     * Private, so the class is never instantiated; its members are static constants.
     */
    private OperatorHelper(){}

    /**
     * Within each key, the order of entries fixes the index shared by the id, name and icon lists
     * that JsonParseHelper builds; for example, under "5" index 1 gives ID "42" and Name "BSES
     * Yamuna". Ids differ across all keys, while icons repeat, such as "airtel" under "1", "2",
     * "3" and "4".
     */
    public static final String Operator_List = "{"
            + "\"1\":[{\"ID\":\"11\",\"Name\":\"Airtel Postpaid\",\"Icon\":\"airtel\"},"
            + "{\"ID\":\"12\",\"Name\":\"Vodafone Postpaid\",\"Icon\":\"vodafone\"},"
            + "{\"ID\":\"13\",\"Name\":\"Idea Postpaid\",\"Icon\":\"idea\"},"
            + "{\"ID\":\"14\",\"Name\":\"BSNL Postpaid\",\"Icon\":\"bsnl\"}],"
            + "\"2\":[{\"ID\":\"1\",\"Name\":\"Airtel\",\"Icon\":\"airtel\"},"
            + "{\"ID\":\"2\",\"Name\":\"Vodafone\",\"Icon\":\"vodafone\"},"
            + "{\"ID\":\"3\",\"Name\":\"Idea\",\"Icon\":\"idea\"},"
            + "{\"ID\":\"4\",\"Name\":\"BSNL\",\"Icon\":\"bsnl\"},"
            + "{\"ID\":\"5\",\"Name\":\"Jio\",\"Icon\":\"jio\"}],"
            + "\"3\":[{\"ID\":\"21\",\"Name\":\"Tata Sky\",\"Icon\":\"tatasky\"},"
            + "{\"ID\":\"22\",\"Name\":\"Dish TV\",\"Icon\":\"dishtv\"},"
            + "{\"ID\":\"23\",\"Name\":\"Airtel Digital TV\",\"Icon\":\"airtel\"},"
            + "{\"ID\":\"24\",\"Name\":\"Videocon d2h\",\"Icon\":\"d2h\"},"
            + "{\"ID\":\"25\",\"Name\":\"Sun Direct\",\"Icon\":\"sundirect\"}],"
            + "\"4\":[{\"ID\":\"31\",\"Name\":\"BSNL Landline\",\"Icon\":\"bsnl\"},"
            + "{\"ID\":\"32\",\"Name\":\"MTNL Delhi\",\"Icon\":\"mtnl\"},"
            + "{\"ID\":\"33\",\"Name\":\"Airtel Landline\",\"Icon\":\"airtel\"}],"
            + "\"5\":[{\"ID\":\"41\",\"Name\":\"BSES Rajdhani\",\"Icon\":\"bses\"},"
            + "{\"ID\":\"42\",\"Name\":\"BSES Yamuna\",\"Icon\":\"bses\"},"
            + "{\"ID\":\"43\",\"Name\":\"Tata Power Delhi\",\"Icon\":\"tatapower\"},"
            + "{\"ID\":\"44\",\"Name\":\"MSEDCL\",\"Icon\":\"msedcl\"}]}";

    /**
     * Each of the eleven series appears once, and every operator here is a Name under key "2". So
     * a number starting "9891" maps through the series "9891" to "Idea", which the prepaid list
     * holds with ID "3".
     */
    public static final String Number_List = "{\"numbers\":["
            + "{\"Series\":\"9810\",\"Operator\":\"Airtel\"},"
            + "{\"Series\":\"9818\",\"Operator\":\"Airtel\"},"
            + "{\"Series\":\"9910\",\"Operator\":\"Airtel\"},"
            + "{\"Series\":\"9811\",\"Operator\":\"Vodafone\"},"
            + "{\"Series\":\"9999\",\"Operator\":\"Vodafone\"},"
            + "{\"Series\":\"9891\",\"Operator\":\"Idea\"},"
            + "{\"Series\":\"9990\",\"Operator\":\"Idea\"},"
            + "{\"Series\":\"9868\",\"Operator\":\"BSNL\"},"
            + "{\"Series\":\"9412\",\"Operator\":\"BSNL\"},"
            + "{\"Series\":\"7011\",\"Operator\":\"Jio\"},"
            + "{\"Series\":\"8800\",\"Operator\":\"Jio\"}]}";
}
