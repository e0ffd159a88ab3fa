/*
 * Hosts an MCUViewPlayer and turns its handler messages into MCUActive callbacks, which are empty
 * here. init() sizes the view as a square and creates it, and it must run before any message or
 * configuration change touches playerView. Landscape switches the view to fill its parent, and
 * portrait restores the square. VideoPlayer starts playback from a background task.
 */
package com.ralroza.mcu.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;

import com.ralroza.mcu.RealPlay.MCUViewPlayer;

public class PlayerActivity extends Activity implements MCUActive {
	public static final int VIEW_ID = 0x075BCD15;// view id
	public static final String TAG = PlayerActivity.class.getSimpleName();
	public int windowWidth;
	public int windowHeight;
	public int videoWidth;
	public int videoHeight;
	public DisplayMetrics displayMetrics = new DisplayMetrics();
	public MCUViewPlayer playerView;
	public String errormsg;

	/**
	 * Codes: 1 start, 2 finish, 3 stop, 4 failure with the text kept in errormsg, 5 leave full
	 * screen. msg.obj is dereferenced, so every message must carry a non-null object.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String str = msg.obj.toString();
			Log.i(TAG, "handleMessage:" + str);
			switch (msg.what) {
			case 1:
				onPlayStart();
				break;
			case 2:
				onPlayFinish();
				break;
			case 3:
				playerView.destroyDrawingCache();
				onPlayStop();
				break;
			case 4:
				playerView.destroyDrawingCache();
				errormsg = str;
				onPlayFailed(errormsg);
				break;
			case 5:
				setFullScreen(false);
				break;
			default:
				break;
			}
		}
	};

	public void init() {
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		windowHeight = displayMetrics.heightPixels;
		windowWidth = displayMetrics.widthPixels;

		// The square side is the smaller screen dimension; for example, 1080x1920 gives a
		// 1080x1080 video area.
		if (windowWidth < windowHeight) {
			videoWidth = videoHeight = windowWidth;
		} else {
			videoWidth = videoHeight = windowHeight;
		}

		// The view is not attached to a layout here, and setFullScreen needs the layout params
		// that it only gets once added to a parent.
		playerView = new MCUViewPlayer(this);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setFullScreen(true);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setFullScreen(false);
		}
		super.onConfigurationChanged(newConfig);
	}

	public void setFullScreen(boolean isFull) {
		ViewGroup.LayoutParams lp = playerView.getLayoutParams();
		if (isFull) {
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		} else {
			lp.width = videoWidth;
			lp.height = videoHeight;
		}
		Log.d(TAG, isFull ? "Set to Full Screen" : "Set to Non-Full Screen");
		playerView.setLayoutParams(lp);
	}

	@Override
	public void onPlayStart() {

	}

	@Override
	public void onPlayStop() {

	}

	@Override
	public void onPlayFinish() {

	}

	@Override
	public void onPlayFailed(String msg) {
	}

	@Override
	public void onDisplayProcess(int percent) {
	}

	@Override
	public void onPlayBackDuration(int duration) {
	}

	@Override
	public void onUpdateDisplay(Bitmap frame) {
	}

	@Override
	public void onSnapResult(int result) {
	}

	@Override
	public void onStartRecord(int result) {
	}

	@Override
	public void onStopRecord(int result) {
	}

	public class VideoPlayer extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// doInBackground is off the UI thread, so the layout change is sent as code 5 and
			// applied in handleMessage.
			handler.removeMessages(5);
			Message m = handler.obtainMessage(5, 1, 1, "========setFullScreen false========");
			handler.sendMessage(m);
			// One parameter plays in the default mode; otherwise params[1] is parsed as an int, 0
			// keeps the default and any other value uses RTP over TCP, and a non-numeric string
			// throws NumberFormatException.
			if (params.length == 1) {
				playerView.play(params[0]);
			} else {
				int rtpOverTcp = Integer.parseInt(params[1]);
				if (rtpOverTcp == 0)
					playerView.play(params[0]);
				else
					playerView.playByrtpOverTcp(params[0]);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progess) {
			super.onProgressUpdate(progess);
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

}
