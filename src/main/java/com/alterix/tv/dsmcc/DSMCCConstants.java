/*
 * Holds the shared names used to bind to the DSMCC service and to exchange its broadcasts. It also
 * defines two enums, one for carousel stream types and one for operation results, which travel
 * through Parcels as their ordinal.
 */
package com.alterix.tv.dsmcc;

import android.os.Parcel;
import android.os.Parcelable;

public class DSMCCConstants {

	public static final String DSMCC_PKG_NAME ="com.alterix.tv.dsmcc";
	public static final String DSMCC_BIND_ACTION ="bind.dsmcc.service";
	/**
	 * Resolves to "com.alterix.tv.dsmcc.service.DSMCCService", so renaming DSMCC_PKG_NAME also
	 * moves every derived name.
	 */
	public static final String DSMCC_CLASS_NAME =DSMCC_PKG_NAME+".service.DSMCCService";
	public static final String DSMCC_EVENT =DSMCC_PKG_NAME+".event.DSMCCEvent";
	public static final String DSMCC_EVENT_INFO ="dsmcc_event_info";
	/** Held by the DSMCC service: DSMCCControl takes DSMCC_EVENT broadcasts only from a holder. */
	public static final String DSMCC_EVENT_PERMISSION =DSMCC_PKG_NAME+".permission.DSMCC_EVENT";

    public static final String DSMCC_SIGNAL_EVENT =DSMCC_PKG_NAME+".event.DSMCCSiganlEvent";
    public static final String SIGNAL_EVENT_INFO ="dsmcc_signal_event_info";
	
	public static enum DSMCCStreamType implements Parcelable {
		NONE_CAROUSEL,
		DATA_CAROUSEL,
		OBJECT_CAROUSEL,
		; 

		
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Only the ordinal is written, so sender and receiver must declare the constants in
			// the same order. Inserting or reordering constants changes which constant a number
			// decodes to.
			dest.writeInt(ordinal());
		}
		
		public static final Parcelable.Creator<DSMCCStreamType> CREATOR = new Parcelable.Creator<DSMCCStreamType>() {
			public DSMCCStreamType createFromParcel(Parcel in) {
				// An int outside 0 to 2 makes the array lookup throw
				// ArrayIndexOutOfBoundsException; no fallback constant is used.
				return DSMCCStreamType.values()[in.readInt()];
			}

			public DSMCCStreamType[] newArray(int size) {
				return new DSMCCStreamType[size];
			}
		};
	}
	
	public static enum DSMCCResultCode implements Parcelable {
		SUCCESS,
		DOWNLOAD_COMPLETE,
		ALREADY_DOWNLOAD,
		ONE_MODULE_SUCCESS,
		NO_MODULE_INFO,
		EXIST_DDB,
		DSMCC_SECTION_PARSING_DUPLICATED,
		DII_CHANGE,
		DSI_CHANGE,
		MODULE_CHANGE,
		FORCED_PARSING_STOP,
		MONITORING_OBJECT_NOT_EXIST,
		DSMCC_LITE_PROFILE_BODY,
		
		FAIL,
		DSMCC_SECTION_PARSING_ERROR,
		BIOPMSG_PARSING_ERROR,
		DSMCC_SERVICE_REMOTE_EXCEPTION,
		UNKNOWN_RESULT; 

		
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			// Uses the same ordinal scheme as DSMCCStreamType. With 18 constants, the valid values
			// run from 0 to 17; for example, FAIL is written as 13 and UNKNOWN_RESULT as 17.
			out.writeInt(ordinal());
		}
		
		public static final Parcelable.Creator<DSMCCResultCode> CREATOR = new Parcelable.Creator<DSMCCResultCode>() {
			public DSMCCResultCode createFromParcel(Parcel in) {
				return DSMCCResultCode.values()[in.readInt()];
			}

			public DSMCCResultCode[] newArray(int size) {
				return new DSMCCResultCode[size];
			}
		};
	}
}
