/*
 * Bundles companion properties as a String-to-String map so that they cross the binder in one
 * call. writeToParcel writes the map, and CREATOR reads it into a new instance's map.
 */
package com.alterix.tv.systemframework.system;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * The companion properties, key to value, carried across the binder at once.
 */
public class CompanionData implements Parcelable {
	/**
	 * Putting an existing key replaces its value; getting an absent key gives null.
	 */
	private final HashMap<String, String> properties = new HashMap<String, String>();

	public CompanionData() {
	}

	public String get(String key) {
		return properties.get(key);
	}

	public void put(String key, String value) {
		properties.put(key, value);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeMap(properties);
	}

	public static final Parcelable.Creator<CompanionData> CREATOR = new Parcelable.Creator<CompanionData>() {
		public CompanionData createFromParcel(Parcel source) {
			CompanionData data = new CompanionData();
			// The read fills the final map in place rather than replacing it, which
			// createFromParcel may do because it sits inside the class.
			source.readMap(data.properties, String.class.getClassLoader(), String.class, String.class);
			return data;
		}

		public CompanionData[] newArray(int size) {
			return new CompanionData[size];
		}
	};
}
