/*
 * Drives the app under Robolectric as an explorer, with no assertions, so it fails only when a
 * step throws. start builds and sets up HomeActivity_, lets the main looper settle and prints the
 * screen. Steps come from the comma-separated steps property and run in order. Each step is
 * dispatched by its form and is followed by another settle and print, which gives one printed
 * block per step. The print overloads walk the visible view tree depth-first, then any showing
 * dialog, and then the next activity the home screen started.
 */
package de.lorvara.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: does the host's part in Robolectric and no more. It builds HomeActivity_ from the
 * manifest, with the real Application, lets it show its first section and prints what the screen
 * shows. -Dsteps then does what a user would, one step after another, printing the screen after
 * each: a menu title (Kurve), click:ID (a view's id name), item:N (taps row N of the shown
 * dialog's list, else of the screen's), ok (the shown dialog's OK), back.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // setup runs create, start, postCreate, resume and visible, so init has already placed the
        // first section.
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        settle();
        print(home, "start");
        // Without the property the text is empty, and splitting it gives a single empty element,
        // which the next check skips.
        for (String step : System.getProperty("steps", "").split(",")) {
            if (step.isEmpty()) {
                continue;
            } else if (step.equals("back")) {
                home.onBackPressed();
            } else if (step.equals("ok")) {
                // button1 is the platform id of a dialog's positive button; with no dialog
                // showing, shownDialog returns null and this step throws.
                shownDialog().findViewById(android.R.id.button1).performClick();
            } else if (step.startsWith("click:")) {
                // Resolves the id name at run time, so click:swipeContainer looks up
                // R.id.swipeContainer; an unknown name resolves to 0.
                home.findViewById(home.getResources().getIdentifier(step.substring(6), "id", home.getPackageName())).performClick();
            } else if (step.startsWith("item:")) {
                // A showing dialog takes precedence over the screen.
                ListView list = firstList((shownDialog() != null ? shownDialog().getWindow() : home.getWindow()).getDecorView());
                // Header rows shift the adapter positions, so with one header, item:0 becomes
                // adapter row 1, the first data row.
                int row = Integer.parseInt(step.substring(5)) + list.getHeaderViewsCount();
                // Builds a fresh row view to hand to the listener, and uses the row position as
                // the id as well.
                list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
            } else {
                // Builds a fresh menu for each step, and the activity inflates its options into it
                // so their titles can be matched.
                RoboMenu menu = new RoboMenu(home);
                home.onCreateOptionsMenu(menu);
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    // The title must equal the step text exactly, case included; every matching
                    // item is selected, and a step that matches nothing does nothing.
                    if (step.contentEquals(item.getTitle())) {
                        home.onOptionsItemSelected(item);
                    }
                }
            }
            // Lets the work this step triggered finish before the screen is printed.
            settle();
            print(home, step);
        }
    }

    private static void settle() throws InterruptedException {
        // Forty rounds of idling the main looper and sleeping 100 ms, about four seconds in all,
        // give background threads time to post their results back to the main thread.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static void print(HomeActivity_ home, String step) {
        // The header of the block: the step and the action bar title.
        System.out.println("==== " + step + ": " + home.getSupportActionBar().getTitle());
        print(home.getWindow().getDecorView(), "");
        if (shownDialog() != null) {
            System.out.println("[dialog]");
            print(shownDialog().getWindow().getDecorView(), "    ");
        }
        // getNextStartedActivity consumes the recorded intent, so each started activity is printed
        // only once, after the step that started it.
        Intent started = shadowOf(home).getNextStartedActivity();
        if (started != null) {
            System.out.println("[opened] " + started + " " + started.getExtras());
        }
    }

    private static void print(View view, String indent) {
        // A view that is not visible hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // CheckBox is a subclass of TextView, so it has to be tested before the TextView branch,
        // or its label would print instead of its state.
        if (view instanceof ProgressBar) {
            System.out.println(indent + "(loading)");
        } else if (view instanceof CheckBox) {
            System.out.println(indent + (((CheckBox) view).isChecked() ? "[x]" : "[ ]"));
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            // Empty texts print nothing, and newlines are flattened so that each text stays on one
            // output line.
            System.out.println(indent + ((TextView) view).getText().toString().replace('\n', ' '));
        } else if (view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            // Only the current page is printed, by walking the view of the fragment that
            // instantiateItem supplies for that position.
            print(((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView(), indent);
        } else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            // Each adapter row, header rows included, is built fresh without a convert view, so
            // rows outside the scrolled area print too.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // The checked mark is shown only for ListView, the one type here that has a
                // checked state.
                System.out.println(indent + "- row " + i + (list instanceof ListView && ((ListView) list).isItemChecked(i) ? " (checked)" : ""));
                print(list.getAdapter().getView(i, null, list), indent + "    ");
            }
        } else if (view instanceof ViewGroup) {
            // Children of any other group print in order at the same indent.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    /** The dialog (framework or appcompat) that shows, or null. */
    private static Dialog shownDialog() {
        // The most recently created dialog, which may already have been dismissed; that is why
        // isShowing is checked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static ListView firstList(View view) {
        // Depth-first in child order: the first visible ListView wins.
        if (view instanceof ListView && view.getVisibility() == View.VISIBLE) {
            return (ListView) view;
        }
        // The loop condition also stops at leaf views; a parent that is not visible is still
        // searched, because only the ListView itself has to be visible.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = firstList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }
}
