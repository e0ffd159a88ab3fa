package com.bribemex.corpcamera.util;

import com.bribemex.corpcamera.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public final class UILImageUtil
{
	private UILImageUtil()
	{
	}

	/**
	 * Display options for camera cover pictures: the default cover shows while loading, for an
	 * empty address and on failure; loaded pictures are kept in memory and on disk.
	 */
	public static DisplayImageOptions initDisplayImageOptions()
	{
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_camera_bg)
				.showImageForEmptyUri(R.drawable.default_camera_bg)
				.showImageOnFail(R.drawable.default_camera_bg)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
}
