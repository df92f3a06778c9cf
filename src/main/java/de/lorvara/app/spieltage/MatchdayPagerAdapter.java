/*
 * Feeds a ViewPager with MatchdaysFragment_ pages; as a state adapter, it may destroy pages out of
 * view and rebuild them from saved state.
 */
package de.lorvara.app.spieltage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * One page per matchday of the season: page i shows matchday i + 1.
 */
public class MatchdayPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * A fixed season length: pages 0 to 37 map to matchdays 1 to 38.
     */
    private static final int MATCHDAYS = 38;

    public MatchdayPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        // The number is passed as text, so position 0 gives "1".
        return MatchdaysFragment_.builder().matchdayNumber(String.valueOf(position + 1)).build();
    }

    @Override
    public int getCount() {
        return MATCHDAYS;
    }
}
