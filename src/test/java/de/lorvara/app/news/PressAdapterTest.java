/*
 * Renders single press news rows through PressAdapter and checks their text, the source icon and
 * which fields are hidden. row() builds one item with a fixed title, an HTML excerpt and a fixed
 * date, varies only the source and image URL, and returns the view for position 0 of a new
 * adapter.
 */
package de.lorvara.app.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import de.lorvara.app.R;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PressAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private View row(String source, String imageUrl) {
        NewsItem news = new NewsItem();
        news.setTitle("Sieg in Rostock");
        // The tags, the br and the nbsp entity must come out as plain text with single spaces,
        // giving "Erste Zeile und mehr".
        news.setExcerpt("<p>Erste<br>Zeile&nbsp;und mehr</p>");
        news.setSource(source);
        news.setImageUrl(imageUrl);
        news.setNewsDateTime(new DateTime(2015, 8, 1, 16, 30));
        PressAdapter adapter = new PressAdapter(context);
        adapter.add(news);
        return adapter.getView(0, null, new FrameLayout(context));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(View row) {
        // Reads which drawable resource the thumbnail was created from, through Robolectric's
        // shadow, so icons can be compared by resource id.
        return shadowOf(((ImageView) row.findViewById(R.id.ivThumbnail)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rendersTitleFlatExcerptSourceAndDate() {
        View row = row(context.getString(R.string.kicker), "");
        assertEquals("Sieg in Rostock", text(row, R.id.tv_title_recent_news));
        assertEquals("Erste Zeile und mehr", text(row, R.id.tv_excerpt_recent_news));
        assertEquals("Quelle: kicker", text(row, R.id.tvSource));
        assertEquals("01.08.2015, 16:30 Uhr", text(row, R.id.tvDate));
    }

    @Test
    public void aKnownOutletGetsItsIconAndAnyOtherItsImage() {
        // Parallel arrays: each outlet's name string must map to the icon at the same index, even
        // though an image URL is given.
        int[] outlets = {R.string.kicker, R.string.dynamo_homepage, R.string.liga_3, R.string.szo};
        int[] icons = {R.drawable.ic_source_kicker, R.drawable.ic_source_dynamo, R.drawable.ic_liga3, R.drawable.ic_sz};
        for (int i = 0; i < outlets.length; i++) {
            assertEquals(icons[i], icon(row(context.getString(outlets[i]), "http://img.example/1")));
        }
        // Another source loads its image, showing the placeholder meanwhile, or for no image at all.
        for (String imageUrl : new String[] {"http://img.example/1", null, ""}) {
            assertEquals(R.drawable.icon_no_image, icon(row(PressAdapter.SOURCE_PRIVATE_NEWS, imageUrl)));
            assertEquals(R.drawable.icon_no_image, icon(row(context.getString(R.string.mopo), imageUrl)));
        }
    }

    @Test
    public void theInternSourceHidesSourceAndDate() {
        // The intern source hides both source and date, while another outlet keeps its date
        // visible.
        View row = row(PressAdapter.SOURCE_PRIVATE_NEWS, "http://img.example/1");
        assertEquals(View.GONE, row.findViewById(R.id.tvSource).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tvDate).getVisibility());
        assertEquals(View.VISIBLE, row(context.getString(R.string.mopo), "http://img.example/1").findViewById(R.id.tvDate).getVisibility());
    }
}
