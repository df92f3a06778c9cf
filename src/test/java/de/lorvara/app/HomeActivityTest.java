package de.lorvara.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;

import de.lorvara.app.news.CabineFragment_;
import de.lorvara.app.news.FanNewsFragment_;
import de.lorvara.app.news.JukeboxFragment_;
import de.lorvara.app.preferences.PreferencesFragment_;
import de.lorvara.app.spieltage.MatchdaysOverview_;
import de.lorvara.app.tabelle.TableFragment_;
import de.lorvara.app.wall.WallFragment_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private FakeWeb web;

    @Before
    public void setUp() throws Exception {
        web = new FakeWeb();
    }

    @After
    public void tearDown() throws Exception {
        web.close();
    }

    @Test
    public void startsWithCabineAndOpensEverySectionFromTheMenu() throws Exception {
        HomeActivity_ home = Robolectric.setupActivity(HomeActivity_.class);
        web.settle();
        assertTrue(shown(home) instanceof CabineFragment_);

        int[] items = {R.id.menuKurve, R.id.menuJukebox, R.id.menuWall, R.id.menuMatchdays, R.id.menuTable,
                R.id.menuPreferences, R.id.menuCabine};
        Class<?>[] sections = {FanNewsFragment_.class, JukeboxFragment_.class, WallFragment_.class,
                MatchdaysOverview_.class, TableFragment_.class, PreferencesFragment_.class, CabineFragment_.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(shadowOf(home).clickMenuItem(items[i]));
            web.settle();
            assertEquals(sections[i], shown(home).getClass());
        }
    }

    static Fragment shown(HomeActivity_ home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.co_content_fragment);
    }
}
