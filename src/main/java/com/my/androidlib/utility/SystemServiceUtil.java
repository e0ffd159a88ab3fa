/*
 * Static wrappers around Android system services. They inflate layouts, read drawable and screen
 * sizes, query network connectivity, register receivers for the app's own broadcasts and read the
 * status bar height. Each call takes a Context and fetches the service it needs on the spot.
 */
package com.my.androidlib.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;

public final class SystemServiceUtil
{
	private SystemServiceUtil()
	{
	}

	public static void inflate(int layout_resid, Context context, ViewGroup parentView)
	{
		LayoutInflater inflator = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		// Passing true attaches the inflated view to parentView, which must therefore be non-null.
		inflator.inflate( layout_resid, parentView, true );
	}

	public static float getScaleWH(Context ctx, int drawableResId, Point pt)
	{
		Drawable drawable = ctx.getResources().getDrawable( drawableResId );
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		if (pt != null)
		{
			pt.x = w;
			pt.y = h;
		}
		// The intrinsic size is written into pt when pt is given. The result is the
		// width-to-height ratio, so a 200x100 drawable gives 2.0.
		return (float) w / (float) h;
	}

	public static void getScreenWH(Context ctx, Point pt)
	{
		WindowManager wm = (WindowManager) ctx.getSystemService( Context.WINDOW_SERVICE );
		@SuppressWarnings("deprecation")
		Display dp = wm.getDefaultDisplay();
		// The caller must pass a non-null Point, which receives the default display's width and
		// height in pixels.
		pt.x = dp.getWidth();
		pt.y = dp.getHeight();
	}

	/**
	 * 获取移动网络和wifi网络连接状态
	 * @param flags 取值范围：NetState.FLAG_MOBILE_STATE、NetState.FLAG_WIFI_STATE
	 */
	public static NetState getNetState(Context ctx, int flags)
	{
		NetState netState = new NetState();
		ConnectivityManager mgr = (ConnectivityManager) ctx.getSystemService( Context.CONNECTIVITY_SERVICE );

		// Each state is queried only when its flag bit is set. A missing NetworkInfo leaves that
		// state null, and NetState.isAllDisconnect then counts it as disconnected.
		if ( (flags & NetState.FLAG_MOBILE_STATE) > 0 )
		{
			NetworkInfo mobileInfo = mgr.getNetworkInfo( ConnectivityManager.TYPE_MOBILE );
			if ( mobileInfo != null )
			{
				NetworkInfo.State mobileState = mobileInfo.getState();
				netState.setMobileState(mobileState);
			}
		}
		if ( (flags & NetState.FLAG_WIFI_STATE) > 0 )
		{
			NetworkInfo wifiInfo = mgr.getNetworkInfo( ConnectivityManager.TYPE_WIFI );
			if ( wifiInfo != null )
			{
				NetworkInfo.State wifiState = wifiInfo.getState();
				netState.setWifiState(wifiState);
			}
		}
		
		return netState;
	}
	
	/**
	 * 注册只接收本应用广播的接收器：Android 13起不导出（目标34的Android 14拒绝不带此标志的注册），
	 * 之前由permission限制发送方（null表示不限制）
	 */
	public static Intent registerAppReceiver(Context ctx, BroadcastReceiver receiver, IntentFilter filter, String permission)
	{
		// On Android 13 and later the permission argument is not used. The method returns
		// registerReceiver's result, which is the current sticky intent matching the filter, or
		// null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			return ctx.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		// With a null scheduler, onReceive runs on the main thread.
		return ctx.registerReceiver(receiver, filter, permission, null);
	}

	/**
	 * 获取手机通知栏高度(单位:像素)
	 */
	public static int getStatusBarHeight(Context context)
	{
		int sbar = 0;

		try
		{
			// Reads the status_bar_height id from the platform's internal resource class by
			// reflection. Any failure along the way is printed and leaves the result at 0.
			Class< ? > dimenClass = Class.forName("com.android.internal.R$dimen");
			Object dimenObject = dimenClass.newInstance();
			int resId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimenObject).toString());
			sbar = context.getResources().getDimensionPixelSize(resId);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return sbar;
	}
}
