/*
 * Play bar that inflates its own layout and caches the played-time and total-time labels, the seek
 * bar, the play button and the full-screen button. Callers push times in through setTimeTotal,
 * setProgress and setPlayedTimeLen, and attach their own listeners to the views returned by the
 * getters.
 */
package com.bribemex.corpcamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.my.androidlib.utility.SystemServiceUtil;
import com.bribemex.corpcamera.R;
import com.bribemex.corpcamera.util.SysUtil;

public class PlayBarWidget extends FrameLayout {

	public PlayBarWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public PlayBarWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public PlayBarWidget(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		SystemServiceUtil.inflate(R.layout.widget_play_bar, getContext(), this);
		mPlayedTimeLenView = (TextView) findViewById(R.id.widget_play_bar_playedtimelen);
		mTotalTimeLenView = (TextView) findViewById(R.id.widget_play_bar_totaltimelen);
		mSeekBar = (SeekBar) findViewById(R.id.widget_play_bar_seekbar);
		mPlayBtn = (ImageView) findViewById(R.id.widget_play_bar_play_btn);
		mFullScreenBtn = (ImageView) findViewById(R.id.widget_play_bar_full_screen);
	}
	
	public void setTimeTotal(int total) {
		// The same value becomes both the label text via SysUtil.formatSeconds and the seek bar
		// maximum, so progress counts in the same units as the formatted times. Progress is reset
		// to 0, but the played-time label keeps its old text.
		mTotalTimeLenView.setText(SysUtil.formatSeconds(total));
		mSeekBar.setMax(total);
		setProgress(0);
	}
	
	public void setProgress(int progress) {
		// Only the seek bar moves; the played-time label is updated separately through
		// setPlayedTimeLen.
		mSeekBar.setProgress(progress);
	}
	
	public void setPlayedTimeLen(int timeLen) {
		mPlayedTimeLenView.setText(SysUtil.formatSeconds(timeLen));
	}
	
	private TextView mPlayedTimeLenView;
	private TextView mTotalTimeLenView;
	private SeekBar mSeekBar;
	private ImageView mPlayBtn;
	private ImageView mFullScreenBtn;
	
	// 获取控件
	
	public View getPlayButton() {
		return mPlayBtn;
	}
	
	public SeekBar getSeekBar() {
		return mSeekBar;
	}
	
	public View getFullScreenButton() {
		return mFullScreenBtn;
	}
	
}
