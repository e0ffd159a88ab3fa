/*
 * Builds a generic settings row. The base constructor first inflates the layout and sets the
 * container, then this class's init puts the parameter name on the left and a right arrow on the
 * right, both vertically centred.
 */
package com.bribemex.corpcamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribemex.corpcamera.R;

public class CameraManageParamItemGen extends CameraManageParamItemBase {
	
	public CameraManageParamItemGen(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CameraManageParamItemGen(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CameraManageParamItemGen(Context context) {
		super(context);
		init();
	}

	/**
	 * Runs after the base constructor, so mContainer is already set. Both classes declare a
	 * private init, so each constructor runs its own and neither overrides the other.
	 */
	private void init() {
		TextView tv = newParamNameView();
		RelativeLayout.LayoutParams lps = newWrapContentLayout();
		lps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lps.addRule(RelativeLayout.CENTER_VERTICAL);
		mContainer.addView(tv, lps);
		
        ImageView arrowIconView = newImageView(R.drawable.right_arrow);
        mContainer.addView(arrowIconView, newRightArrowLayoutParams());
	}
}
