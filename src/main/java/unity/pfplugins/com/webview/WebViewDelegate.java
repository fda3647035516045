/*
 * Launches the PFWebView activity from Unity's current activity, handing it the given URL as an
 * intent extra.
 */
package unity.pfplugins.com.webview;

import android.content.Intent;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class WebViewDelegate extends UnityPlayerActivity {
	public static void OpenUrl(String url) {
		Intent intent = new Intent(
				UnityPlayer.currentActivity,
				PFWebView.class
		);
		// Any reader of this extra must use the same "url" key.
		intent.putExtra("url", url);
		UnityPlayer.currentActivity.startActivity(intent);
	}
}
