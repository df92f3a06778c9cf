package de.lorvara.app.preferences;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import de.lorvara.app.AppTest;
import de.lorvara.app.R;

import org.junit.Test;

public class PreferencesPushSettingsFragmentTest extends AppTest {

    private void openPush() throws Exception {
        start();
        menu(R.id.menuPreferences);
        click(R.id.coPrefPush);
    }

    @Test
    public void theMasterSwitchSubscribesAndUnsubscribesTheBroadcastChannel() throws Exception {
        web.on(PARSE + "_Installation", 201, "{\"objectId\":\"i1\",\"createdAt\":\"2015-08-01T10:00:00.000Z\"}");
        prefs.allowPush().put(false);
        openPush();
        assertFalse(((CheckBox) view(R.id.cbPrefFeedPush)).isChecked());

        click(R.id.coPrefFeedPush);
        assertTrue(prefs.allowPush().get());
        assertTrue(((CheckBox) view(R.id.cbPrefFeedPush)).isChecked());
        assertTrue(sent("POST " + PARSE + "_Installation ", "{\"__op\":\"AddUnique\",\"objects\":[\"\"]}"));

        click(R.id.coPrefFeedPush);
        assertFalse(prefs.allowPush().get());
        assertTrue(sent("PUT " + PARSE + "_Installation/i1 ", "{\"__op\":\"Remove\",\"objects\":[\"\"]}"));
    }

    /** Whether the installation was saved with this change of its channels. */
    private boolean sent(String request, String channels) {
        for (String sent : web.requests) {
            if (sent.startsWith(request) && sent.contains("\"channels\":" + channels)) {
                return true;
            }
        }
        return false;
    }
}
