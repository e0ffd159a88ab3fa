/*
 * Application-wide accessors that fragments reach by casting the Application object: user info,
 * screen width, camera list state and a reset.
 */
package com.bribemex.corpcamera.app;

import com.bribemex.corpcamera.metadata.CameraObject;
import com.bribemex.corpcamera.metadata.UserInfo;

import java.util.ArrayList;

public interface MyAppInterface {
	UserInfo getUserInfo();
	int getScreenWidth();
	ArrayList<CameraObject> getCameraList();
	void setCameraList(ArrayList<CameraObject> list);
	int getCameraListVersion();
	int cameraListVersionChange();
	void reset();
}
