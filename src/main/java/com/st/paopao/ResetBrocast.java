/*
 * Starts NotifyService on each broadcast it receives. A service that is already running is not
 * created again, so its onCreate reset does not repeat.
 */
package com.st.paopao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ResetBrocast extends BroadcastReceiver {

	private Context context;
	private Boolean check;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		StartService();
	}

	public void StartService() {
		Intent intent = new Intent(context, NotifyService.class);
		intent.setAction("com.st.paopao.NotifyService");
		context.startService(intent);
	}
}
