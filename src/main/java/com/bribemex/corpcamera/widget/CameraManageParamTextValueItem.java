/*
 * Builds a parameter row with a value text pinned to the right edge and a name text filling the
 * space to its left, both vertically centred in the inherited container. After construction,
 * setValue changes only the value text.
 */
package com.bribemex.corpcamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Camera manager parameter list item : type-value
 */
public class CameraManageParamTextValueItem extends CameraManageParamItemBase {

    private TextView mValueView;

    public CameraManageParamTextValueItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CameraManageParamTextValueItem(Context context, AttributeSet attrs)   {
        super(context, attrs);
        init();
    }

    public CameraManageParamTextValueItem(Context context) {
        super(context);
        init();
    }

    private void init() {
        final TextView tv = newValueTextView();
        // Id 1 lets the name view's LEFT_OF rule anchor to this view, so it must be set before
        // getId is read below.
        tv.setId(1);
        RelativeLayout.LayoutParams lps = newWrapContentLayout();
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lps.addRule(RelativeLayout.CENTER_VERTICAL);
        mContainer.addView(tv, lps);

        mValueView = tv;

        final TextView tv2 = newParamNameView();
        lps = newWrapContentLayout();
        // MATCH_PARENT together with LEFT_OF makes the name span from the parent's left edge up to
        // the value view. The name therefore shrinks as the value grows, and the two never
        // overlap.
        lps.width = LayoutParams.MATCH_PARENT;
        lps.addRule(RelativeLayout.CENTER_VERTICAL);
        lps.addRule(RelativeLayout.LEFT_OF, mValueView.getId());
        mContainer.addView(tv2, lps);
    }

    /**
     * mValueView is assigned in init, which every constructor runs.
     */
    public void setValue(String value) {
        mValueView.setText(value);
    }
}
