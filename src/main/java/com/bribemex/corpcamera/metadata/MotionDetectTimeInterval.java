/*
 * Holds one motion-detection period as begin and end time strings, plus a flag saying the end
 * falls on the following day. It writes the three fields to a Parcel and reads them back in the
 * same order, with the flag stored as 1 or 0.
 */
package com.bribemex.corpcamera.metadata;

import android.os.Parcel;
import android.os.Parcelable;

public class MotionDetectTimeInterval implements Parcelable {

	private String beginTime;
	
	private String endTime;
	
	private boolean endTimeIsTomorrow;

	public final String getBeginTime() {
		return beginTime;
	}

	public final void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public final String getEndTime() {
		return endTime;
	}

	public final void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public final boolean isEndTimeIsTomorrow() {
		return endTimeIsTomorrow;
	}

	public final void setEndTimeIsTomorrow(boolean endTimeIsTomorrow) {
		this.endTimeIsTomorrow = endTimeIsTomorrow;
	}
	
	public final String getEndTimeByFullFormat() {
		// With the flag set, a fixed suffix is appended, so an endTime of "06:00" returns
		// "06:00（第二天）"; with the flag clear, endTime is returned as is, null included.
		return endTimeIsTomorrow ? endTime + "（第二天）" : endTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(beginTime);
		dest.writeString(endTime);
		dest.writeInt(endTimeIsTomorrow ? 1 : 0);
	}

	public void readFromParcel(Parcel source) {
		beginTime = source.readString();
		endTime = source.readString();
		endTimeIsTomorrow = source.readInt() == 1;
	}

	public static final Creator<MotionDetectTimeInterval> CREATOR = new Creator<MotionDetectTimeInterval>() {

		@Override
		public MotionDetectTimeInterval createFromParcel(Parcel source) {
			MotionDetectTimeInterval ti = new MotionDetectTimeInterval();
			ti.readFromParcel(source);
			return ti;
		}

		@Override
		public MotionDetectTimeInterval[] newArray(int size) {
			return new MotionDetectTimeInterval[size];
		}
	};

}
