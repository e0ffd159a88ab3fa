/*
 * Adds three equally wide quality buttons across a RightClosePanel. Clicks on them, or on the
 * inherited close image, become a single callback carrying OPTION_H, OPTION_M, OPTION_L or
 * OPTION_CLOSE. The buttons are built in an init override that the superclass constructors call,
 * so they exist before any constructor of this class returns. setVideoQuality marks one button as
 * selected by swapping its drawable and restores the plain drawable on the other two.
 */
package com.bribemex.corpcamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bribemex.corpcamera.R;
import com.bribemex.corpcamera.metadata.CameraObject;

/**
 * 实时视频中的视频清晰度选择. Example:<br/>
 * <pre>
 *  -----------------------
 * | [高] | [中] | [低]      | [X]
 * |                       |
 * |                       |
 *  -----------------------
 * </pre>
 *
 */
public class VideoQualityOptionPanel extends RightClosePanel {
	/** 标准版：监控级别为 高 */
	public static final int OPTION_H = 0;
	/** 标准版：监控级别为 中 */
	public static final int OPTION_M = 1;
	/** 标准版：监控级别为 低 */
	public static final int OPTION_L = 2;
	/** 关闭按钮 */
	public static final int OPTION_CLOSE = -1;

	@SuppressWarnings("unused")
	private static final String LOG_TAG = VideoQualityOptionPanel.class
			.getName();

	public static interface OnOptionClickListener {
		/**
		 * 按钮被点击
		 * @param panel this
		 * @param v 被点击的子view
		 * @param option 被点击的option，对应 OPTION_H 等的定义
		 */
		void onClick(VideoQualityOptionPanel panel, View v, int option);
	}

	/**
	 * Each holds one button image; the click handler compares against the ImageViews they wrap,
	 * not against the containers.
	 */
	private ImageViewContainer mHighView, mMidView, mLowView;
	private OnOptionClickListener mOnOptionClickListener;

	public void setOnOptionClickListener(OnOptionClickListener l) {
		mOnOptionClickListener = l;
	}

	public VideoQualityOptionPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VideoQualityOptionPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoQualityOptionPanel(Context context) {
		super(context);
	}

	/**
	 * super.init must run first because it creates mCloseImageView, which is registered for clicks
	 * at the end of this method.
	 */
	protected void init() {
		super.init();

		Context ctx = getContext();

		// 高、中、低三个清晰度按钮的容器
		LinearLayout viewContainer = new LinearLayout(ctx);
		viewContainer.setOrientation(LinearLayout.HORIZONTAL);

		// All three button images get this same square size, read from a dimension resource.
		int imageSize = getResources().getDimensionPixelSize(R.dimen.play_real_video_button_size);
		mHighView = addImageViewContainer(R.drawable.c_vrate_h, imageSize, viewContainer);
		mMidView = addImageViewContainer(R.drawable.c_vrate_m, imageSize, viewContainer);
		mLowView = addImageViewContainer(R.drawable.c_vrate_l, imageSize, viewContainer);

		RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		addView(viewContainer, lps);

		// Clicks are matched by identity against the three inner image views. Anything else maps
		// to OPTION_CLOSE, and that can only be the close image, since only these four views get
		// this listener.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnOptionClickListener != null) {
					if (v == mHighView.getImageView()) {
						mOnOptionClickListener.onClick(VideoQualityOptionPanel.this, v, OPTION_H);
					} else if (v == mMidView.getImageView()) {
						mOnOptionClickListener.onClick(VideoQualityOptionPanel.this, v, OPTION_M);
					} else if (v == mLowView.getImageView()) {
						mOnOptionClickListener.onClick(VideoQualityOptionPanel.this, v, OPTION_L);
					} else {
						mOnOptionClickListener.onClick(VideoQualityOptionPanel.this, v, OPTION_CLOSE);
					}
				}
			}
		};

		View[] views = {
				mHighView.getImageView(),
				mMidView.getImageView(),
				mLowView.getImageView(),
				mCloseImageView
		};
		for (int i = 0; i < views.length; i++) {
			views[i].setOnClickListener(onClickListener);
		}
	}

	private ImageViewContainer addImageViewContainer(int resId, int imageSize, LinearLayout layout) {
		ImageViewContainer c = new ImageViewContainer(getContext());
		c.init(resId, imageSize, imageSize);
		// Width 0 with weight 1 makes the three containers share the row equally, each taking a
		// third of the container's width.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		layout.addView(c, params);
		return c;
	}

	/**
	 * Takes CameraObject profile values, not the OPTION constants. PROFILE_H selects high,
	 * PROFILE_L selects low, and any other value falls through to medium.
	 */
	public void setVideoQuality(int option) {
		if (option == CameraObject.PROFILE_H) {
			mHighView.changeImageResource(R.drawable.c_vrate_h_selected);
			mLowView.changeImageResource(R.drawable.c_vrate_l);
			mMidView.changeImageResource(R.drawable.c_vrate_m);
		} else if (option == CameraObject.PROFILE_L) {
			mLowView.changeImageResource(R.drawable.c_vrate_l_selected);
			mHighView.changeImageResource(R.drawable.c_vrate_h);
			mMidView.changeImageResource(R.drawable.c_vrate_m);
		} else {
			mMidView.changeImageResource(R.drawable.c_vrate_m_selected);
			mLowView.changeImageResource(R.drawable.c_vrate_l);
			mHighView.changeImageResource(R.drawable.c_vrate_h);
		}
	}
}
