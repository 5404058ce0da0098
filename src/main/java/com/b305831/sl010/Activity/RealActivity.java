/*
 * Shows the web page whose address arrives in the url intent extra inside an AgentWeb view that
 * fills web_layout, with AgentWeb's default loading indicator. The activity's lifecycle calls are
 * forwarded to AgentWeb's web lifecycle. Key events go to AgentWeb first; an unhandled back key
 * falls to a two-second double-press exit that matches the main screen. Push alert text from the
 * launch intent or from local MESSAGE_RECEIVED_ACTION broadcasts is shown in an HRAlertDialog.
 */
package com.b305831.sl010.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.b305831.sl010.Common.HRAlertCallback;
import com.b305831.sl010.Common.HRAlertDialog;
import com.b305831.sl010.R;
import com.just.agentweb.AgentWeb;

/**
 * 以网页形式显示指定地址的界面
 */
public class RealActivity extends Activity {

    private AgentWeb mAgentWeb;
    private LinearLayout mLinearLayout;

    private String url;

    private Activity mActivity;

    /**
     * 系统入口函数
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_real);

        // The url extra is read once here, and the page load starts at go(url) in the chain below.
        url = getIntent().getStringExtra("url");
        mLinearLayout = findViewById(R.id.web_layout);

        // The web view fills web_layout.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mLinearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(url);

        // Assigned after the web view is built but before the dialogs below, which need it as
        // their host.
        mActivity = RealActivity.this;

        // ***********
        // 以下判断是否是点击启动的消息
        // **************
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
                String content = bundle.getString("cn.jpush.android.ALERT");
                String msgExtra = bundle.getString("cn.jpush.android.EXTRA");

                // The main screen tests for the alert key. Here, any launch whose extras hold a
                // non-null alert text shows the dialog.
                if (content != null) {
                    HRAlertDialog alert = new HRAlertDialog();
                    alert.setAlertCallback(new HRAlertCallback() {
                        @Override
                        public void alertConfirm() {
                        }

                        @Override
                        public void alertCancel() {
                        }
                    });

                    alert.show(mActivity, "提示", content, "取消", "确定");
                }
            }
        }
        // ************ 以上判断是否是点击启动的消息

        // 注册自定义消息
        registerMessageReceiver();
    }


    /**
     * 进入前台
     */
    @Override
    protected void onResume() {
        isForeground = true;
        // The web lifecycle is resumed before super.onResume, and in onPause it is paused before
        // super.onPause.
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    /**
     * 进入后台
     */
    @Override
    protected void onPause() {
        isForeground = false;
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    /**
     * 结束APP
     */
    @Override
    protected void onDestroy() {
        // The web view is torn down first, then the receiver is removed, and super.onDestroy runs
        // last.
        mAgentWeb.getWebLifeCycle().onDestroy();
        // 应用解绑自定义消息的Receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();//必须调用父类方法

    }

    // 实现双击后退退出APP处理
    private long exitTime = 0;

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb gets every key first. When it reports the event handled, true is returned and
        // neither the exit logic nor the default handling runs.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void exit() {
        // Same window as the main screen: a press more than 2000 ms after the last one only shows
        // the toast, while a second press within 2000 ms finishes this activity.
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
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    /**
     * A static flag separate from MainActivity.isForeground; each one tracks only its own class's
     * instances.
     */
    public static boolean isForeground = false;

    //for receive customer msg from jpush server
    private MessageReceiver mMessageReceiver;
    public static final String MESSAGE_RECEIVED_ACTION = "com.tt.eggpc.MESSAGE_RECEIVED_ACTION";

    // 应用订阅自定义消息事件
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        // Registered at the end of onCreate and removed in onDestroy, so broadcasts reach this
        // screen only while it exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    // 对自定义消息的监听处理函数
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Handled the same way as the main screen's receiver: only this action shows the
                // message text in a dialog, and any exception is printed rather than propagated.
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

                    alert.show(mActivity, "提示", show, "取消", "确定");
                    //*******************************************************************
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
