/*
 * Runs the same reminder schedule as AlarmReceiver, but from a thread inside a foreground service.
 * Creation resets NotifyTimes and FreeTime in the shared "paopao" preferences, sets a one-day wait
 * and starts a thread that wakes every 20 seconds. Once the wait since FreeTime has passed, the
 * thread bumps the count, widens the wait and posts a reminder, stopping after the fourth. Both
 * classes use the same keys and notification id 101010, so a reminder from one replaces a reminder
 * from the other.
 */
package com.st.paopao;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

public class TimeCheckService extends Service {

	private SharedPreferences Setting;
	private CheckThread MyThread;
	private boolean OnCheck;
	private Long TimeDistance;

	@Override
	public void onCreate() {
		Log.i("Unity", "onCreate");
		super.onCreate();

		Long time = System.currentTimeMillis() / 1000;
		String timestamp = time.toString();
		Setting = getSharedPreferences("paopao", 0);
		SharedPreferences.Editor editor = Setting.edit();
		editor.putInt("NotifyTimes", 0);
		editor.putString("FreeTime", timestamp);
		editor.commit();

		// This must be set before the thread starts, because CheckTime unboxes it on the first
		// pass.
		TimeDistance = 86400l;

		OnCheck = true;
		MyThread = new CheckThread();
		MyThread.start();

		Notification notification = new Notification(R.drawable.app_icon,
				getString(R.string.app_name), System.currentTimeMillis());
		PendingIntent pendingintent = PendingIntent.getActivity(this, 0,
				new Intent(this, MainActivity.class), 0);
		notification.setLatestEventInfo(this, "泡泡龙爱消除",
				"泡泡持续卖萌中", pendingintent);
		startForeground(273, notification);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, Service.START_STICKY, startId);// START_STICKY机强杀重新启动
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.i("Unity", "onStart");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		OnCheck = false;
		// Interrupting cuts the 20-second sleep short, and the loop may still run one check before
		// it sees OnCheck false.
		MyThread.interrupt();
		Log.i("Unity", "onDestroy");

		stopForeground(true);// 停止并去除通知栏
		super.onDestroy();
	}

	private class CheckThread extends Thread {
		@Override
		public void run() {
			super.run();
			while (OnCheck) {
				try {
					Thread.sleep(20000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (CheckTime()) {
					// The count is reread from preferences on each pass, so a value written by
					// AlarmReceiver is picked up here.
					int count = Setting.getInt("NotifyTimes", 0);
					count++;
					SharedPreferences.Editor editor = Setting.edit();
					editor.putInt("NotifyTimes", count);
					editor.commit();

					// The next wait is set from the new count. After the 1st reminder the next one
					// waits 3 days from FreeTime, then 5, then 8, and count 4 ends the loop.
					ResetNotifyTime(count);

					notification();

					if (count >= 4) {
						OnCheck = false;
					}
				}
			}
		}

		public void ResetNotifyTime(int count) {
			switch (count) {
			case 1:
				TimeDistance = 259200l;
				break;
			case 2:
				TimeDistance = 432000l;
				break;
			case 3:
				TimeDistance = 691200l;
				break;
			}
		}

		public boolean CheckTime() {
			Log.i("Unity", "Check");
			Long currTime = System.currentTimeMillis() / 1000;
			String timeStamp = Setting
					.getString("FreeTime", currTime.toString());
			Long time = Long.parseLong(timeStamp);
			// Example: with FreeTime 1000 and a one-day wait, the check passes only once the
			// current second exceeds 87400. A missing FreeTime defaults to now and never passes.
			return (currTime > (time + TimeDistance));
		}
	}

	private void notification() {
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.app_icon,
				"泡泡在寂寞的角落等你来玩",
				System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_ALL;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent pi = null;
		pi = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
		notification.setLatestEventInfo(getApplicationContext(), "泡泡龙爱消除",
				"泡泡在寂寞的角落等你来玩", pi);

		mNotificationManager.notify(101010, notification);
	}
}
