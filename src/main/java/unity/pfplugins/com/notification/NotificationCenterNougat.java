package unity.pfplugins.com.notification;

import android.app.Activity;
import android.content.Context;

/**
 * Adds no behaviour of its own; it passes both references up and sits between the base class and
 * the Oreo subclass.
 */
public class NotificationCenterNougat extends NotificationCenter {
    public NotificationCenterNougat(Context context, Activity activity) {
        super(context, activity);
    }
}
