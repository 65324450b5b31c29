/*
 * Receives Baidu push callbacks. onBind stores the channel and user ids in Preferences. onMessage
 * turns each JSON message into a PushMessage, saves it through PushMessageService, broadcasts it
 * inside the app and then posts a notification. Saving must come before showNotification, because
 * the notification id and PendingIntent request code come from the id the database assigns.
 */
package com.obsatec.coach.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.obsatec.coach.Preferences;
import com.obsatec.coach.R;
import com.obsatec.coach.UserApplication;
import com.obsatec.coach.greendao.PushMessage;
import com.obsatec.coach.greendao.PushMessageService;
import com.obsatec.coach.model.Client;
import com.obsatec.coach.model.Fields;
import com.obsatec.coach.widget.AndroidDialogWidgets;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 百度推送消息接收器
 */
public class PushReceiver extends PushMessageReceiver {
    /**
     * Used only on Android O and later; createNotificationChannel is called on every message, and
     * re-creating a channel with the same id does not add a second one.
     */
    private static final String CHANNEL_ID = "coach_push";

    /**
     * 绑定结果: 保存 channelId 和 userId, 登录时上传给服务器
     */
    @Override
    public void onBind(Context context, int errorCode, String appid, String userId,
                       String channelId, String requestId) {
        Log.d(Fields.TAG, "onBind errorCode=" + errorCode + " userId=" + userId + " channelId=" + channelId);
        // Only errorCode 0 is stored, so a failed bind leaves the previously saved ids in place.
        if (errorCode == 0) {
            Preferences.getInstance(context).putString("baidu_channelid", channelId);
            Preferences.getInstance(context).putString("baidu_userId", userId);
        }
    }

    /**
     * 透传消息: 保存, 应用内广播, 通知栏提示
     */
    @Override
    public void onMessage(Context context, String message, String customContentString) {
        Log.d(Fields.TAG, "onMessage " + message);
        String messageType;
        String alertMessage;
        try {
            JSONObject json = new JSONObject(message);
            // optString gives "" for a missing key, so a message without alertMessage is still
            // saved, just with empty text; text that is not JSON is dropped before anything is
            // saved.
            messageType = json.optString("messageType");
            alertMessage = json.optString("alertMessage");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        PushMessage pushMessage = new PushMessage();
        pushMessage.setMessageType(messageType);
        pushMessage.setAlertMessage(alertMessage);
        pushMessage.setMessageTime(new SimpleDateFormat(AndroidDialogWidgets.DATETIME_FORMAT).format(new Date()));
        pushMessage.setIsRead(false);
        Client client = UserApplication.getInstance().getClient();
        // With no logged-in client the auntId stays null, so the message cannot match
        // PushMessageService.getAllMessage's filter by client id.
        if (client != null) {
            pushMessage.setAuntId(client.id);
        }
        // greenDAO writes the generated key back into the entity on insert, and showNotification
        // depends on getId() being set.
        PushMessageService.getService(UserApplication.getInstance()).saveMessage(pushMessage);

        Intent intent = new Intent(Fields.MESSAGE_BROADCASET_ACTION);
        // Restricting the broadcast to this package keeps other apps from receiving the message.
        intent.setPackage(context.getPackageName());
        intent.putExtra("Message", pushMessage);
        context.sendBroadcast(intent);

        showNotification(context, pushMessage);
    }

    private void showNotification(Context context, PushMessage pushMessage) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The long database id is narrowed with intValue and used as both the notification id and
        // the PendingIntent request code, so each message gets its own notification.
        int notifyId = pushMessage.getId().intValue();

        Intent clickIntent = new Intent(NotificationBroadcastReceiver.NOTIFICATION_ACTION);
        clickIntent.setPackage(context.getPackageName());
        clickIntent.putExtra("Message", pushMessage);
        // A distinct request code per message keeps the PendingIntents separate; with a shared
        // code, FLAG_UPDATE_CURRENT would replace the extras of an earlier notification.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifyId, clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送消息",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(pushMessage.getAlertMessage())
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(notifyId, builder.build());
    }
}
