/*
 * Drives the list screens against the test server from WithServer: the news tab, the league list
 * and its schedule, the standings and top-scorer tables, and the NBA games. Each test builds
 * activities with Robolectric, waits for the expected rows, then checks the row text,
 * pull-to-refresh, and which activity a tap starts with which extras. Other tests empty the
 * server's answers, send an HTML page instead, or remove the network, and check that each screen
 * finishes loading and shows its bundled rows.
 */
package com.b305831.sl010;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;

import com.b305831.sl010.Activity.FavorInfoActivity;
import com.b305831.sl010.Activity.HotInfoActivity;
import com.b305831.sl010.Activity.MainActivity;
import com.b305831.sl010.Activity.RealActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ListsTest extends WithServer {

    private static List<String> waitForRows(PullToRefreshListView list, String firstRow) throws Exception {
        // Checking for an empty list first keeps get(0) from failing while the adapter is still
        // empty. Waiting for a known first row keeps rows shown before the answer from satisfying
        // the wait.
        Screens.waitFor(() -> !Screens.rowTexts(list).isEmpty() && Screens.rowTexts(list).get(0).equals(firstRow));
        return Screens.rowTexts(list);
    }

    /** Waits until the server has answered, checks that the progress dialog is gone, then gives the rows shown. */
    private static List<String> rowsAfterAnswer(PullToRefreshListView list) throws Exception {
        // The latest dialog is the progress dialog the screen opens while loading, so once it
        // stops showing, the answer has been handled.
        Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return Screens.rowTexts(list);
    }

    /** Detaches the tab's fragment and attaches it again, so that its view is made anew. */
    private static void reattach(MainActivity activity, String tag) {
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(tag);
        // commitNow runs each transaction at once, so the view is destroyed and made again before
        // this helper returns, and the assertions after it see the new view.
        manager.beginTransaction().detach(fragment).commitNow();
        manager.beginTransaction().attach(fragment).commitNow();
    }

    /** Pulls the list down, then gives whether it still shows the refreshing indicator two seconds later. */
    private static boolean refreshingAfterPull(PullToRefreshListView list) throws Exception {
        // Passing false puts the list into the refreshing state without the scroll animation, as a
        // real pull would leave it. The helper returns false only if the screen's refresh code
        // ends that state within the two seconds of main-looper time idled below.
        list.setRefreshing(false);
        refreshListener(list).onPullDownToRefresh(list);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        return list.isRefreshing();
    }

    private Intent startedBy(View view) {
        view.performClick();
        // Robolectric records started intents instead of launching them. This takes the next
        // recorded intent, which is null if the click started nothing.
        return shadowOf(context).getNextStartedActivity();
    }

    /** Taps the screen's 返回 button, which must finish it. */
    private static void back(Activity activity) {
        ArrayList<View> found = new ArrayList<>();
        // The search covers the whole window by visible text, so the button needs no id. get(0)
        // fails if no view shows 返回.
        activity.getWindow().getDecorView().findViewsWithText(found, "返回", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The listener that a pull gesture calls. */
    @SuppressWarnings("unchecked")
    private static PullToRefreshBase.OnRefreshListener2<ListView> refreshListener(PullToRefreshListView list) throws Exception {
        // Mode.BOTH means both pull-down and pull-up are enabled, so gestures can reach both
        // listener methods.
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
        // The library keeps the listener in this private field. Reading it by reflection lets the
        // tests call it directly instead of simulating drags.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        return (PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(list);
    }

    @Test
    public void newsRowsComeFromServerAndOpenTheirUrl() throws Exception {
        // setup() runs create, start, resume and visible, so the home tab is shown and its first
        // request starts here.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullToRefreshListView list = activity.findViewById(R.id.home_listview);

        // Each news row reads as the title and the date joined by " | ", in the order the server
        // sends them.
        assertEquals(Arrays.asList("【新浪体育】中超联赛新赛季赛程发布 | 2026-12-16 10:00", "短道速滑世界杯中国队摘金 | 2026-12-16 11:00",
                "【网易体育】女排联赛半程回顾 | 2026-12-16 12:00"), waitForRows(list, "【新浪体育】中超联赛新赛季赛程发布 | 2026-12-16 10:00"));

        // A view made anew keeps its one banner, and its list still shows what the server sends
        int headers = list.getRefreshableView().getHeaderViewsCount();
        // The header count was taken before this call. The banner is a header of the inner
        // ListView, so adding it a second time would raise the count.
        reattach(activity, "one");
        assertEquals(headers, list.getRefreshableView().getHeaderViewsCount());

        // Pulling down, then up, asks the server again
        server.news.put("tiyu", new String[][]{{"", "新闻更新"}});
        // The server now has one news item showing 新闻更新. The pull-down must replace all three
        // earlier rows with that single row.
        refreshListener(list).onPullDownToRefresh(list);
        assertEquals(Arrays.asList("新闻更新 | 2026-12-16 10:00"), waitForRows(list, "新闻更新 | 2026-12-16 10:00"));
        // Pull-up also ends with just the one new row, so here it reloads the list rather than
        // appending to it.
        server.news.put("tiyu", new String[][]{{"", "更多新闻"}});
        refreshListener(list).onPullUpToRefresh(list);
        assertEquals(Arrays.asList("更多新闻 | 2026-12-16 10:00"), waitForRows(list, "更多新闻 | 2026-12-16 10:00"));

        // The url extra given to the web screen is the link the server sent for the first news
        // item.
        Intent web = startedBy(Screens.rows(list).get(0));
        assertEquals(RealActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://news.example.com/tiyu/0.html", web.getStringExtra("url"));
    }

    @Test
    public void leagueRowOpensItsScheduleFromServer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switching tabs runs a fragment transaction, and idling the main looper lets it finish
        // before the list is looked up.
        main.hotLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PullToRefreshListView leagues = main.findViewById(R.id.hot_listview);
        // The six league names are read right after idling, with no wait for a server answer.
        assertEquals(Arrays.asList("英超", "西甲", "德甲", "意甲", "法甲", "中超"), Screens.rowTexts(leagues));
        // A pull on the league list must also end its refreshing state within two seconds.
        assertFalse(refreshingAfterPull(leagues));

        // Row 2 is 德甲, the third name above. Its name is passed to the schedule screen under the
        // name extra.
        Intent intent = startedBy(Screens.rows(leagues).get(2));
        assertEquals(HotInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("德甲", intent.getStringExtra("name"));

        // Building the schedule screen from the captured intent gives it the same name extra a
        // real tap would.
        Activity activity = Robolectric.buildActivity(HotInfoActivity.class, intent).setup().get();
        // Each schedule row reads as league and round, home VS away, status, then date and time. A
        // game that has not started shows VS in place of a score.
        List<String> rows = waitForRows(activity.findViewById(R.id.hot_info_listview), "德甲  第16轮 | 莱比锡  VS  法兰克福 | 未开赛 | 12-20  20:00");
        // The server sends six 德甲 games, and the last one is from the 18th round.
        assertEquals(6, rows.size());
        assertEquals("德甲  第18轮 | 法兰克福  VS  弗赖堡 | 未开赛 | 12-26  22:00", rows.get(5));

        back(activity);
    }

    @Test
    public void leagueTablesFromServerToggle() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The favourites tab holds the league entries that open the tables screen.
        main.favorLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The favor_l6 entry starts the tables screen with 中超 as its name extra.
        Intent intent = startedBy(main.findViewById(R.id.favor_l6));
        assertEquals(FavorInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("中超", intent.getStringExtra("name"));

        Activity activity = Robolectric.buildActivity(FavorInfoActivity.class, intent).setup().get();
        PullToRefreshListView jifen = activity.findViewById(R.id.favor_jifen_listview);
        PullToRefreshListView sheshou = activity.findViewById(R.id.favor_sheshou_listview);
        // Standings rows read as rank | team | wins, draws, losses and goal difference | points,
        // with each value shown as the server sent it.
        List<String> table = waitForRows(jifen, "1 | 山东泰山 | 11胜  2平  2负  净胜球：18 | 积分：35");
        assertEquals("4 | 河南队 | 5胜  5平  5负  净胜球：-3 | 积分：20", table.get(3));
        // At first only the standings list is visible, and the top-scorer list is gone.
        assertEquals(View.VISIBLE, jifen.getVisibility());
        assertEquals(View.GONE, sheshou.getVisibility());

        // The scorer rows are read straight after this tap, with no wait for another answer.
        activity.findViewById(R.id.favor_button_2).performClick();
        assertEquals(View.GONE, jifen.getVisibility());
        assertEquals(View.VISIBLE, sheshou.getVisibility());
        assertEquals(Arrays.asList("1 | 克雷桑 | 山东泰山 | 进球：12", "2 | 巴顿 | 天津津门虎 | 进球：9", "3 | 莱昂纳多 | 浙江队 | 进球：6"),
                Screens.rowTexts(sheshou));

        // The first button shows the standings again and hides the scorers, so the two buttons
        // toggle between the lists.
        activity.findViewById(R.id.favor_button_1).performClick();
        assertEquals(View.VISIBLE, jifen.getVisibility());
        assertEquals(View.GONE, sheshou.getVisibility());

        back(activity);
    }

    @Test
    public void nbaGamesFromServerShowStatusAndOpenLinks() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The NBA tab is reached through its layout click, like the other tabs.
        main.nbaLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PullToRefreshListView list = main.findViewById(R.id.nba_listview);

        // Status 0, 1 and 2 show as 未开赛, 直播中 and 已结束. A game that has not started shows VS where
        // the score would be.
        assertEquals(Arrays.asList("湖人 | VS | 勇士 | 12-16 08:30  未开赛 | 技术统计 | 视频集锦",
                "凯尔特人 | 87-80 | 热火 | 12-16 09:30  直播中 | 技术统计 | 视频集锦",
                "掘金 | 121-117 | 太阳 | 12-16 10:30  已结束 | 技术统计 | 视频集锦"),
                waitForRows(list, "湖人 | VS | 勇士 | 12-16 08:30  未开赛 | 技术统计 | 视频集锦"));

        // After its view is made anew, a pull still shows the server's new score
        reattach(main, "four");
        // The fields appear as home team, away team, score and status, so the score 10-8 with
        // status 1 must show as a live game after the pull.
        server.games[0] = new String[]{"湖人", "勇士", "10-8", "1"};
        refreshListener(list).onPullDownToRefresh(list);
        assertEquals("湖人 | 10-8 | 勇士 | 12-16 08:30  直播中 | 技术统计 | 视频集锦",
                waitForRows(list, "湖人 | 10-8 | 勇士 | 12-16 08:30  直播中 | 技术统计 | 视频集锦").get(0));

        // In the third game, the stats text opens the web screen with the stats link the server
        // gave that game, and the highlights text opens it with the video link.
        View row = Screens.rows(list).get(2);
        Intent stats = startedBy(row.findViewById(R.id.nba_item_jstj_textview));
        assertEquals(RealActivity.class.getName(), stats.getComponent().getClassName());
        assertEquals("http://nba.example.com/stats/2", stats.getStringExtra("url"));
        assertEquals("http://nba.example.com/video/2", startedBy(row.findViewById(R.id.nba_item_spjj_textview)).getStringExtra("url"));
    }

    @Test
    public void errorAnswersKeepTheBundledRows() throws Exception {
        // The server is left with nothing for the news list and the 英超 league. Each screen must
        // still close its progress dialog and show its bundled rows.
        server.news.remove("tiyu");
        server.leagues.remove("英超");
        assertBundledRowsAfterAnswers();

        // An HTML error page instead of JSON
        server.errorPage = "<html><body>502 Bad Gateway</body></html>";
        // The same checks run again, now with the server answering every request with this HTML
        // page instead of JSON.
        MainActivity main = assertBundledRowsAfterAnswers();
        main.nbaLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The NBA list, opened after the HTML page is set, also keeps its first bundled game.
        assertEquals("火箭 | 112-104 | 马刺 | 12-15 08:00  已结束 | 技术统计 | 视频集锦", rowsAfterAnswer(main.findViewById(R.id.nba_listview)).get(0));
    }

    /** Opens the news, the 英超 schedule and its tables, each of which must end loading with its bundled rows. */
    private MainActivity assertBundledRowsAfterAnswers() throws Exception {
        // A fresh activity is built on each call, so the two calls in the test above check
        // independent screens.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> news = rowsAfterAnswer(main.findViewById(R.id.home_listview));
        assertEquals(Arrays.asList("【体坛周报】国足公布新一期集训名单 | 2026-12-15 09:30", "CBA常规赛第十五轮综述 | 2026-12-15 08:10",
                "【新华社】马拉松赛事报名开启 | 2026-12-14 18:00"), news);

        // An intent built by hand carries the same name extra that a tap on a league row would
        // pass.
        Activity schedule = Robolectric.buildActivity(HotInfoActivity.class, new Intent().putExtra("name", "英超")).setup().get();
        List<String> rows = rowsAfterAnswer(schedule.findViewById(R.id.hot_info_listview));
        assertEquals(6, rows.size());
        assertEquals("英超  第1轮 | 曼城  2-1  阿森纳 | 已结束 | 08-10  19:00", rows.get(0));

        Activity tables = Robolectric.buildActivity(FavorInfoActivity.class, new Intent().putExtra("name", "英超")).setup().get();
        // The first standings row is the bundled 英超 table, shown once loading ends.
        assertEquals("1 | 曼城 | 3胜  0平  0负  净胜球：5 | 积分：9", rowsAfterAnswer(tables.findViewById(R.id.favor_jifen_listview)).get(0));
        return main;
    }

    @Test
    public void noNetworkShowsToastAndBundledRows() throws Exception {
        // With no active network info, CommonUtil.isNetworkConnected returns false for every
        // screen built after this line.
        shadowOf((ConnectivityManager) context.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The toast appears during setup, and the bundled news rows are read with no wait, so no
        // request is awaited.
        assertEquals("网络连接不存在", ShadowToast.getTextOfLatestToast());
        assertEquals("【体坛周报】国足公布新一期集训名单 | 2026-12-15 09:30", Screens.rowTexts(main.findViewById(R.id.home_listview)).get(0));

        main.nbaLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The NBA tab also shows its three bundled games at once, one for each status.
        assertEquals(Arrays.asList("火箭 | 112-104 | 马刺 | 12-15 08:00  已结束 | 技术统计 | 视频集锦",
                "雷霆 | 98-95 | 独行侠 | 12-15 09:00  直播中 | 技术统计 | 视频集锦",
                "尼克斯 | VS | 76人 | 12-15 10:00  未开赛 | 技术统计 | 视频集锦"), Screens.rowTexts(main.findViewById(R.id.nba_listview)));

        Activity tables = Robolectric.buildActivity(FavorInfoActivity.class, new Intent().putExtra("name", "英超")).setup().get();
        // Even without a network, a pull on the standings list must leave the refreshing state
        // within two seconds.
        assertFalse(refreshingAfterPull(tables.findViewById(R.id.favor_jifen_listview)));
    }
}
