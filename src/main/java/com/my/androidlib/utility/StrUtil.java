/*
 * String null-or-empty tests with three levels of strictness, plus trimming and normalizing JSON
 * null values to empty strings.
 */
package com.my.androidlib.utility;

import org.json.JSONObject;

public final class StrUtil
{
	public static final int STR_FLAG_NOT_INCLUDE_EMPTY = 0;
	public static final int STR_FLAG_INCLUDE_ONLY_EMPTY = 1;
	public static final int STR_FLAG_INCLUDE_TRIM_EMPTY = 2;
	
	private StrUtil()
	{
	}
	
	public static boolean IsNull(String str, int flag)
	{
		boolean retv = true;
		
		// For "  ", flag 0 gives false, flag 1 gives false and flag 2 gives true. A null string
		// gives true for all three flags.
		if ( flag == STR_FLAG_NOT_INCLUDE_EMPTY )
		{
			retv = ( str == null );
		}
		else if ( flag == STR_FLAG_INCLUDE_ONLY_EMPTY )
		{
			retv = ( str == null || str.length() == 0 );
		}
		else if ( flag == STR_FLAG_INCLUDE_TRIM_EMPTY )
		{
			retv = ( str == null || str.trim().length() == 0 );
		}
		else
		{
			// An unrecognized flag always yields false, even for a null string.
			retv = false;
		}
		
		return retv;
	}
	
	public static boolean isNull(String str)
	{
		return IsNull(str, STR_FLAG_INCLUDE_TRIM_EMPTY);
	}
	
	public static String trimStr(String str)
	{
		return str == null ? "" : str.trim();
	}
	
	public static String fromJsonStr(String str)
	{
		if ( str == null )
		{
			str = "";
		}
		else if (JSONObject.NULL.toString().equals(str))
		{
			str = "";
		}
		return str;
	}
}
