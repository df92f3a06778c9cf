/*
 * Checks the push settings page. Its master row turns allowPush on and off and saves the
 * installation with its channels added or removed. Its sound row opens a three-choice dialog
 * preselected from the stored ringtone URI; OK stores the choice and cancel keeps the old one.
 * sent searches the recorded requests for such a save.
 */
package de.lorvara.app.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.media.RingtoneManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ListView;

import de.lorvara.app.AppTest;
import de.lorvara.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PreferencesPushSettingsFragmentTest extends AppTest {

    private void openPush() throws Exception {
        start();
        menu(R.id.menuPreferences);
        click(R.id.coPrefPush);
    }

    @Test
    public void theMasterSwitchSubscribesAndUnsubscribesTheBroadcastChannel() throws Exception {
        // The objectId i1 in this answer is what the later PUT to _Installation/i1 needs, so the
        // first save is a POST and the second an update.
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

    private static final String APP_SOUND = "android.resource://de.lorvara.app.dynamo/2131099649";

    private AlertDialog soundDialog() throws Exception {
        click(R.id.coPrefFeedPushSound);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theSoundDialogIsPreselectedFromTheStoredSound() throws Exception {
        // The value at stored[i] must preselect list position i: stored[0] position 0, the default
        // notification sound 1, the app's own sound 2.
        String[] stored = {"", RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString(), APP_SOUND};
        openPush();
        for (int i = 0; i < stored.length; i++) {
            prefs.ringtoneUri().put(stored[i]);
            AlertDialog dialog = soundDialog();
            assertEquals(3, dialog.getListView().getCount());
            assertEquals(i, dialog.getListView().getCheckedItemPosition());
            dialog.cancel();
        }
    }

    @Test
    public void okStoresTheChosenSoundAndCancelNothing() throws Exception {
        String[] stored = {"", RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString(), APP_SOUND};
        openPush();
        // Choices run 2, 1, 0, so every OK after the first changes the stored value, and the last
        // one leaves stored[0] for the cancel check.
        for (int choice : new int[]{2, 1, 0}) {
            AlertDialog dialog = soundDialog();
            ListView list = dialog.getListView();
            // Clicks the row through the list with the adapter's own view for that position, as a
            // tap would.
            list.performItemClick(list.getAdapter().getView(choice, null, list), choice, choice);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs what the main looper has queued, so the preference is read after the dialog's
            // handling.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(stored[choice], prefs.ringtoneUri().get());
        }
        AlertDialog dialog = soundDialog();
        // Position 2 is picked but the dialog is cancelled, so the stored value must stay
        // stored[0] from the last OK.
        dialog.getListView().performItemClick(null, 2, 2);
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", prefs.ringtoneUri().get());
        // The app's own sound is the raw resource under the number that is stored.
        assertEquals("push_sound", home.getResources().getResourceEntryName(Integer.parseInt(APP_SOUND.substring(APP_SOUND.lastIndexOf('/') + 1))));
    }

    /** Whether the installation was saved with this change of its channels. */
    private boolean sent(String request, String channels) {
        // The request string ends in a space, so a longer path such as _Installation/i1 does not
        // match it; the body must also hold exactly this channels change.
        for (String sent : web.requests) {
            if (sent.startsWith(request) && sent.contains("\"channels\":" + channels)) {
                return true;
            }
        }
        return false;
    }
}
