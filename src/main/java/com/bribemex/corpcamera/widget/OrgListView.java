/*
 * A ListView of organization rows whose data arrives only through loadData. That method builds an
 * OrgListViewAdatper over the given list and child-click listener and installs it.
 */
package com.bribemex.corpcamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.my.androidlib.widget.OnChildClickListener;
import com.bribemex.corpcamera.adapter.OrgListViewAdatper;
import com.bribemex.corpcamera.metadata.OrgItem;

import java.util.List;

/**
 * ListView of Orgnization
 *
 */
public class OrgListView extends ListView  {
    private OrgListViewAdatper mAdapter;

    public OrgListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OrgListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrgListView(Context context) {
        super(context);
    }

    /**
     * load data
     * @param orgItemList list of OrgItem object
     * @param l
     */
    public void loadData(List<OrgItem> orgItemList, OnChildClickListener l) {
        // Each call creates and sets a fresh adapter rather than updating the previous one. The
        // list and listener are handed over as given.
        mAdapter = new OrgListViewAdatper(getContext(), orgItemList, l);
        setAdapter(mAdapter);
    }
}
