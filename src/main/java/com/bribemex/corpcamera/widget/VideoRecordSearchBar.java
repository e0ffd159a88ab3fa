/*
 * Builds a padded search bar with a fixed-size search button on the right and two equal
 * single-line text fields, camera and date, filling the space to its left. One shared click
 * listener maps each of the three views to a CHILD_ID constant and reports it through the
 * library's OnChildClickListener. Setters put the camera name and the date into the fields, and
 * the date is read back as displayed.
 */
package com.bribemex.corpcamera.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.androidlib.utility.ConvertUtil;
import com.my.androidlib.widget.OnChildClickListener;
import com.bribemex.corpcamera.R;

/**
 * 云存储界面中的搜索条，包括：摄像头、日期、搜索按钮
 * 
 * 
 */
public class VideoRecordSearchBar extends RelativeLayout {
	/**
	 * These values identify the tapped child to the listener; they are not the view ids assigned
	 * below.
	 */
	public static final int CHILD_ID_SEARCH_BUTTON = 0;
	public static final int CHILD_ID_CAMERA = 1;
	public static final int CHILD_ID_DATE = 2;

	// 搜索按钮
	private Button mSearchButton;
	// 摄像头值
	private TextView mCameraValueView;
	// 日期
	private TextView mDayView;

	private OnChildClickListener mOnChildClickListener;

	public VideoRecordSearchBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public VideoRecordSearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VideoRecordSearchBar(Context context) {
		super(context);
		init();
	}

	private void init() {
		int padding = ConvertUtil.dip2px(getContext(), 10);
		setPadding(padding, padding, padding, padding);

		// The button must be added first, because the item container is placed LEFT_OF the
		// button's id.
		addSearchButton();
		addSearchItems();
	}

	private void addSearchButton() {
		mSearchButton = new Button(getContext());
		mSearchButton.setOnClickListener(mOnClickListener);
		mSearchButton.setBackgroundResource(R.drawable.search_button);
		// The view id is offset by one so it is never 0, which RelativeLayout rules such as
		// LEFT_OF treat as no anchor.
		mSearchButton.setId(CHILD_ID_SEARCH_BUTTON + 1);

		final int WIDTH = 93;
		final int HEIGHT = 38;

		RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
				ConvertUtil.dip2px(getContext(), WIDTH),
				ConvertUtil.dip2px(getContext(), HEIGHT));

		lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lps.addRule(RelativeLayout.CENTER_VERTICAL);
		// This margin keeps a 10dp gap between the button and the text fields placed to its left.
		lps.leftMargin = ConvertUtil.dip2px(getContext(), 10);
		addView(mSearchButton, lps);
	}

	private TextView newTextView() {
		final int FONT_SIZE = 16;

		TextView v = new TextView(getContext());
		v.setEllipsize(TextUtils.TruncateAt.END);
		v.setTextSize(TypedValue.COMPLEX_UNIT_SP, FONT_SIZE);
		v.setTextColor(getResources().getColor(R.color.app_black_textcolor));
		v.setBackgroundResource(R.drawable.app_comb_bg);
		v.setPadding(ConvertUtil.dip2px(getContext(), 2), 0,
				ConvertUtil.dip2px(getContext(), 12), 0);
		v.setGravity(Gravity.CENTER_VERTICAL);
		v.setEllipsize(TextUtils.TruncateAt.END);
		v.setSingleLine(true);
		return v;
	}

	private void addSearchItems() {
		mCameraValueView = newTextView();
		mCameraValueView.setOnClickListener(mOnClickListener);
		mDayView = newTextView();
		mDayView.setOnClickListener(mOnClickListener);

		LinearLayout itemContainer = new LinearLayout(getContext());
		itemContainer.setOrientation(LinearLayout.HORIZONTAL);

		final int TEXT_VIEW_HEIGHT = 40;

		// Both fields use width 0 and weight 1, so they split what is left after the button. On a
		// 360dp-wide bar, 360 - 20 padding - 93 - 10 - 8 = 229dp, about 114.5dp each.
		LinearLayout.LayoutParams llps = new LinearLayout.LayoutParams(0,
				ConvertUtil.dip2px(getContext(), TEXT_VIEW_HEIGHT));
		llps.weight = 1.0f;
		llps.rightMargin = ConvertUtil.dip2px(getContext(), 8);
		itemContainer.addView(mCameraValueView, llps);

		llps = new LinearLayout.LayoutParams(0,
				ConvertUtil.dip2px(getContext(), TEXT_VIEW_HEIGHT));
		llps.weight = 1.0f;
		itemContainer.addView(mDayView, llps);

		RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lps.addRule(RelativeLayout.CENTER_VERTICAL);
		lps.addRule(RelativeLayout.LEFT_OF, mSearchButton.getId());
		addView(itemContainer, lps);
	}

	public void setOnChildClickListener(OnChildClickListener l) {
		mOnChildClickListener = l;
	}

	/**
	 * Assigned as a field initializer, so it is already set when the constructors call init and
	 * register it on the three views.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (mOnChildClickListener != null) {
				if (v == mCameraValueView) {
					// 摄像头
					mOnChildClickListener.onClick(VideoRecordSearchBar.this, mCameraValueView,
							CHILD_ID_CAMERA);
				} else if (v == mDayView) {
					// 日期
					mOnChildClickListener.onClick(VideoRecordSearchBar.this, mDayView,
							CHILD_ID_DATE);
				} else if (v == mSearchButton) {
					// 搜索
					mOnChildClickListener.onClick(VideoRecordSearchBar.this, mSearchButton,
							CHILD_ID_SEARCH_BUTTON);
				}
			}
		}
	};

	/** 设置摄像头名称 */
	public void setCameraName(String cameraName) {
		mCameraValueView.setText(cameraName);
	}

	/** 设置录像日期 */
	public void setDate(String date) {
		mDayView.setText(date);
	}

	/** get录像日期 */
	public String getDate() {
		// Returns whatever text the date field shows, which is empty until setDate is called.
		return mDayView.getText().toString();
	}
}
