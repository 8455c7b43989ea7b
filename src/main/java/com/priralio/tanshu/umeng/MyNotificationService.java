package com.priralio.tanshu.umeng;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.priralio.tanshu.R;
import com.priralio.tanshu.bean.EventBusBean;
import com.priralio.tanshu.ui.activity.SplashActivity;
import com.priralio.tanshu.util.EventBusUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把友盟推送的消息显示为通知（点击打开应用），并让关怀页的铃铛显示有新消息。
 * "UmengMsg" is the Umeng message JSON; its "body" carries "title" and "text".
 */
public class MyNotificationService extends Service {
    private static final String CHANNEL_ID = "push";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A missing or malformed "UmengMsg" extra throws JSONException. Then no notification
            // is shown, but the service still stops below.
            JSONObject body = new JSONObject(intent.getStringExtra("UmengMsg")).getJSONObject("body");
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A channel is required on Android 8 and later. Creating an existing channel again
                // changes nothing.
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息通知", NotificationManager.IMPORTANCE_DEFAULT));
            }
            PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, SplashActivity.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // The id comes from the current millis, so each push gets its own notification. Two
            // pushes in the same millisecond share one.
            manager.notify((int) System.currentTimeMillis(), new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(body.optString("title", getString(R.string.app_name)))
                    .setContentText(body.optString("text"))
                    .setContentIntent(open)
                    .setAutoCancel(true)
                    .build());
            // Sticky, so the care tab's bell shows the new message even if it subscribes later.
            EventBus.getDefault().postSticky(new EventBusBean(EventBusUtils.MESSAGE_HAS_FLAG));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stops only if no newer start has arrived since this one.
        stopSelf(startId);
        // The service is not restarted after being killed, so onStartCommand never runs with a
        // null intent left over from a restart.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
