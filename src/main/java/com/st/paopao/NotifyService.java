/*
 * Foreground service that starts the alarm-driven reminder cycle. Creation resets the shared
 * reminder count and stamps FreeTime with the current time in seconds. It then schedules an hourly
 * repeating wake-up broadcast to AlarmReceiver, which does the elapsed-time check. The service
 * itself only keeps running with an ongoing notification, and destruction cancels the alarm and
 * removes that notification.
 */
package com.st.paopao;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

public class NotifyService extends Service {

	private Intent intent;
	private PendingIntent sender;
	private AlarmManager am;
	private SharedPreferences Setting;

	@Override
	public void onCreate() {
		super.onCreate();
		Long time = System.currentTimeMillis() / 1000;
		String timestamp = time.toString();
		Setting = getSharedPreferences("paopao", 0);
		SharedPreferences.Editor editor = Setting.edit();
		// This runs only when the service is created, not on each start. Every fresh creation
		// therefore restarts the one-day countdown and allows four more reminders.
		editor.putInt("NotifyTimes", 0);
		editor.putString("FreeTime", timestamp);
		editor.commit();

		intent = new Intent(getApplicationContext(), AlarmReceiver.class);
		intent.setAction("repeating");
		sender = PendingIntent.getBroadcast(getApplicationContext(), 0, intent,
				Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// The first alarm fires immediately, but AlarmReceiver posts nothing until a day has
		// passed since FreeTime.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
				60 * 60 * 1000, sender);// 循环间隔时间

		Intent to = new Intent(getApplicationContext(), MainActivity.class);
		to.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		Notification notification2 = new Notification(R.drawable.app_icon,
				"泡泡龙爱消除", System.currentTimeMillis());
		notification2.flags |= Notification.FLAG_NO_CLEAR;// 不清除
		PendingIntent pendingintent = PendingIntent.getActivity(
				getApplicationContext(), 0, to, 0);

		notification2.setLatestEventInfo(getApplicationContext(), "泡泡龙爱消除",
				"泡泡持续卖萌中", pendingintent);

		startForeground(273, notification2);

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
		// Cancelling works because sender is the same PendingIntent that was passed to
		// setRepeating.
		am.cancel(sender);
		stopForeground(true);// 停止并去除通知栏
		Log.i("Unity", "onDestroy");
		super.onDestroy();
	}

}
