package com.priralio.tanshu.umeng;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import com.priralio.tanshu.AppTest;
import com.priralio.tanshu.bean.EventBusBean;
import com.priralio.tanshu.ui.activity.SplashActivity;
import com.umeng.message.PushAgent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTest {

    /** A pushed message goes through UmengNotificationService to MyNotificationService: a notification opening the app, and the new-message flag. */
    @Test
    public void pushShowsNotification() {
        // The title and text in this body are the strings the notification must show below.
        PushAgent.getInstance(app).dispatch("{\"body\":{\"title\":\"关怀请求\",\"text\":\"13900139000 请求关怀你\"}}");
        ShadowNotificationManager manager = shadowOf(app.getSystemService(NotificationManager.class));
        // Waits until the manager holds exactly one notification rather than reading it straight
        // after the dispatch.
        Notification n = host.waitFor("notification", () -> manager.size() == 1 ? manager.getAllNotifications().get(0) : null);
        assertEquals("关怀请求", shadowOf(n).getContentTitle());
        assertEquals("13900139000 请求关怀你", shadowOf(n).getContentText());
        assertEquals(SplashActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // A sticky event stays after it is posted, so it can be read here without a registered
        // subscriber.
        assertEquals("hasNews", EventBus.getDefault().getStickyEvent(EventBusBean.class).getMessage());
    }
}
