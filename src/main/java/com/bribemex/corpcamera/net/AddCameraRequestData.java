/*
 * Request for adding a camera; addCamera posts its id as serNum.
 */
package com.bribemex.corpcamera.net;

public class AddCameraRequestData extends CameraRequestData {
	public AddCameraRequestData(){
		super(RequestType.ADD_CAMERA);
	}
}
