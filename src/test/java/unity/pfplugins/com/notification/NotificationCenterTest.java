/*
 * Checks NotificationCenter and NotificationLog on Robolectric against a built game activity. Each
 * test gets a fresh centre and a high-importance "news" channel. The helpers schedule, fire and
 * tap walk a notification through its life as Android would, and each helper reads what the one
 * before it left in the shadows of AlarmManager, NotificationManager and the application. Log
 * contents are compared after sorting.
 */
package unity.pfplugins.com.notification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import unity.pfplugins.com.webview.WebViewDelegate;

@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {
    private Activity game;
    private NotificationCenter center;
    /**
     * The shadow of the AlarmManager that is in use: the tests read from it the alarms that
     * ScheduleNotification sets, and fire those alarms through it.
     */
    private ShadowAlarmManager alarms;
    private NotificationManager notificationManager;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(WebViewDelegate.class).setup().get();
        center = NotificationCenter.InitializeImpl(game, game);
        alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
        notificationManager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        // This runs before every test, so each notification scheduled here has its channel; the
        // channel test inspects the NotificationChannel it creates.
        center.RegisterChannel("news", "News", NotificationManager.IMPORTANCE_HIGH, true, true, new int[]{0, 100});
    }

    /**
     * Every notification scheduled here shows after 60 seconds on the news channel, with the
     * drawable icon as the small icon and the mipmap icon as the large one; only the id, the title
     * and enableLog vary.
     */
    private void schedule(int id, String title, boolean enableLog) {
        center.ScheduleNotification(new Intent(game, NotificationCenter.class)
                .putExtra("id", id).putExtra("showInterval", 60).putExtra("channelId", "news")
                .putExtra("title", title).putExtra("textContent", "Come back")
                .putExtra("smallIcon", center.FindResourceIdByName("notification_icon", game, game))
                .putExtra("largeIcon", center.FindResourceIdByName("app_icon", game, game))
                .putExtra("color", Color.BLUE).putExtra("enableLog", enableLog));
    }

    /** Fires the alarms, as Android does, and returns the notification shown for this id. */
    private Notification fire(int id) throws Exception {
        // Every scheduled alarm is sent, not just the alarm for this id, so earlier schedules show
        // too; each send only queues the broadcast, and the idle below delivers it.
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms())
            alarm.operation.send();
        shadowOf(game.getMainLooper()).idle();
        return shadowOf(notificationManager).getNotification(id);
    }

    /** Taps the notification and creates the activity that the tap started. */
    private Activity tap(Notification notification) throws Exception {
        notification.contentIntent.send();
        // The start is recorded on the application's shadow; building NotificationContent with
        // that intent and calling create runs its onCreate, which logs the click and launches the
        // game.
        Intent started = shadowOf(game.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(NotificationContent.class, started).create().get();
    }

    /** Sorted, since getData gives the events in no set order. */
    private String[] log() {
        String[] data = NotificationLog.getData(game);
        Arrays.sort(data);
        return data;
    }

    @Test
    public void initializeImplGivesTheCentreForTheApiLevel() {
        // At the SDK level this test runs on, InitializeImpl is expected to return the Oreo
        // subclass.
        assertTrue(center instanceof NotificationCenterOreo);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is static final, so ReflectionHelpers forces it to 25 to reach the plain
        // NotificationCenter; the finally block restores it so that the rest of the test runs at
        // the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            NotificationCenter old = NotificationCenter.InitializeImpl(game, game);
            assertEquals(NotificationCenter.class, old.getClass());
            // On the plain centre, RegisterChannel must create no channel, so the count below
            // stays at the single news channel from setup.
            old.RegisterChannel("old", "Old", NotificationManager.IMPORTANCE_LOW, false, false, new int[0]);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(1, notificationManager.getNotificationChannels().size());
    }

    @Test
    public void registerChannelCreatesTheChannel() {
        NotificationChannel channel = notificationManager.getNotificationChannel("news");
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        assertTrue(channel.shouldShowLights() && channel.shouldVibrate());
        // The int[] {0, 100} given to RegisterChannel is expected back as this long[].
        assertArrayEquals(new long[]{0, 100}, channel.getVibrationPattern());
    }

    @Test
    public void findResourceIdByNameLooksInMipmapThenDrawable() {
        // app_icon resolves to a mipmap and notification_icon to a drawable, which covers both
        // places the lookup searches; a null name and an unknown name both give 0.
        assertEquals("mipmap", game.getResources().getResourceTypeName(center.FindResourceIdByName("app_icon", game, game)));
        assertEquals("drawable", game.getResources().getResourceTypeName(center.FindResourceIdByName("notification_icon", game, game)));
        assertEquals(0, center.FindResourceIdByName(null, game, game));
        assertEquals(0, center.FindResourceIdByName("no_such_icon", game, game));
    }

    @Test
    public void scheduleNotificationSetsAWakeUpAlarm() {
        long before = System.currentTimeMillis();
        schedule(7, "Reward", true);
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // A showInterval of 60 seconds is 60000 ms; the trigger time is bounded by clock readings
        // taken before and after scheduling, because the exact moment it is computed from lies
        // between them.
        assertTrue(alarm.triggerAtTime >= before + 60000 && alarm.triggerAtTime <= System.currentTimeMillis() + 60000);
    }

    @Test
    public void theSameIdReplacesTheAlarm() throws Exception {
        schedule(7, "First", true);
        schedule(7, "Second", true);
        // One alarm remains, and firing shows the second title, so a later schedule with the same
        // id replaces the earlier alarm together with its extras.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals("Second", fire(7).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void theAlarmShowsTheNotificationAndATapOpensTheGame() throws Exception {
        schedule(7, "Reward", true);
        // A second id checks that alarms, notifications and content intents stay separate for each
        // id.
        schedule(8, "Other", true);
        Notification shown = fire(7);
        assertEquals("Reward", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("news", shown.getChannelId());
        assertEquals(center.FindResourceIdByName("notification_icon", game, game), shown.getSmallIcon().getResId());
        // FLAG_AUTO_CANCEL makes the notification leave the shade when it is tapped.
        assertTrue(shown.getLargeIcon() != null && (shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(Color.BLUE, shown.color);
        // Firing sends every alarm, so both ids log a send even though only notification 7 is read
        // back.
        assertArrayEquals(new String[]{"send.7", "send.8"}, log());

        // Each notification has its own content intent, so a tap names its id.
        Activity content = tap(shown);
        tap(shadowOf(notificationManager).getNotification(8));
        assertArrayEquals(new String[]{"click.7", "click.8", "send.7", "send.8"}, log());
        // NotificationContent starts the package's launch activity, which is WebViewDelegate in
        // this app, and then finishes itself.
        assertEquals(WebViewDelegate.class.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());
        assertTrue(content.isFinishing());
    }

    @Test
    public void withoutEnableLogNothingIsLogged() throws Exception {
        schedule(7, "Reward", false);
        tap(fire(7));
        // With enableLog false, neither the send nor the click adds an entry.
        assertEquals(0, log().length);
    }

    @Test
    public void cancelPendingNotificationDropsThatAlarmAlone() {
        schedule(7, "Seven", true);
        schedule(8, "Eight", true);
        center.CancelPendingNotification(7);
        assertEquals(1, alarms.getScheduledAlarms().size());
        // The alarm that remains still carries id 8 in its saved intent, so cancelling goes by id
        // and does not drop every alarm.
        assertEquals(8, shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getIntExtra("id", 0));
    }

    @Test
    public void cancelDisplayedNotificationsClearsTheShadeAndTheLog() throws Exception {
        schedule(7, "Reward", true);
        fire(7);
        center.CancelDisplayedNotifications();
        assertEquals(0, shadowOf(notificationManager).size());
        // Clearing the displayed notifications also empties the log, so the send.7 entry made by
        // firing is gone.
        assertEquals(0, log().length);
    }

    @Test
    public void getDataKeepsRepeatedEvents() {
        NotificationLog.logSend(game, 3);
        NotificationLog.logSend(game, 3);
        // Two sends for one id give two entries, so the log keeps each event rather than one entry
        // per name.
        assertArrayEquals(new String[]{"send.3", "send.3"}, log());
    }
}
