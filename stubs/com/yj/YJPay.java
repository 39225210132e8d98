// Stand-in for the YJ billing SDK (not rebuilt): every payment answers unpaid; only a test sets `paid`.
package com.yj;

import android.app.Activity;
import android.util.Log;

public class YJPay {
	private static boolean paid = false;

	public static void init(Activity activity) {
		Log.i("YJPay", "init");
	}

	public static void pay(Activity activity, String payCode, String channel, String orderId, IPayListener listener) {
		Log.i("YJPay", "pay " + payCode + " " + channel + " " + orderId + (paid ? " paid" : " unpaid"));
		listener.onPayResult(paid ? 0 : 1, paid ? "paid" : "unpaid");
	}
}
