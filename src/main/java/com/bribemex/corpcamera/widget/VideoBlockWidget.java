/*
 * Draws one video thumbnail with its start time beneath it and a highlighted frame when focused.
 * All instances share one thumbnail size, computed by the first instance from the screen width so
 * that three fit across a row. setCloudVideo fills the time text and focuses the block if the
 * video is marked as playing. setFocus restyles the image, writes the playing flag back to the
 * video and reports the change to a single static listener shared by every block.
 */
package com.bribemex.corpcamera.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.androidlib.utility.ConvertUtil;
import com.my.androidlib.utility.StrUtil;
import com.my.androidlib.utility.SystemServiceUtil;
import com.bribemex.corpcamera.R;
import com.bribemex.corpcamera.metadata.CloudVideo;

/**
 * 录像缩略图子项，通过gOnFocusedChangedListener来设置当前子项的监听
 * 
 */
public class VideoBlockWidget extends RelativeLayout {
	/** 缩略图与缩略图之间的左右间距 */
	public static final int HORIZONTAL_SPACE_OF_BLOCK = 10;
	/** 缩略图与缩略图之间的上下间距 */
	public static final int VERTICAL_SPACE_OF_BLOCK = 10;

	/** 当前缩略图的宽高 */
	private static int sImageWidth = 0, sImageHeight = 0;

	private ImageView mImageView;
	private TextView mTimeView;
	private CloudVideo mCloudVideo;

	public VideoBlockWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public VideoBlockWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VideoBlockWidget(Context context) {
		super(context);
		init();
	}

	private void init() {
		computeImageSize();
		mImageView = new ImageView(getContext());
		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mImageView.setImageResource(R.drawable.video_cover);
		mImageView.setId(1);

		RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
				sImageWidth, sImageHeight);
		lps.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		addView(mImageView, lps);

		mTimeView = new TextView(getContext());
		mTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
		mTimeView.setTextColor(getResources().getColor(
				R.color.app_black_textcolor));

		RelativeLayout.LayoutParams lps1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lps1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lps1.topMargin = ConvertUtil.dip2px(getContext(), 6);
		lps1.addRule(RelativeLayout.BELOW, mImageView.getId());
		addView(mTimeView, lps1);
	}

	/** 计算图片的缩放大小，每行3个 */
	private void computeImageSize() {
		// The size is static and computed once, so any later instance reuses the first result.
		if (sImageWidth != 0) {
			return;
		}

		Point screenSize = new Point();
		SystemServiceUtil.getScreenWH(getContext(), screenSize);

		int horizontalSpace = ConvertUtil.dip2px(getContext(),
				VideoBlockWidget.HORIZONTAL_SPACE_OF_BLOCK);

		// Three images leave four gaps, two outer and two between them. On a 1080px screen with a
		// 10dp gap at density 3 (30px), (1080 - 120) / 3 = 320px wide.
		sImageWidth = (screenSize.x - horizontalSpace * 4)
				/ 3;

		float whs = SystemServiceUtil.getScaleWH(getContext(),
				R.drawable.video_cover, null);
		// The height keeps the cover drawable's proportions by dividing by the ratio it reports;
		// if that ratio were 1.6, 320 / 1.6 gives 200px.
		sImageHeight = (int) (sImageWidth / whs);
	}

	/** 得到当前CloudVideo对象 */
	public CloudVideo getCloudVideo() {
		return mCloudVideo;
	}

	/** 设置当前的CloudVideo对象 */
	public void setCloudVideo(CloudVideo cloudVideo) {
		mCloudVideo = cloudVideo;
		if (cloudVideo != null) {
			if (StrUtil.isNull(cloudVideo.getStartTime())) {
				mTimeView.setText("未知");
			} else {
				// Shows characters 11 to 15 of the start time, so any non-empty value shorter than
				// 16 characters throws here.
				mTimeView.setText(cloudVideo.getStartTime()
						.subSequence(11, 16));
			}
			if (cloudVideo.getIsPlaying() == 1) {
				setFocus(true);
			}
		}
	}

	public static OnFocusedChangedListener gOnFocusedChangedListener;

	/** 聚焦监听接口 */
	public static interface OnFocusedChangedListener {
		void onFocused(VideoBlockWidget block, boolean focused);

	};

	public void setFocus(boolean focused) {
		if (focused) {
			mImageView.setBackgroundColor(getResources().getColor(
					R.color.fragment_video_record_blue));
			// A raw 2px padding, not dp, lets the blue background show as a thin frame around the
			// image.
			int paddingPX = 2;

			mImageView.setPadding(paddingPX, paddingPX, paddingPX, paddingPX);
			if (mCloudVideo != null) {
				mCloudVideo.setIsPlaying(1);
			}
		} else {
			mImageView.setBackgroundColor(Color.TRANSPARENT);
			mImageView.setPadding(0, 0, 0, 0);
			if (mCloudVideo != null) {
				mCloudVideo.setIsPlaying(0);
			}
		}

		if (gOnFocusedChangedListener != null) {
			gOnFocusedChangedListener.onFocused(this, focused);
		}
	}

}
