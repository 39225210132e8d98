/*
 * Hosts the Cocos2d-x game in an Android activity and links its native code to payment. Native
 * code calls the static callPay with a pay id. callPay picks a price, a description and a pay
 * code, then on the UI thread gets an order id from linkidTask and passes everything to YJPay. The
 * pay listener reports the outcome back through the native payResultCall. At creation,
 * CheckNetworkTask queries a server and sets the three static isOpen flags. Static methods reach
 * the live activity through instance and main, so callPay and doExit need onCreate to have run
 * first.
 */
package com.fenridex.tuiyou;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import com.ralnono.hlzj.R;
import com.net.network.HttpRequest;
import com.yj.IPayListener;
import com.yj.YJPay;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

public class princessActivity extends Cocos2dxActivity {
	/**
	 * Pay codes passed to YJPay.pay. callPay maps each game pay id to one of them.
	 */
	private final static String LEASE_PAYCODE01 = "302002"; //复活
	private final static String LEASE_PAYCODE02 = "302003"; //商城50钻石
	private final static String LEASE_PAYCODE03 = "302004"; //商城100钻石
	private final static String LEASE_PAYCODE04 = "302005"; //钻石不足
	private final static String LEASE_PAYCODE05 = "302006"; //新手礼包
	private final static String LEASE_PAYCODE06 = "302007"; //技能礼包
	private final static String LEASE_PAYCODE07 = "302008"; //幸运礼包

	private static final String TAG = "princessActivity";

	/**
	 * Set only by the first onCreate. onDestroy clears it only if it still points at the activity
	 * being destroyed, so a second activity never takes it over.
	 */
	public static princessActivity instance = null;
	/**
	 * Set by every constructor, unlike instance, and used as the Context for YJPay.pay.
	 */
	public static princessActivity main;

	static {
		System.loadLibrary("game");
	};
	

	public static princessActivity getInstance() {
		return instance;
	}


	// true是原游戏，false是关联游戏(视频)
    public static boolean isOpenBaibao = true;
    /**
     * These defaults stay true unless CheckNetworkTask gets a server reply that says otherwise.
     */
    public static boolean isOpenmigu = true;
    public static boolean isOpensdk = true;

	// 计费点名称
	public String savedProduct = "";
	// 计费金额
	public float savedMoney = 0;
	// 计费点id
	public int payId = -1;
	
	public princessActivity(){
		main=this;
	}
	//判断手机是否连接网络
	public boolean isNetworkAvailable(Cocos2dxActivity activity)
	{
	    // Returns true as soon as any network reports CONNECTED, whatever its type. A missing
	    // service or a null list gives false.
	    Context context = activity.getApplicationContext();
	    // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
	    ConnectivityManager connectivityManager = (ConnectivityManager) context
	            .getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (connectivityManager == null)
	    {
	        return false;
	    }
	    else
	    { 
	    	// 获取网络连接管理的对象
	        NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
	        if (info != null)
	        { 
	        	// 判断当前网络是否已经连接
	            for(int i=0;i<info.length;i++){
	            	
	            	System.out.println(i+"===状态==="+info[i].getState());
	            	System.out.println(i+"===类型==="+info[i].getTypeName());
	            	if (info[i].getState() == NetworkInfo.State.CONNECTED)
		                return true;
	            }
	        }
	    }

	    return false;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (instance == null) {
			instance = this;	
			
		}
		// Runs the switch query off the UI thread. onCreate does not wait for it, so the flags may
		// still hold their defaults for a while.
		new CheckNetworkTask().execute();
		
		// A failure to initialize GameInterface is ignored so that YJPay.init still runs. doExit
		// later depends on GameInterface.
		try {
			GameInterface.initializeApp(this);
		} catch (Exception e) {
		}
		YJPay.init(this);
	
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		// Asks for 5-6-5 colour bits with no alpha, a 16-bit depth buffer and an 8-bit stencil
		// buffer.
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// princessActivity should create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}

	// Called by NDK or JAVA
	// 调用计费
	private static String message;// 计费点信息
	private static float price = 0; // 计费点金额
	public static String mpaycode; 

	/**
	 * Stores the request on the activity so the listener can report it later, then turns the pay
	 * id into a pay code. Example: payId 12 sets price 18 and LEASE_PAYCODE03. An id that no case
	 * matches keeps mpaycode from the previous call, or null on the first call.
	 */
	public static void callPay(final int payId, float amount, String product) {//计费点ID、金额、计费点名称
		Log.d("11","1234");
	
		// Only one pending payment is tracked. A second callPay before the first result overwrites
		// payId, and a later success then reports the newer id.
		getInstance().payId = payId;
		getInstance().savedProduct = product;
		getInstance().savedMoney = amount;
		
		switch (payId) {
		case 4:
			price = 6;
			message = "原地复活 并赠送镇魂珠+1 离殇剑+1";
			mpaycode = LEASE_PAYCODE01;
			break;
		case 10:
			price = 10;
			message = "商城充值购买50钻石";
			mpaycode = LEASE_PAYCODE02;
			break;
		case 12:
			price = 18;
			message = "商城充值购买100钻石";
			mpaycode = LEASE_PAYCODE03;
			break;
		case 20:
			price = 20;
			message = "钻石不足";
			mpaycode = LEASE_PAYCODE04;
			break;
		case 21:// 0.1
			price = 0.1f;
			message = "新手礼包";
			mpaycode = LEASE_PAYCODE05;
			break;

		case 31:
			price = 8;
			message = "技能礼包";
			mpaycode = LEASE_PAYCODE06;
			
			break;
		case 32://幸运礼包 15
			price = 15;
			message = "幸运礼包";
			mpaycode = LEASE_PAYCODE07;
		default:
			break;
		}
		// Result 0 reports the saved payId as paid. Every other code, failure or cancel, reports
		// pay id 1000 with false instead of the original id.
		final IPayListener payListener = new IPayListener() {
			@Override
			public void onPayResult(int result, String resultMessage) {
				System.out.println(result+"计费点返回值");
				switch (result) {
				case 0:
					// 成功
					// 调用支付成功接口
					getInstance().onGamePayCallBack(getInstance().savedProduct, getInstance().savedMoney);
					

					break;
				
				default:
					// 失败与取消;
					getInstance().payResultCall(1000, false);
					break;
				}
				
			}

			};
			// Payment is started on the UI thread. The order id comes from a new linkidTask; get()
			// waits for its result, which is null when the device is offline or the request fails.
			// Any exception here is only printed, and no result is sent to the game.
			instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				try {
					// 计费代码，渠道，服务器生成的订单号
					YJPay.pay(main, mpaycode, "ANDGAME",instance.visitSDKServer().get(), payListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
			});
			
		Log.i(TAG, "计费点=" + payId + " amount=" + amount + " product" + product);
	};
	

	/**
	 * Product and amount are not used. Success is reported with the activity's payId field.
	 */
	public void onGamePayCallBack(String product, float amount) {
		Log.i(TAG, "payId" + payId);
		// 通知游戏支付成功
		payResultCall(payId, true);
	}

	public void recordPayReuslt(int payId, int state) {
	}

	public void onPaySuccessCallBack(String product, int price) {
	}

	public AlertDialog alert = null;
	
	/**
	 * Dismisses any dialog held in alert first, then shows the GameInterface exit prompt on the UI
	 * thread. Confirming finishes the activity and ends the process; cancelling only shows a
	 * toast.
	 */
	public static void doExit() {
		if (getInstance().alert != null) {
			// 释放AlertDialog资源
			getInstance().alert.dismiss();
			getInstance().alert = null;
		}

		getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				GameInterface.exit(instance, new GameInterface.GameExitCallback() {
					public void onConfirmExit() {
						instance.finish();
						System.exit(0);
					}

					public void onCancelExit() {
						Toast.makeText(instance, "取消退出", Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
		});
	}

	/**
	 * Both native methods live in the game library loaded in the static block. Every payment
	 * outcome reaches the game through payResultCall.
	 */
	public native void confirmExit();

	public native void payResultCall(int payId, boolean payState);

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}
	/**
	 * Starts a new linkidTask on each call and returns it, so callers can block on get() for the
	 * order id.
	 */
	public AsyncTask<String, Integer, String> visitSDKServer() {//异步
		return new linkidTask().execute();
	}
	/**
	 * Both tasks write imsi in their onPreExecute from the telephony subscriber id and send it in
	 * their requests. The outer linkid and status are separate from the fields of the same names
	 * in linkidTask.
	 */
	private String imsi;
	private String linkid;
	private String status;
	/**
	 * onPreExecute reads the app name, package, subscriber id and connectivity on the UI thread.
	 * The background step then posts them to the switch endpoint and sets the static flags from
	 * the reply.
	 */
	public class CheckNetworkTask extends AsyncTask<String, Integer, String> {
		private boolean networkStatus = false;
		private String appName;
		private String packageName;
		private String mid;

		@Override
		protected void onPreExecute() {
			mid = "YOUR_MID";
			appName = princessActivity.this.getString(R.string.app_name);
			packageName = princessActivity.this.getPackageName();
			TelephonyManager mTelephonyMgr = (TelephonyManager) princessActivity.this
					.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = mTelephonyMgr.getSubscriberId();
			networkStatus = isNetworkAvailable(princessActivity.this);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				if (networkStatus == true) {
					String url = "http://www.999pay.cn/query_data/inter/abutment_appGameSwitch.do";
					JSONObject data = new JSONObject();
					data.put("appName", appName);
					data.put("packName", packageName);
					data.put("mid", mid);
					data.put("imsi", imsi);
					String value = HttpRequest.sendPostRequest(url, data);
					JSONObject json = new JSONObject(value);
					// For miguStatus and sdkStatus, "1" means true, any other value means false,
					// and a missing key means true. status changes isOpenBaibao only when the key
					// is present. A network or parse error leaves whatever flags were already set.
					if (json.has("miguStatus")) {
						String miguStatus = json.getString("miguStatus");
						if ("1".equals(miguStatus)) {
							isOpenmigu = true;// 原的游戏
						} else {
							isOpenmigu = false;// 视频
						}

					} else {
						isOpenmigu = true;
					}
					if (json.has("sdkStatus")) {
						String sdkStatus = json.getString("sdkStatus");
						if ("1".equals(sdkStatus)) {
							isOpensdk = true;// 原的游戏
						} else {
							isOpensdk = false;// 视频
						}

					} else {
						isOpensdk = true;
					}
					if (json.has("status")) {
						String status = json.getString("status");
						if ("1".equals(status)) {
							isOpenBaibao = true;// 原的游戏
						} else {
							isOpenBaibao = false;// 视频
						}

					}

				} else {
					// When offline, only isOpenBaibao is reset to true; the other two flags keep
					// their values.
					isOpenBaibao = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The result is always "1", and onPostExecute does nothing with it.
			return "1";
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

	}
	/**
	 * Sends the same request data as CheckNetworkTask, but to the order endpoint. doInBackground
	 * returns the reply's linkid.
	 */
	public class linkidTask extends AsyncTask<String, Integer, String> {

		private String mid;
		private String appName;
		private String packageName;
		private String linkid;
		private String status;
		
		private boolean networkStatus = false;
		@Override
		protected void onPreExecute() {
			mid = "YOUR_MID";
			appName = princessActivity.this.getString(R.string.app_name);
			packageName = princessActivity.this.getPackageName();

			TelephonyManager mTelephonyMgr = (TelephonyManager) princessActivity.this
					.getSystemService(Context.TELEPHONY_SERVICE);
			 imsi = mTelephonyMgr.getSubscriberId();
			
			networkStatus = isNetworkAvailable(princessActivity.this);

			
		}

		@Override
		protected String doInBackground(String... params) {
			try {
		
				if(networkStatus == true){
				String url = "http://www.999pay.cn/query_data/inter/abutment_generateTransactionOrderId.do";
				JSONObject data = new JSONObject();
				data.put("appName", appName);
				data.put("packName", packageName);
				data.put("mid", mid);
				data.put("imsi", imsi);

				String value = HttpRequest.sendPostRequest(url, data);
				System.out.println(value+"方法");
				JSONObject json = new JSONObject(value);

				// getString throws if a key is missing, and the empty catch then returns whatever
				// linkid holds. That is null unless linkid was read before status failed.
				linkid = json.getString("linkid");
				status= json.getString("status");
				}
			} catch (Exception e) {
			}
			return linkid;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}
	
}
