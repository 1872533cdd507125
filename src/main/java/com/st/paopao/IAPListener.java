/*
 * Receives callbacks from the purchase SDK and turns their status codes into calls on MMPay, which
 * relays them to Unity. Only initialization and billing results are acted on; the other callbacks
 * are empty.
 */
package com.st.paopao;

import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener{
	
	private IAPHandler apHandler;
	private final String TAG = "IAPListener";
	
	public IAPListener(IAPHandler handler)
	{
		apHandler = handler;
	}

	public void onAfterApply() {
		
	}

	public void onAfterDownload() {
	}

	public void onBeforeApply() {
		
	}

	public void onBeforeDownload() {
		
	}

	public void onBillingFinish(int error, HashMap arg1) {
		
		String msgStr = "订购";
		String result = msgStr + "结果：订购成功";
		// In revive mode the status is sent as a number: 1 for code 102 together with the TradeID,
		// 2 for cancel and 3 otherwise. This branch returns early, so the progress dialog is not
		// dismissed here.
		if (MMPay.CallBack.equalsIgnoreCase("GameRevife"))
		{
			result = "GameRevife "+msgStr + "结果："+Purchase.getReason(error);
			if(error == 401)
				MMPay.GameRevife(2,result,"0");//用户取消
			else if (error == 102)
			{
				String orderID = (String)arg1.get("TradeID");		
				MMPay.GameRevife(1, result,orderID);
			}
			else
				MMPay.GameRevife(3, result,"0");//错误			
			return;
		}
		
		if(error == 102)
		{
			
			// A 102 result without a data map reports nothing to Unity.
			if (null != arg1) {
				
				String orderID = (String)arg1.get("TradeID");
				if (null != orderID && orderID.trim().length() != 0)
					result = result + ",OrderID ： " + orderID;
				
				String paycode = (String)arg1.get("Paycode");
				if (null != paycode && paycode.trim().length() != 0)
					result = result + ",paycode: "+paycode;
				
				MMPay.BuySuccess(paycode,orderID);
				
			} 
		}
		else if(error == 401)//用户取消
		{
			
			MMPay.CancelBuy();
		}
		else
			result = msgStr + "结果：" + Purchase.getReason(error);
		MMPay.dismissProgressDialog();
	}

	public void onInitFinish(int status) {
		Log.e("Unity", "Init finish, status code = " + status);
		// The init status goes to the IAPHandler as message 10000, carrying the reason text.
		Message message = apHandler.obtainMessage(10000);
		String result = "初始化结果：" + Purchase.getReason(status);
		message.obj = result;
		message.sendToTarget();
	}

	public void onQueryFinish(int arg0, HashMap arg1) {
		
	}

	public void onUnsubscribeFinish(int arg0) {
		
	}
}
