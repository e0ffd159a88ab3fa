/*
 * Full-screen live view of one camera. The camera comes from saved state or the launching intent,
 * and the stream is started on a background task through the shared player. Frames and status
 * arrive through the BQPlayerActive callbacks. Status callbacks are posted to CallBackHandler,
 * which is created on the main thread and calls the play*Handler methods to update the widget and
 * mPlayState. mPlayState gates the lifecycle: startRealPlay acts only from PLAY_NO and stopVideo
 * only from any other state. onResume acquires the wake lock and starts playback, and onPause
 * releases it and stops.
 */
package com.bribemex.corpcamera.ui;

import android.content.Context;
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
import com.bribemex.corpcamera.metadata.CameraObject;
import com.bribemex.corpcamera.net.HttpRequestProxy;
import com.bribemex.corpcamera.util.SysUtil;
import com.bribemex.corpcamera.util.VideoPlayerDef;
import com.bribemex.corpcamera.widget.MCUView;
import com.bribemex.corpcamera.widget.RealVideoPlayerWidget;

import java.lang.ref.WeakReference;

public class RealVideoFullScreenActivity extends BaseActivity implements BQPlayerActive {
    public static final String LOG_TAG = RealVideoFullScreenActivity.class.getName();
    /**
     * Key under which the camera is read from the saved state or, failing that, the launching
     * intent.
     */
    public static final String KEY_CAMERAOBJECT = "CameraObject";

    public BQPlayer mMCUPlayer;
    private boolean mStopFlag;
    /**
     * Moves from PLAY_NO to PLAY_START in startRealPlay and to PLAYING on the start callback. It
     * returns to PLAY_NO on stop, finish or failure.
     */
    private int mPlayState;
    private VideoPlayTask mVideoPlayTask;
    private PowerManager.WakeLock mWakeLock = null;
    private CameraObject mCameraObject;
    private RealVideoPlayerWidget mPlayerWidget;
    private MCUView mMCUView;
    private CallBackHandler mCallBackHandler;
    private AudioManager mAudioManager;
    private DoubleBackKeyExitHandler mDBKExitHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDBKExitHandler = new DoubleBackKeyExitHandler(this, "再按一次返回键退出全屏");
        mCallBackHandler = new CallBackHandler(this);
        // Saved state takes precedence, so a recreated activity keeps its camera.
        if (savedInstanceState != null) {
            mCameraObject = savedInstanceState.getParcelable(KEY_CAMERAOBJECT);
        } else {
            mCameraObject = getIntent().getParcelableExtra(KEY_CAMERAOBJECT);
        }

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        PowerManager powerM = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Created unacquired. onResume acquires it and onPause releases it, so the screen stays
        // on, dimmed, only while this screen is in the foreground.
        mWakeLock = powerM.newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK, RealVideoPlayActivity.class.getName());
        mMCUPlayer = SysUtil.getMcuPlayer();
        SysUtil.initMCUPlayer();

        setContentView(R.layout.activity_real_video_full_screen);
        mPlayerWidget = (RealVideoPlayerWidget) findViewById(R.id.activity_real_video_full_screen_player);
        mPlayerWidget.setFullScreenMode(true);
        mPlayerWidget.setOnClickListener(mOnPlayerWidgetOnClickListener);
        mPlayerWidget.getCloseView().setOnClickListener(mOnPlayerWidgetOnClickListener);

        mMCUView = mPlayerWidget.getMCUView();

        // The onResume that follows calls startRealPlay again. That call does nothing, because the
        // state is already PLAY_START.
        startRealPlay();
    }

    private View.OnClickListener mOnPlayerWidgetOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap on the video toggles the overlay. A tap on the close view stops playback and
            // leaves.
            if (v == mPlayerWidget) {
                if (mPlayerWidget.getFloatVisible()) {
                    mPlayerWidget.showFloatLayout(false);
                } else {
                    mPlayerWidget.showFloatLayout(true);
                }
            } else if (v == mPlayerWidget.getCloseView()) {
                stopVideo();
                finish();
            }
        }
    };

    @Override
    protected void onPause() {
        if (mWakeLock != null) {
            mWakeLock.release();
        }

        // Stops on every pause, leaving PLAY_NO so that onResume can start again.
        stopVideo();

        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mWakeLock != null) {
            mWakeLock.acquire();
        }

        startRealPlay();

        super.onResume();
    }

    /**
     * Fits a 4:3 box inside the view and centres it. For example, a 1080x600 view gives h=810,
     * which exceeds 600, so h becomes 600 and w becomes 800. It reads laid-out sizes, so it runs
     * from the start callback.
     */
    private void setScreenSize() {
        int w = mMCUView.getWidth();
        int h = (int) (w * 3 / 4f);
        int maxH = mMCUView.getHeight();

        if (h > maxH) {
            h = maxH;
            w = (int) (h * 4 / 3f);
        }

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(w, h);
        lps.addRule(RelativeLayout.CENTER_IN_PARENT);
        mMCUView.setLayoutParams(lps);
    }

    /**
     * Runs on the main thread through CallBackHandler.
     */
    private void playFailHandler() {
        mPlayerWidget.setFailState();
        mPlayState = VideoPlayerDef.PLAY_NO;
    }

    private void playFinishHandler() {
        mPlayerWidget.setPlayFinish();
        mPlayState = VideoPlayerDef.PLAY_NO;
    }

    private void playStopHandler() {
        mPlayState = VideoPlayerDef.PLAY_NO;
    }

    private void playStartHandler() {
        setScreenSize();

        mPlayState = VideoPlayerDef.PLAYING;
        mPlayerWidget.setPlayStart();
    }

    /**
     * Callbacks are pointed at this activity before the task starts. The serial number and session
     * id reach doInBackground as params[0] and params[1].
     */
    private void startRealPlay() {
        if (mPlayState == VideoPlayerDef.PLAY_NO) {
            mMCUPlayer.setPlayerActive(this);
            mPlayerWidget.setWaitState();
            mStopFlag = false;
            mVideoPlayTask = new VideoPlayTask();
            mVideoPlayTask.execute(mCameraObject.getSerialNo(), HttpRequestProxy.getSessionId());
            mPlayState = VideoPlayerDef.PLAY_START;

            Log.d(LOG_TAG, "start Real Play " + "CameraSerialNo=" + mCameraObject.getSerialNo());
        }
    }

    private void stopVideo() {
        if (mPlayState != VideoPlayerDef.PLAY_NO) {
            // Once this is set, later failure callbacks are no longer shown until the next start.
            mStopFlag = true;
            // A start that has not run yet would otherwise come after this stop.
            mVideoPlayTask.cancel(false);

            // Guards against a stop before onCreate has fetched the view.
            if (mMCUView != null) {
                mMCUView.destroyDrawingCache();
            }

            mMCUPlayer.stopVideo();
            mPlayState = VideoPlayerDef.PLAY_NO;

            Log.d(LOG_TAG, "stopVideo!");
        }
    }

    @Override
    public void onStartRecordResult(int retCode) {

    }

    @Override
    public void onSnapResult(int retCode) {

    }

    @Override
    public void onPlayBackDuration(int duration) {

    }

    @Override
    public void onPlayBackProcess(int position) {

    }

    @Override
    public void onPlayFailed(String message) {
        // Drops any pending failure message, so only the latest one is handled.
        mCallBackHandler.removeMessages(VideoPlayerDef.MSGID_PLAY_FAIL);
        if (!mStopFlag) {
            // Posted rather than handled here, so that the widget and state change on the
            // handler's main thread.
            Message msg = mCallBackHandler.obtainMessage(VideoPlayerDef.MSGID_PLAY_FAIL, message);
            mCallBackHandler.sendMessage(msg);
        }
        Log.d(LOG_TAG, "onPlayFailed:" + message);
    }

    @Override
    public void onPlayFinish() {
        Log.d(LOG_TAG, "onPlayFinish");
        mCallBackHandler.removeMessages(VideoPlayerDef.MSGID_PLAY_FINISH);
        mCallBackHandler.sendEmptyMessage(VideoPlayerDef.MSGID_PLAY_FINISH);
    }

    @Override
    public void onPlayStart() {
        Log.d(LOG_TAG, "onPlayStart");
        mCallBackHandler.removeMessages(VideoPlayerDef.MSGID_PLAY_START);
        mCallBackHandler.sendEmptyMessage(VideoPlayerDef.MSGID_PLAY_START);
    }

    @Override
    public void onStopRecordResult(int retCode) {

    }

    /**
     * Frames are drawn only while the view is visible. postInvalidate lets the redraw request come
     * from any thread.
     */
    @Override
    public void onUpdateDisplay(Bitmap bitmap) {
        if (mMCUView != null) {
            if (mMCUView.getVisibility() == View.VISIBLE) {
                mMCUView.setVideoBitmap(bitmap);
                mMCUView.postInvalidate();
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys move the music stream one step and are consumed. For example, volume 5 with
        // the down key becomes 4, and the system volume UI is shown.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            int cachedVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                //Down
                cachedVolume--;
            } else {
                cachedVolume++;
            }
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, cachedVolume,
                    AudioManager.FLAG_SHOW_UI);

            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When onBackPress returns true, playback stops and super handles the key. Otherwise
            // the key is reported as unhandled.
            if (mDBKExitHandler.onBackPress()) {
                stopVideo();
            } else {
                return false;
            }

        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Not static, so it reads the activity's current mMCUPlayer when it runs.
     */
    public class VideoPlayTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // Does nothing when no player instance exists or the start was cancelled by a stop.
            if (mMCUPlayer != null && !isCancelled()) {
                mMCUPlayer.startVideo(params[0], params[1]);
            }
            return null;
        }
    }

    /**
     * Static, holding the activity weakly, so queued messages do not keep a destroyed activity
     * alive. Messages are dropped once it is gone.
     */
    private static class CallBackHandler extends Handler {
        private WeakReference<RealVideoFullScreenActivity> mActivityRef;

        public CallBackHandler(RealVideoFullScreenActivity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RealVideoFullScreenActivity activity = mActivityRef.get();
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
                    default:
                        break;
                }
            }

        }
    }
}
