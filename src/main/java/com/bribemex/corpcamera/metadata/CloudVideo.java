/*
 * Holds one server recording as text fields plus an int play flag. Getters return exactly what the
 * setters stored. Any time comparison is left to the caller, because the times are strings.
 */
package com.bribemex.corpcamera.metadata;

/**
 * One recording on the server. isPlaying is 1 while its block is the one being played, else 0.
 */
public class CloudVideo {
	private String id;

	private String cameraId;

	private String cameraName;

	private String cameraType;

	private String createTime;

	private String endTime;

	private String fileName;

	/**
	 * Stored as given, next to fileName; neither is joined to the other or checked here.
	 */
	private String path;

	private String startTime;

	/**
	 * Being an int field it starts at 0, so a new CloudVideo counts as not playing until
	 * setIsPlaying(1) is called; any other number is stored unchanged.
	 */
	private int isPlaying;

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getCameraId() {
		return cameraId;
	}

	public final void setCameraId(String cameraId) {
		this.cameraId = cameraId;
	}

	public final String getCameraName() {
		return cameraName;
	}

	public final void setCameraName(String cameraName) {
		this.cameraName = cameraName;
	}

	public final String getCameraType() {
		return cameraType;
	}

	public final void setCameraType(String cameraType) {
		this.cameraType = cameraType;
	}

	public final String getCreateTime() {
		return createTime;
	}

	public final void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public final String getEndTime() {
		return endTime;
	}

	public final void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public final String getFileName() {
		return fileName;
	}

	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public final String getPath() {
		return path;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final String getStartTime() {
		return startTime;
	}

	public final void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public final int getIsPlaying() {
		return isPlaying;
	}

	public final void setIsPlaying(int isPlaying) {
		this.isPlaying = isPlaying;
	}
}
