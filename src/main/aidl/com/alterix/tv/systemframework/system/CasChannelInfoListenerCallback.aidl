package com.alterix.tv.systemframework.system;

interface CasChannelInfoListenerCallback {
	void onCasChannelInfo(String type, String result);
}
