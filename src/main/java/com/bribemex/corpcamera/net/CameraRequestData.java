/*
 * Base for single-camera requests: the constructor sets the request type, and cameraId carries the
 * camera key.
 */
package com.bribemex.corpcamera.net;

public class CameraRequestData extends RequestData {
	/**
	 * Starts as an empty string rather than null.
	 */
	private String cameraId = "";

	public CameraRequestData(int reqType){
		super.setType(reqType);
	}
	
	public final String getCameraId() {
		return cameraId;
	}

	public final void setCameraId(String cameraId) {
		this.cameraId = cameraId;
	}

}
