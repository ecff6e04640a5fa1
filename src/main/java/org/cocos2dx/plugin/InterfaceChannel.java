/*
 * Contract for a channel adapter: one call takes a string table of request fields and returns a
 * string table.
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfaceChannel {
	public Hashtable<String, String> execute(Hashtable<String, String> cpInfo);
}
