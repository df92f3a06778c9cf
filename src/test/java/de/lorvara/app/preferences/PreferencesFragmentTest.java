/*
 * Checks the settings screen opened from the menu. Each row must open its own sub-page and Back
 * must return to the settings. Each checkbox row must flip its box and one stored preference of
 * its own, and the flipped values must show again once the page is rebuilt. Further tests cover
 * the browser switch for feed posts, the imprint and feedback intents, and analytics hits that
 * reach the "Tracker" log only after consent.
 */
package de.lorvara.app.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import de.lorvara.app.AppTest;
import de.lorvara.app.AppUtils;
import de.lorvara.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class PreferencesFragmentTest extends AppTest {

    /**
     * Parallel to PAGES: the row at index i must open the page class at index i, so the two arrays
     * change together.
     */
    private static final int[] ROWS = {R.id.coPrefFeedNews, R.id.coPrefFeedFanNews, R.id.coPrefFeedCabine,
            R.id.coPrefFeedMediathek, R.id.coPrefPush, R.id.coPrefPrivacy};
    private static final Class<?>[] PAGES = {PreferencesNewsFeedFragment_.class, PreferencesFanNewsFeedFragment_.class,
            PreferencesCabineFeedFragment_.class, PreferencesVideoFeedFragment_.class,
            PreferencesPushSettingsFragment_.class, PreferencesPrivacyFragment_.class};

    private void openSettings() throws Exception {
        start();
        menu(R.id.menuPreferences);
    }

    /** The rows of the shown page that hold a checkbox, and their boxes. */
    private void boxRows(View view, List<View> rows, List<CheckBox> boxes) {
        // Walks the view tree depth first and records the parent of each CheckBox as its row, so a
        // click on that parent is the row's click. The loop condition also stops at views that are
        // not groups, which ends the recursion. Results come in tree order, and the reopened-page
        // check relies on that order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (child instanceof CheckBox) {
                rows.add(view);
                boxes.add((CheckBox) child);
            }
            boxRows(child, rows, boxes);
        }
    }

    @Test
    public void eachRowOpensItsPageAndBackReturnsToTheSettings() throws Exception {
        openSettings();
        for (int i = 0; i < ROWS.length; i++) {
            click(ROWS[i]);
            assertEquals(PAGES[i], shown().getClass());
            home.onBackPressed();
            web.settle();
            assertEquals(PreferencesFragment_.class, shown().getClass());
        }
    }

    @Test
    public void eachBoxShowsItsOwnStoredValueAndItsRowFlipsBoth() throws Exception {
        openSettings();
        // Index -1 checks the boxes on the settings page itself without clicking a row; indexes 0
        // to 5 open each sub-page, so with six rows the loop runs seven times.
        for (int page = -1; page < ROWS.length; page++) {
            if (page >= 0) {
                click(ROWS[page]);
            }
            List<View> rows = new ArrayList<>();
            List<CheckBox> boxes = new ArrayList<>();
            boxRows(shown().getView(), rows, boxes);
            // Copied before any click, so the count below compares against the values as they were
            // before this page's flips.
            Map<String, ?> before = new HashMap<>(prefs.getSharedPreferences().getAll());
            List<Boolean> flipped = new ArrayList<>();
            for (int i = 0; i < rows.size(); i++) {
                flipped.add(!boxes.get(i).isChecked());
                rows.get(i).performClick();
                assertEquals(flipped.get(i), boxes.get(i).isChecked());
            }
            web.settle();
            int changed = 0;
            for (Map.Entry<String, ?> entry : prefs.getSharedPreferences().getAll().entrySet()) {
                // A key that differs, or that appeared since the snapshot (before.get gives null),
                // counts once. If two rows shared one boolean key, the second flip would restore
                // it, and the count would fall two short of rows.size().
                changed += entry.getValue().equals(before.get(entry.getKey())) ? 0 : 1;
            }
            assertEquals("each box has a setting of its own", rows.size(), changed);

            // The page is built again so that its boxes read their values from storage: a sub-page
            // through Back and its row, the settings page through the menu.
            if (page >= 0) {
                home.onBackPressed();
                click(ROWS[page]);
            } else {
                menu(R.id.menuPreferences);
            }
            boxes.clear();
            boxRows(shown().getView(), new ArrayList<View>(), boxes);
            // Relies on boxRows finding the boxes in the same order as before, so that
            // flipped.get(i) belongs to box i.
            for (int i = 0; i < boxes.size(); i++) {
                assertEquals("reopened, box " + i + " shows its stored value", flipped.get(i), boxes.get(i).isChecked());
            }
            if (page >= 0) {
                home.onBackPressed();
            }
        }
    }

    @Test
    public void theExternalBrowserSwitchDecidesHowTheFeedsOpenAPost() throws Exception {
        web.on(PARSE + "Cabine", 200, results(post("fb_Kreuzer", "1T09", "https://fb.example/k"), post("fb_K-Block", "1T10", "https://fb.example/b")));
        web.on(AppUtils.getInstagramHashtagSearchUrl("sgdynamo"), 200, "{\"data\":[{\"link\":\"https://ig.example/w\","
                + "\"images\":{\"standard_resolution\":{\"url\":\"https://img.example/w\"}},\"likes\":{\"count\":1},"
                + "\"comments\":{\"count\":1},\"created_time\":\"1438419600\",\"user\":{\"username\":\"w\"}}]}");
        openSettings();
        click(R.id.coPrefBrowser);
        int[] feeds = {R.id.menuCabine, R.id.menuKurve, R.id.menuWall};
        int[] lists = {R.id.lvNews, R.id.lvNews, R.id.lvPhotos};
        String[] links = {"https://fb.example/k", "https://fb.example/b", "https://ig.example/w"};
        // feeds, lists and links share one index. Row 0 is tapped in each list, so the Kurve
        // feed's first row must carry the fb_K-Block link.
        for (int i = 0; i < feeds.length; i++) {
            menu(feeds[i]);
            tap((ListView) view(lists[i]), 0);
            // getNextStartedActivity takes the intent off the queue, so each feed reads the one
            // its own tap started.
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(links[i], opened.getDataString());
        }
    }

    @Test
    public void theImprintOpensInTheBrowserAndFeedbackComposesAMailWithTheDebugInfo() throws Exception {
        openSettings();
        click(R.id.coPrefAbout);
        assertEquals(PreferencesFragment.IMPRINT_URL, shadowOf(home).getNextStartedActivity().getDataString());

        click(R.id.coPrefFeedback);
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals("mailto:" + home.getString(R.string.feedback_email_adress), mail.getDataString());
        assertEquals(home.getString(R.string.feedback_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(home.getString(R.string.feedback_debug_info, "1.0", Build.MODEL, Build.VERSION.RELEASE),
                mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void screenViewsAndClicksReachAnalyticsOnlyWithConsent() throws Exception {
        web.on(PARSE + "Cabine", 200, results(post("fb_Kreuzer", "1T09", "https://fb.example/k")));
        // Runs once without and once with consent. The stored value starts opposite, so the single
        // click on the tracking row must turn it to the consent being tested.
        for (boolean consent : new boolean[]{false, true}) {
            prefs.allowTracking().put(!consent);
            openSettings();
            click(R.id.coPrefPrivacy);
            click(R.id.coPrefTracking);
            assertEquals(consent, prefs.allowTracking().get());
            ShadowLog.clear();
            menu(R.id.menuCabine);
            tap((ListView) view(R.id.lvNews), 0);
            // The Tracker logs each hit with its screen name and the hit map, so the screen and
            // the event's category appear as "screen=..." and "category=...".
            String hits = ShadowLog.getLogsForTag("Tracker").toString();
            assertEquals(consent, hits.contains("screen=" + home.getString(R.string.cabine)));
            assertEquals(consent, hits.contains("category=fb_Kreuzer"));
        }
    }
}
