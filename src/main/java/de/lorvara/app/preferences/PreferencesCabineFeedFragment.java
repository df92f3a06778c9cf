/*
 * Shows one checkbox per followable feed, split into Fb and Insta groups, and keeps each one in
 * step with a boolean in the shared AppPrefs_ store. When the views are ready, init copies every
 * stored flag onto its checkbox. After that, each row's click handler flips that flag in the store
 * and then mirrors the new value onto the matching checkbox. The store, not the checkbox, is where
 * each toggle starts, so a handler and its checkbox must use the same key.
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

@EFragment(R.layout.fr_pref_cabine)
public class PreferencesCabineFeedFragment extends Fragment {

	/**
	 * Injected by AndroidAnnotations; the generated AppPrefs_ wrapper gives one typed accessor per
	 * key, read with get() and written through edit()…put().apply().
	 */
	@Pref
	AppPrefs_ prefs;

	/**
	 * Bound by field name to views in fr_pref_cabine, so renaming a field means renaming the view
	 * id in the layout as well.
	 */
	@ViewById
	CheckBox cbPrefFeedDynamoFb, cbPrefFeedKreuzerFb, cbPrefFeedDürholtzFb, cbPrefFeedTekerciFb,
			cbPrefFeedWiegersFb, cbPrefFeedStefaniakFb, cbPrefFeedTestroetFb, cbPrefFeedEilersFb,
			cbPrefFeedBlaswichFb, cbPrefFeedDynamoInsta, cbPrefFeedTeixeiraInsta,
			cbPrefFeedEilersInsta, cbPrefFeedKutschkeInsta, cbPrefFeedKreuzerInsta,
			cbPrefFeedStefaniakInsta, cbPrefFeedMollInsta, cbPrefFeedWiegersInsta;

	/**
	 * Runs once the layout is inflated and the checkboxes are injected, so the fields are non-null
	 * here; filling them any earlier would hit null fields.
	 */
	@AfterViews
	void init() {
		// Reports this screen to the application's view tracking under the pref_feed_cabine
		// string.
		LorvaraApplication_.getInstance().trackView(getString(R.string.pref_feed_cabine));

		// check/uncheck facebook checkboxes
		cbPrefFeedDynamoFb.setChecked(prefs.followDynamoFb().get());
		cbPrefFeedKreuzerFb.setChecked(prefs.followKreuzerFb().get());
		cbPrefFeedDürholtzFb.setChecked(prefs.followDürholtzFb().get());
		cbPrefFeedTekerciFb.setChecked(prefs.followTekerciFb().get());
		cbPrefFeedWiegersFb.setChecked(prefs.followWiegersFb().get());
		cbPrefFeedStefaniakFb.setChecked(prefs.followStefaniakFb().get());
		cbPrefFeedTestroetFb.setChecked(prefs.followTestroetFb().get());
		cbPrefFeedEilersFb.setChecked(prefs.followEilersFb().get());
		cbPrefFeedBlaswichFb.setChecked(prefs.followBlaswichFb().get());
		// check/uncheck instagram checkboxes
		cbPrefFeedDynamoInsta.setChecked(prefs.followDynamoInsta().get());
		cbPrefFeedTeixeiraInsta.setChecked(prefs.followTeixeiraInsta().get());
		cbPrefFeedEilersInsta.setChecked(prefs.followEilersInsta().get());
		cbPrefFeedKutschkeInsta.setChecked(prefs.followKutschkeInsta().get());
		cbPrefFeedKreuzerInsta.setChecked(prefs.followKreuzerInsta().get());
		cbPrefFeedStefaniakInsta.setChecked(prefs.followStefaniakInsta().get());
		cbPrefFeedMollInsta.setChecked(prefs.followMollInsta().get());
		cbPrefFeedWiegersInsta.setChecked(prefs.followWiegersInsta().get());
	}

	/* facebook clicks */
	@Click
	void coPrefFeedDynamoFbClicked() {
		// Inverts the stored value rather than the checkbox state: if the key holds false, b
		// becomes true, true is saved and the box is checked.
		boolean b = !prefs.followDynamoFb().get();
		// apply() updates the in-memory preferences at once and writes to disk in the background,
		// so a later get() already sees b.
		prefs.edit().followDynamoFb().put(b).apply();
		// The checkbox is updated only after the store, so it shows the value just saved.
		cbPrefFeedDynamoFb.setChecked(b);
	}

	/**
	 * Each handler from here on repeats the same read, invert, save and show sequence for its own
	 * key and checkbox; pairing a handler with the wrong key would save one flag and display
	 * another.
	 */
	@Click
	void coPrefFeedKreuzerFbClicked() {
		boolean b = !prefs.followKreuzerFb().get();
		prefs.edit().followKreuzerFb().put(b).apply();
		cbPrefFeedKreuzerFb.setChecked(b);
	}

	@Click
	void coPrefFeedDürholtzFbClicked() {
		boolean b = !prefs.followDürholtzFb().get();
		prefs.edit().followDürholtzFb().put(b).apply();
		cbPrefFeedDürholtzFb.setChecked(b);
	}

	@Click
	void coPrefFeedTekerciFbClicked() {
		boolean b = !prefs.followTekerciFb().get();
		prefs.edit().followTekerciFb().put(b).apply();
		cbPrefFeedTekerciFb.setChecked(b);
	}

	@Click
	void coPrefFeedWiegersFbClicked() {
		boolean b = !prefs.followWiegersFb().get();
		prefs.edit().followWiegersFb().put(b).apply();
		cbPrefFeedWiegersFb.setChecked(b);
	}

	@Click
	void coPrefFeedStefaniakFbClicked() {
		boolean b = !prefs.followStefaniakFb().get();
		prefs.edit().followStefaniakFb().put(b).apply();
		cbPrefFeedStefaniakFb.setChecked(b);
	}

	@Click
	void coPrefFeedTestroetFbClicked() {
		boolean b = !prefs.followTestroetFb().get();
		prefs.edit().followTestroetFb().put(b).apply();
		cbPrefFeedTestroetFb.setChecked(b);
	}

	@Click
	void coPrefFeedEilersFbClicked() {
		boolean b = !prefs.followEilersFb().get();
		prefs.edit().followEilersFb().put(b).apply();
		cbPrefFeedEilersFb.setChecked(b);
	}

	@Click
	void coPrefFeedBlaswichFbClicked() {
		boolean b = !prefs.followBlaswichFb().get();
		prefs.edit().followBlaswichFb().put(b).apply();
		cbPrefFeedBlaswichFb.setChecked(b);
	}
	
	/* instagram clicks */
	@Click
	void coPrefFeedDynamoInstaClicked() {
		// Insta handlers use keys separate from the Fb ones even where the names share a middle
		// part, so toggling one leaves the other unchanged.
		boolean b = !prefs.followDynamoInsta().get();
		prefs.edit().followDynamoInsta().put(b).apply();
		cbPrefFeedDynamoInsta.setChecked(b);
	}

	@Click
	void coPrefFeedTeixeiraInstaClicked() {
		boolean b = !prefs.followTeixeiraInsta().get();
		prefs.edit().followTeixeiraInsta().put(b).apply();
		cbPrefFeedTeixeiraInsta.setChecked(b);
	}

	@Click
	void coPrefFeedEilersInstaClicked() {
		boolean b = !prefs.followEilersInsta().get();
		prefs.edit().followEilersInsta().put(b).apply();
		cbPrefFeedEilersInsta.setChecked(b);
	}

	@Click
	void coPrefFeedKutschkeInstaClicked() {
		boolean b = !prefs.followKutschkeInsta().get();
		prefs.edit().followKutschkeInsta().put(b).apply();
		cbPrefFeedKutschkeInsta.setChecked(b);
	}

	@Click
	void coPrefFeedKreuzerInstaClicked() {
		boolean b = !prefs.followKreuzerInsta().get();
		prefs.edit().followKreuzerInsta().put(b).apply();
		cbPrefFeedKreuzerInsta.setChecked(b);
	}

	@Click
	void coPrefFeedStefaniakInstaClicked() {
		boolean b = !prefs.followStefaniakInsta().get();
		prefs.edit().followStefaniakInsta().put(b).apply();
		cbPrefFeedStefaniakInsta.setChecked(b);
	}

	@Click
	void coPrefFeedMollInstaClicked() {
		boolean b = !prefs.followMollInsta().get();
		prefs.edit().followMollInsta().put(b).apply();
		cbPrefFeedMollInsta.setChecked(b);
	}

	@Click
	void coPrefFeedWiegersInstaClicked() {
		boolean b = !prefs.followWiegersInsta().get();
		prefs.edit().followWiegersInsta().put(b).apply();
		cbPrefFeedWiegersInsta.setChecked(b);
	}
}
