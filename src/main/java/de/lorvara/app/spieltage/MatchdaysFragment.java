/*
 * Loads one matchday's games into a list, using either fresh network data or the request queue's
 * cache. init shows the progress bar and starts populate, which first asks the server when this
 * matchday last changed. If that date is newer than the stored one, createMatchdayRequest fetches
 * fresh data and remembers the date in newChangeDate. Otherwise the cached match data is used,
 * with a network fetch when it is missing or unreadable. Both requests report failures to
 * onErrorResponse, whose retry button starts the whole check again, and the context set in
 * onAttach is used for the adapter and every dialog.
 */
package de.lorvara.app.spieltage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import de.lorvara.app.R;
import de.lorvara.app.LorvaraApplication_;
import de.lorvara.app.Utf8StringRequest;
import de.lorvara.app.parser.MatchdayJSONParser;
import de.lorvara.app.preferences.AppPrefs_;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;

@EFragment(R.layout.fr_matchday)
public class MatchdaysFragment extends Fragment implements Response.ErrorListener {
	
	/**
	 * Appended to both request URLs and to the per-matchday preference key, so each page keeps its
	 * own last change date.
	 */
	@FragmentArg
	String matchdayNumber;
	
	@ViewById
	ListView listView;
	
	@ViewById
	ProgressBar progressBar;
	
	@Pref
	AppPrefs_ prefs;

	private RequestQueue requestQueue;
	// A last change date newer than this matchday's stored one, stored once the data has arrived.
	private String newChangeDate;
	
	
	private Context context;


	@AfterViews
	protected void init() {
		progressBar.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);

		// This is the application-wide queue, so its cache is the same one read back when the
		// stored date is not older.
		requestQueue = LorvaraApplication_.getInstance().getRequestQueue();
		populate();	
	}
	
	// Checks the last change date and loads the matchday from network or cache accordingly
	@Background
	void populate() {
		StringRequest lastUpdateRequest = new StringRequest(Request.Method.GET, "http://www.openligadb.de/api/getlastchangedate/bl3/2015/" + matchdayNumber,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							String datestring;

							try {
								// Drops the first character and cuts at the first '.', so a
								// response like "2015-08-01T12:00:00.123" becomes
								// 2015-08-01T12:00:00. Without a '.', indexOf gives -1, substring
								// throws, and the raw response is parsed instead.
								datestring = response.substring(1, response.indexOf('.'));
							} catch (Exception e) {
								datestring = response;
							}

							// An unparsable string throws here, and the outer catch falls back to
							// a full network fetch.
							DateTime lastChangeDate = new DateTime(datestring);

							// Each matchday has its own stored date, with lastChangeDate as the
							// default. It is updated only once the new data has arrived.
							if (lastChangeDate.isAfter(new DateTime(prefs.getSharedPreferences().getString("lastChangeDate" + matchdayNumber, prefs.lastChangeDate().get())))) {
								// Kept in a field so the match data listener can save it, and only
								// after that data has parsed.
								newChangeDate = lastChangeDate.toString();
								createMatchdayRequest("http://www.openligadb.de/api/getmatchdata/bl3/2015/" + matchdayNumber);
							} else if (requestQueue.getCache().get("http://www.openligadb.de/api/getmatchdata/bl3/2015/" + matchdayNumber) != null) {
								try {
									// The cache is keyed by the match data URL, and its bytes are
									// decoded with the platform default charset.
									JSONArray matchday = new JSONArray(new String(requestQueue.getCache().get("http://www.openligadb.de/api/getmatchdata/bl3/2015/" + matchdayNumber).data));
									fillTable(MatchdayJSONParser.getParsedResults(matchday));
								} catch (JSONException e) {
									Log.e(getClass().getSimpleName(), "Error loading Spieltagsdaten: " + e);
									// An unreadable cache entry is treated like a missing one, and
									// the data is fetched again.
									createMatchdayRequest("http://www.openligadb.de/api/getmatchdata/bl3/2015/" + matchdayNumber);
								} 
							} else {
								createMatchdayRequest("http://www.openligadb.de/api/getmatchdata/bl3/2015/" + matchdayNumber);
							}		
						} catch (Exception e) {
							Log.e(getClass().getSimpleName(), "Error getting last change date", e);
							createMatchdayRequest("http://www.openligadb.de/api/getmatchdata/bl3/2015/" + matchdayNumber);
						}
					}
				},
				this
				);

		requestQueue.add(lastUpdateRequest);

	}
	
	@Background
	void createMatchdayRequest(String targetUrl) {
		Utf8StringRequest matchdayRequest = new Utf8StringRequest(
				Request.Method.GET, targetUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {                               
						try {
							JSONArray matchday = new JSONArray(response);
							
							fillTable(MatchdayJSONParser.getParsedResults(matchday));
							// Stays null unless a newer date was seen, so the cache and fallback
							// paths leave the stored date unchanged.
							if (newChangeDate != null) {
								prefs.getSharedPreferences().edit().putString("lastChangeDate" + matchdayNumber, newChangeDate).apply();
							}
						} catch (JSONException e) {
							// A parse failure leaves the progress bar showing; pressing OK closes
							// the dialog and opens an error report with the exception text.
							new AlertDialog.Builder(context)
							.setMessage(getResources().getString(R.string.error_parsing_json))
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									LorvaraApplication_.getInstance().composeErrorReportMail(getActivity(), e.toString());
								}
							})
							.create().show();
						}	
					}
				}, this);

		requestQueue.add(matchdayRequest);
	}
	
	/**
	 * Runs on the UI thread because it touches views, and does nothing once the user has left the
	 * page. An empty parse result makes the adapter constructor throw.
	 */
	@UiThread
	void fillTable(ArrayList<MatchdayItem> parsedResults) {
		if (!isAdded()) {
			return;
		}
		MatchdayAdapter adapter = new MatchdayAdapter(context, parsedResults);
		listView.setAdapter(adapter);
		
		progressBar.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept so that dialogs and the adapter have a context even when they are built from
		// network callbacks.
		context = activity;
	}

	@UiThread
	@Override
	public void onErrorResponse(VolleyError error) {
		// Errors that arrive after the fragment has been detached are ignored, because the dialog
		// would need an attached context.
		if (isAdded()) {
			new AlertDialog.Builder(context)
			.setMessage(getResources().getString(R.string.error_loading_content))
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Restarts from the last change date request, not from the match data request
					// that may have failed.
					populate();
					dialog.dismiss();
				}
			})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.create().show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();	
	}
}
