/*
 * Stand-in for the TV's system service, which runs in the TV's platform and drives its hardware
 * (power, reset, remote control, CAS). Nothing here touches a device: it keeps what it is given
 * and answers from it. Power and reset requests are only written to a log.
 */
package com.alterix.tv.systemframework.system;

import android.os.RemoteException;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class TVSystemService extends ITVSystemService.Stub {
	/** Property keys that the system info is read from. */
	public static final String MODEL_NAME = "ro.product.model";
	public static final String FIRMWARE_VERSION = "ro.build.version.firmware";
	public static final String FULL_FIRMWARE_VERSION = "ro.build.version.firmware.full";
	public static final String FIRMWARE_BUILD_DATE = "ro.build.date";
	public static final String FIRMWARE_UPDATE_DATE = "persist.sys.firmware.update.date";
	public static final String LANGUAGE_LIST = "persist.sys.language.list";

	/** The requests received, in order; it may be shared with the ethernet service's stand-in. */
	public final List<String> requests;
	public final Map<String, String> properties = new HashMap<String, String>();
	public CompanionData companionData = new CompanionData();
	public final Vector<QiDataListenerCallback> qiDataCallbacks = new Vector<QiDataListenerCallback>();
	public String qiData = null;
	public CasChannelInfoListenerCallback casChannelInfoCallback = null;
	public final Map<String, String> casChannelInfo = new HashMap<String, String>();
	public int rcuBatteryLevel = 0;
	public boolean irRemoconCheck = false;
	public boolean mousePointerVisible = false;

	public TVSystemService(List<String> requests) {
		this.requests = requests;
	}

	/** The property key of a language list. */
	public static String languageListKey(String locale, String type, String key) {
		return LANGUAGE_LIST + "." + locale + "." + type + "." + key;
	}

	private boolean request(String request) {
		requests.add(request);
		return true;
	}

	@Override
	public boolean rebootRecovery(String flag) {
		return request("rebootRecovery " + flag);
	}

	@Override
	public boolean reboot() {
		return request("reboot");
	}

	@Override
	public boolean powerOff() {
		return request("powerOff");
	}

	@Override
	public boolean sleep() {
		return request("sleep");
	}

	@Override
	public boolean wakeup() {
		return request("wakeup");
	}

	@Override
	public boolean factoryReset() {
		return request("factoryReset");
	}

	@Override
	public boolean factoryReset_Netflix() {
		return request("factoryReset_Netflix");
	}

	@Override
	public boolean certificationInit() {
		return request("certificationInit");
	}

	@Override
	public String getProperty(String key) {
		return properties.get(key);
	}

	@Override
	public boolean setProperty(String key, String val) {
		properties.put(key, val);
		return true;
	}

	@Override
	public String getModelName() {
		return properties.get(MODEL_NAME);
	}

	@Override
	public String getFirmwareVersion() {
		return properties.get(FIRMWARE_VERSION);
	}

	@Override
	public String getFullFirmwareVersion() {
		return properties.get(FULL_FIRMWARE_VERSION);
	}

	@Override
	public String getFirmwareBuildDate() {
		return properties.get(FIRMWARE_BUILD_DATE);
	}

	@Override
	public String getFirmwareUpdateDate() {
		return properties.get(FIRMWARE_UPDATE_DATE);
	}

	@Override
	public String getDiskTotalSpace() {
		return String.valueOf(new File("/").getTotalSpace());
	}

	@Override
	public String getDiskFreeSpace() {
		return String.valueOf(new File("/").getFreeSpace());
	}

	@Override
	public void setMousePointerVisible(boolean visible) {
		mousePointerVisible = visible;
	}

	@Override
	public void setACLUnlock() {
		request("setACLUnlock");
	}

	@Override
	public void setQiDataListener(QiDataListenerCallback callback) {
		qiDataCallbacks.add(callback);
	}

	@Override
	public void getQiData() throws RemoteException {
		for (QiDataListenerCallback callback : qiDataCallbacks) {
			callback.onQiData(qiData);
		}
	}

	@Override
	public void stopQiData() {
		request("stopQiData");
	}

	@Override
	public void startMonitoringQiData(QiDataListenerCallback callback) {
		if (!qiDataCallbacks.contains(callback)) {
			qiDataCallbacks.add(callback);
		}
	}

	@Override
	public void stopMonitoringQiData(QiDataListenerCallback callback) {
		qiDataCallbacks.remove(callback);
	}

	@Override
	public void setCasChannelInfoListener(CasChannelInfoListenerCallback callback) {
		casChannelInfoCallback = callback;
	}

	@Override
	public void getCasChannelInfo(String type) throws RemoteException {
		if (casChannelInfoCallback != null) {
			casChannelInfoCallback.onCasChannelInfo(type, casChannelInfo.get(type));
		}
	}

	@Override
	public String getCompanionProperty(String key) {
		return companionData.get(key);
	}

	@Override
	public int getCompanionPropertyInt(String key) {
		return Integer.parseInt(companionData.get(key));
	}

	@Override
	public CompanionData getCompanionProperties() {
		return companionData;
	}

	@Override
	public boolean setCompanionProperty(String key, String value) {
		companionData.put(key, value);
		return true;
	}

	@Override
	public boolean setCompanionPropertyInt(String key, int value) {
		return setCompanionProperty(key, String.valueOf(value));
	}

	@Override
	public boolean setCompanionProperties(CompanionData data) {
		companionData = data;
		return true;
	}

	@Override
	public int getRCUBatteryLevel() {
		return rcuBatteryLevel;
	}

	@Override
	public String getLanguageList(String locale, String type, String key) {
		return properties.get(languageListKey(locale, type, key));
	}

	@Override
	public void optimizeMemory() {
		request("optimizeMemory");
	}

	@Override
	public void setIrRemoconCheck(boolean enable) {
		irRemoconCheck = enable;
	}

	@Override
	public boolean getIrRemoconCheck() {
		return irRemoconCheck;
	}
}
