/*
 * Builds one row of the camera parameter list: a fixed-size camera icon on the left, a right
 * arrow, and a name text stretched between them, all added to the inherited mContainer. Each
 * constructor runs init after the superclass constructor, so mContainer and the inherited helpers
 * must be ready by then.
 */
package com.bribemex.corpcamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.androidlib.utility.ConvertUtil;
import com.bribemex.corpcamera.R;

/**
 * Item for camera manager paramenter list: CAMERA_NAME
 *
 */
public class CameraManageParamNameItem extends CameraManageParamItemBase {

    public CameraManageParamNameItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CameraManageParamNameItem(Context context, AttributeSet attrs)   {
        super(context, attrs);
        init();
    }

    public CameraManageParamNameItem(Context context) {
        super(context);
        init();
    }

    private void init() {
        final Context ctx = getContext();

        final ImageView cameraIconView = newImageView(R.drawable.icon_camera_2);
        // Ids 1 and 2 only need to be distinct within this row. The name view's LEFT_OF and
        // RIGHT_OF rules read them through getId, so they must be set before those rules are
        // built.
        cameraIconView.setId(1);
        // The icon size is given in dp as 69 by 50 and converted to pixels through
        // ConvertUtil.dip2px.
        final int imageWidth = ConvertUtil.dip2px(ctx, 69);
        final int imageHeight = ConvertUtil.dip2px(ctx, 50);
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        lps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lps.addRule(RelativeLayout.CENTER_VERTICAL);
        mContainer.addView(cameraIconView, lps);

        final ImageView arrowIconView = newImageView(R.drawable.right_arrow);
        arrowIconView.setId(2);
        mContainer.addView(arrowIconView, newRightArrowLayoutParams());

        final TextView tv = newParamNameView();
        // A width of 0 combined with both LEFT_OF and RIGHT_OF lets RelativeLayout size the name
        // to the gap between the icon and the arrow. The 10 dp margin on each side is taken out of
        // that gap.
        lps = new RelativeLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int margin = ConvertUtil.dip2px(ctx, 10);
        lps.leftMargin = margin;
        lps.rightMargin = margin;
        lps.addRule(RelativeLayout.LEFT_OF, arrowIconView.getId());
        lps.addRule(RelativeLayout.RIGHT_OF, cameraIconView.getId());
        lps.addRule(RelativeLayout.CENTER_VERTICAL);
        mContainer.addView(tv, lps);
    }

    /**
     * Forwards the name to the inherited setParamName.
     */
    public void setCameraName(String cameraName) {
        setParamName(cameraName);
    }
}
