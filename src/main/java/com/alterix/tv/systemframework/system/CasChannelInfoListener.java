/*
 * Callback given a CAS info type and its result string.
 */
package com.alterix.tv.systemframework.system;

public interface CasChannelInfoListener {
	void onCasChannelInfo(String type, String result);
}
