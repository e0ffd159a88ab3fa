/*
 * Defines message ids, play states and file suffixes for the video player, plus the cyclic
 * sequence numbers and dated folders used when saving snapshots and recordings. Folder paths sit
 * under external storage and gPackageName. gPackageName must be set before any path is built, or
 * the text null appears in the path.
 */
package com.bribemex.corpcamera.util;

import android.os.Environment;

import com.my.androidlib.utility.DateTimeUtil;
import com.my.androidlib.utility.IOUtil;
import com.my.androidlib.utility.SoftCacheMap;

public final class VideoPlayerDef
{
	private static int gSnapSeqNo = 0;
	private static int gRecVideoSeqNo = 0;
	public static String gPackageName;

	public static final int MSGID_PLAY_START = 1;
	public static final int MSGID_PLAY_STOP = 2;
	public static final int MSGID_PLAY_FINISH = 3;
	public static final int MSGID_PLAY_FAIL = 4;
	public static final int MSGID_PLAY_TIMELEN = 5;

	public static final int MSGID_PLAYBACK_TIMELEN = 6;
	public static final int MSGID_VIEDO_BITMAP = 7;
	public static final int MSGID_SNAP_RESULT = 8;
	public static final int MSGID_STARTREC_RESULT = 9;
	public static final int MSGID_REC_1S = 10;

	public static final int MSGID_VIDEO_TIMETOTAL = 11;
	public static final int MSGID_VIDEO_PLAY_PROGRESS = 12;
	public static final int MSGID_UPDATE_PLAY_STATE = 13;
	public static final int MSGID_UPDATE_SEEK_PROGRESS = 14;

	public static final String CAMERA_IMAGE_FILE_TAIL_NAME = ".jpg";
	public static final String CAMERA_VIDEO_FILE_TAIL_NAME = ".avi";

	public static final int MSGID_1_SECOND = 1000;

	public static SoftCacheMap gPicCacheMap = new SoftCacheMap(true);
	public static SoftCacheMap gLocalMediaCacheMap = new SoftCacheMap(true);

	public static final int PLAY_NO = 0;
	public static final int PLAY_START = 1;
	public static final int PLAYING = 2;

	private VideoPlayerDef()
	{}

	/**
	 * Cycles from 1 to 9: the first call returns 1, and the call after 9 returns 1 again.
	 */
	public static int nextSnapSeqNo()
	{
		if (gSnapSeqNo == 9)
		{
			gSnapSeqNo = 1;
		} else
		{
			gSnapSeqNo++;
		}

		return gSnapSeqNo;
	}

	public static int nextRecVideoSeqNo()
	{
		if (gRecVideoSeqNo == 9)
		{
			gRecVideoSeqNo = 1;
		} else
		{
			gRecVideoSeqNo++;
		}

		return gRecVideoSeqNo;
	}

	public static String getSnapPath()
	{
		return Environment.getExternalStorageDirectory() + "/" + gPackageName + "/local/snap";
	}

	/**
	 * Creates a yyyyMMdd folder under the snap path and returns its path, or null if the folder
	 * cannot be created.
	 */
	public static String getTodaySnapPath()
	{
		String path = getSnapPath() + "/" + DateTimeUtil.getNowDateTimeStr("yyyyMMdd");
		boolean result = IOUtil.createDirs(path);

		if (!result)
		{
			path = null;
		}
		return path;
	}

	public static String getRecVideoPath()
	{
		return Environment.getExternalStorageDirectory() + "/" + gPackageName + "/local/videorec";
	}

	/**
	 * Works like getTodaySnapPath, but under the recording folder.
	 */
	public static String getTodayRecVideoPath()
	{
		String path = getRecVideoPath() + "/" + DateTimeUtil.getNowDateTimeStr("yyyyMMdd");
		boolean result = IOUtil.createDirs(path);

		if (!result)
		{
			path = null;
		}
		return path;
	}

}
