/*
 * Serializes CardInfo records to org.json. toJson always writes aid, app_name and type, and adds
 * the bank fields only for cards whose type is 2. toJsonArray runs toJson on each card in list
 * order and returns the array's text.
 */
package app.core;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardJsonUtil {

    public static JSONObject toJson(CardInfo cardInfo) {
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put( "aid", cardInfo.aid);
            resultJson.put( "app_name", cardInfo.appName);
            resultJson.put( "type", cardInfo.type);
            // Type 2 adds bank_name, bank_card_type, mpan, span and status; other types omit all
            // five.
            if (cardInfo.type == 2) {
                resultJson.put( "bank_name", cardInfo.bankName);
                resultJson.put( "bank_card_type", cardInfo.bankCardType);
                resultJson.put( "mpan", cardInfo.mpan);
                resultJson.put( "span", cardInfo.span);
                resultJson.put( "status", cardInfo.status);
            }
        } catch (JSONException e) {
            // After a JSONException the stack trace is printed and the object built so far is
            // still returned.
            e.printStackTrace();
        }
        return resultJson;
    }

    public static String toJsonArray(List<CardInfo> cardinfos) {
        JSONArray resultJsonArray = new JSONArray();
        // An empty list gives "[]". A null list throws NullPointerException.
        for (CardInfo cardInfo : cardinfos) {
            JSONObject object = toJson(cardInfo);
            resultJsonArray.put(object);
        }
        return resultJsonArray.toString();
    }
}
