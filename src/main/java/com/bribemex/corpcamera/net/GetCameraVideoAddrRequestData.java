/*
 * Camera request with no extra fields, typed for fetching a video address.
 */
package com.bribemex.corpcamera.net;

public class GetCameraVideoAddrRequestData extends CameraRequestData {
	public GetCameraVideoAddrRequestData(){
		super(RequestType.CAMERA_VIDEO_ADDR);
	}
}
