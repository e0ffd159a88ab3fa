/*
 * Holds at most one ImageView, centred in this RelativeLayout. init creates it once with the given
 * drawable and size, changeImageResource swaps its drawable, and getImageView exposes it. Until
 * init runs, changeImageResource does nothing and getImageView returns null.
 */
package com.bribemex.corpcamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Container
 *
 */
public class ImageViewContainer extends RelativeLayout {

    private ImageView mImageView;

    public ImageViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ImageViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewContainer(Context context) {
        super(context);
    }

    /**  
     * init ImageView
     * @param imageResId  image resource id
     * @param imageWidth  
     * @param imageHeight
     */  
    public void init(
            int imageResId,
            int imageWidth,
            int imageHeight) {

        // Later init calls are ignored, including any new size or image; use changeImageResource
        // to change the drawable.
        if (mImageView == null) {
            mImageView = new ImageView(getContext());
            mImageView.setImageResource(imageResId);
            mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            final RelativeLayout.LayoutParams lps
                    = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
            lps.addRule(RelativeLayout.CENTER_IN_PARENT);

            addView(mImageView, lps);
        }

    }

    /**
     * change the imageresource of ImageView 
     * @param imageResId
     */
    public void changeImageResource(int imageResId) {
        if (mImageView != null) {
            mImageView.setImageResource(imageResId);
        }
    }

    /**
     * Returns null before init has run.
     */
    public View getImageView() {
        return mImageView;
    }
}
