/*
 * Checks the main screen: the launcher entry, the five bottom tabs with their fragments, tints and
 * selected labels, the home banner's timed page change, recreation, pressing back twice to exit,
 * and how push alerts and custom messages reach the screen through PushReceiver.
 */
package com.b305831.sl010;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.b305831.sl010.Activity.MainActivity;
import com.b305831.sl010.Activity.RealActivity;
import com.b305831.sl010.Fragment.FavorFragment;
import com.b305831.sl010.Fragment.HomeFragment;
import com.b305831.sl010.Fragment.HotFragment;
import com.b305831.sl010.Fragment.NbaFragment;
import com.b305831.sl010.Fragment.SetFragment;
import com.mofeng.banner.HRBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends WithServer {

    private MainActivity launch() {
        // The launch intent comes from the manifest, so this also checks that MainActivity is the
        // launcher activity.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    private void assertTab(MainActivity activity, String shownTag, String tab) {
        // Tags one to five belong to the home, hot, favor, nba and set tabs, in tab order. The tag
        // is passed as the assertion message, so a failure names the fragment.
        for (String tag : new String[]{"one", "two", "three", "four", "five"}) {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            assertEquals(tag, tag.equals(shownTag), fragment != null && fragment.isVisible());
        }
        // The selected tab's icon carries colorNavBar and every other icon colorGray, both with
        // SRC_ATOP. The filters are compared by color and mode.
        PorterDuffColorFilter navBar = new PorterDuffColorFilter(context.getResources().getColor(R.color.colorNavBar), PorterDuff.Mode.SRC_ATOP);
        PorterDuffColorFilter gray = new PorterDuffColorFilter(context.getResources().getColor(R.color.colorGray), PorterDuff.Mode.SRC_ATOP);
        for (String name : new String[]{"home", "hot", "favor", "nba", "set"}) {
            // Ids are looked up by name, for example tab_nba_button and tab_nba_textview for the
            // nba tab.
            int button = context.getResources().getIdentifier("tab_" + name + "_button", "id", context.getPackageName());
            int text = context.getResources().getIdentifier("tab_" + name + "_textview", "id", context.getPackageName());
            assertEquals(name.equals(tab) ? navBar : gray, ((ImageView) activity.findViewById(button)).getColorFilter());
            // Only the chosen tab's label is in the selected state.
            assertEquals(name, name.equals(tab), activity.findViewById(text).isSelected());
        }
    }

    @Test
    public void launcherOpensHomeTabWithBanner() {
        MainActivity activity = launch();

        assertTab(activity, "one", "home");
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("one") instanceof HomeFragment);
        HRBanner banner = activity.findViewById(R.id.home_head_banner);
        // Child 0 of the banner is its image and child 1 its page number. The first page shows
        // banner1 numbered 1.
        assertEquals(R.drawable.banner1, shadowOf(((ImageView) banner.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals("1", ((TextView) banner.getChildAt(1)).getText().toString());
        // Without the push extra, no alert shows at launch.
        assertNull(Screens.alertMessage());

        // Three seconds of main-looper time are enough for the banner to move on one page, to
        // banner2 numbered 2.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(R.drawable.banner2, shadowOf(((ImageView) banner.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals("2", ((TextView) banner.getChildAt(1)).getText().toString());
    }

    @Test
    public void tabsShowTheirFragmentOnly() {
        MainActivity activity = launch();

        // Each click starts a fragment transaction, and idle() lets it finish before the checks.
        activity.hotLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTab(activity, "two", "hot");
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("two") instanceof HotFragment);

        activity.favorLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTab(activity, "three", "favor");
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("three") instanceof FavorFragment);

        activity.nbaLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTab(activity, "four", "nba");
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("four") instanceof NbaFragment);

        // home() is called directly here instead of through a click on the home tab.
        activity.home();
        shadowOf(Looper.getMainLooper()).idle();
        assertTab(activity, "one", "home");

        // A tap on the current tab changes nothing, even after its tint was changed by hand.
        ((ImageView) activity.findViewById(R.id.tab_home_button)).clearColorFilter();
        // The tint was cleared by hand. If this tap re-applied the selected look, the filter would
        // no longer be null.
        activity.homeLayout.performClick();
        assertNull(((ImageView) activity.findViewById(R.id.tab_home_button)).getColorFilter());
    }

    @Test
    public void recreatedActivityShowsOnlyItsHomeFragment() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().nbaLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // recreate() destroys and rebuilds the activity through its saved state.
        MainActivity activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one fragment exists afterwards, so the nba fragment shown before recreation does
        // not come back next to the home one.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertTab(activity, "one", "home");
    }

    @Test
    public void setTabShowsSetFragment() {
        MainActivity activity = launch();

        activity.setLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTab(activity, "five", "set");
        Fragment set = activity.getSupportFragmentManager().findFragmentByTag("five");
        assertTrue(set instanceof SetFragment);
        // The set fragment's view shows only the text 设置.
        assertEquals("设置", Screens.text(set.getView()));
    }

    @Test
    public void backTwiceWithinTwoSecondsFinishes() {
        MainActivity activity = launch();

        // onKeyDown is called directly with a back key event. The first press only shows a toast.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出APP", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The second press comes without any clock advance, well within two seconds, so the
        // activity finishes.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launchWithPushAlertShowsIt() {
        // This is the extra PushReceiver copies when a notification is opened, and MainActivity
        // shows it in an alert at launch.
        Intent intent = new Intent(context, MainActivity.class).putExtra("cn.jpush.android.ALERT", "比赛即将开始");
        Robolectric.buildActivity(MainActivity.class, intent).setup();

        assertEquals("比赛即将开始", Screens.alertMessage());
    }

    @Test
    public void customMessageShowsOnlyWhileInFront() {
        // isForeground is static and can outlive a single test, so it is cleared here to leave
        // MainActivity's flag as the only one that counts.
        RealActivity.isForeground = false;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        // A broadcast sent through the context reaches PushReceiver, which forwards the message
        // locally because MainActivity is in front.
        context.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.MESSAGE", "进球了").putExtra("cn.jpush.android.TITLE", "直播"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("进球了", Screens.alertMessage());

        // After pause, MainActivity is no longer in front and RealActivity's flag is false, so
        // PushReceiver drops 终场 and the alert still shows 进球了.
        controller.pause();
        context.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra("cn.jpush.android.MESSAGE", "终场"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("进球了", Screens.alertMessage());
    }

    @Test
    public void openedNotificationStartsMainActivityWithItsExtras() {
        // PushReceiver answers this action by starting MainActivity with the notification's extras
        // copied, which the recorded intent shows.
        context.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.ALERT", "赛果出炉"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("赛果出炉", started.getStringExtra("cn.jpush.android.ALERT"));
    }
}
