/*
 * Receives each QiData result string that the system service reports.
 */
package com.alterix.tv.systemframework.system;

public interface QiDataListener {
	void onQiData(String result);
}
