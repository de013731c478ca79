package com.alterix.tv.systemframework.system;

import com.alterix.tv.systemframework.system.CasChannelInfoListenerCallback;
import com.alterix.tv.systemframework.system.CompanionData;
import com.alterix.tv.systemframework.system.QiDataListenerCallback;

/**
 * The TV's system service, reached through TVSystemFramework.getSystemService().
 */
interface ITVSystemService {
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

	void setQiDataListener(QiDataListenerCallback callback);
	void getQiData();
	void stopQiData();
	void startMonitoringQiData(QiDataListenerCallback callback);
	void stopMonitoringQiData(QiDataListenerCallback callback);

	void setCasChannelInfoListener(CasChannelInfoListenerCallback callback);
	void getCasChannelInfo(String type);

	String getCompanionProperty(String key);
	int getCompanionPropertyInt(String key);
	CompanionData getCompanionProperties();
	boolean setCompanionProperty(String key, String value);
	boolean setCompanionPropertyInt(String key, int value);
	boolean setCompanionProperties(in CompanionData data);

	int getRCUBatteryLevel();
	String getLanguageList(String locale, String type, String key);
	void optimizeMemory();
	void setIrRemoconCheck(boolean enable);
	boolean getIrRemoconCheck();
}
