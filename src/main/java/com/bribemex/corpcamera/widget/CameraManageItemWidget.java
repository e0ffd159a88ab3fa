/*
 * Shows one camera in a management list as its name and a status line. The constructors inflate a
 * fixed layout and cache both text views. setCameraObject writes the name and chooses the status
 * text from the camera's online state.
 */
package com.bribemex.corpcamera.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.my.androidlib.utility.SystemServiceUtil;
import com.bribemex.corpcamera.R;
import com.bribemex.corpcamera.metadata.CameraObject;

public class CameraManageItemWidget extends FrameLayout {
	private CameraObject mCameraObject;

	private TextView mCameraNameView;
	private TextView mCameraStateView;

	public CameraManageItemWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CameraManageItemWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CameraManageItemWidget(Context context) {
		super(context);
		init();
	}

	private void init() {
		SystemServiceUtil.inflate(R.layout.widget_camera_manage_item, getContext(), this);

		mCameraNameView = (TextView)findViewById(R.id.widget_camera_manage_item_name);
		mCameraStateView = (TextView)findViewById(R.id.widget_camera_manage_item_state);
	}
	public void setCameraObject(CameraObject camera) {
		mCameraObject = camera;
		// A null camera is stored, but the previous name and status stay on screen.
		if (mCameraObject != null) {
			setCameraName(mCameraObject.getName());
			// Only ONLINE_UP reads as normal status. Any other value shows the offline status,
			// with the offline word colored red through an HTML font tag that Html.fromHtml
			// renders.
			if (mCameraObject.getOnlineState() == CameraObject.ONLINE_UP) {
				mCameraStateView.setText("状态：正常");
			}
			else {
				mCameraStateView.setText(Html.fromHtml("状态：<font color=\"#FF0000\">不在线</font>"));
			}
		}
	}

	public void setCameraName(String cameraName) {
		mCameraNameView.setText(cameraName);
	}

	public CameraObject getCameraObject() {
		return mCameraObject;
	}
}
