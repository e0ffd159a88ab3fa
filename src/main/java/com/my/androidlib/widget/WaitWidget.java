/*
 * A wait overlay that inflates its layout into this RelativeLayout and binds a prompt TextView.
 * showMessage sets the prompt and shows the overlay above its siblings; hide removes it.
 */
package com.my.androidlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.androidlib.R;
import com.my.androidlib.utility.SystemServiceUtil;

/**
 * 等待控件
 */
public class WaitWidget extends RelativeLayout {

	private TextView mPromptView;

	public WaitWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public WaitWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WaitWidget(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		SystemServiceUtil.inflate(R.layout.wait_widget, getContext(), this);
		mPromptView = (TextView) findViewById(R.id.wait_widget_prompt);
	}
	
	/**
	 * Raises this view above the other children of its parent, so the overlay covers them.
	 */
	public void showMessage(String message) {
		mPromptView.setText(message);
		this.setVisibility(VISIBLE);
		this.bringToFront();
	}
	
	
	
	public void hide() {
		// GONE also frees the space the overlay took in layout.
		setVisibility(GONE);
	}

}
