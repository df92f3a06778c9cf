/*
 * Shows the matchdays as pages of a ViewPager and opens the current matchday when the view is set
 * up. The current matchday number comes from a server request; if that request fails or its answer
 * cannot be parsed, the last selected page stored in the preferences is used instead. Each page
 * selection sets the action bar title to the 1-based matchday number and stores the 0-based
 * position, which is where that fallback value comes from.
 */
package de.lorvara.app.spieltage;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import de.lorvara.app.HomeActivity_;
import de.lorvara.app.R;
import de.lorvara.app.LorvaraApplication_;
import de.lorvara.app.parser.MatchdayJSONParser;
import de.lorvara.app.preferences.AppPrefs_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONException;

@EFragment(R.layout.fr_matchdays_overview)
public class MatchdaysOverview extends Fragment implements ViewPager.OnPageChangeListener {
	
	MatchdayPagerAdapter adapter;
	
	@ViewById
	ViewPager pager;

	@Pref
	AppPrefs_ prefs;
	
	private RequestQueue requestQueue;
	
	@AfterViews
	void init() {
		// Uses the child fragment manager because the matchday pages are fragments nested inside
		// this one.
		adapter = new MatchdayPagerAdapter(getChildFragmentManager());
		requestQueue = LorvaraApplication_.getInstance().getRequestQueue();
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
		
		getCurrentMatchday();
	}
	
	// Selects the current matchday page, falling back to the last selected page on failure
	@Background
	void getCurrentMatchday() {
		StringRequest currentMatchdayRequest = new StringRequest(
				Request.Method.GET, "http://www.openligadb.de/api/getcurrentgroup/bl3", new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The answer can arrive after the user left, when the pager is gone.
						if (!isAdded()) {
							return;
						}
						try {
							// The server number is 1-based and the pager is 0-based, so matchday 5
							// opens page 4.
							pager.setCurrentItem(MatchdayJSONParser.getCurrentMatchday(response) - 1);
						} catch (JSONException e) {
							pager.setCurrentItem(prefs.tableLastSelectedItem().get());
							Log.e(getClass().getSimpleName(), "Error retrieving currentMatchdayNumber", e);
						}						
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (!isAdded()) {
							return;
						}
						pager.setCurrentItem(prefs.tableLastSelectedItem().get());		
					}
				}
				);
		
		requestQueue.add(currentMatchdayRequest);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every resume, so returning to this screen is counted again as a view.
		LorvaraApplication_.getInstance().trackView(getString(R.string.matchdays));
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	/**
	 * Page position 0 shows as matchday 1 in the title, and the same position is stored for the
	 * next start.
	 */
	@Override
	public void onPageSelected(int position) {
		((HomeActivity_) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'>" + (position + 1) + ". Spieltag</font>"));
		prefs.tableLastSelectedItem().put(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
}
