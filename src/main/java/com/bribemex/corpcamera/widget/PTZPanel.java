/*
 * A RightClosePanel that hosts a PTZWidget and routes both its direction clicks and the inherited
 * close button's click into one OnPTZWidgetClickListener. The PTZWidget is not created during
 * construction. It is built on the first pre-draw pass, once the panel's height is known, as a
 * square 32 dp smaller than that height. Until then, getPTZWidget returns null.
 */
package com.bribemex.corpcamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.my.androidlib.utility.ConvertUtil;

/**
 * PTZ panel
 *
 */
public class PTZPanel extends RightClosePanel {

    private PTZWidget mPTZWidget;
    /**
     * Receives direction clicks as well as the close click, which arrives as
     * PTZWidget.DIRECTION_CLOSE.
     */
    private OnPTZWidgetClickListener mOnPTZWidgetClickListener; // callback parents

    public static interface OnPTZWidgetClickListener {
        public void onClick(PTZPanel parentView, View v, int direction);
    }

    public void setOnPTZWidgetClickListener(OnPTZWidgetClickListener l) {
        mOnPTZWidgetClickListener = l;
    }

    /** 
     * @return mPTZWidget
     */  
    public PTZWidget getPTZWidget() {
        // Null until the first pre-draw pass has run.
        return mPTZWidget;
    }

    public PTZPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PTZPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PTZPanel(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        // super.init runs first, before mCloseImageView is used below.
        super.init();

        mCloseImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnPTZWidgetClickListener != null) {
                    // -1: close button, no direction
                    mOnPTZWidgetClickListener.onClick(PTZPanel.this, v, PTZWidget.DIRECTION_CLOSE);
                }
            }
        });

        // Creation waits for a pre-draw pass because getHeight returns the measured height only
        // after layout.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            // Keeps later pre-draw passes from adding another PTZWidget. The listener stays
            // registered but does nothing after the first time.
            private boolean initFlag;

            @Override
            public boolean onPreDraw() {
                if (!initFlag) {
                    initFlag = true;
                    mPTZWidget = new PTZWidget(getContext());
                    // Example: a panel 200 px tall at a density of 2 gives 200 - 64 = 136 px per
                    // side.
                    final int ptzWidgetSize = getHeight() - ConvertUtil.dip2px(getContext(), 32);
                    final RelativeLayout.LayoutParams lps
                        = new RelativeLayout.LayoutParams(ptzWidgetSize, ptzWidgetSize);
                    lps.addRule(RelativeLayout.CENTER_IN_PARENT);
                    addView(mPTZWidget, lps);

                    // Direction codes are forwarded unchanged, with this panel in place of the
                    // PTZWidget as the first argument. The outer listener is read at click time.
                    mPTZWidget.setOnDirectionClickListener(new PTZWidget.OnDirectionClickListener() {

                        @Override
                        public void onClick(PTZWidget parentView, View v, int direction) {
                            if (mOnPTZWidgetClickListener != null) {
                                mOnPTZWidgetClickListener.onClick(PTZPanel.this, v, direction);
                            }
                        }
                    });
                }

                // Returning true lets this draw pass go ahead instead of cancelling it.
                return true;
            }
        });
    }
}
