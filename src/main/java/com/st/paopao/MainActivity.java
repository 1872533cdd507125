/*
 * Starts NotifyService and HeartService each time the game's activity pauses and stops both when
 * it resumes, so the two services cover the time the game is away.
 */
package com.st.paopao;

import android.content.Intent;

import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

	@Override
	protected void onPause() {
		super.onPause();
		startService(new Intent(this, NotifyService.class));
		startService(new Intent(this, HeartService.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		stopService(new Intent(this, NotifyService.class));
		stopService(new Intent(this, HeartService.class));
	}
}
