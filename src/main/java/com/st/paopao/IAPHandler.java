/*
 * Runs on the main looper and hands the text of each message with what 10000 to MMPay.InitFinish;
 * other messages are ignored.
 */
package com.st.paopao;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class IAPHandler extends Handler {

	public IAPHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 10000) {// IAPListener.onInitFinish
			MMPay.InitFinish((String) msg.obj);
		}
	}
}
