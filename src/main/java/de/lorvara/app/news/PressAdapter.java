/*
 * Renders news items as list rows: each row gets a thumbnail chosen by the item's source, the
 * title, a plain-text excerpt, the source and a formatted date. Items whose source is
 * SOURCE_PRIVATE_NEWS show neither source nor date.
 */
package de.lorvara.app.news;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.lorvara.app.AppUtils;
import de.lorvara.app.R;

import org.joda.time.DateTime;

public class PressAdapter extends ArrayAdapter<NewsItem> {

	/**
	 * This runs after the superclass constructor has stored the context, so getContext() is
	 * already usable here.
	 */
	private Resources res = getContext().getResources();
	public static final String SOURCE_PRIVATE_NEWS = "intern";

	public PressAdapter(Context context) {
		super(context, R.layout.li_news_article);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call, and convertView is not reused.
		View rowView = LayoutInflater.from(getContext()).inflate(R.layout.li_news_article, parent, false);
		NewsItem news = getItem(position);

		ImageView ivThumbnail = (ImageView) rowView.findViewById(R.id.ivThumbnail);
		TextView tvTitleRecentNews = (TextView)rowView.findViewById(R.id.tv_title_recent_news);
		TextView tvExcerpt = (TextView)rowView.findViewById(R.id.tv_excerpt_recent_news);
		TextView tvDate = (TextView)rowView.findViewById(R.id.tvDate);
		TextView tvSource = (TextView)rowView.findViewById(R.id.tvSource);

		// Four sources get bundled icons. Every other source, including the mopo string, loads the
		// item's image URL through Picasso. An empty URL is passed as null, so only the
		// placeholder shows.
		if(res.getString(R.string.kicker).equals(news.getSource())){
			ivThumbnail.setVisibility(View.VISIBLE);
			ivThumbnail.setImageResource(R.drawable.ic_source_kicker);

		}else if(res.getString(R.string.dynamo_homepage).equals(news.getSource())){
			ivThumbnail.setVisibility(View.VISIBLE);
			ivThumbnail.setImageResource(R.drawable.ic_source_dynamo);
		
		}else if(res.getString(R.string.liga_3).equals(news.getSource())){
			ivThumbnail.setVisibility(View.VISIBLE);
			ivThumbnail.setImageResource(R.drawable.ic_liga3);
			
		}else if(res.getString(R.string.szo).equals(news.getSource())){
			ivThumbnail.setVisibility(View.VISIBLE);
			ivThumbnail.setImageResource(R.drawable.ic_sz);
		
		}else if(res.getString(R.string.mopo).equals(news.getSource())){
			ivThumbnail.setVisibility(View.VISIBLE);
			Picasso.with(this.getContext())
			.load(TextUtils.isEmpty(news.getImageUrl()) ? null : news.getImageUrl())
			.placeholder(R.drawable.icon_no_image)
			.into(ivThumbnail);
			
		}else{
			ivThumbnail.setVisibility(View.VISIBLE);
			Picasso.with(this.getContext())
			.load(TextUtils.isEmpty(news.getImageUrl()) ? null : news.getImageUrl())
			.placeholder(R.drawable.icon_no_image)
			.into(ivThumbnail);
		}
		if(SOURCE_PRIVATE_NEWS.equals(news.getSource())){
			tvSource.setVisibility(View.GONE);
			tvDate.setVisibility(View.GONE);

		}else{
			tvSource.setVisibility(View.VISIBLE);
			tvDate.setVisibility(View.VISIBLE);
		}

		tvTitleRecentNews.setText(news.getTitle());
		tvExcerpt.setText(stripHtml(news.getExcerpt()).toString());
		tvSource.setText(String.format(getContext().getString(R.string.source),news.getSource()));
		// The date is printed with the shared AppUtils formatter and the fixed suffix " Uhr".
		tvDate.setText(AppUtils.printFormatter.print(new DateTime(news.getNewsDateTime())) + " Uhr");
		return rowView;
	}

	/**
	 * Renders the HTML to text, then turns newlines, non-breaking spaces and the
	 * object-replacement character into spaces and trims the ends. For example,
	 * "<p>Hi<br>there</p>" comes out as "Hi there".
	 */
	public CharSequence stripHtml(String s) {
		return Html.fromHtml(s).toString().replace('\n', ' ').replace('\u00A0', ' ').replace('\uFFFC', ' ').trim();
	}

}
