/*
 * Builds the Android notification shown while the app runs in the background, taking optional
 * title, text, light colour and badge settings from a fastjson JSONObject and falling back to a
 * default for each key. On Android O and later, the first call fetches the NotificationManager and
 * registers one channel whose id is the package name. A static flag stops later calls from
 * registering it again, so the light and badge settings come only from the first call's config.
 * The app's icon and label become the icon and default title, and tapping the notification opens
 * PandoraEntryActivity.
 */
package com.velrotor.hdgqv2.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.PandoraEntryActivity;

public class NotificationUtil {
    public static final int NOTIFY_ID = 2024;
    private static NotificationManager notificationManager;
    /**
     * Set once the channel exists and never reset, so it lasts for the whole process.
     */
    private static boolean isCreatedChannel;
    private static final String NOTIFICATION_CHANNEL_NAME = "AMapBackgroundLocation";


    // 构建通知对象
    public static Notification buildNotification(Context context, JSONObject config) {
        // Any exception inside the builder, such as Color.parseColor rejecting a malformed
        // lightColor string, ends here and makes the method return null, so callers must handle
        // null.
        try {
            Notification.Builder builder;
            Context appContext = context.getApplicationContext();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (notificationManager == null) {
                    notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                }
                String channelId = appContext.getPackageName();
                if (!isCreatedChannel) {
                    NotificationChannel notificationChannel = new NotificationChannel(channelId, NOTIFICATION_CHANNEL_NAME,
                            NotificationManager.IMPORTANCE_DEFAULT);
                    notificationChannel.enableLights(getBooleanValue(config, "enableLights", true));
                    notificationChannel.setLightColor(Color.parseColor(getString(config, "lightColor", "#0000FF")));
                    notificationChannel.setShowBadge(getBooleanValue(config, "showBadge", true));
                    notificationManager.createNotificationChannel(notificationChannel);
                    isCreatedChannel = true;
                }
                builder = new Notification.Builder(appContext, channelId);
            } else {
                builder = new Notification.Builder(appContext);
            }
            // These defaults survive if the package lookup or the label lookup throws; the icon
            // then stays 0.
            String appName = "应用";
            int icon = 0;
            try {
                PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
                icon = packageInfo.applicationInfo.icon;
                int labelRes = packageInfo.applicationInfo.labelRes;
                // This throws when labelRes is 0, meaning the label is not a string resource;
                // appName then keeps its default.
                appName = appContext.getResources().getString(labelRes);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A key that is present takes priority over the default even when its value is null,
            // which gives a null title.
            String notificationTitle = getString(config, "contentTitle", appName);
            String notificationContent = getString(config, "contentText", "正在后台运行");
            builder.setSmallIcon(icon);
            builder.setContentTitle(notificationTitle);
            builder.setContentText(notificationContent);
            builder.setWhen(System.currentTimeMillis());

            Intent nfIntent = new Intent(context, PandoraEntryActivity.class);

            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, nfIntent, 0);

            builder.setContentIntent(pendingIntent);
            return builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }



    /**
     * Returns an empty string if the lookup fails for any reason, because it catches Throwable.
     */
    public static String getAppName(Context context) {
        String appName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return appName;
    }

    public static boolean getBooleanValue(JSONObject obj, String key, boolean defaultValue){
        if(obj != null && obj.containsKey(key)){
            // Once the key exists, fastjson converts the value to a boolean, so a null value gives
            // false rather than the default.
            return obj.getBooleanValue(key);
        }

        return defaultValue;
    }

    public static String getString(JSONObject obj, String key, String defaultValue){
        if(obj != null && obj.containsKey(key)){
            return obj.getString(key);
        }

        return defaultValue;
    }
}
