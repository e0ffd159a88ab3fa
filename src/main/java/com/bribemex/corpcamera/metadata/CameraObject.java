/*
 * Holds one camera's settings and status: identity, driver versions, online state,
 * motion-detection schedule, 24-hour recording, video and audio profile, SD card state, owner and
 * server address. Beyond the setters, its state is filled only by readFromParcel, which CREATOR
 * calls on a fresh instance to rebuild an object written by writeToParcel. The two methods must
 * list the fields in exactly the same order and with the same types, because a Parcel carries
 * values by position, not by name.
 */
package com.bribemex.corpcamera.metadata;

import android.os.Parcel;
import android.os.Parcelable;

public class CameraObject implements Parcelable{
	public static final int MOTION_DETECT_ON = 1;
	public static final int MOTION_DETECT_OFF = 0;
	public static final int MOTION_DETECT_TIME_ON = 1;
	public static final int MOTION_DETECT_TIME_OFF = 0;
	public static final int ONLINE_DOWN = 0;
	public static final int ONLINE_UP = 1;
	/**
	 * The profile codes rise as quality falls: 1 is the highest quality and 3 the lowest.
	 */
	public static final int PROFILE_H = 1;//高
	public static final int PROFILE_M = 2;//中
	public static final int PROFILE_L = 3;//低
	
	public static final int FLAG_INVALID = -1;
	public static final int RECORD_24H_FLAG_ON = 1;
	public static final int RECORD_24H_FLAG_OFF = 0;
	
	public static final int SDCARD_REMOVED = 0;
	public static final int SDCARD_INSERTED = 1;
	public static final int SDCARD_FULL = 2;
	public static final int SDCARD_ERROR = 3;
	
	private String id;
	
	private String name;
	
	private String serialNo;
	
	//摄像机类型
	private String classType;
	private String curDrvVersion;
	private String newDrvVersion;
	//摄像机在线状态： 0-离线，1-在线
	private int onlineState;
	
	/**
	 * Weekday values for the motion-detection schedule; null and an empty array stay distinct when
	 * parceled, since null is written as a count of -1.
	 */
	private int[] weekDays;
	
	/**
	 * 移动侦测是否激活
	 */
	private int motionDetected;
	
	/**
	 * 时间段移动侦测是否激活
	 */
	private int motionDetectTimeEnabled;
	
	private String camTurn;
	
	/**
	 * 时间段移动侦测的时间段
	 */
	private String motionDetectTimeInterval;
	
	/**
	 * 是否开启24小时录像
	 * RECORD_24H_FLAG_ON or RECORD_24H_FLAG_OFF
	 */
	private int recordBy24Hour;
	
	/**
	 * 画质标志 (1: H, 2: M, 3: L)
	 */
	private int profile;
	private String audioProfile;  
	 
	/**
	 * 创建时间
	 */
	private String createTime;
	
	/**
	 * 修改时间
	 */
	private String modifyTime;
	
	private String coverPicUrl;
	
	/**
	 * 表示sdcard的状态 SDCARD_REMOVED or SDCARD_INSERTED or SDCARD_FULL or SDCARD_ERROR
	 */
	private int sdCardState;
	
	//摄像机主人的用户id
	private String ownerUserId;
	private String serverIP;
	private String serverPort;
	/**
	 * @return video profile of this camera.
	 */
	public final int getProfile() {
		return profile;
	}

	/**
	 * set video profile of this camera.
	 * @param profile @see CameraObject.PROFILE_H or CameraObject.PROFILE_M or CameraObject.PROFILE_L
	 */
	public final void setProfile(int profile) {
		this.profile = profile;
	}

	public final String getOwnerUserId() {
		return ownerUserId;
	}

	public final void setOwnerUserId(String ownerUserId) {
		this.ownerUserId = ownerUserId;
	}

	public final String getId() {
		return id;
	}
	public final void setId(String id) {
		this.id = id;
	}
	public final String getName() {
		return name;
	}
	public final void setName(String name) {
		this.name = name;
	}
	
	
	
	public String getCamTurn() {
		return camTurn;
	}

	public void setCamTurn(String camTurn) {
		this.camTurn = camTurn;
	}

	public final String getSerialNo() {
		return serialNo;
	}
	public final void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}
	public final String getClassType() {
		return classType;
	}
	public final void setClassType(String classType) {
		this.classType = classType;
	}
	public final String getCurDrvVersion() {
		return curDrvVersion;
	}
	public final void setCurDrvVersion(String curDrvVersion) {
		this.curDrvVersion = curDrvVersion;
	}
	public final String getNewDrvVersion() {
		return newDrvVersion;
	}
	public final void setNewDrvVersion(String newDrvVersion) {
		this.newDrvVersion = newDrvVersion;
	}

	public final int getOnlineState() {
		return onlineState;
	}

	public final void setOnlineState(int onlineState) {
		this.onlineState = onlineState;
	}

	public final int getMotionDetected() {
		return motionDetected;
	}

	/**
	 * @param motionDetected, 1 表示开启, 0 表示禁用
	 */
	public final void setMotionDetected(int motionDetected) {
		this.motionDetected = motionDetected;
	}

	public final int getMotionDetectTimeEnabled() {
		return motionDetectTimeEnabled;
	}

	/**
	 * @param motionDetectTimeEnabled, MOTION_DETECT_TIME_ON or MOTION_DETECT_TIME_OFF
	 */
	public final void setMotionDetectTimeEnabled(int motionDetectTimeEnabled) {
		this.motionDetectTimeEnabled = motionDetectTimeEnabled;
	}

	/**
	 * Returns the stored array itself, not a copy, so a caller that changes an element changes
	 * this object too.
	 */
	public final int[] getWeekdays() {
		return weekDays;
	}

	/**
	 * 移动侦测起效的星期
	 */
	public final void setWeekdays(int[] weekdays) {
		// Keeps a reference to the caller's array rather than copying it; null is allowed.
		this.weekDays = weekdays;
	}

	
	public final String getMotionDetectTimeInterval() {
		return motionDetectTimeInterval;
	}

	public final void setMotionDetectTimeInterval(String motionDetectTimeInterval) {
		this.motionDetectTimeInterval = motionDetectTimeInterval;
	}

	public final int getRecordBy24Hour() {
		return recordBy24Hour;
	}

	public final void setRecordBy24Hour(int recordBy24Hour) {
		this.recordBy24Hour = recordBy24Hour;
	}

	public final String getCreateTime() {
		return createTime;
	}

	public final void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public final String getModifyTime() {
		return modifyTime;
	}

	public final void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	public final String getCoverPicUrl() {
		return coverPicUrl;
	}

	public final void setCoverPicUrl(String coverPicUrl) {
		this.coverPicUrl = coverPicUrl;
	}

	public final int getSdCardState() {
		return sdCardState;
	}

	public final void setSdCardState(int sdCardState) {
		this.sdCardState = sdCardState;
	}

	
	public final String getServerIP() {
		return serverIP;
	}

	public final void setServerIP(String serverIP) {
		this.serverIP = serverIP;
	}

	public final String getServerPort() {
		return serverPort;
	}

	public final void setServerPort(String serverPort) {
		this.serverPort = serverPort;
	}

	public String getAudioProfile() {
		return audioProfile;
	}

	public void setAudioProfile(String audioProfile) {
		this.audioProfile = audioProfile;
	}

	@Override
	public int describeContents() {
		// Returns 0, declaring no special contents such as file descriptors; every field is a
		// String, an int or an int array.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		// Fields are written by position, and readFromParcel reads them back in this same order,
		// so adding, removing or moving a line here needs the same change there.
		dest.writeString(id);

		dest.writeString(name);

		dest.writeString(serialNo);
		dest.writeString(classType);
		dest.writeString(curDrvVersion);
		dest.writeString(newDrvVersion);

		dest.writeInt(onlineState);
		dest.writeInt(motionDetected);

		dest.writeInt(motionDetectTimeEnabled);
		// camTurn sits here, between the motion-detection flag and the weekdays, not where it is
		// declared; readFromParcel follows this order.
		dest.writeString(camTurn);
		
		// A count of -1 marks a null array. writeIntArray also writes its own length, so a
		// non-null array of 3 days yields 3, 3, then the three values.
		if (weekDays == null) {
			dest.writeInt(-1);
		} else {
			dest.writeInt(weekDays.length);
			dest.writeIntArray(weekDays);
		}

		dest.writeString(motionDetectTimeInterval);

		dest.writeInt(recordBy24Hour);
		dest.writeString(createTime);

		dest.writeString(modifyTime);
		dest.writeString(coverPicUrl);
		dest.writeInt(sdCardState);

		dest.writeString(ownerUserId);
		dest.writeString(serverIP);
		dest.writeString(serverPort);
		// profile and audioProfile come last in the stream, after the server fields.
		dest.writeInt(profile);
		dest.writeString(audioProfile);
	}
	
	/**
	 * Fills this object from a Parcel laid out by writeToParcel, using the public setters for
	 * every field except the weekday array.
	 */
	public void readFromParcel(Parcel src) {
		setId(src.readString());

		setName(src.readString());

		setSerialNo(src.readString());
		setClassType(src.readString());
		setCurDrvVersion(src.readString());
		setNewDrvVersion(src.readString());

		setOnlineState(src.readInt());
		setMotionDetected(src.readInt());

		setMotionDetectTimeEnabled(src.readInt());
		setCamTurn(src.readString());
		
		// The explicit count sizes the array; readIntArray then reads the second count and
		// requires it to equal the array's length. A negative count leaves weekDays untouched,
		// which is null on the fresh instance CREATOR makes.
		int length = src.readInt();
		if (length >= 0) {
			weekDays = new int[length];
			src.readIntArray(weekDays);
		}

		setMotionDetectTimeInterval(src.readString());

		setRecordBy24Hour(src.readInt());
		setCreateTime(src.readString());

		setModifyTime(src.readString());
		setCoverPicUrl(src.readString());
		setSdCardState(src.readInt());
		
		setOwnerUserId(src.readString());
		setServerIP(src.readString());
		setServerPort(src.readString());
		setProfile(src.readInt());
		setAudioProfile(src.readString());
	}
	
	/**
	 * Android's unparceling looks up this public static field by name; createFromParcel builds an
	 * empty object and lets readFromParcel fill it.
	 */
	public static final Creator<CameraObject> CREATOR = new Creator<CameraObject>() {

		@Override
		public CameraObject createFromParcel(Parcel source) {
			CameraObject camera = new CameraObject();
			camera.readFromParcel(source);
			return camera;
		}

		@Override
		public CameraObject[] newArray(int size) {
			return new CameraObject[size];
		}
		
	};
}
