/*
 * Shows a combined fan-news feed in a swipe-to-refresh list. init prepares the views and an ad,
 * then populate starts two background Parse queries, one for a few articles and one for social
 * posts. Each result passes through addItem, which copies into the shared newsList only the items
 * whose source the user has switched on. The social query's callback then calls fillList, which
 * sorts newest first and shows either the list or an empty-state message with a button to the feed
 * preferences. A pull to refresh clears the Parse cache and runs populate again, and onPause keeps
 * the scroll position in the host activity.
 */
package de.lorvara.app.news;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import de.lorvara.app.HomeActivity_;
import de.lorvara.app.R;
import de.lorvara.app.LorvaraApplication;
import de.lorvara.app.LorvaraApplication_;
import de.lorvara.app.preferences.AppPrefs_;
import de.lorvara.app.preferences.PreferencesFanNewsFeedFragment_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;

@EFragment(R.layout.fr_list)
public class FanNewsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener{

	@ViewById
	SwipeRefreshLayout swipeContainer;
	@ViewById
	ProgressBar pbNews;
	@ViewById
	ListView lvNews;
	@ViewById
	TextView tvMessage;
	@ViewById
	AdView adView;
	@ViewById
	Button btShowPrefs;

    /**
     * When tracking is allowed, a click event is sent with the item's source as its category. The
     * link then opens in the in-app or the external browser, depending on the preference. The
     * position indexes newsList, which fillList keeps in the same order as the adapter.
     */
    @ItemClick(R.id.lvNews)
    void showNews(int position){

		if (prefs.allowTracking().get()) {
			Tracker t = ((LorvaraApplication) getActivity().getApplication()).getTracker();
			t.send(new HitBuilders.EventBuilder()
					.setAction(getString(R.string.track_action_fan_article_click))
					.setCategory(newsList.get(position).getSource())
					.build());
		}

		if(prefs.useExternalBrowser().get()){
			openInExternalBrowser(newsList.get(position));

		}else{
			openInAppBrowser(newsList.get(position));
		}
	}

	@Pref
	AppPrefs_ prefs;

	/**
	 * Holds the items kept from both queries. addItem fills it from the query callbacks, fillList
	 * reads it, and refreshData empties it before a new round.
	 */
	private ArrayList<NewsItem> newsList;

	private FanNewsAdapter adapter;
    private ParseQuery<ParseObject> blogQuery;
    private ParseQuery<ParseObject> socialMediaQuery;

    @AfterViews
	protected void init(){

        // Both queries are created here so that onPause can cancel them even when populate never
        // builds real ones, e.g. when every source is switched off or there is no network.
        socialMediaQuery = ParseQuery.getQuery("Cabine");
        socialMediaQuery.setMaxCacheAge(TimeUnit.HOURS.toMillis(1));
        blogQuery = ParseQuery.getQuery("Cabine");
        blogQuery.setMaxCacheAge(TimeUnit.HOURS.toMillis(1));

		adapter = new FanNewsAdapter(getActivity());
		pbNews.setVisibility(View.VISIBLE);
		lvNews.setVisibility(View.GONE);
		tvMessage.setVisibility(View.GONE);
		// This text is shown later whenever the feed ends up empty.
		tvMessage.setText(R.string.no_news_fans);
		btShowPrefs.setVisibility(View.GONE);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		lvNews.setOnScrollListener(this);
		swipeContainer.setOnRefreshListener(this);
		newsList = new ArrayList<NewsItem>();

		populate();
		LorvaraApplication_.getInstance().trackView(getString(R.string.kurve));
	}

	private void populate(){

		// With every fan source switched off, no query runs, and the empty-state message and the
		// preferences button are shown at once.
		if(!prefs.receiveFanprojektNews().get()
				&& !prefs.receiveDynamoFanabteilungNews().get()
				&& !prefs.receiveOstdeutscheJungsNews().get()
				&& !prefs.receiveFangemeinschaftDynamoNews().get()
				&& !prefs.receiveStreetartNews().get()
				&& !prefs.receiveJokersRadebergnNews().get()
				&& !prefs.receiveLebenslangNews().get()
                && !prefs.receiveKBlockNews().get()
                && !prefs.receiveDynamicYouthNews().get()
                && !prefs.receiveOstdeutscheJungsInstaNews().get()){
			swipeContainer.setRefreshing(false);
			pbNews.setVisibility(View.GONE);
			lvNews.setVisibility(View.GONE);
			tvMessage.setVisibility(View.VISIBLE);
			btShowPrefs.setVisibility(View.VISIBLE);

		}else{
			if(LorvaraApplication_.getInstance().isNetworkAvailable()){
				try{

                    // Asks for the three newest fan-flagged entries of the News class.
                    // CACHE_ELSE_NETWORK answers from a cached result under one hour old when
                    // there is one, so repeated loads within the hour see the same data unless
                    // refreshData has cleared the cache.
                    blogQuery = ParseQuery.getQuery("News");
                    blogQuery.setMaxCacheAge(TimeUnit.HOURS.toMillis(1));
                    blogQuery.setLimit(3);
                    blogQuery.whereEqualTo("fannews", true);
                    blogQuery.addDescendingOrder("pubDate");
                    blogQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
                    blogQuery.findInBackground(new FindCallback<ParseObject>() {
                        @Override
                        public void done(List<ParseObject> parseNewsList, ParseException e) {
                            // On failure the list is null and nothing is added. This callback
                            // never calls fillList, so its items appear when fillList next runs.
                            if (parseNewsList != null) {
                                for (ParseObject parseNewsItem : parseNewsList) {
                                    NewsItem item = new NewsItem();
                                    item.setTitle(parseNewsItem.getString("title"));
                                    item.setSource(parseNewsItem.getString("source"));
                                    item.setExcerpt(parseNewsItem.getString("excerpt"));
                                    item.setLink(parseNewsItem.getString("link"));
                                    item.setImageUrl(parseNewsItem.getString("imageUrl"));
                                    item.setNewsDateTime(new DateTime(parseNewsItem.getDate("pubDate")));
                                    addItem(item);
                                }
                            }
                        }
                    });

                    // Asks for up to 30 fan-flagged posts of the Cabine class, newest createdTime
                    // first. The message becomes the excerpt, and these items get no title.
                    socialMediaQuery = ParseQuery.getQuery("Cabine");
                    socialMediaQuery.setMaxCacheAge(TimeUnit.HOURS.toMillis(1));
                    socialMediaQuery.setLimit(30);
                    socialMediaQuery.whereEqualTo("fannews", true);
                    socialMediaQuery.addDescendingOrder("createdTime");
                    socialMediaQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
                    socialMediaQuery.findInBackground(new FindCallback<ParseObject>() {
                        @Override
                        public void done(List<ParseObject> parseNewsList, ParseException e) {
                            if (parseNewsList != null) {
                                for (ParseObject parseNewsItem : parseNewsList) {
                                    NewsItem item = new NewsItem();
                                    item.setSource(parseNewsItem.getString("source"));
                                    item.setExcerpt(parseNewsItem.getString("message"));
                                    item.setLink(parseNewsItem.getString("link"));
                                    item.setLikes(parseNewsItem.getInt("likes"));
                                    item.setComments(parseNewsItem.getInt("comments"));
                                    item.setImageUrl(parseNewsItem.getString("imageUrl"));
                                    item.setNewsDateTime(new DateTime(parseNewsItem.getDate("createdTime")));
                                    addItem(item);
                                }
                                // The comparator passes its arguments swapped, which sorts newest
                                // first: a 12:00 post comes before a 10:00 one.
                                Collections.sort(newsList, new Comparator<NewsItem>() {
                                    public int compare(NewsItem o1, NewsItem o2) {
                                        return DateTimeComparator.getInstance().compare(o2.getNewsDateTime(), o1.getNewsDateTime());
                                    }
                                });

                                adapter.addAll(newsList);
                            }
                            // fillList is posted to the UI thread, so it may be called from this
                            // callback. It also runs when the query failed, to end the loading state.
                            fillList();
                        }
                    });
				}catch(Exception e){
					// Any exception while building or starting the queries still ends the loading
					// state through fillList.
					fillList();
				}
			}else{
				// Without a network nothing is queried, and the list is shown as it is.
				fillList();
			}
		}
	}

    /**
     * Called from the query callbacks, possibly after the fragment was detached, so isAdded guards
     * the preference reads. An item is kept only if its source matches one of the listed strings
     * and that source's preference is on. Any other source, including null, is dropped.
     */
    private void addItem(NewsItem item){
        if (isAdded()) {
            if ("fb_Fanprojekt Dresden".equals(item.getSource())) {
                if (prefs.receiveFanprojektNews().get()) {
                    newsList.add(item);
                }
            } else if ("fb_Fangemeinschaft Dynamo".equals(item.getSource())) {
                if (prefs.receiveFangemeinschaftDynamoNews().get()) {
                    newsList.add(item);
                }
            } else if ("fb_Dynamo Fanabteilung".equals(item.getSource())) {
                if (prefs.receiveDynamoFanabteilungNews().get()) {
                    newsList.add(item);
                }
            } else if ("fb_Streetart Dynamo".equals(item.getSource())) {
                if (prefs.receiveStreetartNews().get()) {
                    newsList.add(item);
                }
            } else if ("fb_Jokers Radeberg".equals(item.getSource())) {
                if (prefs.receiveJokersRadebergnNews().get()) {
                    newsList.add(item);
                }
            } else if ("fb_Ostdeutsche Jungs".equals(item.getSource())) {
                if (prefs.receiveOstdeutscheJungsNews().get()) {
                    newsList.add(item);
                }
            } else if ("fb_Dynamo Dresden lebenslang".equals(item.getSource())) {
                if (prefs.receiveLebenslangNews().get()) {
                    newsList.add(item);
                }
            } else if ("ig_Dynamic Youth".equals(item.getSource())) {
                if (prefs.receiveDynamicYouthNews().get()) {
                    newsList.add(item);
                }
            } else if ("ig_Ostdeutsche Jungs".equals(item.getSource())) {

                if (prefs.receiveOstdeutscheJungsInstaNews().get()) {
                    newsList.add(item);
                }
            } else if ("fb_K-Block".equals(item.getSource())) {
                if (prefs.receiveKBlockNews().get()) {
                    newsList.add(item);
                }
            }
        }
    }

	@UiThread
	protected void fillList(){

        if (newsList.size() == 0) {
            swipeContainer.setRefreshing(false);
            pbNews.setVisibility(View.GONE);
            lvNews.setVisibility(View.GONE);
            tvMessage.setVisibility(View.VISIBLE);
            btShowPrefs.setVisibility(View.VISIBLE);

        } else {
            Collections.sort(newsList, new Comparator<NewsItem>() {
                public int compare(NewsItem o1, NewsItem o2) {
                    return DateTimeComparator.getInstance().compare(o2.getNewsDateTime(), o1.getNewsDateTime());
                }
            });

            adapter.clear();
            adapter.addAll(newsList);
            lvNews.setAdapter(adapter);
            swipeContainer.setRefreshing(false);
            pbNews.setVisibility(View.GONE);
            tvMessage.setVisibility(View.GONE);
            btShowPrefs.setVisibility(View.GONE);
            lvNews.setVisibility(View.VISIBLE);
        }

		// Restores the scroll position that onPause saved in the host activity. refreshData sets
		// it to null, so a refreshed feed starts at the top. Any exception here, such as from the
		// cast, is ignored.
		try{
			if(((HomeActivity_) getActivity()).lvFansState != null){
				lvNews.onRestoreInstanceState(((HomeActivity_) getActivity()).lvFansState);
			}
		}
		catch(Exception e){}
	}

	/**
	 * Opens the link in the in-app web view together with the title, source and an ad. An item
	 * with an empty or null link does nothing.
	 */
	private void openInAppBrowser(NewsItem newsItem){

		if(!TextUtils.isEmpty(newsItem.getLink())){
			WebViewActivity_.intent(FanNewsFragment.this.getActivity())
			.url(newsItem.getLink())
			.title(newsItem.getTitle())
			.source(newsItem.getSource())
			.showAd(true)
			.start();
		}
	}
	private void openInExternalBrowser(NewsItem newsItem){

		if(!TextUtils.isEmpty(newsItem.getLink())){
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(newsItem.getLink()));
			startActivity(browserIntent);
		}
	}

	/**
	 * Hands the fan-feed preferences screen to the host activity's workflow.
	 */
	@Click
	void btShowPrefsClicked(){

		((HomeActivity_)getActivity()).startWorkflow(new PreferencesFanNewsFeedFragment_());
	}

	/**
	 * Clearing all cached Parse results makes the next CACHE_ELSE_NETWORK queries go to the
	 * network. The adapter is detached and the list hidden while loading. tvMessage keeps its
	 * current visibility until fillList decides.
	 */
	private void refreshData(){

        ParseQuery.clearAllCachedResults();
		newsList.clear();
		((HomeActivity_)getActivity()).lvFansState = null;
		lvNews.setAdapter(null);
		pbNews.setVisibility(View.VISIBLE);
		lvNews.setVisibility(View.GONE);
		btShowPrefs.setVisibility(View.GONE);

		populate();
	}

	@Override
	public void onRefresh() {

		refreshData();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

    /**
     * Cancels both queries and saves the list's scroll state in the host activity, which outlives
     * this fragment, so fillList can restore it.
     */
    @Override
    public void onPause() {
        socialMediaQuery.cancel();
        blogQuery.cancel();
        ((HomeActivity_) getActivity()).lvFansState = lvNews.onSaveInstanceState();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        ((HomeActivity_) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'>" + getString(R.string.news) + "</font>"));
    }

	/**
	 * Pull to refresh is enabled only when the list is at its very top: the first visible item is
	 * 0 and its top edge is not above the list. With the first row scrolled 12 px up, its top is
	 * -12 and swiping is disabled, so the gesture scrolls the list instead.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int topRowVerticalPosition = (lvNews == null || lvNews.getChildCount() == 0) ? 0 : lvNews.getChildAt(0).getTop();
		swipeContainer.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
	}

}
