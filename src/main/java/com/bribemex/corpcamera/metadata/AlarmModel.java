/*
 * Holds one alarm message as plain text fields, each null until its setter runs and read back
 * unchanged by its getter. No field is parsed, checked or derived from another, so beginTime,
 * endTime, createDate and readDate stay whatever strings were stored, and comparing or sorting by
 * time is left to the caller. Every accessor is final, so a subclass cannot change how a value is
 * stored or read.
 */
package com.bribemex.corpcamera.metadata;

/**
 * One alarm message of a camera, as the alarm list reply describes it.
 */
public class AlarmModel {
	private String id;

	private String address;

	private String beginTime;

	private String cameraName;

	private String clazz;

	private String createDate;

	private String endTime;

	private String groupId;

	private String message;

	private String readDate;

	/**
	 * 摄像机序列号
	 */
	private String serNum;

	/**
	 * Kept as a string like clazz; nothing here limits which values it may hold.
	 */
	private String state;

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getAddress() {
		return address;
	}

	public final void setAddress(String address) {
		this.address = address;
	}

	public final String getBeginTime() {
		return beginTime;
	}

	public final void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public final String getCameraName() {
		return cameraName;
	}

	public final void setCameraName(String cameraName) {
		this.cameraName = cameraName;
	}

	public final String getClazz() {
		return clazz;
	}

	public final void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public final String getCreateDate() {
		return createDate;
	}

	public final void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public final String getEndTime() {
		return endTime;
	}

	public final void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public final String getGroupId() {
		return groupId;
	}

	public final void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public final String getMessage() {
		return message;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final String getReadDate() {
		return readDate;
	}

	public final void setReadDate(String readDate) {
		this.readDate = readDate;
	}

	public final String getSerNum() {
		return serNum;
	}

	public final void setSerNum(String serNum) {
		this.serNum = serNum;
	}

	public final String getState() {
		return state;
	}

	public final void setState(String state) {
		this.state = state;
	}
}
