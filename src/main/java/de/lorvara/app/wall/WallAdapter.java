/*
 * Fills photo-wall rows from NewsItems: getView reuses a recycled row and its ViewHolder, then
 * sets the styled caption, the picture loaded by Picasso, the source, the formatted date with "
 * Uhr", and the comment and like counts. styleText wraps hashtags and mentions in a coloured font
 * tag before Html.fromHtml renders the caption. Items come through ArrayAdapter's own storage,
 * since getView reads them with the inherited getItem.
 */
package de.lorvara.app.wall;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.lorvara.app.AppUtils;
import de.lorvara.app.R;
import de.lorvara.app.news.NewsItem;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;

public class WallAdapter extends ArrayAdapter<NewsItem> {

    private Context context;
    private ArrayList<NewsItem> data;

    public WallAdapter(Context context) {
        super(context, R.layout.li_cabine_instagram);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	NewsItem news = getItem(position);
        ViewHolder viewHolder;

        // The six lookups happen once per inflated row and are kept in the tag, so a recycled row
        // skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.li_cabine_instagram, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ivPicture = (ImageView) convertView.findViewById(R.id.ivThumbnail);
            viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            viewHolder.tvSource = (TextView) convertView.findViewById(R.id.tvSource);
            viewHolder.tvMessage = (TextView) convertView.findViewById(R.id.tvMessage);
            viewHolder.tvComments = (TextView) convertView.findViewById(R.id.tvComments);
            viewHolder.tvLikes = (TextView) convertView.findViewById(R.id.tvLikes);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvMessage.setText(Html.fromHtml(styleText(news.getExcerpt())));
        Picasso.with(getContext()).load(news.getImageUrl()).into(viewHolder.ivPicture);
        viewHolder.tvSource.setText(news.getSource());
        viewHolder.tvDate.setText(AppUtils.printFormatter.print(new DateTime(news.getNewsDateTime())) + " Uhr");
        viewHolder.tvComments.setText(String.valueOf(news.getComments()));
        viewHolder.tvLikes.setText(String.valueOf(news.getLikes()));

        return convertView;
    }

    private String styleText(String message) {

        // Both patterns take only ASCII letters, digits, underscore, hyphen and German umlauts
        // after the sign, so neither '$' nor '\' can reach appendReplacement's replacement text.
        String mentionRegex = "(@[A-Za-z0-9_äöüÄÖÜ-]+)";
        String hashtagRegex = "(#[A-Za-z0-9_äöüÄÖÜ-]+)";

        Pattern mentionPattern = Pattern.compile(mentionRegex);
        Pattern hashtagPattern = Pattern.compile(hashtagRegex);

        StringBuffer hashtagsStyled = new StringBuffer(message.length());

        // Hashtags go first because the inserted tag's colour value starts with '#', so a later
        // hashtag pass would match inside it, while the mention pass finds no '@' in the tags.
        // Example: "Go #win @team" first becomes "Go <font ...>#win</font> @team", and then the
        // mention is wrapped the same way.
        Matcher m = hashtagPattern.matcher(message);
        while (m.find()) {
            m.appendReplacement(hashtagsStyled, "<font color=\"#93000E\">" + m.group(1) + "</font>");
        }
        m.appendTail(hashtagsStyled);

        StringBuffer allStyled = new StringBuffer(hashtagsStyled.length());

        m = mentionPattern.matcher(hashtagsStyled.toString());
        while (m.find()) {
            m.appendReplacement(allStyled, "<font color=\"#93000E\">" + m.group(1) + "</font>");
        }
        m.appendTail(allStyled);

        return allStyled.toString();
    }

    /**
     * Holds the six views found once per inflated row.
     */
    static class ViewHolder {
        ImageView ivPicture;
        TextView tvDate, tvSource, tvMessage, tvComments, tvLikes;
    }
}
