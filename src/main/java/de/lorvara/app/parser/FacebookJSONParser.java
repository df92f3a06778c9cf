/*
 * Turns a JSON array of post objects into a list of NewsItem values, one per element, in array
 * order. Each optional field is read in its own try block, so a missing or mistyped key gives an
 * empty string or zero instead of failing the item. Only the creation time is read without a
 * guard.
 */
package de.lorvara.app.parser;

import de.lorvara.app.AppUtils;
import de.lorvara.app.news.NewsItem;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookJSONParser {


    public static ArrayList<NewsItem> getParsedResults(JSONArray newsitems) throws JSONException {


        JSONObject itemToParse;

        // The 3 is only an initial capacity; the list grows for longer arrays.
        ArrayList<NewsItem> data = new ArrayList<>(3);

        for (int i = 0; i < newsitems.length(); i++) {
            itemToParse = newsitems.getJSONObject(i);

            NewsItem item = new NewsItem();

            try {
                item.setLink(itemToParse.getString("link"));
            } catch (Exception e) {
                item.setLink("");
            }

            // Prefers object_id and falls back to id. An item lacking object_id still gets an
            // identifier, but the image URL below is then empty.
            try {
                item.setId(itemToParse.getString("object_id"));
            } catch (Exception e) {
                try {
                    item.setId(itemToParse.getString("id"));
                } catch (Exception f) {
                    item.setId("");
                }
            }

            try {
                item.setImageUrl("https://graph.facebook.com/v2.3/" + itemToParse.getString("object_id") + "/picture"
                        + "?access_token=FACEBOOK_APP_ID|FACEBOOK_APP_SECRET");
            } catch (Exception e) {
                item.setImageUrl("");
            }

            try {
                item.setExcerpt(itemToParse.getString("message"));
            } catch (Exception e) {
                item.setExcerpt("");
            }

            // Not guarded: a missing created_time makes getString throw JSONException, which ends
            // the whole call and discards the items already parsed.
            item.setNewsDateTime(new DateTime(
                    AppUtils.facebookJsonParseFormatter.parseDateTime(itemToParse.getString("created_time"))));

            try {
                item.setLikes(itemToParse.getJSONObject("likes").getJSONObject("summary").getInt("total_count"));
            } catch (Exception e) {
                item.setLikes(0);
            }

            try {
                item.setComments(itemToParse.getJSONObject("comments").getJSONObject("summary").getInt("total_count"));
            } catch (Exception e) {
                item.setComments(0);
            }

            data.add(item);
        }
        return data;
    }
}
