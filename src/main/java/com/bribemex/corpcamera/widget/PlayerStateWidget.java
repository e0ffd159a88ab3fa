/*
 * State overlay that stacks a logo image above a white 18sp text line, both centred horizontally,
 * and shows a loading text until setText replaces it. The logo size is worked out once in init
 * from the screen size and is not recomputed when the view is later resized.
 */
package com.bribemex.corpcamera.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.androidlib.utility.SystemServiceUtil;
import com.bribemex.corpcamera.R;

/**
 * 处于播放步骤时需要显示的控件。比如加载时的提示状态信息中的“正在加载”、“播放结束”、“播放失败”等。<br/>
 *
 */
public class PlayerStateWidget extends RelativeLayout {

	public PlayerStateWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public PlayerStateWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public PlayerStateWidget(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		Point p = new Point();
		SystemServiceUtil.getScreenWH(getContext(), p);
		// The logo width is 30% of the shorter screen side, and its height divides that width by
		// the value from getScaleWH. For a 1080 by 1920 screen the width is 324 px, and a returned
		// value of 2.0 would give a height of 162 px.
		int standard = Math.min(p.x, p.y);
		int widthTmp = (int) (standard * 0.3f);
		float whs = SystemServiceUtil.getScaleWH(getContext(), R.drawable.logo2, null);
		int heightTmp = (int) (widthTmp / whs);
		
		mImageView = new ImageView(getContext());
		mImageView.setImageResource(R.drawable.logo2);
		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The id lets the text view's BELOW rule refer to the image, so it must not clash with
		// another child's id in this layout.
		mImageView.setId(1);
		LayoutParams lps = new LayoutParams(widthTmp, heightTmp);
		lps.addRule(CENTER_HORIZONTAL);
		lps.addRule(ALIGN_PARENT_TOP);
		addView(mImageView, lps);
		mTextView = new TextView(getContext());
		mTextView.setTextColor(Color.WHITE);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTextView.setText("正在加载...");
		lps = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lps.addRule(CENTER_HORIZONTAL);
		lps.addRule(BELOW, mImageView.getId());
		addView(mTextView, lps);
	}
	
	private ImageView mImageView;
	private TextView mTextView;
	
	/**
	 * Only the text changes; showing or hiding the overlay is left to the caller.
	 */
	public void setText(String text) {
		mTextView.setText(text);
	}

}
