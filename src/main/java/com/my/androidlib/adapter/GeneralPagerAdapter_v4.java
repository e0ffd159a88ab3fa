package com.my.androidlib.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A support-v4 PagerAdapter over a fixed list of page views. Each page is added to the pager
 * when it is instantiated and removed when it is destroyed.
 */
public class GeneralPagerAdapter_v4 extends PagerAdapter {
	private ArrayList<View> mViewList;

	public GeneralPagerAdapter_v4(ArrayList<View> viewList) {
		mViewList = viewList;
	}

	@Override
	public int getCount() {
		return mViewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViewList.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
