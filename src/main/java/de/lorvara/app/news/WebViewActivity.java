package de.lorvara.app.news;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import de.lorvara.app.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * The in-app browser for a post: loads url, shows the title (else the source) in the action bar,
 * and the ad only when showAd is set.
 */
@EActivity(R.layout.ac_webview)
public class WebViewActivity extends AppCompatActivity {

    @Extra
    String url;
    @Extra
    String title;
    @Extra
    String source;
    @Extra
    boolean showAd;

    @ViewById
    WebView webView;
    @ViewById
    AdView adView;

    @AfterViews
    void init() {
        getSupportActionBar().setTitle(TextUtils.isEmpty(title) ? source : title);
        // Links inside the page open in this view, not in another browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        if (showAd) {
            adView.loadAd(new AdRequest.Builder().build());
        } else {
            adView.setVisibility(View.GONE);
        }
    }
}
