/*
 * Shows the league table: init hides the list, makes a fresh Volley queue and starts the GET for
 * the table JSON. The response is parsed into TableItems and handed to fillTable, which adds a
 * header and a TableAdapter and swaps the progress bar for the list. The context field set in
 * onAttach is needed before init runs, as the queue and the dialogs are built from it. onPause
 * cancels pending requests and records that in requestCancelled, which onResume reads to request
 * again; a parse failure shows an OK-only dialog, while a network failure reaches onErrorResponse,
 * whose dialog offers a retry.
 */
package de.lorvara.app.tabelle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import de.lorvara.app.HomeActivity_;
import de.lorvara.app.R;
import de.lorvara.app.LorvaraApplication_;
import de.lorvara.app.parser.TableJSONParser;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;

/**
 * Loads the league table JSON once per view creation, and again on resume when a pause cancelled
 * it, and also acts as the error listener for that request.
 */
@EFragment(R.layout.fr_table)
public class TableFragment extends Fragment implements Response.ErrorListener {
	
	@ViewById ListView listView;
    @ViewById ProgressBar progressBar;
    
    /**
     * Set in onAttach, which the lifecycle calls before the views exist and init runs.
     */
    private Context context;
    private RequestQueue requestQueue;
    /**
     * True only when onPause found a request still pending; onResume clears it when it requests
     * again.
     */
    private boolean requestCancelled;
	
	@AfterViews
	protected void init() {
		listView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        
        // A new queue for each view, stopped again in onDestroyView.
        requestQueue = Volley.newRequestQueue(context);
        createTableRequest("http://www.appdata.example/club-app/json/tabelle_3liga.json");
	}
	
	@Background
	void createTableRequest(String targetUrl) {
		StringRequest request = new StringRequest(Request.Method.GET, targetUrl, new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
			   ArrayList<TableItem> parsedResults = null;
				
				try {
					// If parsing throws, fillTable is skipped, so the progress bar stays visible
					// behind the error dialog.
					parsedResults = TableJSONParser.getParsedResults(response);
					fillTable(parsedResults);
				} catch (JSONException e) {
					new AlertDialog.Builder(context)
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
			}
		}, this);	
				
		requestQueue.add(request);
	}

	private void fillTable(ArrayList<TableItem> parsedResults) {
		
		// The list is passed as parent only for layout parameters; the header is not attached
		// here, since addHeaderView attaches it.
		ViewGroup header = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.li_table_header, listView, false);
		
		LinearLayout coTableItem = (LinearLayout) header.findViewById(R.id.co_table_item);
        coTableItem.setBackgroundResource(R.drawable.tab_gradient_background);
        
        // Passing false makes the header unselectable. The list hands TableAdapter positions
        // counted past the header, so its row colours still start at the first team.
        listView.addHeaderView(header, null, false);
        listView.setAdapter(new TableAdapter(context, parsedResults));
        
        listView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LorvaraApplication_.getInstance().trackView(getString(R.string.tables));
		((HomeActivity_)getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'>" + getString(R.string.tables) + "</font>"));
		if (requestCancelled) {
			requestCancelled = false;
			createTableRequest("http://www.appdata.example/club-app/json/tabelle_3liga.json");
		}
	}

	@Override
    public void onPause() {
        // A filter that accepts every request cancels everything pending in this fragment's queue,
        // so no callback runs after the fragment is paused; onResume makes the request again.
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                 // Volley calls apply only for requests still in the queue, so the flag is set
                 // only when something was actually cancelled.
                 requestCancelled = true;
                 return true;
            }
        });
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The queue is made anew with each view, so its threads end with the view.
        requestQueue.stop();
        super.onDestroyView();
    }
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}


	@Override
	public void onErrorResponse(VolleyError error) {
		// No dialog once the fragment is detached, as getResources needs a host then.
		if (isAdded()) {
			new AlertDialog.Builder(context)
			.setMessage(getResources().getString(R.string.error_loading_content))
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	                // Retry must use the same URL as init and onResume.
	                createTableRequest("http://www.appdata.example/club-app/json/tabelle_3liga.json");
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
}
