package de.lorvara.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseQuery;

import de.lorvara.app.preferences.AppPrefs_;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the app's tests share: FakeWeb answering the app's HTTP, the home screen as the launcher
 * starts it, and reading what a screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final String PARSE = "http://localhost:1337/parse/classes/";

    protected FakeWeb web;
    protected HomeActivity_ home;
    protected AppPrefs_ prefs = new AppPrefs_(RuntimeEnvironment.getApplication());

    @Before
    public void startWeb() throws Exception {
        web = FakeWeb.get();
        // Parse stays set up from the first test on; no cached result may pass to the next.
        ParseQuery.clearAllCachedResults();
    }

    protected HomeActivity_ start() throws Exception {
        home = Robolectric.setupActivity(HomeActivity_.class);
        web.settle();
        return home;
    }

    protected Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.co_content_fragment);
    }

    protected void menu(int item) throws Exception {
        shadowOf(home).clickMenuItem(item);
        web.settle();
    }

    protected void click(int id) throws Exception {
        home.findViewById(id).performClick();
        web.settle();
    }

    protected <T extends View> T view(int id) {
        return home.findViewById(id);
    }

    /** Each row of the list as its visible texts, joined by "|". */
    protected static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(text(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    protected static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String child = text(((ViewGroup) view).getChildAt(i));
            if (!child.isEmpty()) {
                text.append(text.length() > 0 ? "|" : "").append(child);
            }
        }
        return text.toString();
    }

    /** A Parse find answer with these objects. */
    protected static String results(String... objects) {
        return "{\"results\":[" + String.join(",", objects) + "]}";
    }

    /** A Cabine object: a post of source at 2015-08-0{time}:00 (e.g. time "1T10"), without a link if null. */
    protected static String post(String source, String time, String link) {
        return "{\"objectId\":\"" + time + "\",\"source\":\"" + source + "\",\"message\":\"Hallo #sgd @dynamo\","
                + (link == null ? "" : "\"link\":\"" + link + "\",") + "\"likes\":12,\"comments\":3,\"imageUrl\":\"http://img.example/" + time + "\","
                + "\"createdTime\":{\"__type\":\"Date\",\"iso\":\"2015-08-0" + time + ":00:00.000Z\"}}";
    }

    /** The first field of each row: the source of a feed's posts. */
    protected static List<String> sources(ListView list) {
        List<String> sources = new ArrayList<>();
        for (String row : rows(list)) {
            sources.add(row.split("\\|")[0]);
        }
        return sources;
    }

    /**
     * Posts of every source, then each half of the sources followed in turn: the feed that open
     * shows must list exactly the followed ones, newest first. sources: each source, then the
     * setting that follows it.
     */
    protected void assertEachSourceFollowsItsOwnSetting(String[][] sources, Callable<ListView> open) throws Exception {
        for (int half = 0; half < 2; half++) {
            List<String> posts = new ArrayList<>();
            List<String> expected = new ArrayList<>();
            for (int i = 0; i < sources.length; i++) {
                posts.add(post(sources[i][0], "1T" + (10 + i), "https://fb.example/" + i));
                prefs.getSharedPreferences().edit().putBoolean(sources[i][1], i % 2 == half).apply();
                if (i % 2 == half) {
                    expected.add(0, sources[i][0].substring(3));
                }
            }
            web.on(PARSE + "Cabine", 200, results(posts.toArray(new String[0])));
            assertEquals(expected, sources(open.call()));
        }
    }

    /** An answer that comes only after a while, when the user may have moved on. */
    protected static FakeWeb.Answer slow(String status, String body) {
        return (method, url, requestBody) -> {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException ignored) {
            }
            return new String[]{status, body};
        };
    }

    /** Opens the section from the menu and leaves it for Cabine before its answers come. */
    protected void openAndLeaveBeforeTheAnswers(int item) throws Exception {
        start();
        shadowOf(home).clickMenuItem(item);
        shadowOf(Looper.getMainLooper()).idle();
        menu(R.id.menuCabine);
    }

    /** Opens the section from the menu, and pauses and resumes the screen while url is loading. */
    protected void openPausingWhileLoading(int item, String url) throws Exception {
        ActivityController<HomeActivity_> screen = Robolectric.buildActivity(HomeActivity_.class).setup();
        home = screen.get();
        web.settle();
        shadowOf(home).clickMenuItem(item);
        shadowOf(Looper.getMainLooper()).idle();
        while (!web.requests.toString().contains(url)) {
            Thread.sleep(10);
        }
        screen.pause().resume();
        web.settle();
    }

    /** Pulls the shown feed to refresh with no network: the loading ends on the message. */
    protected void assertARefreshOfflineShowsTheMessage() throws Exception {
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SwipeRefreshLayout swipe = view(R.id.swipeContainer);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) shown()).onRefresh();
        web.settle();
        assertFalse(swipe.isRefreshing());
        assertEquals(View.GONE, view(R.id.pbNews).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.tvMessage).getVisibility());
    }

    /** Taps row position of the list, as a user's tap does. */
    protected void tap(ListView list, int position) throws Exception {
        int row = position + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        web.settle();
    }
}
