package com.my.androidlib.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 两次返回退出程序的Helper
 *
 */
public class DoubleBackKeyExitHandler
{
	private static final int DEFAULT_BACK_KEY_PRESS_TIMESPAN = 1500;
	private static final int MSGID_BACK_KEY_PRESS_TIMEOUT = 1;
	private Context mContext;
	private int mPressCount;
	private int mBackKeyPressTimespan = DEFAULT_BACK_KEY_PRESS_TIMESPAN;
	private String mPromptStr;
	/**
	 * Handler() binds to the constructing thread's Looper, so this object must be built on a
	 * thread that has one, usually the main thread. The counter reset runs on that thread.
	 */
	private Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage( Message msg )
		{
			if ( msg.what == MSGID_BACK_KEY_PRESS_TIMEOUT )
			{
				mPressCount = 0;
			}
		}
	};
	
	/**
	 * 构造器(程序默认的返回键点击同现时间间隔)
	 * @param context 上下文
	 * @param promptStr 提示语
	 */
	public DoubleBackKeyExitHandler( Context context, String promptStr )
	{
		mContext = context;
		mPromptStr = promptStr;
	}
	
	/**
	 * 构造器
	 * @param context 上下文
	 * @param promptStr 提示语
	 */
	public DoubleBackKeyExitHandler( Context context, int pressTimespan, String promptStr )
	{
		// this(context) sets the default prompt, which is overwritten below. A non-positive
		// timespan keeps the 1500 ms default.
		this( context );
		if ( pressTimespan > 0 )
		{
			mBackKeyPressTimespan = pressTimespan;
		}
		mPromptStr = promptStr;
	}
	
	/**
	 * 构造器(程序默认的返回键点击同现时间间隔和提示语)
	 * @param context 上下文
	 */
	public DoubleBackKeyExitHandler( Context context )
	{
		this( context, "再按一次返回键退出程序" );
	}

	/**
	 * 构造器(程序默认的提示语)
	 * @param context 上下文
	 */
	public DoubleBackKeyExitHandler( Context context, int pressTimespan )
	{
		this( context, pressTimespan, "再按一次返回键退出程序" );
	}

	/**
	 * 返回键按下
	 * @return 是返回键否把应由应用程序退出
	 */
	public boolean onBackPress()
	{
		// The first press shows the prompt, starts the timeout and returns false. Any further
		// press before the reset returns true, meaning the caller should exit. After the timeout
		// the next press counts as the first again.
		boolean retv = true;
		mPressCount++;
		
		if ( mPressCount == 1 )
		{
			ToastUtil.shortShow( mContext, mPromptStr );
			// The Timer fires on its own thread. Posting to mHandler moves the reset onto the
			// handler's thread, and the Timer's thread ends once it has fired.
			final Timer timer = new Timer();
			timer.schedule( new TimerTask()
			{
				@Override
				public void run()
				{
					mHandler.sendEmptyMessage( MSGID_BACK_KEY_PRESS_TIMEOUT );
					timer.cancel();
				}
			}, mBackKeyPressTimespan );
			retv = false;
		}
		
		return retv;
	}
}
