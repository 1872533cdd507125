// Stand-in for the MM purchase SDK, a billing service that can't be had here. No money moves:
// every order is answered unpaid, unless a test's own call to answerNextOrder sets the next answer.
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class Purchase {

	public static final int INIT_OK = 100;
	public static final int INIT_FAILED = 101;
	public static final int PAID = 102;
	public static final int CANCELLED = 401;
	public static final int UNPAID = 402;

	private static final Purchase instance = new Purchase();
	private static Integer nextAnswer;
	private static int orders;

	private String appId;
	private String appKey;

	public static Purchase getInstance() {
		return instance;
	}

	public static void answerNextOrder(int code) {
		nextAnswer = code;
	}

	public void setAppInfo(String appid, String appkey) {
		appId = appid;
		appKey = appkey;
	}

	public void init(Context context, OnPurchaseListener listener) {
		boolean missing = appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty();
		listener.onInitFinish(missing ? INIT_FAILED : INIT_OK);
	}

	public void order(Context context, String paycode, OnPurchaseListener listener) {
		int code = nextAnswer == null ? UNPAID : nextAnswer;
		nextAnswer = null;
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("Paycode", paycode);
		result.put("TradeID", System.currentTimeMillis() + "-" + (++orders));
		listener.onBillingFinish(code, result);
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "初始化成功";
		case INIT_FAILED:
			return "初始化失败，缺少应用编号或密钥";
		case PAID:
			return "订购成功";
		case CANCELLED:
			return "用户取消";
		default:
			return "未付款";
		}
	}
}
