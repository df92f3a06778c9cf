/*
 * Acts as the top-level settings screen, holding one checkbox for the external-browser flag and
 * otherwise serving as a menu. Most rows replace the content container with a sub-settings
 * fragment, push it onto the back stack and bump HomeActivity's fragments count. The about row
 * opens a web page, and the feedback row builds a mail with version and device details. onResume
 * reports the view and sets the action bar title each time the screen becomes visible, including
 * after returning from a sub-screen.
 */
package de.lorvara.app.preferences;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.widget.CheckBox;

import de.lorvara.app.HomeActivity;
import de.lorvara.app.HomeActivity_;
import de.lorvara.app.R;
import de.lorvara.app.LorvaraApplication_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fr_prefs)
public class PreferencesFragment extends Fragment {

	@Pref
	AppPrefs_ prefs;

	@ViewById
	CheckBox cbPrefBrowser;

	/**
	 * Opened through an ACTION_VIEW intent by the about row.
	 */
	public static final String IMPRINT_URL = "http://www.app-studio.example/club-app/impressum.htm";

	@AfterViews
	public void init() {
		// Shows the stored external-browser flag; the click handler below keeps it in sync
		// afterwards.
		cbPrefBrowser.setChecked(prefs.useExternalBrowser().get());
	}
	
	@Click
	void coPrefFeedNewsClicked() {
		// replace swaps out whatever fragment fills co_content_fragment, and addToBackStack under
		// the class name lets Back return to this menu; the cast then bumps the activity's
		// fragments field once per pushed screen.
		getFragmentManager().beginTransaction()
				.replace(R.id.co_content_fragment, new PreferencesNewsFeedFragment_())
				.addToBackStack(PreferencesNewsFeedFragment_.class.getSimpleName())
				.commit();
		((HomeActivity) getActivity()).fragments++;
	}

	@Click
	void coPrefFeedFanNewsClicked() {
		getFragmentManager().beginTransaction()
				.replace(R.id.co_content_fragment, new PreferencesFanNewsFeedFragment_())
				.addToBackStack(PreferencesFanNewsFeedFragment_.class.getSimpleName()).commit();
		((HomeActivity) getActivity()).fragments++;
	}

	@Click
	void coPrefFeedCabineClicked() {
		getFragmentManager().beginTransaction()
				.replace(R.id.co_content_fragment, new PreferencesCabineFeedFragment_())
				.addToBackStack(PreferencesCabineFeedFragment_.class.getSimpleName()).commit();
		((HomeActivity) getActivity()).fragments++;
	}

	@Click
	void coPrefFeedMediathekClicked() {
		getFragmentManager().beginTransaction()
				.replace(R.id.co_content_fragment, new PreferencesVideoFeedFragment_())
				.addToBackStack(PreferencesVideoFeedFragment_.class.getSimpleName()).commit();
		((HomeActivity) getActivity()).fragments++;
	}

	@Click
	void coPrefPushClicked() {
		getFragmentManager().beginTransaction()
				.replace(R.id.co_content_fragment, new PreferencesPushSettingsFragment_())
				.addToBackStack(PreferencesPushSettingsFragment_.class.getSimpleName()).commit();
		((HomeActivity) getActivity()).fragments++;
	}

	@Click
	void coPrefBrowserClicked() {
		// Same read, invert, save and show toggle as the feed screens: a stored false becomes true
		// and the box is checked.
		boolean b = !prefs.useExternalBrowser().get();
		prefs.edit().useExternalBrowser().put(b).apply();
		cbPrefBrowser.setChecked(b);
	}

	@Click
	void coPrefPrivacyClicked() {
		getFragmentManager().beginTransaction()
				.replace(R.id.co_content_fragment, new PreferencesPrivacyFragment_())
				.addToBackStack(PreferencesPrivacyFragment_.class.getSimpleName()).commit();
		((HomeActivity) getActivity()).fragments++;
	}

	@Click
	void coPrefAboutClicked() {
		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(IMPRINT_URL));
		startActivity(launchBrowser);
	}

	@Click
	void coPrefFeedbackClicked() {
		// Skips the work when the fragment is not attached, since getResources and getActivity
		// need an attached fragment.
		if (isAdded()) {
			// feedback button clicked
			// compose and send mail
			String to = getResources().getString(R.string.feedback_email_adress);
			String subject = getResources().getString(R.string.feedback_subject);
			String message = getResources().getString(R.string.feedback_debug_info);
			// Starts empty so the mail can still be formatted if the package lookup fails.
			String versionName = "";
			try {
				versionName = getActivity().getPackageManager().getPackageInfo(
						getActivity().getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			String deviceName = Build.MODEL;
			String androidVersion = Build.VERSION.RELEASE;
			// feedback_debug_info is used as a format string taking the version name, device model
			// and Android release, in that order.
			LorvaraApplication_.getInstance().mailCompose(
					getActivity(),
					to,
					subject,
					String.format(message, versionName, deviceName, androidVersion));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning from a sub-screen re-logs the view and restores this
		// title in black text.
		LorvaraApplication_.getInstance().trackView(getString(R.string.preferences));
		((HomeActivity_) getActivity())
				.getSupportActionBar()
				.setTitle(
						Html.fromHtml("<font color='#000000'>" + getString(R.string.preferences)
								+ "</font>"));
	}

}
