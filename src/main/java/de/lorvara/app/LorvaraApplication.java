/*
 * Process-wide services for the app's screens. onCreate configures Parse once from string
 * resources. The Volley queue and the Analytics tracker are created on first request and then
 * reused, and their synchronized getters make concurrent first calls create only one. trackView
 * reads the allowTracking preference on every call, so a change applies from the next screen view.
 * The mail helpers build a mailto SENDTO intent and start it from the caller's context.
 */
package de.lorvara.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.parse.Parse;

import de.lorvara.app.preferences.AppPrefs_;

import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Sets up Parse from the parse_* settings and holds what the screens share: the
 * Volley queue, the analytics tracker and the mail helpers.
 */
@EApplication
public class LorvaraApplication extends Application {

    /**
     * Generated by AndroidAnnotations; it holds the same allowTracking value that the privacy
     * settings screen toggles.
     */
    @Pref
    AppPrefs_ prefs;

    private RequestQueue requestQueue;
    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity is created, so Parse is configured before the first query.
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network the result is null, which counts as offline.
        return info != null && info.isConnected();
    }

    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker("GA_TRACKING_ID");
        }
        return tracker;
    }

    /**
     * Sends a screen view, but only while the user allows tracking.
     */
    public void trackView(String screenName) {
        if (prefs.allowTracking().get()) {
            Tracker t = getTracker();
            t.setScreenName(screenName);
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    public void mailCompose(Context context, String to, String subject, String body) {
        // ACTION_SENDTO with a mailto URI limits the handlers to mail apps; if none is installed,
        // startActivity throws ActivityNotFoundException.
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        mail.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        mail.putExtra(Intent.EXTRA_SUBJECT, subject);
        mail.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(mail);
    }

    public void composeErrorReportMail(Context context, String error) {
        mailCompose(context, getString(R.string.feedback_email_adress), getString(R.string.feedback_subject), error);
    }
}
