/*
 * Horizontal bar of two equal-width image buttons, the first for PTZ and the second for picture
 * quality. Both inner images share one click listener that reports a button index to the
 * OnButtonClickListener. changeQuaButtonImageResource swaps the quality image to match a
 * CameraObject profile constant.
 */
package com.bribemex.corpcamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.bribemex.corpcamera.R;
import com.bribemex.corpcamera.metadata.CameraObject;

/**
 * 实时视频：云台、画质按钮的容器。<br/>
 *
 */
public class RealVideoCtrlPanel extends LinearLayout {
	
	public interface OnButtonClickListener {
		/**
		 * 按钮被点击时的回调方法。
		 * @param src 此实例对象本身
		 * @param view 被点击的按钮
		 * @param index 被点击的按钮的索引。
		 */
		void onClick(RealVideoCtrlPanel src, View view, int index);
	}
	
	public static final int BUTTON_INDEX_PTZ = 0;
	public static final int BUTTON_INDEX_QUALITY = 1;
	
	private OnButtonClickListener mOnButtonClickListener;
	
	public RealVideoCtrlPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public RealVideoCtrlPanel(Context context) {
		super(context);
		init();
	}

	private ImageViewContainer mPTZView;
	private ImageViewContainer mQuaView;
	
	private void init() {
		setOrientation(HORIZONTAL);
		// Both containers use the same square image size, read from the dimension resource.
		int imageSize = getResources().getDimensionPixelSize(R.dimen.play_real_video_button_size);
		mPTZView = addImageViewContainer(R.drawable.c_ctrlz, imageSize);
		mQuaView = addImageViewContainer(R.drawable.c_vrate_m, imageSize);
		View[] views = new View[] {
				mPTZView.getImageView(),
				mQuaView.getImageView()
		};
		for (int i = 0; i < views.length; i++) {
			// Listeners go on the inner image views, not on the containers, which is why
			// mButtonClickListener compares the clicked view with getImageView().
			views[i].setOnClickListener(mButtonClickListener);
		}
	}
	
	public ImageViewContainer addImageViewContainer(int imageResId, int imageSize) {
		ImageViewContainer c = new ImageViewContainer(getContext());
		c.init(imageResId, imageSize, imageSize);
		// Zero width with weight 1 splits the row evenly among all added containers. A container
		// added later through this public method takes a share of the row but gets no click
		// listener.
		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		addView(c, lps);
		return c;
	}
	
	private View.OnClickListener mButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mOnButtonClickListener != null) {
				if (v == mPTZView.getImageView()) {
					mOnButtonClickListener.onClick(RealVideoCtrlPanel.this, v, BUTTON_INDEX_PTZ);
				} else {// 可以根据实际需求，来判断是否是具体的某个按钮。
					mOnButtonClickListener.onClick(RealVideoCtrlPanel.this, v, BUTTON_INDEX_QUALITY);
				}
			}
		}
	};
	
	/**
	 * 设置按钮点击事件的监听器。
	 */
	public void setOnButtonClickListener(OnButtonClickListener l) {
		mOnButtonClickListener = l;
	}
	
	/**
	 * 改变画质按钮的图片。1高清，2标清，3流畅。
	 * @param quaType
	 */
	public void changeQuaButtonImageResource(int quaType) {
		switch (quaType) {
		case CameraObject.PROFILE_H:
			mQuaView.changeImageResource(R.drawable.c_vrate_h);
			break;
		case CameraObject.PROFILE_M:
			mQuaView.changeImageResource(R.drawable.c_vrate_m);
			break;
		case CameraObject.PROFILE_L:
			mQuaView.changeImageResource(R.drawable.c_vrate_l);
			break;
		default:
			// Unknown profile values leave the current image unchanged.
			break;
		}
	}
}
