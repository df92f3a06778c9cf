/*
 * Shows each Song in the platform's two-line list row, with the artist in the first text view and
 * the title in the second.
 */
package de.lorvara.app.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * A Jukebox row: the artist above the title.
 */
public class SongAdapter extends ArrayAdapter<Song> {

    public SongAdapter(Context context) {
        // getView is overridden, so the base class never inflates this layout itself; the
        // inflation happens below.
        super(context, android.R.layout.simple_list_item_2);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only its two texts are replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        Song song = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(song.getArtist());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(song.getTitle());
        return convertView;
    }
}
