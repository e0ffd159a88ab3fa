/*
 * Plays an RTSP stream through a native library and draws its frames in an Android view. play or
 * playByrtpOverTcp starts a worker thread whose run() enters native playback. The native side
 * calls back into onWillDisplay with the frame size, writes decoded pixels into the registered
 * byte array, and calls onUpdateDisplay so that onDraw redraws. Start, finish, failure and stop
 * are posted to the hosting PlayerActivity's handler as message codes 1, 2, 4 and 3.
 */
package com.ralroza.mcu.RealPlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.ralroza.mcu.player.PlayerActivity;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class MCUViewPlayer extends View implements Runnable {

	/**
	 * Same value as PlayerActivity.VIEW_ID.
	 */
	public static final int VIEW_ID = 0x075BCD15;// view id
	private final String TAG = "MCUViewPlayer";
	public Context mContext;
	public String rtspURL;
	int width = 176;
	int height = 144;

	private PlayerActivity playerActivity = null;
	private Handler handler;
	private byte[] mPixel = null;
	private ByteBuffer buffer = null;
	private Bitmap VideoBit = null;
	/**
	 * Stays false until onWillDisplay has allocated and registered the pixel array, so onDraw
	 * never reads a buffer or bitmap that is still null.
	 */
	private boolean bReady = false;
	/**
	 * Volatile because native callbacks write it while the heartbeat thread reads it.
	 */
	protected volatile boolean mPlaying;
	/**
	 * 0 makes run() call nativePlay; any other value makes it call nativePlayByTcp.
	 */
	private int m_rtpOverTcp = 0;

	static {
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("RtspPlayer");
	}

	// native method
	private native void nativePlay(String rtspURL);

	private native void nativePlayByTcp(String rtspURL);

	private native void nativeStop();

	private native void nativeRegistDisplayBuffer(byte[] pixels);

	private native void nativeCheckHeart();

	/**
	 * 注册到PTZ设备
	 * 
	 * @param serverAddress
	 *            PTZ设备地址或域名
	 * @param port
	 *            PTZ设备端口
	 * @param userName
	 *            设备用户名
	 * @param passWord
	 *            设备密码
	 */
	private native void nativePtzInit(String serverAddress, int port, String userName, String passWord);

	/**
	 * 开始转动，调用后，摄像头会一直转，不会停下来
	 * 
	 * @param op
	 *            方向
	 */
	private native void nativePtzStartTurn(int op);

	/**
	 * 停止转动
	 */
	private native void nativePtzStopTurn();

	// call in jni
	private void onWillDisplay(int width, int height) {
		Log.i(TAG, "onWillDisplay width:" + width + " height:" + height);
		// Two bytes per pixel matches the RGB_565 bitmap below, so a 176x144 frame needs 50688
		// bytes.
		mPixel = new byte[width * height * 2];
		for (int i = 0; i < mPixel.length; i++) {
			mPixel[i] = 0x00;
		}
		buffer = ByteBuffer.wrap(mPixel);
		VideoBit = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		// From here the native side writes frames straight into mPixel, and buffer and VideoBit
		// read that same array in onDraw.
		nativeRegistDisplayBuffer(mPixel);
		bReady = true;
	}

	// call in jni
	private void onUpdateDisplay() {
		// Callbacks arrive off the UI thread, so postInvalidate is used instead of invalidate to
		// schedule onDraw.
		postInvalidate();
	}

	// call in jni
	private void onPlayStart() {
		Log.i(TAG, "========enter onPlayStart========");

		mPlaying = true;
		// Heartbeat thread: calls nativeCheckHeart every 3 seconds until onPlayFinish or
		// onPlayFailed clears mPlaying.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (mPlaying) {
					nativeCheckHeart();
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						Log.i(TAG, e.getMessage());
					}
				}
			}
		}).start();

		// Dropping any queued code-1 message first leaves at most one pending start notice.
		handler.removeMessages(1);
		Message m = handler.obtainMessage(1, 1, 1, "========onPlayStart========");
		handler.sendMessage(m);
		Log.i(TAG, "========exit onPlayStart========");
	}

	// call in jni
	private void onPlayFinish() {
		Log.i(TAG, "========enter onPlayFinish========");
		mPlaying = false;
		handler.removeMessages(2);
		Message m = handler.obtainMessage(2, 1, 1, "========onPlayFinish========");
		handler.sendMessage(m);
		Log.i(TAG, "========exit onPlayFinish========");
	}

	// call in jni
	private void onPlayFailed(String msg) {
		Log.i(TAG, "========exit onPlayFailed========");
		Log.d(TAG, msg);
		mPlaying = false;
		handler.removeMessages(4);
		Message m = handler.obtainMessage(4, 1, 1, msg);
		handler.sendMessage(m);
		Log.i(TAG, "========exit onPlayFailed========");
	}

	public MCUViewPlayer(Context context) {
		super(context);
		setId(VIEW_ID);
		initVideoView(context);
	}

	@Override
	public void run() {
		// Runs on the thread started by play or playByrtpOverTcp, so the native playback call
		// stays off the UI thread.
		if (m_rtpOverTcp == 0)
			nativePlay(rtspURL);
		else
			nativePlayByTcp(rtspURL);
	}

	private void initVideoView(Context context) {
		Log.i(TAG, "enter initVideoView");
		mContext = context;
		// The context must be a PlayerActivity or this cast throws ClassCastException, and its
		// handler receives every status message.
		playerActivity = (PlayerActivity) context;
		handler = playerActivity.handler;
		setFocusable(true);
		Log.i(TAG, "exit initVideoView");
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bReady) {
			// The copy advances the buffer's position to its end, and clear() rewinds it, so the
			// next draw again copies from the first byte.
			VideoBit.copyPixelsFromBuffer(buffer);
			((Buffer) buffer).clear();
			Bitmap bmpScreen = null;
			
			// 按照视频播放窗口的大小拉伸
			bmpScreen = Bitmap.createScaledBitmap(VideoBit, getWidth(), getHeight(), true);
			canvas.drawBitmap(bmpScreen, 0, 0, null);

		}
	}

	public void play(String url) {
		Log.d(TAG, "...enter play...");
		rtspURL = url;
		m_rtpOverTcp = 0;
		new Thread(this).start();
		Log.d(TAG, "...exit play...");
	}

	public void playByrtpOverTcp(String url) {
		Log.d(TAG, "...enter play...");
		rtspURL = url;
		m_rtpOverTcp = 1;
		new Thread(this).start();
		Log.d(TAG, "...exit play...");
	}

	/**
	 * nativeStop runs on the caller's thread, then code 3 tells the activity that playback was
	 * stopped.
	 */
	public void stop() {
		Log.d(TAG, "...enter stop...");
		nativeStop();
		handler.removeMessages(3);
		Message m = handler.obtainMessage(3, 1, 1, "========stop========");
		handler.sendMessage(m);
		Log.d(TAG, "...exit stop...");
	}

}
