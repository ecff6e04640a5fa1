/* Stand-in for the Qihoo 360 game SDK, a sign-in and billing service not to be had here:
 * opens the SDK's screen, answers login and switch account with a fresh authorization code, and pay as unpaid. */
package com.qihoopay.insdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.UUID;

public class Matrix {
	/** error_code of the pay answer: 1 unpaid; only tests set 0 (paid) or -1 (cancelled). */
	public static int payErrorCode = 1;

	public static void init(Activity activity, boolean isLandScape, IDispatcherCallback callback) {
		Log.i("Matrix", "SDK set up");
	}

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		context.startActivity(intent);
		if (intent.getIntExtra("function_code", 0) == 2) {
			callback.onFinished("{\"error_code\":" + payErrorCode + "}");
		} else {
			String code = UUID.randomUUID().toString().replace("-", "");
			callback.onFinished("{\"error_code\":0,\"data\":{\"code\":\"" + code + "\"}}");
		}
	}
}
