// Stand-in for Unity's player activity, the game's activity: once created it is
// UnityPlayer.currentActivity, as Unity's player makes it. It runs no engine.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
