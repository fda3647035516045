package unity.pfplugins.com.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Started by a tap on a notification: logs the click when enableLog is set, opens the game and
 * finishes without a screen of its own.
 */
public class NotificationContent extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.getBooleanExtra("enableLog", false))
            NotificationLog.logClick(this, intent.getIntExtra("id", 0));

        startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
        finish();
    }
}
