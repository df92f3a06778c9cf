package de.lorvara.app.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Flattens the "results" of every entry in "pages" into one list. A missing key anywhere throws
 * JSONException, and no partial list is returned.
 */
public class AmazonJSONParser {

    public static ArrayList<AmazonItem> getParsedResults(String amazonData) throws JSONException {

        JSONObject json = new JSONObject(amazonData);
        JSONArray pages = json.getJSONArray("pages");
        JSONObject jsonObjectOfItem;
        // 250 is only the initial capacity, and the list grows past it.
        ArrayList<AmazonItem> amazonItems = new ArrayList<AmazonItem>(250);
        for (int i = 0; i < pages.length(); i++) {
            JSONArray results = pages.getJSONObject(i).getJSONArray("results");
            for (int j = 0; j < results.length(); j++) {
                jsonObjectOfItem = results.getJSONObject(j);
                AmazonItem amazonItem = new AmazonItem();
                amazonItem.setImageUrl(jsonObjectOfItem.getString("bild"));
                amazonItem.setPrice(getPrice(jsonObjectOfItem.getString("preis/_text")));
                amazonItem.setTitle(jsonObjectOfItem.getString("produktname/_title"));
                // The tag is joined with "&", so the "produktname" value is expected to already
                // carry a query string.
                amazonItem.setLink(jsonObjectOfItem.getString("produktname") + "&tag=AMAZON_ASSOCIATE_TAG");
                amazonItems.add(amazonItem);
            }
        }
        return amazonItems;

    }

    /**
     * Cuts from after "EUR" to two characters after the comma, so thousands stay. For example,
     * "EUR 35,12 ..." has the comma at 6, so substring(3, 9) gives " 35,12", which becomes "35,12€",
     * and "EUR 1.234,56" gives "1.234,56€".
     */
    private static String getPrice(String string) {
        String tempString;
        try {
            // Preis rund um das Komma ausschneiden, z.B. aus "EUR 35,12 ..."
            tempString = string.substring(string.indexOf("EUR") + 3, string.indexOf(",") + 3)
                    .replace("E", "").trim().replace("U", "").replace("R", "");
            tempString = tempString + "€";
        } catch (Exception e) {
            // With no comma, or one before "EUR" or too close to the end, substring throws, and the
            // whole text minus "EUR" is used instead.
            tempString = string.replace("EUR", "") + "€";
        }
        return tempString;
    }
}
