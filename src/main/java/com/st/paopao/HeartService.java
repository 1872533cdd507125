/*
 * Watches energy regeneration in the background and posts one notification when energy should be
 * full. Stored energy is a "current/max" string, and onCreate starts the polling thread only while
 * current is below max. The thread checks every 30 seconds. After the first passing check it
 * clears OnCheck and notifies, which ends the loop.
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

public class HeartService extends Service {
	private boolean OnCheck;
	private CheckThread MyThread;
	private String TimePot = "xawedfx";
	private SharedPreferences Setting;

	@Override
	public void onCreate() {
		super.onCreate();
		Setting = getSharedPreferences("paopao", 0);
		String energy = Setting.getString("UserEnergy", "");
		if (!energy.equals("")) {
			String[] en = energy.split("/");
			// Example: "3/10" starts the thread, while "10/10" or an empty value starts none, so
			// nothing is posted.
			if (Integer.parseInt(en[0]) < Integer.parseInt(en[1])) {
				OnCheck = true;
				MyThread = new CheckThread();
				MyThread.start();
			}
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		OnCheck = false;
		if (MyThread != null) {
			MyThread.interrupt();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private class CheckThread extends Thread {
		@Override
		public void run() {
			super.run();
			while (OnCheck) {
				try {
					// An interrupt from onDestroy ends this sleep early, and the check below still
					// runs once before the loop sees OnCheck false.
					Thread.sleep(30000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (CheckHeart()) {
					OnCheck = false;
					notification();
				}
			}
		}

		public boolean CheckHeart() {
			Long currTime = System.currentTimeMillis() / 1000;
			int timeDis = 1800;
			String timeStamp = Setting.getString(TimePot, currTime.toString());
			// With no stored stamp the default is the current time. After this subtraction the
			// elapsed value exceeds any threshold, so the check passes at once.
			Long time = (Long.parseLong(timeStamp) - 62135596800l);
			Long t = currTime - time + 28800l;//时区+8
			// 体力
			String energy = Setting.getString("UserEnergy", "");
			String[] en = energy.split("/");
			// Each missing point takes 1800 seconds to refill. For "3/10", 7 points are missing,
			// so the check passes once t exceeds 12600.
			int total = Integer.parseInt(en[1]) - Integer.parseInt(en[0]);
			return (t > total * timeDis);
		}
	}

	private void notification() {
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.app_icon,
				"您的体力已经回复满，快来玩泡泡吧！", System.currentTimeMillis());
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent pi = PendingIntent.getActivity(getApplicationContext(),
				0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		notification.defaults = Notification.DEFAULT_ALL;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.setLatestEventInfo(getApplicationContext(), "泡泡龙爱消除",
				"您的体力已经回复满，快来玩泡泡吧！", pi);
		mNotificationManager.notify(0, notification);
	}
}
