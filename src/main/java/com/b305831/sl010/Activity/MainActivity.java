/*
 * Hosts a five-tab bottom navigation in which each tab is a LinearLayout holding an icon and a
 * label, and each tab maps to one fragment placed in main_frame. onCreate sets up the global
 * ImageLoader, inflates the layout and calls init. init looks up the views, adds only the home
 * fragment and routes every tab click to onClick. The other four fragments are added on their
 * first tap and are only hidden or shown after that. The selected state and icon tint mark the
 * current tab, and onClick reads that selected state to ignore repeat taps. Push alert text, from
 * the launch intent or from later local broadcasts, is shown in an HRAlertDialog, and two back
 * presses within two seconds finish the activity.
 */
package com.b305831.sl010.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.b305831.sl010.Common.HRAlertCallback;
import com.b305831.sl010.Common.HRAlertDialog;
import com.b305831.sl010.Fragment.FavorFragment;
import com.b305831.sl010.Fragment.HomeFragment;
import com.b305831.sl010.Fragment.HotFragment;
import com.b305831.sl010.Fragment.NbaFragment;
import com.b305831.sl010.Fragment.SetFragment;
import com.b305831.sl010.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 首页主界面
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate before init runs; init finds views through it and both
     * alert dialogs use it as their host.
     */
    private Activity mActivity;

    /**
     * Assigned in init before any tab listener is set, so onClick always has it.
     */
    private FragmentManager fragmentManager;

    // 主页选择卡
    public LinearLayout homeLayout;
    private ImageView homeButton;
    private TextView homeTextView;
    /**
     * Created and added to main_frame in init, so it never goes through the add branch that the
     * other four fragments use in onClick.
     */
    private HomeFragment homeFragment;

    // 精彩推荐选择卡
    public LinearLayout hotLayout;
    private ImageView hotButton;
    private TextView hotTextView;
    /**
     * Like favorFragment, nbaFragment and setFragment, it is created in init but only added to
     * main_frame the first time its tab is tapped.
     */
    private HotFragment hotFragment;

    // 近期比赛选择卡
    public LinearLayout favorLayout;
    private ImageView favorButton;
    private TextView favorTextView;
    private FavorFragment favorFragment;

    // 积分榜选
    public LinearLayout nbaLayout;
    private ImageView nbaButton;
    private TextView nbaTextView;
    private NbaFragment nbaFragment;

    // 中奖查询选择卡
    public LinearLayout setLayout;
    private ImageView setButton;
    private TextView setTextView;
    private SetFragment setFragment;


    /**
     * 系统入口函数
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved fragments are not restored: init() adds a new home fragment and the other tabs
        // add theirs on first tap, so restored ones would stay beside them.
        super.onCreate(null);
        // 新闻和NBA列表的图片都通过ImageLoader显示
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

        // Must come before init, which finds the tab views and main_frame in this layout.
        setContentView(R.layout.activity_main);

        mActivity = MainActivity.this;

        init();

        // ****************
        // 以下用于处理点击消息时的处理
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null && bundle.containsKey("cn.jpush.android.ALERT")) {
                String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
                String content = bundle.getString("cn.jpush.android.ALERT");
                String msgExtra = bundle.getString("cn.jpush.android.EXTRA");

                // Only a launch intent whose extras carry the alert shows this dialog.
                HRAlertDialog alert = new HRAlertDialog();
                alert.setAlertCallback(new HRAlertCallback() {
                    @Override
                    public void alertConfirm() {
                    }

                    @Override
                    public void alertCancel() {
                    }
                });

                // Shows the notification text under a fixed title with two buttons; both callbacks
                // above are empty, so pressing either button runs no code here.
                alert.show(mActivity, "提示", content, "取消", "确定");
            }
        }
        // ****************

        // 注册自定义消息
        registerMessageReceiver();
    }


    /**
     * 进入前台
     */
    @Override
    protected void onResume() {
        // Static flag shared by every MainActivity instance; it stays true only between onResume
        // and onPause.
        isForeground = true;
        super.onResume();
    }

    /**
     * 进入后台
     */
    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    /**
     * 结束APP
     */
    @Override
    protected void onDestroy() {
        // 应用解绑自定义消息的Receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        // The receiver removed just above is the one that registerMessageReceiver stored at the
        // end of onCreate.
        super.onDestroy();
    }


    /**
     * 初始化
     */
    private void init() {

        // 首页主选择卡
        homeFragment = new HomeFragment();
        // Each tab needs three views: the layout, which is the click target and holds the selected
        // state, the icon, which is tinted, and the label, which is marked selected. The same
        // three lookups repeat for every tab.
        homeLayout = mActivity.findViewById(R.id.tab_home_layout);

        homeButton = mActivity.findViewById(R.id.tab_home_button);
        homeTextView = mActivity.findViewById(R.id.tab_home_textview);

        // 精彩推荐选择卡
        hotFragment = new HotFragment();
        hotLayout = mActivity.findViewById(R.id.tab_hot_layout);

        hotButton = mActivity.findViewById(R.id.tab_hot_button);
        hotTextView = mActivity.findViewById(R.id.tab_hot_textview);

        // 近期比赛选择卡
        favorFragment = new FavorFragment();
        favorLayout = mActivity.findViewById(R.id.tab_favor_layout);

        favorButton = mActivity.findViewById(R.id.tab_favor_button);
        favorTextView = mActivity.findViewById(R.id.tab_favor_textview);

        // 积分榜
        nbaFragment = new NbaFragment();
        nbaLayout = mActivity.findViewById(R.id.tab_nba_layout);

        nbaButton = mActivity.findViewById(R.id.tab_nba_button);
        nbaTextView = mActivity.findViewById(R.id.tab_nba_textview);

        // 中奖查询
        setFragment = new SetFragment();
        setLayout = mActivity.findViewById(R.id.tab_set_layout);

        setButton = mActivity.findViewById(R.id.tab_set_button);
        setTextView = mActivity.findViewById(R.id.tab_set_textview);

        // The starting look matches onClick's home branch: the home icon gets the nav bar color
        // and the other four are gray.
        homeButton.setColorFilter(getResources().getColor(R.color.colorNavBar));
        hotButton.setColorFilter(getResources().getColor(R.color.colorGray));
        favorButton.setColorFilter(getResources().getColor(R.color.colorGray));
        nbaButton.setColorFilter(getResources().getColor(R.color.colorGray));
        setButton.setColorFilter(getResources().getColor(R.color.colorGray));

        // Only the home label is marked selected, not homeLayout. The first tap on the home tab
        // therefore passes onClick's isSelected check and runs the home branch, which re-shows the
        // home fragment that is already visible.
        homeTextView.setSelected(true);

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Home is the only fragment added at startup, under tag one; the others get tags two to
        // five when onClick first adds them.
        ft.add(R.id.main_frame, homeFragment, "one");

        ft.commitAllowingStateLoss();

        // All five tabs share one listener, and onClick tells them apart by view id.
        homeLayout.setOnClickListener(MainActivity.this);
        hotLayout.setOnClickListener(MainActivity.this);
        favorLayout.setOnClickListener(MainActivity.this);
        nbaLayout.setOnClickListener(MainActivity.this);
        setLayout.setOnClickListener(MainActivity.this);

    }


    /**
     * Switches to the home tab by passing homeLayout through onClick. It does nothing once the
     * home branch has run and left homeLayout selected.
     */
    public void home() {
        onClick(homeLayout);
    }


    /**
     * 按钮点击处理
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // A tap on the tab already selected changes nothing. Only the switch below sets this
        // selected state on the tab layouts.
        if (view.isSelected()) {
            return;
        }

        // Each tap uses one transaction: hide every other fragment that is already added, show or
        // add the target, then commit once.
        FragmentTransaction ft = fragmentManager.beginTransaction();

        switch (view.getId()) {
            case R.id.tab_home_layout://主页点击
                // Fragments that have not been added yet are skipped, so only fragments already in
                // main_frame get hidden.
                if (hotFragment.isAdded())
                    ft.hide(hotFragment);

                if (favorFragment.isAdded())
                    ft.hide(favorFragment);

                if (nbaFragment.isAdded())
                    ft.hide(nbaFragment);

                if (setFragment.isAdded())
                    ft.hide(setFragment);

                // homeFragment was added in init, so it is shown without an isAdded check.
                ft.show(homeFragment);

                ft.commit();

                // After the commit, the selected flags and tints of all five tabs are rewritten so
                // that exactly one tab shows as active. Each case below repeats this with its own
                // tab highlighted.
                homeLayout.setSelected(true);
                homeButton.setColorFilter(getResources().getColor(R.color.colorNavBar));
                homeTextView.setSelected(true);

                hotLayout.setSelected(false);
                hotButton.setColorFilter(getResources().getColor(R.color.colorGray));
                hotTextView.setSelected(false);

                favorLayout.setSelected(false);
                favorButton.setColorFilter(getResources().getColor(R.color.colorGray));
                favorTextView.setSelected(false);

                nbaLayout.setSelected(false);
                nbaButton.setColorFilter(getResources().getColor(R.color.colorGray));
                nbaTextView.setSelected(false);

                setLayout.setSelected(false);
                setButton.setColorFilter(getResources().getColor(R.color.colorGray));
                setTextView.setSelected(false);
                break;
            case R.id.tab_hot_layout://精彩推荐点击
                if (homeFragment.isAdded())
                    ft.hide(homeFragment);

                if (favorFragment.isAdded())
                    ft.hide(favorFragment);

                if (nbaFragment.isAdded())
                    ft.hide(nbaFragment);

                if (setFragment.isAdded())
                    ft.hide(setFragment);

                // The first tap on this tab adds hotFragment under tag two; later taps only show
                // it. Trace: tap hot (added and shown), tap home (hot hidden, home shown), tap hot
                // again (only shown), so its view survives while hidden.
                if (hotFragment.isAdded())
                    ft.show(hotFragment);
                else {
                    ft.add(R.id.main_frame, hotFragment, "two");
                    ft.show(hotFragment);
                }

                ft.commit();

                homeLayout.setSelected(false);
                homeButton.setColorFilter(getResources().getColor(R.color.colorGray));
                homeTextView.setSelected(false);

                hotLayout.setSelected(true);
                hotButton.setColorFilter(getResources().getColor(R.color.colorNavBar));
                hotTextView.setSelected(true);

                favorLayout.setSelected(false);
                favorButton.setColorFilter(getResources().getColor(R.color.colorGray));
                favorTextView.setSelected(false);

                nbaLayout.setSelected(false);
                nbaButton.setColorFilter(getResources().getColor(R.color.colorGray));
                nbaTextView.setSelected(false);

                setLayout.setSelected(false);
                setButton.setColorFilter(getResources().getColor(R.color.colorGray));
                setTextView.setSelected(false);
                break;
            case R.id.tab_favor_layout://近期比赛
                if (homeFragment.isAdded())
                    ft.hide(homeFragment);

                if (hotFragment.isAdded())
                    ft.hide(hotFragment);

                if (nbaFragment.isAdded())
                    ft.hide(nbaFragment);

                if (setFragment.isAdded())
                    ft.hide(setFragment);

                if (favorFragment.isAdded())
                    ft.show(favorFragment);
                else {
                    // Same add-once pattern as hotFragment, here with tag three.
                    ft.add(R.id.main_frame, favorFragment, "three");
                    ft.show(favorFragment);
                }

                ft.commit();

                homeLayout.setSelected(false);
                homeButton.setColorFilter(getResources().getColor(R.color.colorGray));
                homeTextView.setSelected(false);

                hotLayout.setSelected(false);
                hotButton.setColorFilter(getResources().getColor(R.color.colorGray));
                hotTextView.setSelected(false);

                favorLayout.setSelected(true);
                favorButton.setColorFilter(getResources().getColor(R.color.colorNavBar));
                favorTextView.setSelected(true);

                nbaLayout.setSelected(false);
                nbaButton.setColorFilter(getResources().getColor(R.color.colorGray));
                nbaTextView.setSelected(false);

                setLayout.setSelected(false);
                setButton.setColorFilter(getResources().getColor(R.color.colorGray));
                setTextView.setSelected(false);
                break;
            case R.id.tab_nba_layout://积分榜
                if (homeFragment.isAdded())
                    ft.hide(homeFragment);

                if (hotFragment.isAdded())
                    ft.hide(hotFragment);

                if (favorFragment.isAdded())
                    ft.hide(favorFragment);

                if (setFragment.isAdded())
                    ft.hide(setFragment);

                if (nbaFragment.isAdded())
                    ft.show(nbaFragment);
                else {
                    // Same add-once pattern, with tag four.
                    ft.add(R.id.main_frame, nbaFragment, "four");
                    ft.show(nbaFragment);
                }

                ft.commit();

                homeLayout.setSelected(false);
                homeButton.setColorFilter(getResources().getColor(R.color.colorGray));
                homeTextView.setSelected(false);

                hotLayout.setSelected(false);
                hotButton.setColorFilter(getResources().getColor(R.color.colorGray));
                hotTextView.setSelected(false);

                favorLayout.setSelected(false);
                favorButton.setColorFilter(getResources().getColor(R.color.colorGray));
                favorTextView.setSelected(false);

                nbaLayout.setSelected(true);
                nbaButton.setColorFilter(getResources().getColor(R.color.colorNavBar));
                nbaTextView.setSelected(true);

                setLayout.setSelected(false);
                setButton.setColorFilter(getResources().getColor(R.color.colorGray));
                setTextView.setSelected(false);
                break;
            case R.id.tab_set_layout://中奖查询点击
                if (homeFragment.isAdded())
                    ft.hide(homeFragment);

                if (hotFragment.isAdded())
                    ft.hide(hotFragment);

                if (favorFragment.isAdded())
                    ft.hide(favorFragment);

                if (nbaFragment.isAdded())
                    ft.hide(nbaFragment);

                if (setFragment.isAdded())
                    ft.show(setFragment);
                else {
                    // Same add-once pattern, with tag five.
                    ft.add(R.id.main_frame, setFragment, "five");
                    ft.show(setFragment);
                }

                ft.commit();

                homeLayout.setSelected(false);
                homeButton.setColorFilter(getResources().getColor(R.color.colorGray));
                homeTextView.setSelected(false);

                hotLayout.setSelected(false);
                hotButton.setColorFilter(getResources().getColor(R.color.colorGray));
                hotTextView.setSelected(false);

                favorLayout.setSelected(false);
                favorButton.setColorFilter(getResources().getColor(R.color.colorGray));
                favorTextView.setSelected(false);

                nbaLayout.setSelected(false);
                nbaButton.setColorFilter(getResources().getColor(R.color.colorGray));
                nbaTextView.setSelected(false);

                setLayout.setSelected(true);
                setButton.setColorFilter(getResources().getColor(R.color.colorNavBar));
                setTextView.setSelected(true);
                break;
        }
    }


    // 实现双击后退退出APP处理
    private long exitTime = 0;

    /**
     * The back key is routed to exit, and every other key falls through to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void exit() {
        // exitTime starts at 0, so the first back press always shows the toast and stores the
        // time. A second press 1500 ms later gives 1500, which is not over 2000, so the activity
        // finishes. A press 2500 ms later shows the toast again and starts a new window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出APP", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }


    // *******************************************************************************
    // 自定义消息管理
    // *******************************************************************************
    public static final String KEY_TITLE = "title";
    /**
     * Together with KEY_TITLE, these are the extra names read from a MESSAGE_RECEIVED_ACTION
     * broadcast, so a sender must use them.
     */
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    /**
     * Public and static, so it can be read without an instance; onResume and onPause keep it true
     * only while this activity is in front.
     */
    public static boolean isForeground = false;

    //for receive customer msg from jpush server
    private MessageReceiver mMessageReceiver;
    /**
     * The only action the receiver's filter accepts, and onReceive checks it again.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.tt.eggpc.MESSAGE_RECEIVED_ACTION";

    /**
     * Called at the end of onCreate and undone in onDestroy. Registration goes through
     * LocalBroadcastManager, so only broadcasts sent through the same in-process manager arrive.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    /**
     * A non-static inner class, so onReceive can use the outer mActivity as the dialog host.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The action is checked again here. The surrounding try/catch prints the stack
                // trace of any exception thrown while building or showing the dialog instead of
                // letting it propagate.
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String title = intent.getStringExtra(KEY_TITLE);
                    String show = intent.getStringExtra(KEY_MESSAGE);
                    String msgExtra = intent.getStringExtra(KEY_EXTRAS);

                    // 下面是消息回调，就是接受到消息后，用户的响应函数
                    //*******************************************************************
                    HRAlertDialog alert = new HRAlertDialog();
                    alert.setAlertCallback(new HRAlertCallback() {
                        @Override
                        public void alertConfirm() {
                        }

                        @Override
                        public void alertCancel() {
                        }
                    });

                    // The message text uses the same fixed title and button labels as the
                    // launch-intent alert, and the empty callbacks mean neither button starts any
                    // further work.
                    alert.show(mActivity, "提示", show, "取消", "确定");
                    //*******************************************************************
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
