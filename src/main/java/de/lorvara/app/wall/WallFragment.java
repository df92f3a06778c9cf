/*
 * Shows a photo wall for the hashtag stored in preferences. init wires the scroll and refresh
 * listeners and takes the app-wide Volley queue. It clears that queue's cache when the last flush
 * is unrecorded or over an hour old, then either parses a cached answer for the search URL or
 * requests it. Each answer goes through processInstagramResponse in the background, which replaces
 * posts and calls fillList on the UI thread to sort them newest first and show them through the
 * WallAdapter. Pull-to-refresh, the error dialog's OK button and onResume after a cancelled
 * request all call createRequest with the same preference-based URL.
 */
package de.lorvara.app.wall;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.lorvara.app.AppUtils;
import de.lorvara.app.HomeActivity_;
import de.lorvara.app.R;
import de.lorvara.app.LorvaraApplication;
import de.lorvara.app.LorvaraApplication_;
import de.lorvara.app.Utf8StringRequest;
import de.lorvara.app.news.NewsItem;
import de.lorvara.app.news.WebViewActivity_;
import de.lorvara.app.parser.InstagramJSONParser;
import de.lorvara.app.preferences.AppPrefs_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fr_wall)
public class WallFragment extends Fragment implements Response.ErrorListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
	
	@ViewById ListView lvPhotos;
	@ViewById SwipeRefreshLayout swipeContainer;
	@ViewById ProgressBar pbNews;
	@ViewById TextView tvWallInfo;

	// Empty until the first answer is parsed, so fillList has a list even when that fails.
	ArrayList<NewsItem> posts = new ArrayList<NewsItem>();
	/**
	 * Comes from the application, not from this fragment, so it is never stopped here and its
	 * cache is shared with other callers.
	 */
	private RequestQueue requestQueue;
	@Pref AppPrefs_ prefs;
    private WallAdapter adapter;
    private boolean requestCancelled;

	@AfterViews
	public void init() {

		adapter = new WallAdapter(getActivity());
		tvWallInfo.setText(String.format(getString(R.string.info_wall), prefs.hashtagForWall().get()));

		// set listener
		lvPhotos.setOnScrollListener(this);
		swipeContainer.setOnRefreshListener(this);
		
		requestQueue = LorvaraApplication_.getInstance().getRequestQueue();

		LorvaraApplication_.getInstance().trackView(getString(R.string.wall));

		// set title
		((HomeActivity_)getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'>" + getString(R.string.news) + "</font>"));

		// cache will be flushed after 1h
		if (TextUtils.isEmpty(prefs.lastTimeCacheFlushed().get())) {
			// With no recorded time the cache is cleared and the current time stored, so the age
			// check below always has a time to parse.
			requestQueue.getCache().clear();
			prefs.lastTimeCacheFlushed().put(new DateTime().toString());
		}

		// Clears again once the stored time is more than an hour old. A time stored at T, checked
		// at T plus 90 minutes, gives T plus 30 minutes, which is after T, so the cache is cleared
		// and the time reset; checked at T plus 45 minutes, the cache is kept.
		if (new DateTime().minusHours(1).isAfter(new DateTime(prefs.lastTimeCacheFlushed().get()))) {
			requestQueue.getCache().clear();
			prefs.lastTimeCacheFlushed().put(new DateTime().toString());
		}
		
		// A cached answer is parsed directly and no request is made; the lookup and the request
		// use the same URL built from the hashtag preference.
		if (requestQueue.getCache().get(AppUtils.getInstagramHashtagSearchUrl(prefs.hashtagForWall().get())) != null) {
			processInstagramResponse(new String(requestQueue.getCache().get(AppUtils.getInstagramHashtagSearchUrl(prefs.hashtagForWall().get())).data));
		} else {
			createRequest(AppUtils.getInstagramHashtagSearchUrl(prefs.hashtagForWall().get()));	
		}	
	}

	@ItemClick(R.id.lvPhotos)
    void onPhotoSelected(int position) {
    	if (prefs.allowTracking().get()) {
    		Tracker t = ((LorvaraApplication)getActivity().getApplication()).getTracker();
    		// The category is read from posts, which fillList sorts in place before adding it to
    		// the adapter, so posts and the adapter hold the same item at a given position.
    		t.send(new HitBuilders.EventBuilder().setAction(getString(R.string.track_action_wall_image_click)).setCategory(posts.get(position).getSource()).build());
    	}
		
		if (prefs.useExternalBrowser().get()) {
			openInExternalBrowser(adapter.getItem(position));
		} else {
			openInAppBrowser(adapter.getItem(position));
		}	
    }

	private void openInAppBrowser(NewsItem newsItem) {
		if (!TextUtils.isEmpty(newsItem.getLink())) {
        	WebViewActivity_.intent(getActivity())
    		.url(newsItem.getLink())
    		.title(newsItem.getTitle())
    		.source(newsItem.getSource())
    		.showAd(true)
    		.start();	
        }
	}

	private void openInExternalBrowser(NewsItem newsItem) {
		if (!TextUtils.isEmpty(newsItem.getLink())) {
    		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(newsItem.getLink()));
    		startActivity(browserIntent);
        }
	}
	
	@Background
	void createRequest(String targetUrl) {
		Utf8StringRequest request = new Utf8StringRequest(Request.Method.GET, targetUrl, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				processInstagramResponse(response);
			}
		}, this);

		// 10 s timeout with Volley's default retries (one) and backoff multiplier (1.0), so the
		// retry also waits 10 s.
		request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(request);
	}
	
	@Background
	void processInstagramResponse(String response) {		
		JSONObject jsonObj;
		
		try {
			jsonObj = new JSONObject(response);
			posts = InstagramJSONParser.getParsedResultsWithSource(jsonObj.getJSONArray("data"));		
		} catch (JSONException e) {    // parsing exception handling
			if (isAdded()) {
				// A dialog needs the UI thread, and this method runs in the background.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new AlertDialog.Builder(getActivity())
						.setMessage(getResources().getString(R.string.error_parsing_json))
						.setCancelable(false)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			                @Override
			                public void onClick(DialogInterface dialog, int id) {
			                    dialog.dismiss();
			                }
			            })
			            .create()
			            .show();
					}
				});
			}
		}
	    
	    fillList();
	}
	
	@UiThread
	protected void fillList() {
		
		adapter.clear();

        Collections.sort(posts, new Comparator<NewsItem>() {
            @Override
            public int compare(NewsItem newsItem, NewsItem newsItem2) {
                // The arguments are swapped so that later times sort first: items from 09:00 and
                // 11:00 come out as 11:00, then 09:00.
                return DateTimeComparator.getInstance().compare(newsItem2.getNewsDateTime(), newsItem.getNewsDateTime());
            }
        });

		adapter.addAll(posts);
		
		// Stops the spinner a swipe started; setting the adapter again also undoes onRefresh,
		// which detached it.
		swipeContainer.setRefreshing(false);
		lvPhotos.setAdapter(adapter);
		pbNews.setVisibility(View.GONE);
		lvPhotos.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		// No dialog once the fragment is detached, since getResources needs a host.
		if (isAdded()) {
			new AlertDialog.Builder(getActivity())
			.setMessage(getResources().getString(R.string.error_loading_content))
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	            	createRequest(AppUtils.getInstagramHashtagSearchUrl(prefs.hashtagForWall().get()));
	                dialog.dismiss();
	            }
	        })
	        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
	        	        	
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
		}
	}

	@Override
    public void onPause() {
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                 requestCancelled = true;
                 return true;
            }
        });

        super.onPause();
    }

	@Override
	public void onResume() {
		super.onResume();
		// A request that onPause cancelled is made again.
		if (requestCancelled) {
			requestCancelled = false;
			createRequest(AppUtils.getInstagramHashtagSearchUrl(prefs.hashtagForWall().get()));
		}
	}

	@Override
	public void onRefresh() {
		// Empties and hides the list and shows the progress bar until fillList shows the new
		// answer.
		adapter.clear();
		lvPhotos.setAdapter(null);
		pbNews.setVisibility(View.VISIBLE);
		lvPhotos.setVisibility(View.GONE);
		createRequest(AppUtils.getInstagramHashtagSearchUrl(prefs.hashtagForWall().get()));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The first child's top turns negative once the first row is partly scrolled off; with no
		// rows the offset counts as 0.
		int topOffset = (lvPhotos == null || lvPhotos.getChildCount() == 0) ? 0 : lvPhotos.getChildAt(0).getTop();
		// Swipe refresh works only at the very top of the list: first item 0 with top 0 enables
		// it, first item 0 with top -12 disables it.
		swipeContainer.setEnabled(firstVisibleItem == 0 && topOffset >= 0);
	}
}
