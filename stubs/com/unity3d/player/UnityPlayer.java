// Stand-in for the Unity engine's UnityPlayer, which can't be had here: a message meant for the
// game's scripts is written to the log under the tag "Unity", so that a run can read it.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", "UnitySendMessage " + gameObject + " " + method + " " + message);
	}
}
