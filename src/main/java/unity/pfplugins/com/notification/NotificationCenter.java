/*
 * Schedules local notifications through AlarmManager and posts them when the alarm's broadcast
 * comes back to this receiver. InitializeImpl picks the Oreo subclass on API 26 and later, so that
 * channels can be registered before anything is shown. ScheduleNotification hands the caller's
 * intent to an alarm, and when it fires, onReceive builds a Notification from that intent's extras
 * (id, channelId, title, textContent, smallIcon, largeIcon, color, enableLog) and posts it. The
 * notification id is reused as the PendingIntent request code and as the NotificationManager id.
 * When enableLog is set, each post is recorded through NotificationLog.
 */
package unity.pfplugins.com.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.Serializable;
import java.util.Calendar;

public class NotificationCenter extends BroadcastReceiver implements Serializable {
    /**
     * Only CancelPendingNotification and CreateInternalIntent read these fields; scheduling,
     * displaying and clearing go through UnityPlayer.currentActivity or the receiver's context
     * instead.
     */
    public Context nContext;
    public Activity nActivity;

    /**
     * Leaves both fields null, which onReceive tolerates because it only uses the context it is
     * handed.
     */
    public NotificationCenter() {
    }

    public NotificationCenter(Context context, Activity activity) {
        nContext = context;
        nActivity = activity;
    }

    /**
     * Below API 26 there are no channels, so the base class with its empty RegisterChannel is
     * enough.
     */
    public static NotificationCenter InitializeImpl(Context context, Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return new NotificationCenter(context, activity);

        return new NotificationCenterOreo(context, activity);
    }

    /**
     * Searches mipmap first and falls back to drawable, both in the activity's package; for
     * example, a name found as a mipmap returns that id without the drawable lookup. Returns 0 for
     * a null name, missing resources or no match.
     */
    public int FindResourceIdByName(String resourceName, Context context, Activity activity) {
        if (resourceName == null) {
            return 0;
        } else {
            int resourceId = 0;
            Resources resources = context.getResources();
            if (resources != null) {
                resourceId = resources.getIdentifier(resourceName, "mipmap", activity.getPackageName());
                if (resourceId == 0) {
                    resourceId = resources.getIdentifier(resourceName, "drawable", activity.getPackageName());
                }
            }
            return resourceId;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ShowNotification(intent, context);
    }

    /**
     * showInterval is in seconds from now, so 3600 fires an hour later and the default 0 fires at
     * once; RTC_WAKEUP uses wall-clock time and wakes the device.
     */
    public void ScheduleNotification(Intent intent) {
        int showInterval = intent.getIntExtra("showInterval", 0);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, showInterval);
        long timeInMillis = calendar.getTimeInMillis();
        AlarmManager am = (AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        int id = intent.getIntExtra("id", 0);
        // FLAG_UPDATE_CURRENT with the id as request code means a later call with the same id and
        // an equal intent overwrites the extras and replaces the earlier alarm.
        PendingIntent sender = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            am.set(AlarmManager.RTC_WAKEUP, timeInMillis, sender);
            Log.i("PF NotificationCenter", "ScheduleNotification with id" + id);
        } catch (Exception e) {

        }
    }

    public void CancelPendingNotification(int id) {
        // Rebuilds an intent aimed at this receiver so that, together with the same request code,
        // it matches the PendingIntent that was scheduled.
        Intent intent = CreateInternalIntent();
        PendingIntent pendingIntent = PendingIntent.getBroadcast(nContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (pendingIntent != null) {
            Log.i("PF NotificationCenter", "CancelPendingNotification with id" + id);
            AlarmManager alarmManager = (AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        }
    }

    public void CancelDisplayedNotifications() {
        NotificationManager notificationManager = (NotificationManager) UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        // Clearing the logs here keeps NotificationLog from reporting sends for notifications that
        // were just removed.
        NotificationLog.clearLogs(UnityPlayer.currentActivity);
    }

    private void ShowNotification(Intent intent, Context context) {
        Notification.Builder builder = CreateNotificationContent(intent, context);
        int id = intent.getIntExtra("id", -1);
        boolean enableLog = intent.getBooleanExtra("enableLog", false);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        // Posting with an id that is already shown replaces that notification rather than adding a
        // second one.
        notificationManager.notify(id, notification);
        if (enableLog)
            NotificationLog.logSend(context, id);
    }

    private Notification.Builder CreateNotificationContent(Intent intent, Context context) {
        int id = intent.getIntExtra("id", 0);
        String channelId = intent.getStringExtra("channelId");
        String title = intent.getStringExtra("title");
        String textContent = intent.getStringExtra("textContent");
        int iconId = intent.getIntExtra("smallIcon", 0);
        int largeIconId = intent.getIntExtra("largeIcon", 0);
        int color = intent.getIntExtra("color", 0);

        // Tapping opens NotificationContent with the id and log flag forwarded, and the request
        // code is the same id so each notification keeps its own tap intent.
        Intent intentContent = new Intent(context, NotificationContent.class);
        intentContent.putExtra("enableLog", intent.getBooleanExtra("enableLog", false));
        intentContent.putExtra("id", id);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intentContent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder;
        // channelId is only read on API 26 and later, where the channel must already exist through
        // RegisterChannel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            builder = new Notification.Builder(context);
        else
            builder = new Notification.Builder(context, channelId);

        builder.setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(textContent)
                .setSmallIcon(iconId);

        // 0 means no large icon was given, so decoding is skipped.
        if (largeIconId != 0)
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconId));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(color);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setColorized(true);
            }
        }

        return builder;
    }

    //region Internal Methods
    private Intent CreateInternalIntent() {
        return new Intent(nActivity, NotificationCenter.class);
    }
    //endregion

    // Notification channels only exist from Oreo on; overridden there
    public void RegisterChannel(String channelId, String channelName, int importance, boolean enableLights, boolean enableVibration, int[] vibrationPattern) {

    }
}
