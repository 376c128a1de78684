package in.seldeto.app.digitalpay.AndroidFunctionsClass;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads the service's JSON replies and the operator data in OperatorHelper.
 */
public class JsonParseHelper {

    /**
     * Number series (first four digits) to prepaid operator name; the screens load it from
     * NumberListDB.getAllNumberList before they look a number up.
     */
    public static HashMap<String, String> NumberList = new HashMap<String, String>();

    public JSONArray getParseJsonArray(String json, String key) throws JSONException {
        return new JSONObject(json).getJSONArray(key);
    }

    public List<String> getOperatorIdList(String key) {
        return getOperatorList(key, "ID");
    }

    public List<String> getOperatorNameList(String key) {
        return getOperatorList(key, "Name");
    }

    public List<String> getOperatorIconList(String key) {
        return getOperatorList(key, "Icon");
    }

    /**
     * One field of every operator under the service key, in the order OperatorHelper lists them,
     * so that the id, name and icon lists of a key are parallel. An unknown key gives an empty
     * list.
     */
    private List<String> getOperatorList(String key, String field) {
        List<String> lstOperator = new ArrayList<String>();
        try {
            JSONArray jArray = new JSONObject(OperatorHelper.Operator_List).optJSONArray(key);
            for (int i = 0; jArray != null && i < jArray.length(); i++) {
                lstOperator.add(jArray.getJSONObject(i).getString(field));
            }
        } catch (JSONException e) {
        }
        return lstOperator;
    }

    /**
     * Returns the operator of a number series, or "" when the series is not known.
     */
    public String getOperatorByNumber(String Series) {
        String Operator = NumberList.get(Series);
        return Operator == null ? "" : Operator;
    }
}
