/*
 * Checks NotificationUtil under Robolectric. A JSON config should set the channel's lights, light
 * colour and badge, and the notification's title, text, icon and target activity. Missing keys
 * should fall back to defaults, and a bad colour should give null. The tests also check how the
 * app name is read and what happens when it can't be. Before each test the util's static manager
 * and channel flag are reset, so no test sees state left by an earlier one.
 */
package com.velrotor.hdgqv2.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import uni.UNI9EB5571.BuildConfig;
import uni.UNI9EB5571.R;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Both statics are set by field name through reflection, so renaming either field in
     * NotificationUtil makes this setup throw.
     */
    @Before
    public void resetStatics() {
        ReflectionHelpers.setStaticField(NotificationUtil.class, "notificationManager", null);
        ReflectionHelpers.setStaticField(NotificationUtil.class, "isCreatedChannel", false);
    }

    /**
     * Notifications carry the package name as their channel id, as the first test asserts, so this
     * finds the channel the util made.
     */
    private NotificationChannel channel() {
        return context.getSystemService(NotificationManager.class).getNotificationChannel(context.getPackageName());
    }

    private Notification build(String config) {
        return NotificationUtil.buildNotification(context, JSON.parseObject(config));
    }

    private static Object title(Notification notification) {
        return notification.extras.get(Notification.EXTRA_TITLE);
    }

    /**
     * The config turns lights and badge off, which are the opposite of the defaults. This shows
     * the values are read from the config, and the test expects '#00FF00' to become Color.GREEN.
     */
    @Test
    public void buildsNotificationAndChannelFromConfig() {
        Notification notification = build("{'contentTitle':'Tracking','contentText':'Route 5',"
                + "'lightColor':'#00FF00','enableLights':false,'showBadge':false}");

        NotificationChannel channel = channel();
        assertEquals("AMapBackgroundLocation", channel.getName());
        assertFalse(channel.shouldShowLights());
        assertEquals(Color.GREEN, channel.getLightColor());
        assertFalse(channel.canShowBadge());
        assertEquals(context.getPackageName(), notification.getChannelId());
        assertEquals("Tracking", title(notification));
        assertEquals("Route 5", notification.extras.get(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.icon, notification.getSmallIcon().getResId());
        assertEquals("io.dcloud.PandoraEntryActivity",
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * The first build uses a null config, so every value takes its default. The second build asks
     * for red, yet the channel stays blue. The test reads this as the channel being created only
     * once and then kept.
     */
    @Test
    public void defaultsApplyAndChannelIsCreatedOnce() {
        Notification notification = build(null);
        build("{'lightColor':'#FF0000'}");

        assertEquals(context.getString(R.string.app_name), title(notification));
        assertEquals("正在后台运行", notification.extras.get(Notification.EXTRA_TEXT));
        assertTrue(channel().shouldShowLights());
        assertEquals(Color.BLUE, channel().getLightColor());
        assertTrue(channel().canShowBadge());
    }

    /**
     * 'G' is not a hex digit, and the util is expected to return null here instead of throwing.
     */
    @Test
    public void malformedLightColorGivesNull() {
        assertNull(build("{'lightColor':'#GG0000'}"));
    }

    /**
     * Ties the generated R and BuildConfig values to the resources and package info that
     * Robolectric loads. A mismatch in the test build then fails here, with a clear cause.
     */
    @Test
    public void appNameAndResourcesResolve() throws Exception {
        assertEquals("Velrotor", NotificationUtil.getAppName(context));
        assertEquals("Velrotor", context.getString(R.string.app_name));
        assertEquals("icon", context.getResources().getResourceEntryName(R.drawable.icon));
        assertEquals("app_name", context.getResources().getResourceEntryName(R.string.app_name));
        assertEquals("DCloudActivityTheme", context.getResources().getResourceEntryName(R.style.DCloudActivityTheme));
        assertEquals("DCloudTranslucentTheme",
                context.getResources().getResourceEntryName(R.style.DCloudTranslucentTheme));
        PackageInfo info = context.getPackageManager().getPackageInfo(BuildConfig.APPLICATION_ID, 0);
        assertEquals(BuildConfig.VERSION_CODE, info.versionCode);
        assertEquals(BuildConfig.VERSION_NAME, info.versionName);
    }

    /**
     * With labelRes set to 0, getAppName is expected to return an empty string. The title then
     * falls back to a fixed default and does not stay empty.
     */
    @Test
    public void unreadableLabelFallsBack() {
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.labelRes = 0;
        assertEquals("", NotificationUtil.getAppName(context));
        assertEquals("应用", title(build(null)));
    }

    /**
     * A key that is present with a null value beats the default: getString gives null and
     * getBooleanValue gives false. Only an absent key or a null config yields the default.
     */
    @Test
    public void presentKeyWinsOverDefault() {
        JSONObject config = JSON.parseObject("{'key':null}");
        assertNull(NotificationUtil.getString(config, "key", "default"));
        assertFalse(NotificationUtil.getBooleanValue(config, "key", true));
        assertEquals("default", NotificationUtil.getString(config, "other", "default"));
        assertTrue(NotificationUtil.getBooleanValue(config, "other", true));
        assertEquals("default", NotificationUtil.getString(null, "key", "default"));
        assertTrue(NotificationUtil.getBooleanValue(null, "key", true));
    }
}
