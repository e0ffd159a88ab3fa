/*
 * Camera request for deletion; deleteCamera posts its id under serNum.
 */
package com.bribemex.corpcamera.net;

public class DeleteCameraRequestData extends CameraRequestData {
	public DeleteCameraRequestData(){
		super(RequestType.DEL_CAMERA);
	}
}
