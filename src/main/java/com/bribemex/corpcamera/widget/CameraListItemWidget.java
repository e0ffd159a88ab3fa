/*
 * Lays out one camera row horizontally as a cover picture plus a name button, and the caller
 * chooses which side the button sits on. The constructors only set the orientation; the public
 * init builds and adds both children and must run before setCameraObject or setCameraName. Taps on
 * either child go to the OnChildClickListener with CHILD_ID_COVER or CHILD_ID_NAME_BUTTON.
 * setCameraObject picks one of three bundled cover images by the row index.
 */
package com.bribemex.corpcamera.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.my.androidlib.utility.ConvertUtil;
import com.my.androidlib.widget.OnChildClickListener;
import com.bribemex.corpcamera.R;
import com.bribemex.corpcamera.metadata.CameraObject;

/**
 * 摄像头list页的listItem的控件
 *
 */
public class CameraListItemWidget extends LinearLayout {
	public static final int CHILD_ID_NAME_BUTTON = 0;
	public static final int CHILD_ID_COVER = 1;
	
	private CameraObject mCameraObject;

	private Button mNameButton;
	private ImageView mCoverView;
	
	private OnChildClickListener mOnChildClickListener;

	public CameraListItemWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CameraListItemWidget(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Constructors only fix the orientation; children are added later by the public init, so a
	 * widget that skips that call stays empty.
	 */
	private void init() {
		super.setOrientation(HORIZONTAL);
	}

	public void init(int buttonBackgroudResId, boolean buttonIsLeft) {
		mCoverView = new ImageView(getContext());
		mCoverView.setScaleType(ImageView.ScaleType.FIT_XY);
		mCoverView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
           		if (mOnChildClickListener != null) {
        			mOnChildClickListener.onClick(CameraListItemWidget.this, v, CHILD_ID_COVER);
           		}
			}
		});
		
		mNameButton = new Button(getContext());
		mNameButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
           		if (mOnChildClickListener != null) {
        			mOnChildClickListener.onClick(CameraListItemWidget.this, v, CHILD_ID_NAME_BUTTON);
           		}
			}
		});
		mNameButton.setBackgroundResource(buttonBackgroudResId);
		mNameButton.setTextColor(Color.WHITE);
		mNameButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		// Padding is given in dp and converted to pixels: 10 dp on the sides and 8 dp top and
		// bottom.
		int horizontalPadding = ConvertUtil.dip2px(getContext(), 10);
		int verticalPadding = ConvertUtil.dip2px(getContext(), 8);
		mNameButton.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

		// Both children ask for the full width, so LinearLayout shares out a negative remainder by
		// weight, and the lower weight ends up with the larger slice. In a 900 px row the cover
		// gets 600 px and the button 300 px.
		LayoutParams coverLayoutP = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		coverLayoutP.weight = 1;
		
		LayoutParams buttonLayoutP = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		buttonLayoutP.weight = 2;
		// buttonIsLeft only changes add order, and the first child added sits on the left.
		if (buttonIsLeft) {
			addView(mNameButton, buttonLayoutP);
			addView(mCoverView, coverLayoutP);
		} else {
			addView(mCoverView, coverLayoutP);
			addView(mNameButton, buttonLayoutP);
		}
	}
	public void setCameraObject(CameraObject camera, int index) {
		mCameraObject = camera;
		if (mCameraObject != null) {
			setCameraName(mCameraObject.getName());

			// Cycles through three pictures: index 4 gives 1 and so pic_02. A negative index such
			// as -1 gives -1 in Java and falls to the default pic_03.
			switch (index % 3) {
			case 0:
				mCoverView.setImageResource(R.drawable.pic_01);
				break;
			case 1:
				mCoverView.setImageResource(R.drawable.pic_02);
				break;
			default:
				mCoverView.setImageResource(R.drawable.pic_03);
				break;
			}
		}
	}

	public void setCameraName(String cameraName) {
		mNameButton.setText(cameraName);
	}

	public CameraObject getCameraObject() {
		return mCameraObject;
	}
	
	public void setOnChildClickListener(OnChildClickListener l) {
		mOnChildClickListener = l;
	}

}
