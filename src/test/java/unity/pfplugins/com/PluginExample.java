/*
 * Runs the plugin from end to end in one test on Robolectric, with the steps in a fixed order
 * because each step reads what the one before it left behind. First the game's activity is built.
 * Then a channel and a notification are set up through NotificationCenter, the alarm that
 * scheduling leaves with AlarmManager is fired by hand, and the content intent of the notification
 * that is shown is sent to start NotificationContent. Last, OpenUrl leads to PFWebView. Results go
 * to standard output instead of assertions.
 */
package unity.pfplugins.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import unity.pfplugins.com.notification.NotificationCenter;
import unity.pfplugins.com.notification.NotificationContent;
import unity.pfplugins.com.notification.NotificationLog;
import unity.pfplugins.com.webview.PFWebView;
import unity.pfplugins.com.webview.WebViewDelegate;

/**
 * Does a game's part, as its C# scripts do through Unity's Java bridge, with Robolectric as Android:
 * a notification is scheduled, fires and is tapped, then a page opens. Run it with
 * mvn test -Dtest=PluginExample
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {
    @Test
    public void run() throws Exception {
        // The game's activity is the Context and Activity given to InitializeImpl, and OpenUrl
        // later starts PFWebView from it, so the page is looked for among this activity's started
        // activities.
        Activity game = Robolectric.buildActivity(WebViewDelegate.class).setup().get();

        NotificationCenter center = NotificationCenter.InitializeImpl(game, game);
        // Android reads the vibration pattern in milliseconds as alternating wait and buzz times:
        // wait 0, buzz 250, pause 250, buzz 250. The two booleans turn on lights and vibration.
        center.RegisterChannel("rewards", "Rewards", NotificationManager.IMPORTANCE_DEFAULT, true, true, new int[]{0, 250, 250, 250});
        // The name is looked up in mipmap and then in drawable; a name that is not found gives 0.
        int icon = center.FindResourceIdByName("app_icon", game, game);
        // showInterval is in seconds, so 3600 puts the alarm at now plus 3600000 ms. The id keys
        // the alarm, the notification that is shown and its log entries.
        Intent intent = new Intent(game, NotificationCenter.class)
                .putExtra("id", 1)
                .putExtra("showInterval", 3600)
                .putExtra("channelId", "rewards")
                .putExtra("title", "Your daily reward is ready")
                .putExtra("textContent", "Come back and collect it")
                .putExtra("smallIcon", icon)
                .putExtra("largeIcon", icon)
                .putExtra("color", Color.rgb(224, 106, 16))
                .putExtra("enableLog", true);
        center.ScheduleNotification(intent);

        // An hour on, Android fires the alarm, and the player taps what it shows.
        shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().operation.send();
        // Sending the PendingIntent only queues its delivery; idling the main looper lets the
        // receiver run and post notification 1 before it is read back.
        shadowOf(game.getMainLooper()).idle();
        Notification shown = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        System.out.println("shown: \"" + shown.extras.getString(Notification.EXTRA_TITLE) + "\" on channel " + shown.getChannelId());
        // The start that this send causes is recorded on the application, not on game, so the next
        // started activity is read from the application's shadow.
        shown.contentIntent.send();
        Robolectric.buildActivity(NotificationContent.class, shadowOf(game.getApplication()).getNextStartedActivity()).create();
        // With enableLog set, this prints the entries send.1 and click.1, in no set order.
        System.out.println("log: " + Arrays.toString(NotificationLog.getData(game)));

        // OpenUrl is static and takes only the URL; the start of PFWebView is recorded on the
        // game's activity, with the URL as the url extra.
        WebViewDelegate.OpenUrl("https://example.com/");
        Activity page = Robolectric.buildActivity(PFWebView.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // PFWebView makes its WebView the whole content view, so the WebView is the only child of
        // android.R.id.content.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("web view loaded: " + shadowOf(webView).getLastLoadedUrl());
    }
}
