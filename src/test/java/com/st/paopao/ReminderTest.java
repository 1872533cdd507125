/*
 * Checks the reminder services against the shared preferences file paopao, where FreeTime holds
 * epoch seconds and NotifyTimes counts reminders sent. NotifyService writes both and sets an
 * hourly wake-up alarm whose broadcast reaches AlarmReceiver, which posts reminder 101010 once
 * enough days have passed. A boot broadcast restarts NotifyService, TimeCheckService checks from a
 * thread of its own, and HeartService posts notification 0 when the energy is full. The tests
 * share the app's preferences and notification manager, so each one writes the keys it relies on.
 */
package com.st.paopao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	/**
	 * Seconds in a day, matching FreeTime and now(), which are both in epoch seconds.
	 */
	private static final long DAY = 86400;
	private static final String AWAY = "泡泡在寂寞的角落等你来玩";
	private static final String ENERGY_FULL = "您的体力已经回复满，快来玩泡泡吧！";

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("paopao", 0);
	private final NotificationManager manager = (NotificationManager) app
			.getSystemService(Context.NOTIFICATION_SERVICE);
	private final ShadowNotificationManager notifications = shadowOf(manager);

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * The reminder's content intent must start MainActivity, so tapping it returns to the game.
	 */
	private void assertOpensTheGame(Notification notification) {
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
	}

	/**
	 * Sends the repeating broadcast straight to AlarmReceiver and idles the main looper so the
	 * receiver has finished before the test looks.
	 */
	private void fireAlarm() {
		app.sendBroadcast(new Intent(app, AlarmReceiver.class).setAction("repeating"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the service's own check thread, which sleeps between checks. */
	private Notification awaitNotification(int id, long seconds) throws InterruptedException {
		// Polls every 200 ms until the deadline and returns null if nothing with that id was
		// posted, so the caller's next line fails.
		for (long end = System.currentTimeMillis() + seconds * 1000; System.currentTimeMillis() < end;) {
			Notification posted = notifications.getNotification(id);
			if (posted != null) {
				return posted;
			}
			Thread.sleep(200);
		}
		return null;
	}

	@Test
	public void notifyServiceStoresFreeTimeSetsAnHourlyAlarmAndRunsInTheForeground() {
		// Taken before creation, so FreeTime must lie between this and the time read after
		// creation.
		long before = now();
		NotifyService service = Robolectric.buildService(NotifyService.class).create().get();

		// The default -1 shows that creation really wrote NotifyTimes as 0.
		assertEquals(0, prefs.getInt("NotifyTimes", -1));
		long freeTime = Long.parseLong(prefs.getString("FreeTime", "0"));
		assertFalse(freeTime < before || freeTime > now());

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(
				(AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(60 * 60 * 1000, alarm.getIntervalMs());
		Intent fires = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmReceiver.class.getName(), fires.getComponent().getClassName());
		assertEquals("repeating", fires.getAction());

		// The service must run in the foreground under id 273, the same id TimeCheckService uses.
		assertEquals(273, shadowOf(service).getLastForegroundNotificationId());
	}

	@Test
	public void alarmReceiverRemindsAfterOneThreeFiveAndEightDaysAndNoMore() {
		// Reminder count+1 is due once FreeTime is daysForReminder[count] days old and NotifyTimes
		// equals count; for example count 2 needs 5 days.
		long[] daysForReminder = { 1, 3, 5, 8 };
		for (int count = 0; count < 4; count++) {
			long days = daysForReminder[count];
			// One minute short of due, so nothing may be posted.
			prefs.edit().putInt("NotifyTimes", count)
					.putString("FreeTime", Long.toString(now() - days * DAY + 60)).commit();
			fireAlarm();
			assertNull("not yet due: reminder " + (count + 1), notifications.getNotification(101010));

			// One minute past due, so the reminder must be posted and NotifyTimes raised by one.
			prefs.edit().putString("FreeTime", Long.toString(now() - days * DAY - 60)).commit();
			fireAlarm();
			Notification reminder = notifications.getNotification(101010);
			assertEquals(AWAY, reminder.tickerText.toString());
			assertOpensTheGame(reminder);
			assertEquals(count + 1, prefs.getInt("NotifyTimes", 0));
			// Cancelling lets the next round's null check see only new posts.
			manager.cancel(101010);
		}

		// After four reminders even thirty days away posts nothing and the count stays at 4.
		prefs.edit().putString("FreeTime", Long.toString(now() - 30 * DAY)).commit();
		fireAlarm();
		assertNull(notifications.getNotification(101010));
		assertEquals(4, prefs.getInt("NotifyTimes", 0));
	}

	@Test
	public void resetBrocastStartsNotifyServiceAfterAReboot() {
		// The boot broadcast reaches ResetBrocast, which must start NotifyService.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(NotifyService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void timeCheckServiceRemindsFromItsThreadOnceADayHasPassed() throws InterruptedException {
		TimeCheckService service = Robolectric.buildService(TimeCheckService.class).create().get();
		try {
			assertEquals(273, shadowOf(service).getLastForegroundNotificationId());
			assertEquals("泡泡龙爱消除", shadowOf(service).getLastForegroundNotification().tickerText.toString());

			// Written after creation, so only a later pass of the service's thread can see it; 25
			// seconds allows for its sleep between checks.
			prefs.edit().putString("FreeTime", Long.toString(now() - DAY - 60)).commit();
			Notification reminder = awaitNotification(101010, 25);
			assertEquals(AWAY, reminder.tickerText.toString());
			assertOpensTheGame(reminder);
			assertEquals(1, prefs.getInt("NotifyTimes", 0));
		} finally {
			// Called in finally so the service is ended however the test goes.
			service.onDestroy();
		}
	}

	@Test
	public void heartServiceTellsWhenTheEnergyIsFull() throws InterruptedException {
		// With energy already full at 5/5, creating HeartService must not start a thread whose
		// class name begins with HeartService's.
		prefs.edit().putString("UserEnergy", "5/5").commit();
		Robolectric.buildService(HeartService.class).create();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			assertFalse(thread.getClass().getName().startsWith(HeartService.class.getName()));
		}

		// two missing points take an hour; xawedfx counts seconds since 0001-01-01 in UTC+8
		long twoHoursAgo = now() - 7200 + 28800 + 62135596800L;
		// At 3/5 with the time set two hours back, both missing points are restored, so the
		// service's thread must post notification 0 within 35 seconds.
		prefs.edit().putString("UserEnergy", "3/5").putString("xawedfx", Long.toString(twoHoursAgo)).commit();
		HeartService service = Robolectric.buildService(HeartService.class).create().get();
		try {
			Notification full = awaitNotification(0, 35);
			assertEquals(ENERGY_FULL, full.tickerText.toString());
			assertOpensTheGame(full);
		} finally {
			service.onDestroy();
		}
	}
}
