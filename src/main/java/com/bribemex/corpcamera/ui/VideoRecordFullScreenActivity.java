/*
 * Plays one recorded camera video full screen through the shared BQPlayer and hands the final play
 * state back to the caller. onCreate takes a VideoPlayStateParam from the saved bundle or the
 * intent, and VideoPlayTask starts playback on a background thread. Player callbacks post messages
 * to CallBackHandler, whose handle* methods update mPlayStateParam and then redraw the controls
 * through showPlayPanelVisible. Seek and progress values use a 0..10000 scale of the total length.
 * Closing, or a back press accepted by mDBKExitHandler, runs setResultData, which stops the player
 * and returns the param together with the state it had before stopping.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorranor.player.BQPlayer;
import com.lorranor.player.BQPlayerActive;
import com.my.androidlib.utility.DoubleBackKeyExitHandler;
import com.bribemex.corpcamera.R;
import com.bribemex.corpcamera.metadata.VideoPlayStateParam;
import com.bribemex.corpcamera.net.HttpRequestProxy;
import com.bribemex.corpcamera.util.SysUtil;
import com.bribemex.corpcamera.widget.MCUView;
import com.bribemex.corpcamera.widget.RecordVideoPlayerWidget;

import java.lang.ref.WeakReference;

/**
 * * 描述该类的功能 录制视频全屏播放
 */
public class VideoRecordFullScreenActivity extends BaseActivity implements BQPlayerActive {
	private final static String LOG_TAG = VideoRecordFullScreenActivity.class.getName(); 
	public final static String KEY_PLAY_STATE_PARAM="PlayStateParam";
	public final static String KEY_PLAY_STATE="PlayState";
	/**
	 * Play state shared by the whole screen: control clicks and every handle* method change it,
	 * showPlayPanelVisible reads it, and setResultData returns it to the caller.
	 */
	protected VideoPlayStateParam mPlayStateParam;
	private final static int PLAY_START = 1;
	private final static int PLAY_FINISH = 3;
	private final static int PLAY_FAIL = 4;
	private final static int TOTAL_TIME_LEN = 11;
	private final static int PROGRESS = 12;
	private final static int UPDATE_PLAY_STATE = 13;
	private final static int UPDATE_SEEK_PROGRESS = 14;
	
	private RecordVideoPlayerWidget mPlayerWidget;
	protected MCUView mMCUView;
	protected BQPlayer mMCUPlayer;
	
	private DoubleBackKeyExitHandler mDBKExitHandler;
	protected PowerManager.WakeLock mWakeLock=null;
	private AudioManager mAudioManager;
	private CallBackHandler mCallBackHandler;
	/**
	 * Total length from onPlayBackDuration. handleTotalTimeLen divides it by 1000 to get seconds,
	 * so the seek and progress math treats it as milliseconds. It is 0 until that callback
	 * arrives.
	 */
	private int mVideoTotalTimeLen;
	/**
	 * Seconds already played when the screen opened; handlePlayStart seeks there once.
	 */
	private int mHavPlayedTimeLen;
	/**
	 * Set by stopVideo so that failures reported after a deliberate stop are not shown.
	 */
	private boolean mStopFlag;
	/**
	 * Stays true until the first PLAY_START is handled, so the resume seek in handlePlayStart runs
	 * only once.
	 */
	protected boolean mInitFlag;
	/**停止视频前的播放状态*/
	private int mPlayStateBeforeStopVideo=VideoPlayStateParam.PLAY_NO;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// A saved bundle takes precedence over the intent; mPlayStateParam must be non-null here
		// because the next line reads it.
		if (savedInstanceState != null) {
			mPlayStateParam = savedInstanceState.getParcelable(KEY_PLAY_STATE_PARAM);
		}else{
			mPlayStateParam=getIntent().getParcelableExtra(KEY_PLAY_STATE_PARAM);
		}
		mHavPlayedTimeLen=mPlayStateParam.getPlayedTimeLen();
		init();
		mInitFlag=true;
		// The last argument "1" makes the task post PLAY_READY once startRecordPlay returns.
		VideoPlayTask videoPlayTask = new VideoPlayTask();
		videoPlayTask.execute("" + BQPlayer.PLAY_PLAYBACK_TYPE_PLATFORM,mPlayStateParam.getCameraId(),
				mPlayStateParam.getFileName(),"1");
	}
	
	private void init(){
		mDBKExitHandler=new DoubleBackKeyExitHandler(this,"再按一次返回键退出全屏");	
		SysUtil.initMCUPlayer();
		// Registering this activity on the shared player routes its callbacks, such as onPlayStart
		// and onPlayBackProcess, to the methods below.
		mMCUPlayer=SysUtil.getMcuPlayer();
		mMCUPlayer.setPlayerActive(this);
		mCallBackHandler= new CallBackHandler(this);
		setContentView(R.layout.activity_vr_full_screen);
		mPlayerWidget=(RecordVideoPlayerWidget) findViewById(R.id.activity_vr_full_screen_player);
		mPlayerWidget.hideFullScreenButton();
		mPlayerWidget.setOnPlayControlListener(new RecordVideoPlayerWidget.OnPlayControlListener(){

			@Override
			public void onProgressFromUser(View seekBar, int progress) {
				int playState=mPlayStateParam.getState();
				if(mMCUPlayer!=null&&
						(playState==VideoPlayStateParam.PLAYING||playState==VideoPlayStateParam.PLAY_PAUSE)){
					if(playState==VideoPlayStateParam.PLAYING){
						// progress is in seconds and the total is in ms, so this is the played
						// fraction, scaled to 0..10000. For example, 30 s of a 120000 ms video
						// gives 0.25, which becomes 2500.
						double rate=progress*1000.0/mVideoTotalTimeLen;
						int n_progress=(int) (10000*rate);
						mMCUPlayer.seekRecordPlay(n_progress);
					}else{
						// While paused the player is not moved; the target is kept, and
						// onUpdateDisplay sends it for seeking when a frame arrives after resume.
						mPlayStateParam.setSeekProgressInPause(progress);
					}
					mPlayerWidget.setPlayedTimeLen(progress, false);
				}				
			}

			@Override
			public void onPlayClick(View playButton) {
				int playState=mPlayStateParam.getState();
				// Only PLAYING and PLAY_PAUSE toggle; a tap in any other state does nothing.
				if(mMCUPlayer!=null){
					if(playState==VideoPlayStateParam.PLAYING){
						mMCUPlayer.pauseRecordPlay();
						mPlayStateParam.setState(VideoPlayStateParam.PLAY_PAUSE);
						showPlayPanelVisible();
					}else if(playState==VideoPlayStateParam.PLAY_PAUSE){
						mMCUPlayer.resumeRecordPlay();
						mPlayStateParam.setState(VideoPlayStateParam.PLAYING);
						showPlayPanelVisible();
					}
				}	
			}

			@Override
			public void onFullScreenClick(View fullScreenButton) {
			}

			@Override
			public void onCloseClick(View closeButton) {
				setResultData();
				finish();
			}

			@Override
			public void onClick(View videoPlayWidget) {
				int playState=mPlayStateParam.getState();
				if(playState==VideoPlayStateParam.PLAYING||
						playState==VideoPlayStateParam.PLAY_PAUSE){
					// The flag tells the widget whether playback is active (playing or paused).
					mPlayerWidget.floatPanelAction(true);
				}else{
					mPlayerWidget.floatPanelAction(false);
				}
			}			
		});
		mMCUView=mPlayerWidget.getMCUView();	
		
		PowerManager powerM = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Acquired in onResume and released in onPause, so the lock is held only while this screen
		// is in front.
		mWakeLock = powerM.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
				VideoRecordFullScreenActivity.class.getName());
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	}
	
	
	@Override
	protected void onResume() {
		if (mWakeLock != null) {
			mWakeLock.acquire();
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		if (mWakeLock != null) {
			mWakeLock.release();
		}
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// If setResultData already stopped playback, the state is PLAY_NO and this call does
		// nothing.
		stopVideo();
		super.onDestroy();
	}
	
	public class VideoPlayTask extends AsyncTask<String, Integer, String> {		
		@Override
		protected String doInBackground(String... params) {		
			if (mMCUPlayer != null) {				
				// Arguments in order: play type as text, camera id, file name, and "1" to post
				// PLAY_READY.
				int playType = Integer.parseInt(params[0].trim());
				String cameraId = params[1];
				String fileName = params[2];
				Log.d(LOG_TAG, "playType=" + playType + ",cameraId=" + cameraId
						+ ",fileName=" + fileName + ",checkToken="+HttpRequestProxy.getSessionId());
				mMCUPlayer.startRecordPlay(playType, cameraId, fileName,HttpRequestProxy.getSessionId());
				int setState=Integer.parseInt(params[3]);
				if(setState==1){
					// Posting through the handler makes the state change and panel update run on
					// the handler's thread, not this background one.
					Message msg=mCallBackHandler.obtainMessage(UPDATE_PLAY_STATE);
					msg.arg1=VideoPlayStateParam.PLAY_READY;
					mCallBackHandler.sendMessage(msg);
				}
			}
			return null;
		}
	}
	
	@Override
	public void onStartRecordResult(int rtn) {
	}

	@Override
	public void onStopRecordResult(int rtn) {
	}

	@Override
	public void onSnapResult(int rtn) {
	}

	@Override
	public void onPlayStart() {
		Log.d(LOG_TAG,"播放开始！");
		// Removing a queued PLAY_START first keeps at most one pending, so repeated callbacks lead
		// to a single handlePlayStart.
		mCallBackHandler.removeMessages(PLAY_START);
		mCallBackHandler.sendEmptyMessage(PLAY_START);		
	}

	@Override
	public void onPlayFailed(String description) {
		Log.d(LOG_TAG,"视频播放失败，失败原因："+description);
		mCallBackHandler.removeMessages(PLAY_FAIL);
		if(!mStopFlag){
			Log.d(LOG_TAG,"发送播放失败消息！");
			Message msg=mCallBackHandler.obtainMessage(PLAY_FAIL, description);
			mCallBackHandler.sendMessage(msg);
		}		
		
	}

	@Override
	public void onUpdateDisplay(Bitmap bitmap) {
		// A value of 0 or more is a seek chosen while paused, and -1 means none. It is reset
		// before sending, so only one frame triggers the seek.
		if(mPlayStateParam.getSeekProgressInPause()>=0){
			Message msg=mCallBackHandler.obtainMessage();
			msg.what=UPDATE_SEEK_PROGRESS;
			msg.arg1=mPlayStateParam.getSeekProgressInPause();
			mPlayStateParam.setSeekProgressInPause(-1);
			mCallBackHandler.sendMessage(msg);
		}
		
		// postInvalidate can be called from any thread, unlike invalidate.
		if(mMCUView.getVisibility()==View.VISIBLE){
			mMCUView.setVideoBitmap(bitmap);
			mMCUView.postInvalidate();
		}
		
	}

	@Override
	public void onPlayFinish() {
		Log.d(LOG_TAG,"播放完成！");
		mCallBackHandler.removeMessages(PLAY_FINISH);
		mCallBackHandler.sendEmptyMessage(PLAY_FINISH);
		
	}

	@Override
	public void onPlayBackDuration(int duration) {
		Log.d(LOG_TAG,"视频总长度="+duration);
		// Stored at once, not only in the message, so the seek and progress math can use it before
		// the message is handled.
		mVideoTotalTimeLen=duration;
		mCallBackHandler.removeMessages(TOTAL_TIME_LEN);
		Message msg=mCallBackHandler.obtainMessage(TOTAL_TIME_LEN,duration,0);
		mCallBackHandler.sendMessage(msg);
	}

	@Override
	public void onPlayBackProcess(int position) {
		Log.d(LOG_TAG,"视频播放进度="+position);
		Message msg=mCallBackHandler.obtainMessage(PROGRESS);
		msg.arg2=position;
		// position is on the 0..10000 scale, and 10000 or above marks the end of the video.
		if(position>=10000){
			msg.arg1=1;
		}else{
			msg.arg1=0;
		}
		mCallBackHandler.sendMessage(msg);
	}
	
	/**
	 * * 描述：停止视频
	 */
	protected void stopVideo() {
		// Once the state is PLAY_NO, repeated calls do nothing. mStopFlag is set before the player
		// stops, so a failure callback caused by the stop is dropped.
		if (mPlayStateParam.getState()!= VideoPlayStateParam.PLAY_NO) {
			if (mMCUView != null) {
				mMCUView.destroyDrawingCache();
			}				
			mStopFlag=true;
			mMCUPlayer.stopVideo();		
			mPlayStateParam.setState(VideoPlayStateParam.PLAY_NO);
			showPlayPanelVisible();
			Log.d(LOG_TAG, "停止视频！");			
		}
	}
	
	protected void showPlayPanelVisible(){
		int playState=mPlayStateParam.getState();
		// PLAY_NO and any other state leave the controls unchanged.
		switch(playState){
			case VideoPlayStateParam.PLAYING:
				mPlayerWidget.setPlayStart();
				mPlayerWidget.changePlayButtonImageResource(true);
				break;
			case VideoPlayStateParam.PLAY_PAUSE:
				mPlayerWidget.changePlayButtonImageResource(false);				
				break;
			case VideoPlayStateParam.PLAY_FAIL:
				mPlayerWidget.setPlayFail();
				break;
		}
	}
	
	private void handlePlayFail(){
		mPlayStateParam.setState(VideoPlayStateParam.PLAY_FAIL);
		showPlayPanelVisible();
	}
	
	private void handlePlayFinish(){
		if(mPlayStateParam.getState()!=VideoPlayStateParam.PLAY_NO){
			mPlayStateParam.setState(VideoPlayStateParam.PLAY_NO);
			showPlayPanelVisible();
		}
	}
	
	/**
	 * 设置屏幕尺寸
	 */
	private void setScreenSize(){		
		int width=mMCUView.getWidth();
		// The view is fit to 4:3 inside its current size. On 1920x1080, 1920*3/4=1440 is taller
		// than 1080, so the height becomes 1080 and the width 1440.
		int height=(int) (width*3.0f/4.0f);
		int winHeight=mMCUView.getHeight();
		if(height>winHeight){
			height=winHeight;
			width=(int) (height*4.0f/3.0f);
		}
		RelativeLayout.LayoutParams lps=new RelativeLayout.LayoutParams(width,height);
		lps.addRule(RelativeLayout.CENTER_IN_PARENT);
		mMCUView.setLayoutParams(lps);
	}
	
	private void handlePlayStart(){
		// Layout runs at play start, when the view already has its measured size.
		setScreenSize();
		mPlayStateParam.setState(VideoPlayStateParam.PLAYING);
		showPlayPanelVisible();
		if(mInitFlag){
			mInitFlag=false;
			if(mHavPlayedTimeLen>0){//跳转到指定位置播放
				// For 30 s played of a 120000 ms video: 30*1000/120000*10000 = 2500.
				int n_progress=(int) (mHavPlayedTimeLen*1000.0/mVideoTotalTimeLen*10000);
				mMCUPlayer.seekRecordPlay(n_progress);
			}
		}
	}
	
	private void handleTotalTimeLen(int totalTimeLen){
		int totalTimeSeconds=totalTimeLen/1000;
		mPlayerWidget.setTotalTimeLen(totalTimeSeconds);
		mPlayStateParam.setTotalTimeLen(totalTimeSeconds);
	}
	
	private void handlePlayProgress(int finishFlag,int position){
		// This converts the 0..10000 position back to seconds: 120000/10000*2500/1000 = 30 s.
		int havPlayTimeLen=(int) ((mVideoTotalTimeLen/10000.0)*position/1000.0);
		mPlayStateParam.setPlayedTimeLen(havPlayTimeLen);
		mPlayerWidget.setPlayedTimeLen(havPlayTimeLen, true);
		if(finishFlag==1){
			if(mPlayStateParam.getState()!=VideoPlayStateParam.PLAY_NO){
				mPlayStateParam.setState(VideoPlayStateParam.PLAY_NO);
				showPlayPanelVisible();
			}			
		}
	}
	
	private void handleUpdatePlayState(int playState){
		mPlayStateParam.setState(playState);
		showPlayPanelVisible();
	}
	
	private void handleUpdateSeekProgress(int seekProgress){
		if(mPlayStateParam.getState()==VideoPlayStateParam.PLAYING){
			// Uses the same scale as onProgressFromUser, and seeks only if playback has resumed.
			int n_progress = (int) (seekProgress * 1000.0 / mVideoTotalTimeLen * 10000);
			
			mMCUPlayer.seekRecordPlay(n_progress);
		}
	}
	
	private void setResultData(){
		// The state is captured before stopVideo resets it to PLAY_NO, so the caller can tell
		// whether the video was playing or paused.
		mPlayStateBeforeStopVideo=mPlayStateParam.getState();
		stopVideo();
		Intent data=new Intent();
		data.putExtra(KEY_PLAY_STATE_PARAM, mPlayStateParam);
		Log.d(LOG_TAG,"mPlayStateBeforeStopVideo="+mPlayStateBeforeStopVideo);
		data.putExtra(KEY_PLAY_STATE, mPlayStateBeforeStopVideo);
		setResult(RESULT_OK,data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rtn=false;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// Each volume key moves STREAM_MUSIC by one step and shows the system volume panel.
			int current = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				current--;
			} else {
				current++;
			}
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current,
					AudioManager.FLAG_SHOW_UI);
			// Handled here, so the system does not move the volume a second step.
			rtn=true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// When the handler does not accept the press, false is returned without calling
				// super, so the activity stays open. Otherwise the result is set before super
				// handles the back key.
				if(mDBKExitHandler.onBackPress()){
					setResultData();
				}else{
					return rtn;
				}			
			}
			
			rtn= super.onKeyDown(keyCode, event);
		}
		return rtn;
	}
	
	public static class CallBackHandler extends Handler {
		/**
		 * A weak reference keeps queued messages from holding the activity in memory after it is
		 * gone.
		 */
		private WeakReference<VideoRecordFullScreenActivity> mParentRef;

		public CallBackHandler(VideoRecordFullScreenActivity activity) {
			mParentRef = new WeakReference<VideoRecordFullScreenActivity>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			VideoRecordFullScreenActivity activity = mParentRef.get();
			// Messages that arrive after the activity has been collected are dropped.
			if (activity != null) {
				switch (msg.what) {
					case PLAY_START:
						activity.handlePlayStart();
						break;
					case PLAY_FINISH:
						activity.handlePlayFinish();
						break;
					case PLAY_FAIL:
						activity.handlePlayFail();
						break;
					case  TOTAL_TIME_LEN:
						activity.handleTotalTimeLen(msg.arg1);
						break;
					case PROGRESS:
						activity.handlePlayProgress(msg.arg1,msg.arg2);
						break;
					case UPDATE_PLAY_STATE:
						activity.handleUpdatePlayState(msg.arg1);
						break;
					case UPDATE_SEEK_PROGRESS:
						activity.handleUpdateSeekProgress(msg.arg1);
						break;
					default:
						break;
				}
			}
		}
	};
}
