/*
 * Wraps an inflated layout into a save-password toggle. Clicking either the check image or its
 * label flips a boolean and swaps the image between the checked and unchecked drawables.
 * setChecked sets the same flag and image from code. The flag survives recreation by being stored
 * beside the superclass state in a Bundle. The forget-password text gets no listener here, and
 * callers reach it through getForgetPasswordView.
 */
package com.bribemex.corpcamera.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.androidlib.utility.SystemServiceUtil;
import com.bribemex.corpcamera.R;

/**
 * 登录界面的保持密码
 */
public class SavePasswordWidget extends FrameLayout {
	private ImageView mSavePwdImageView;
	private TextView mSavePwdTextView, mForgetPwdView;
	/**
	 * Backs isChecked and starts false; every change to it here is paired with an image update so
	 * the two stay in step.
	 */
	private boolean mCheckedFlag;

	public SavePasswordWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SavePasswordWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SavePasswordWidget(Context context) {
		super(context);
		init();
	}

	private void init() {
		// Inflation must come first because the findViewById calls below look up children of the
		// inflated layout. The click listener field is already set, since field initializers run
		// before this constructor body.
		SystemServiceUtil.inflate(R.layout.widget_save_pwd_checkbox,
				getContext(), this);

		mSavePwdImageView = (ImageView) findViewById(R.id.widget_save_pwd_checkbox_image);
		mSavePwdImageView.setOnClickListener(mOnCheckClickListener);
		mSavePwdTextView = (TextView) findViewById(R.id.widget_save_pwd_checkbox_text);
		mSavePwdTextView.setOnClickListener(mOnCheckClickListener);
		mForgetPwdView = (TextView) findViewById(R.id.widget_save_pwd_checkbox_forget);
	}

	public boolean isChecked() {
		return mCheckedFlag;
	}

	/** 设置是否选中 */
	public void setChecked(boolean checked) {
		mCheckedFlag = checked;
		if (mCheckedFlag) {
			mSavePwdImageView.setImageResource(R.drawable.checkbox_checked);
		} else {
			mSavePwdImageView.setImageResource(R.drawable.checkbox_uncheck);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		Parcelable pcl = super.onSaveInstanceState();

		if (pcl != null) {
			bundle.putParcelable("pcl", pcl);
		}
		bundle.putBoolean("checked", mCheckedFlag);

		return bundle;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// The state must be the Bundle built by onSaveInstanceState. The checked flag goes through
		// setChecked so the image matches, and then the saved superclass state is handed back.
		Bundle bundle = (Bundle) state;
		Parcelable pcl = bundle.getParcelable("pcl");

		setChecked(bundle.getBoolean("checked"));

		super.onRestoreInstanceState(pcl);
	}

	private View.OnClickListener mOnCheckClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mCheckedFlag = !mCheckedFlag;
			if (mCheckedFlag) {
				mSavePwdImageView.setImageResource(R.drawable.checkbox_checked);
			} else {
				mSavePwdImageView.setImageResource(R.drawable.checkbox_uncheck);
			}
		}
	};

	public TextView getForgetPasswordView() {
		return mForgetPwdView;
	}
}
