/*
 * Inflates a shared title bar and fills it with a title text plus optional left and right image
 * buttons placed in its inner RelativeLayout container. Every public init call goes through the
 * private seven-argument initImageView. For each side it creates the image view on first use, or
 * resizes and re-images the existing one, then applies visibility and the click listener. Sizes
 * come from mesureImageView, which fits the drawable into a fraction of the head height. A
 * registered OnImageViewLayoutListener sees each computed size before it is applied, so it must be
 * set before init to affect that call.
 */
package com.bribemex.corpcamera.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.androidlib.utility.SystemServiceUtil;
import com.bribemex.corpcamera.R;

/**
 * Main head view widget for all activities to use
 *
 */
public class HeadWidget extends FrameLayout {

    private TextView mTitleView;
    private ImageView mLeftImageView;
    private ImageView mRightImageView;

    private RelativeLayout mContianer;

    /**
     * Optional hook; when null, the computed sizes are used as they are.
     */
    private OnImageViewLayoutListener mOnImageViewLayoutListener;

    public static interface OnImageViewLayoutListener {
        /**
         * Called with sizePoint before the layout params are built from it. Changing its x or y
         * therefore changes the size that is applied, in both creation and adjustment.
         */
        public void onMesure(
                boolean isLeft,
                ImageView imageView,
                Point sizePoint);  // x, y --> width, height
    }

    public void setOnImageViewLayoutListener(OnImageViewLayoutListener l) {
        mOnImageViewLayoutListener = l;
    }

    public HeadWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public HeadWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeadWidget(Context context) {
        super(context);
        init();
    }

    /**
     * The title and container lookups depend on the ids in the inflated layout. Image views are
     * not created here, only by the public init methods.
     */
    private void init() {
        SystemServiceUtil.inflate(R.layout.widget_head, getContext(), this);

        mTitleView = (TextView) findViewById(R.id.widget_head_title);
        mContianer = (RelativeLayout) findViewById(R.id.widget_head_container);
    }

    /**
     * Creates one side's image view. Its size and padding come from mesureImageView, and it is
     * aligned to the parent's left or right edge and stored in mLeftImageView or mRightImageView.
     */
    private void initImageView(float hs, int drawableResId, boolean isLeft) {
        final ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(drawableResId);

        final Point paddingPt = new Point();
        // mesureImageView fills paddingPt as a second output, so it must be allocated before the
        // call.
        final Point pt = mesureImageView(hs, drawableResId, paddingPt);

        if (mOnImageViewLayoutListener != null) {
            mOnImageViewLayoutListener.onMesure(isLeft, imageView, pt);
        }

        // The params are built after the listener call so that any change the listener makes to pt
        // is kept.
        final RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(pt.x, pt.y);
        if (isLeft) {
            lps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mLeftImageView = imageView;
        } else {
            lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mRightImageView = imageView;
        }
        imageView.setPadding(paddingPt.x, paddingPt.y, paddingPt.x, paddingPt.y);

        mContianer.addView(imageView, lps);
    }

    /*
     * 获取ImageView的大小和内边距
     */
    private Point mesureImageView(float hs, int drawableResId, Point paddingPoint) {
        // Worked example: with a head height of 96 px, hs 0.5, a margin of 32 px and a getScaleWH
        // result of 1.5, vertical padding is 24, image height is 48 and width is 72 + 64 = 136.
        // The height is always MATCH_PARENT, and the padding shrinks the drawable area back to 72
        // by 48.
        final float whs = SystemServiceUtil.getScaleWH(getContext(), drawableResId, null);
        final int headHeight = getResources().getDimensionPixelSize(R.dimen.app_head_height);
        // Whatever part of the head height the image does not use is split evenly above and below
        // it.
        final int verticalPadding = (int)(headHeight * (1.0f - hs) / 2.0f);
        final int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        final int realImageHeight = (int)(headHeight * hs);
        // The width covers the scaled drawable plus the horizontal padding on both sides, so the
        // padding does not squeeze the image.
        final int imageWidth = (int)(realImageHeight * whs) + horizontalPadding * 2;

        final Point pt = new Point(imageWidth, LayoutParams.MATCH_PARENT);
        paddingPoint.x = horizontalPadding;
        paddingPoint.y = verticalPadding;

        return pt;
    }

    /*
     * 已经存在了imageview，则调整imageView的位置、大小等
     */
    private void adjustImageViewLocation(float hs, int drawableResId, boolean isLeft) {
        // Only called when the view for that side already exists; it reuses the view's current
        // params so the left or right alignment rule is kept.
        final Point paddingPt = new Point();
        final Point pt = mesureImageView(hs, drawableResId, paddingPt);

        if (mOnImageViewLayoutListener != null) {
            mOnImageViewLayoutListener.onMesure(
                    isLeft,
                    isLeft ? mLeftImageView : mRightImageView,
                    pt);
        }

        if (isLeft) {
            final RelativeLayout.LayoutParams lps
                    = (RelativeLayout.LayoutParams)mLeftImageView.getLayoutParams();
            lps.width = pt.x;
            lps.height = pt.y;
            mLeftImageView.setLayoutParams(lps);
            // Padding and drawable are refreshed along with the size, because a new drawable may
            // have a different ratio.
            mLeftImageView.setPadding(paddingPt.x, paddingPt.y, paddingPt.x, paddingPt.y);
            mLeftImageView.setImageResource(drawableResId);
        } else {
            final RelativeLayout.LayoutParams lps
                    = (RelativeLayout.LayoutParams)mRightImageView.getLayoutParams();
            lps.width = pt.x;
            lps.height = pt.y;
            mRightImageView.setLayoutParams(lps);
            mRightImageView.setPadding(paddingPt.x, paddingPt.y, paddingPt.x, paddingPt.y);
            mRightImageView.setImageResource(drawableResId);
        }
    }

    /**
     * Init
     * @param title text for title
     * @param leftDrawableResId  
     * @param leftIsVisible
     * @param ll left image view's onclick listener
     * @param rightDrawableResId
     * @param rightIsVisible
     * @param rl right image view's onclick listener
     */
    public void init(int title,
                     int leftDrawableResId,
                     boolean leftIsVisible,
                     View.OnClickListener ll,
                     int rightDrawableResId,
                     boolean rightIsVisible,
                     View.OnClickListener rl) {
        // Icons take half the head height, and the other half becomes top and bottom padding.
        final float hs = 0.5f; // vetical size ratio for head view of ImageView

        initImageView(leftDrawableResId, leftIsVisible, ll, rightDrawableResId, rightIsVisible, rl, hs);

        // init title
        mTitleView.setText(title);
    }

    /**
     * A drawable id of 0 leaves that side's view as it is, without creating or resizing it.
     * Visibility and listener are still applied when the view exists. If the view was never
     * created, nothing happens for that side.
     */
    private void initImageView(
            int leftDrawableResId,
            boolean leftIsVisible,
            View.OnClickListener ll,
            int rightDrawableResId,
            boolean rightIsVisible,
            View.OnClickListener rl, float hs) {

        if (leftDrawableResId != 0) {   // init iamge view for left
            if (mLeftImageView == null) {
                initImageView(hs, leftDrawableResId, true);
            } else {
                adjustImageViewLocation(hs, leftDrawableResId, true);
            }
        }

        if (mLeftImageView != null) {
            // INVISIBLE rather than GONE keeps the icon's space, so the title layout does not
            // shift when an icon is hidden.
            mLeftImageView.setVisibility(leftIsVisible ? View.VISIBLE : View.INVISIBLE);
            // The listener is replaced on every call, so passing null drops any earlier listener.
            mLeftImageView.setOnClickListener(ll);
        }

        if (rightDrawableResId != 0) {// init iamge view for right
            if (mRightImageView == null) {
                initImageView(hs, rightDrawableResId, false);
            } else {
                adjustImageViewLocation(hs, rightDrawableResId, false);
            }
        }

        if (mRightImageView != null) {
            mRightImageView.setVisibility(rightIsVisible ? View.VISIBLE : View.INVISIBLE);
            mRightImageView.setOnClickListener(rl);
        }
    }

    /**
     * Init 
     * @param title text for title
     * @param leftDrawableResId  
     * @param leftIsVisible
     * @param ll left image view's onclick listener
     * @param rightDrawableResId
     * @param rightIsVisible
     * @param rl right image view's onclick listener
     */
    public void init(String title,
                     int leftDrawableResId,
                     boolean leftIsVisible,
                     View.OnClickListener ll,
                     int rightDrawableResId,
                     boolean rightIsVisible,
                     View.OnClickListener rl) {
        final float hs = 0.5f; // vetical size ratio for head view of ImageView

        initImageView(leftDrawableResId, leftIsVisible, ll, rightDrawableResId, rightIsVisible, rl, hs);

        // init title
        mTitleView.setText(title);
    }

    /**
     * Init the head 
     * @param title  text for title
     */
    public void init(int title) {
        // Passing 0 ids leaves the icons unchanged. Existing icons are made invisible and lose
        // their click listeners, so calling this after a full init hides both of them.
        init(title,
             0, false, null,
             0, false, null);
    }
}
