/*
 * Lets the user pick which fan news channels to receive, with one checkbox per channel, each tied
 * to a boolean in AppPrefs_. init loads every stored flag into its checkbox once the views exist.
 * Each click handler inverts its flag in the store, saves it with apply() and then shows the new
 * value. Handlers and init list the channels in different orders; only the pairing of key and
 * checkbox matters.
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

@EFragment(R.layout.fr_pref_fans)
public class PreferencesFanNewsFeedFragment extends Fragment {

	@Pref
	AppPrefs_ prefs;

	/**
	 * Injected by field name from fr_pref_fans; the Insta checkbox here has its own key, separate
	 * from the one without the Insta suffix.
	 */
	@ViewById
	CheckBox cbPrefFeedFangemeinschaftDynamo, cbPrefFeedDynamoFanabteilung, cbPrefFeedLebenslang,
			cbPrefFeedStreetartDynamo, cbPrefFeedFanprojekt, cbPrefFeedJokersRadeberg,
			cbPrefFeedOstdeutscheJungs, cbPrefFeedDynamicYouth1953, cbPrefFeedOstdeutscheJungsInsta,
			cbPrefFeedKBlock;

	@AfterViews
	void init() {
		// Logs this screen view under the pref_feed_fans string before the checkboxes are filled.
		LorvaraApplication_.getInstance().trackView(getString(R.string.pref_feed_fans));

		// check/uncheck fan NEWS CHANNEL checkboxes
		cbPrefFeedFangemeinschaftDynamo.setChecked(prefs.receiveFangemeinschaftDynamoNews().get());
		cbPrefFeedDynamoFanabteilung.setChecked(prefs.receiveDynamoFanabteilungNews().get());
		cbPrefFeedLebenslang.setChecked(prefs.receiveLebenslangNews().get());
		cbPrefFeedStreetartDynamo.setChecked(prefs.receiveStreetartNews().get());
		cbPrefFeedFanprojekt.setChecked(prefs.receiveFanprojektNews().get());
		cbPrefFeedJokersRadeberg.setChecked(prefs.receiveJokersRadebergnNews().get());
		cbPrefFeedOstdeutscheJungs.setChecked(prefs.receiveOstdeutscheJungsNews().get());
		cbPrefFeedDynamicYouth1953.setChecked(prefs.receiveDynamicYouthNews().get());
		cbPrefFeedOstdeutscheJungsInsta.setChecked(prefs.receiveOstdeutscheJungsInstaNews().get());
		cbPrefFeedKBlock.setChecked(prefs.receiveKBlockNews().get());
	}

	/* fan news channels clicks */
	@Click
	void coPrefFeedFanprojektClicked() {
		// Reads the saved flag, not the checkbox: a stored true gives b false, false is saved and
		// the box is cleared.
		boolean b = !prefs.receiveFanprojektNews().get();
		// Saving before updating the checkbox keeps the shown state tied to what the store now
		// holds.
		prefs.edit().receiveFanprojektNews().put(b).apply();
		cbPrefFeedFanprojekt.setChecked(b);
	}

	@Click
	void coPrefFeedFangemeinschaftDynamoClicked() {
		boolean b = !prefs.receiveFangemeinschaftDynamoNews().get();
		prefs.edit().receiveFangemeinschaftDynamoNews().put(b).apply();
		cbPrefFeedFangemeinschaftDynamo.setChecked(b);
	}

	@Click
	void coPrefFeedDynamoFanabteilungClicked() {
		boolean b = !prefs.receiveDynamoFanabteilungNews().get();
		prefs.edit().receiveDynamoFanabteilungNews().put(b).apply();
		cbPrefFeedDynamoFanabteilung.setChecked(b);
	}

	@Click
	void coPrefFeedLebenslangClicked() {
		boolean b = !prefs.receiveLebenslangNews().get();
		prefs.edit().receiveLebenslangNews().put(b).apply();
		cbPrefFeedLebenslang.setChecked(b);
	}

	@Click
	void coPrefFeedStreetartDynamoClicked() {
		boolean b = !prefs.receiveStreetartNews().get();
		prefs.edit().receiveStreetartNews().put(b).apply();
		cbPrefFeedStreetartDynamo.setChecked(b);
	}

	@Click
	void coPrefFeedJokersRadebergClicked() {
		// Uses the same receiveJokersRadebergnNews key as init, so the toggle starts from the
		// value init displayed.
		boolean b = !prefs.receiveJokersRadebergnNews().get();
		prefs.edit().receiveJokersRadebergnNews().put(b).apply();
		cbPrefFeedJokersRadeberg.setChecked(b);
	}

	@Click
	void coPrefFeedOstdeutscheJungsClicked() {
		boolean b = !prefs.receiveOstdeutscheJungsNews().get();
		prefs.edit().receiveOstdeutscheJungsNews().put(b).apply();
		cbPrefFeedOstdeutscheJungs.setChecked(b);
	}

	@Click
	void coPrefFeedDynamicYouth1953Clicked() {
		boolean b = !prefs.receiveDynamicYouthNews().get();
		prefs.edit().receiveDynamicYouthNews().put(b).apply();
		cbPrefFeedDynamicYouth1953.setChecked(b);
	}

	@Click
	void coPrefFeedOstdeutscheJungsInstaClicked() {
		boolean b = !prefs.receiveOstdeutscheJungsInstaNews().get();
		prefs.edit().receiveOstdeutscheJungsInstaNews().put(b).apply();
		cbPrefFeedOstdeutscheJungsInsta.setChecked(b);
	}

	@Click
	void coPrefFeedKBlockClicked() {
		// Same sequence for the last channel; a new channel needs a key in AppPrefs_, a checkbox
		// field, a line in init and a handler like this one.
		boolean b = !prefs.receiveKBlockNews().get();
		prefs.edit().receiveKBlockNews().put(b).apply();
		cbPrefFeedKBlock.setChecked(b);
	}
}
