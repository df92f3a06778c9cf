/*
 * A plain holder for a Jukebox video that sorts case-insensitively by artist and then by title, so
 * a sorted list keeps each artist's songs together.
 */
package de.lorvara.app.news;

/**
 * A song video of the Jukebox. Songs sort by artist, then by title.
 */
public class Song implements Comparable<Song> {

    private String youtubeId;
    private String artist;
    private String title;

    public String getYoutubeId() {
        return youtubeId;
    }

    public void setYoutubeId(String youtubeId) {
        this.youtubeId = youtubeId;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int compareTo(Song other) {
        // Both songs need a non-null artist and title, or the comparison throws a
        // NullPointerException.
        int byArtist = artist.compareToIgnoreCase(other.artist);
        // For example, "a"/"Zebra" and "A"/"apple" tie on artist, so the titles decide and "apple"
        // comes first.
        return byArtist != 0 ? byArtist : title.compareToIgnoreCase(other.title);
    }
}
