/*
 * Renders NewsItems in one of three row layouts, chosen by the prefix of the item's source.
 * getItemViewType picks the type and getView passes the row to the matching builder. Each builder
 * inflates its layout only when no recycled view is given, keeps the child views in a holder
 * stored as the view's tag, and then fills them from the item. The two social layouts pass their
 * text through styleText to colour hashtags and mentions, while the plain layout flattens HTML
 * with stripHtml. getViewTypeCount makes the ListView recycle rows only within one type, which the
 * holder casts depend on.
 */
package de.lorvara.app.news;

import android.content.Context;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;

public class FanNewsAdapter extends ArrayAdapter<NewsItem> {

    /**
     * These values are used as view type indexes, so they must stay below the count returned by
     * getViewTypeCount.
     */
    private static final int TYPE_INSTAGRAM = 0;
    private static final int TYPE_OTHER = 1;
    private static final int TYPE_FACEBOOK = 2;

    public FanNewsAdapter(Context context) {
        // The layout passed to super is not used for rows, because getView is overridden and each
        // builder inflates its own layout.
        super(context, R.layout.li_news_article);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        int viewType = getItemViewType(position);
        View sublayoutView = null;
        switch (viewType) {
            case TYPE_INSTAGRAM:
                sublayoutView = getInstagramView(position, view, parent);
                break;
            case TYPE_OTHER:
                sublayoutView = getOtherView(position, view, parent);
                break;
            case TYPE_FACEBOOK:
                sublayoutView = getFacebookView(position, view, parent);
                break;
        }
        return sublayoutView;
    }

    /**
     * The plain row shows a fixed icon, the excerpt flattened to one line, the source with a
     * "Quelle: " prefix and the date; the title is hidden when it is empty.
     */
    private View getOtherView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        NewsHolder holder;

        // A recycled view only comes from a row of the same type, so its tag is a NewsHolder.
        if(v == null){
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.li_news_article, parent, false);
            holder = new NewsHolder();
            holder.ivPicture = (ImageView) v.findViewById(R.id.ivThumbnail);
            holder.tvTitle = (TextView) v.findViewById(R.id.tv_title_recent_news);
            holder.tvMessage = (TextView) v.findViewById(R.id.tv_excerpt_recent_news);
            holder.tvDate = (TextView) v.findViewById(R.id.tvDate);
            holder.tvSource = (TextView) v.findViewById(R.id.tvSource);
            v.setTag(holder);
        } else {
            holder = (NewsHolder) v.getTag();
        }

        NewsItem news = getItem(position);

        if(news != null){
            // Each view is null-checked, so a layout may leave out any of these fields.
            if(holder.ivPicture != null) {
                holder.ivPicture.setImageResource(R.drawable.ic_wordpress);
                holder.ivPicture.setVisibility(View.VISIBLE);
            }
            if(holder.tvMessage != null) {
                holder.tvMessage.setText(stripHtml(news.getExcerpt()).toString());
            }
            if(holder.tvSource != null) {
                holder.tvSource.setText("Quelle: " + news.getSource());
            }
            if(holder.tvDate != null) {
                // The date is printed with the shared AppUtils formatter, and " Uhr" is added
                // after it.
                holder.tvDate.setText(AppUtils.printFormatter.print(new DateTime(news.getNewsDateTime())) + " Uhr");
            }
            if(holder.tvTitle != null) {
                if(!TextUtils.isEmpty(news.getTitle())){
                    holder.tvTitle.setText(news.getTitle());
                    holder.tvTitle.setVisibility(View.VISIBLE);
                } else {
                    holder.tvTitle.setVisibility(View.GONE);
                }
            }
        }

        return v;
    }

    /**
     * The image is loaded with Picasso only when a URL is present and is hidden otherwise; the
     * likes and comments counts are shown as plain numbers.
     */
    private View getFacebookView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        SocialMediaHolder holder;

        if(v == null){
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.li_cabine_fb, parent, false);
            holder = new SocialMediaHolder();
            holder.ivPicture = (ImageView) v.findViewById(R.id.ivThumbnail);
            holder.tvMessage = (TextView) v.findViewById(R.id.tvMessage);
            holder.tvDate = (TextView) v.findViewById(R.id.tvDate);
            holder.tvSource = (TextView) v.findViewById(R.id.tvSource);
            holder.tvLikes = (TextView) v.findViewById(R.id.tvLikes);
            holder.tvComments = (TextView) v.findViewById(R.id.tvComments);
            v.setTag(holder);
        } else {
            holder = (SocialMediaHolder) v.getTag();
        }

        NewsItem news = getItem(position);

        if(news != null){
            if(holder.ivPicture != null) {
                if (!TextUtils.isEmpty(news.getImageUrl())) {
                    Picasso.with(getContext()).load(news.getImageUrl()).into(holder.ivPicture);
                    holder.ivPicture.setVisibility(View.VISIBLE);
                } else {
                    holder.ivPicture.setVisibility(View.GONE);
                }
            }
            if(holder.tvMessage != null) {
                // An entry without text clears what a recycled row showed before.
                holder.tvMessage.setText(news.getExcerpt() != null ? Html.fromHtml(styleText(news.getExcerpt())) : null);
            }
            if(holder.tvSource != null) {
                // The label is the text after the first underscore: "fb_Club" becomes "Club". With
                // no underscore, indexOf returns -1 and the whole source is shown.
                int index = news.getSource().indexOf("_");
                holder.tvSource.setText(news.getSource().substring(index+1, news.getSource().length()));
            }
            if(holder.tvDate != null) {
                holder.tvDate.setText(AppUtils.printFormatter.print(new DateTime(news.getNewsDateTime())) + " Uhr");
            }
            if(holder.tvLikes != null) {
                holder.tvLikes.setText(String.valueOf(news.getLikes()));
            }
            if(holder.tvComments != null) {
                holder.tvComments.setText(String.valueOf(news.getComments()));
            }
        }

        return v;
    }

    /**
     * Unlike the fb_ row, this image view is never hidden; a missing URL only clears it.
     */
    private View getInstagramView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        SocialMediaHolder holder;

        if(v == null){
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.li_cabine_instagram, parent, false);
            holder = new SocialMediaHolder();
            holder.ivPicture = (ImageView) v.findViewById(R.id.ivThumbnail);
            holder.tvMessage = (TextView) v.findViewById(R.id.tvMessage);
            holder.tvDate = (TextView) v.findViewById(R.id.tvDate);
            holder.tvSource = (TextView) v.findViewById(R.id.tvSource);
            holder.tvLikes = (TextView) v.findViewById(R.id.tvLikes);
            holder.tvComments = (TextView) v.findViewById(R.id.tvComments);
            v.setTag(holder);
        } else {
            holder = (SocialMediaHolder) v.getTag();
        }

        NewsItem news = getItem(position);

        if(news != null){
            if(holder.ivPicture != null) {
                // Picasso rejects an empty path; null just clears the view.
                Picasso.with(getContext()).load(TextUtils.isEmpty(news.getImageUrl()) ? null : news.getImageUrl()).into(holder.ivPicture);
            }
            if(holder.tvMessage != null) {
                // An entry without text clears what a recycled row showed before.
                holder.tvMessage.setText(news.getExcerpt() != null ? Html.fromHtml(styleText(news.getExcerpt())) : null);
            }
            if(holder.tvSource != null) {
                int index = news.getSource().indexOf("_");
                holder.tvSource.setText(news.getSource().substring(index+1, news.getSource().length()));
            }
            if(holder.tvDate != null) {
                holder.tvDate.setText(AppUtils.printFormatter.print(new DateTime(news.getNewsDateTime())) + " Uhr");
            }
            if(holder.tvComments != null) {
                holder.tvComments.setText(String.valueOf(news.getComments()));
            }
            if(holder.tvLikes != null) {
                holder.tvLikes.setText(String.valueOf(news.getLikes()));
            }
        }

        return v;
    }

    /**
     * Uses contains, not startsWith, and checks "ig_" first. So "fb_ig_x" is drawn as the ig_
     * type, and a source with neither prefix gets the plain layout.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).getSource().contains("ig_") ?
                TYPE_INSTAGRAM : getItem(position).getSource().contains("fb_") ?
                TYPE_FACEBOOK : TYPE_OTHER;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Turns HTML into one line of plain text: newlines, non-breaking spaces and object-replacement
     * characters become spaces, and the ends are trimmed. Any exception returns the empty string.
     */
    public CharSequence stripHtml(String s){
        String mergedExcerpt = "";
        try {
           mergedExcerpt = Html.fromHtml(s).toString()
                        .replace('\n', ' ')
                        .replace('\u00A0', ' ')
                        .replace('\uFFFC', ' ')
                        .trim();
        } catch(Exception e ){

        }

        return mergedExcerpt;
    }

    /**
     * Wraps each hashtag and then each mention in a coloured font tag, so Html.fromHtml can render
     * it. The character class also allows umlauts. Since the matched groups can hold neither '$'
     * nor '\', appendReplacement copies them as they are.
     */
    private String styleText(String s){
        String mentionRegex = "(@[A-Za-z0-9_äöüÄÖÜ-]+)";
        String hashtagRegex = "(#[A-Za-z0-9_äöüÄÖÜ-]+)";

        Pattern hashtagPattern = Pattern.compile(hashtagRegex);
        StringBuffer sb = new StringBuffer(s.length());
        Matcher hashtagMatcher = hashtagPattern.matcher(s);
        // Hashtags go first. If the mention pass ran first, the '#' of the colour attribute it
        // inserts would be matched again by the hashtag pattern.
        while (hashtagMatcher.find()) {
            hashtagMatcher.appendReplacement(sb, "<font color=\"#93000E\">" + hashtagMatcher.group(1) + "</font>");
        }
        hashtagMatcher.appendTail(sb);

        Pattern mentionPattern = Pattern.compile(mentionRegex);
        StringBuffer sb2 = new StringBuffer(sb.length());
        Matcher mentionMatcher = mentionPattern.matcher(sb.toString());
        while (mentionMatcher.find()) {
            mentionMatcher.appendReplacement(sb2, "<font color=\"#93000E\">" + mentionMatcher.group(1) + "</font>");
        }
        mentionMatcher.appendTail(sb2);

        return sb2.toString();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the child views of one ig_ or fb_ row, so findViewById runs only when the row is first
     * inflated.
     */
    static class SocialMediaHolder{

        ImageView ivPicture;
        TextView tvMessage;
        TextView tvLikes;
        TextView tvComments;
        TextView tvDate;
        TextView tvSource;
    }

    static class NewsHolder{

        ImageView ivPicture;
        TextView tvTitle;
        TextView tvMessage;
        TextView tvLikes;
        TextView tvComments;
        TextView tvDate;
        TextView tvSource;
    }
}
