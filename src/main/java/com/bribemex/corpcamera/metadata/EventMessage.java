/*
 * Describes an event notice for a camera, adding to BaseMessage the camera that raised it, a
 * picture and a video reference, a read flag, and user and camera ids. Each parcel method first
 * delegates to BaseMessage and then writes or reads these six fields in one matching order.
 * CREATOR rebuilds an EventMessage by calling readFromParcel on an empty instance.
 */
package com.bribemex.corpcamera.metadata;

import android.os.Parcel;
import android.os.Parcelable;

public class EventMessage extends BaseMessage {
	/**
	 * 移动侦测事件产生的摄像机
	 */
	private String fromCamera;

	private String pic;

	private String video;

	private boolean read;

	/**
	 * 用户id
	 */
	private String userId;

	/**
	 * 摄像机id
	 */
	private String cameraId;

	public final String getFromCamera() {
		return fromCamera;
	}

	public final void setFromCamera(String fromCamera) {
		this.fromCamera = fromCamera;
	}

	public final String getPic() {
		return pic;
	}

	public final void setPic(String pic) {
		this.pic = pic;
	}

	public final String getVideo() {
		return video;
	}

	public final void setVideo(String video) {
		this.video = video;
	}

	public final boolean isRead() {
		return read;
	}

	public final void setRead(boolean read) {
		this.read = read;
	}

	public final String getUserId() {
		return userId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getCameraId() {
		return cameraId;
	}

	public final void setCameraId(String cameraId) {
		this.cameraId = cameraId;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		// The base fields must come first here and in readFromParcel, since the reader consumes
		// them before the subclass fields.
		super.writeToParcel(dest, flag);
		dest.writeString(fromCamera);
		dest.writeString(pic);
		dest.writeString(video);
		// The flag goes out as 1 or 0; on reading, only 1 counts as true, so any other value
		// becomes false.
		dest.writeInt(read ? 1 : 0);
		dest.writeString(userId);
		dest.writeString(cameraId);
	}

	@Override
	public void readFromParcel(Parcel source) {
		super.readFromParcel(source);
		setFromCamera(source.readString());
		setPic(source.readString());
		setVideo(source.readString());
		setRead(source.readInt() == 1);
		setUserId(source.readString());
		setCameraId(source.readString());
	}

	public static final Parcelable.Creator<EventMessage> CREATOR = new Parcelable.Creator<EventMessage>() {

		@Override
		public EventMessage createFromParcel(Parcel source) {
			EventMessage msg = new EventMessage();
			msg.readFromParcel(source);
			return msg;
		}

		@Override
		public EventMessage[] newArray(int size) {
			return new EventMessage[size];
		}
	};
}
