/*
 * Base row for camera settings lists: it inflates a layout with a RelativeLayout container between
 * a top and a bottom border. It also offers factory helpers that subclasses use to place a
 * parameter name, values and a right arrow into that container. newParamNameView creates the name
 * view lazily, and setParamName writes to that same view, so a subclass must call newParamNameView
 * before setParamName is used. The border setters switch between visible and invisible, so a
 * hidden border still keeps its space.
 */
package com.bribemex.corpcamera.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.androidlib.utility.ConvertUtil;
import com.my.androidlib.utility.SystemServiceUtil;
import com.bribemex.corpcamera.R;

public class CameraManageParamItemBase extends FrameLayout {
	/**
	 * Protected so subclasses add their own children here; the private init sets it before any
	 * subclass constructor body runs.
	 */
	protected RelativeLayout mContainer;

	private TextView mParamNameView;
	
	private TextView mTopBorder;
	private TextView mBottomBorder;

	protected static final int TEXT_SIZE = 18;

	public CameraManageParamItemBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CameraManageParamItemBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CameraManageParamItemBase(Context context) {
		super(context);
		init();
	}

	private void init() {
		SystemServiceUtil.inflate(R.layout.widget_camera_manage_param_item, getContext(), this);

		mContainer = (RelativeLayout)findViewById(R.id.widget_camera_manage_param_item_container);
		mTopBorder = (TextView)findViewById(R.id.widget_camera_manage_param_item_top_border);
		mBottomBorder = (TextView)findViewById(R.id.widget_camera_manage_param_item_bottom_border);
	}

	/**
	 * Returns a new, unattached view on each call, with dark grey 16 sp text.
	 */
	protected TextView newValueTextView() {
		TextView tv = new TextView(getContext());
		tv.setTextColor(0xFF414143);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		return tv;
	}

	protected TextView newParamNameView() {
		// Creates the view once and then returns the same instance, so a subclass should add it to
		// the container only once.
		if (mParamNameView == null) {
			Resources res = getResources();
			mParamNameView = new TextView(getContext());
			mParamNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
			mParamNameView.setTextColor(res.getColor(R.color.app_black_textcolor));
		}
		return mParamNameView;
	}

	protected RelativeLayout.LayoutParams newWrapContentLayout() {
		return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	}

	protected ImageView newImageView(int resId) {
		ImageView imageView = new ImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageResource(resId);
		return imageView;
	}
	
	protected RelativeLayout.LayoutParams newRightArrowLayoutParams() {
		Context ctx = getContext();
    	// 10 by 20 dp converted to pixels, pinned to the right edge and centred vertically in the
    	// container.
    	int imageWidth = ConvertUtil.dip2px(ctx, 10);
    	int imageHeight = ConvertUtil.dip2px(ctx, 20);
    	RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
    	lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	lps.addRule(RelativeLayout.CENTER_VERTICAL);
    	return lps;
	}
	
	public void setParamName(String paramName) {
		// Throws on a null view if newParamNameView has not been called yet.
		mParamNameView.setText(paramName);
	}

	public void setTopBorderVisible(boolean visible) {
		// INVISIBLE rather than GONE, so the row height stays the same when a border is hidden.
		mTopBorder.setVisibility(visible ? VISIBLE : INVISIBLE);
	}
	public void setBottomBorderVisible(boolean visible) {
		mBottomBorder.setVisibility(visible ? VISIBLE : INVISIBLE);
	}
}
