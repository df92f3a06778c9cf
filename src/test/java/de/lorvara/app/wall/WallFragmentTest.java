/*
 * Checks the photo wall fed by the Instagram hashtag search for the hashtag stored in prefs. Posts
 * are listed newest first, captions get coloured spans, and a tap starts an activity with the
 * post's link in the "url" extra. A cached answer is reused until the last flush is more than an
 * hour old. Pull to refresh, resuming after a pause and OK on the error dialog each load again. An
 * unreadable answer shows the parsing error and hides the progress bar.
 */
package de.lorvara.app.wall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import de.lorvara.app.AppTest;
import de.lorvara.app.AppUtils;
import de.lorvara.app.R;

import java.util.Arrays;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class WallFragmentTest extends AppTest {

    /**
     * Each post has a caption with one hashtag and one mention, 30 likes and 4 comments; the time
     * is in seconds.
     */
    private static String media(String user, long time) {
        return "{\"caption\":{\"text\":\"Heimspiel #sgd @dynamo\"},\"link\":\"https://instagram.com/p/" + user + "/\","
                + "\"images\":{\"standard_resolution\":{\"url\":\"https://img.example/" + user + "\"}},"
                + "\"likes\":{\"count\":30},\"comments\":{\"count\":4},\"created_time\":\"" + time + "\",\"user\":{\"username\":\"" + user + "\"}}";
    }

    private void answer(String... media) {
        web.on(AppUtils.getInstagramHashtagSearchUrl("elbe"), 200, "{\"data\":[" + String.join(",", media) + "]}");
    }

    private ListView openWall() throws Exception {
        start();
        menu(R.id.menuWall);
        return view(R.id.lvPhotos);
    }

    @Test
    public void showsTheHashtagsPostsNewestFirstAndATapOpensThePost() throws Exception {
        prefs.hashtagForWall().put("elbe");
        // ben's time is 3600 seconds after anna's, so ben's post comes first and shows an hour
        // later.
        answer(media("anna", 1438419600), media("ben", 1438423200));
        ListView list = openWall();
        assertEquals("Beiträge mit #elbe", ((TextView) view(R.id.tvWallInfo)).getText().toString());
        assertEquals(Arrays.asList("ben|01.08.2015, 12:00 Uhr|Heimspiel #sgd @dynamo|30| Likes, |4| Kommentare",
                "anna|01.08.2015, 11:00 Uhr|Heimspiel #sgd @dynamo|30| Likes, |4| Kommentare"), rows(list));
        TextView message = list.getAdapter().getView(0, null, list).findViewById(R.id.tvMessage);
        // Two coloured spans are expected in "Heimspiel #sgd @dynamo".
        assertEquals(2, ((Spanned) message.getText()).getSpans(0, message.length(), ForegroundColorSpan.class).length);

        // Row 1 is anna, the older post.
        tap(list, 1);
        assertEquals("https://instagram.com/p/anna/", shadowOf(home).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void theCacheIsFlushedWhenOlderThanAnHour() throws Exception {
        prefs.hashtagForWall().put("elbe");
        answer(media("anna", 1438419600));
        openWall();
        int requests = web.requests.size();
        menu(R.id.menuWall);
        assertEquals("a cached answer is used", requests, web.requests.size());

        // Sixty-one minutes back passes the one-hour limit, so the wall must load again and show
        // the second answer's two posts.
        prefs.lastTimeCacheFlushed().put(new DateTime().minusMinutes(61).toString());
        answer(media("anna", 1438419600), media("ben", 1438423200));
        menu(R.id.menuWall);
        assertEquals(2, rows((ListView) view(R.id.lvPhotos)).size());
    }

    @Test
    public void pullToRefreshReloads() throws Exception {
        prefs.hashtagForWall().put("elbe");
        answer(media("anna", 1438419600));
        openWall();
        answer(media("anna", 1438419600), media("ben", 1438423200));
        ((WallFragment) shown()).onRefresh();
        web.settle();
        assertEquals(2, rows((ListView) view(R.id.lvPhotos)).size());
    }

    @Test
    public void aPauseWhileLoadingLoadsAgainOnResume() throws Exception {
        // No hashtag is stored here, and the wall is expected to search sgdynamo.
        web.on(AppUtils.getInstagramHashtagSearchUrl("sgdynamo"), slow("200", "{\"data\":[" + media("anna", 1438419600) + "]}"));
        openPausingWhileLoading(R.id.menuWall, AppUtils.getInstagramHashtagSearchUrl("sgdynamo"));
        assertEquals(1, rows((ListView) view(R.id.lvPhotos)).size());
    }

    @Test
    public void anUnreadableAnswerShowsTheParsingErrorAndEndsTheLoading() throws Exception {
        web.on(AppUtils.getInstagramHashtagSearchUrl("sgdynamo"), 200, "kein JSON");
        openWall();
        assertEquals(home.getString(R.string.error_parsing_json),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The progress bar must be hidden after a parse failure too.
        assertEquals(View.GONE, view(R.id.pbNews).getVisibility());
    }

    @Test
    public void aFailedRequestShowsTheDialogWhoseOkRetries() throws Exception {
        prefs.hashtagForWall().put("elbe");
        web.on(AppUtils.getInstagramHashtagSearchUrl("elbe"), 503, "{}");
        openWall();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.error_loading_content), shadowOf(dialog).getMessage().toString());

        answer(media("anna", 1438419600));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        web.settle();
        assertEquals(1, rows((ListView) view(R.id.lvPhotos)).size());
    }
}
