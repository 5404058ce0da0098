/*
 * Handles two push-service broadcasts. A custom message is repacked under MainActivity's keys and
 * sent as a local broadcast, but only while MainActivity or RealActivity reports itself in the
 * foreground; otherwise the message is dropped. An opened notification starts MainActivity with
 * all of the original extras. Any other action is ignored.
 */
package com.b305831.sl010.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.b305831.sl010.Activity.MainActivity;
import com.b305831.sl010.Activity.RealActivity;

/**
 * 接收推送服务的广播：自定义消息转给前台界面的MessageReceiver，点击通知打开首页
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            // 只有首页或网页界面在前台时才显示自定义消息
            if (MainActivity.isForeground || RealActivity.isForeground) {
                // An absent extra is read as null and put as null, so the receiving side must
                // handle a message without a title or extras.
                Intent msgIntent = new Intent(MainActivity.MESSAGE_RECEIVED_ACTION);
                msgIntent.putExtra(MainActivity.KEY_MESSAGE, intent.getStringExtra("cn.jpush.android.MESSAGE"));
                msgIntent.putExtra(MainActivity.KEY_EXTRAS, intent.getStringExtra("cn.jpush.android.EXTRA"));
                msgIntent.putExtra(MainActivity.KEY_TITLE, intent.getStringExtra("cn.jpush.android.TITLE"));
                // A local broadcast reaches only receivers registered inside this process.
                LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            // 首页在onCreate中用提示框显示通知内容
            Intent mainIntent = new Intent(context, MainActivity.class);
            // Copying every extra passes cn.jpush.android.ALERT through, and MainActivity shows
            // that value in an alert.
            mainIntent.putExtras(intent);
            // NEW_TASK is required because a receiver's context is not an activity. CLEAR_TOP
            // removes any activities above an existing MainActivity in the task.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(mainIntent);
        }
    }
}
