/*
 * Holds shared intent keys, broadcast actions, size limits, recording states and the app's
 * preferences instance.
 */
package com.bribemex.corpcamera.util;

public final class SystemConst
{
	private SystemConst()
	{
	}

	public static final String KEY_CAMERA_NAME = "CameraName";
	public static final String KEY_CAMERA_ID = "CameraId";
	public static final String KEY_CAMERA_PROFILE = "CameraProfile";

	/**
	 * Prefixing with the class name keeps these action strings distinct from other apps' actions.
	 */
	public static final String BROADCAST_ACTION_CAMERA_PROFILE = SystemConst.class.getName() + ".CameraProfile";
	public static final String BROADCAST_ACTION_CAMERA_NAME_UPDATE = SystemConst.class.getName() + ".CameraNameUpdate";

	public static final float APP_LOGO_WIDTH_PERCENT = 0.68f;

	public static final int VALIDATE_CODE_SIZE = 4;
	public static final int CAMERA_SERIAL_NO_SIZE = 9;
	public static final int USER_NAME_MAX_SIZE = 16;
	public static final int PASSWORD_MAX_SIZE = 16;

	public static final int REC_NO = 0;
	public static final int REC_READY = 1;
	public static final int REC_RUNNING = 2;

	/**
	 * Stays null until some caller assigns it.
	 */
	public static AppPreferences gAppPreferences;

}
