/*
 * Shows a list of songs loaded from a JSON file over Volley and opens the chosen song's video in
 * an external browser. init first looks in the Volley cache for that URL and parses a cached
 * answer directly. Only without one, or when it can't be parsed, does createSongsRequest fetch it.
 * Both paths end in fillList, which builds Song objects, sorts them and fills the list.
 */
package de.lorvara.app.news;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.lorvara.app.HomeActivity_;
import de.lorvara.app.R;
import de.lorvara.app.LorvaraApplication_;
import de.lorvara.app.Utf8StringRequest;
import de.lorvara.app.preferences.AppPrefs_;

import java.util.ArrayList;
import java.util.Collections;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fr_list_jukebox)
public class JukeboxFragment extends Fragment{

	@ViewById
	SwipeRefreshLayout swipeContainer;
	@ViewById
	ProgressBar pbVideos;
	@ViewById
	ListView lvVideos;
	@ViewById
	TextView tvMessage;
	@ViewById
	Button btShowPrefs;

    @ItemClick(R.id.lvVideos)
    void showVideo(int position){

		openInExternalBrowser(adapter.getItem(position));
	}

	@Pref
	AppPrefs_ prefs;
	private RequestQueue requestQueue;
	private SongAdapter adapter;

	@AfterViews
	protected void init(){

		adapter = new SongAdapter(getActivity());
		requestQueue = LorvaraApplication_.getInstance().getRequestQueue();
		pbVideos.setVisibility(View.VISIBLE);
		tvMessage.setVisibility(View.GONE);
		btShowPrefs.setVisibility(View.GONE);
		lvVideos.setVisibility(View.GONE);
		String url = "http://www.fanportal.example/json/songs/songs_dynamo-dresden.json";

		// Any cached entry is used as found, without checking its age. Its bytes become a String
		// in the platform default charset.
		if(requestQueue.getCache().get(url) != null){
			try {
				fillList(new String(requestQueue.getCache().get(url).data));
			} catch (JSONException e) {
				e.printStackTrace();
				// An unreadable cached answer is fetched again.
				createSongsRequest(url);
			}

		}else{
			createSongsRequest(url);
		}
		LorvaraApplication_.getInstance().trackView(getString(R.string.jukebox));

        ((HomeActivity_)getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'>" + getString(R.string.news) + "</font>"));

	}

	@Background
	void createSongsRequest(String targetUrl) {

		Utf8StringRequest request = new Utf8StringRequest(Request.Method.GET, targetUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The answer can arrive after the user left, when there are no views left to fill.
				if (!isAdded()) {
					return;
				}
				try {
					fillList(response);
				} catch (JSONException e) {
					e.printStackTrace();
					new AlertDialog.Builder(getActivity()).setMessage(R.string.error_parsing_json)
							.setPositiveButton(android.R.string.ok, null).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (!isAdded()) {
					return;
				}
				AlertDialog alertDialog = new AlertDialog.Builder(
						getActivity())
						.setMessage(getResources().getString(R.string.error_loading_content))
						.setCancelable(false)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();									
									}
								}).create();
				alertDialog.show();										
			}
		});

		requestQueue.add(request);
	}

	/**
	 * Every array element must carry videoId, artist and title. A missing key throws JSONException
	 * before anything reaches the adapter. The songs are sorted by Song's own ordering and
	 * appended to the adapter. An empty array leaves the progress bar showing and the list hidden.
	 */
	private void fillList(String response) throws JSONException {

		JSONArray jsonArray = new JSONArray(response);
		ArrayList<Song> videoList = new ArrayList<Song>(20);

		for(int i = 0; i < jsonArray.length(); i++){

			Song vid = new Song();
			JSONObject songJSON = jsonArray.getJSONObject(i);
			vid.setYoutubeId(songJSON.getString("videoId"));
			vid.setArtist(songJSON.getString("artist"));
			vid.setTitle(songJSON.getString("title"));
			videoList.add(vid);
		}

		if(videoList.size() > 0){
			Collections.sort(videoList);
			adapter.addAll(videoList);
			lvVideos.setAdapter(adapter);
			pbVideos.setVisibility(View.GONE);
			lvVideos.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * An empty or null id does nothing. Otherwise the id is appended to the mobile YouTube watch
	 * address and opened with ACTION_VIEW.
	 */
	private void openInExternalBrowser(Song vid){

		if(!TextUtils.isEmpty(vid.getYoutubeId())){
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.youtube.com/watch?v=" + vid.getYoutubeId()));
			startActivity(browserIntent);
		}
	}

}
