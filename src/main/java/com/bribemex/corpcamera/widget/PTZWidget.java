/*
 * Builds a direction pad: a container with a fixed background that, on its first pre-draw pass,
 * adds four arrow images pinned to its top, bottom, left and right edges. Clicks on any arrow go
 * through one shared listener. That listener maps the clicked view back to a direction constant by
 * identity and forwards the widget, the view and the constant to the OnDirectionClickListener set
 * through setOnDirectionClickListener. The four arrow fields stay null until that first pre-draw,
 * so code reading them earlier finds no views.
 */
package com.bribemex.corpcamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.my.androidlib.utility.ConvertUtil;
import com.bribemex.corpcamera.R;

/**
 * PTZ控制盘。
 *
 */
public class PTZWidget extends RelativeLayout {
	
	public static final int DIRECTION_UP = 0;
	public static final int DIRECTION_DOWN = 1;
	public static final int DIRECTION_LEFT = 2;
	public static final int DIRECTION_RIGHT = 3;
	public static final int DIRECTION_CLOSE = -1;
	
	public interface OnDirectionClickListener {
		// PTZWidget即pcSrc本身。
		// view即被点击的view，可以通过id来判断最终是点击了什么。
		// direction即该点击动作对应的方向。
		void onClick(final PTZWidget pcSrc, final View view, int direction);
	}
	
	public PTZWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public PTZWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PTZWidget(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		setBackgroundResource(R.drawable.c_ctrz_bg);
		// The arrows are added from the pre-draw callback rather than in the constructor. The
		// listener is never removed, so it runs before every frame, and the flag below limits the
		// work to the first call.
		getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			private boolean havRun;// 避免多次运行
			@Override
			public boolean onPreDraw() {
				if (!havRun) {
					havRun = true;
					mUpView = addArrowView(R.drawable.c_ctrlz_up, DIRECTION_UP);
					mUpView.setOnClickListener(mArrowClickListener);
					mDownView = addArrowView(R.drawable.c_ctrlz_down, DIRECTION_DOWN);
					mDownView.setOnClickListener(mArrowClickListener);
					mLeftView = addArrowView(R.drawable.c_ctrlz_left, DIRECTION_LEFT);
					mLeftView.setOnClickListener(mArrowClickListener);
					mRightView = addArrowView(R.drawable.c_ctrlz_right, DIRECTION_RIGHT);
					mRightView.setOnClickListener(mArrowClickListener);
				}
				// Returning true lets the current draw go ahead on every call, including the one
				// that added the arrows.
				return true;
			}
		});
	}
	
	private static final int ARROW_WIDTH = 30;
	private static final int ARROW_HEIGHT = 27;
	/**
	 * Field initialisers run before the constructor body, so this listener already exists when
	 * init registers the pre-draw callback that attaches it to the arrows.
	 */
	private View.OnClickListener mArrowClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mOnDirectionClickListener != null) {
				if (v == mUpView) {
					mOnDirectionClickListener.onClick(PTZWidget.this, v, DIRECTION_UP);
				} else if (v == mDownView) {
					mOnDirectionClickListener.onClick(PTZWidget.this, v, DIRECTION_DOWN);
				} else if (v == mLeftView) {
					mOnDirectionClickListener.onClick(PTZWidget.this, v, DIRECTION_LEFT);
				} else {
					mOnDirectionClickListener.onClick(PTZWidget.this, v, DIRECTION_RIGHT);
				}
			}
		}
	};
	
	private ImageView mUpView;
	private ImageView mDownView;
	private ImageView mLeftView;
	private ImageView mRightView;
	
	private ImageView addArrowView(int resId, int direction) {
		ImageView iv = getImageView(resId);
		LayoutParams lps = getDirectionLayout(direction); 
		this.addView(iv, lps);
		return iv;
	}
	
	private ImageView getImageView(int resId) {
		ImageView iv = new ImageView(getContext());
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setImageResource(resId);
		return iv;
	}
	
	private LayoutParams getDirectionLayout(int direction) {
		LayoutParams lps = null;
		// Arrow sizes and the 12 edge margin are passed through ConvertUtil.dip2px on each call,
		// so every arrow gets the same converted values.
		int width = ConvertUtil.dip2px(getContext(), ARROW_WIDTH);
		int height = ConvertUtil.dip2px(getContext(), ARROW_HEIGHT);
		int marginBorder = ConvertUtil.dip2px(getContext(), 12);
		switch (direction) {
		case DIRECTION_UP: {
			lps = new LayoutParams(width, height);
			lps.addRule(CENTER_HORIZONTAL);
			lps.addRule(ALIGN_PARENT_TOP);
			lps.topMargin = marginBorder;
			break;
		}
		case DIRECTION_DOWN: {
			lps = new LayoutParams(width, height);
			lps.addRule(CENTER_HORIZONTAL);
			lps.addRule(ALIGN_PARENT_BOTTOM);
			lps.bottomMargin = marginBorder;
			break;
		}
		case DIRECTION_LEFT: {
			// Side arrows swap the two sizes, giving a 27 by 30 box instead of 30 by 27. As a
			// result, left and right arrows are taller than wide, while up and down arrows are
			// wider than tall.
			lps = new LayoutParams(height, width);
			lps.addRule(ALIGN_PARENT_LEFT);
			lps.addRule(CENTER_VERTICAL);
			lps.leftMargin = marginBorder;
			break;
		}
		case DIRECTION_RIGHT: {
			lps = new LayoutParams(height, width);
			lps.addRule(ALIGN_PARENT_RIGHT);
			lps.addRule(CENTER_VERTICAL);
			lps.rightMargin = marginBorder;
			break;
		}
		// Any other value leaves lps null; init only ever passes the four direction constants.
		default:
			break;
		}
		return lps;
	}
	
	/**
	 * 点击箭头产生的事件回调接口。
	 */
	private OnDirectionClickListener mOnDirectionClickListener;
	
	/**
	 * 设置点击箭头的事件监听器。
	 */
	public void setOnDirectionClickListener(OnDirectionClickListener l) {
		// Passing null makes arrow clicks do nothing, because the shared click listener checks for
		// null before calling.
		mOnDirectionClickListener = l;
	}
}
