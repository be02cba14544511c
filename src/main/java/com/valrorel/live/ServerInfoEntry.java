/*
 * Parcelable wrapper around a string array, written and read back with writeStringArray and
 * createStringArray.
 */
package com.valrorel.live;

import android.os.Parcel;
import android.os.Parcelable;

public class ServerInfoEntry implements Parcelable{

	private String[] values;

	public static final Parcelable.Creator<ServerInfoEntry> CREATOR = new Parcelable.Creator<ServerInfoEntry>() {
		// CREATOR delegates to createEntry and createArray, which call the Parcel constructor and
		// allocate an array of the requested size.
		public ServerInfoEntry createFromParcel(Parcel in) {
			return createEntry(in);
		}
		public ServerInfoEntry[] newArray(int size) {
			return createArray(size);
		}
		public ServerInfoEntry createEntry(Parcel in) {
			return  new ServerInfoEntry(in);
		}
		public ServerInfoEntry[] createArray(int size) {
			return new ServerInfoEntry[size];
		}
	};
	
	public ServerInfoEntry(String[] values) {
		this.values = values;
	}
	
	/**
	 * Ignores values and always returns LiveConfig.getBaseUrl().
	 */
	public String getServerAddress(){
		return LiveConfig.getBaseUrl();
	}
	
	public String getFirstValue() {
		// A null or empty array yields the empty string rather than an exception.
		if(values == null || values.length == 0) return "";
		else return values[0];
	}

	public ServerInfoEntry(Parcel in) {
		values = in.createStringArray();
	}
	
	public ServerInfoEntry() {
		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(values);
	}

	
}
