/*
 * Drives the Kurve fan news section, opened from the menu after start, against canned Parse
 * answers: which switched-on fan sources appear, the empty message and its settings button,
 * refresh and tap, failure handling, and how the adapter clears a recycled row. The fan posts come
 * from the same Cabine class as the Cabine section and are told apart by the fannews flag in the
 * query.
 */
package de.lorvara.app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseQuery;

import de.lorvara.app.AppTest;
import de.lorvara.app.R;
import de.lorvara.app.preferences.PreferencesFanNewsFeedFragment_;

import java.util.Arrays;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FanNewsFragmentTest extends AppTest {

    private static final String LINK = "https://www.facebook.com/posts/2";
    /** Each fan source, then the setting that switches it. */
    private static final String[][] SOURCES = {{"fb_Fanprojekt Dresden", "receiveFanprojektNews"},
            {"fb_Fangemeinschaft Dynamo", "receiveFangemeinschaftDynamoNews"},
            {"fb_Dynamo Fanabteilung", "receiveDynamoFanabteilungNews"}, {"fb_Streetart Dynamo", "receiveStreetartNews"},
            {"fb_Jokers Radeberg", "receiveJokersRadebergnNews"}, {"fb_Ostdeutsche Jungs", "receiveOstdeutscheJungsNews"},
            {"fb_Dynamo Dresden lebenslang", "receiveLebenslangNews"}, {"ig_Dynamic Youth", "receiveDynamicYouthNews"},
            {"ig_Ostdeutsche Jungs", "receiveOstdeutscheJungsInstaNews"}, {"fb_K-Block", "receiveKBlockNews"}};

    private ListView list() {
        return view(R.id.lvNews);
    }

    private void openKurve() throws Exception {
        start();
        menu(R.id.menuKurve);
    }

    @Test
    public void showsTheSwitchedOnFanSourcesNewestFirst() throws Exception {
        // This News answer holds a blog item, yet the expected list holds only the two Cabine
        // posts, not this one.
        web.on(PARSE + "News", 200, "{\"results\":[{\"objectId\":\"b\",\"title\":\"Blog\",\"source\":\"Fanprojekt Blog\","
                + "\"excerpt\":\"x\",\"pubDate\":{\"__type\":\"Date\",\"iso\":\"2015-08-03T10:00:00.000Z\"}}]}");
        // The answer depends on the request body: only a query asking for fannews true gets the
        // two posts, and any other Cabine query gets an empty result.
        web.on(PARSE + "Cabine", (method, url, body) -> new String[]{"200", body.contains("fannews\\\":true")
                ? results(post("fb_K-Block", "1T09", LINK), post("ig_Dynamic Youth", "2T09", LINK))
                : results()});
        openKurve();
        assertEquals(Arrays.asList("Dynamic Youth", "K-Block"), sources(list()));
    }

    @Test
    public void withEverySourceOffShowsTheMessageWhoseButtonOpensTheFanSettings() throws Exception {
        // All ten fan source settings are switched off before the section opens, so the no-news
        // message for fans is expected.
        for (String[] source : SOURCES) {
            prefs.getSharedPreferences().edit().putBoolean(source[1], false).apply();
        }
        openKurve();
        assertEquals(home.getString(R.string.no_news_fans), ((TextView) view(R.id.tvMessage)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.btShowPrefs).getVisibility());
        click(R.id.btShowPrefs);
        assertTrue(shown() instanceof PreferencesFanNewsFeedFragment_);
    }

    @Test
    public void eachFanSourceFollowsItsOwnSetting() throws Exception {
        assertEachSourceFollowsItsOwnSetting(SOURCES, () -> {
            openKurve();
            return list();
        });
    }

    @Test
    public void pullToRefreshReloadsAndATapOpensThePost() throws Exception {
        web.on(PARSE + "Cabine", 200, results(post("fb_K-Block", "1T09", LINK)));
        openKurve();
        // Replacing the answer after opening means the Fanprojekt Dresden post can only appear if
        // refresh queries the server again.
        web.on(PARSE + "Cabine", 200, results(post("fb_K-Block", "1T09", LINK), post("fb_Fanprojekt Dresden", "2T09", LINK)));
        ((FanNewsFragment) shown()).onRefresh();
        web.settle();
        assertEquals(Arrays.asList("Fanprojekt Dresden", "K-Block"), sources(list()));

        // After refresh, row 1 is the older K-Block post; its tap must start an activity carrying
        // that post's link.
        tap(list(), 1);
        assertEquals(LINK, shadowOf(home).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void nothingCameOrAFailedQuery() throws Exception {
        web.on(PARSE + "Cabine", 200, results(post("fb_Unbekannt", "1T09", LINK)));
        openKurve();
        assertEquals(View.VISIBLE, view(R.id.tvMessage).getVisibility());

        web.on(PARSE + "Cabine", 400, "{\"code\":1,\"error\":\"down\"}");
        // Clears Parse's cached query results so the second opening cannot show the earlier result
        // and must meet the 400.
        ParseQuery.clearAllCachedResults();
        openKurve();
        assertEquals(View.GONE, view(R.id.pbNews).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.tvMessage).getVisibility());
        assertARefreshOfflineShowsTheMessage();
    }

    @Test
    public void aSocialPostWithoutTextOrImageClearsTheRecycledRow() {
        // Each prefix gets a fresh adapter holding a post with text and image at position 0 and
        // one with neither at position 1; row 0's view is passed back as the recycled view for
        // position 1, so leftover text from it would show.
        for (String prefix : new String[]{"fb_", "ig_"}) {
            FanNewsAdapter adapter = new FanNewsAdapter(RuntimeEnvironment.getApplication());
            for (String text : new String[]{"Hallo", null}) {
                NewsItem news = new NewsItem();
                news.setSource(prefix + "K-Block");
                news.setExcerpt(text);
                // Without text the image URL is empty, so the second post has neither text nor
                // image.
                news.setImageUrl(text == null ? "" : "http://img.example/1");
                news.setNewsDateTime(new DateTime(2015, 8, 1, 16, 30));
                adapter.add(news);
            }
            FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
            View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
            assertEquals("", ((TextView) row.findViewById(R.id.tvMessage)).getText().toString());
        }
    }
}
