/*
 * Bridges a cocos2d-x plugin channel to the payment SDK's login, account-switch and pay screens.
 * execute dispatches on the "Action" entry to private handlers, which hop to the main thread and
 * start the SDK's ContainerActivity through Matrix.invokeActivity; a bundle's function_code picks
 * the screen. Login and switch results come back as JSON, are parsed into an authorization code
 * and reported to ChannelWrapper as LOGIN_SUCCESS. Pay builds a QihooPayInfo from the user details
 * stored by setUserDetails plus a PayData for the current order, so setUserDetails must run before
 * pay. All state is static and shared by every instance.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;
import com.test.sdk.appserver.QihooUserInfo;
import com.test.sdk.appserver.QihooUserInfoListener;
import com.test.sdk.appserver.TokenInfo;
import com.test.sdk.appserver.TokenInfoListener;
import com.test.sdk.common.QihooPayInfo;
import com.test.sdk.common.SdkAccountListener;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelAndroid implements InterfaceChannel, TokenInfoListener,
		QihooUserInfoListener, SdkAccountListener {

	/**
	 * Set by a successful login or account switch and returned as the profile Token.
	 */
	private static String authorizationCode;
	private static String userId;
	private static String token;
	private static String userName;
	private static String jueSeId;
	private static String notifyUri;
	private static String un;
	private static String coco;
	/**
	 * Result codes passed to ChannelWrapper.onChannelResult; here LOGIN_SUCCESS and PAY_SUCCESS
	 * are the ones sent.
	 */
	private static int LOGIN_SUCCESS = 1;
	private static int LOGIN_ERROR = 2;
	private static int LOGOUT_SUCCESS = 3;
	private static int ORDER_SUCCESS = 5;
	private static int ORDER_ERROR = 6;
	private static int PAY_SUCCESS = 4;
	private static int PAY_ERROR = 8;
	/**
	 * Stops doLogin from opening a second login screen while one is showing; the login callback
	 * and the listener callbacks clear it.
	 */
	private static boolean isShowingLogin = false;
	/**
	 * Static, so each new ChannelAndroid replaces the activity and adapter that every callback
	 * uses, and results go to the last constructed instance.
	 */
	private static Activity mContext = null;
	private static InterfaceChannel mChannelAdapter = null;
	/**
	 * Pay-type identifiers handed to the pay screen as "pay_type_definition"; pay marks the fifth
	 * entry as the default.
	 */
	private static final String[] PAY_TYPE_VAL = new String[] {
			"BANK_QUICKPAY", "zfb", "MOBILE_CARD", "JCARD", "360bi",
			"CREDIT_MO9" };

	/**
	 * The order being paid; pay's main-thread runnable sets it just before getQihooPayInfo reads
	 * it, and each pay call replaces it.
	 */
	PayData data = null;

	@Override
	public Hashtable<String, String> execute(Hashtable<String, String> cpInfo) {
		// Requires an "Action" entry, or equals is called on null. Unknown actions do nothing and,
		// like every action except getCurrentUserProfile, return an empty table.
		String Action = cpInfo.get("Action");
		if (Action.equals("doLogin")) {
			doLogin();
		} else if (Action.equals("doLogout")) {
			doLogout();
		} else if (Action.equals("init")) {
			init(cpInfo);
		} else if (Action.equals("getCurrentUserProfile")) {
			return getCurrentUserProfile();
		} else if (Action.equals("pay")) {
			pay(cpInfo);
		} else if (Action.equals("setUserDetails")) {
			setUserDetails(cpInfo);
		}else if(Action.equals("setPayUrl")){
			setPayUrl(cpInfo);
		}

		return new Hashtable<String, String>();
	}

	private void setPayUrl(Hashtable<String, String> cpInfo) {
		notifyUri = cpInfo.get("payUrl");
		notifyUri = "http://pay.publisher.example/360android_pay.php";
	}

	public ChannelAndroid(Context context) {
		mContext = (Activity) context;
		mChannelAdapter = this;
		Log.i("sanguo", "hello======");
		notifyUri = "http://pay.publisher.example/360android_pay.php";
	}

	/**
	 * Initializes the SDK against the stored activity; the completion callback ignores its data.
	 */
	private void init(Hashtable<String, String> ht) {
       notifyUri = "http://pay.publisher.example/360android_pay.php";
		Matrix.init(mContext, false, new IDispatcherCallback() {

			@Override
			public void onFinished(String data) {
			}
		});

	}

	/**
	 * Nick and Uid are always empty. Hashtable rejects null values, so a login must already have
	 * set authorizationCode.
	 */
	private Hashtable<String, String> getCurrentUserProfile() {
		Hashtable<String, String> ret = new Hashtable<String, String>();
		ret.put("Nick", "");
		ret.put("Token", authorizationCode);
		ret.put("Uid", "");
		return ret;

	}

	private void pay(final Hashtable<String, String> ht) {

		// Runs on the main thread because it starts an activity and shows toasts.
		PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {

				String name = ht.get("subject");
				// money must parse as a decimal integer, and it doubles as the product id, so
				// money "6" gives productId "6".
				int money = Integer.parseInt(ht.get("money"));
				String mc = ht.get("mc");
				String productId = String.valueOf(money);
				String serviceId = ht.get("out_trade_no");
				Log.i("qihu", "-------payUrl=" + notifyUri);
				// The order number and mc are joined with a comma, so "A1" and "s2" give "A1,s2",
				// which becomes app_ext_1.
				data = new PayData(productId, name, money, serviceId + "," + mc);
				Log.i("qihu", "-------pay serviceId=" + serviceId + "--mc=" + mc
						+ " name=" + name + " money= " + money + " productId="
						+ productId);
				QihooPayInfo payInfo = getQihooPayInfo(true);
				Log.e("TAG", payInfo.toString());
				// Opens the pay screen in portrait; the extra bundle adds the pay-type list on top
				// of the extras getPayIntent already set.
				Intent intent = getPayIntent(false, payInfo);
				Bundle bundle = new Bundle();
				bundle.putStringArray("pay_type_definition", PAY_TYPE_VAL);
				bundle.putString("pay_type_default", "360bi");
				intent.putExtras(bundle);
				Matrix.invokeActivity(mContext, intent, new IDispatcherCallback() {
					@Override
					public void onFinished(String datas) {
						try {
							JSONObject jsonRes = new JSONObject(datas);
							// getInt throws if error_code is missing; the catch only logs, so no
							// result is reported.
							int error_code = jsonRes.getInt("error_code");

							// 0 reports PAY_SUCCESS to the channel adapter; 1 and -1 only show a
							// toast, and any other code is ignored.
							if (0 == error_code) {
								ChannelWrapper.onChannelResult(
										mChannelAdapter, PAY_SUCCESS,
										ChannelWrapper.create());
							} else if (1 == error_code) {
								Toast.makeText(mContext, "支付失败",
										Toast.LENGTH_SHORT).show();
							} else if (-1 == error_code) {
								Toast.makeText(mContext, "支付取消",
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

			}
		});
	}

	private void doLogin() {
		// Set before posting, so a second call that arrives before the screen's callback is
		// dropped.
		if (!isShowingLogin) {
			isShowingLogin = true;
			PluginWrapper.runOnMainThread(new Runnable() {

				@Override
				public void run() {
					Log.i("qihu", "----1");
					// Portrait, with a transparent background.
					doSdkLogin(false, true);

				}
			});
		}
	}

	private void doLogout() {
		PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				// Logout is done as an account switch; the new account's code arrives through
				// mAccountSwitchCallback and is reported as LOGIN_SUCCESS.
				doSdkSwitchAccount(false, true);
			}
		});

	}

	@Override
	public void onGotUserInfo(QihooUserInfo userInfo) {
		isShowingLogin = false;
	}

	@Override
	public void onGotTokenInfo(TokenInfo tokenInfo) {
		isShowingLogin = false;
		PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
			}
		});

	}

	@Override
	public void onGotAuthorizationCode(final String code) {
		// A null code (failed, cancelled or unparseable result) reports nothing; an empty string
		// still counts as success.
		if (code != null) {
			Log.i("qihu", "------5--code received");
			PluginWrapper.runOnMainThread(new Runnable() {

				@Override
				public void run() {
					// Stored on the main thread before the success result, so a listener that
					// reads the profile sees the new code.
					authorizationCode = code;
					ChannelWrapper.onChannelResult(mChannelAdapter, LOGIN_SUCCESS,
							ChannelWrapper.create());
					isShowingLogin = false;
				}
			});
		}

	}

	@Override
	public void onGotError(int errCode) {
	}

	/******************************
	 * 以下是sdk代码
	 ******************************/

	private IDispatcherCallback mLoginCallback = new IDispatcherCallback() {

		@Override
		public void onFinished(String data) {
			// Cleared on every return, successful or not, so doLogin can open the screen again.
			isShowingLogin = false;
			Log.i("qihu", "----4");
			Log.i("qihu", "mLoginCallback, data received");
			String authCode = parseAuthorizationCode(data);
			onGotAuthorizationCode(authCode);
		}
	};

	/**
	 * 使用 360SDK SDK 的 登录接口
	 * 
	 * isLandScape 是否为横屏
	 * isBgTransparent 是否将外层界面背景设置为透明
	 */
	public void doSdkLogin(boolean isLandScape, boolean isBgTransparent) {
		// function_code 1 selects the login screen, and mLoginCallback receives the result JSON.
		Intent intent = getLoginIntent(isLandScape, isBgTransparent);
		Matrix.invokeActivity(mContext, intent, mLoginCallback);
	}

	/**
	 * 属性key:响应类型
	 * 属性值:授权码，固定值
	 */
	protected final String RESPONSE_TYPE_CODE = "code";

	private Intent getLoginIntent(boolean isLandScape, boolean isBgTransparent) {
		Log.i("qihu", "----2");
		Bundle bundle = new Bundle();
		// 设置横竖屏
		bundle.putBoolean("screen_orientation", isLandScape);
		// 设置登录界面背景是否是透明
		bundle.putBoolean("login_bg_transparent", isBgTransparent);
		bundle.putString("response_type", RESPONSE_TYPE_CODE);
		// 功能选项 1-登录 2-支付
		bundle.putInt("function_code", 1);
		Intent it = new Intent(mContext, ContainerActivity.class);
		it.putExtras(bundle);
		Log.i("qihu", "----3");
		return it;
	}

	private final String TAG = "SdkUserBaseActivity";
	private final String AUTH_CODE = "code";

	/**
	 * 解析页面跳转数据，获取授权码
	 */
	private String parseAuthorizationCode(String data) {
		String code = null;
		// Returns null for empty data, a nonzero error_code, a missing data object or malformed
		// JSON. optInt yields 0 when error_code is absent, and optString yields an empty string
		// when the code key is absent, so both cases pass through.
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject json = new JSONObject(data);
				int errCode = json.optInt("error_code");
				if (errCode == 0) { // 获取授权码并保存
					JSONObject content = json.optJSONObject("data");
					if (content != null) {
						code = content.optString(AUTH_CODE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.d(TAG, "parseAuthorizationCode found=" + (code != null));
		return code;
	}

	/**
	 * 在 do*Login 回调 onSuccess 成功之后将获得的授权码 authorization_code 作为参数值设置到变量 token 中 然后调用该
	 * getQihooPayInfo 获取 360 支付信息对象
	 */
	protected QihooPayInfo getQihooPayInfo(boolean isFixed) {
		QihooPayInfo qihooPay = new QihooPayInfo();

		// token and userId come from setUserDetails and stay null if it has not been called.
		qihooPay.setAccessToken(token);

		qihooPay.setQihooUserId(userId);

		// 金额以分为单位
		qihooPay.setMoneyAmount(String.valueOf(data.price * 100));
		qihooPay.setExchangeRate(String.valueOf(data.price * 10));
		qihooPay.setProductName(data.goods);

		qihooPay.setProductId(data.productId);

		qihooPay.setAppUserName(userName);

		qihooPay.setAppUserId(jueSeId);

		qihooPay.setNotifyUri(notifyUri);

		// 接入方的订单号
		qihooPay.setAppExt1(data.tradeNo);
		qihooPay.setAppName("德玛西亚(撸啊撸)");

		return qihooPay;
	}

	/**
	 * Stores what getQihooPayInfo copies into each pay request: name, pId, uId and token become
	 * the app user name, user id, app user id and access token.
	 */
	public void setUserDetails(Hashtable<String, String> cpInfo) {
		userName = cpInfo.get("name");
		userId = cpInfo.get("pId");
		jueSeId = cpInfo.get("uId");
		token = cpInfo.get("token");
		Log.i("qihu", "--userId=>" + userId + "|userName=>" + userName
				+ "|jueSeId=>" + jueSeId);
	}

	/**
	 * 由 QihooPayInfo 对象初始化 PayActivity 和 Bundle
	 */
	protected Intent getPayIntent(boolean isLandScape,
			QihooPayInfo qihooPayInfo) {
		// Copies each QihooPayInfo field to the bundle key the pay screen reads; function_code 2
		// selects payment.
		Bundle bundle = new Bundle();
		// 设置是否横屏
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putString("access_token", qihooPayInfo.getAccessToken());
		bundle.putString("qihoo_user_id", qihooPayInfo.getQihooUserId());
		bundle.putString("amount", qihooPayInfo.getMoneyAmount());
		bundle.putString("rate", qihooPayInfo.getExchangeRate());
		bundle.putString("product_name", qihooPayInfo.getProductName());
		bundle.putString("product_id", qihooPayInfo.getProductId());
		bundle.putString("notify_uri", qihooPayInfo.getNotifyUri());
		bundle.putString("app_name", qihooPayInfo.getAppName());
		bundle.putString("app_user_name", qihooPayInfo.getAppUserName());
		bundle.putString("app_user_id", qihooPayInfo.getAppUserId());
		bundle.putString("app_ext_1", qihooPayInfo.getAppExt1());
		bundle.putString("app_ext_2", qihooPayInfo.getAppExt2());
		bundle.putString("app_order_id", qihooPayInfo.getAppOrderId());
		// 功能选项 2-支付
		bundle.putInt("function_code", 2);
		Intent i = new Intent(mContext, ContainerActivity.class);
		i.putExtras(bundle);
		return i;
	}

	/**
	 * Handles the account-switch result the same way as the login callback, except that it leaves
	 * isShowingLogin unchanged.
	 */
	private IDispatcherCallback mAccountSwitchCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			Log.d(TAG, "mAccountSwitchCallback, data received");
			String authCode = parseAuthorizationCode(data);
			onGotAuthorizationCode(authCode);
		}
	};

	/**
	 * 使用切换账号的接口
	 */
	protected void doSdkSwitchAccount(boolean isLandScape, boolean isBgTransparent) {
		Intent intent = getSwitchAccountIntent(isLandScape, isBgTransparent);
		Matrix.invokeActivity(mContext, intent, mAccountSwitchCallback);
	}

	private Intent getSwitchAccountIntent(boolean isLandScape, boolean isBgTransparent) {
		// Matches getLoginIntent except that function_code 14 selects the account-switch screen.
		Bundle bundle = new Bundle();
		// 设置横竖屏
		bundle.putBoolean("screen_orientation", isLandScape);
		// 设置切换帐号界面背景是否是透明
		bundle.putBoolean("login_bg_transparent", isBgTransparent);
		bundle.putString("response_type", RESPONSE_TYPE_CODE);
		// 功能选项 14-切换帐号
		bundle.putInt("function_code", 14);
		Intent it = new Intent(mContext, ContainerActivity.class);
		it.putExtras(bundle);
		return it;
	}

}
