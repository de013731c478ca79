/*
 * Keeps a single process-wide client for a remote DSM-CC service and routes that service's
 * broadcast events to registered listeners. create() builds the instance and registers a broadcast
 * receiver. connect() binds the service, and the binding callback stores the remote interface that
 * startDownload, stopDownload and the update-listener calls use. Incoming broadcasts go either to
 * download listeners (one group per carousel locator, plus global listeners) or to update
 * listeners (per locator, then per object path). Listener tables are guarded by the instance lock,
 * except the global list, which locks itself.
 */
package com.alterix.tv.dsmcc;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.alterix.tv.dsmcc.event.DSMCCEvent;
import com.alterix.tv.dsmcc.event.DSMCCEventListener;
import com.alterix.tv.dsmcc.event.DSMCCUpdatedEventListener;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Callers must call create() before getInstance(), and connect() before any service call;
 * otherwise those calls only return an error code or log a caught exception.
 */
public class DSMCCControl {
	/*
	 *  Control Instance
	 */
	private static final String TAG = DSMCCControl.class.getSimpleName();
	/**
	 * Set by create() and reset to null by close(); always read and written under sync.
	 */
	private static DSMCCControl INSTANCE = null;
	/**
	 * Guards INSTANCE only; the listener tables use the instance's own lock instead.
	 */
	private static Object sync = new Object();
	
	/*
	 * Member Variables
	 */
	private Vector<DSMCCEventListener> dsmccEventListeners = null;	// Download Complete, Cancel Event Listeners
	/**
	 * One entry per locator, matched with hasSameLocator; startDownload reuses an existing entry
	 * rather than adding a second.
	 */
	private Vector<EventListenersVector> downloadEventListeners = null;	// locator별 DSMCCEvent Listener
	/**
	 * One entry per locator, each mapping object paths to listeners; entries are dropped by
	 * stopDownload or when their last path is removed.
	 */
	private Vector<UpdateEventListenersMap> objectUpdatedEventListeners = null;	// locator별 UpdateEvent Listener
	private Context mContext = null;
	/**
	 * Null until onServiceConnected, and null again after a disconnect or release(); isAvailable()
	 * reports exactly this.
	 */
	private IDSMCCService dsmccService = null;
	private DSMCCEventReceiver eventReceiver = null;
	private DSMCCServiceConnection mConnection = null;
	
	
	/*
	 * Private Classes
	 */
	private class DSMCCServiceConnection implements ServiceConnection
	{
		/**
		 * Client callbacks that are forwarded both binding events; one shared binding serves all
		 * of them.
		 */
		private Vector<ServiceConnection> dsmccConnectionVector = new Vector<ServiceConnection>();
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) 
		{
			Log.d(TAG, "onServiceConnected: " + name);
			try 
			{
				// Locks the same object as add/removeServiceConnection, so the callback list can't
				// change while it is being forwarded.
				synchronized(this)
				{
					// Stored before forwarding, so callbacks that call isAvailable() or
					// startDownload() already see the bound service.
					dsmccService = IDSMCCService.Stub.asInterface(service);
					for (ServiceConnection conn : dsmccConnectionVector)
					{
						if(conn != null)
						{
							conn.onServiceConnected(name, service);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name) 
		{
			Log.d(TAG, "onServiceDisonnected: " + name);
			if (dsmccConnectionVector != null) 
			{
				synchronized(this)
				{
					dsmccService = null;
					for (ServiceConnection conn : dsmccConnectionVector) 
					{
					if(conn != null) 
					{
						try 
						{
							conn.onServiceDisconnected(name);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// After a disconnect every client callback is forgotten, so clients must call
				// connect() again to be told of a later reconnection.
				dsmccConnectionVector.clear();
			}
	        }
		}
		
		/**
		 * Adding the same callback twice has no effect, so forwarding calls each callback once.
		 */
		public void addServiceConnection(ServiceConnection conn)
		{
			try {
				synchronized(this) 
				{
					if(!dsmccConnectionVector.contains(conn))
					{
						dsmccConnectionVector.add(conn);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void removeServiceConnection(ServiceConnection conn) 
		{
			try {
				synchronized(this)
				{
					if(dsmccConnectionVector.contains(conn))
					{
						dsmccConnectionVector.remove(conn);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * Private: instances come only from create(); the receiver is registered here, before any
	 * binding, so broadcasts are handled even while the service is unbound.
	 */
	private DSMCCControl(Context context) 
	{
		dsmccEventListeners = new Vector<DSMCCEventListener>();
		downloadEventListeners = new Vector<DSMCCControl.EventListenersVector>();
		objectUpdatedEventListeners = new Vector<DSMCCControl.UpdateEventListenersMap>();
		
		mContext = context;
		mConnection = new DSMCCServiceConnection();
		eventReceiver = new DSMCCEventReceiver();
		
		IntentFilter eventFilter = new IntentFilter();
		eventFilter.addAction(DSMCCConstants.DSMCC_EVENT);
		// Passing a permission means only senders that hold DSMCC_EVENT_PERMISSION can deliver to
		// this receiver.
		mContext.registerReceiver(eventReceiver, eventFilter, DSMCCConstants.DSMCC_EVENT_PERMISSION, null);
	}
	
	private class DSMCCEventReceiver extends BroadcastReceiver 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// Intents without the event extra are ignored.
			if(intent.hasExtra(DSMCCConstants.DSMCC_EVENT_INFO))
			{
				DSMCCEvent event = intent.getParcelableExtra(DSMCCConstants.DSMCC_EVENT_INFO);
				try 
				{
					// Types 0, 1 and 4 go to download dispatch and type 2 to update dispatch; any
					// other type is only logged. A null extra throws here and is caught below.
					switch(event.getEventType())
					{
					case 0:
					case 1:
					case 4:
						fireDSMCCDownloadEvent(event);
						break;
					case 2:
						fireDSMCCUpdateEvent(event);
						break;
					default:
						Log.d(TAG, "Unknown Event : " + event);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	

	
	/*
	 * Public Methods
	 */
	public static void create(Context context) 
	{
		
		// Checked before the lock; if an instance already exists, a later call keeps the first
		// context and ignores this one.
		if(context == null)
		{
			throw new NullPointerException("Context is null !!!");
		}
		
		synchronized(sync)
		{
			if(INSTANCE == null)
			{
				INSTANCE = new DSMCCControl(context);
			}
		}
	}
	
	public static DSMCCControl getInstance()
	{
		synchronized(sync)
		{
			if(INSTANCE == null)
			{
				// Also thrown after close(), until create() is called again.
				throw new NullPointerException("DSMCCControl has been not created !!!");
			}
			return INSTANCE;
		}
	}
	
	public static void close()
	{
		synchronized(sync)
		{
			if(INSTANCE != null)
			{
				// release() is wrapped so that INSTANCE is always reset, even if cleanup throws.
				try
				{
					INSTANCE.release();
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				INSTANCE = null;
			}
		}
	}
	
	/**
	 * Leaves the listener tables and the context null, so this instance must not be used again;
	 * close() makes sure getInstance() never returns it.
	 */
	private void release()
	{
		if(dsmccEventListeners != null)
		{
			dsmccEventListeners.clear();
			dsmccEventListeners = null;
		}
		
		if(downloadEventListeners != null)
		{
			downloadEventListeners.clear();
			downloadEventListeners = null;
		}
		
		if(objectUpdatedEventListeners != null)
		{
			objectUpdatedEventListeners.clear();
			objectUpdatedEventListeners = null;
		}
		
		if(mContext != null)
		{
			try 
			{
				mContext.unregisterReceiver(eventReceiver);
			} catch (Exception e) 
			{
				e.printStackTrace();		
			}
			
			try 
			{
				// Android throws if the connection was never bound; that is caught, so release
				// works whether or not connect() was called.
				mContext.unbindService(mConnection);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		dsmccService = null;
		eventReceiver = null;
		mContext = null;
	}
	
	public boolean connect(ServiceConnection conn)
	{
		boolean result = false;
		try
		{
			// Added before binding, so the callback is already in the list when onServiceConnected
			// arrives.
			mConnection.addServiceConnection(conn);
			
			ComponentName componentName = new ComponentName(DSMCCConstants.DSMCC_PKG_NAME,
					DSMCCConstants.DSMCC_CLASS_NAME);

			// Returns bindService's result: true means the bind request was accepted; the service
			// itself arrives later through onServiceConnected.
			result = mContext.bindService(new Intent(DSMCCConstants.DSMCC_BIND_ACTION).setComponent(componentName), 
	                mConnection, Context.BIND_AUTO_CREATE);
			
		}catch(Exception e)
		{
			e.printStackTrace();
			// Only the exception path takes the callback back out; a false result leaves it
			// registered.
			mConnection.removeServiceConnection(conn);
		}
		
		return result;
	}
	
	public void disconnect(ServiceConnection conn)
	{
		try
		{
			mConnection.removeServiceConnection(conn);
			// Unbinds only when the last client callback is gone; with two connected clients, the
			// first disconnect keeps the binding.
			if(mConnection.dsmccConnectionVector.isEmpty())
			{
				mContext.unbindService(mConnection);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * True only between onServiceConnected and the next disconnect or release.
	 */
	public boolean isAvailable()
	{
		if(dsmccService != null)
		{
			return true;
		}
		
		return false;
	}
	
	/*
	 * Public Methods
	 */
	public synchronized DSMCCConstants.DSMCCResultCode startDownload(CarouselLocator carouselLocator, String mountPoint, DSMCCConstants.DSMCCStreamType streamType, DSMCCEventListener eventListener)
	{
		// Event Listeners Setting
		if(eventListener == null)
		{
			// The listener is required here; the three-argument startDownload is for callers that
			// do not need one.
			throw new NullPointerException("DSMCCEventListener is null.");
		}
		
		// Download Listener Register
		// 1. EventListenersVector 검색
		EventListenersVector downloadListeners = null;
		// Each pass resets the candidate to null, so after the loop it holds the matching group or
		// null when no locator matched.
		Enumeration<EventListenersVector> elVectors = downloadEventListeners.elements();
		if(elVectors != null)
		{
			while(elVectors.hasMoreElements())
			{
				downloadListeners = elVectors.nextElement();
				if(downloadListeners != null && downloadListeners.hasSameLocator(carouselLocator))
				{
					break;
				}
				
				downloadListeners = null;
			}
		}
		
		// 2. EventListenersVector 생성
		if(downloadListeners == null)
		{
			// A new group is created only when no group matched, so each locator keeps one group.
			downloadListeners = new EventListenersVector(carouselLocator);
		}
		
		// 3. EventListener 추가
		downloadListeners.addDSMCCEventListener(eventListener);
		// A reused group is already in the table; the check stops it being added a second time.
		if(!downloadEventListeners.contains(downloadListeners))
		{
			downloadEventListeners.add(downloadListeners);
		}
		
		// The listener stays registered even if the service call below fails.
		return startDownload(carouselLocator, mountPoint, streamType);
	}
	
	public synchronized DSMCCConstants.DSMCCResultCode startDownload(CarouselLocator carouselLocator, String mountPoint, DSMCCConstants.DSMCCStreamType streamType)
	{
		DSMCCConstants.DSMCCResultCode result = DSMCCConstants.DSMCCResultCode.UNKNOWN_RESULT;
		try 
		{
			// The stream type is sent as its ordinal, and the reply is mapped back by ordinal; for
			// example, 0 becomes the first DSMCCResultCode constant. An unbound service (null), a
			// remote error or an out-of-range code all end in DSMCC_SERVICE_REMOTE_EXCEPTION.
			int resultCode = dsmccService.startDownload(carouselLocator, mountPoint, streamType.ordinal());
			result = DSMCCConstants.DSMCCResultCode.values()[resultCode];
		} catch (Exception e) {
			e.printStackTrace();
			result = DSMCCConstants.DSMCCResultCode.DSMCC_SERVICE_REMOTE_EXCEPTION;
		}
		
		return result;
	}
	
	public synchronized DSMCCConstants.DSMCCResultCode stopDownload(CarouselLocator carouselLocator)
	{
		DSMCCConstants.DSMCCResultCode result = DSMCCConstants.DSMCCResultCode.UNKNOWN_RESULT;
		
		// removeAll UpdateEventListenersMap
		UpdateEventListenersMap listenerMap = null;
		// Listeners are removed before the service is asked, so they are gone even when the stop
		// call fails.
		Enumeration<UpdateEventListenersMap> listenerMapEnum = objectUpdatedEventListeners.elements();
		if(listenerMapEnum != null)
		{
			while(listenerMapEnum.hasMoreElements())
			{
				listenerMap = listenerMapEnum.nextElement();
				if(listenerMap != null && listenerMap.hasSameLocator(carouselLocator))
				{
					listenerMap.removeAll();
					// The loop breaks right after removing, so the enumeration never moves on past
					// a changed vector; one match is enough because the add paths keep one group
					// per locator.
					objectUpdatedEventListeners.remove(listenerMap);
					break;
				}
				
				listenerMap = null;
			}
			
		}
		
		// removeAll EventListenersVector
		EventListenersVector listenersVec = null;
		Enumeration<EventListenersVector> listenersVecEnum = downloadEventListeners.elements();
		if(listenersVecEnum != null)
		{
			while(listenersVecEnum.hasMoreElements())
			{
				listenersVec = listenersVecEnum.nextElement();
				if(listenersVec != null && listenersVec.hasSameLocator(carouselLocator))
				{
					listenersVec.removeAll();
					downloadEventListeners.remove(listenersVec);
					break;
				}
				
				listenersVec = null;
			}
			
		}
		
		try 
		{
			// Same ordinal mapping and error handling as startDownload.
			int resultCode = dsmccService.stopDownload(carouselLocator);
			result = DSMCCConstants.DSMCCResultCode.values()[resultCode];
		} catch (Exception e) {
			e.printStackTrace();
			result = DSMCCConstants.DSMCCResultCode.DSMCC_SERVICE_REMOTE_EXCEPTION;
		}

		
		return result;
	}
	
	/*
	 * Event Listeners 
	 */
	public void addDSMCCEventListener(DSMCCEventListener eventListener)
	{
		// Global listeners get every download event for every locator. This locks the vector
		// itself, so it never waits on the synchronized methods; after release the vector is null
		// and the call does nothing.
		try {
			if(dsmccEventListeners != null) {
				synchronized(dsmccEventListeners) {
					if(!dsmccEventListeners.contains(eventListener)) {
						dsmccEventListeners.add(eventListener);
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void removeDSMCCEventListener(DSMCCEventListener eventListener)
	{
		try {
			if(dsmccEventListeners != null) {
				synchronized(dsmccEventListeners) {
					// Removing a listener that was never added does nothing.
					if(dsmccEventListeners.contains(eventListener)) {
						dsmccEventListeners.remove(eventListener);
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void addObjectUpdatedEventListener(CarouselLocator carouselLocator, String objectPath, DSMCCUpdatedEventListener listener)
	{
		// Update Listener Register
		// 1. UpdateEventListenersMap 검색
		UpdateEventListenersMap updateListeners = null;
		// Same find-or-create pattern as startDownload, so each locator has at most one path map.
		Enumeration<UpdateEventListenersMap> elMaps = objectUpdatedEventListeners.elements();
		if(elMaps != null)
		{
			while(elMaps.hasMoreElements())
			{
				updateListeners = elMaps.nextElement();
				if(updateListeners != null && updateListeners.hasSameLocator(carouselLocator))
				{
					break;
				}
				
				updateListeners = null;
			}
		}
		
		// 2. UpdateEventListenersMap 생성
		if(updateListeners == null)
		{
			updateListeners = new UpdateEventListenersMap(carouselLocator);
		}
		
		// 3. EventListener 추가
		updateListeners.addDSMCCUpdateEventListener(objectPath, listener);
		if(!objectUpdatedEventListeners.contains(updateListeners))
		{
			objectUpdatedEventListeners.add(updateListeners);
		}
		
		try
		{
			// The service is given the listener's hashCode, not the listener; events come back as
			// broadcasts and are routed here by locator and path. A null listener adds nothing
			// locally, and the hashCode call then throws, which is caught.
			dsmccService.addObjectUpdatedEventListener(carouselLocator, objectPath, listener.hashCode());
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Drops the locator's group once its last path is gone, then tells the service, but only if
	 * the locator still had an update or download group here.
	 */
	public synchronized void removeObjectUpdatedEventListener(CarouselLocator carouselLocator, String objectPath, DSMCCUpdatedEventListener listener)
	{
		UpdateEventListenersMap updateListeners = null;
		Enumeration<UpdateEventListenersMap> elMaps = objectUpdatedEventListeners.elements();
		if(elMaps != null)
		{
			while(elMaps.hasMoreElements())
			{
				updateListeners = elMaps.nextElement();
				if(updateListeners != null && updateListeners.hasSameLocator(carouselLocator))
				{
					updateListeners.removeDSMCCUpdateEventListener(objectPath, listener);
					// size() counts paths, so the group is dropped only when no path has a
					// listener left.
					if(updateListeners.size() == 0)
					{
						objectUpdatedEventListeners.remove(updateListeners);
					}
					
					// Breaking keeps updateListeners non-null, so the service is still told even
					// after the group was just dropped.
					break;
				}
				
				updateListeners = null;
			}
		}
		
		EventListenersVector listeners = null;
		Enumeration<EventListenersVector> elVectors = downloadEventListeners.elements();
		if(elVectors != null)
		{
			while(elVectors.hasMoreElements())
			{
				listeners = elVectors.nextElement();
				if(listeners != null && listeners.hasSameLocator(carouselLocator))
				{
					break;
				}
				
				listeners = null;
			}
		}
		
		if(listeners == null && updateListeners == null)
		{
			return;	// no download or update listener registered for this locator
		}
		
		try
		{
			dsmccService.removeObjectUpdatedEventListener(carouselLocator, objectPath, listener.hashCode());
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private synchronized void fireDSMCCDownloadEvent(DSMCCEvent event)
	{
		// Runs under the instance lock, so dispatch cannot overlap with listener changes made by
		// the synchronized methods.
		if(event == null) return;
		
		// Listeners registered for this locator
		EventListenersVector listeners = null;
		Enumeration<EventListenersVector> elVectors = downloadEventListeners.elements();
		if(elVectors != null)
		{
			while(elVectors.hasMoreElements())
			{
				listeners = elVectors.nextElement();
				if(listeners != null && listeners.hasSameLocator(event.getCarouselLocator()))
				{
					// Listeners get a new event carrying only type, locator and mount point.
					DSMCCEvent lEvent = new DSMCCEvent(event.getEventType(), event.getCarouselLocator(), event.getMountPoint());
					listeners.receiveDSMCCEvent(lEvent);
					break;
				}
				
				listeners = null;
			}
		}
		
		try 
		{
			// Global listeners
			DSMCCEventListener listener = null;
			// If release() has nulled the global list, this throws and is caught by the outer
			// handler.
			Enumeration<DSMCCEventListener> elListener = dsmccEventListeners.elements(); 
			if(elListener != null)
			{
				while(elListener.hasMoreElements())
				{
					listener = elListener.nextElement();
					if(listener != null)
					{
						try
						{
							DSMCCEvent lEvent = new DSMCCEvent(event.getEventType(), event.getCarouselLocator(), event.getMountPoint());
							// Each global listener is isolated: one that throws doesn't stop the
							// rest.
							listener.receiveDSMCCEvent(lEvent);	
						} catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					listener = null;
				}
			}	
		} catch(Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/*
	 * System Events
	 */
	private synchronized void fireDSMCCUpdateEvent(DSMCCEvent event)
	{
		// Only the locator's own map is consulted; within it, only the event's object path is
		// notified.
		if(event != null)
		{
			UpdateEventListenersMap updateListeners = null;
			Enumeration<UpdateEventListenersMap> elMaps = objectUpdatedEventListeners.elements();
			if(elMaps != null)
			{
				while(elMaps.hasMoreElements())
				{
					updateListeners = elMaps.nextElement();
					if(updateListeners != null && updateListeners.hasSameLocator(event.getCarouselLocator()))
					{
						updateListeners.receiveDSMCCEvent(event);
						break;
					}
					
					updateListeners = null;
				}
			}
		}
	}
	
	/*
	 * Private Classes
	 */
	private class EventListenersVector
	{
		/**
		 * Listeners for one locator, with duplicates skipped on add.
		 */
		private Vector<DSMCCEventListener> listenerVector = null;
		private CarouselLocator locator = null;
		
		public EventListenersVector(CarouselLocator carouselLocator) 
		{
			listenerVector = new Vector<DSMCCEventListener>();
			// Matching uses the result of clone() instead of the caller's reference.
			locator = (CarouselLocator)carouselLocator.clone();
		}
		
		public boolean hasSameLocator(CarouselLocator carouselLocator)
		{
			boolean result = false;
			// Matching uses equalsLocator, not equals, so locators are compared by that method's
			// own rule.
			if(locator.equalsLocator(carouselLocator)) 
			{
				result = true;
			}
			
			return result;
		}
		
		public void addDSMCCEventListener(DSMCCEventListener listener)
		{
			if(listener == null)
			{
				return;
			}
			
			if(!listenerVector.contains(listener))
			{
				listenerVector.add(listener);
			}
		}
		
		public void removeAll()
		{
			listenerVector.clear();
		}
		
		public void receiveDSMCCEvent(DSMCCEvent event)
		{
			// All listeners in the group share one event instance.
			DSMCCEvent lEvent = new DSMCCEvent(event.getEventType(), event.getCarouselLocator(), event.getMountPoint());
			
			Enumeration<DSMCCEventListener> evtListeners = listenerVector.elements();
			if(evtListeners != null)
			{
				DSMCCEventListener listener = null;
				while(evtListeners.hasMoreElements())
				{
					listener = evtListeners.nextElement();
					if(listener != null)
					{
						try
						{
							listener.receiveDSMCCEvent(lEvent);
						}catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					
					listener = null;
				}
			}
		}
	}
	
	private class UpdateEventListenersMap
	{
		/**
		 * Keyed by object path; Hashtable rejects null keys, so a null objectPath makes get or put
		 * throw NullPointerException. The HashSet skips duplicate listeners by equals/hashCode.
		 */
		private Hashtable<String, HashSet<DSMCCUpdatedEventListener> > listenersMap = null;
		private CarouselLocator locator = null;
		
		public UpdateEventListenersMap(CarouselLocator carouselLocator)
		{
			listenersMap = new Hashtable<String, HashSet<DSMCCUpdatedEventListener> >();
			locator = (CarouselLocator)carouselLocator.clone();
		}
		
		public boolean hasSameLocator(CarouselLocator carouselLocator)
		{
			boolean result = false;
			if(locator.equalsLocator(carouselLocator)) 
			{
				result = true;
			}
			
			return result;
		}
		
		public void addDSMCCUpdateEventListener(String objectPath, DSMCCUpdatedEventListener listener)
		{
			if(listener == null) 
			{
				return;
			}
			
			HashSet<DSMCCUpdatedEventListener> eventListeners = listenersMap.get(objectPath);
			if(eventListeners == null)
			{
				eventListeners = new HashSet<DSMCCUpdatedEventListener>();
				listenersMap.put(objectPath, eventListeners);
			}
			
			eventListeners.add(listener);
		}
		
		public void removeDSMCCUpdateEventListener(String objectPath, DSMCCUpdatedEventListener listener)
		{
			if(listener == null)
			{
				return;
			}
			
			HashSet<DSMCCUpdatedEventListener> eventListeners = listenersMap.get(objectPath);
			if(eventListeners != null)
			{
				eventListeners.remove(listener);
				// Empty sets are removed so size() counts only paths that still have listeners.
				if(eventListeners.isEmpty())
				{
					listenersMap.remove(objectPath);
				}
			}
		}
		
		public void removeAll()
		{
			// Each set is emptied before the table is cleared.
			Enumeration<HashSet<DSMCCUpdatedEventListener> > elKey = listenersMap.elements();
			while(elKey.hasMoreElements())
			{
				HashSet<DSMCCUpdatedEventListener> eventListeners = elKey.nextElement();
				if(eventListeners != null)
				{
					eventListeners.clear();
				}
			}
			
			listenersMap.clear();
		}
		
		public int size()
		{
			// Counts object paths, not listeners: two listeners on one path and one on another
			// give 2.
			return listenersMap.size();
		}
		
		public void receiveDSMCCEvent(DSMCCEvent event)
		{
			// Unlike download dispatch, the copy also carries the object path and module version.
			DSMCCEvent lEvent = new DSMCCEvent(event.getEventType(), event.getCarouselLocator(), event.getMountPoint(), event.getObjectPath(), event.getModuleVersion());
			
			// Listeners on other paths of the same locator are not called; an event for a path
			// with no listeners is dropped.
			HashSet<DSMCCUpdatedEventListener> eventListeners = listenersMap.get(event.getObjectPath());
			if(eventListeners != null)
			{
				Iterator<DSMCCUpdatedEventListener> eventListener = eventListeners.iterator();
				if(eventListener != null)
				{
					DSMCCUpdatedEventListener listener = null;
					while(eventListener.hasNext())
					{
						listener = eventListener.next();
						if(listener != null)
						{
							try
							{
								listener.receiveDSMCCUpdatedEvent(lEvent);
							}catch(Exception e)
							{
								e.printStackTrace();
							}
						}
						
						listener = null;
					}
				}
			}
		}
	}
}
