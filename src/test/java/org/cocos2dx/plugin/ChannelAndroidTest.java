/*
 * Robolectric tests that drive ChannelAndroid with the same string-table calls the engine sends,
 * parsed by ChannelExample.parse. Work posted to the main looper only runs when a test idles that
 * looper, so each check comes after call. Listener result codes collect in a list that is compared
 * whole. Matrix answers login and account switch with a random 32-hex code, and answers pay with
 * its static payErrorCode, which the tests set to steer the outcome.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.qihoopay.insdk.matrix.Matrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChannelAndroidTest {
	/**
	 * Every result code the listener receives, in arrival order; it is compared whole with
	 * Arrays.asList, so an extra or missing answer fails the test.
	 */
	private final List<Integer> codes = new ArrayList<Integer>();
	private Activity activity;
	private ChannelAndroid channel;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The listener is static, so each test installs a fresh one that points at its own list.
		ChannelWrapper.setListener(new ChannelWrapper.ChannelListener() {
			@Override
			public void onChannelResult(InterfaceChannel adapter, int code, Hashtable<String, String> msg) {
				codes.add(code);
			}
		});
		channel = new ChannelAndroid(activity);
		// Every test starts from an initialised channel; since the code lists are compared from
		// empty, the tests expect init to report nothing.
		call("Action=init");
	}

	@After
	public void tearDown() {
		// payErrorCode is static and outlives the test, so it goes back to the unpaid default of 1
		// for the next test.
		Matrix.payErrorCode = 1;
	}

	private Hashtable<String, String> call(String line) {
		Hashtable<String, String> ret = channel.execute(ChannelExample.parse(line));
		// Runs the work posted to the main looper, including the SDK callbacks, before the caller
		// checks anything.
		shadowOf(Looper.getMainLooper()).idle();
		return ret;
	}

	private String token() {
		// The current profile's Token, which the tests expect to hold the latest authorization
		// code.
		return call("Action=getCurrentUserProfile").get("Token");
	}

	@Test
	public void loginAnswersOnceAndKeepsTheCodeAsToken() {
		// This first login is not idled, so both logins run back to back in the next idle; a
		// single code 1 in the list means the second login did not answer again.
		channel.execute(ChannelExample.parse("Action=doLogin"));
		call("Action=doLogin");
		assertEquals(Arrays.asList(1), codes);
		// Matrix treats function_code 2 as pay and anything else as login; login is expected to
		// send 1.
		assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("function_code", 0));
		// Thirty-two lowercase hex digits is a random UUID with its dashes removed, which is what
		// Matrix hands out as the code.
		assertTrue(token().matches("[0-9a-f]{32}"));
	}

	@Test
	public void logoutSwitchesAccountToANewCode() {
		call("Action=doLogin");
		String first = token();
		call("Action=doLogout");
		// Logout is expected to switch account and report 1 again with a fresh code, so the token
		// changes.
		assertEquals(Arrays.asList(1, 1), codes);
		assertNotEquals(first, token());
	}

	@Test
	public void payHandsTheOrderToTheSdkAndAnswersUnpaid() {
		// These fields map to pay extras as name to app_user_name, pId to qihoo_user_id, uId to
		// app_user_id and token to access_token.
		call("Action=setUserDetails&name=Ann&pId=100&uId=7&token=access1");
		call("Action=setPayUrl&payUrl=http://pay.publisher.example/360android_pay.php");
		call("Action=pay&subject=Gold&money=6&out_trade_no=T1&mc=m1");
		Bundle pay = shadowOf(activity).getNextStartedActivity().getExtras();
		assertEquals(2, pay.getInt("function_code"));
		// Worked example: money 6 becomes amount 600 (six times 100), rate 60 and product id 6.
		assertEquals("600", pay.getString("amount"));
		assertEquals("60", pay.getString("rate"));
		assertEquals("6", pay.getString("product_id"));
		assertEquals("Gold", pay.getString("product_name"));
		// out_trade_no and mc are joined with a comma, so T1 and m1 give T1,m1.
		assertEquals("T1,m1", pay.getString("app_ext_1"));
		assertEquals("Ann", pay.getString("app_user_name"));
		assertEquals("100", pay.getString("qihoo_user_id"));
		assertEquals("7", pay.getString("app_user_id"));
		assertEquals("access1", pay.getString("access_token"));
		assertEquals("http://pay.publisher.example/360android_pay.php", pay.getString("notify_uri"));
		// payErrorCode keeps its default of 1, so the answer is unpaid: a failure toast appears
		// and no listener code is added.
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertTrue(codes.isEmpty());
	}

	@Test
	public void paidAnswersPaySuccessAndCancelledShowsAToast() {
		// error_code 0 makes the pay answer paid, which is expected to report code 4.
		Matrix.payErrorCode = 0;
		call("Action=pay&subject=Gold&money=6&out_trade_no=T1&mc=m1");
		assertEquals(Arrays.asList(4), codes);
		Matrix.payErrorCode = -1;
		call("Action=pay&subject=Gold&money=6&out_trade_no=T2&mc=m1");
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
		// A cancelled pay shows the cancel toast and adds no code, so the list still holds only
		// the first 4.
		assertEquals(Arrays.asList(4), codes);
	}

	@Test
	public void unknownActionReturnsEmpty() {
		// An action the channel does not handle returns an empty table rather than null.
		assertTrue(call("Action=share").isEmpty());
	}
}
