/*
 * Overrides only channel registration, for API 26 and later, where every notification must name a
 * channel; InitializeImpl returns this class on those versions, so notifications can be posted
 * once a channel is registered.
 */
package unity.pfplugins.com.notification;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

public class NotificationCenterOreo extends NotificationCenterNougat {
    public NotificationCenterOreo(Context context, Activity activity) {
        super(context, activity);
    }

    //region Accessible Methods (Unity)
    @Override
    public void RegisterChannel(String channelId, String channelName, int importance, boolean enableLights, boolean enableVibration, int[] vibrationPattern) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // NotificationChannel needs a long[] pattern, so the int[] is widened value by value;
            // {0, 250, 250} becomes {0L, 250L, 250L}. The pattern must not be null, because
            // Arrays.stream rejects null.
            long[] pattern = Arrays.stream(vibrationPattern).asLongStream().toArray();

            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.enableLights(enableLights);
            channel.enableVibration(enableVibration);
            channel.setVibrationPattern(pattern);
            NotificationManager notificationManager = (NotificationManager) UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }

}
