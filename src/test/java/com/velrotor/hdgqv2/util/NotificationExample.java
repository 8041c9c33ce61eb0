/*
 * Builds a notification from the JSON config given in the "config" system property and posts it
 * under NotificationUtil.NOTIFY_ID. It then prints the fields a reader would check: the channel,
 * title, text, icon name, the activity it opens, lights, light colour and badge. Robolectric
 * supplies the application context, the notification manager and the pending intent.
 */
package com.velrotor.hdgqv2.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The host's part, run by the README's example: not a test. */
@RunWith(RobolectricTestRunner.class)
public class NotificationExample {
    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        // An unset property passes null on, and the tests show a null config yields the default
        // title, text and channel settings.
        Notification notification = NotificationUtil.buildNotification(context,
                JSON.parseObject(System.getProperty("config")));
        // The tests show null comes back for an unusable config, such as a malformed lightColor.
        if (notification == null) {
            System.out.println("No notification was built.");
            return;
        }
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.notify(NotificationUtil.NOTIFY_ID, notification);
        // The channel is looked up by the notification's own channel id, which the tests show is
        // the package name.
        NotificationChannel channel = manager.getNotificationChannel(notification.getChannelId());
        // Masking with 0xFFFFFF drops the alpha byte, so %06X prints six digits; opaque green
        // 0xFF00FF00 prints #00FF00.
        System.out.printf("channel: %s%ntitle: %s%ntext: %s%nsmall icon: %s%nopens: %s%n"
                        + "lights: %s%nlight colour: #%06X%nbadge: %s%n", channel.getId(),
                notification.extras.get(Notification.EXTRA_TITLE), notification.extras.get(Notification.EXTRA_TEXT),
                context.getResources().getResourceName(notification.getSmallIcon().getResId()),
                Shadows.shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName(),
                channel.shouldShowLights(), channel.getLightColor() & 0xFFFFFF, channel.canShowBadge());
    }
}
