/*
 * Walks through the app and prints each screen rather than asserting anything, with the server
 * from WithServer answering its requests. It launches MainActivity from the package's launch
 * intent and prints the banner and the tab shown first. It then clicks the other four tab layouts
 * in turn, and after each click prints the selected tab label and the content of the visible
 * fragment. Finally it opens HotInfoActivity and FavorInfoActivity for one league name and prints
 * their lists. Before each screen is printed, the code waits until the latest dialog is no longer
 * showing, which it takes as the sign that the data has loaded.
 */
package com.b305831.sl010;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.b305831.sl010.Activity.FavorInfoActivity;
import com.b305831.sl010.Activity.HotInfoActivity;
import com.b305831.sl010.Activity.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start run, not a test: with the stand-in server up, Robolectric launches the
 * manifest's launcher activity, and this prints what each screen shows as a user walks through it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends WithServer {

    @Test
    public void start() throws Exception {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        System.out.println("== " + main.getClass().getSimpleName() + " ==");
        System.out.println("轮播: " + Screens.text(main.findViewById(R.id.home_head_banner)));
        printTab(main);
        // The home tab was printed above; these four clicks cover the remaining tabs in order.
        for (View tab : new View[]{main.hotLayout, main.favorLayout, main.nbaLayout, main.setLayout}) {
            tab.performClick();
            // Idling runs the work the click posted to the main looper before the screen is read.
            shadowOf(Looper.getMainLooper()).idle();
            printTab(main);
        }
        print(Robolectric.buildActivity(HotInfoActivity.class, new Intent().putExtra("name", "英超")).setup().get(), R.id.hot_info_listview);
        print(Robolectric.buildActivity(FavorInfoActivity.class, new Intent().putExtra("name", "英超")).setup().get(), R.id.favor_jifen_listview);
    }

    /** The selected tab's label, then what its fragment shows. */
    private static void printTab(MainActivity main) throws Exception {
        // waitFor gives up quietly after ten seconds, so a screen that never finishes loading
        // still gets printed, just with whatever it shows.
        Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        for (String name : new String[]{"home", "hot", "favor", "nba", "set"}) {
            // Label ids are looked up as tab_<name>_textview, so each of the five names needs a
            // matching id resource.
            TextView label = main.findViewById(main.getResources().getIdentifier("tab_" + name + "_textview", "id", main.getPackageName()));
            if (label.isSelected()) {
                System.out.println("-- 选择卡: " + label.getText());
            }
        }
        // Only visible fragments are printed, so fragments of other tabs still held by the manager
        // are skipped.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                printView(fragment.getView());
            }
        }
    }

    private static void print(Activity activity, int listId) throws Exception {
        Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        System.out.println("== " + activity.getClass().getSimpleName() + " " + activity.getIntent().getStringExtra("name") + " ==");
        printView(activity.findViewById(listId));
    }

    private static void printView(View view) {
        // A pull-to-refresh list prints one line per adapter row; any other view prints its
        // visible texts on one line.
        if (view instanceof PullToRefreshListView) {
            for (String row : Screens.rowTexts((PullToRefreshListView) view)) {
                System.out.println("   " + row);
            }
        } else {
            System.out.println("   " + Screens.text(view));
        }
    }
}
