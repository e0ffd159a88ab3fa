/*
 * Shows the first-run guide as a ViewPager of NavTabWidget pages, one for each background image.
 * Each page has a row of dots in which its own dot is blue. All page buttons go to one listener,
 * which either ends the guide or moves to the next page using the page index stored in the tag.
 * The first-run flag is cleared when the guide is created, so MainActivity will not show it again
 * even if the user leaves early.
 */
package com.bribemex.corpcamera.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.my.androidlib.adapter.GeneralPagerAdapter_v4;
import com.my.androidlib.widget.OnChildClickListener;
import com.bribemex.corpcamera.R;
import com.bribemex.corpcamera.widget.NavTabWidget;

import java.util.ArrayList;

/**
 * 功能描述：新手向导
 */
public class NavigationActivity extends BaseActivity {
	private ViewPager mViewPager;// ViewPager组件
	private GeneralPagerAdapter_v4 mPagerAdapter;// ViewPager适配器
	// ------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation);// 新手向导
		mViewPager = (ViewPager)findViewById(R.id.activity_navigation_pager);
		ArrayList<View> viewList = new ArrayList<View>();
		// The page count follows this array; adding an image adds a page and adds a dot to every
		// page.
		int[] backgroundResIds = { R.drawable.nav_bg_1, R.drawable.nav_bg_2,
				R.drawable.nav_bg_3, };
		for (int i = 0; i < backgroundResIds.length; i++) {
			NavTabWidget w = new NavTabWidget(this);
			w.setOnButtonClickListener(mOnNavWidgetClickListener);// 设置单击监听器
			w.setTag(Integer.valueOf(i));// 用于标识BackgroundResIds和PointResIds
			// Each page gets its own dot array. Example with three pages: the page at i = 1 gets
			// white, blue, white.
			int[] pointResIds = new int[backgroundResIds.length];
			for (int j = 0; j < pointResIds.length; j++) {
				if (j == i) {
					pointResIds[j] = R.drawable.blue_point;
				} else {
					pointResIds[j] = R.drawable.white_point;
				}
			}
			// Only the last page is initialised with false; every earlier page passes true.
			if (i == backgroundResIds.length - 1) {
				w.init(backgroundResIds[i], false, pointResIds);// 初始化组件
			} else {
				w.init(backgroundResIds[i], true, pointResIds);// 初始化组件
			}
			viewList.add(w);
		}
		mPagerAdapter = new GeneralPagerAdapter_v4(viewList);
		mViewPager.setAdapter(mPagerAdapter);
		// Cleared at creation rather than on finish, so leaving the guide in any way counts as
		// having seen it.
		mAppPreferences.setFirstFlag(false);// 设置非首次启动
	}
	// ------------------------------------------------------------------------------
	/**
	 * 功能描述：向导页按钮单击监听器
	 */
	private OnChildClickListener mOnNavWidgetClickListener = new OnChildClickListener() {
		@Override
		public void onClick(View parent, View child, int childId) {
			if (childId == NavTabWidget.CHILD_ID_IGNORE || childId == NavTabWidget.CHILD_ID_BEGIN_USE) {// 结束向导
				finish();
			} else if (childId == NavTabWidget.CHILD_ID_NEXT) {// 翻到下一页
				NavTabWidget tab = (NavTabWidget)parent;
				// The tag set in onCreate holds the page index, so the next page is index + 1.
				int id = (Integer)tab.getTag();
				mViewPager.setCurrentItem(id + 1);
			}
		}
	};	
}
