/*
 * Application object that sets up global state on start. It creates an empty UserInfo, measures
 * the screen, and hands the package name and application context to global helpers. It then
 * publishes itself through getInstance and configures the shared image loader. getInstance returns
 * null until onCreate has run, and getScreenWidth relies on the Point filled there.
 */
package com.bribemex.corpcamera.app;

import android.app.Application;
import android.graphics.Point;

import com.my.androidlib.utility.SystemServiceUtil;
import com.bribemex.corpcamera.metadata.CameraObject;
import com.bribemex.corpcamera.metadata.UserInfo;
import com.bribemex.corpcamera.net.HttpRequestProxy;
import com.bribemex.corpcamera.util.AppPreferences;
import com.bribemex.corpcamera.util.SystemConst;
import com.bribemex.corpcamera.util.VideoPlayerDef;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;

public class MyApplication extends Application implements MyAppInterface {	
	private static MyApplication mInstance;
	private UserInfo mUserInfo;
	private Point mScreenP;
	
	public static MyApplication getInstance() {
		return mInstance;
	}
	
	public UserInfo getUserInfo() {
		return mUserInfo;
	}
	
	public int getScreenWidth() {
		return mScreenP.x;
	}
	
	public ArrayList<CameraObject> getCameraList() {
		return null;
	}

	public void setCameraList(ArrayList<CameraObject> list) {
	}
	
	public int getCameraListVersion() {
		return 0;
	}
	
	public int cameraListVersionChange() {
		return 0;
	}
	
	/**
	 * The user info is replaced with a fresh UserInfo, so callers still holding the old reference
	 * keep its earlier data.
	 */
	public void reset() {
		mUserInfo = new UserInfo();
	}
	
	@Override
	public void onCreate() {
		mUserInfo = new UserInfo();

		mScreenP = new Point();
		// Fills mScreenP with the screen width and height; getScreenWidth reads its x.
		SystemServiceUtil.getScreenWH(this, mScreenP);
		
		VideoPlayerDef.gPackageName = this.getPackageName();
		
		SystemConst.gAppPreferences = new AppPreferences(this.getApplicationContext());
		
		HttpRequestProxy.setAppContext(this.getApplicationContext());
		
		mInstance = this;
		
		// Images are cached on disk in an imageloader/Cache folder under the app's own cache area,
		// with files named by MD5 hashes of the image URLs. The most recently queued load runs
		// first (LIFO).
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),
				"imageloader/Cache");

		// 使用ImageLoaderConfiguration.Builder创建配置ImageLoader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024) // 50 Mb sd卡(本地)缓存的最大值
				.discCache(new UnlimitedDiscCache(cacheDir)) // 自定义缓存路径
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build(); // 开始构建

		// 全局初始化此配置
		ImageLoader.getInstance().init(config);
		
		super.onCreate();
	}

}
