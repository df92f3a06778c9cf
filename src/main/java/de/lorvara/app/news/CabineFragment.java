/*
 * Shows posts from the Parse class "Cabine", keeping only those whose source the user follows in
 * the app preferences. init runs once the views are bound and calls populate, which either shows
 * the empty message at once or starts a background query. That query's callback passes each row
 * through addItem and then calls fillList, which sorts, binds and switches the screen from loading
 * to list or message. Pull-to-refresh goes through refreshData, which clears the Parse cache and
 * the list and calls populate again. The list's scroll position lives in the host activity's
 * lvCabineState: onPause saves it, fillList restores it and refreshData clears it.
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
import de.lorvara.app.preferences.PreferencesCabineFeedFragment_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;

/**
 * The fragment is its own refresh listener and its own scroll listener; onScroll uses the scroll
 * events to decide when a pull may start a refresh.
 */
@EFragment(R.layout.fr_list)
public class CabineFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener{

    /**
     * The follow flags are read twice: once in populate to ask whether anything is followed at
     * all, and again per item in addItem.
     */
    @Pref
    AppPrefs_ prefs;

    @ViewById
    ProgressBar pbNews;
    @ViewById
    ListView lvNews;
    @ViewById
    TextView tvMessage;
    @ViewById
    Button btShowPrefs;
    @ViewById
    SwipeRefreshLayout swipeContainer;
    @ViewById
    AdView adView;

    /**
     * One query object is reused by every populate call, and onPause cancels whatever it is
     * running.
     */
    private ParseQuery<ParseObject> query;
    /**
     * Holds the filtered items in the order the adapter shows them, so showNews can index it by
     * the clicked position.
     */
    private ArrayList<NewsItem> newsList;
    private FanNewsAdapter adapter;

    @AfterViews
    protected void init(){

        query = ParseQuery.getQuery("Cabine");
        // cached results stay valid for one hour
        query.setMaxCacheAge(TimeUnit.HOURS.toMillis(1));
        // The adapter is created once and refilled by fillList on every load.
        adapter = new FanNewsAdapter(getActivity());

        // The screen starts in a loading state, with only the progress bar visible. It stays that
        // way until the query answers or fails, or populate finds that nothing is followed or that
        // there is no network.
        pbNews.setVisibility(View.VISIBLE);
        lvNews.setVisibility(View.GONE);
        tvMessage.setVisibility(View.GONE);
        // This one message serves two cases: nothing is followed, or the load ended with no
        // matching items.
        tvMessage.setText(R.string.no_news_cabine);
        btShowPrefs.setVisibility(View.GONE);
        lvNews.setOnScrollListener(this);

        AdRequest request = new AdRequest.Builder()
                .build();
        adView.loadAd(request);

        swipeContainer.setOnRefreshListener(this);

        // The list has to exist before populate, because the query callback adds to it through
        // addItem.
        newsList = new ArrayList<NewsItem>();
        populate();
        LorvaraApplication_.getInstance().trackView(getString(R.string.cabine));
    }

    private void populate(){
        // The empty state is shown without any query when every follow flag is off. Each flag here
        // matches one source branch in addItem, so a new source must be added in both places.
        if(!prefs.followDynamoFb().get() &&
                !prefs.followKreuzerFb().get() &&
                !prefs.followDürholtzFb().get() &&
                !prefs.followTekerciFb().get() &&
                !prefs.followDynamoInsta().get() &&
                !prefs.followTeixeiraInsta().get() &&
                !prefs.followEilersInsta().get() &&
                !prefs.followWiegersFb().get() &&
                !prefs.followStefaniakFb().get() &&
                !prefs.followTestroetFb().get() &&
                !prefs.followEilersFb().get() &&
                !prefs.followBlaswichFb().get() &&
                !prefs.followKutschkeInsta().get() &&
                !prefs.followKreuzerInsta().get() &&
                !prefs.followStefaniakInsta().get() &&
                !prefs.followMollInsta().get() &&
                !prefs.followWiegersInsta().get()){
            swipeContainer.setRefreshing(false);
            pbNews.setVisibility(View.GONE);
            lvNews.setVisibility(View.GONE);
            tvMessage.setVisibility(View.VISIBLE);
            btShowPrefs.setVisibility(View.VISIBLE);
        } else {
            if(LorvaraApplication_.getInstance().isNetworkAvailable()){
                try{
                    // Asks for the 50 newest rows whose fannews is false. The limit is applied
                    // before the follow filter, so if only 10 of the 50 rows come from followed
                    // sources, the list shows 10. CACHE_ELSE_NETWORK returns a cached result
                    // younger than the hour set in init and otherwise asks the server.
                    query.setLimit(50);
                    query.addDescendingOrder("createdTime");
                    query.whereEqualTo("fannews", false);
                    query.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
                    query.findInBackground(new FindCallback<ParseObject>() {
                        @Override
                        public void done(List<ParseObject> parseNewsList, ParseException e) {
                            // A null list means the query failed: the list is left unchanged and
                            // shown as it is, so the loading state ends either way.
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
                            }
                            fillList();
                        }
                    });
                }catch(Exception e){
                    fillList();
                }
            } else {
                // Without a network nothing is queried, and the list is shown as it is.
                fillList();
            }
        }
    }

    /**
     * The item's source string picks a branch, and the item is kept only if the matching follow
     * flag is set; a source with no branch is dropped. Nothing is added while the fragment is not
     * attached to an activity, since the callback can arrive after it has left.
     */
    private void addItem(NewsItem item){
        if(isAdded()) {
            if("fb_Dynamo".equals(item.getSource())){
                if(prefs.followDynamoFb().get())
                    newsList.add(item);
            } else if("fb_Tekerci".equals(item.getSource())){
                if(prefs.followTekerciFb().get())
                    newsList.add(item);
            } else if("fb_Kreuzer".equals(item.getSource())){
                if(prefs.followKreuzerFb().get()){
                    newsList.add(item);
                }
            } else if("fb_Dürholtz".equals(item.getSource())){
                if(prefs.followDürholtzFb().get())
                    newsList.add(item);
            } else if("fb_Wiegers".equals(item.getSource())){
                if(prefs.followWiegersFb().get())
                    newsList.add(item);
            } else if("fb_Stefaniak".equals(item.getSource())){
                if(prefs.followStefaniakFb().get())
                    newsList.add(item);
            } else if("fb_Testroet".equals(item.getSource())){
                if(prefs.followTestroetFb().get())
                    newsList.add(item);
            } else if("fb_Eilers".equals(item.getSource())){
                if(prefs.followEilersFb().get())
                    newsList.add(item);
            } else if("fb_Blaswich".equals(item.getSource())){
                if(prefs.followBlaswichFb().get())
                    newsList.add(item);

                //IG
            } else if("ig_Dynamo".equals(item.getSource())){
                if(prefs.followDynamoInsta().get())
                    newsList.add(item);
            } else if("ig_Eilers".equals(item.getSource())){
                if(prefs.followEilersInsta().get())
                    newsList.add(item);
            } else if("ig_Teixeira".equals(item.getSource())){
                if(prefs.followTeixeiraInsta().get())
                    newsList.add(item);
            } else if("ig_Kutschke".equals(item.getSource())){
                if(prefs.followKutschkeInsta().get())
                    newsList.add(item);
            } else if("ig_Kreuzer".equals(item.getSource())){
                if(prefs.followKreuzerInsta().get())
                    newsList.add(item);
            } else if("ig_Stefaniak".equals(item.getSource())){
                if(prefs.followStefaniakInsta().get())
                    newsList.add(item);
            } else if("ig_Moll".equals(item.getSource())){
                if(prefs.followMollInsta().get())
                    newsList.add(item);
            } else if("ig_Wiegers".equals(item.getSource())){
                if(prefs.followWiegersInsta().get())
                    newsList.add(item);
            }
        }
    }

    /**
     * The title is set again on every resume. The cast assumes the host is HomeActivity_.
     */
    @Override
    public void onResume(){
        super.onResume();
        ((HomeActivity_)getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'>" + getString(R.string.news) + "</font>"));
    }

    /**
     * Shows the list when it has items and the empty message otherwise; both branches stop the
     * refresh spinner.
     */
    protected void fillList(){
        if(newsList.size() == 0){
            swipeContainer.setRefreshing(false);
            pbNews.setVisibility(View.GONE);
            lvNews.setVisibility(View.GONE);
            tvMessage.setVisibility(View.VISIBLE);
            btShowPrefs.setVisibility(View.VISIBLE);
        }else {
            // The comparator compares rhs with lhs, which sorts newest first: items from 10:00 and
            // 12:00 end up in the order 12:00, 10:00. This keeps newsList in the same order as the
            // adapter, which showNews relies on.
            Collections.sort(newsList, new Comparator<NewsItem>() {
                @Override
                public int compare(NewsItem lhs, NewsItem rhs) {
                    return DateTimeComparator.getInstance().compare(rhs.getNewsDateTime(), lhs.getNewsDateTime());
                }
            });
            // Clearing before addAll replaces the old rows instead of appending to them.
            adapter.clear();
            adapter.addAll(newsList);
            lvNews.setAdapter(adapter);

            swipeContainer.setRefreshing(false);
            pbNews.setVisibility(View.GONE);
            btShowPrefs.setVisibility(View.GONE);
            tvMessage.setVisibility(View.GONE);
            lvNews.setVisibility(View.VISIBLE);
        }
        // The saved scroll position is restored only after the rows are bound, so it applies to
        // the filled list. A failure here is ignored.
        try {
            if (((HomeActivity_) getActivity()).lvCabineState != null) {
                lvNews.onRestoreInstanceState(((HomeActivity_) getActivity()).lvCabineState);
            }
        }
        catch( Exception e ){

        }
    }

    /**
     * The position indexes newsList, which matches the adapter because fillList sorts before it
     * binds. If tracking is allowed, one event is sent with the item's source as its category.
     */
    @ItemClick(R.id.lvNews)
    void showNews(int position){
        if( prefs.allowTracking().get() ){
            Tracker t = ((LorvaraApplication) getActivity().getApplication()).getTracker();
            t.send(new HitBuilders.EventBuilder()
                    .setAction(getString(R.string.track_action_player_article_click))
                    .setCategory(newsList.get(position).getSource())
                    .build());
        }
        if(prefs.useExternalBrowser().get()){
            openInExternalBrowser(newsList.get(position));
        } else {
            openInAppBrowser(newsList.get(position));
        }
    }

    /**
     * Nothing opens when the link is null or empty; the same check guards openInExternalBrowser.
     */
    private void openInAppBrowser(NewsItem newsItem){
        if(!TextUtils.isEmpty(newsItem.getLink())) {
            WebViewActivity_.intent(getActivity()).url(newsItem.getLink()).title(newsItem.getTitle()).source(newsItem.getSource()).showAd(true).start();
        }
    }

    private void openInExternalBrowser(NewsItem newsItem){
        if(!TextUtils.isEmpty(newsItem.getLink())) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(newsItem.getLink()));
            startActivity(browserIntent);
        }
    }

    /**
     * Opens the screen where the follow flags are set, through the host activity's workflow.
     */
    @Click
    void btShowPrefsClicked() {
        ((HomeActivity_) getActivity()).startWorkflow(new PreferencesCabineFeedFragment_());
    }

    /**
     * The order of these steps matters. Clearing the Parse cache makes CACHE_ELSE_NETWORK go to
     * the server. Clearing the list keeps old items from being counted twice. Dropping
     * lvCabineState stops fillList from restoring a stale scroll position. The loading state then
     * stays until populate finishes.
     */
    private void refreshData(){
        ParseQuery.clearAllCachedResults();
        newsList.clear();
        ((HomeActivity_) getActivity()).lvCabineState = null;
        lvNews.setAdapter(null);
        pbNews.setVisibility(View.VISIBLE);
        lvNews.setVisibility(View.GONE);
        tvMessage.setVisibility(View.GONE);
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
     * Cancels any query still running and stores the scroll position in the host, where fillList
     * reads it back.
     */
    @Override
    public void onPause() {
        query.cancel();
        ((HomeActivity_) getActivity()).lvCabineState = lvNews.onSaveInstanceState();
        super.onPause();
    }

    /**
     * Refresh by pull is allowed only when the first row is visible and its top is not above the
     * list's top. For example, a first row scrolled up by 20 px has getTop() of -20, so swiping is
     * turned off and scrolling up inside the list does not start a refresh.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int topOffset = 0;
        if (lvNews != null && lvNews.getChildCount() != 0) {
            topOffset = lvNews.getChildAt(0).getTop();
        }
        swipeContainer.setEnabled(firstVisibleItem == 0 && topOffset >= 0);
    }
}
