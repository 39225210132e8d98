/*
 * Launches the app's launcher activity, princessActivity, under Robolectric against a local
 * PayServer, and checks start-up, the server switches, the network check, pay results and the exit
 * dialog, mostly through what YJPay, GameInterface and the game write to the log. Every test calls
 * launch first, which starts a new server before building the activity, and tearDown stops that
 * server. setUp resets static state that can carry over between tests: the activity's instance and
 * switches, and YJPay's paid flag.
 */
package com.fenridex.tuiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.yj.YJPay;

import java.lang.reflect.Field;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import pay.PayServer;

@RunWith(RobolectricTestRunner.class)
public class PrincessActivityTest {
	/**
	 * Robolectric's application, used for the package manager and the connectivity service.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Made anew by each launch; tearDown stops it, which needs launch to have run in the test.
	 */
	private PayServer server;
	/**
	 * Kept so a test can recreate the activity and then fetch the new one.
	 */
	private ActivityController<princessActivity> controller;

	@Before
	public void setUp() throws Exception {
		// Cleared so the assertSame in starts can pass only if the launch set it again.
		princessActivity.instance = null;
		// All three start true, so a test sees a switch turned off only if the launch turned it
		// off.
		princessActivity.isOpenBaibao = princessActivity.isOpenmigu = princessActivity.isOpensdk = true;
		// paid is a private static in YJPay, so it is reset by reflection; false makes every pay
		// pass 1, unpaid, to its listener.
		setPaid(false);
		// AsyncTask work runs at once on the calling thread, so a test sees its result
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		// Stops the server at once, with no delay.
		server.stop();
	}

	/** Starts the pay server stand-in with these switches, then launches the manifest's launcher activity. */
	@SuppressWarnings("unchecked")
	private princessActivity launch(String status, String miguStatus, String sdkStatus) throws Exception {
		// Built before the activity because its constructor sets http.proxyHost and
		// http.proxyPort, and the activity's requests during setup must go through them.
		server = new PayServer(status, miguStatus, sdkStatus);
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The unchecked cast assumes the manifest's launcher is princessActivity or a subclass of
		// it.
		Class<princessActivity> launcher = (Class<princessActivity>) Class.forName(intent.getComponent().getClassName());
		// setup() runs create, start and resume, so work done in those callbacks is finished when
		// launch returns.
		controller = Robolectric.buildActivity(launcher, intent).setup();
		return controller.get();
	}

	private static void setPaid(boolean paid) throws Exception {
		Field field = YJPay.class.getDeclaredField("paid");
		field.setAccessible(true);
		// The target is null because the field is static.
		field.setBoolean(null, paid);
	}

	/** Leaves no connected network: the mobile one, connected by default, is disconnected too. */
	private void offline() {
		// The new info is available (true) but not connected (false), with subtype 0.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, false));
	}

	private static boolean logged(String tag, String message) {
		// Matches the whole message exactly, and any entry under the tag counts.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
	}

	/** The README's start command runs this one; -Dstatus, -DmiguStatus and -DsdkStatus set the server's switches. */
	@Test
	public void starts() throws Exception {
		// Each switch defaults to "1" when its property is not given.
		princessActivity activity = launch(System.getProperty("status", "1"), System.getProperty("miguStatus", "1"),
				System.getProperty("sdkStatus", "1"));
		// instance was nulled in setUp, so this shows the launch set it to this activity.
		assertSame(activity, princessActivity.getInstance());
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Cocos2dxActivity sets the view from onCreateView as the whole content, so that view is
		// the first child.
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertTrue(logged("GameInterface", "initializeApp") && logged("YJPay", "init"));
		// Only printed, since the values depend on the properties the run was given.
		System.out.println("isOpenBaibao=" + princessActivity.isOpenBaibao + " isOpenmigu=" + princessActivity.isOpenmigu
				+ " isOpensdk=" + princessActivity.isOpensdk);
	}

	@Test
	public void switchesComeFromTheServer() throws Exception {
		// The server answers {"status":"0","miguStatus":"0","sdkStatus":"1"}, so status is
		// expected to turn off isOpenBaibao, miguStatus to turn off isOpenmigu, and sdkStatus to
		// leave isOpensdk on.
		launch("0", "0", "1");
		assertFalse(princessActivity.isOpenBaibao);
		assertFalse(princessActivity.isOpenmigu);
		assertTrue(princessActivity.isOpensdk);
		// PayServer records the request URI, a space and the body; through the proxy the URI is
		// the full absolute URL, which is why startsWith checks the scheme and host.
		String request = server.requests.get(0);
		// The request is the assertion message, so a failure prints what was sent.
		assertTrue(request, request.startsWith("http://www.999pay.cn/query_data/inter/abutment_appGameSwitch.do ")
				&& request.contains("\"appName\":\"hlzj\"") && request.contains("\"packName\":\"com.ralnono.hlzj\"")
				&& request.contains("\"mid\":\"YOUR_MID\""));
	}

	@Test
	public void withoutNetworkNoSwitchesAreAsked() throws Exception {
		offline();
		// Set false first so that its being true afterwards shows the launch turned it on, since
		// the server, whose answer would be "0", gets no request.
		princessActivity.isOpenBaibao = false;
		launch("0", "0", "0");
		assertTrue(princessActivity.isOpenBaibao);
		assertTrue(server.requests.isEmpty());
	}

	@Test
	public void networkCheck() throws Exception {
		princessActivity activity = launch("1", "1", "1");
		// Robolectric's default mobile network counts as connected here.
		assertTrue(activity.isNetworkAvailable(activity));
		offline();
		// The same activity now answers false, so the check reads the network on each call.
		assertFalse(activity.isNetworkAvailable(activity));
	}

	@Test
	public void payTellsTheGame() throws Exception {
		launch("1", "1", "1");
		// Index 0 of requests is the switch query made at launch, so the order-id query is index
		// 1.
		princessActivity.callPay(4, 6, "revive");
		assertTrue(server.requests.get(1).contains("abutment_generateTransactionOrderId.do"));
		// YJPay.pay logs payCode, channel and order id; the id is order1 because the server's
		// counter starts at 0 and is incremented before use.
		assertTrue(logged("YJPay", "pay 302002 ANDGAME order1 unpaid"));
		// With paid false, YJPay passes 1 to the listener, and the game is expected to get 1000
		// and false rather than the pay id.
		assertTrue(logged("game", "payResultCall 1000 false"));
		setPaid(true);
		// The server is the same, so the next order id is order2; callPay is static and must reach
		// the new activity, not the destroyed one.
		controller.recreate(); // e.g. rotated: the new activity takes the pay
		princessActivity.callPay(4, 6, "revive");
		// Read from the activity made by recreate.
		assertEquals(4, controller.get().payId);
		assertTrue(logged("YJPay", "pay 302002 ANDGAME order2 paid"));
		// With paid true, YJPay passes 0, and the game is expected to get the pay id 4 with true.
		assertTrue(logged("game", "payResultCall 4 true"));
	}

	@Test
	public void exitCancelledShowsToast() throws Exception {
		princessActivity activity = launch("1", "1", "1");
		// GameInterface.exit shows the dialog, and its negative button calls onCancelExit.
		princessActivity.doExit();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs what the click posted to the main looper, so the toast exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("取消退出", ShadowToast.getTextOfLatestToast());
		// Cancelling leaves the activity running.
		assertFalse(activity.isFinishing());
	}
}
