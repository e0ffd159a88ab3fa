/*
 * Builds the fragment's view from the fragment_scrollview layout and keeps references to its top
 * container, inner container, wait widget and no-data image for subclasses to use.
 */
package com.bribemex.corpcamera.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bribemex.corpcamera.R;
import com.bribemex.corpcamera.widget.WaitWidget2;

public class ScrollViewContainerFragment extends BaseFragment {
    private int mBackgroundResId;
    protected RelativeLayout mContainer, mTopContainer;
    protected ImageView mNoDataPromptView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_scrollview, container, false);
        mTopContainer = (RelativeLayout) v.findViewById(R.id.fragment_scrollview_topconatiner);
        // Zero is the field's default and means no background was chosen, so the layout's own
        // background stays.
        if (mBackgroundResId != 0) {
            mTopContainer.setBackgroundResource(mBackgroundResId);
        }
        mContainer = (RelativeLayout) v.findViewById(R.id.fragment_scrollview_container);
        mWaitWidget = (WaitWidget2) v.findViewById(R.id.fragment_scrollview_wait);
        mNoDataPromptView = (ImageView) v.findViewById(R.id.fragment_scrollview_nodata);

        // The listener is told only after every view field is assigned, so it can use them.
        if (mOnLifecycleListener != null) {
            mOnLifecycleListener.onCreateView(inflater, container,savedInstanceState);
        }
        return v;
    }

    /**
     * Only stores the id, and onCreateView is the only place it is applied, so a call after the
     * view exists leaves the screen unchanged.
     */
    public void setBackgroundResource(int resId) {
        mBackgroundResId = resId;
    }
}
