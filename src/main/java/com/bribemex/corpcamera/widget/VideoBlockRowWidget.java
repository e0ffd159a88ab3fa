/*
 * Lays out one row of VideoBlockWidget thumbnails from left to right, one per video in the array
 * passed to the two-argument constructor. The other constructors build no children, so
 * getBlockWidgets then returns null.
 */
package com.bribemex.corpcamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.my.androidlib.utility.ConvertUtil;
import com.bribemex.corpcamera.metadata.CloudVideo;

/**
 * 录像缩略图，一行显示3个
 * 
 */
public class VideoBlockRowWidget extends RelativeLayout {
	private CloudVideo[] mVideos;
	private VideoBlockWidget[] mBlockWidgets;

	public VideoBlockRowWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VideoBlockRowWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoBlockRowWidget(Context context) {
		super(context);
	}

	public VideoBlockRowWidget(Context context, CloudVideo[] videos) {
		super(context);
		mVideos = videos;
		init();
	}

	private void init() {
		if (mVideos == null) {
			return;
		}

		// Children get ids 1, 2 and 3 local to this row. The first hugs the left edge, and each
		// next one sits RIGHT_OF its predecessor with a HORIZONTAL_SPACE_OF_BLOCK (10dp) gap, so
		// three videos give blocks 1, 2 and 3 side by side.
		mBlockWidgets = new VideoBlockWidget[mVideos.length];

		int id = 1;
		for (int i = 0; i < mVideos.length; i++) {
			mBlockWidgets[i] = new VideoBlockWidget(getContext());
			mBlockWidgets[i].setCloudVideo(mVideos[i]);
			mBlockWidgets[i].setId(id);

			RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			if (i == 0) {
				lps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else {
				lps.addRule(RelativeLayout.RIGHT_OF, id - 1);
				lps.leftMargin = ConvertUtil.dip2px(getContext(),
						VideoBlockWidget.HORIZONTAL_SPACE_OF_BLOCK);
			}
			addView(mBlockWidgets[i], lps);
			id++;
		}
	}

	/** 返回所有的VideoBlockWidget */
	public VideoBlockWidget[] getBlockWidgets() {
		return mBlockWidgets;
	}
}
