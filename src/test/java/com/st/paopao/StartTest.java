/*
 * Checks how the app starts. The host must create CmgameApplication, and the launcher entry must
 * open MainActivity. Pausing that activity must start NotifyService and then HeartService, and
 * resuming must stop them in the same order.
 */
package com.st.paopao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void theHostCreatesCmgameApplicationWithoutTheLibrary() {
		// Robolectric creates the application class named in the manifest, so this confirms the
		// manifest names CmgameApplication and that it can be created here.
		assertTrue(RuntimeEnvironment.getApplication() instanceof CmgameApplication);
	}

	@Test
	public void leavingTheGameStartsTheRemindersAndComingBackStopsThem() {
		Application app = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest's launcher entry, so this also checks that
		// MainActivity is the one launched.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class, launch).setup();
		ShadowApplication host = shadowOf(app);

		// Started services are queued in call order, so NotifyService must come out before
		// HeartService.
		game.pause();
		assertEquals(NotifyService.class.getName(), host.getNextStartedService().getComponent().getClassName());
		assertEquals(HeartService.class.getName(), host.getNextStartedService().getComponent().getClassName());

		// Stopped services are queued the same way, in the order onResume stops them.
		game.resume();
		assertEquals(NotifyService.class.getName(), host.getNextStoppedService().getComponent().getClassName());
		assertEquals(HeartService.class.getName(), host.getNextStoppedService().getComponent().getClassName());
	}
}
