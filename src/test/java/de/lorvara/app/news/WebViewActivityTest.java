/*
 * Starts WebViewActivity with url, title, source and showAd extras, and checks the page the web
 * view loaded, the action bar title and the ad view.
 */
package de.lorvara.app.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import de.lorvara.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private WebViewActivity_ open(String title, boolean showAd) {
        return Robolectric.buildActivity(WebViewActivity_.class, WebViewActivity_.intent(RuntimeEnvironment.getApplication())
                .url("https://www.facebook.com/posts/1").title(title).source("fb_Kreuzer").showAd(showAd).get()).setup().get();
    }

    @Test
    public void loadsThePostUnderItsTitleWithTheAd() {
        WebViewActivity_ page = open("Sieg in Rostock", true);
        assertEquals("https://www.facebook.com/posts/1", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("Sieg in Rostock", page.getSupportActionBar().getTitle());
        // With showAd true the ad view is a TextView reading "Anzeige".
        assertEquals("Anzeige", ((TextView) page.findViewById(R.id.adView)).getText().toString());
    }

    @Test
    public void withoutATitleShowsTheSourceAndWithoutShowAdNoAd() {
        // A null title falls back to the source string as given, prefix included, and showAd false
        // hides the ad view.
        WebViewActivity_ page = open(null, false);
        assertEquals("fb_Kreuzer", page.getSupportActionBar().getTitle());
        assertEquals(View.GONE, page.findViewById(R.id.adView).getVisibility());
    }
}
