/*
 * A wait overlay with no text that inflates its layout into this FrameLayout. show makes it
 * visible and raises it above its siblings; hide makes it invisible.
 */
package com.my.androidlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.my.androidlib.R;
import com.my.androidlib.utility.SystemServiceUtil;

/**
 * 等待控件
 */
public class WaitWidget2 extends FrameLayout{

	public WaitWidget2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public WaitWidget2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WaitWidget2(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		SystemServiceUtil.inflate(R.layout.wait_widget2, getContext(), this);
	}
	
	public void hide() {
		// INVISIBLE keeps the overlay's layout space reserved while it is hidden.
		setVisibility(INVISIBLE);
	}
	
	public void show() {
		setVisibility(VISIBLE);
		this.bringToFront();
	}

}
