/* Stand-in for the Qihoo 360 game SDK, which is not to be had here: how the SDK answers a call. */
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
	public void onFinished(String data);
}
