/*
 * Checks the league table screen fed by one JSON file: a header at adapter position 0, then twenty
 * team rows. The position column is coloured by rank, backgrounds alternate, and the first row's
 * team name is bold. A failed request shows a dialog whose OK loads again, a pause during loading
 * loads again on resume, and an entry missing fields shows the parsing error.
 */
package de.lorvara.app.tabelle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import de.lorvara.app.AppTest;
import de.lorvara.app.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class TableFragmentTest extends AppTest {

    private static final String TABLE = "http://www.appdata.example/club-app/json/tabelle_3liga.json";

    private static String table() {
        List<String> rows = new ArrayList<>();
        for (int i = 1; i <= 20; i++) {
            String team = i == 1 ? "Dynamo Dresden" : i == 2 ? "Stuttgarter Kickers" : "Team " + i;
            // Team i has goals "9:i" and 21 - i points, so rank 2 renders as "9:2" with 19 points.
            rows.add("{\"position\":" + i + ",\"team\":\"" + team + "\",\"matches\":4,\"goals\":\"9:" + i + "\",\"points\":" + (21 - i) + "}");
        }
        return "[" + String.join(",", rows) + "]";
    }

    private ListView openTable() throws Exception {
        start();
        menu(R.id.menuTable);
        return view(R.id.listView);
    }

    private int colour(int id) {
        return home.getResources().getColor(id);
    }

    @Test
    public void showsTheHeaderAndTwentyRowsColouredByRank() throws Exception {
        web.on(TABLE, 200, table());
        ListView list = openTable();
        // Position 0 is the header, so zero-based team row n sits at adapter position n + 1, as
        // the loop below adds.
        assertEquals("Pl.|Verein|Sp.|Tore|Pkt.", text(list.getAdapter().getView(0, null, list)));
        List<String> rows = rows(list);
        assertEquals(20, rows.size());
        assertEquals("2|Sttg. Kickers|4|9:2|19", rows.get(1));

        // Ranks 1 and 2 are green, rank 3 yellow, and ranks 18 to 20 red.
        int[] positionColours = {colour(R.color.table_green), colour(R.color.table_green), colour(R.color.table_yellow),
                Color.RED, Color.RED, Color.RED};
        int[] rowsColoured = {0, 1, 2, 17, 18, 19};
        for (int i = 0; i < rowsColoured.length; i++) {
            View row = list.getAdapter().getView(rowsColoured[i] + 1, null, list);
            assertEquals(positionColours[i], ((TextView) row.findViewById(R.id.tv_position)).getCurrentTextColor());
        }
        // Rank 6 is drawn into the view used for rank 1, which was green. Its position text must
        // fall back to the colour of the plain columns rather than keep the green.
        View recycled = list.getAdapter().getView(6, list.getAdapter().getView(1, null, list), list);
        assertEquals(((TextView) recycled.findViewById(R.id.tv_matches)).getCurrentTextColor(),
                ((TextView) recycled.findViewById(R.id.tv_position)).getCurrentTextColor());
        View first = list.getAdapter().getView(1, null, list);
        View second = list.getAdapter().getView(2, null, list);
        // Rank 1 gets the table_alternate background and rank 2 plain white.
        assertEquals(colour(R.color.table_alternate), ((ColorDrawable) first.findViewById(R.id.co_table_item).getBackground()).getColor());
        assertEquals(Color.WHITE, ((ColorDrawable) second.findViewById(R.id.co_table_item).getBackground()).getColor());
        // Rank 1's team name must carry a bold StyleSpan; only the first span found is checked.
        Spanned dynamo = (Spanned) ((TextView) first.findViewById(R.id.tv_team)).getText();
        assertEquals(Typeface.BOLD, dynamo.getSpans(0, dynamo.length(), StyleSpan.class)[0].getStyle());
    }

    @Test
    public void aFailedRequestShowsTheDialogWhoseOkRetries() throws Exception {
        web.on(TABLE, 500, "{}");
        openTable();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.error_loading_content), shadowOf(dialog).getMessage().toString());

        web.on(TABLE, 200, table());
        // OK retries, with the good answer now registered.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        web.settle();
        assertEquals(20, rows((ListView) view(R.id.listView)).size());
    }

    @Test
    public void aPauseWhileLoadingLoadsAgainOnResume() throws Exception {
        web.on(TABLE, slow("200", table()));
        openPausingWhileLoading(R.id.menuTable, TABLE);
        assertEquals(20, rows((ListView) view(R.id.listView)).size());
    }

    @Test
    public void anUnreadableTableShowsTheParsingError() throws Exception {
        // An entry with only a position cannot be read as a table row.
        web.on(TABLE, 200, "[{\"position\":1}]");
        openTable();
        assertEquals(home.getString(R.string.error_parsing_json),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
