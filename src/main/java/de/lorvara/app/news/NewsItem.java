/*
 * A mutable holder for one feed entry, filled by setters (for example by InstagramJSONParser) and
 * read back unchanged. No field is validated, and each one stays null or zero until it is set.
 */
package de.lorvara.app.news;

import org.joda.time.DateTime;

/**
 * One post or article of a feed.
 */
public class NewsItem {

    private String id;
    private String title;
    /**
     * Who posted the entry; for Instagram media this is the poster's user name.
     */
    private String source;
    private String excerpt;
    private String link;
    private String imageUrl;
    /**
     * Counts as the source reports them, or zero when never set.
     */
    private int likes;
    private int comments;
    /**
     * Publication time. The Instagram parser turns Unix seconds into milliseconds for it, so
     * 1438000000 becomes 1438000000000.
     */
    private DateTime newsDateTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public DateTime getNewsDateTime() {
        return newsDateTime;
    }

    public void setNewsDateTime(DateTime newsDateTime) {
        this.newsDateTime = newsDateTime;
    }
}
