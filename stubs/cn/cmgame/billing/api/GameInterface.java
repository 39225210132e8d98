// Stand-in for the cmgame billing SDK (not rebuilt): exit asks the player with a dialog whose buttons call the callback.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

public class GameInterface {
	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public static void initializeApp(Activity activity) {
		Log.i("GameInterface", "initializeApp");
	}

	public static void exit(Context context, final GameExitCallback callback) {
		new AlertDialog.Builder(context).setMessage("退出游戏？")
				.setPositiveButton("退出", (dialog, which) -> callback.onConfirmExit())
				.setNegativeButton("取消", (dialog, which) -> callback.onCancelExit())
				.show();
	}
}
