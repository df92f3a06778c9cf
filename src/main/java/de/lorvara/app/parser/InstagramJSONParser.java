package de.lorvara.app.parser;

import de.lorvara.app.news.NewsItem;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstagramJSONParser {

    /**
     * Builds one NewsItem per media object of Instagram's v1 "data" array; the poster's user name
     * is the source. created_time is Unix seconds as a string. A media object without a caption
     * gets an empty text; any other missing key throws.
     */
    public static ArrayList<NewsItem> getParsedResultsWithSource(JSONArray media) throws JSONException {
        ArrayList<NewsItem> data = new ArrayList<>(media.length());
        for (int i = 0; i < media.length(); i++) {
            JSONObject post = media.getJSONObject(i);
            NewsItem item = new NewsItem();
            JSONObject caption = post.optJSONObject("caption");
            item.setExcerpt(caption == null ? "" : caption.getString("text"));
            item.setLink(post.getString("link"));
            item.setImageUrl(post.getJSONObject("images").getJSONObject("standard_resolution").getString("url"));
            item.setLikes(post.getJSONObject("likes").getInt("count"));
            item.setComments(post.getJSONObject("comments").getInt("count"));
            item.setNewsDateTime(new DateTime(Long.parseLong(post.getString("created_time")) * 1000L));
            item.setSource(post.getJSONObject("user").getString("username"));
            data.add(item);
        }
        return data;
    }
}
