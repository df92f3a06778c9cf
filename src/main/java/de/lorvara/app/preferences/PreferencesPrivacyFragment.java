/*
 * Shows and toggles the allowTracking preference that LorvaraApplication.trackView checks before
 * every screen view. Once the views exist, the checkbox takes its state from the preference. Each
 * click on the row flips the stored value first and then the box.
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
 * Privacy settings: the consent to tracking.
 */
@EFragment(R.layout.fr_pref_privacy)
public class PreferencesPrivacyFragment extends Fragment {

    @ViewById
    CheckBox cbPrefTracking;

    @Pref
    AppPrefs_ prefs;

    @AfterViews
    void init() {
        // Sent under the setting as it is stored at this moment.
        LorvaraApplication_.getInstance().trackView(getString(R.string.pref_privacy));
        cbPrefTracking.setChecked(prefs.allowTracking().get());
    }

    @Click
    void coPrefTrackingClicked() {
        // Derived from the stored value and not from the box, so the box and the preference stay
        // in step; for example, a stored true becomes false.
        boolean checked = !prefs.allowTracking().get();
        // apply writes to disk in the background, but the in-memory value changes at once, so the
        // next get already sees it.
        prefs.edit().allowTracking().put(checked).apply();
        cbPrefTracking.setChecked(checked);
    }
}
