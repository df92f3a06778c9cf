/*
 * Feeds small JSON samples to four parsers (Amazon, Facebook, Instagram, matchday) and checks the
 * fields they fill, their fallbacks for optional keys, and which missing keys make them throw
 * JSONException instead of skipping the entry.
 */
package de.lorvara.app.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.lorvara.app.news.NewsItem;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;

public class ParsersTest {

    @Test
    public void amazonFlattensEveryPageCutsThePriceAndTagsTheLink() throws Exception {
        // Results from both pages must end up in one list, in page order.
        List<AmazonItem> items = AmazonJSONParser.getParsedResults("{\"pages\":[{\"results\":[{\"bild\":\"b1\","
                + "\"preis/_text\":\"EUR 35,12 inkl. MwSt.\",\"produktname/_title\":\"Schal\",\"produktname\":\"http://shop.example/1?a=1\"}]},"
                + "{\"results\":[{\"bild\":\"b2\",\"preis/_text\":\"EUR 9\",\"produktname/_title\":\"Mütze\",\"produktname\":\"http://shop.example/2?a=1\"}]}]}");
        assertEquals(2, items.size());
        assertEquals("b1", items.get(0).getImageUrl());
        assertEquals("Schal", items.get(0).getTitle());
        // "EUR 35,12 inkl. MwSt." becomes "35,12€", with the euro sign appended; the second item
        // shows that a price without a comma keeps a leading space.
        assertEquals("35,12€", items.get(0).getPrice());
        // The associate tag is appended after the link's existing query with an ampersand.
        assertEquals("http://shop.example/1?a=1&tag=AMAZON_ASSOCIATE_TAG", items.get(0).getLink());
        assertEquals("without a comma, the text without EUR", " 9€", items.get(1).getPrice());
    }

    @Test(expected = JSONException.class)
    public void amazonThrowsOnAMissingKey() throws Exception {
        // An item with only bild lacks the price and name keys, and the whole parse throws.
        AmazonJSONParser.getParsedResults("{\"pages\":[{\"results\":[{\"bild\":\"b1\"}]}]}");
    }

    @Test
    public void facebookBuildsAnItemPerPostWithItsFallBacks() throws Exception {
        // The first post has every field; the second has only id and created_time, to exercise the
        // fallbacks.
        List<NewsItem> items = FacebookJSONParser.getParsedResults(new JSONArray("[{\"object_id\":\"o1\",\"id\":\"i1\","
                + "\"link\":\"http://fb.example/1\",\"message\":\"Hallo\",\"created_time\":\"2015-07-26T19:34:05+0000\","
                + "\"likes\":{\"summary\":{\"total_count\":5}},\"comments\":{\"summary\":{\"total_count\":2}}},"
                + "{\"id\":\"i2\",\"created_time\":\"2015-07-26T19:34:05+0000\"}]"));
        NewsItem full = items.get(0);
        assertEquals("o1", full.getId());
        assertEquals("http://fb.example/1", full.getLink());
        assertEquals("Hallo", full.getExcerpt());
        // The image URL is built from object_id on the Graph API picture path.
        assertTrue(full.getImageUrl().startsWith("https://graph.facebook.com/v2.3/o1/picture"));
        assertEquals(new DateTime(2015, 7, 26, 19, 34, 5, DateTimeZone.UTC).getMillis(), full.getNewsDateTime().getMillis());
        assertEquals(5, full.getLikes());
        assertEquals(2, full.getComments());
        NewsItem bare = items.get(1);
        // Without object_id the id is used; missing link, message and picture each give an empty
        // string, and missing counts give zero.
        assertEquals("i2", bare.getId());
        assertEquals("", bare.getLink() + bare.getExcerpt() + bare.getImageUrl());
        assertEquals(0, bare.getLikes() + bare.getComments());
    }

    @Test(expected = JSONException.class)
    public void facebookThrowsWithoutCreatedTime() throws Exception {
        // created_time is required: a post without it throws even though it has an id and a
        // message.
        FacebookJSONParser.getParsedResults(new JSONArray("[{\"id\":\"i1\",\"message\":\"Hallo\"}]"));
    }

    @Test
    public void instagramTakesAMissingCaptionAsEmptyAndThrowsOnAnyOtherMissingKey() throws Exception {
        String media = "{\"link\":\"l\",\"images\":{\"standard_resolution\":{\"url\":\"u\"}},\"likes\":{\"count\":1},"
                + "\"comments\":{\"count\":2},\"created_time\":\"1438419600\",\"user\":{\"username\":\"anna\"}}";
        // A missing caption yields an empty excerpt rather than an exception.
        assertEquals("", InstagramJSONParser.getParsedResultsWithSource(new JSONArray("[" + media + "]")).get(0).getExcerpt());
        try {
            // Renaming link to url removes a required key, so parsing must throw; reaching the
            // next line fails the test.
            InstagramJSONParser.getParsedResultsWithSource(new JSONArray("[" + media.replace("\"link\"", "\"url\"") + "]"));
            throw new AssertionError("no JSONException");
        } catch (JSONException expected) {
        }
    }

    @Test(expected = JSONException.class)
    public void matchdayThrowsOnAGameWithoutItsTeams() throws Exception {
        // A game with its date and an empty MatchResults but no team keys must throw.
        MatchdayJSONParser.getParsedResults(new JSONArray("[{\"MatchDateTime\":\"2015-08-21T19:00:00\",\"MatchResults\":[]}]"));
    }
}
