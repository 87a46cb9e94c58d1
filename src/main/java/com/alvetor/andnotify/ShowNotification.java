/*
 * Posts a notification built from broadcast extras: title and content text, the default
 * notification sound, and a tap action that launches the app named by the "package" extra. Once
 * the "count" time has passed, it also cancels the alarm matching this broadcast.
 */
package com.alvetor.andnotify;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alvetor.TruckPC.R;

public class ShowNotification extends BroadcastReceiver {
    /**
     * Never changed, so each broadcast replaces the previous notification instead of adding
     * another.
     */
    private int mId=0;
    @Override
    public void onReceive(Context context, Intent intent) {
        Uri notifySound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.app_banner)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("content"))
                .setSound(notifySound)
                .setOngoing(false);
        PackageManager pm = context.getPackageManager();
        Intent sender = pm.getLaunchIntentForPackage(intent.getStringExtra("package"));
        // When the package has no launch intent, the notification has no tap action.
        PendingIntent contentIntent = sender == null ? null : PendingIntent.getActivity(context, 0, sender, PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setContentIntent(contentIntent)
                .setAutoCancel(true);
        // A missing "count" extra reads as 0, which is always past, so the first delivery cancels
        // the alarm.
        long endTime = intent.getLongExtra("count", 0);
        final long currenttime = System.currentTimeMillis();
        // Once the end time has passed, cancel the alarm that fires this receiver
        if (endTime <= currenttime) {
            Log.d("count2", "ok");
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Cancel matches only an alarm with request code 0 and an equal intent; extras are
            // ignored when matching.
            PendingIntent pintent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(pintent);
        }
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(mId, mBuilder.build());
    }
}
