/*
 * Binds league-table rows to a list: getView fills each row from a TableItem in the data list
 * passed to the constructor, shortening long team names through getTeamName and colouring the rank
 * by list position. getCount, getItem and getItemId all work on that data field, not on
 * ArrayAdapter's own storage, which the constructor leaves empty. The list can hand back a
 * recycled row, so getView sets every colour on each call.
 */
package de.lorvara.app.tabelle;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.lorvara.app.R;

import java.util.ArrayList;

public class TableAdapter extends ArrayAdapter<TableItem> {

	Context context;
    /**
     * The caller's list itself, not a copy; getCount and getItem read it on every call.
     */
    ArrayList<TableItem> data;
	
	private static final String ROSTOCK = "FC Hansa Rostock";
	private static final String SONNENHOF = "SG Sonnenhof Großaspach";
	private static final String MÜNSTER = "Preußen Münster";
    private static final String WIESBADEN = "SV Wehen Wiesbaden";
	private static final String STUTTGART = "Stuttgarter Kickers";
    private static final String UNTERHACHING = "SpVgg Unterhaching";
    private static final String DORTMUND = "Borussia Dortmund II";
    private static final String REGENSBURG = "Jahn Regensburg";
	
	public TableAdapter(Context context, ArrayList<TableItem> data) {
		super(context, R.layout.li_table_list);
        this.context = context;
        this.data = data;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}
	
	@Override
	public long getItemId(int position) {
		// The row id is just the index, so an id names the same team only while the list order
		// stays the same.
		return position;
	}
	
	@Override
	public TableItem getItem(int position) {
        return data.get(position);
	}
	
	@Override
	public View getView(int position, View row, ViewGroup parent) {		
		TableItem tableItem = getItem(position);
		View rowView = row;
		
        // Only a null row is inflated, and it is not attached, since the list attaches rows
        // itself; a recycled row is refilled as it is.
        if (rowView == null) {
        	rowView = LayoutInflater.from(context).inflate(R.layout.li_table_list, parent, false);
        }

        LinearLayout coTableItem = (LinearLayout) rowView.findViewById(R.id.co_table_item);
        TextView tvPosition = (TextView) rowView.findViewById(R.id.tv_position);
        TextView tvTeam = (TextView) rowView.findViewById(R.id.tv_team);
        TextView tvMatches = (TextView) rowView.findViewById(R.id.tv_matches);
        TextView tvGoals = (TextView) rowView.findViewById(R.id.tv_goals);
        TextView tvPoints = (TextView) rowView.findViewById(R.id.tv_points);
        
        // The shown rank is the item's own position value, while the colours below use the list
        // index.
        tvPosition.setText(String.valueOf(tableItem.getPosition()));
        tvTeam.setText(getTeamName(tableItem.getTeamName()));
        // This runs after the shortened name is set, so for any team name containing this
        // substring the fixed bold HTML label replaces it.
        if (tableItem.getTeamName().contains("Dynamo")) {
            tvTeam.setText(Html.fromHtml("<b><font color='#000000'>Dynamo Dresden</font></b>"));
        }
        tvMatches.setText(String.valueOf(tableItem.getMatchesPlayed()));
        tvGoals.setText(String.valueOf(tableItem.getGoals()));
        tvPoints.setText(String.valueOf(tableItem.getPoints()));

        // Colours are keyed by the zero-based list position, not by TableItem.getPosition(): 0–1
        // green, 2 yellow, 17–19 red, and the others the plain colour that tvMatches keeps.
        switch (position) {
            case 0:
                tvPosition.setTextColor(context.getResources().getColor(R.color.table_green));
                break;
            case 1:
                tvPosition.setTextColor(context.getResources().getColor(R.color.table_green));
                break;
            case 2:
                tvPosition.setTextColor(context.getResources().getColor(R.color.table_yellow));
                break;
            case 17:
                tvPosition.setTextColor(Color.RED);
                break;
            case 18:
                tvPosition.setTextColor(Color.RED);
                break;
            case 19:
                tvPosition.setTextColor(Color.RED);
                break;
            // A recycled row keeps its last colour, so this branch resets it for every row not
            // coloured above.
            default:
                tvPosition.setTextColor(tvMatches.getTextColors());
                break;
        }

        // Even indices (0, 2, 4, …) get the alternate colour and odd ones white; both branches set
        // it because a recycled row still carries its previous background.
        if (position % 2 == 0) {
            coTableItem.setBackgroundColor(getContext().getResources().getColor(R.color.table_alternate));
        } else {
            coTableItem.setBackgroundColor(Color.WHITE);
        }

		return rowView;
	}

	/**
	 * Compares against the eight full names and returns the matching short label. Any other name
	 * comes back unchanged, and so does null, since equals on a constant is false for null.
	 */
	private String getTeamName(String teamName) {
		if (STUTTGART.equals(teamName)) {
			teamName = "Sttg. Kickers";
		} else if (MÜNSTER.equals(teamName)) {
			teamName = "Pr. Münster";
		} else if (WIESBADEN.equals(teamName)) {
            teamName = "Wehen Wiesb.";
        } else if (ROSTOCK.equals(teamName)) {
			teamName = "Hansa Rostock";
		} else if (SONNENHOF.equals(teamName)) {
			teamName = "Großaspach";
		} else if (UNTERHACHING.equals(teamName)) {
            teamName = "Unterhaching";
        } else if (DORTMUND.equals(teamName)) {
            teamName = "Dortmund II";
        } else if (REGENSBURG.equals(teamName)) {
            teamName = "Regensburg";
        }
		return teamName;
	}
}
