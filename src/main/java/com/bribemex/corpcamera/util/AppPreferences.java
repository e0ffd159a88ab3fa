/*
 * Reads and writes the app's login and first-run settings in a private SharedPreferences file.
 * Each setter commits at once, so the value is stored before the setter returns.
 */
package com.bribemex.corpcamera.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppPreferences
{
	private SharedPreferences mSharedPreferences;

	private static final String KEY_SAVEPASSWORD = "savePassword";
	private static final String KEY_USERNAME = "userName";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_FIRST_FLAG = "firstFlag";

	public AppPreferences(Context context)
	{

		this.mSharedPreferences = context.getSharedPreferences("c_appconfig", Context.MODE_PRIVATE);
	}

	public final boolean isSavePassword()
	{
		// Defaults to false, so no password counts as saved until this is set.
		return mSharedPreferences.getBoolean(KEY_SAVEPASSWORD, false);
	}

	public final void setSavePassword(boolean savePassword)
	{
		mSharedPreferences.edit().putBoolean(KEY_SAVEPASSWORD, savePassword).commit();
	}

	public final String getUserName()
	{
		// An empty string is returned when no value has been stored.
		return mSharedPreferences.getString(KEY_USERNAME, "");
	}

	public final void setUserName(String userName)
	{
		mSharedPreferences.edit().putString(KEY_USERNAME, userName).commit();
	}

	public final String getPassword()
	{
		return mSharedPreferences.getString(KEY_PASSWORD, "");
	}

	public final void setPassword(String password)
	{
		mSharedPreferences.edit().putString(KEY_PASSWORD, password).commit();
	}

	public final boolean isFirstFlag()
	{
		// Defaults to true until setFirstFlag(false) has been stored.
		return mSharedPreferences.getBoolean(KEY_FIRST_FLAG, true);
	}

	public final void setFirstFlag(boolean firstFlag)
	{
		mSharedPreferences.edit().putBoolean(KEY_FIRST_FLAG, firstFlag).commit();
	}
}
