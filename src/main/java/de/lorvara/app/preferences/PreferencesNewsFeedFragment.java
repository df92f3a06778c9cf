/*
 * Shows a screen with one checkbox per press news source, each mirroring a boolean flag in the
 * generated shared-preferences wrapper. Once AndroidAnnotations has injected the views, init
 * records a screen view and copies each stored flag into its checkbox. Each click handler then
 * flips one stored flag and writes the new value back into its box. The stored preference, not the
 * checkbox's own state, decides what is shown.
 */
package de.lorvara.app.preferences;

import android.support.v4.app.Fragment;
import android.widget.CheckBox;

import de.lorvara.app.R;
import de.lorvara.app.LorvaraApplication_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fr_pref_news)
public class PreferencesNewsFeedFragment extends Fragment {


    @ViewById
    CheckBox cbPrefFeedLiga3;

    @ViewById
    CheckBox cbPrefFeedKicker;

    @ViewById
    CheckBox cbPrefFeedDnn;

    @ViewById
    CheckBox cbPrefFeedMopo;

    @ViewById
    CheckBox cbPrefFeedSZOnline;

    @ViewById
    CheckBox cbPrefFeedDynamo;

    /**
     * Generated preferences accessor injected by AndroidAnnotations; init and every click handler
     * read and write through it.
     */
    @Pref
    AppPrefs_ prefs;


    /**
     * Runs only after view injection, so every checkbox field is bound by the time it is read
     * here.
     */
    @AfterViews
    void init() {

        LorvaraApplication_.getInstance().trackView(getString(R.string.pref_feed_press));

        cbPrefFeedDnn.setChecked(prefs.receiveDnnNews().get());
        cbPrefFeedLiga3.setChecked(prefs.receiveLiga3News().get());
        cbPrefFeedDynamo.setChecked(prefs.receiveDynamoNews().get());
        cbPrefFeedKicker.setChecked(prefs.receiveKickerNews().get());
        cbPrefFeedMopo.setChecked(prefs.receiveMopoNews().get());
        cbPrefFeedSZOnline.setChecked(prefs.receiveSzoNews().get());
    }

    @Click
    void coPrefFeedSZOnlineClicked() {
        // Negates the stored flag: stored true yields false, stored false yields true.
        boolean checked = false;
        if (!prefs.receiveSzoNews().get()) {
            checked = true;
        }
        // apply updates the in-memory value at once and writes to disk in the background; the box
        // is then set from the same value so both agree.
        prefs.edit().receiveSzoNews().put(checked).apply();
        cbPrefFeedSZOnline.setChecked(checked);
    }
    /**
     * Same read, negate, store and display toggle as above, for the Dnn flag and checkbox.
     */
    @Click
    void coPrefFeedDnnClicked() {
        boolean checked = false;
        if (!prefs.receiveDnnNews().get()) {
            checked = true;
        }
        prefs.edit().receiveDnnNews().put(checked).apply();
        cbPrefFeedDnn.setChecked(checked);
    }

    @Click
    void coPrefFeedLiga3Clicked() {
        boolean checked = false;
        if (!prefs.receiveLiga3News().get()) {
            checked = true;
        }
        prefs.edit().receiveLiga3News().put(checked).apply();
        cbPrefFeedLiga3.setChecked(checked);
    }

    @Click
    void coPrefFeedDynamoClicked() {
        boolean checked = false;
        if (!prefs.receiveDynamoNews().get()) {
            checked = true;
        }
        prefs.edit().receiveDynamoNews().put(checked).apply();
        cbPrefFeedDynamo.setChecked(checked);
    }

    @Click
    void coPrefFeedKickerClicked() {
        boolean checked = false;
        if (!prefs.receiveKickerNews().get()) {
            checked = true;
        }
        prefs.edit().receiveKickerNews().put(checked).apply();
        cbPrefFeedKicker.setChecked(checked);
    }

    @Click
    void coPrefFeedMopoClicked() {
        boolean checked = false;
        if (!prefs.receiveMopoNews().get()) {
            checked = true;
        }
        prefs.edit().receiveMopoNews().put(checked).apply();
        cbPrefFeedMopo.setChecked(checked);
    }
}
