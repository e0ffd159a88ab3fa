/*
 * Draws a four-button bottom navigation bar and reports which button was tapped. init builds the
 * buttons in index order through addImageView. One shared click listener maps the tapped view back
 * to its index and forwards it to the OnChildClickListener. setButtonChecked swaps each button
 * between its normal and highlighted drawable from the shared table.
 */
package com.bribemex.corpcamera.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.my.androidlib.utility.SystemServiceUtil;
import com.my.androidlib.widget.OnChildClickListener;
import com.bribemex.corpcamera.R;

/**
 * 底部导航栏
 *
 */
public class BottomBarWidget extends LinearLayout {
	private ImageView[] mButtons;
	public OnChildClickListener mOnChildClickListener;
	/**
	 * Row i holds button i's normal drawable at [0] and its checked drawable at [1]; the row order
	 * must match the BUTTON_INDEX constants.
	 */
	private static final int[][] sDrawableResIdCollection = new int[][] {
		new int[] {R.drawable.bottom_bar_real, R.drawable.bottom_bar_real_2},
		new int[] {R.drawable.bottom_bar_record, R.drawable.bottom_bar_record_2},
		new int[] {R.drawable.bottom_bar_msg, R.drawable.bottom_bar_msg_2},
		new int[] {R.drawable.bottom_bar_config, R.drawable.bottom_bar_config_2},
	};
    private OnClickListener mOnButtonClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Matches by identity, so the index passed on equals the BUTTON_INDEX value of the
			// tapped view; taps are dropped while no listener is set.
			for (int i = 0; i < mButtons.length; i++) {
				if (v == mButtons[i]) {
            		if (mOnChildClickListener != null) {
            			mOnChildClickListener.onClick(BottomBarWidget.this, v, i);
            		}
					break;
				}
			}
		}
    };
    public static final int BUTTON_INDEX_REAL = 0;
    public static final int BUTTON_INDEX_RECORD = 1;
    public static final int BUTTON_INDEX_ALARM = 2;
    public static final int BUTTON_INDEX_CONFIG = 3;

	public BottomBarWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BottomBarWidget(Context context) {
		super(context);
		init();
	}

	private void init() {
		super.setOrientation(HORIZONTAL);
		super.setBackgroundColor(0xFF2D2D2D);

		// The array is allocated before any addImageView call because that method divides the
		// screen width by its length.
		mButtons = new ImageView[4];
		mButtons[BUTTON_INDEX_REAL] = addImageView(R.drawable.bottom_bar_real);
		mButtons[BUTTON_INDEX_RECORD] = addImageView(R.drawable.bottom_bar_record);
		mButtons[BUTTON_INDEX_ALARM] = addImageView(R.drawable.bottom_bar_msg);
		mButtons[BUTTON_INDEX_CONFIG] = addImageView(R.drawable.bottom_bar_config);

		for (int i = 0; i < mButtons.length; i++) {
			mButtons[i].setOnClickListener(mOnButtonClickListener);
		}
	}

	private ImageView newImageView(int resId) {
		ImageView v = new ImageView(getContext());
		v.setScaleType(ImageView.ScaleType.FIT_CENTER);
		v.setImageResource(resId);
		return v;
	}

	private ImageView addImageView(int resId) {
		ImageView v = newImageView(resId);
        Point pt = new Point();
        SystemServiceUtil.getScreenWH(getContext(), pt);
        int buttonWidth = pt.x / mButtons.length; // 每个按钮所占布局空间的宽度
        // The value returned for the drawable is divided into the width to give the height, as a
        // width-to-height ratio would be; e.g. a 1080 px screen gives 270 px per button, and a
        // value of 1.5 gives a 180 px tall button.
        float whs = SystemServiceUtil.getScaleWH(getContext(), resId, null);
        int buttonHeight = (int)(buttonWidth / whs); // 将图片拉伸至占所占的布局空间,并保持宽高比

    	// Zero width with weight 1 makes the four buttons share the bar's width equally; the
    	// computed width only feeds the height.
    	LayoutParams lps = new LayoutParams(0, buttonHeight);
    	lps.weight = 1;
        addView(v, lps);
        return v;
	}

	public void setButtonChecked(int buttonIndex) {
		// Out-of-range indexes are ignored and leave every button unchanged.
		if (buttonIndex < 0 || buttonIndex >= mButtons.length) {
			return;
		}
		
		mButtons[buttonIndex].setImageResource(sDrawableResIdCollection[buttonIndex][1]);

		for (int i = 0; i < mButtons.length; i++) {
			if (i != buttonIndex) {
				mButtons[i].setImageResource(sDrawableResIdCollection[i][0]);
			}
		}
	}

	/**
	 * Returns the widget's own array, so changes to its elements act on the bar itself.
	 */
	public View[] getButtonViews() {
		return mButtons;
	}

	public void setOnChildClickListener(OnChildClickListener l) {
		mOnChildClickListener = l;
	}
}
