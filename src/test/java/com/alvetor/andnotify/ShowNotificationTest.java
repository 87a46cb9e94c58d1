/*
 * Tests the ShowNotification component by delivering an alarm broadcast that carries title,
 * content, package and count extras, then reading back notification 0. One test checks the
 * notification's text, icon and launch intent, and that the alarm stays scheduled; the other
 * checks that the alarm is cancelled and no content intent is set.
 */
package com.alvetor.andnotify;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ShowNotificationTest {
    Context context = RuntimeEnvironment.getApplication();
    AlarmManager alarms = context.getSystemService(AlarmManager.class);

    /**
     * Registers a launcher activity only for com.game, so any other pkg has no activity to launch.
     * Idling the main looper lets the broadcast finish before the notification is read.
     */
    Notification fire(long count, String pkg) throws Exception {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.game";
        launcher.activityInfo.name = "com.game.Main";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.game"), launcher);
        Intent intent = new Intent(context, ShowNotification.class).putExtra("title", "Truck")
                .putExtra("content", "Load").putExtra("package", pkg).putExtra("count", count);
        alarms.setRepeating(AlarmManager.RTC_WAKEUP, 0, 60000, PendingIntent.getBroadcast(context, 0, intent, 0));
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
        shadowOf(context.getMainLooper()).idle();
        return shadowOf(context.getSystemService(NotificationManager.class)).getNotification(0);
    }

    @Test
    public void postsNotificationAndKeepsAlarmBeforeEndTime() throws Exception {
        // A count of Long.MAX_VALUE is never reached, so the repeating alarm must remain.
        Notification n = fire(Long.MAX_VALUE, "com.game");
        assertEquals("Truck", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Load", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("app_banner", context.getResources().getResourceEntryName(n.getSmallIcon().getResId()));
        assertEquals("com.game.Main", shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void cancelsAlarmOnceEndTimeHasPassedEvenWithoutLaunchActivity() throws Exception {
        // A count of 1 is an end time already passed, and "none" has no launcher entry.
        assertNull(fire(1, "none").contentIntent);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }
}
