/*
 * Static bridge between Unity scripts and the purchase SDK. Unity calls Init first, which queues
 * creation of the listener, handler and Purchase instance on the main thread. SetCallBackObj and
 * SetCallBack name the Unity object and method that receive results, and Buy then queues an order.
 * Results come back through IAPListener into the static methods below, and each of them forwards a
 * string with UnitySendMessage.
 */
package com.st.paopao;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import mm.purchasesdk.Purchase;

public class MMPay {	
	public static Context context = null; 
	public static String GameObj;
	public static String CallBack;
	
	private static IAPListener mListener;
	//商户请求交易句柄
	public static Purchase purchase ;
	private static IAPHandler cbHandler;
	private static ProgressDialog mProgressDialog;
	private static String mAppid = null;
	private static String mAppkey = null;	
	
	public static void SetContext(Context c){
		context = c;
	}
	
	public static void Init(String APPID, String APPKEY){
		mAppid = APPID;
		mAppkey = APPKEY;
		// If SetContext was not called beforehand, the current Unity activity's application
		// context is used.
		if(context == null){
			context = UnityPlayer.currentActivity.getApplicationContext();
		}
		// Init and Buy both post to the main looper. An order posted after Init therefore runs
		// only once the SDK objects exist.
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
             public void run() {    
            		cbHandler = new IAPHandler();
     				mListener = new IAPListener(cbHandler);
     				purchase = Purchase.getInstance();
     				try {
     					purchase.setAppInfo(mAppid,mAppkey);
     				} catch (Exception e1) {
     					e1.printStackTrace();
     				}
     				try {
     					purchase.init(context,mListener);
     				} catch (Exception e) {
     					e.printStackTrace();
     				}
             }
		});
	}
	public static void SetCallBackObj(String obj){
		GameObj = obj;
	}
	public static void SetCallBack(String callBack){
		CallBack = callBack;
	}
	
	public static void Buy(final String mPaycode)
	{
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
             public void run() {                 
     			try {
     				// If Init's task has not run, purchase is null. The resulting exception is
     				// caught and printed, and the order is dropped.
     				purchase.order(context, mPaycode, mListener);
     			} catch (Exception e) {
     				e.printStackTrace();
     			}
             }
           });
	}
	
	private static void showProgressDialog() {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
             public void run() { 
	    		// The dialog is built once and reused; later calls only show it again if it is
	    		// hidden.
	    		if (mProgressDialog == null) {
	    			mProgressDialog = new ProgressDialog(context);
	    			mProgressDialog.setIndeterminate(true);
	    			mProgressDialog.setMessage("请稍候.....");
	    		}
	    		if(!mProgressDialog.isShowing()) {
	    			mProgressDialog.show();
	    		}
             }
		 });
	}
	
	public static void dismissProgressDialog() {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
             public void run() {                 
 				if(mProgressDialog != null && mProgressDialog.isShowing()) {
 					mProgressDialog.dismiss();
 				}
             }
           });
	}	
	
	public static void InitFinish(String result)
	{
		UnityPlayer.UnitySendMessage(GameObj,CallBack,result);
	}
	
	public static void BuySuccess(String paycode,String orderID)
	{
		// Joined with "&&", so Unity receives "<paycode>&&<orderID>".
		String result = paycode+"&&"+orderID;
		UnityPlayer.UnitySendMessage(GameObj,CallBack,result);
	}
	
	public static void GameRevife(int statue,String Result,String orderID)
	{
		// Example: a completed revive with order X sends "1&&<reason text>&&X", while cancel and
		// error send "0" as the order.
		String param = statue+"&&"+Result+"&&"+orderID;
		UnityPlayer.UnitySendMessage(GameObj,CallBack,param);
	}
	
	public static void CancelBuy()
	{
		// Cancel goes to a fixed "CancelBuy" method, not to the method named by CallBack.
		UnityPlayer.UnitySendMessage(GameObj, "CancelBuy", "");
	}
	
	public static void QueryResult(String result)
	{
		UnityPlayer.UnitySendMessage(GameObj,CallBack,result);
	}
}
