/*
 * Sign-in callback that receives either an authorization code or an int error code.
 */
package com.test.sdk.common;

public interface SdkAccountListener {
	public void onGotAuthorizationCode(String code);

	public void onGotError(int errCode);
}
