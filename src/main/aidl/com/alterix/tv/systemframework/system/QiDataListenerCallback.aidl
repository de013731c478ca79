package com.alterix.tv.systemframework.system;

interface QiDataListenerCallback {
	void onQiData(String result);
	long getId();
}
