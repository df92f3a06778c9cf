/*
 * Lets the user switch push notifications on or off, choose which sources send pushes, and pick a
 * notification sound, all kept in the generated shared-preferences wrapper. init copies each
 * stored flag into its checkbox and records a screen view. Each click handler flips one stored
 * flag and mirrors it into its box. The master push toggle also subscribes or unsubscribes with
 * Parse in the background and only logs the outcome. The sound handler maps the stored ringtone
 * URI to one of three dialog rows and, on OK, stores the URI for the chosen row.
 */
package de.lorvara.app.preferences;

import android.content.DialogInterface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.widget.CheckBox;

import com.parse.ParseException;
import com.parse.ParsePush;
import com.parse.SaveCallback;

import de.lorvara.app.R;
import de.lorvara.app.LorvaraApplication_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fr_pref_push)
public class PreferencesPushSettingsFragment extends Fragment {

    @ViewById
    CheckBox cbPrefFeedPush;
    @ViewById
    CheckBox cbPrefPushLiga3;
    @ViewById
    CheckBox cbPrefPushSzo;
    @ViewById
    CheckBox cbPrefPushKicker;
    @ViewById
    CheckBox cbPrefPushDnn;
    @ViewById
    CheckBox cbPrefPushDynamo;
    @ViewById
    CheckBox cbPrefPushMoPo;


    /**
     * Generated preferences accessor shared by init, the toggles and the sound dialog.
     */
    @Pref
    AppPrefs_ prefs;


    @AfterViews
    void init() {

        cbPrefFeedPush.setChecked(prefs.allowPush().get());
        cbPrefPushDynamo.setChecked(prefs.receiveDynamoPush().get());
        cbPrefPushSzo.setChecked(prefs.receiveSzoPush().get());
        cbPrefPushDnn.setChecked(prefs.receiveDnnPush().get());
        cbPrefPushMoPo.setChecked(prefs.receiveMopoPush().get());
        cbPrefPushLiga3.setChecked(prefs.receiveLiga3Push().get());
        cbPrefPushKicker.setChecked(prefs.receiveKickerPush().get());


        LorvaraApplication_.getInstance().trackView(getString(R.string.pref_push));

    }



    /**
     * Master push toggle, bound by AndroidAnnotations to the view with id coPrefFeedPush.
     */
    @Click
    void coPrefFeedPushClicked() {
        // Stored true becomes false and stored false becomes true.
        boolean checked = false;
        if (!prefs.allowPush().get()) {
            checked = true;
        }
        prefs.edit().allowPush().put(checked).apply();
        cbPrefFeedPush.setChecked(checked);

        // Reads the flag again after apply; apply updates the in-memory copy immediately, so this
        // sees the value just written, e.g. stored false becomes true and the subscribe branch
        // runs.
        if (prefs.allowPush().get()) {
            // Subscription runs asynchronously after the preference is already saved; the callback
            // only logs and never changes the stored flag.
            ParsePush.subscribeInBackground("", new SaveCallback() {

                @Override
                public void done(ParseException e) {
                    // A null exception means the Parse call succeeded.
                    if (e == null) {
                        Log.d("com.parse.push", "successfully subscribed to the broadcast channel.");
                    } else {
                        Log.e("com.parse.push", "failed to subscribe for push", e);
                    }
                }
            });
        } else {
            ParsePush.unsubscribeInBackground("", new SaveCallback() {

                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        Log.d("com.parse.push", "successfully unsubscribed from the broadcast channel.");
                    } else {
                        Log.e("com.parse.push", "failed to unsubscribed for push", e);
                    }
                }
            });
        }
    }


    /**
     * Per-source push flags are stored independently of allowPush; toggling one changes neither
     * the master flag nor the Parse subscription.
     */
    @Click
    void coPrefPushDynamoClicked() {
        boolean checked = false;
        if (!prefs.receiveDynamoPush().get()) {
            checked = true;
        }
        prefs.edit().receiveDynamoPush().put(checked).apply();
        cbPrefPushDynamo.setChecked(checked);
    }

    @Click
    void coPrefPushSzoClicked() {
        boolean checked = false;
        if (!prefs.receiveSzoPush().get()) {
            checked = true;
        }
        prefs.edit().receiveSzoPush().put(checked).apply();
        cbPrefPushSzo.setChecked(checked);
    }

    @Click
    void coPrefPushDnnClicked() {
        boolean checked = false;
        if (!prefs.receiveDnnPush().get()) {
            checked = true;
        }
        prefs.edit().receiveDnnPush().put(checked).apply();
        cbPrefPushDnn.setChecked(checked);
    }
    @Click
    void coPrefPushMoPoClicked() {
        boolean checked = false;
        if (!prefs.receiveMopoPush().get()) {
            checked = true;
        }
        prefs.edit().receiveMopoPush().put(checked).apply();
        cbPrefPushMoPo.setChecked(checked);
    }

    @Click
    void coPrefPushLiga3Clicked() {
        boolean checked = false;
        if (!prefs.receiveLiga3Push().get()) {
            checked = true;
        }
        prefs.edit().receiveLiga3Push().put(checked).apply();
        cbPrefPushLiga3.setChecked(checked);
    }

    @Click
    void coPrefPushKickerClicked() {
        boolean checked = false;
        if (!prefs.receiveKickerPush().get()) {
            checked = true;
        }
        prefs.edit().receiveKickerPush().put(checked).apply();
        cbPrefPushKicker.setChecked(checked);
    }


    /**
     * Opens a single-choice dialog preselected from the stored ringtone URI and saves a new URI
     * only when OK is pressed.
     */
    @Click
    void coPrefFeedPushSoundClicked(){

        // 0 = no sound, 1 = system notification sound, 2 = bundled app sound
        int selection = 0;
        // A null or empty stored URI keeps selection at 0; a URI equal to the bundled raw resource
        // URI gives 2, and any other non-empty URI, such as the system default notification URI,
        // gives 1.
        if (!TextUtils.isEmpty(prefs.ringtoneUri().get())) {
            // This string must match the one written in case 2 exactly, or the bundled sound will
            // be preselected as row 1.
            if (prefs.ringtoneUri().get().equals("android.resource://de.lorvara.app.dynamo/" + R.raw.push_sound)) {
                selection = 2;
            } else {
                selection = 1;
            }
        }


        // The list listener is null, so tapping a row only moves the radio check; closing the
        // dialog without OK leaves the stored URI unchanged.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.pref_feed_push_sound)
                .setSingleChoiceItems(getResources().getStringArray(R.array.notification_sounds), selection, null)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Takes the row checked when OK is pressed; if it is not 0 to 2,
                                // no case matches and the stored URI is kept.
                                int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                switch (selectedPosition) {
                                    case 0:
                                        // Stores an empty string instead of removing the key; the
                                        // isEmpty check above reads it as row 0.
                                        prefs.ringtoneUri().put("");
                                        break;
                                    case 1:
                                        // Resolves the system default notification sound when the
                                        // user confirms and stores its string form.
                                        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                        prefs.ringtoneUri().put(uri.toString());
                                        break;
                                    case 2:
                                        prefs.ringtoneUri().put("android.resource://de.lorvara.app.dynamo/" + R.raw.push_sound);
                                        break;

                                }
                                dialog.dismiss();
                            }
                        }
                )
                .show();
    }

}
