/*
 * Plays one camera's live stream and lets the user change its video quality and pan/tilt it. The
 * camera comes from the intent extra or saved state under KEY_CAMERAOBJECT, and a background task
 * asks the shared player to start with the camera serial number and session id. The player reports
 * back through the BQPlayerActive callbacks, which post messages to CallBackHandler so that
 * play-state changes and widget updates run on the main thread. Quality and pan/tilt buttons send
 * HTTP requests through HttpRequestTask, and onResponse applies the result. onResume starts
 * playback and takes the wake lock; onPause stops playback and releases the lock.
 */
package com.bribemex.corpcamera.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.lorranor.player.BQPlayer;
import com.lorranor.player.BQPlayerActive;
import com.my.androidlib.net.HttpResponseResult;
import com.my.androidlib.utility.ToastUtil;
import com.bribemex.corpcamera.R;
import com.bribemex.corpcamera.metadata.CameraObject;
import com.bribemex.corpcamera.net.BaseResponse;
import com.bribemex.corpcamera.net.HttpRequestProxy;
import com.bribemex.corpcamera.net.HttpRequestTask;
import com.bribemex.corpcamera.net.HttpRequestTask.OnResponseListener;
import com.bribemex.corpcamera.net.JSONUtil;
import com.bribemex.corpcamera.net.PTZRequestData;
import com.bribemex.corpcamera.net.RequestData;
import com.bribemex.corpcamera.net.ResponseUtil;
import com.bribemex.corpcamera.net.UpdateCameraParamsRequestData;
import com.bribemex.corpcamera.util.SysUtil;
import com.bribemex.corpcamera.util.SystemConst;
import com.bribemex.corpcamera.util.VideoPlayerDef;
import com.bribemex.corpcamera.widget.HeadWidget;
import com.bribemex.corpcamera.widget.MCUView;
import com.bribemex.corpcamera.widget.PTZPanel;
import com.bribemex.corpcamera.widget.PTZWidget;
import com.bribemex.corpcamera.widget.RealVideoCtrlPanel;
import com.bribemex.corpcamera.widget.RealVideoPlayerWidget;
import com.bribemex.corpcamera.widget.VideoQualityOptionPanel;
import com.bribemex.corpcamera.widget.WaitWidget2;

import java.lang.ref.WeakReference;

import org.json.JSONException;

public class RealVideoPlayActivity extends BaseActivity implements BQPlayerActive, OnResponseListener {
	/**
	 * Key for the CameraObject parcel, read from saved state or the intent in onCreate and passed
	 * on to the full-screen activity.
	 */
	public static final String KEY_CAMERAOBJECT = "CameraObject";
	public static final String LOG_TAG = RealVideoPlayActivity.class.getName();

	private static final int REQ_ACT_FULL_SCREEN = 1; //请求全屏Activity

	private AudioManager mAudioManager;
	private CallBackHandler mCallBackHandler;
	private CameraObject mCameraObject;
	private HeadWidget mHeadWidget;
	public BQPlayer mMCUPlayer;
	private MCUView mMCUView;
	private PTZPanel mPTZPanel;
	// 0 = stopped, 1 = starting, 2 = playing
	private int mPlayState;
	private RealVideoPlayerWidget mPlayerWidget;
	/**
	 * Set by stopVideo and cleared by startRealPlay; while it is set, onPlayFailed drops failure
	 * reports.
	 */
	private boolean mStopFlag;
	/**
	 * Assigned only in startRealPlay, at the same time mPlayState leaves PLAY_NO, so stopVideo can
	 * cancel it whenever the state is not PLAY_NO.
	 */
	private VideoPlayTask mVideoPlayTask;
	private RealVideoCtrlPanel mVideoCtrlPanel;
	private VideoQualityOptionPanel mVideoQuaOptionPanel;
	/**
	 * Dim-screen wake lock taken in onResume and released in onPause, so the screen stays on only
	 * while the activity is in front.
	 */
	private WakeLock mWakeLock = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCallBackHandler = new CallBackHandler(this);
		// A recreated activity takes the camera from its saved state; a fresh one takes it from
		// the intent that started it.
		if(savedInstanceState != null) {
			mCameraObject = savedInstanceState.getParcelable(KEY_CAMERAOBJECT);
		} else {
			mCameraObject = getIntent().getParcelableExtra(KEY_CAMERAOBJECT);
		}
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		PowerManager powerM = (PowerManager) getSystemService(POWER_SERVICE);
		mWakeLock = powerM.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, RealVideoPlayActivity.class.getName());
		// The player comes from SysUtil and is initialised before any view exists, because
		// startRealPlay at the end of onCreate uses it.
		mMCUPlayer = SysUtil.getMcuPlayer();
		SysUtil.initMCUPlayer();
		setContentView(R.layout.activity_real_video_play);
		initCtrls();
		// Both option panels start hidden with no animation, leaving only the control panel
		// visible.
		showVideoQuaPanel(false, false);
		showPTZPanel(false, false);
		// onResume runs next and calls startRealPlay again, but that call does nothing because
		// mPlayState is already PLAY_START.
		startRealPlay();
	}

	/**
	 * Starts playback only from the stopped state, so repeated calls from onCreate and onResume
	 * start the player at most once. The player is given this activity as its callback target
	 * before the start request, so the first callbacks reach it.
	 */
	private void startRealPlay() {
		if (mPlayState == VideoPlayerDef.PLAY_NO) {
			mMCUPlayer.setPlayerActive(this);
			mPlayerWidget.setWaitState();
			mStopFlag = false;
			mVideoPlayTask = new VideoPlayTask();
			// startVideo runs on a worker thread with the serial number and session id, in that
			// order, as doInBackground expects them.
			mVideoPlayTask.execute(
					new String[] { mCameraObject.getSerialNo(), HttpRequestProxy.getSessionId() });
			mPlayState = VideoPlayerDef.PLAY_START;
			Log.d(LOG_TAG, "start Real Play CameraSerialNo=" + mCameraObject.getSerialNo() + ", sessionId="
					+ HttpRequestProxy.getSessionId());
		}
	}

	private void initCtrls() {
		mWaitWidget = (WaitWidget2) findViewById(R.id.activity_real_video_play_wait);
		mHeadWidget = (HeadWidget) findViewById(R.id.activity_real_video_play_head);
		mHeadWidget.init(mCameraObject.getName(), R.drawable.c_back_icon, true, new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		}, 0, false, null);

		mPlayerWidget = (RealVideoPlayerWidget) findViewById(R.id.activity_real_video_play_screen);
		mPlayerWidget.setFullScreenMode(false);
		mPlayerWidget.getFullScreenView().setOnClickListener(mOnPlayerWidgetClickListener);
		mPlayerWidget.setOnClickListener(mOnPlayerWidgetClickListener);
		mMCUView = mPlayerWidget.getMCUView();
		mVideoCtrlPanel = (RealVideoCtrlPanel) findViewById(R.id.activity_real_video_play_ctrlpanel);
		mVideoCtrlPanel.changeQuaButtonImageResource(mCameraObject.getProfile());
		mVideoCtrlPanel.setOnButtonClickListener(new RealVideoCtrlPanel.OnButtonClickListener() {
			@Override
			public void onClick(RealVideoCtrlPanel panel, View v, int buttonIndex) {
				switch (buttonIndex) {
				case RealVideoCtrlPanel.BUTTON_INDEX_QUALITY:
					if (mPlayState == VideoPlayerDef.PLAYING) {
						showVideoQuaPanel(true, true);
						showVideoCtrlPanel(false);
					}
					break;

				case RealVideoCtrlPanel.BUTTON_INDEX_PTZ:
					if (mPlayState == VideoPlayerDef.PLAYING) {
					    // Only class types whose first two characters are "YS" open the pan/tilt
					    // panel; any other camera gets a toast saying it cannot be controlled.
					    String prefix = mCameraObject.getClassType().substring(0, 2);
                        if(!"YS".equals(prefix)){
                            ToastUtil.shortShow(getBaseContext(), "该摄像头无法进行云台控制操作.");
                            break;
                        }
						showPTZPanel(true, true);
						showVideoCtrlPanel(false);
					}
					break;
				}
			}
		});
		// When the user info reports isChild, the control panel and the quality panel are both
		// made invisible, so quality and pan/tilt cannot be opened.
		if (mApp.getUserInfo().isChild()) {
			mVideoCtrlPanel.setVisibility(View.INVISIBLE);
		}
		mVideoQuaOptionPanel = (VideoQualityOptionPanel) findViewById(R.id.activity_real_video_play_videoqua);
		mVideoQuaOptionPanel.setVideoQuality(mCameraObject.getProfile());
		mVideoQuaOptionPanel.setOnOptionClickListener(new VideoQualityOptionPanel.OnOptionClickListener() {
			@Override
			public void onClick(VideoQualityOptionPanel parentView, View v, int option) {
				switch (option) {
				case VideoQualityOptionPanel.OPTION_CLOSE:
					showVideoQuaPanel(false, true);
					showVideoCtrlPanel(true);
					break;

				case VideoQualityOptionPanel.OPTION_M:
					updateVideoQua(CameraObject.PROFILE_M);
					break;

				case VideoQualityOptionPanel.OPTION_L:
					updateVideoQua(CameraObject.PROFILE_L);
					break;

				case VideoQualityOptionPanel.OPTION_H:
					updateVideoQua(CameraObject.PROFILE_H);
					break;
				}
			}
		});
		if (mApp.getUserInfo().isChild()) {
			mVideoQuaOptionPanel.setVisibility(View.INVISIBLE);
		}

		mPTZPanel = (PTZPanel) findViewById(R.id.activity_real_video_play_ptzpanel);
		mPTZPanel.setOnPTZWidgetClickListener(new PTZPanel.OnPTZWidgetClickListener() {
			@Override
			public void onClick(PTZPanel panel, View v, int direction) {
				switch (direction) {
				case PTZWidget.DIRECTION_DOWN:
					ptz(direction);
					break;

				case PTZWidget.DIRECTION_LEFT:
					ptz(direction);
					break;

				case PTZWidget.DIRECTION_CLOSE:
					showPTZPanel(false, true);
					showVideoCtrlPanel(true);
					break;

				case PTZWidget.DIRECTION_RIGHT:
					ptz(direction);
					break;

				case PTZWidget.DIRECTION_UP:
					ptz(direction);
					break;
				}
			}
		});
	}

	/**
	 * Sends at most one request at a time: while mIsRequest is set, further taps are ignored until
	 * onResponse clears it. The new profile is applied locally only after the server accepts it.
	 */
	private void updateVideoQua(int quaType) {
		if (!mIsRequest) {
			mIsRequest = true;
			mWaitWidget.show();
			UpdateCameraParamsRequestData reqData = new UpdateCameraParamsRequestData();
			reqData.setCameraId(mCameraObject.getSerialNo());
			reqData.setProfile(quaType);
			// Records this request's timestamp; onResponse ignores any response whose timestamp
			// does not match the latest request sent.
			mHttpTimestamp = reqData.getTimeStamp();
			new HttpRequestTask(this).execute(new RequestData[] { reqData });
		}
	}

	/**
	 * A tap on the video toggles its floating overlay. A tap on the full-screen view opens
	 * RealVideoFullScreenActivity with the same camera; onPause then stops playback here, and
	 * onResume starts it again on return.
	 */
	private OnClickListener mOnPlayerWidgetClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mPlayerWidget) {
				if (mPlayerWidget.getFloatVisible()) {
					mPlayerWidget.showFloatLayout(false);
				} else {
					mPlayerWidget.showFloatLayout(true);
				}
			} else if (v == mPlayerWidget.getFullScreenView()) {
				Intent intent = new Intent(RealVideoPlayActivity.this, RealVideoFullScreenActivity.class);
				intent.putExtra(KEY_CAMERAOBJECT, mCameraObject);
				startActivity(intent);
			}
		}
	};

	// Fit the video view to a 4:3 area centred in its parent
	private void setScreenSize() {
		// Picks the largest 4:3 area that fits the view. With 1080x700, needHeight is 810, which
		// is more than 700, so width becomes 933 and the area is 933x700. With 1080x900,
		// needHeight of 810 fits, giving 1080x810.
		int width = mMCUView.getWidth();
		int needHeight = (int)(width * 3.0f / 4.0f);
		int height = mMCUView.getHeight();
		if(needHeight > height) {
			width = (int)(height * 4.0f / 3.0f);
		} else {
			height = needHeight;
		}
		LayoutParams layoutParams = new LayoutParams(width, height);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mMCUView.setLayoutParams(layoutParams);
	}

	/**
	 * Shares the mIsRequest guard and the mHttpTimestamp with updateVideoQua, so a pan/tilt
	 * request and a quality request are never in flight together.
	 */
	private void ptz(int direction) {
		if (!mIsRequest) {
			mIsRequest = true;
			mWaitWidget.show();

			String dirStr = "";
			boolean isTurn = false;
			// The camera's turn flag is a string; only the exact text "true" counts as mounted
			// upside down.
			if (mCameraObject.getCamTurn().equals("true")) {
				isTurn = true;
			}
			// A camera mounted upside down gets every direction reversed
			switch (direction) {
			case PTZWidget.DIRECTION_UP:
				if (isTurn) {
					dirStr = PTZRequestData.DIRECTION_DOWN;
				} else {
					dirStr = PTZRequestData.DIRECTION_UP;
				}
				break;

			case PTZWidget.DIRECTION_DOWN:
				if (isTurn) {
					dirStr = PTZRequestData.DIRECTION_UP;
				} else {
					dirStr = PTZRequestData.DIRECTION_DOWN;
				}
				break;

			case PTZWidget.DIRECTION_LEFT:
				if (isTurn) {
					dirStr = PTZRequestData.DIRECTION_RIGHT;
				} else {
					dirStr = PTZRequestData.DIRECTION_LEFT;
				}
				break;

			case PTZWidget.DIRECTION_RIGHT:
				if (isTurn) {
					dirStr = PTZRequestData.DIRECTION_LEFT;
				} else {
					dirStr = PTZRequestData.DIRECTION_RIGHT;
				}
				break;
			}

			// If direction matches none of the four cases, dirStr stays empty and the request is
			// still sent with it.
			PTZRequestData reqData = new PTZRequestData();
			mHttpTimestamp = reqData.getTimeStamp();
			reqData.setCameraId(mCameraObject.getSerialNo());
			reqData.setDirection(dirStr);

			new HttpRequestTask(this).execute(new RequestData[] { reqData });
		}
	}

	/**
	 * When hiding, the slide-out animation is set before the panel goes INVISIBLE, so the
	 * animation can still be seen while the panel disappears.
	 */
	private void showVideoQuaPanel(boolean visible, boolean isAnim) {
		if (visible) {
			mVideoQuaOptionPanel.setVisibility(View.VISIBLE);
			if (isAnim) {
				mVideoQuaOptionPanel.setAnimation(getVisibleAnimationSet());
			}
		} else {
			if (isAnim) {
				mVideoQuaOptionPanel.setAnimation(getInvisibleAnimationSet());
			}
			mVideoQuaOptionPanel.setVisibility(View.INVISIBLE);
		}
	}

	private void showPTZPanel(boolean visible, boolean isAnim) {
		if (visible) {
			mPTZPanel.setVisibility(View.VISIBLE);
			if (isAnim) {
				mPTZPanel.setAnimation(getVisibleAnimationSet());
			}
		} else {
			if (isAnim) {
				mPTZPanel.setAnimation(getInvisibleAnimationSet());
			}
			mPTZPanel.setVisibility(View.INVISIBLE);
		}
	}

	private void showVideoCtrlPanel(boolean visible) {
		mVideoCtrlPanel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Back first closes whichever option panel is open and brings the control panel back. Only
	 * when neither is open does it reach super.onKeyDown and the default back handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mVideoQuaOptionPanel.getVisibility() == View.VISIBLE) {
				showVideoQuaPanel(false, true);
				showVideoCtrlPanel(true);
				// Returns false without calling super.onKeyDown, so this press only closes the
				// panel.
				return handled;
			} else {
				if (mPTZPanel.getVisibility() == View.VISIBLE) {
					showPTZPanel(false, true);
					showVideoCtrlPanel(true);
					return handled;
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// Volume keys move the music stream by one step and are reported handled, so the
			// system does not move it again.
			int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume - 1,
					AudioManager.FLAG_SHOW_UI);
			Log.d(LOG_TAG, "MusicVolumn=" + (currentVolume - 1));
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume + 1,
					AudioManager.FLAG_SHOW_UI);
			Log.d(LOG_TAG, "MusicVolumn=" + (currentVolume + 1));
			return true;
		}
		handled = super.onKeyDown(keyCode, event);
		return handled;
	}

	@Override
	protected void onDestroy() {
		stopVideo();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if(mWakeLock != null) {
			mWakeLock.release();
		}
		stopVideo();
		super.onPause();
	}

	@Override
	protected void onResume() {
		if(mWakeLock != null) {
			mWakeLock.acquire();
		}
		startRealPlay();
		super.onResume();
	}

	/**
	 * Does nothing if playback is already stopped. It raises mStopFlag before asking the player to
	 * stop, so a failure the player reports during the stop is ignored.
	 */
	private void stopVideo() {
		if (mPlayState != VideoPlayerDef.PLAY_NO) {
			mStopFlag = true;
			// A start that has not run yet would otherwise come after this stop.
			mVideoPlayTask.cancel(false);
			if (mMCUView != null) {
				mMCUView.destroyDrawingCache();
			}
			// The play state is reset right away rather than waiting for a callback, so a later
			// startRealPlay can start again.
			mMCUPlayer.stopVideo();
			mPlayState = VideoPlayerDef.PLAY_NO;
			Log.d(LOG_TAG, "stopVideo!");
		}
	}

	/**
	 * Slides the view in from one own-height below its place to its final position over 300 ms.
	 */
	private AnimationSet getVisibleAnimationSet() {
		AnimationSet set = new AnimationSet(true);
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(300);
		set.addAnimation(animation);
		return set;
	}

	/**
	 * Slides the view from its place down by one own-height over 300 ms.
	 */
	private AnimationSet getInvisibleAnimationSet() {
		AnimationSet set = new AnimationSet(true);
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		animation.setDuration(300);
		set.addAnimation(animation);
		return set;
	}

	/**
	 * Sends the start request to the player off the main thread. Nothing is returned, and there is
	 * no onPostExecute; the outcome arrives through the player callbacks.
	 */
	public class VideoPlayTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... arg0) {
			// A task cancelled by stopVideo before it ran skips the start, so a stale start cannot
			// follow a stop.
			if (mMCUPlayer != null && !isCancelled()) {
				mMCUPlayer.startVideo(arg0[0], arg0[1]);
			}
			return null;
		}
	}

	@Override
	public void onPlayStart() {
		Log.d(LOG_TAG, "onPlayStart");
		mCallBackHandler.removeMessages(VideoPlayerDef.MSGID_PLAY_START);
		mCallBackHandler.sendEmptyMessage(VideoPlayerDef.MSGID_PLAY_START);
	}

	@Override
	public void onPlayFinish() {
		Log.d(LOG_TAG, "onPlayFinish");
		mCallBackHandler.removeMessages(VideoPlayerDef.MSGID_PLAY_FINISH);
		mCallBackHandler.sendEmptyMessage(VideoPlayerDef.MSGID_PLAY_FINISH);
	}

	@Override
	public void onPlayFailed(String message) {
		mCallBackHandler.removeMessages(VideoPlayerDef.MSGID_PLAY_FAIL);
		// Failures reported after stopVideo has set mStopFlag are dropped, so a stop that makes
		// the player report an error does not show the fail state. The next start clears the flag.
		if (!mStopFlag) {
			Message msg = mCallBackHandler.obtainMessage(VideoPlayerDef.MSGID_PLAY_FAIL, message);
			mCallBackHandler.sendMessage(msg);
		}
		Log.d(LOG_TAG, "onPlayFailed:" + message);
	}

	@Override
	public void onPlayBackProcess(int progress) {

	}

	@Override
	public void onPlayBackDuration(int duration) {

	}

	@Override
	public void onStartRecordResult(int result) {

	}

	@Override
	public void onStopRecordResult(int result) {

	}

	@Override
	public void onSnapResult(int result) {

	}

	@Override
	public void onUpdateDisplay(Bitmap bitmap) {
		if (mMCUView != null && mMCUView.getVisibility() == View.VISIBLE) {
			mMCUView.setVideoBitmap(bitmap);
			mMCUView.postInvalidate();
		}
	}

	/**
	 * Finish and fail both return the state to PLAY_NO, which lets the next onResume call to
	 * startRealPlay start playback again.
	 */
	private void playFinishHandler() {
		mPlayerWidget.setPlayFinish();
		mPlayState = VideoPlayerDef.PLAY_NO;
	}

	private void playFailHandler() {
		mPlayerWidget.setFailState();
		mPlayState = VideoPlayerDef.PLAY_NO;
	}

	private void playStopHandler() {
		mPlayState = VideoPlayerDef.PLAY_NO;
	}

	/**
	 * The view is sized for 4:3 here because by the time playback starts it has been laid out and
	 * has a real width and height.
	 */
	private void playStartHandler() {
		setScreenSize();
		mPlayState = VideoPlayerDef.PLAYING;
		mPlayerWidget.setPlayStart();
	}

	/**
	 * Keeps only a weak reference to the activity, so queued messages do not keep a finished
	 * activity in memory. Once the activity has been collected, its messages are ignored.
	 */
	private static class CallBackHandler extends Handler {
		private WeakReference<RealVideoPlayActivity> mActivityRef;

		public CallBackHandler(RealVideoPlayActivity activity) {
			mActivityRef = new WeakReference<RealVideoPlayActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			RealVideoPlayActivity activity = mActivityRef.get();
			if (activity != null) {
				switch (msg.what) {
				case VideoPlayerDef.MSGID_PLAY_START:
					activity.playStartHandler();
					break;

				case VideoPlayerDef.MSGID_PLAY_STOP:
					activity.playStopHandler();
					break;

				case VideoPlayerDef.MSGID_PLAY_FINISH:
					activity.playFinishHandler();
					break;

				case VideoPlayerDef.MSGID_PLAY_FAIL:
					activity.playFailHandler();
					break;
				}
			}
		}
	}

	@Override
	public void onResponse(RequestData requestData, HttpResponseResult result) {
		try {
			mIsRequest = false;
			mWaitWidget.hide();
			int reqType = requestData.getType();
			/** 清晰度修改接口请求 */
			if (reqType == RequestData.RequestType.UPDATE_CAMERA_PARAMS) {
				// A response that does not belong to the latest request is ignored, even though it
				// has already released the guard.
				if (!requestData.getTimeStamp().equals(mHttpTimestamp)) {
					return;
				}
				// A true result from the shared pre-handler means the response has already been
				// dealt with, so processing stops here.
				if (ResponseUtil.preHandler(this, result)) {
					return;
				}
				BaseResponse bres = null;
				try {
					bres = JSONUtil.parseBaseResponse(result.getContent());
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.shortShow(this, R.string.parse_resp_fail);
					return;
				}
				if (!bres.isOK()) {
					ToastUtil.shortShow(this, bres.getMessage());
				} else {
					// The profile is read back from the request that was sent, because the
					// response content only carries OK and a message.
					UpdateCameraParamsRequestData reqData = (UpdateCameraParamsRequestData) requestData;
					int quaType = reqData.getProfile();
					mCameraObject.setProfile(quaType);
					mVideoCtrlPanel.changeQuaButtonImageResource(quaType);
					mVideoQuaOptionPanel.setVideoQuality(quaType);
					// 修改监控清晰度广播
					Intent brIntent = new Intent(SystemConst.BROADCAST_ACTION_CAMERA_PROFILE);
					// The broadcast carries the camera's id rather than its serial number,
					// together with the new profile, so other screens can update their copy.
					brIntent.putExtra(SystemConst.KEY_CAMERA_ID, mCameraObject.getId());
					brIntent.putExtra(SystemConst.KEY_CAMERA_PROFILE, quaType);
					sendBroadcast(brIntent);
				}

				/** 云台接口请求 */
			} else if (reqType == RequestData.RequestType.CAMERA_CONTROLPTZ) {
				// Pan/tilt success changes nothing on screen; only a rejected request shows the
				// server's message.
				if (!requestData.getTimeStamp().equals(mHttpTimestamp)) {
					return;
				}
				if (ResponseUtil.preHandler(this, result)) {
					return;
				}
				BaseResponse bres = null;
				try {
					bres = JSONUtil.parseBaseResponse(result.getContent());
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.shortShow(this, R.string.parse_resp_fail);
					return;
				}
				if (!bres.isOK()) {
					ToastUtil.shortShow(this, bres.getMessage());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
