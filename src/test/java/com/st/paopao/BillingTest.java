/*
 * Drives MMPay through the same calls the game's scripts make, then reads back the
 * UnitySendMessage lines logged under the tag Unity. Each test first sets up MainActivity and
 * names the callback object and method, and then calls Init before any Buy.
 * Purchase.answerNextOrder chooses the SDK's answer for the next order only. Tests cover the init
 * result, a plain purchase callback and the revival callback format.
 */
package com.st.paopao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import mm.purchasesdk.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Calls MMPay as the game's scripts do and reads what the game is sent. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

	/**
	 * MainActivity is set up first because its creation makes it UnityPlayer.currentActivity;
	 * every later result goes to object Shop and the named method.
	 */
	@Before
	public void startTheGame() {
		Robolectric.buildActivity(MainActivity.class).setup();
		MMPay.SetCallBackObj("Shop");
		MMPay.SetCallBack("OnPay");
	}

	/** What the game objects were sent since the last call, as "object method message". */
	private static List<String> sentToGame() {
		// Idling runs tasks posted to the main looper, such as IAPHandler's, so their messages are
		// logged before the log is read.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> sent = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			if (item.msg.startsWith("UnitySendMessage ")) {
				sent.add(item.msg.substring("UnitySendMessage ".length()));
			}
		}
		// Clearing the log makes each call return only what was sent since the previous one.
		ShadowLog.clear();
		return sent;
	}

	/**
	 * A null answer leaves the SDK's default, unpaid; returns the first message sent, or null when
	 * nothing was sent.
	 */
	private static String buy(Integer answer) {
		if (answer != null) {
			Purchase.answerNextOrder(answer);
		}
		MMPay.Buy("30000800100101");
		List<String> sent = sentToGame();
		return sent.isEmpty() ? null : sent.get(0);
	}

	@Test
	public void theInitResultReachesTheGame() {
		MMPay.Init("300008001001", "APPKEY01");
		assertEquals(List.of("Shop OnPay 初始化结果：初始化成功"), sentToGame());

		MMPay.Init("300008001001", "");
		assertEquals(List.of("Shop OnPay 初始化结果：初始化失败，缺少应用编号或密钥"), sentToGame());
	}

	@Test
	public void aPurchaseReachesTheGameOnlyWhenPaid() {
		MMPay.Init("300008001001", "APPKEY01");
		// Discards the init message so the next reads hold purchase results only.
		sentToGame();

		// Paid (102) sends the paycode and a trade id joined by &&, a cancel (401) calls CancelBuy
		// with an empty message, and an unpaid order sends nothing.
		String paid = buy(102);
		assertTrue(paid, paid.matches("Shop OnPay 30000800100101&&\\S+"));
		assertEquals("Shop CancelBuy ", buy(401));
		assertEquals(null, buy(null));
	}

	@Test
	public void aRevivalIsReportedAsPaidCancelledOrFailed() {
		// With GameRevife as the method, every outcome is sent: status 1, 2 or 3, the method name
		// with the reason, and a trade id that is 0 unless paid.
		MMPay.SetCallBack("GameRevife");
		MMPay.Init("300008001001", "APPKEY01");
		sentToGame();

		String paid = buy(102);
		assertTrue(paid, paid.matches("Shop GameRevife 1&&GameRevife 订购结果：订购成功&&\\S+"));
		assertTrue(paid, !paid.endsWith("&&0"));
		assertEquals("Shop GameRevife 2&&GameRevife 订购结果：用户取消&&0", buy(401));
		assertEquals("Shop GameRevife 3&&GameRevife 订购结果：未付款&&0", buy(null));
	}
}
