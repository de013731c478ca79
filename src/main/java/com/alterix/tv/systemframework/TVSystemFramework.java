/*
 * Looks each platform binder up by name on every call and wraps it in its AIDL interface, so a
 * service registered again later is picked up.
 */
package com.alterix.tv.systemframework;

import android.os.ServiceManager;

import com.alterix.tv.systemframework.ethernet.ITVEthernetService;
import com.alterix.tv.systemframework.system.ITVSystemService;

/**
 * Reaches the TV's platform services, which are registered with the ServiceManager under these names.
 */
public class TVSystemFramework {
	public static final String SYSTEM_SERVICE = "tv_system";
	public static final String ETHERNET_SERVICE = "tv_ethernet";

	public static ITVSystemService getSystemService() {
		// With nothing registered, getService gives null and asInterface passes null on to the
		// caller.
		return ITVSystemService.Stub.asInterface(ServiceManager.getService(SYSTEM_SERVICE));
	}

	public static ITVEthernetService getEthernetService() {
		return ITVEthernetService.Stub.asInterface(ServiceManager.getService(ETHERNET_SERVICE));
	}
}
