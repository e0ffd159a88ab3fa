/*
 * Camera request for reading WiFi SSID; wifiSSID posts its id as cameraId.
 */
package com.bribemex.corpcamera.net;

public class CameraWifiSSIDRequestData extends CameraRequestData{
	public CameraWifiSSIDRequestData(){
		super(RequestType.CAMERA_WIFI_SSID);
	}
}
