/*
 * Static helpers for screen width, time and weekday text, and the shared video player, plus
 * app-wide organisation data. The player is created lazily. It is initialised once, with the
 * stored server address and port, and only when a session id exists. It must be destroyed before
 * it can be initialised again with new parameters.
 */
package com.bribemex.corpcamera.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.lorranor.player.BQPlayer;
import com.my.androidlib.utility.StrUtil;
import com.my.androidlib.widget.AutoSizeImageView;
import com.bribemex.corpcamera.metadata.OrgItem;
import com.bribemex.corpcamera.net.HttpRequestProxy;

import java.util.ArrayList;
import java.util.HashMap;

public final class SysUtil
{
	private static final String LOG_TAG = SysUtil.class.getName();
	
	private static String videoServerIp = "203.0.113.19";
	private static String videoServerPort = "5580";

	private static boolean mcuPlayerInitFlag = false;

	private SysUtil()
	{
	}

	@SuppressLint("NewApi")
	public static int getScreenWidth(Context ctx)
	{
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		int width;

		Display ds = wm.getDefaultDisplay();

		// getSize is used where the API provides it; older versions fall back to getWidth.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			Point pt = new Point();
			ds.getSize(pt);
			width = pt.x;
		} else
		{
			width = ds.getWidth();
		}

		return width;
	}

	public static void setLogoInPlayPanelParams(AutoSizeImageView imageView)
	{
		imageView.setParentIsScreen(true);
		imageView.setPercentage(0.4f);
	}

	public static void setLogoInPlayPanelParams2(AutoSizeImageView imageView)
	{
		imageView.setParentIsScreen(true);
		imageView.setPercentage(0.3f);
	}


	/**
	 * Hours are not padded, while minutes and seconds are. For 3725 seconds, h is 1, m is 2 and se
	 * is 5, giving 1:02:05.
	 */
	public static String formatSeconds(long s)
	{
		String h, m, se;

		h = s / 3600 + "";
		m = s % 3600 / 60 + "";
		se = s % 60 + "";

		String str = h + ":";
		if (m.length() == 1)
		{
			str += "0";
		}
		str += m + ":";

		if (se.length() == 1)
		{
			str += "0";
		}
		str += se;

		return str;
	}

	/**
	 * Values outside 0 to 6 return an empty string.
	 */
	public static String getWeekDayText(int weekDay)
	{
		switch (weekDay)
		{
		case 0:
			return "周日";
		case 1:
			return "周一";
		case 2:
			return "周二";
		case 3:
			return "周三";
		case 4:
			return "周四";
		case 5:
			return "周五";
		case 6:
			return "周六";
		}

		return "";
	}

	/**
	 * The new values take effect only on the next initMCUPlayer after destroyMCUPlayer, because
	 * init is skipped while the flag is set.
	 */
	public static void setVideoServerParams(String serverIP, String serverPort)
	{
		videoServerIp = serverIP;
		videoServerPort = serverPort;
	}

	private static BQPlayer gMcuPlayer = null;

	public static void initMCUPlayer()
	{
		if (!mcuPlayerInitFlag
				&& !StrUtil.isNull(HttpRequestProxy.getSessionId()))
		{
			if (gMcuPlayer == null)
			{
				gMcuPlayer = getMcuPlayer();
			}

			// The port must parse as an integer. Otherwise Integer.parseInt throws and the flag
			// stays false.
			gMcuPlayer.init(videoServerIp, Integer.parseInt(videoServerPort),
					"app");

			mcuPlayerInitFlag = true;

			Log.d(LOG_TAG, String.format("mcuplayer.init(%s,%s)",
					videoServerIp, videoServerPort));
		}
	}

	public static void destroyMCUPlayer()
	{
		if (mcuPlayerInitFlag)
		{
			gMcuPlayer.destroy();
			mcuPlayerInitFlag = false;

			Log.d(LOG_TAG, "mcuplayer.destroy()");
		}
	}

	public static BQPlayer getMcuPlayer()
	{
		if (gMcuPlayer == null)
		{
			gMcuPlayer = new BQPlayer();
		}
		return gMcuPlayer;
	}

	public static ArrayList<OrgItem> gOrgList = new ArrayList<OrgItem>();
	public static HashMap<String, OrgItem> gOrgMap = new HashMap<String, OrgItem>();
	public static boolean gCameraUpdateFlag = false;

	/**
	 * Returns true only for a single top-level organisation that has no child organisations.
	 */
	public static boolean oneOrg()
	{
		if (gOrgList.size() == 1)
		{
			ArrayList<OrgItem> childList = gOrgList.get(0).getChildOrgs();

			if (childList == null || childList.size() == 0)
			{
				return true;
			}
		}

		return false;
	}

	public static OrgItem getFirstChildOrg()
	{
		if (gOrgList.size() == 0)
		{
			return null;
		}

		OrgItem firstOrg = gOrgList.get(0);

		// Follows the first child at each level until it reaches an organisation with no children,
		// which it returns.
		while (true)
		{
			ArrayList<OrgItem> childOrgs = firstOrg.getChildOrgs();

			if (childOrgs == null || childOrgs.size() == 0)
			{
				return firstOrg;
			}

			firstOrg = childOrgs.get(0);
		}
	}

}
