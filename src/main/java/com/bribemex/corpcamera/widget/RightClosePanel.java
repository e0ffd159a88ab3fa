/*
 * Builds a RelativeLayout with a close image pinned to its top-right corner and leaves the rest of
 * the panel to subclasses. Every constructor runs init. Subclasses may override init to add their
 * own children after calling super.init. The close view is exposed through a protected field and a
 * getter so they can attach a click listener.
 */
package com.bribemex.corpcamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.my.androidlib.utility.ConvertUtil;
import com.bribemex.corpcamera.R;

/**
 * 在面板右侧加上一个 "关闭按钮"，只是一个辅助类. Example:<br/>
 * 
 * <pre>
 *  -----------------------
 * |                       | [X]
 * |                       |
 * |                       |
 *  -----------------------
 * </pre>
 */
public class RightClosePanel extends RelativeLayout {
	/**
	 * The close view is 36dp square, and 8dp of padding on each side leaves a 20dp centre into
	 * which the icon is fitted.
	 */
	private static final int CLOSE_IMAGE_SIZE = 36;
	private static final int CLOSE_IMAGE_PADDING = 8;

	// 关闭按钮需要在子类访问
	protected ImageView mCloseImageView;

	public RightClosePanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RightClosePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RightClosePanel(Context context) {
		super(context);
		init();
	}

	protected void init() {
		mCloseImageView = new ImageView(getContext());
		mCloseImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mCloseImageView.setImageResource(R.drawable.c_close_icon);
		int padding = ConvertUtil.dip2px(getContext(), CLOSE_IMAGE_PADDING);
		mCloseImageView.setPadding(padding, padding, padding, padding);
		int imageSize = ConvertUtil.dip2px(getContext(), CLOSE_IMAGE_SIZE);
		RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
				imageSize, imageSize);
		lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lps.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(mCloseImageView, lps);
	}

	public ImageView getCloseImageView() {
		return mCloseImageView;
	}
}
