/*
 * Builds one row of the organization list: it shows an OrgItem's name and a camera icon. Clicks on
 * that icon are reported to a registered OnChildClickListener with CHILD_ID_CAMERA_ICON.
 * setOrgItem stores the item so getOrgItem can return it later, and sets the icon's visibility
 * from the item's camera count.
 */
package com.bribemex.corpcamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.androidlib.utility.SystemServiceUtil;
import com.my.androidlib.widget.OnChildClickListener;
import com.bribemex.corpcamera.R;
import com.bribemex.corpcamera.metadata.OrgItem;

/**
 * item of ListView of Orgnization
 *
 */
public class OrgListItemWidget extends FrameLayout {
    /**
     * Values passed as the last argument of OnChildClickListener.onClick to name the child that
     * was clicked.
     */
    public static final int CHILD_ID_CAMERA_ICON = 0;
    public static final int CHILD_ID_NONE = -1;

    private ImageView mCameraIconView;
    private TextView mTextView;
    private OnChildClickListener mOnChildChickListener;
    private OrgItem mOrgItem;

    public OrgListItemWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public OrgListItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrgListItemWidget(Context context) {
        super(context);
        init();
    }

    private void init() {
        SystemServiceUtil.inflate(R.layout.widget_org_list_item, getContext(), this);

        mTextView = (TextView)findViewById(R.id.widget_org_list_item_text);
        mCameraIconView = (ImageView)findViewById(R.id.widget_org_list_item_image2);
        mCameraIconView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after inflation; without
                // one, the click is dropped.
                if (mOnChildChickListener != null) {
                    mOnChildChickListener.onClick(
                            OrgListItemWidget.this,
                            v,
                            CHILD_ID_CAMERA_ICON);
                }
            }
        });
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void setCameraIconVisible(boolean visible) {
        // Uses GONE, so a hidden icon gives up its space. setOrgItem uses INVISIBLE instead, which
        // keeps the space.
        mCameraIconView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnChildChickListener(OnChildClickListener l) {
        mOnChildChickListener = l;
    }

    public void setOrgItem(OrgItem orgItem) {
        // A null item is stored, but the text and icon stay as they were, so the row keeps showing
        // its previous content.
        mOrgItem = orgItem;
        if (mOrgItem != null) {
            setText(mOrgItem.getName());
            // The icon is shown only for a positive count: 3 shows it, while 0 or a negative count
            // hides it and keeps its space.
            if (mOrgItem.getCameraCount() > 0) {
                mCameraIconView.setVisibility(View.VISIBLE);
            } else {
                mCameraIconView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public OrgItem getOrgItem() {
        return mOrgItem;
    }
}
