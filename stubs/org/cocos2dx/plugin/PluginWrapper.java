/* Stand-in for cocos2d-x's plug-in framework, which is not to be had here: runs the plug-in's work on the main thread. */
package org.cocos2dx.plugin;

import android.os.Handler;
import android.os.Looper;

public class PluginWrapper {
	public static void runOnMainThread(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
