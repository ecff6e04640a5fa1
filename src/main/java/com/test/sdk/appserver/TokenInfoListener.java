/*
 * Callback with one method that receives a TokenInfo, which has no fields.
 */
package com.test.sdk.appserver;

public interface TokenInfoListener {
	public void onGotTokenInfo(TokenInfo tokenInfo);
}
