/*
 * Records a video player's status so it can pass through a Parcel: play state, played and total
 * length, a paused seek position, whether the play toolbar shows, and the file, camera and play
 * type involved. Callers set the fields. writeToParcel and readFromParcel copy all eight of them
 * in one fixed order.
 */
package com.bribemex.corpcamera.metadata;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoPlayStateParam implements Parcelable {
	/**
	 * Codes for the state field; PLAY_FAIL is the only negative one, and a new object starts at
	 * PLAY_NO.
	 */
	public static final int PLAY_NO = 0;
	public static final int PLAY_READY = 1;
	public static final int PLAYING = 2;
	public static final int PLAY_PAUSE = 3;
	public static final int PLAY_FAIL = -1;
	
	private int state = PLAY_NO;
	private int playedTimeLen;
	private int totalTimeLen;
	
	/**
	 * 视频的某个进度时被暂停
	 */
	private int seekProgressInPause = -1;
	
	/**
	 * 视频播放工具条是否正在显示
	 */
	private boolean playWidgetVisible;
	
	private String fileName;
	
	private String cameraId;
	
	private int playType;// 播放类型
	
	/**
	 * Holds -1 on a new object until a setter call or a parcel read replaces it.
	 */
	public final int getSeekProgressInPause() {
		return seekProgressInPause;
	}

	public final void setSeekProgressInPause(int seekProgressInPause) {
		this.seekProgressInPause = seekProgressInPause;
	}

	public final int getPlayType() {
		return playType;
	}

	public final void setPlayType(int playType) {
		this.playType = playType;
	}

	public final int getState() {
		return state;
	}
	
	public final void setState(int state) {
		this.state = state;
	}
	
	public final int getPlayedTimeLen() {
		return playedTimeLen;
	}
	
	public final void setPlayedTimeLen(int playedTimeLen) {
		this.playedTimeLen = playedTimeLen;
	}
	
	public final int getTotalTimeLen() {
		return totalTimeLen;
	}
	
	public final void setTotalTimeLen(int totalTimeLen) {
		this.totalTimeLen = totalTimeLen;
	}

	public final boolean isPlayWidgetVisible() {
		return playWidgetVisible;
	}

	public final void setPlayWidgetVisible(boolean playWidgetVisible) {
		this.playWidgetVisible = playWidgetVisible;
	}

	public final String getFileName() {
		return fileName;
	}

	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public final String getCameraId() {
		return cameraId;
	}

	public final void setCameraId(String cameraId) {
		this.cameraId = cameraId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here differs from declaration order: seekProgressInPause goes last, after
		// playType, and readFromParcel must match it exactly.
		dest.writeInt(state);
		dest.writeInt(playedTimeLen);
		dest.writeInt(totalTimeLen);
		// The toolbar flag is stored as 1 or 0; only 1 reads back as true.
		dest.writeInt(playWidgetVisible ? 1 : 0);
		dest.writeString(fileName);
		dest.writeString(cameraId);
		dest.writeInt(playType);
		dest.writeInt(seekProgressInPause);
	}
	
	public void readFromParcel(Parcel source) {
		setState(source.readInt());
		setPlayedTimeLen(source.readInt());
		setTotalTimeLen(source.readInt());
		setPlayWidgetVisible(source.readInt() == 1);
		setFileName(source.readString());
		setCameraId(source.readString());
		setPlayType(source.readInt());
		setSeekProgressInPause(source.readInt());
	}
	
	/**
	 * createFromParcel starts from a fresh object, but every field is overwritten from the parcel,
	 * including the defaulted state and seek position.
	 */
	public static final Creator<VideoPlayStateParam> CREATOR = new Creator<VideoPlayStateParam>() {
		@Override
		public VideoPlayStateParam createFromParcel(Parcel source) {
			VideoPlayStateParam param = new VideoPlayStateParam();
			param.readFromParcel(source);
			return param;
		}

		@Override
		public VideoPlayStateParam[] newArray(int size) {
			return new VideoPlayStateParam[size];
		}
	};
}
