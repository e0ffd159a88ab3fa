/*
 * An image button that sizes itself to its image's aspect ratio. Setting a bitmap or drawable
 * records width divided by height in scaleWH. onMeasure scales one side of the offered size by
 * percentage and derives the other side from scaleWH, shrinking both sides if the derived one
 * exceeds its bound. percentage starts at 0, so setPercentage must be called before layout, or the
 * standard side measures 0.
 */
package com.my.androidlib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class AutoSizeImageButton extends ImageButton {

	private float scaleWH;	//宽高比
	private boolean isWidthStandard = true;	//是以宽度为标准还是高度为标准
	/**
	 * Fraction of the offered width, or height, that the standard side takes; 0 until set.
	 */
	private float percentage;	//比率
	
	public AutoSizeImageButton(Context context) {
		super(context);
	}

	public AutoSizeImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoSizeImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		if(bm != null) {
			// Float division keeps the fraction: a 300x200 bitmap gives 1.5. A null bitmap leaves
			// the previous ratio in place.
			scaleWH = bm.getWidth() / (bm.getHeight() * 1.0f);
		}
		super.setImageBitmap(bm);
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		if(drawable != null) {
			// A drawable with no intrinsic size reports -1 for both sides, which gives a ratio of
			// 1.0.
			scaleWH = drawable.getIntrinsicWidth() / (drawable.getIntrinsicHeight() * 1.0f);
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

	public float getScaleWH() {
		return scaleWH;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int wValue = 0;
		int hValue = 0;
		
		if(isWidthStandard) {
			// Example: offered width 400 and percentage 0.5 give 200; with scaleWH 2.0, hValue is
			// 100. If a bounded height of 80 is offered, the result becomes 160x80.
			width = (int) ((width * percentage)); 
			// With scaleWH still 0, this overflows past height, so the clamp below yields a width
			// of 0. An unspecified height spec sets no bound.
			hValue = (int)(width / scaleWH);
			if(hValue > height && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
				wValue = (int)(height * scaleWH);
				hValue = height;
			} else {
				wValue = width;
			}
		} else {
			// The height-standard branch clamps the width against its spec size whatever the width
			// mode is. For example, height 300 at percentage 1 and ratio 2.0 wants 600 wide; with
			// only 400 offered, the result is 400x200.
			height = (int) (height * percentage);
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
}
