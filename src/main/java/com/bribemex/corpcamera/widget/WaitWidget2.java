/*
 * A FrameLayout wait overlay that inflates wait_widget2 into itself from every constructor; show()
 * makes it visible and raises it above its siblings, hide() makes it invisible again.
 */
package com.bribemex.corpcamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.my.androidlib.utility.SystemServiceUtil;
import com.bribemex.corpcamera.R;

public class WaitWidget2 extends FrameLayout {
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
		SystemServiceUtil.inflate(R.layout.wait_widget2,
				getContext(), this);
	}

	public void hide() {
		// INVISIBLE rather than GONE, so the widget keeps its place in the parent's layout while
		// hidden.
		setVisibility(View.INVISIBLE);
	}

	public void show() {
		setVisibility(View.VISIBLE);
		// Raising it to the top of the parent's child order makes the overlay draw above views
		// added after it.
		bringToFront();
	}
}
