/*
 * Camera request for the WiFi hotspot list; wifiList posts its id as cameraId.
 */
package com.bribemex.corpcamera.net;

/**
 * 
 * 获取摄像机WIFI热点
 *
 */
public class GetCameraWifiListRequestData extends CameraRequestData {

	public GetCameraWifiListRequestData() {
		super(RequestType.CAMERA_WIFI_LIST);
	}

}
