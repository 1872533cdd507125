/*
 * Handles each firing of the repeating alarm and decides whether to post a return-to-game
 * reminder. It reads the reminder count and the FreeTime stamp that NotifyService or
 * TimeCheckService write to the "paopao" preferences. It then picks the wait for that count and
 * posts only when the time since FreeTime exceeds it. Each post bumps the count, so at most four
 * reminders follow one reset.
 */
package com.st.paopao;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;

public class AlarmReceiver extends BroadcastReceiver {

	private Context mcontext;
	private SharedPreferences Setting;
	private Long TimeDistance;
	private String TAG = "NotifyTimeCheck";
	private PowerManager.WakeLock mWakeLock;

	@Override
	public void onReceive(Context context, Intent intent) {
		mcontext = context;
		Setting = mcontext.getSharedPreferences("paopao", 0);
		// Default wait of one day in seconds. It is kept when the count is 0 or above 3.
		TimeDistance = 86400l;

		int count = Setting.getInt("NotifyTimes", 0);
		// The wait is chosen from the count before it is incremented. Count 0 waits 1 day, 1 waits
		// 3, 2 waits 5 and 3 waits 8, all measured from FreeTime rather than from the last
		// reminder.
		ResetNotifyTime(count);
		if (CheckTime()) {
			if (count < 4) {
				count++;
				SharedPreferences.Editor editor = Setting.edit();
				editor.putInt("NotifyTimes", count);
				editor.commit();
				notification();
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
		Long currTime = System.currentTimeMillis() / 1000;
		String timeStamp = Setting.getString("FreeTime", currTime.toString());
		Long time = Long.parseLong(timeStamp);
		return (currTime > (time + TimeDistance));
	}

	private void notification() {
		NotificationManager mNotificationManager = (NotificationManager) mcontext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.app_icon,
				"泡泡在寂寞的角落等你来玩",
				System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_ALL;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		Intent intent = new Intent(mcontext, MainActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent pi = null;
		pi = PendingIntent.getActivity(mcontext, 0, intent, 0);
		notification.setLatestEventInfo(mcontext, "泡泡龙爱消除",
				"泡泡在寂寞的角落等你来玩", pi);
		mNotificationManager.notify(101010, notification);
	}
}
