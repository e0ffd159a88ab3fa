/*
 * Holds the mobile and Wi-Fi NetworkInfo.State values that SystemServiceUtil.getNetState fills in.
 * It reports whether neither network is connected or connecting.
 */
package com.my.androidlib.utility;

import android.net.NetworkInfo;

public class NetState
{
    /**
     * These are bit flags, so OR-ing them (value 3) asks getNetState for both states.
     */
    public static final int FLAG_MOBILE_STATE = 1;
    public static final int FLAG_WIFI_STATE = 2;
	private NetworkInfo.State mobileState;
	private NetworkInfo.State wifiState;
	
	public NetState()
	{
	}
	
	public NetState( NetworkInfo.State mobileState, NetworkInfo.State wifiState )
	{
		setMobileState( mobileState );
		setWifiState( wifiState );
	}

	public final NetworkInfo.State getMobileState()
	{
		return mobileState;
	}

	public final void setMobileState(NetworkInfo.State mobileState)
	{
		this.mobileState = mobileState;
	}

	public final NetworkInfo.State getWifiState()
	{
		return wifiState;
	}

	public final void setWifiState(NetworkInfo.State wifiState)
	{
		this.wifiState = wifiState;
	}

	public boolean isAllDisconnect()
	{
		// A null state, meaning it was not queried or not available, counts as disconnected. So a
		// fresh NetState reports true.
		return mobileState != NetworkInfo.State.CONNECTED && mobileState != NetworkInfo.State.CONNECTING &&
			   wifiState != NetworkInfo.State.CONNECTED && wifiState != NetworkInfo.State.CONNECTING;
	}
}
