/*
 * Base for this package's screens: onCreate caches the application as MyAppInterface and the
 * shared preferences from SystemConst, so subclasses may use them only after super.onCreate.
 */
package com.bribemex.corpcamera.ui;

import android.app.Activity;
import android.os.Bundle;

import com.bribemex.corpcamera.app.MyAppInterface;
import com.bribemex.corpcamera.util.AppPreferences;
import com.bribemex.corpcamera.util.SystemConst;
import com.bribemex.corpcamera.widget.WaitWidget2;

public class BaseActivity extends Activity {
	
	protected MyAppInterface mApp;
	protected AppPreferences mAppPreferences;
	protected String mHttpTimestamp;//访问服务器的时间戳
	protected WaitWidget2 mWaitWidget;
	protected boolean mIsRequest;//是否正在进行网络请求
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mApp = (MyAppInterface)getApplication();
		mAppPreferences = SystemConst.gAppPreferences;
	}
	
	@Override
	public void finish() {
		
		// While a request is in progress, finish does nothing and the call is dropped, not
		// deferred.
		if(!mIsRequest){//如果没有网络请求，执行销毁
			super.finish();
		}
	}
}
