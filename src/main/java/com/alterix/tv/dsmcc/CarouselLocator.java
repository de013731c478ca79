/*
 * Identifies a DSM-CC carousel by network, transport stream, service, carousel ID, component tag
 * and PID, plus an optional URI, and carries it between processes as an Android Parcelable.
 * Constructors fill subsets of the identifiers and leave the rest at zero. writeToParcel and the
 * Parcel constructor must keep one field order, and equalsLocator compares the six numeric
 * identifiers.
 */
package com.alterix.tv.dsmcc;

import android.os.Parcel;
import android.os.Parcelable;

public class CarouselLocator implements Cloneable, Parcelable {

	private int networkID = 0;
	private int tsID = 0;
	private int serviceID = 0;
	private long carouselID = 0;
	private int comTag = 0;
	private int carouselPID = 0;
	private String uri = null;
	
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them: five ints around one long, then
	 * the string. Changing one side without the other misreads every later field.
	 */
	public CarouselLocator(Parcel source) {
		networkID = source.readInt();
		tsID = source.readInt();
		serviceID = source.readInt();
		carouselID = source.readLong();
		comTag = source.readInt();
		carouselPID = source.readInt();
		uri = source.readString();
	}

	/**
	 * Fields not passed here, such as the network and transport stream IDs, stay zero, and
	 * equalsLocator compares that zero like any other value.
	 */
	public CarouselLocator(int srcServiceId, int srcCarouselPid) {
		this.serviceID = srcServiceId;
		this.carouselPID = srcCarouselPid;
	}

	public CarouselLocator(int srcServiceId, long srcCarouselId, int srcComTag, int srcCarouselPid) {
		this.serviceID = srcServiceId;
		this.carouselID = srcCarouselId;
		this.comTag = srcComTag;
		this.carouselPID = srcCarouselPid;
	}	
	
	public CarouselLocator(int srcTsId, int srcServiceId, int srcCarouselPid) {
		this.tsID = srcTsId;
		this.serviceID = srcServiceId;
		this.carouselPID = srcCarouselPid;
	}

	public CarouselLocator(int srcTsId, int srcServiceId, long srcCarouselId, int srcComTag, int srcCarouselPid) {
		this.tsID = srcTsId;
		this.serviceID = srcServiceId;
		this.carouselID = srcCarouselId;
		this.comTag = srcComTag;
		this.carouselPID = srcCarouselPid;
	}	
	
    public CarouselLocator(int srcNetworkId, int srcTsId, int srcServiceId, long srcCarouselId, int srcComTag, int srcCarouselPid) {
		this.networkID = srcNetworkId;
		this.tsID = srcTsId;
		this.serviceID = srcServiceId;
		this.carouselID = srcCarouselId;
		this.comTag = srcComTag;
		this.carouselPID = srcCarouselPid;
	}	
	
	/**
	 * Matches on the six numeric identifiers only and ignores uri; a null argument yields false.
	 * Because equals is not overridden, hashing and collections still use object identity.
	 */
	public boolean equalsLocator(CarouselLocator src) {
		boolean isEqual = false;
		
		if(src == null) {
			return isEqual;
		}
				
		if(this.networkID == src.getNetworkID()
				&& this.tsID == src.getTSID()
				&& this.serviceID == src.getServiceID()
				&& this.carouselID == src.getCarouselID()
				&& this.comTag == src.getComponentTag()
				&& this.carouselPID == src.getCarouselPID()) {
			isEqual = true;
		}
		
		return isEqual;
	}
	

	public void setUri(String uri) {
		this.uri = uri;
	}
	public int getNetworkID() {
		return networkID;
	}

	public int getTSID() {
		return tsID;
	}

	public int getServiceID() {
		return serviceID;
	}

	public long getCarouselID() {
		return carouselID;
	}
	
	public int getComponentTag() {
		return comTag;
	}	

	public int getCarouselPID() {
		return carouselPID;
	}

	public String getUri() {
		return uri;
	}
	
	/**
	 * Object.clone copies each field, and all fields are primitives or an immutable String, so the
	 * copy shares no mutable state. If super.clone throws, the trace is printed and null is
	 * returned.
	 */
	public Object clone()
	{
		Object newObj = null;

		try {
			newObj = super.clone();
		}catch(Exception e) {
			e.printStackTrace();
		}
		return newObj;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(networkID);
		dest.writeInt(tsID);
		dest.writeInt(serviceID);
		dest.writeLong(carouselID);
		dest.writeInt(comTag);
		dest.writeInt(carouselPID);
		// A null uri is written as an empty string, so after a round trip getUri returns ""
		// instead of null.
		dest.writeString(uri == null ? "" : uri);
	}

	public static Parcelable.Creator<CarouselLocator> CREATOR =  new Parcelable.Creator<CarouselLocator>() {
		public CarouselLocator createFromParcel(Parcel source) {
			return new CarouselLocator(source);
		}

		@Override
		public CarouselLocator[] newArray(int size) {
			return new CarouselLocator[size];
		}
		
	};
}
