/*
 * Drives the Jukebox section, which loads its song list over HTTP from a fixed JSON URL: the order
 * of the songs, what a tap opens, reuse of the cached answer on reopening, the error dialog on a
 * failed request, and leaving the section before the answer arrives.
 */
package de.lorvara.app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import de.lorvara.app.AppTest;
import de.lorvara.app.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class JukeboxFragmentTest extends AppTest {

    private static final String SONGS = "http://www.fanportal.example/json/songs/songs_dynamo-dresden.json";

    @Test
    public void showsTheSongsSortedAndATapOpensTheVideo() throws Exception {
        // The songs are given unsorted; the expected rows are sorted by artist, then by title.
        web.on(SONGS, 200, "[{\"videoId\":\"v1\",\"artist\":\"Die Dynamos\",\"title\":\"Schwarz-Gelb\"},"
                + "{\"videoId\":\"v2\",\"artist\":\"Anton Elbe\",\"title\":\"Flutlicht\"},"
                + "{\"videoId\":\"v3\",\"artist\":\"Die Dynamos\",\"title\":\"Auf geht's\"}]");
        start();
        menu(R.id.menuJukebox);
        ListView list = view(R.id.lvVideos);
        assertEquals(Arrays.asList("Anton Elbe|Flutlicht", "Die Dynamos|Auf geht's", "Die Dynamos|Schwarz-Gelb"), rows(list));

        // After sorting, row 2 is Schwarz-Gelb, whose videoId v1 goes into the YouTube watch URL.
        tap(list, 2);
        Intent video = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://m.youtube.com/watch?v=v1", video.getDataString());

        // Opened again, the songs come from Volley's cache, with no request.
        int requests = web.requests.size();
        menu(R.id.menuJukebox);
        assertEquals(3, rows(view(R.id.lvVideos)).size());
        assertEquals(requests, web.requests.size());
    }

    @Test
    public void aFailedRequestShowsTheErrorDialog() throws Exception {
        web.on(SONGS, 500, "{}");
        start();
        menu(R.id.menuJukebox);
        assertEquals(home.getString(R.string.error_loading_content),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void leavingBeforeTheAnswerCrashesNothing() throws Exception {
        // The answer comes from slow(...) and the section is left at once; afterwards Cabine must
        // be shown and no error dialog may have been raised.
        web.on(SONGS, slow("500", "{}"));
        openAndLeaveBeforeTheAnswers(R.id.menuJukebox);
        assertTrue(shown() instanceof CabineFragment_);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
