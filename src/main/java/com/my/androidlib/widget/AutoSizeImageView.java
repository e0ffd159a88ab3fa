/*
 * An image view that sizes itself to its image's aspect ratio. It works like the button variant,
 * but the bounds can come from the screen size read at construction, or from explicit parent sizes
 * set by the caller, before percentage scales the standard side. scaleWH comes from the last
 * non-null bitmap or drawable, or from setScaleWH.
 */
package com.my.androidlib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.my.androidlib.utility.SystemServiceUtil;

/**
 * 自适应大小控件
 * <p>
 * 即会根据传进来的图片或shapedrawable等根据比例来自动调整大小
 */
public class AutoSizeImageView extends ImageView {

	private static final String LOG_TAG = "AutoSizeImageView";
	private float scaleWH;	//宽高比
	private boolean isWidthStandard = true;	//是以宽度为标准还是高度为标准
	/**
	 * 1.0 means the standard side takes the full available size unless changed.
	 */
	private float percentage = 1.0f;	//比率
	/**
	 * Used in onMeasure only when greater than 0; it then replaces the spec or screen width as the
	 * base that percentage scales.
	 */
	private int parentWidth;
	private int parentHeight;
	private int screenHeight, screenWidth;
	/**
	 * When true, onMeasure bounds both sides by the screen size captured in init instead of the
	 * measure spec sizes.
	 */
	private boolean parentIsScreen;
	
	public AutoSizeImageView(Context context) {
		super(context);
		init();
	}

	public AutoSizeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AutoSizeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	@SuppressLint("NewApi")
	private void init() {
		Point pt = new Point();
		// Fills pt with the screen width and height. These are read once here, so a later change
		// in screen size is not picked up.
		SystemServiceUtil.getScreenWH(getContext(), pt);
		screenWidth = pt.x;
		screenHeight = pt.y;
		Log.d(LOG_TAG, "screenWidth=" + screenWidth + ", screenHeight=" + screenHeight);
	}

	public final int getParentWidth() {
		return parentWidth;
	}

	public final void setParentWidth(int parentWidth) {
		this.parentWidth = parentWidth;
	}

	public final int getParentHeight() {
		return parentHeight;
	}

	public final void setParentHeight(int parentHeight) {
		this.parentHeight = parentHeight;
	}

	public boolean isParentIsScreen() {
		return parentIsScreen;
	}

	public void setParentIsScreen(boolean parentIsScreen) {
		this.parentIsScreen = parentIsScreen;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		if(bm != null) {
			scaleWH = bm.getWidth() / (bm.getHeight() * 1.0f);
			Log.d(LOG_TAG, "scaleWH=" + scaleWH);
		}
		super.setImageBitmap(bm);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		if(drawable != null) {
			scaleWH = drawable.getIntrinsicWidth() / (drawable.getIntrinsicHeight() * 1.0f);
			Log.d(LOG_TAG, "scaleWH=" + scaleWH);
		}
		super.setImageDrawable(drawable);
	}

	public boolean isWidthStandard() {
		return isWidthStandard;
	}

	public void setWidthStandard(boolean isWidthStandard) {
		this.isWidthStandard = isWidthStandard;
	}

	public float getPercentage() {
		return percentage;
	}

	public void setPercentage(float percentage) {
		this.percentage = percentage;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int wValue = 0;
		int hValue = 0;
		
		if(parentIsScreen) {
			width = screenWidth;
			height = screenHeight;
		}

		// Sizing order: the screen size replaces the spec size first. An explicit parentWidth or
		// parentHeight then overrides that, and percentage is applied last. Finally, the other
		// side is clamped so the aspect ratio holds within the bounds; an unspecified height spec
		// (a scroll container or list row) sets no bound unless the screen gives it.
		if(isWidthStandard) {
			if(parentWidth > 0) {
				width = (int) (parentWidth * percentage);
			} else {
				width = (int) (width * percentage); 
			}
			hValue = (int) (width / scaleWH);
			// Example: screen 720x1280 with parentIsScreen, percentage 1 and ratio 0.5 gives width
			// 720 and a wanted height of 1440, which exceeds 1280. The result is 640x1280.
			if(hValue > height && (parentIsScreen || MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED)) {
				wValue = (int)(height * scaleWH);
				hValue = height;
			} else {
				wValue = width;
			}
		} else {
			if(parentHeight > 0) {
				height = (int) (parentHeight * percentage);
			} else {
				height = (int) (height * percentage);
			}
			// The height-standard branch bounds the width with no check of the spec mode.
			wValue = (int)(height * scaleWH);
			if(wValue > width) {
				hValue = (int)(width / scaleWH);
				wValue = width;
			} else {
				hValue = height;
			}
		}

		setMeasuredDimension(wValue, hValue);
	}

	/**
	 * Lets a caller fix the ratio without an image; a later non-null setImageBitmap or
	 * setImageDrawable overwrites it.
	 */
	public void setScaleWH(float scale) {
		scaleWH = scale;
	}
}
