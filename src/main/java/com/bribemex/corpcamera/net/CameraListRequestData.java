/*
 * Carries the paging parameters of the camera list request. Besides the type, it adds only a start
 * id, a count and a direction.
 */
package com.bribemex.corpcamera.net;

/**
 * 获取用户的摄像机列表（分页）
 */
public class CameraListRequestData extends RequestData {
	private String startId;

	private int count;

	private int direction;

	/**
	 * Each new instance is typed CAMERA_LIST before any paging field is set.
	 */
	public CameraListRequestData(){
		super.setType(RequestType.CAMERA_LIST);
	}

	public final String getStartId() {
		return startId;
	}

	public final void setStartId(String startId) {
		this.startId = startId;
	}

	public final int getCount() {
		return count;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final int getDirection() {
		return direction;
	}

	public final void setDirection(int direction) {
		this.direction = direction;
	}
}
