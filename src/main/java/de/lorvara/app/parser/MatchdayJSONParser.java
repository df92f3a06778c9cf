package de.lorvara.app.parser;

import de.lorvara.app.spieltage.MatchdayItem;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads OpenLigaDB's match objects and its current group.
 */
public class MatchdayJSONParser {

    private static final int RESULT_HALFTIME = 1;
    private static final int RESULT_FINAL = 2;

    /**
     * MatchDateTime is local time. A result is "home:away"; the half-time score is shown in
     * brackets. A game without a final result (not yet kicked off) shows "-:-".
     */
    public static ArrayList<MatchdayItem> getParsedResults(JSONArray matches) throws JSONException {
        ArrayList<MatchdayItem> data = new ArrayList<>(matches.length());
        for (int i = 0; i < matches.length(); i++) {
            JSONObject match = matches.getJSONObject(i);
            MatchdayItem item = new MatchdayItem();
            item.setDate(new DateTime(match.getString("MatchDateTime")));
            item.setHomeTeam(match.getJSONObject("Team1").getString("TeamName"));
            item.setAwayTeam(match.getJSONObject("Team2").getString("TeamName"));
            item.setResult("-:-");
            item.setHalftime("");
            JSONArray results = match.getJSONArray("MatchResults");
            for (int j = 0; j < results.length(); j++) {
                JSONObject result = results.getJSONObject(j);
                String score = result.getInt("PointsTeam1") + ":" + result.getInt("PointsTeam2");
                int type = result.getInt("ResultTypeID");
                if (type == RESULT_FINAL) {
                    item.setResult(score);
                } else if (type == RESULT_HALFTIME) {
                    item.setHalftime("(" + score + ")");
                }
            }
            data.add(item);
        }
        return data;
    }

    /**
     * The number of the current matchday: GroupOrderID of getcurrentgroup's object.
     */
    public static int getCurrentMatchday(String response) throws JSONException {
        return new JSONObject(response).getInt("GroupOrderID");
    }
}
