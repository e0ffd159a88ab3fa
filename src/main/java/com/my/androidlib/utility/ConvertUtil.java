/*
 * Static helpers that convert dp values to pixels using the display density, and retype a list of
 * Parcelable items as a list of some type T.
 */
package com.my.androidlib.utility;

import android.content.Context;
import android.os.Parcelable;

import java.util.ArrayList;

public class ConvertUtil
{
	private ConvertUtil()
	{
	}
	
	public static int dip2px(Context context, float dpValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3dp at density
		// 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
		return (int) (dpValue * scale + 0.5f);
	}
	
	public static <T> ArrayList<T> fromParcelableArrayList(ArrayList<Parcelable> list)
	{
		ArrayList<T> retArr = null;
			
		// A null input list gives a null result, not an empty list.
		if (list == null)
		{
			retArr = null;
		}
		else
		{
			retArr = new ArrayList<T>();
			for(Parcelable p : list)
			{
				// This cast is not checked. A wrong T only shows up as a ClassCastException later,
				// where the caller uses the elements.
				@SuppressWarnings("unchecked") T tobj = (T) p;
				retArr.add(tobj);
			}
		}
		
		return retArr;
	}
}
