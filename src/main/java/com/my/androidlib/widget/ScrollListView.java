/*
 * A ListView that installs its own scroll listener on the superclass, tracks finger direction in
 * onTouchEvent, and on each idle state reports through OnScrollCompletedListener whether the list
 * rests at its head or tail. Direction and edge state are shared through fields that the touch
 * handler and both listener callbacks read and reset. Listeners set through setOnScrollListener
 * are kept aside and receive every event after the internal handling.
 */
package com.my.androidlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 进行了一些扩展后的listview<br>
 * 扩展后的功能<br>
 * 1，当滚动完成后告诉外界是到了列表头部还是尾部<br>
 * 2，提供了setOnScrollListener给外界,而内部的滚动监听通过父类设置,
 * 外界设置的监听会在内部监听处理之后被回调<br>
 */
public class ScrollListView extends ListView {
	/**
	 * Raw y of the first move since the last idle; 0 means no baseline has been recorded yet.
	 */
	private float lastMoveRowY = 0;
	/**
	 * True when the finger has moved up from the baseline, which moves the list toward its tail.
	 */
	private boolean isScrollDown;
	/**
	 * Screen y of the last child as last seen while every item fit on screen; reset to -1 on idle.
	 */
	private int lastFirstVisibleItemPosY = -1;
	private boolean scrollPosChanged = false;
	private OnScrollCompletedListener onScrollCompletedListener;
	/**
	 * The edge item position and its screen y at the last new-position report, or -1 when none is
	 * held.
	 */
	private int lastVisiblePos = -1;
	private int lastVisiblePosY = -1;
	private OnScrollListener onOutScrollListener;
	
	/**
	 * 滚动监听
	 */
	private OnScrollListener onScrollListener = new OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if(scrollState == SCROLL_STATE_IDLE) {
				lastFirstVisibleItemPosY = -1;
				lastMoveRowY = 0;
				//滚到了底部或顶部
				if(view.getLastVisiblePosition() == view.getCount() - 1 && isScrollDown) {
					View v = view.getChildAt(view.getChildCount() - 1);
					int [] location = new int[2];
					v.getLocationOnScreen(location);
					int y = location[1];
					// Only when both the position and the y differ from the stored ones is the
					// edge reported as new. The early return skips the reset below, so the stored
					// values stay for the next idle. If just one of them differs, nothing is
					// reported.
					if(view.getLastVisiblePosition() != lastVisiblePos && y != lastVisiblePosY) {
						lastVisiblePos = view.getLastVisiblePosition();
						lastVisiblePosY = y;
						if(onScrollCompletedListener != null) {
							onScrollCompletedListener.onCompleted(false, true, scrollPosChanged);
						}
						scrollPosChanged = false;
						if(onOutScrollListener != null) {
							onOutScrollListener.onScrollStateChanged(view, scrollState);
						}
						return;
					} else if(view.getLastVisiblePosition() == lastVisiblePos && y == lastVisiblePosY) {
						if(onScrollCompletedListener != null) {
							onScrollCompletedListener.onCompleted(false, false, scrollPosChanged);
						}
					}
				} else if(view.getFirstVisiblePosition() == 0 && !isScrollDown){
					View v = view.getChildAt(0);
					int [] location = new int[2];
					v.getLocationOnScreen(location);
					int y = location[1];
					if(view.getFirstVisiblePosition() != lastVisiblePos && y != lastVisiblePosY) {
						lastVisiblePos = view.getFirstVisiblePosition();
						lastVisiblePosY = y;
						if(onScrollCompletedListener != null) {
							onScrollCompletedListener.onCompleted(true, true, scrollPosChanged);
						}
						scrollPosChanged = false;
						if(onOutScrollListener != null) {
							onOutScrollListener.onScrollStateChanged(view, scrollState);
						}
						return;
					} else if(view.getFirstVisiblePosition() == lastVisiblePos && y == lastVisiblePosY) {
						if(onScrollCompletedListener != null) {
							onScrollCompletedListener.onCompleted(true, false, scrollPosChanged);
						}
					}
				}
				// Reached on every idle without a new-edge report; this clears the remembered edge
				// and the scrollPosChanged flag.
				lastVisiblePos = -1;
				lastVisiblePosY = -1;
				scrollPosChanged = false;
			}
			// Forwarded once per call; the early-return paths above forward before returning.
			if(onOutScrollListener != null) {
				onOutScrollListener.onScrollStateChanged(view, scrollState);
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			//所有项都可见时，看最后一个子View的位置是否发生变化
			if(visibleItemCount > 0 && visibleItemCount == totalItemCount) {
				View v = view.getChildAt(view.getChildCount() - 1);
				int [] location = new int[2];
				v.getLocationOnScreen(location);
				int y = location[1];
				if(y != lastFirstVisibleItemPosY) {
					//不同于上一次
					lastFirstVisibleItemPosY = y;
					scrollPosChanged = true;
				} else {
					scrollPosChanged = false;
				}
			}
			if(onOutScrollListener != null) {
				onOutScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	};

	public ScrollListView(Context context) {
		super(context);
		init();
	}

	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	/**
	 * 滚动完成的回调接口,用于告诉外界是否到了顶部和底部
	 */
	public static interface OnScrollCompletedListener {
		
		/**
		 * 滚动完成的回调<br>
		 * @参数 isHead true表示到了头部，false表示到了尾部
		 * @参数 isNewPosition 表示当往上或往下滑动完成后，列表记录的第一个或最后一个是否是
		 * 新的位置
		 * @参数 scrollPosChanged 所有项都可见时，最后一个子View的位置是否发生了变化
		 */
		public void onCompleted(boolean isHead, boolean isNewPosition, boolean scrollPosChanged);
	}
	
	/**
	 * 设置滚动完成监听器
	 * @参数 l
	 */
	public void setOnScrollCompletedListener(
			OnScrollCompletedListener l) {
		this.onScrollCompletedListener = l;
	}

	private void init() {
		// Calls the superclass setter directly, because the override below only stores the outer
		// listener.
		super.setOnScrollListener(onScrollListener);
	}

	/**
	 * 在移动的时候,决定是往上滑还是往下滑,
	 * 以第一次移动时记录的y值为基准进行比较，滚动停止后重置
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float curRow = ev.getRawY();
			if(lastMoveRowY != curRow) {
				// The first move sets the baseline, and later moves compare to it without updating
				// it. For example, with a baseline of 500, a move to 480 sets isScrollDown and a
				// move to 520 clears it. The baseline resets only on idle.
				if(lastMoveRowY == 0) {
					lastMoveRowY = curRow;
				} else if (curRow < lastMoveRowY) {
					isScrollDown = true;
				} else {
					isScrollDown = false;
				}
			}
			
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Stores the caller's listener without replacing the internal one, which then forwards to
		// it.
		onOutScrollListener = l;
	}
}
