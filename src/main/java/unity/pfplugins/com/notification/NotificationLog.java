/*
 * Records notification events in one private SharedPreferences file per app, named after the
 * package plus "_notifications". Each event gets its own entry, keyed by a random UUID, with the
 * value "event.id", so a send of id 7 is stored as "send.7". getData returns every stored value,
 * in no particular order, and clearLogs wipes them all.
 */
package unity.pfplugins.com.notification;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.UUID;

public class NotificationLog {
    public static void logSend(Context context, int id) {
        doLog(context, "send", id);
    }

    public static void logClick(Context context, int id) {
        doLog(context, "click", id);
    }

    public static String[] getData(Context context) {
        Map<String, ?> prefs = getPreferences(context).getAll();
        String[] data = new String[prefs.size()];

        int i = 0;
        for (Map.Entry<String, ?> entry : prefs.entrySet()) {
            // The cast holds because doLog only ever writes strings.
            data[i] = (String) entry.getValue();
            i++;
        }
        return data;
    }

    public static void clearLogs(Context context) {
        getPreferences(context).edit().clear().commit();
    }

    private static void doLog(Context context, String event, int id) {
        SharedPreferences sharedPreferences = getPreferences(context);
        // A fresh UUID key keeps repeated events for the same id from overwriting each other.
        String guid = UUID.randomUUID().toString();
        String val = event + "." + id;
        // commit writes synchronously, so the entry is stored before the method returns.
        sharedPreferences.edit().putString(guid, val).commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_notifications", Context.MODE_PRIVATE);
    }
}
