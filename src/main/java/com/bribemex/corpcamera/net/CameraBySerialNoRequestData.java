/*
 * Camera request for serial-number lookup; cameraBySerialNo posts its id under serNum.
 */
package com.bribemex.corpcamera.net;

/**
 * 根据序列号查询摄像机
 *
 */
public class CameraBySerialNoRequestData extends CameraRequestData {
	public CameraBySerialNoRequestData(){
		super(RequestType.CAMERA_BY_SERIALNO);
	}
}
