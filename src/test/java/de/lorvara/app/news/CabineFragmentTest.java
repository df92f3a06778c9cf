/*
 * Drives the Cabine news section against canned answers for Parse's Cabine class: which posts show
 * and in what order, the empty and failure messages, pull to refresh, what a tap opens, and that
 * each account obeys its own follow setting. Each test registers its answers on web before
 * start(), because the section already queries as it opens. Settings are changed through prefs,
 * and web.requests records what was actually sent.
 */
package de.lorvara.app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import de.lorvara.app.AppTest;
import de.lorvara.app.R;
import de.lorvara.app.preferences.PreferencesCabineFeedFragment_;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class CabineFragmentTest extends AppTest {

    /**
     * Posts built with this link open it on a tap; a post built with a null link opens nothing, as
     * the tap test checks.
     */
    private static final String LINK = "https://www.facebook.com/posts/1";
    /** Each Cabine account, then the setting that follows it. */
    private static final String[][] FOLLOWS = {{"fb_Dynamo", "followDynamoFb"}, {"fb_Tekerci", "followTekerciFb"},
            {"fb_Kreuzer", "followKreuzerFb"}, {"fb_Dürholtz", "followDürholtzFb"}, {"fb_Wiegers", "followWiegersFb"},
            {"fb_Stefaniak", "followStefaniakFb"}, {"fb_Testroet", "followTestroetFb"}, {"fb_Eilers", "followEilersFb"},
            {"fb_Blaswich", "followBlaswichFb"}, {"ig_Dynamo", "followDynamoInsta"}, {"ig_Eilers", "followEilersInsta"},
            {"ig_Teixeira", "followTeixeiraInsta"}, {"ig_Kutschke", "followKutschkeInsta"},
            {"ig_Kreuzer", "followKreuzerInsta"}, {"ig_Stefaniak", "followStefaniakInsta"}, {"ig_Moll", "followMollInsta"},
            {"ig_Wiegers", "followWiegersInsta"}};

    private ListView list() {
        return view(R.id.lvNews);
    }

    @Test
    public void showsFollowedPostsNewestFirstAndDropsUnknownAccounts() throws Exception {
        // The ig_Eilers post is expected above the fb_Kreuzer one, and fb_Unbekannt, an account
        // with no follow setting, must be left out entirely.
        web.on(PARSE + "Cabine", 200, results(post("fb_Kreuzer", "1T09", LINK), post("ig_Eilers", "1T10", LINK),
                post("fb_Unbekannt", "1T11", LINK)));
        start();

        // Each expected row names the account without its fb_ or ig_ prefix, then the date, the
        // text, and the like and comment counts.
        assertEquals(Arrays.asList("Eilers|01.08.2015, 12:00 Uhr|Hallo #sgd @dynamo|12| Likes, |3| Kommentare",
                "Kreuzer|01.08.2015, 11:00 Uhr|Hallo #sgd @dynamo|12| Likes, |3| Kommentare"), rows(list()));
        // The Cabine query must ask only for posts whose fannews flag is false; the escaped quotes
        // are the where JSON nested inside the logged request body.
        assertTrue(web.requests.get(0).contains("\"where\":\"{\\\"fannews\\\":false}\""));
    }

    @Test
    public void withNothingFollowedShowsTheMessageWhoseButtonOpensTheCabineSettings() throws Exception {
        web.on(PARSE + "Cabine", 200, results(post("fb_Kreuzer", "1T09", LINK)));
        // With every follow setting off, the section shows the no-news message and sends no query
        // at all, even though an answer is registered.
        for (String[] account : FOLLOWS) {
            prefs.getSharedPreferences().edit().putBoolean(account[1], false).apply();
        }
        start();
        assertEquals(View.VISIBLE, view(R.id.tvMessage).getVisibility());
        assertEquals(home.getString(R.string.no_news_cabine), ((TextView) view(R.id.tvMessage)).getText().toString());
        assertTrue(web.requests.isEmpty());

        click(R.id.btShowPrefs);
        assertTrue(shown() instanceof PreferencesCabineFeedFragment_);
        // Switching Kreuzer on in the Cabine feed settings and going back reloads the list; settle
        // waits until that query is answered before the rows are read.
        click(R.id.coPrefFeedKreuzerFb);
        home.onBackPressed();
        web.settle();
        assertEquals(Collections.singletonList("Kreuzer"), sources(list()));
    }

    @Test
    public void followedButNothingCameShowsTheMessage() throws Exception {
        // The only post comes from an unknown account, so nothing survives filtering: the list is
        // hidden and the settings button shown.
        web.on(PARSE + "Cabine", 200, results(post("fb_Unbekannt", "1T09", LINK)));
        start();
        assertEquals(View.VISIBLE, view(R.id.btShowPrefs).getVisibility());
        assertEquals(View.GONE, list().getVisibility());
    }

    @Test
    public void aFailedQueryOrNoNetworkEndsTheLoadingOnTheMessage() throws Exception {
        // A 400 with a Parse-style error body makes the query fail; loading must still stop,
        // leaving the message and an empty list.
        web.on(PARSE + "Cabine", 400, "{\"code\":1,\"error\":\"down\"}");
        start();
        assertEquals(View.GONE, view(R.id.pbNews).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.tvMessage).getVisibility());
        assertEquals(0, rows(list()).size());
        assertARefreshOfflineShowsTheMessage();
    }

    @Test
    public void pullToRefreshReloadsFromTheServer() throws Exception {
        web.on(PARSE + "Cabine", 200, results(post("fb_Kreuzer", "1T09", LINK)));
        start();
        // The answer is replaced after start, so the Dynamo post can only appear if refresh asks
        // the server again instead of reusing the first result.
        web.on(PARSE + "Cabine", 200, results(post("fb_Kreuzer", "1T09", LINK), post("fb_Dynamo", "2T09", LINK)));
        ((CabineFragment) shown()).onRefresh();
        web.settle();
        assertEquals(Arrays.asList("Dynamo", "Kreuzer"), sources(list()));
    }

    @Test
    public void aTapOpensTheLinkInAppOrInTheExternalBrowserAndNothingWithoutOne() throws Exception {
        // The Dynamo post has no link, so tapping row 1 later must start no activity.
        web.on(PARSE + "Cabine", 200, results(post("fb_Kreuzer", "1T09", LINK), post("fb_Dynamo", "1T08", null)));
        start();
        tap(list(), 0);
        // By default the link opens in the app's WebViewActivity, with the url and the source,
        // prefix included, as extras.
        Intent inApp = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity_.class.getName(), inApp.getComponent().getClassName());
        assertEquals(LINK, inApp.getStringExtra("url"));
        assertEquals("fb_Kreuzer", inApp.getStringExtra("source"));

        // With the external browser setting on, the same tap sends an ACTION_VIEW intent with the
        // link as its data instead.
        prefs.useExternalBrowser().put(true);
        tap(list(), 0);
        Intent external = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals(LINK, external.getDataString());

        tap(list(), 1);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void eachAccountFollowsItsOwnSetting() throws Exception {
        // FOLLOWS pairs each account with its setting; the lambda opens the section afresh and
        // hands back the list to inspect.
        assertEachSourceFollowsItsOwnSetting(FOLLOWS, () -> {
            start();
            return list();
        });
    }
}
