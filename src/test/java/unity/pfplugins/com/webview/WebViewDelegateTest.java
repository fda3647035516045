/*
 * Checks that WebViewDelegate is the activity Android launches for the package and that it becomes
 * UnityPlayer.currentActivity once created, and that OpenUrl starts PFWebView, which loads the URL
 * it was given.
 */
package unity.pfplugins.com.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewDelegateTest {
    @Test
    public void androidLaunchesTheGameAsUnitysCurrentActivity() {
        // The app's own package name gives the launch intent that Android uses to start the game.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("unity.pfplugins.com");
        assertEquals(WebViewDelegate.class.getName(), launch.getComponent().getClassName());

        Activity game = Robolectric.buildActivity(WebViewDelegate.class, launch).setup().get();
        // UnityPlayerActivity sets currentActivity in onCreate, so setup must run before this
        // check.
        assertSame(game, UnityPlayer.currentActivity);
    }

    @Test
    public void openUrlShowsThePageInPFWebView() {
        Activity game = Robolectric.buildActivity(WebViewDelegate.class).setup().get();
        WebViewDelegate.OpenUrl("https://example.com/news");

        // The start that OpenUrl makes is read from game's shadow, with the URL in its extras.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(PFWebView.class.getName(), started.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(PFWebView.class, started).setup().get();
        ViewGroup content = page.findViewById(android.R.id.content);
        WebView webView = (WebView) content.getChildAt(0);
        // The WebView is the only child of the content view, and the URL it loaded is the one
        // given to OpenUrl.
        assertEquals("https://example.com/news", shadowOf(webView).getLastLoadedUrl());
    }
}
