/*
 * Live-video player frame that inflates its layout and switches between a PlayerStateWidget with a
 * status text and the MCUView child. The wait, fail and finish states show the text and hide the
 * MCUView, and setPlayStart does the reverse. A floating button sits on top: the full-screen
 * button normally, or the close button in full-screen mode. showFloatLayout acts on whichever
 * matches the stored mode flag, and both the flag and the visibility survive instance-state save
 * and restore.
 */
package com.bribemex.corpcamera.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.my.androidlib.utility.SystemServiceUtil;
import com.bribemex.corpcamera.R;

/**
 * 实时视频播放控件。<br/>
 */
public class RealVideoPlayerWidget extends FrameLayout {
	
	public RealVideoPlayerWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public RealVideoPlayerWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public RealVideoPlayerWidget(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		SystemServiceUtil.inflate(R.layout.widget_real_video_player, getContext(), this);
		mStateWidget = (PlayerStateWidget) findViewById(R.id.widget_real_video_player_state);
		mMCUView = (MCUView) findViewById(R.id.widget_real_video_player_mcuview);
		mFullScreenView = findViewById(R.id.widget_real_video_player_fullscreen);
		mCloseView = findViewById(R.id.widget_real_video_player_close);
		// The close button is hidden explicitly, because the showFloatLayout call below only
		// touches the full-screen button while the mode flag is still false.
		mCloseView.setVisibility(View.INVISIBLE);
		showFloatLayout(false);
	}
	
	private PlayerStateWidget mStateWidget;
	private MCUView mMCUView;
	private View mFullScreenView;
	private View mCloseView;
	
	public MCUView getMCUView() {
		return mMCUView;
	}
	
	public void setWaitState() {
		mStateWidget.setText("正在加载...");
		mStateWidget.setVisibility(View.VISIBLE);
		mMCUView.setVisibility(View.INVISIBLE);
	}
	
	public void setFailState() {
		mStateWidget.setText("加载失败！");
		mStateWidget.setVisibility(View.VISIBLE);
		mMCUView.setVisibility(View.INVISIBLE);
	}
	
	public void setPlayStart() {
		// The status text is left as it was and simply stays hidden until another state method
		// shows it.
		mStateWidget.setVisibility(View.INVISIBLE);
		mMCUView.setVisibility(View.VISIBLE);
	}
	
	public void setPlayFinish() {
		mStateWidget.setText("播放结束！");
		mStateWidget.setVisibility(View.VISIBLE);
		mMCUView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 是否显示浮层上面的按钮：全屏模式下为关闭按钮，否则为全屏按钮。
	 * @param visible
	 */
	public void showFloatLayout(boolean visible) {
		int visibility = visible ? View.VISIBLE : View.INVISIBLE;
		mFloatVisible = visible;
		// Only the button for the current mode changes; the other mode's button keeps whatever
		// visibility it had.
		if (isFullScreenMode()) {
			mCloseView.setVisibility(visibility);
		} else {
			mFullScreenView.setVisibility(visibility);
		}
	}
	
	private boolean mFloatVisible;
	
	/**
	 * 浮层上的按钮显示状态。true显示，false不显示。
	 */
	public boolean getFloatVisible() {
		return mFloatVisible;
	}
	
	private static final String KEY_SUPER_DATA = "SuperData";
	private static final String KEY_FLOAT_VISIBLE = "FloatVisible";
	private static final String KEY_FULL_SCREEN_MODE = "FullScreenMode";
	/**
	 * {@link #KEY_SUPER_DATA}
	 */
	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		// The parent state is nested under KEY_SUPER_DATA so that one Bundle carries it together
		// with the two flags.
		Parcelable superData = super.onSaveInstanceState();
		bundle.putParcelable(KEY_SUPER_DATA, superData);
		bundle.putBoolean(KEY_FLOAT_VISIBLE, mFloatVisible);
		bundle.putBoolean(KEY_FULL_SCREEN_MODE, mFullScreenMode);
		return bundle;
	}
	
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// The cast relies on the state having come from onSaveInstanceState above.
		Bundle bundle = (Bundle) state;
		Parcelable superData = bundle.getParcelable(KEY_SUPER_DATA);
		super.onRestoreInstanceState(superData);
		boolean floatVisible = bundle.getBoolean(KEY_FLOAT_VISIBLE);
		boolean fullScreenMode = bundle.getBoolean(KEY_FULL_SCREEN_MODE);
		// The mode is restored before calling showFloatLayout, because that method picks the
		// button from the mode flag; the reverse order would apply the saved visibility to the
		// wrong button.
		setFullScreenMode(fullScreenMode);
		showFloatLayout(floatVisible);
	}
	
	/** 获取全屏控件 */
	public View getFullScreenView() {
		return mFullScreenView;
	}

	private boolean mFullScreenMode;
	
	/** 当前是否处于全屏模式下。 */
	public boolean isFullScreenMode() {
		return mFullScreenMode;
	}
	
	/** 设置是否为全屏模式。 */
	public void setFullScreenMode(boolean mode) {
		// Only the flag changes; no button visibility is updated until showFloatLayout is next
		// called.
		mFullScreenMode = mode;
	}
	
	/** 获取返回控件 */
	public View getCloseView() {
		return mCloseView;
	}
}
