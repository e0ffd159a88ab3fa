/*
 * Builds a grid cell for one camera in code: a cover image at the top, a name strip pinned to the
 * bottom and an offline badge in the top-right corner. The constructors add nothing, so the public
 * init must be called once before setCameraObject or setCameraName, which use the views it
 * creates. setCameraObject loads the cover picture through the shared image loader and switches
 * the badge and the name background on the camera's online state. Taps on the cover go to the
 * OnChildClickListener with CHILD_ID_COVER.
 */
package com.bribemex.corpcamera.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.androidlib.utility.SystemServiceUtil;
import com.my.androidlib.widget.OnChildClickListener;
import com.bribemex.corpcamera.R;
import com.bribemex.corpcamera.metadata.CameraObject;
import com.bribemex.corpcamera.util.UILImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 摄像头list页的listItem的控件
 *
 */
public class CameraGirdListItemWidget extends RelativeLayout {
	public static final int CHILD_ID_NAME_BUTTON = 0;
	public static final int CHILD_ID_COVER = 1;
	
	private CameraObject mCameraObject;

	private TextView mNameButton;
	private ImageView mCoverView;
    private ImageView mOffLineView;

	private OnChildClickListener mOnChildClickListener;
	/**
	 * Kept so the public init can reach the window service; it is the context the view was built
	 * with.
	 */
	private Context context;

	public CameraGirdListItemWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
 
	public CameraGirdListItemWidget(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	/**
	 * Left empty so construction creates no children; they come from the public two-argument init.
	 */
	private void init() {
	}

	public void init(int buttonBackgroudResId, boolean buttonIsLeft) {
		mCoverView = new ImageView(getContext());
		mCoverView.setBackgroundResource(R.drawable.default_camera_bg);
		mCoverView.setScaleType(ImageView.ScaleType.FIT_XY);
		mCoverView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
           		if (mOnChildClickListener != null) {
        			mOnChildClickListener.onClick(CameraGirdListItemWidget.this, v, CHILD_ID_COVER);
           		}
			}
		});
		
		mNameButton = new TextView(getContext());
		mNameButton.setTextColor(Color.WHITE);
		mNameButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    	mNameButton.setGravity(Gravity.CENTER);
		
		// Cover width is half the display width, and its height comes from the placeholder
		// drawable's width-to-height value; e.g. a 1080 px display gives 540 px, and a value of
		// 1.6 gives 337 px after truncation.
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display dp = wm.getDefaultDisplay();
        float whs = SystemServiceUtil.getScaleWH(context, R.drawable.default_camera_bg, null);
        int coverWidth = dp.getWidth()/2;
        int coverHeight = (int)(coverWidth/whs); // 将图片拉伸至占所占的布局空间,并保持宽高比
        // Fixed height in raw pixels, not scaled for screen density.
        int nameHeight = 70;

		LayoutParams coverLayoutP = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		coverLayoutP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		coverLayoutP.height = coverHeight;

		
		LayoutParams buttonLayoutP = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		buttonLayoutP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);		
		buttonLayoutP.height = nameHeight;
		
		// Created hidden; setCameraObject shows it for any state other than online.
		mOffLineView  = new ImageView(getContext());
		mOffLineView.setBackgroundResource(R.drawable.offline);
		mOffLineView.setVisibility(View.INVISIBLE);
		LayoutParams offlineViewP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		offlineViewP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		offlineViewP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		// Add order sets drawing order, so the badge, added last, draws over the cover.
		addView(mCoverView, coverLayoutP);
		addView(mNameButton, buttonLayoutP);
		addView(mOffLineView, offlineViewP);
	}
	/**
	 * A null camera is stored, but the previous name, picture and badge stay in place.
	 */
	public void setCameraObject(CameraObject camera, int index) {
		mCameraObject = camera;
		if (mCameraObject != null) {
			setCameraName(mCameraObject.getName());
	        DisplayImageOptions options = UILImageUtil.initDisplayImageOptions();
			// The base address is read from the camera.image.url system property, with a built-in
			// default. The camera's cover path is appended directly, so the path must carry its
			// own leading separator if one is needed.
			ImageLoader.getInstance().displayImage(System.getProperty("camera.image.url", "http://www.camera-host.example/img") + mCameraObject.getCoverPicUrl(), mCoverView, options);
			// Only ONLINE_UP counts as online; every other state value shows the badge and the
			// other name background.
			if (mCameraObject.getOnlineState() == CameraObject.ONLINE_UP) {
				mOffLineView.setVisibility(View.INVISIBLE);
				mNameButton.setBackgroundResource(R.drawable.camera_name_bg_3);//设置相机名称背景
			}
			else {
				mOffLineView.setVisibility(View.VISIBLE);
				mNameButton.setBackgroundResource(R.drawable.camera_name_bg_1);//设置相机名称背景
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
