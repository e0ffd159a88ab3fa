/*
 * Shows one camera's model and serial number together with either an add button or an
 * already-added marker. The constructors inflate a fixed layout and wire the add image to the
 * OnAddImageViewClickListener. setCameraObject fills the text and picks which of the two
 * indicators is visible by comparing the camera's owner with the given user.
 */
package com.bribemex.corpcamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.androidlib.utility.SystemServiceUtil;
import com.bribemex.corpcamera.R;
import com.bribemex.corpcamera.metadata.CameraObject;

public class CameraInfoWidget extends FrameLayout {
	private CameraObject mCameraObject;

	private ImageView mCameraImageView;
	private TextView mTextView;
	private ImageView mAddImageView;
	private TextView mAddedFlagView;

	/**
	 * Callback for taps on the add image; it receives this widget, so the listener can read the
	 * camera back through getCameraObject.
	 */
	public static interface OnAddImageViewClickListener {
		void onClick(CameraInfoWidget cameraInfoWidget, ImageView addImageView);
	}
	private OnAddImageViewClickListener mOnAddImageViewClickListener;

	public void setOnAddImageViewClickListener(OnAddImageViewClickListener l) {
		mOnAddImageViewClickListener = l;
	}

	public CameraInfoWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CameraInfoWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CameraInfoWidget(Context context) {
		super(context);
		init();
	}

	private void init() {
		SystemServiceUtil.inflate(R.layout.widget_camera_info, getContext(), this);

		mCameraImageView = (ImageView)findViewById(R.id.widget_camera_info_image);
		mTextView = (TextView)findViewById(R.id.widget_camera_info_text);
		mAddImageView = (ImageView)findViewById(R.id.widget_camera_info_add);
		mAddImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnAddImageViewClickListener != null) {
					mOnAddImageViewClickListener.onClick(CameraInfoWidget.this, mAddImageView);
				}
			}
		});
		mAddedFlagView = (TextView)findViewById(R.id.widget_camera_info_addedflag);
	}

	public void setCameraObject(CameraObject camera, String userId) {
		mCameraObject = camera;
		if (camera != null) {
			// Joins class type and serial number in full-width parentheses; e.g. "A1" and "123"
			// give "A1（123）".
			mTextView.setText(new StringBuilder()
			.append(camera.getClassType())
			.append("（")
			.append(camera.getSerialNo())
			.append("）").toString());

			// userId must not be null because equals is called on it; a null owner counts as a
			// different user. Exactly one indicator is visible: the marker when the user owns the
			// camera, the add button otherwise.
			if (userId.equals(camera.getOwnerUserId())) {
				mAddedFlagView.setVisibility(VISIBLE);
				mAddImageView.setVisibility(INVISIBLE);
			} else {
				mAddedFlagView.setVisibility(INVISIBLE);
				mAddImageView.setVisibility(VISIBLE);
			}
		}
	}

	public CameraObject getCameraObject() {
		return mCameraObject;
	}
}
