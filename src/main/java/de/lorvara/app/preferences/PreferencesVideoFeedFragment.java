/*
 * Shows one checkbox per video channel, each kept in step with a boolean follow flag in the
 * generated shared-preferences wrapper. After view injection, init records a screen view and loads
 * every flag into its box. Each click handler reads its flag, stores the negation and then sets
 * the box from that value, so storage stays the source of truth.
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

/**
 * Einstellungen zur Auswahl des Video Feeds
 */
@EFragment(R.layout.fr_pref_videos)
public class PreferencesVideoFeedFragment extends Fragment {

    @ViewById
    CheckBox cbPrefFeedJokersYoutube;

    @ViewById
    CheckBox cbPrefFeedElbkaidaYoutube;


    @ViewById
    CheckBox cbPrefFeedDynamoTVYoutube;

    @ViewById
    CheckBox cbPrefFeedDynamoFanYoutube;

    @ViewById
    CheckBox cbPrefFeedDynamo69Youtube;

    /**
     * Generated preferences accessor injected by AndroidAnnotations and used by init and every
     * handler.
     */
    @Pref
    AppPrefs_ prefs;

    /**
     * Called only after the checkbox fields are injected, so none of them is null here.
     */
    @AfterViews
    void init() {

        LorvaraApplication_.getInstance().trackView(getString(R.string.pref_feed_videos));

        cbPrefFeedElbkaidaYoutube.setChecked(prefs.followElbkaidaYoutube().get());
        cbPrefFeedJokersYoutube.setChecked(prefs.followJokersRadebergYoutube().get());
        cbPrefFeedDynamoTVYoutube.setChecked(prefs.followDynamoTVYoutube().get());
        cbPrefFeedDynamoFanYoutube.setChecked(prefs.followDynamoFanYoutube().get());
        cbPrefFeedDynamo69Youtube.setChecked(prefs.followDynamo69Youtube().get());
    }

    /**
     * Bound to the view whose id is this method name without Clicked, not to the checkbox field.
     */
    @Click
    void coPrefFeedElbkaidaYoutubeClicked() {
        // Stored true gives false, stored false gives true.
        boolean checked = false;
        if (!prefs.followElbkaidaYoutube().get()) {
            checked = true;
        }
        // apply makes the new value readable at once while the disk write happens in the
        // background; the box is set afterwards from the same value.
        prefs.edit().followElbkaidaYoutube().put(checked).apply();
        cbPrefFeedElbkaidaYoutube.setChecked(checked);
    }

    /**
     * Same read, negate, store and display toggle, for the Jokers Radeberg flag.
     */
    @Click
    void coPrefFeedJokersYoutubeClicked() {
        boolean checked = false;
        if (!prefs.followJokersRadebergYoutube().get()) {
            checked = true;
        }
        prefs.edit().followJokersRadebergYoutube().put(checked).apply();
        cbPrefFeedJokersYoutube.setChecked(checked);
    }

    @Click
    void coPrefFeedDynamoTVYoutubeClicked() {
        boolean checked = false;
        if (!prefs.followDynamoTVYoutube().get()) {
            checked = true;
        }
        prefs.edit().followDynamoTVYoutube().put(checked).apply();
        cbPrefFeedDynamoTVYoutube.setChecked(checked);
    }

    @Click
    void coPrefFeedDynamoFanYoutubeClicked() {
        boolean checked = false;
        if (!prefs.followDynamoFanYoutube().get()) {
            checked = true;
        }
        prefs.edit().followDynamoFanYoutube().put(checked).apply();
        cbPrefFeedDynamoFanYoutube.setChecked(checked);
    }

    @Click
    void coPrefFeedDynamo69YoutubeClicked() {
        boolean checked = false;
        if (!prefs.followDynamo69Youtube().get()) {
            checked = true;
        }
        prefs.edit().followDynamo69Youtube().put(checked).apply();
        cbPrefFeedDynamo69Youtube.setChecked(checked);
    }
}
