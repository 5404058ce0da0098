/*
 * Robolectric tests of RealActivity, each opened through open() with an article url extra. The
 * first test checks that the WebView inside web_layout loads that url. It then checks that the
 * back key first walks the page history, next shows a toast, and only on the following press
 * finishes the activity. The second test checks that a push alert extra on the start intent and a
 * custom message sent later by broadcast each surface as an alert dialog, read through
 * Screens.alertMessage.
 */
package com.b305831.sl010;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.b305831.sl010.Activity.RealActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RealActivityTest {

    /**
     * One down event is reused for every press; onKeyDown also gets the key code on its own.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    private static RealActivity open(Intent intent) {
        // setup() runs create, start and resume, so the web view already exists and has been asked
        // to load by the time a test reads it.
        return Robolectric.buildActivity(RealActivity.class, intent.putExtra("url", "http://news.example.com/tiyu/0.html")).setup().get();
    }

    @Test
    public void webViewLoadsUrlAndBackWalksHistoryThenExits() {
        RealActivity activity = open(new Intent());
        // The web view is taken to be the first child of web_layout.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(R.id.web_layout)).getChildAt(0);
        assertEquals("http://news.example.com/tiyu/0.html", shadowOf(webView).getLastLoadedUrl());
        assertNull(Screens.alertMessage());

        // With two entries pushed the shadow reports a history to go back through, so this back
        // press is expected to go back rather than exit.
        shadowOf(webView).pushEntryToHistory("http://news.example.com/tiyu/0.html");
        shadowOf(webView).pushEntryToHistory("http://news.example.com/tiyu/1.html");
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // With the history walked back, this press should show the exit toast while keeping the
        // activity open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertEquals("再按一次退出APP", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushAlertAndCustomMessageShowDialog() {
        open(new Intent().putExtra("cn.jpush.android.ALERT", "新闻推送"));
        assertEquals("新闻推送", Screens.alertMessage());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra("cn.jpush.android.MESSAGE", "比分更新"));
        // Idling runs the queued broadcast delivery on the main looper, so the dialog exists
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("比分更新", Screens.alertMessage());
    }
}
