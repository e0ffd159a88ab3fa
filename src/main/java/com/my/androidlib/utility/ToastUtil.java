/*
 * Shows short or long toasts from either a string or a string resource ID. Each call builds a new
 * Toast through the given context and shows it immediately.
 */
package com.my.androidlib.utility;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil
{	
	private ToastUtil()
	{
	}
	
	public static void shortShow( Context context, String message )
	{
		Toast.makeText( context, message, Toast.LENGTH_SHORT ).show();
	}
	
	public static void shortShow( Context context, int msg_resid )
	{
		Toast.makeText( context, msg_resid, Toast.LENGTH_SHORT ).show();
	}
	
	public static void longShow( Context context, String message )
	{
		Toast.makeText( context, message, Toast.LENGTH_LONG ).show();
	}
	
	public static void longShow( Context context, int msg_resid )
	{
		Toast.makeText( context, msg_resid, Toast.LENGTH_LONG ).show();
	}
}
