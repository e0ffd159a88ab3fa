/*
 * Camera request with no extra fields, typed for fetching camera parameters.
 */
package com.bribemex.corpcamera.net;

public class GetCameraParamsRequestData extends CameraRequestData {
	public GetCameraParamsRequestData(){
		super(RequestType.CAMERA_PARAMS);
	}
}
