/*
 * Hosts one content fragment at a time in co_content_fragment. A menu choice calls showSection,
 * which empties the back stack, sets fragments to zero and replaces the content without recording
 * it, so sections never stack on each other. startWorkflow pushes a sub-page onto the back stack
 * and increments fragments, and onBackPressed decrements it before the framework pops, so
 * fragments follows the depth as these methods change it. lvCabineState and lvFansState are plain
 * public fields that a fragment of this activity can read and write.
 */
package de.lorvara.app;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import de.lorvara.app.news.CabineFragment_;
import de.lorvara.app.news.FanNewsFragment_;
import de.lorvara.app.news.JukeboxFragment_;
import de.lorvara.app.preferences.PreferencesFragment_;
import de.lorvara.app.spieltage.MatchdaysOverview_;
import de.lorvara.app.tabelle.TableFragment_;
import de.lorvara.app.wall.WallFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;

/**
 * The home screen: shows one section at a time in co_content_fragment; the options menu reaches
 * every section. Sub-pages go on the back stack, and fragments counts them.
 */
@EActivity(R.layout.ac_home)
@OptionsMenu(R.menu.home)
public class HomeActivity extends AppCompatActivity {

    /**
     * Sub-pages pushed since the last section change; it never goes below zero, because
     * onBackPressed lowers it only while it is positive.
     */
    public int fragments;
    // Scroll positions of the two feeds, kept here so they outlive the fragment instances.
    public Parcelable lvCabineState;
    public Parcelable lvFansState;

    @AfterViews
    void init() {
        // After a recreation the fragment manager restores the shown fragment, so the first
        // section is added only when the container is still empty.
        if (getSupportFragmentManager().findFragmentById(R.id.co_content_fragment) == null) {
            showSection(new CabineFragment_());
        }
    }

    public void startWorkflow(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.co_content_fragment, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
        // commit is asynchronous, so the count can change before the transaction has run.
        fragments++;
    }

    private void showSection(Fragment fragment) {
        // Pops every entry, the first one included, at once, so the new section starts on an empty
        // back stack and Back then leaves the activity.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragments = 0;
        // Not put on the back stack, so a section replaces the previous one instead of stacking on
        // it.
        getSupportFragmentManager().beginTransaction().replace(R.id.co_content_fragment, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        if (fragments > 0) {
            fragments--;
        }
        // The framework pops the top back stack entry, or finishes the activity when the stack is
        // empty.
        super.onBackPressed();
    }

    @OptionsItem
    void menuCabine() {
        showSection(new CabineFragment_());
    }

    @OptionsItem
    void menuKurve() {
        showSection(new FanNewsFragment_());
    }

    @OptionsItem
    void menuJukebox() {
        showSection(new JukeboxFragment_());
    }

    @OptionsItem
    void menuWall() {
        showSection(new WallFragment_());
    }

    @OptionsItem
    void menuMatchdays() {
        showSection(new MatchdaysOverview_());
    }

    @OptionsItem
    void menuTable() {
        showSection(new TableFragment_());
    }

    @OptionsItem
    void menuPreferences() {
        showSection(new PreferencesFragment_());
    }
}
