/*
 * Declares the TV system client's calls: power and reset requests, system properties, firmware and
 * disk information, QiData and CAS listeners, companion properties and a few settings. Boolean
 * results report whether the request went through. The tests show failed binder calls giving
 * false, null, -1 or 0, except getIrRemoconCheck, which then gives true.
 */
package com.alterix.tv.systemframework.system;

/**
 * The TV system client's calls, answered by TVSystemProxy.
 */
public interface ITVSystem {
	boolean rebootRecovery(String flag);
	boolean reboot();
	boolean powerOff();
	boolean sleep();
	boolean wakeup();
	boolean factoryReset();
	boolean factoryReset_Netflix();
	boolean certificationInit();

	String getProperty(String key);
	boolean setProperty(String key, String val);

	String getModelName();
	String getFirmwareVersion();
	String getFullFirmwareVersion();
	String getFirmwareBuildDate();
	String getFirmwareUpdateDate();
	String getDiskTotalSpace();
	String getDiskFreeSpace();

	void setMousePointerVisible(boolean visible);
	void setACLUnlock();

	/**
	 * setQiDataListener and removeQiDataListener share one service callback among all listeners.
	 * startMonitoringQiData instead registers a separate callback for each listener.
	 */
	boolean setQiDataListener(QiDataListener listener);
	boolean removeQiDataListener(QiDataListener listener);
	void getQiData();
	void stopQiData();
	void startMonitoringQiData(QiDataListener listener);
	void stopMonitoringQiData(QiDataListener listener);

	boolean setCasChannelInfoListener(CasChannelInfoListener listener);
	boolean removeCasChannelInfoListener(CasChannelInfoListener listener);
	void getCasChannelInfo(String type);

	String getCompanionProperty(String key);
	/**
	 * Gives -1 when the service cannot be reached.
	 */
	int getCompanionPropertyInt(String key);
	CompanionData getCompanionProperties();
	boolean setCompanionProperty(String key, String value);
	boolean setCompanionPropertyInt(String key, int value);
	boolean setCompanionProperties(CompanionData data);

	int getRCUBatteryLevel();
	String getLanguageList(String locale, String type, String key);
	void optimizeMemory();
	void setIrRemoconCheck(boolean enable);
	boolean getIrRemoconCheck();
}
