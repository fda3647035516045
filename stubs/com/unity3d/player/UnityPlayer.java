// Stand-in for Unity's player, which the game brings: it only holds the game's current activity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
