/*
 * Pairs a Wi-Fi network name with a received signal strength value and moves the pair through a
 * Parcel, writing the name and then the signal and reading them back in that order through
 * CREATOR.
 */
package com.bribemex.corpcamera.metadata;

import android.os.Parcel;
import android.os.Parcelable;

public class WifiParam implements Parcelable{
	/**
	 * 网络号
	 */
	private String ssID;
	
	/**
	 * Wifi接收信号强度
	 */
	private int signal;

	public final String getSsID() {
		return ssID;
	}

	public final void setSsID(String ssID) {
		this.ssID = ssID;
	}

	public final int getSignal() {
		return signal;
	}

	public final void setSignal(int signal) {
		this.signal = signal;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ssID);
		// The int keeps whatever scale the caller set; no range is checked here, and the reader
		// takes it back unchanged.
		dest.writeInt(signal);
	}
	
	public void readFromParcel(Parcel source) {
		setSsID(source.readString());
		setSignal(source.readInt());
	}
	
	public static final Creator<WifiParam> CREATOR = new Creator<WifiParam>() {

		@Override
		public WifiParam createFromParcel(Parcel source) {
			WifiParam param = new WifiParam();
			param.readFromParcel(source);
			return param;
		}

		@Override
		public WifiParam[] newArray(int size) {
			return new WifiParam[size];
		}
		
	};
}
