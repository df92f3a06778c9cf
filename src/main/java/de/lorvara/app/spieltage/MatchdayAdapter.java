package de.lorvara.app.spieltage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.lorvara.app.R;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Lists the games of one matchday. Position 0 always shows the date label; a later row shows it
 * only when its date is strictly after the previous row's date.
 */
public class MatchdayAdapter extends ArrayAdapter<MatchdayItem> {

	ArrayList<MatchdayItem> data;
	/**
	 * Day-of-week abbreviation in the default locale, then day.month.year and 24-hour time.
	 */
	DateTimeFormatter labelFormatter = DateTimeFormat
			.forPattern("EEE, dd.MM.yyyy, HH:mm");
	
	// Date of the most recently rendered item
	DateTime dateBefore;
			
	public MatchdayAdapter(Context context,
			ArrayList<MatchdayItem> arrayList) {
		// No list goes to the superclass; getCount and getItem are overridden to read from data
		// instead.
		super(context, R.layout.li_matchday_list);
		this.data = arrayList;
		// Requires a non-empty list, since get(0) throws on an empty one. Starting one day earlier
		// makes the first date count as new.
		dateBefore = arrayList.get(0).getDate().minusDays(1);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public MatchdayItem getItem(int item) {
		return data.get(item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MatchdayItem matchdayItem = getItem(position);

		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.li_matchday_list, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.coLabel = (FrameLayout) convertView.findViewById(R.id.co_date_label);
			viewHolder.tvDateLabel = (TextView) convertView
					.findViewById(R.id.tv_date_label);
			viewHolder.tvMatch = (TextView) convertView
					.findViewById(R.id.tv_match);
			viewHolder.tvResult = (TextView) convertView
					.findViewById(R.id.tv_result);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (position > 0) {
			// Equal times give GONE, so games with the same kickoff share the label above the
			// first of them.
			// Compared with the row above it, whatever order the rows are rendered in.
			if (matchdayItem.getDate().isAfter(getItem(position - 1).getDate())) {
				viewHolder.coLabel.setVisibility(View.VISIBLE);
			} else {
				viewHolder.coLabel.setVisibility(View.GONE);
			}
		} else {
			viewHolder.coLabel.setVisibility(View.VISIBLE);
		}

		viewHolder.tvDateLabel.setText(labelFormatter.print(matchdayItem
				.getDate()));
		viewHolder.tvMatch.setText(getTeamName(matchdayItem.getHomeTeam())
				+ " - " + getTeamName(matchdayItem.getAwayTeam()));
		viewHolder.tvResult.setText(matchdayItem.getResult() + " "
				+ matchdayItem.getHalftime());

		dateBefore = matchdayItem.getDate();

		return convertView;
	}
	
	// Shortens long team names so they fit into the list row
	private String getTeamName(String teamName) {
		// Exact, case-sensitive matches only; any other name, null included, is returned
		// unchanged.
		if ("Stuttgarter Kickers".equals(teamName)) {
			return "Sttg. Kickers";
		} else if ("Preußen Münster".equals(teamName)) {
			return "Pr. Münster";
		} else if ("SV Wehen Wiesbaden".equals(teamName)) {
			return "Wehen Wiesb.";
		} else if ("FC Hansa Rostock".equals(teamName)) {
			return "Hansa Rostock";
		} else if ("SG Sonnenhof Großaspach".equals(teamName)) {
			return "Großaspach";
		} else if ("SpVgg Unterhaching".equals(teamName)) {
			return "Unterhaching";
		} else if ("Borussia Dortmund II".equals(teamName)) {
			return "Dortmund II";
		} else if ("Jahn Regensburg".equals(teamName)) {
			return "Regensburg";
		}
		return teamName;
	}
	
	static class ViewHolder {
		FrameLayout coLabel;
		TextView tvDateLabel;
		TextView tvMatch;
		TextView tvResult;
	}
}
