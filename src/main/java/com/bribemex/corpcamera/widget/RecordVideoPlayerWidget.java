/*
 * Playback frame for recorded video that inflates its layout, holds an MCUView, a
 * PlayerStateWidget for status text, a PlayBarWidget and a close button, and relays user input to
 * one OnPlayControlListener. A single click listener on the close, play and full-screen buttons
 * and on the frame itself dispatches by view identity. A seek-bar listener keeps the played-time
 * label in step with dragging and reports the final position when the drag ends. The caller drives
 * the state methods, toggles the close button and play bar with floatPanelAction, and feeds times
 * through setTotalTimeLen and setPlayedTimeLen.
 */
package com.bribemex.corpcamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.my.androidlib.utility.SystemServiceUtil;
import com.bribemex.corpcamera.R;

public class RecordVideoPlayerWidget extends FrameLayout {
	
	public interface OnPlayControlListener {
		/** 播放操作栏里播放或暂停按钮被点击。 */
		void onPlayClick(View v);
		/** 播放操作栏里的全屏按钮被点击。 */
		void onFullScreenClick(View v);
		/** 关闭按钮被点击。 */
		void onCloseClick(View v);
		/** 视频区域被点击。 */
		void onClick(View v);
		/** 播放过程中，用户拖动进度栏，完成该动作后的回调。 */
		void onProgressFromUser(View v, int timeLen);
	}

	/**
	 * 隐藏“全屏”按钮。
	 */
	public void hideFullScreenButton() {
		mPlayBarWidget.getFullScreenButton().setVisibility(View.INVISIBLE);
	}
	
	private OnPlayControlListener mOnPlayControlListener;
	
	public void setOnPlayControlListener(OnPlayControlListener l) {
		mOnPlayControlListener = l;
	}
	
	public RecordVideoPlayerWidget(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RecordVideoPlayerWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RecordVideoPlayerWidget(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		SystemServiceUtil.inflate(R.layout.widget_rec_video_play, getContext(), this);
		mMCUView = (MCUView) findViewById(R.id.widget_rec_video_play_view);
		mCloseView = (ImageView) findViewById(R.id.widget_rec_video_play_close);
		mCloseView.setVisibility(View.INVISIBLE);
		mCloseView.setOnClickListener(mOnClickListener);
		mPlayerStateWidget = (PlayerStateWidget) findViewById(R.id.widget_rec_video_play_state);
		mPlayBarWidget = (PlayBarWidget) findViewById(R.id.widget_rec_video_play_bar);
		mPlayBarWidget.setVisibility(View.INVISIBLE);
		mPlayBarWidget.getPlayButton().setOnClickListener(mOnClickListener);
		mPlayBarWidget.getFullScreenButton().setOnClickListener(mOnClickListener);
		// The full-screen button has a click listener but starts hidden, so it only receives taps
		// after something makes it visible.
		mPlayBarWidget.getFullScreenButton().setVisibility(View.INVISIBLE);
		mPlayBarWidget.getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Reporting only when the drag ends gives the listener one position per gesture
				// rather than one per movement.
				int progress = seekBar.getProgress();
				mPlayBarWidget.setPlayedTimeLen(progress);
				if (mOnPlayControlListener != null) {
					mOnPlayControlListener.onProgressFromUser(seekBar, progress);
				}
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only user drags update the label here. Programmatic progress changes arrive with
				// fromUser false, which is why setPlayedTimeLen sets the label itself.
				if (fromUser) {
					mPlayBarWidget.setPlayedTimeLen(progress);
				}
			}
		});
		// Taps on the frame itself are reported through onClick with this widget as the view.
		setOnClickListener(mOnClickListener);
	}
	
	private PlayerStateWidget mPlayerStateWidget;
	private MCUView mMCUView;
	private PlayBarWidget mPlayBarWidget;
	private ImageView mCloseView;
	
	public void setWaitState() {
		mMCUView.setVisibility(View.INVISIBLE);
		mPlayerStateWidget.setText("正在加载...");
		mPlayerStateWidget.setVisibility(View.VISIBLE);
		mPlayBarWidget.setVisibility(View.INVISIBLE);
	}
	
	public void setPlayFail() {
		mMCUView.setVisibility(View.INVISIBLE);
		mPlayerStateWidget.setText("加载失败！");
		mPlayerStateWidget.setVisibility(View.VISIBLE);
		mPlayBarWidget.setVisibility(View.INVISIBLE);
	}
	
	public void setPlayFinish() {
		mMCUView.setVisibility(View.INVISIBLE);
		mPlayerStateWidget.setText("播放结束！");
		// Unlike the wait and fail states, this leaves the play bar's visibility as it is.
		mPlayerStateWidget.setVisibility(View.VISIBLE);
	}
	
	public void setPlayStart() {
		mMCUView.setVisibility(View.VISIBLE);
		mPlayerStateWidget.setVisibility(View.INVISIBLE);
	}
	
	public void floatPanelAction(boolean isPlaying) {
		// The close button's visibility stands for the whole panel. If it is showing, both it and
		// the play bar are hidden; otherwise the close button is shown, and the play bar only when
		// isPlaying is true.
		if (mCloseView.getVisibility() == View.VISIBLE) {
			mCloseView.setVisibility(View.INVISIBLE);
			mPlayBarWidget.setVisibility(View.INVISIBLE);
		} else {
			mCloseView.setVisibility(View.VISIBLE);
			if (isPlaying) {
				mPlayBarWidget.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void hideFloatPanel() {
		mCloseView.setVisibility(View.INVISIBLE);
		mPlayBarWidget.setVisibility(View.INVISIBLE);
	}
	
	public void changePlayButtonImageResource(boolean isPause) {
		// The cast holds because PlayBarWidget stores the play button as an ImageView; true
		// selects the pause image and false the play image.
		ImageView iv = (ImageView) mPlayBarWidget.getPlayButton();
		if (isPause) {
			iv.setImageResource(R.drawable.c_pause_btn);
		} else {
			iv.setImageResource(R.drawable.c_play_btn);
		}
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mCloseView) {
				if (mOnPlayControlListener != null) {
					mOnPlayControlListener.onCloseClick(v);
				}
			} else if (v == mPlayBarWidget.getPlayButton()) {
				if (mOnPlayControlListener != null) {
					mOnPlayControlListener.onPlayClick(v);
				}
			} else if (v == RecordVideoPlayerWidget.this) {
				if (mOnPlayControlListener != null) {
					mOnPlayControlListener.onClick(v);
				}
			} else if (v == mPlayBarWidget.getFullScreenButton()) {
				if (mOnPlayControlListener != null) {
					mOnPlayControlListener.onFullScreenClick(v);
				}
			}
		}
	};
	
	public void setTotalTimeLen(int total) {
		// PlayBarWidget.setTimeTotal also resets the seek bar to 0, while the played-time label
		// keeps its old text.
		mPlayBarWidget.setTimeTotal(total);
	}
	
	/**
	 * 
	 * @param timeLen
	 * @param setSeekBar 是否改变seekBar
	 */
	public void setPlayedTimeLen(int timeLen, boolean setSeekBar) {
		mPlayBarWidget.setPlayedTimeLen(timeLen);
		// With setSeekBar false only the label changes, and the seek bar stays where it is.
		if (setSeekBar) {
			mPlayBarWidget.getSeekBar().setProgress(timeLen);
		}
	}
	
	// 获取控件
	public MCUView getMCUView() {
		return mMCUView;
	}
	
}
