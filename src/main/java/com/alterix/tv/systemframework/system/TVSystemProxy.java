/*
 * Client-side wrapper that forwards TV system requests (power, properties, firmware and disk info,
 * companion settings, remote-control queries) to the system service object returned by
 * TVSystemFramework.getSystemService(), looked up again on every call. Each remote call catches
 * RemoteException, prints the stack trace and returns a fixed fallback instead of throwing, so
 * callers cannot tell a failed call from a real false, null, 0 or -1 answer. Two listener styles
 * are kept: one shared callback stub per event type that fans out to a local list, and one wrapper
 * stub per listener for Qi data monitoring, tracked in a synchronized Vector.
 */
package com.alterix.tv.systemframework.system;

import android.os.RemoteException;

import com.alterix.tv.systemframework.TVSystemFramework;
import com.alterix.tv.util.TLog;

import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public class TVSystemProxy implements ITVSystem {
	private static final String TAG = TVSystemProxy.class.getSimpleName();

	@Override
	public boolean rebootRecovery(String flag) {
		try {
			return TVSystemFramework.getSystemService().rebootRecovery(flag);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean reboot() {
		try {
			return TVSystemFramework.getSystemService().reboot();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean powerOff() {
		try {
			return TVSystemFramework.getSystemService().powerOff();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The ethernet service is put into sleep mode before the system sleeps; because both calls
	 * share one try block, a RemoteException from the ethernet call skips the system sleep and
	 * returns false.
	 */
	@Override
	public boolean sleep() {
		try {
			TVSystemFramework.getEthernetService().setSleepMode(true);
			return TVSystemFramework.getSystemService().sleep();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Mirror of sleep: the ethernet sleep mode is cleared first, then the system is woken, and a
	 * RemoteException from either call yields false.
	 */
	@Override
	public boolean wakeup() {
		try {
            TVSystemFramework.getEthernetService().setSleepMode(false);
			return TVSystemFramework.getSystemService().wakeup();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean factoryReset() {
		try {
			return TVSystemFramework.getSystemService().factoryReset();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean factoryReset_Netflix() {
		try {
			return TVSystemFramework.getSystemService().factoryReset_Netflix();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean certificationInit() {
		try {
			return TVSystemFramework.getSystemService().certificationInit();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public String getProperty(String key) {
		try {
			return TVSystemFramework.getSystemService().getProperty(key);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean setProperty(String key, String val) {
		try {
			return TVSystemFramework.getSystemService().setProperty(key, val);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public String getModelName() {
		try {
			return TVSystemFramework.getSystemService().getModelName();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getFirmwareVersion() {
		try {
			return TVSystemFramework.getSystemService().getFirmwareVersion();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getFullFirmwareVersion() {
		try {
			return TVSystemFramework.getSystemService().getFullFirmwareVersion();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getFirmwareBuildDate() {
		try {
			return TVSystemFramework.getSystemService().getFirmwareBuildDate();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getFirmwareUpdateDate() {
		try {
			return TVSystemFramework.getSystemService().getFirmwareUpdateDate();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getDiskTotalSpace() {
		try {
			return TVSystemFramework.getSystemService().getDiskTotalSpace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getDiskFreeSpace() {
		try {
			return TVSystemFramework.getSystemService().getDiskFreeSpace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void setMousePointerVisible(boolean visible) {
		try {
			TVSystemFramework.getSystemService().setMousePointerVisible(visible);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setACLUnlock() {
		try {
			TVSystemFramework.getSystemService().setACLUnlock();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shared stub that the service calls back for Qi data; null until setQiDataListener first
	 * succeeds, and reset to null if registration fails.
	 */
	QiDataListenerProxy mQiDataListenerProxy = null;

	/**
	 * Fans each incoming Qi result out to every locally added listener. The copy-on-write list
	 * lets listeners be added or removed while a callback is iterating, and it keeps duplicates,
	 * so a listener added twice is called twice.
	 */
	class QiDataListenerProxy extends QiDataListenerCallback.Stub {
		private CopyOnWriteArrayList<QiDataListener> mQiDataListenerList = new CopyOnWriteArrayList<QiDataListener>();

		void addListener(QiDataListener l) {
			if (l != null) {
				mQiDataListenerList.add(l);
			}
		}

		void removeListener(QiDataListener l) {
			if (l != null) {
				mQiDataListenerList.remove(l);
			}
		}

		@Override
		public void onQiData(String result) throws RemoteException {
			for (QiDataListener l: mQiDataListenerList) {
				l.onQiData(result);
			}
		}

		/**
		 * Always reports id 0, unlike the per-listener wrappers below, which encode a process id
		 * and a counter.
		 */
		@Override
		public long getId() throws RemoteException {
			return 0;
		}
	}

	@Override
	public boolean setQiDataListener(QiDataListener listener) {
		try {
			if (listener == null) {
				return false;
			}

			// The stub is registered with the service only once, when the first listener is added;
			// a registration that failed is tried again. Later listeners are only added to the local list.
			if (mQiDataListenerProxy == null) {
				mQiDataListenerProxy = new QiDataListenerProxy();
				TVSystemFramework.getSystemService().setQiDataListener(mQiDataListenerProxy);
			}
			mQiDataListenerProxy.addListener(listener);
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
			mQiDataListenerProxy = null;
		}
		return false;
	}

	@Override
	public boolean removeQiDataListener(QiDataListener listener) {
		if (listener == null) {
			TLog.d(TAG, "removeQiDataListener : don't exist same listener");
		} else if (mQiDataListenerProxy != null) {
			mQiDataListenerProxy.removeListener(listener);
			return true;
		}
		return false;
	}

	@Override
	public void getQiData() {
		try {
			TVSystemFramework.getSystemService().getQiData();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void stopQiData() {
		try {
			TVSystemFramework.getSystemService().stopQiData();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Wraps one listener in its own callback stub so the service can tell monitors apart by getId.
	 * Any exception thrown by the wrapped listener is caught and printed, so it never travels back
	 * to the service.
	 */
	class OnQiDataListener extends QiDataListenerCallback.Stub {
		private QiDataListener listener = null;
		private int uid;
		private int myProcessID = -1;

		public OnQiDataListener(QiDataListener l) {
			// UNIQUE_ID is static, so ids grow across every TVSystemProxy instance in the process,
			// and each wrapper gets the next value, starting at 1.
			uid = ++UNIQUE_ID;
            myProcessID = android.os.Process.myPid();
			listener = l;
		}

		public QiDataListener getListener() {
			return listener;
		}

		@Override
		public void onQiData(String result) throws RemoteException {
			try {
				if (listener != null) {
					listener.onQiData(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Process id in the upper 32 bits, per-listener id in the lower 32 bits
		@Override
		public long getId() throws RemoteException {
			// For example, pid 1234 and uid 5 give 1234 << 32 = 5299989643264, and OR-ing in 5
			// gives 5299989643269.
			long id = myProcessID;
			return (id << 32) | uid;
		}
	}

	/**
	 * Wrappers currently used for Qi monitoring. Both start and stop lock on this Vector for the
	 * whole lookup.
	 */
	Vector<OnQiDataListener> mMonitoringQiDataListener = new Vector<OnQiDataListener>();

	@Override
	public void startMonitoringQiData(QiDataListener listener) {
		OnQiDataListener proxy = null;

		synchronized (mMonitoringQiDataListener) {
			for (OnQiDataListener l : mMonitoringQiDataListener) {
				try {
					if (l != null && l.getListener() == listener) {
						proxy = l;
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (proxy == null) {
				proxy = new OnQiDataListener(listener);
				mMonitoringQiDataListener.add(proxy);
			}
		}

		try {
			TVSystemFramework.getSystemService().startMonitoringQiData(proxy);
		} catch (RemoteException e) {
            e.printStackTrace();
		}
	}

	@Override
	public void stopMonitoringQiData(QiDataListener listener) {
		OnQiDataListener proxy = null;

		synchronized (mMonitoringQiDataListener) {
			for (OnQiDataListener l : mMonitoringQiDataListener) {
				try {
					if (l != null && l.getListener() == listener) {
						proxy = l;
						// Removing while iterating is followed at once by break, so the loop never
						// advances past the change and no ConcurrentModificationException is
						// thrown.
						mMonitoringQiDataListener.remove(proxy);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		try {
			TVSystemFramework.getSystemService().stopMonitoringQiData(proxy);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counter shared by all OnQiDataListener wrappers; only their constructor increments it.
	 */
	private static int UNIQUE_ID = 0;

	CasChannelInfoListenerProxy mCasChannelInfoListenerProxy = null;

	/**
	 * Same fan-out pattern as QiDataListenerProxy, passing both the type and result strings to
	 * each listener in turn. This stub has no getId override.
	 */
	class CasChannelInfoListenerProxy extends CasChannelInfoListenerCallback.Stub {
		private CopyOnWriteArrayList<CasChannelInfoListener> mCasChannelInfoListenerList = new CopyOnWriteArrayList<CasChannelInfoListener>();

		void addListener(CasChannelInfoListener l) {
			if (l != null) {
				mCasChannelInfoListenerList.add(l);
			}
		}

		void removeListener(CasChannelInfoListener l) {
			if (l != null) {
				mCasChannelInfoListenerList.remove(l);
			}
		}

		@Override
		public void onCasChannelInfo(String type, String result) throws RemoteException {
			for (CasChannelInfoListener l: mCasChannelInfoListenerList) {
				l.onCasChannelInfo(type, result);
			}
		}
	}

	@Override
	public boolean setCasChannelInfoListener(CasChannelInfoListener listener) {
		try {
			if (listener == null) {
				return false;
			}

			if (mCasChannelInfoListenerProxy == null) {
				mCasChannelInfoListenerProxy = new CasChannelInfoListenerProxy();
				TVSystemFramework.getSystemService().setCasChannelInfoListener(mCasChannelInfoListenerProxy);
			}
			mCasChannelInfoListenerProxy.addListener(listener);
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
			mCasChannelInfoListenerProxy = null;
		}
		return false;
	}

	@Override
	public boolean removeCasChannelInfoListener(CasChannelInfoListener listener) {
		if (listener == null) {
			TLog.d(TAG, "removeCasChannelInfoListener : don't exist same listener");
		} else if (mCasChannelInfoListenerProxy != null) {
			mCasChannelInfoListenerProxy.removeListener(listener);
			return true;
		}
		return false;
	}

	@Override
	public void getCasChannelInfo(String type) {
		try {
			TVSystemFramework.getSystemService().getCasChannelInfo(type);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getCompanionProperty(String key) {
		try {
			return TVSystemFramework.getSystemService().getCompanionProperty(key);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public int getCompanionPropertyInt(String key) {
		try {
			return TVSystemFramework.getSystemService().getCompanionPropertyInt(key);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public CompanionData getCompanionProperties() {
		try {
			return TVSystemFramework.getSystemService().getCompanionProperties();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean setCompanionProperty(String key, String value) {
		try {
			return TVSystemFramework.getSystemService().setCompanionProperty(key, value);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean setCompanionPropertyInt(String key, int value) {
		try {
			return TVSystemFramework.getSystemService().setCompanionPropertyInt(key, value);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean setCompanionProperties(CompanionData data) {
		try {
			return TVSystemFramework.getSystemService().setCompanionProperties(data);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public int getRCUBatteryLevel() {
		try {
			return TVSystemFramework.getSystemService().getRCUBatteryLevel();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public String getLanguageList(String locale, String type, String key) {
		try {
			return TVSystemFramework.getSystemService().getLanguageList(locale, type, key);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void optimizeMemory() {
		try {
			TVSystemFramework.getSystemService().optimizeMemory();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setIrRemoconCheck(boolean enable) {
		try {
			TVSystemFramework.getSystemService().setIrRemoconCheck(enable);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean getIrRemoconCheck() {
		try {
			return TVSystemFramework.getSystemService().getIrRemoconCheck();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return true;
	}
}
