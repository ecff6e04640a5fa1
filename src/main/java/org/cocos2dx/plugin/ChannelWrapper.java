/*
 * Static relay that lets channel adapters report results to one registered listener, plus a
 * factory for the string tables they exchange.
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

public class ChannelWrapper {

	public interface ChannelListener {
		public void onChannelResult(InterfaceChannel adapter, int code, Hashtable<String, String> msg);
	}

	/**
	 * Every adapter shares this field, and setListener replaces rather than adds, so the last
	 * registration wins.
	 */
	private static ChannelListener mListener = null;

	public static void setListener(ChannelListener listener) {
		mListener = listener;
	}

	public static Hashtable<String, String> create() {
		return new Hashtable<String, String>();
	}

	/**
	 * With no listener set, the result is dropped silently.
	 */
	public static void onChannelResult(InterfaceChannel adapter, int code, Hashtable<String, String> msg) {
		if (mListener != null) {
			mListener.onChannelResult(adapter, code, msg);
		}
	}
}
