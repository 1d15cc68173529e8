package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player activity: a plain Activity, with no game view.
 */
public class UnityPlayerActivity extends Activity {
}
