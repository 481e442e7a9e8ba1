/*
 * A broadcast receiver that reacts to two operation actions. A lock action opens the login screen
 * in a new task. A portal message action tells EventBus subscribers and posts a system
 * notification that opens MainActivity. Sound and vibration for that notification follow the
 * "message_sound" and "message_shake" booleans in the app's shared preferences, and each
 * notification gets a random id so it does not replace the ones before it.
 */
package com.solvodor.portal.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.solvodor.common.log.NTLog;
import com.solvodor.common.models.Portal;
import com.solvodor.common.utils.Constants;
import com.solvodor.common.utils.eventbus.CommonEvent;
import com.solvodor.portal.R;
import com.solvodor.portal.view.ui.login.LoginActivity;
import com.solvodor.portal.view.ui.main.MainActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 运营接收器
 */
public class OperationReceiver extends BroadcastReceiver {

    private static final String TAG = "OperationReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        NTLog.i(TAG, "收到：" + intent.getAction());
        // Actions other than the two listed fall through to default and are ignored.
        switch (intent.getAction()) {
            case "com.gznt.mdmphone.operation.lock": {
                NTLog.i(TAG, "执行访问限制，清除登录状态，返回登录界面");
                Intent loginIntent = new Intent(context, LoginActivity.class);
                // A receiver's context is not an Activity, and Android requires
                // FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(loginIntent);
            }
            break;
            case "com.gznt.mdmphone.operation.message.portal": {
                // The EventBus post comes before the extra is read, so subscribers are told even
                // if a missing or wrong "portal" extra later throws; that exception is caught and
                // logged, and no notification is shown.
                try {
                    //更新小红点通知栏消息
                    EventBus.getDefault().post(new CommonEvent(Portal.class));
                    //获取消息内容
                    Portal portal = (Portal) intent.getSerializableExtra("portal");
                    //通知
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    //Intent
                    Intent mainIntent = new Intent(context, MainActivity.class);
                    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Math.random() lies in [0,1), so the request code ranges from 1 to
                    // 1000000000; for example, 0.5 gives 1 + 500000000 = 500000001. A different
                    // request code for each message keeps the PendingIntents separate.
                    int intentID = (int) (1 + Math.random() * (1000000000 - 1 + 1));
                    PendingIntent notificationPendingIntent = PendingIntent.getActivity(context, intentID, mainIntent, 0);
                    //获取设置
                    //轻推，声音
                    boolean musicChecked = context.getSharedPreferences(Constants.SP.SP_FILE_NAME, Context.MODE_PRIVATE).getBoolean("message_sound", false);
                    //轻振
                    boolean shakeChecked = context.getSharedPreferences(Constants.SP.SP_FILE_NAME, Context.MODE_PRIVATE).getBoolean("message_shake", false);
                    //Notification
                    Notification.Builder builder;
                    // From Android O on, a notification must name a channel, here "portal"; older
                    // versions use the builder without one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        builder = new Notification.Builder(context, "portal");
                    } else {
                        builder = new Notification.Builder(context);
                    }
                    builder
                            .setTicker(portal.getApp_name())
                            .setSmallIcon(R.drawable.ic_home_message)
                            .setWhen(System.currentTimeMillis())
                            .setContentTitle(portal.getApp_name())
                            .setContentText(portal.getTitle())
                            .setContentIntent(notificationPendingIntent);
                    Notification notification = builder.build();
                    // Both settings default to false when unset, so sound and vibration are off
                    // unless the user turned them on.
                    if (musicChecked) {
                        notification.defaults |= Notification.DEFAULT_SOUND;
                    } else {
                        notification.sound = null;
                    }
                    if (shakeChecked) {
                        notification.defaults |= Notification.DEFAULT_VIBRATE;
                    } else {
                        notification.vibrate = null;
                    }
                    // This is a plain assignment, so it replaces any flags build() set; the
                    // notification is dismissed when tapped.
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    // A separate random id in the same 1 to 1000000000 range means each new
                    // message adds a notification instead of overwriting the last one.
                    int notifyId = (int) (1 + Math.random() * (1000000000 - 1 + 1));
                    if (notificationManager != null) {
                        notificationManager.notify(notifyId, notification);
                    }
                } catch (Exception e) {
                    NTLog.e(TAG, e.getMessage(), e);
                }
            }
            break;
            default:
                break;
        }
    }
}
