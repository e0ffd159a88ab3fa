package com.bribemex.corpcamera.net;

public class DeleteCameraRequestData extends CameraRequestData {
	public DeleteCameraRequestData(){
		super(18);
	}
}
