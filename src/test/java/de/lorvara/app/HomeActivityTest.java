/*
 * Checks that the home screen opens on the Cabine section and that each drawer menu item shows its
 * own fragment, walking two parallel arrays of menu ids and expected fragment classes in step.
 */
package de.lorvara.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.lorvara.app.news.CabineFragment_;
import de.lorvara.app.news.FanNewsFragment_;
import de.lorvara.app.news.JukeboxFragment_;
import de.lorvara.app.preferences.PreferencesFragment_;
import de.lorvara.app.spieltage.MatchdaysOverview_;
import de.lorvara.app.tabelle.TableFragment_;
import de.lorvara.app.wall.WallFragment_;

import org.junit.Test;

public class HomeActivityTest extends AppTest {

    @Test
    public void startsWithCabineAndOpensEverySectionFromTheMenu() throws Exception {
        start();
        assertTrue(shown() instanceof CabineFragment_);

        // Index i of items must match index i of sections; the last item leads back to Cabine, so
        // the loop also checks returning to the first section.
        int[] items = {R.id.menuKurve, R.id.menuJukebox, R.id.menuWall, R.id.menuMatchdays, R.id.menuTable,
                R.id.menuPreferences, R.id.menuCabine};
        Class<?>[] sections = {FanNewsFragment_.class, JukeboxFragment_.class, WallFragment_.class,
                MatchdaysOverview_.class, TableFragment_.class, PreferencesFragment_.class, CabineFragment_.class};
        for (int i = 0; i < items.length; i++) {
            menu(items[i]);
            assertEquals(sections[i], shown().getClass());
        }
    }
}
