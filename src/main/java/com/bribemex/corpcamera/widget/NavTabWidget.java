/*
 * Builds one page of a first-run guide: a background container, a row of point images, and ignore,
 * next and begin-use buttons. One internal click listener maps each button to a CHILD_ID constant
 * and forwards it to the OnChildClickListener set by setOnButtonClickListener, together with this
 * widget and the clicked view. The public init sets the background and chooses between the
 * ignore/next panel and the begin-use button. It also appends one point image per resource id to
 * the point bar.
 */
package com.bribemex.corpcamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.my.androidlib.utility.ConvertUtil;
import com.my.androidlib.utility.SystemServiceUtil;
import com.my.androidlib.widget.OnChildClickListener;
import com.bribemex.corpcamera.R;

/**
 * Tab Widget for first user bootstrap view
 *
 */
public class NavTabWidget extends FrameLayout {
    /**
     * These values are passed as the last argument to the OnChildClickListener to say which button
     * was pressed.
     */
    public static final int CHILD_ID_IGNORE = 0;
    public static final int CHILD_ID_NEXT = 1;
    public static final int CHILD_ID_BEGIN_USE = 2;

    private RelativeLayout mContainer;
    private RelativeLayout mPointBar;
    private RelativeLayout mButtonPanel;
    private View mIgnoreButton;
    private View mNextButton;
    private View mBeginUseButton;

    private OnChildClickListener mOnButtonClickListener;

    /**
     * Shared by all three buttons. It matches the clicked view by identity, so any other view is
     * ignored; with no listener set, clicks do nothing.
     */
    private View.OnClickListener mOnButtonClickListener2 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The listener field is read at click time, so it can be set before or after init.
            if (v == mBeginUseButton) {
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onClick(NavTabWidget.this, v, CHILD_ID_BEGIN_USE);
                }
            } else if (v == mIgnoreButton) {
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onClick(NavTabWidget.this, v, CHILD_ID_IGNORE);
                }
            } else if (v == mNextButton) {
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onClick(NavTabWidget.this, v, CHILD_ID_NEXT);
                }
            }
        }
    };

    public NavTabWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public NavTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NavTabWidget(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The button lookups depend on the inflated layout's ids, and each button gets the shared
        // listener right after it is found.
        SystemServiceUtil.inflate(R.layout.widget_nav_tab, getContext(), this);

        mContainer = (RelativeLayout)findViewById(R.id.widget_nav_tab_container);
        mPointBar = (RelativeLayout)findViewById(R.id.widget_nav_tab_point_bar);
        mButtonPanel = (RelativeLayout)findViewById(R.id.widget_nav_tab_button_panel);
        mIgnoreButton = findViewById(R.id.widget_nav_tab_ignore);
        mIgnoreButton.setOnClickListener(mOnButtonClickListener2);
        mNextButton = findViewById(R.id.widget_nav_tab_next);
        mNextButton.setOnClickListener(mOnButtonClickListener2);
        mBeginUseButton = findViewById(R.id.widget_nav_tab_begin_use);
        mBeginUseButton.setOnClickListener(mOnButtonClickListener2);
    }

    /**
     * init
     * @param backgroundResId 
     * @param showButtonPanel
     * @param pointResId   id of resource need to show (points)
     */
    public void init(int backgroundResId,
                     boolean showButtonPanel,
                     int[] pointResId) {
        mContainer.setBackgroundResource(backgroundResId);

        // The panel and the begin-use button are shown one at a time: when the panel is visible,
        // begin-use is hidden, and the reverse. INVISIBLE keeps their space in the layout.
        if (showButtonPanel) {
            mButtonPanel.setVisibility(View.VISIBLE);
            mBeginUseButton.setVisibility(View.INVISIBLE);
        } else {
            mButtonPanel.setVisibility(View.INVISIBLE);
            mBeginUseButton.setVisibility(View.VISIBLE);
        }

        // Point ids start at 1 so that each point after the first can anchor RIGHT_OF the id just
        // before it. The ids only have to be unique among mPointBar's children.
        int imageViewID = 1;
        final Context ctx = getContext();
        // Each point is 8 by 7 dp, with 8 dp between neighbours, all converted with
        // ConvertUtil.dip2px.
        final int imageWidth = ConvertUtil.dip2px(ctx, 8);
        final int imageHeight = ConvertUtil.dip2px(ctx, 7);
        final int leftMargin = ConvertUtil.dip2px(ctx, 8);
        // A null array throws at length, and an empty array adds no points. Views are only added,
        // never removed, so the bar holds the points from every init call made on this widget.
        for (int i = 0; i < pointResId.length; i++) {
            final ImageView v = getPointImageView(pointResId[i]);
            v.setId(imageViewID);
            final RelativeLayout.LayoutParams lps
                    = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
            // Example with three ids: point 1 aligns to the parent's left, point 2 sits right of
            // id 1 and point 3 right of id 2, each 8 dp after the one before.
            if (i == 0) {
                lps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                lps.addRule(RelativeLayout.RIGHT_OF, imageViewID - 1);
                lps.leftMargin = leftMargin;
            }
            mPointBar.addView(v, lps);
            imageViewID++;
        }
    }

    /**
     * Size and position are not set here; they come from the layout params the caller passes to
     * addView.
     */
    private ImageView getPointImageView(int resId) {
        final ImageView v = new ImageView(getContext());
        v.setImageResource(resId);
        v.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return v;
    }

    public void setOnButtonClickListener(OnChildClickListener l) {
        mOnButtonClickListener = l;
    }

}
