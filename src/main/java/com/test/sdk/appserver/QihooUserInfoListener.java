/*
 * Callback with one method that receives a QihooUserInfo, which has no fields.
 */
package com.test.sdk.appserver;

public interface QihooUserInfoListener {
	public void onGotUserInfo(QihooUserInfo userInfo);
}
