package de.lorvara.app.parser;

import de.lorvara.app.tabelle.TableItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the club's own table JSON: a plain array with one object per row, in table order, e.g.
 * {"position": 1, "team": "Dynamo Dresden", "matches": 10, "goals": "21:8", "points": 24}.
 * A missing key throws.
 */
public class TableJSONParser {

    public static ArrayList<TableItem> getParsedResults(String table) throws JSONException {
        JSONArray rows = new JSONArray(table);
        ArrayList<TableItem> data = new ArrayList<>(rows.length());
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            TableItem item = new TableItem();
            item.setPosition(row.getInt("position"));
            item.setTeamName(row.getString("team"));
            item.setMatchesPlayed(row.getInt("matches"));
            item.setGoals(row.getString("goals"));
            item.setPoints(row.getInt("points"));
            data.add(item);
        }
        return data;
    }
}
