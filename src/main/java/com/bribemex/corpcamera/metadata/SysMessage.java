/*
 * Carries a system message on top of BaseMessage: three picture references named max, mid and min,
 * and a state string. Parceling writes the base fields first and then these four strings, and
 * readFromParcel reads them back in that same order. CREATOR builds an empty SysMessage and fills
 * it the same way.
 */
package com.bribemex.corpcamera.metadata;

import android.os.Parcel;
import android.os.Parcelable;

public class SysMessage extends BaseMessage {

	private String maxPic;
	
	private String midPic;
	
	private String minPic;
	
	private String state;

	public final String getMaxPic() {
		return maxPic;
	}

	public final void setMaxPic(String maxPic) {
		this.maxPic = maxPic;
	}

	public final String getMidPic() {
		return midPic;
	}

	public final void setMidPic(String midPic) {
		this.midPic = midPic;
	}

	public final String getMinPic() {
		return minPic;
	}

	public final void setMinPic(String minPic) {
		this.minPic = minPic;
	}

	public final String getState() {
		return state;
	}

	public final void setState(String state) {
		this.state = state;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		// Base fields go first; moving this call relative to the strings below would misalign
		// every SysMessage read back by readFromParcel.
		super.writeToParcel(dest, flag);
		dest.writeString(maxPic);
		dest.writeString(midPic);
		dest.writeString(minPic);
		dest.writeString(state);
	}

	@Override
	public void readFromParcel(Parcel source) {
		super.readFromParcel(source);
		setMaxPic(source.readString());
		setMidPic(source.readString());
		setMinPic(source.readString());
		setState(source.readString());
	}
	
	public static final Parcelable.Creator<SysMessage> CREATOR = new Parcelable.Creator<SysMessage>() {

		@Override
		public SysMessage createFromParcel(Parcel source) {
			SysMessage msg = new SysMessage();
			msg.readFromParcel(source);
			return msg;
		}

		@Override
		public SysMessage[] newArray(int size) {
			return new SysMessage[size];
		}
	};
}
