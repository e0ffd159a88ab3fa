/*
 * Adapts a list of OrgItem entries to a list view by building a new OrgListItemWidget for every
 * row. Clicks on a whole row and clicks on its inner parts all go to the one OnChildClickListener
 * given to the constructor. A whole-row click arrives with the row as both parent and child and
 * the id OrgListItemWidget.CHILD_ID_NONE.
 */
package com.bribemex.corpcamera.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.my.androidlib.widget.OnChildClickListener;
import com.bribemex.corpcamera.metadata.OrgItem;
import com.bribemex.corpcamera.widget.OrgListItemWidget;

import java.util.List;

public class OrgListViewAdatper extends ArrayAdapter<OrgItem> {
	private List<OrgItem> mOrgItemList;
	private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mOnChildClickListener != null) {
				mOnChildClickListener.onClick(v, v, OrgListItemWidget.CHILD_ID_NONE);				
			}
		}
	};
	private OnChildClickListener mOnChildClickListener;
	
	public OrgListViewAdatper(Context context, 
			List<OrgItem> objects, OnChildClickListener l) {
		// Resource id 0 is passed because getView builds each row itself instead of inflating a
		// layout.
		super(context, 0, objects);
		mOrgItemList = objects;
		mOnChildClickListener = l;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrgListItemWidget widget = new OrgListItemWidget(getContext());
		OrgItem orgItem = mOrgItemList.get(position);
		widget.setOrgItem(orgItem);
		widget.setOnClickListener(mOnItemClickListener);
		widget.setOnChildChickListener(mOnChildClickListener);
		return widget;
	}

}
