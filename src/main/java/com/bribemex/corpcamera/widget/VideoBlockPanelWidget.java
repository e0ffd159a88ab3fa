/*
 * Shows a camera name above a grid of video thumbnails, three per row. setCloudVideoList splits
 * the list into VideoBlockRowWidget rows and stacks them top to bottom inside a RelativeLayout
 * container. It points every thumbnail's click at one inner listener. That listener forwards the
 * panel and the clicked thumbnail to whichever OnBlockButtonClickListener is set at the moment of
 * the click.
 */
package com.bribemex.corpcamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.androidlib.utility.SystemServiceUtil;
import com.bribemex.corpcamera.R;
import com.bribemex.corpcamera.metadata.CloudVideo;

import java.util.ArrayList;

/**
 * 带录像和子项为录像缩略图的混合的类
 * 
 */
public class VideoBlockPanelWidget extends FrameLayout {
	private RelativeLayout mBlockContainer;
	private ArrayList<CloudVideo> mCloudVideoList;
	private TextView mCameraNameView;
	private OnBlockButtonClickListener mOnBlockButtonClickListener;

	public static interface OnBlockButtonClickListener {
		/**
		 * widget is the panel itself, and v is the VideoBlockWidget that was tapped.
		 */
		void onClick(View widget, View v);
	}

	public VideoBlockPanelWidget(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public VideoBlockPanelWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VideoBlockPanelWidget(Context context) {
		super(context);
		init();
	}

	public void setOnBlockButtonClickListener(OnBlockButtonClickListener l) {
		mOnBlockButtonClickListener = l;
	}

	private View.OnClickListener mInnerOnBlockButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The outer listener is read at click time, so it can be set before or after the list
			// is filled.
			if (mOnBlockButtonClickListener != null) {
				mOnBlockButtonClickListener.onClick(
						VideoBlockPanelWidget.this, v);
			}
		}
	};

	private void init() {
		SystemServiceUtil.inflate(R.layout.widget_video_block_panel,
				getContext(), this);

		mCameraNameView = (TextView) findViewById(R.id.widget_video_block_panel_camera_name);
		mBlockContainer = (RelativeLayout) findViewById(R.id.widget_video_block_panel_block_container);
	}

	/** 得到当前显示的录像列表 */
	public ArrayList<CloudVideo> getCloudVideoList() {
		return mCloudVideoList;
	}

	/** 设置当前显示的录像列表，每行显示3个 */
	public void setCloudVideoList(ArrayList<CloudVideo> cloudVideoList) {
		// Each call replaces the rows in the container; a null or empty list leaves none. The camera
		// name comes from the first video only.
		mCloudVideoList = cloudVideoList;
		mBlockContainer.removeAllViews();
		// On this early return the camera name text is left as an earlier call set it.
		if (cloudVideoList == null || cloudVideoList.size() <= 0) {
			return;
		}

		CloudVideo firstVideo = mCloudVideoList.get(0);

		mCameraNameView.setText(firstVideo.getCameraName());
		// The row count is the list size divided by three, rounded up: for 7 videos, 7 / 3 = 2 and
		// 7 % 3 = 1, giving 3 rows.
		int allRowCount = cloudVideoList.size() / 3;
		if (cloudVideoList.size() % 3 > 0) {
			++allRowCount;
		}
		int viewId = 1;
		for (int row = 0; row < allRowCount; row++) {
			CloudVideo[] videoArray;
			int startPos = row * 3;

			// Each row takes three videos except the last, which takes what remains; with 7
			// videos, row 2 starts at 6 and gets a one-element array.
			if (cloudVideoList.size() - startPos >= 3) {
				videoArray = new CloudVideo[3];
			} else {
				videoArray = new CloudVideo[cloudVideoList.size() - startPos];
			}

			for (int i = 0; i < videoArray.length; i++) {
				videoArray[i] = cloudVideoList.get(startPos + i);
			}

			VideoBlockRowWidget rowWidget = new VideoBlockRowWidget(
					getContext(), videoArray);

			VideoBlockWidget[] widgets = rowWidget.getBlockWidgets();
			for (int i = 0; i < widgets.length; i++) {
				widgets[i]
						.setOnClickListener(mInnerOnBlockButtonClickListener);
			}

			// Row ids count up from 1 within the container so each later row can be placed BELOW
			// the id of the row before it, while the first row is pinned to the top.
			rowWidget.setId(viewId);
			RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lps.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			if (viewId == 1) {
				lps.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			} else {
				lps.addRule(RelativeLayout.BELOW, viewId - 1);
			}

			mBlockContainer.addView(rowWidget, lps);

			viewId++;
		}
	}
}
