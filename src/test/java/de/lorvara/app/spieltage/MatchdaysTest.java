/*
 * Checks the matchday pager fed by the openligadb API. The current matchday chooses the opening
 * page, the action bar title and the game rows, and the selected page is stored. When the current
 * matchday fails or cannot be read, the stored page opens instead, and a failed load shows a
 * dialog whose OK loads again. Games come from the network only when their matchday's own change
 * date is newer or they are uncached. Leaving before slow answers arrive must crash nothing.
 */
package de.lorvara.app.spieltage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import de.lorvara.app.AppTest;
import de.lorvara.app.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MatchdaysTest extends AppTest {

    private static final String API = "http://www.openligadb.de/api/";
    /**
     * Three games: the first has a final (ResultTypeID 2) and a half-time (1) result, shown as
     * "2:1 (1:0)"; the other two have no result and share a kickoff time.
     */
    private static final String GAMES = "[" + game("2015-08-21T19:00:00", "Dynamo Dresden", "FC Hansa Rostock",
            "{\"ResultTypeID\":2,\"PointsTeam1\":2,\"PointsTeam2\":1},{\"ResultTypeID\":1,\"PointsTeam1\":1,\"PointsTeam2\":0}")
            + "," + game("2015-08-22T14:00:00", "Stuttgarter Kickers", "Preußen Münster", "")
            + "," + game("2015-08-22T14:00:00", "Jahn Regensburg", "Chemnitzer FC", "") + "]";

    private static String game(String time, String home, String away, String results) {
        return "{\"MatchDateTime\":\"" + time + "\",\"Team1\":{\"TeamName\":\"" + home + "\"},\"Team2\":{\"TeamName\":\""
                + away + "\"},\"MatchResults\":[" + results + "]}";
    }

    private void answer(String lastChange) {
        // Registered for path starts; the tests expect these to answer per-matchday URLs such as
        // getmatchdata/bl3/2015/5.
        web.on(API + "getcurrentgroup/bl3", 200, "{\"GroupName\":\"5. Spieltag\",\"GroupOrderID\":5}");
        web.on(API + "getlastchangedate/", 200, "\"" + lastChange + "\"");
        web.on(API + "getmatchdata/", 200, GAMES);
    }

    private ViewPager openMatchdays() throws Exception {
        start();
        menu(R.id.menuMatchdays);
        return view(R.id.pager);
    }

    private static ListView page(ViewPager pager) {
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return page.getView().findViewById(R.id.listView);
    }

    private boolean requested(String url) {
        // Compares whole logged lines, so the URL must be given exactly.
        return web.requests.contains("GET " + url);
    }

    @Test
    public void opensAtTheCurrentMatchdayWithItsGamesAndStoresThePage() throws Exception {
        answer("2015-08-01T19:34:05.707");
        ViewPager pager = openMatchdays();
        // GroupOrderID 5 is the fifth matchday, which is zero-based page 4.
        assertEquals(4, pager.getCurrentItem());
        assertEquals("5. Spieltag", home.getSupportActionBar().getTitle().toString());
        // The third row shows no date because it kicks off at the same time as the row above.
        assertEquals(Arrays.asList("Fri, 21.08.2015, 19:00|Dynamo Dresden - Hansa Rostock|2:1 (1:0)",
                "Sat, 22.08.2015, 14:00|Sttg. Kickers - Pr. Münster|-:- ", "Regensburg - Chemnitzer FC|-:- "), rows(page(pager)));
        ListView list = page(pager);
        assertEquals("rendered again, the label still compares with the row above", "Sat, 22.08.2015, 14:00|Sttg. Kickers - Pr. Münster|-:- ",
                text(list.getAdapter().getView(1, null, list)));

        // Page 6 is the seventh matchday: the title follows, and the index itself is stored.
        pager.setCurrentItem(6);
        assertEquals("7. Spieltag", home.getSupportActionBar().getTitle().toString());
        assertEquals(6, (int) prefs.tableLastSelectedItem().get());
    }

    @Test
    public void withTheServerDownOpensAtTheStoredPageAndTheDialogsOkRetries() throws Exception {
        prefs.tableLastSelectedItem().put(7);
        // With the API answering 500, no current matchday is known, and the pager must open at the
        // stored page 7.
        web.on(API, 500, "{}");
        ViewPager pager = openMatchdays();
        assertEquals(7, pager.getCurrentItem());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.error_loading_content), shadowOf(dialog).getMessage().toString());

        answer("2015-08-01T19:34:05.707");
        web.requests.clear();
        // OK on the error dialog must load again, asking for both the change date and the games.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        web.settle();
        assertTrue(web.requests.toString().contains("getlastchangedate"));
        assertTrue(web.requests.toString().contains("getmatchdata"));
    }

    @Test
    public void anUnreadableCurrentMatchdayOpensTheStoredPage() throws Exception {
        prefs.tableLastSelectedItem().put(2);
        answer("2015-08-01T19:34:05.707");
        // This current-group answer lacks GroupOrderID, so the stored page 2 must be used instead.
        web.on(API + "getcurrentgroup/bl3", 200, "{\"GroupName\":\"5. Spieltag\"}");
        assertEquals(2, openMatchdays().getCurrentItem());
    }

    @Test
    public void aMatchdayComesFromTheCacheUnlessChangedSinceItsStoredDate() throws Exception {
        answer("2015-08-01T19:34:05.707");
        openMatchdays();
        assertTrue("newer than the stored date: from the network", requested(API + "getmatchdata/bl3/2015/5"));

        // The same answers again, so matchday 5's stored date now equals the served one.
        web.requests.clear();
        ViewPager pager = openMatchdays();
        assertFalse("unchanged: from Volley's cache", requested(API + "getmatchdata/bl3/2015/5"));
        assertEquals(3, rows(page(pager)).size());

        // Each matchday keeps its own date: matchday 5's later change hides no change of matchday 4.
        web.on(API + "getlastchangedate/bl3/2015/5", 200, "\"2015-08-03T10:00:00.000\"");
        openMatchdays();
        assertTrue("changed: from the network", requested(API + "getmatchdata/bl3/2015/5"));
        web.on(API + "getlastchangedate/bl3/2015/4", 200, "\"2015-08-02T10:00:00.000\"");
        web.requests.clear();
        openMatchdays();
        assertTrue("changed: from the network", requested(API + "getmatchdata/bl3/2015/4"));
        assertFalse("unchanged since: from Volley's cache", requested(API + "getmatchdata/bl3/2015/5"));
    }

    @Test
    public void leavingBeforeTheAnswersCrashesNothing() throws Exception {
        web.on(API + "getcurrentgroup/bl3", slow("500", "{}"));
        web.on(API + "getlastchangedate/", slow("200", "\"2015-08-01T19:34:05.707\""));
        web.on(API + "getmatchdata/", slow("200", GAMES));
        openAndLeaveBeforeTheAnswers(R.id.menuMatchdays);
        // The current group fails here, and the games request for the first page must still go out
        // after the screen is left.
        assertTrue("the first page's games came after leaving", requested(API + "getmatchdata/bl3/2015/1"));
    }

    @Test
    public void aMatchdayNotInTheCacheComesFromTheNetworkWhateverTheDate() throws Exception {
        // A stored date far ahead would hide any change, yet the uncached matchday must still be
        // fetched.
        prefs.lastChangeDate().put("2030-01-01T00:00:00.000");
        answer("2015-08-01T19:34:05.707");
        assertEquals(3, rows(page(openMatchdays())).size());
        assertTrue(requested(API + "getmatchdata/bl3/2015/5"));
    }
}
