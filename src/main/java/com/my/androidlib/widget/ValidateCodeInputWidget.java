/*
 * An input control with a code image beside the field. Its overrides of inflateLayout and
 * findChildViews run from the InputWidget constructor: they inflate a different layout, bind the
 * image and the inherited caption and input fields, and attach a click handler to the image that
 * forwards to OnValidateCodeImageClickListener.
 */
package com.my.androidlib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.androidlib.R;
import com.my.androidlib.utility.SystemServiceUtil;

/**
 * 验证码输入控件
 * <p>
 * 相当于输入控件与一个ImageView的组合 <br>
 * 扩展了ImageView的点击监听
 */
public class ValidateCodeInputWidget extends InputWidget {

	/**
	 * Read when a click happens, so it can be set after construction; clicks are ignored while it
	 * is null.
	 */
	private OnValidateCodeImageClickListener mOnValidateCodeImageClickListener;
	private ImageView mValidateCodeImage;

	public void setOnValidateCodeImageClickListener(
			OnValidateCodeImageClickListener l) {
		this.mOnValidateCodeImageClickListener = l;
	}

	public ValidateCodeInputWidget(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ValidateCodeInputWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ValidateCodeInputWidget(Context context) {
		super(context);
	}

	@Override
	protected void inflateLayout() {
		SystemServiceUtil.inflate(R.layout.validate_input_widget,
				getContext(), this);
	}

	@Override
	protected void findChildViews() {
		mValidateCodeImage = (ImageView) findViewById(R.id.validate_input_widget_image);
		// This runs inside the superclass constructor, before the constructor bodies here finish.
		mValidateCodeImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnValidateCodeImageClickListener != null) {
					mOnValidateCodeImageClickListener.onClick(
							ValidateCodeInputWidget.this, mValidateCodeImage);
				}
			}
		});
		// The base findChildViews is replaced, not called, so the inherited fields must be bound
		// here from this layout's ids, or the inherited setters fail.
		mInputEdit = (EditText) findViewById(R.id.validate_input_widget_value);
		mCaptionView = (TextView) findViewById(R.id.validate_input_widget_caption);
	}

	/**
	 * 设置验证码图片
	 * @参数 bitmap
	 */
	public void setValidateCodeBitmap(Bitmap bitmap) {
		// Sets the image inside the layout.
		mValidateCodeImage.setImageBitmap(bitmap);
	}

	public interface OnValidateCodeImageClickListener {

		/**
		 * 验证码图片被点击时回调
		 * @参数 widget 验证码输入控件
		 * @参数 validateCodeImage
		 */
		public void onClick(ValidateCodeInputWidget widget,
				ImageView validateCodeImage);
	}
}
