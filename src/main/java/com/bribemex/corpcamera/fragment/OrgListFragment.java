/*
 * Shows one level of the organization tree held in SysUtil's static gOrgList and gOrgMap, with a
 * breadcrumb path for levels below the root. loadOrgList writes to views found in onCreateView, so
 * it can run only after the view exists. Tapping a row opens another org-list screen one level
 * deeper, passing the current path so the next level adds to it, or opens the real-video camera
 * list for that org.
 */
package com.bribemex.corpcamera.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.androidlib.utility.StrUtil;
import com.my.androidlib.widget.OnChildClickListener;
import com.bribemex.corpcamera.R;
import com.bribemex.corpcamera.adapter.OrgListViewAdatper;
import com.bribemex.corpcamera.metadata.OrgItem;
import com.bribemex.corpcamera.ui.CameraRealVideoListActivity;
import com.bribemex.corpcamera.ui.OrgListActivity;
import com.bribemex.corpcamera.util.SysUtil;
import com.bribemex.corpcamera.widget.OrgListItemWidget;
import com.bribemex.corpcamera.widget.OrgListView;
import com.bribemex.corpcamera.widget.WaitWidget2;

import java.util.List;

public class OrgListFragment extends BaseFragment {
    private OrgListView mOrgListView;
    private OrgListViewAdatper mAdapter;
    private TextView mOrgPathView;
    private View mTopContainer;
    private View mOrgPathContainer;
    private View mPathSplitView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_org_list, container, false);
        mTopContainer = v.findViewById(R.id.fragment_org_list_top_container);
        mOrgPathView = (TextView)v.findViewById(R.id.fragment_org_list_path_value);
        mOrgPathContainer = v.findViewById(R.id.fragment_org_list_path_container);
        mPathSplitView = v.findViewById(R.id.fragment_org_list_split1);
        mOrgListView = (OrgListView)v.findViewById(R.id.fragment_org_list_view);
        mWaitWidget = (WaitWidget2)v.findViewById(R.id.fragment_org_list_wait);
        // The lifecycle listener is called after all views are bound, so code it runs can use
        // them.
        if(mOnLifecycleListener != null) {
            mOnLifecycleListener.onCreateView(inflater, container, savedInstanceState);
        }
        return v;
    }
    
    /**
     * A null or empty parent id shows the root list and hides and clears the path. Otherwise the
     * parent's child orgs are shown, and the path is either the parent's name alone or the given
     * path plus " > " plus that name: "A" and "B" give "A > B". For an unknown parent id the path
     * text and the list's adapter are left as they were.
     */
    public void loadOrgList(String parentOrgId, String pathText) {
        List<OrgItem> orgList = null;
        if(StrUtil.isNull(parentOrgId)) {
            orgList = SysUtil.gOrgList;
            mOrgPathContainer.setVisibility(View.GONE);
            mPathSplitView.setVisibility(View.GONE);
            mOrgPathView.setText("");
        } else {
            mOrgPathContainer.setVisibility(View.VISIBLE);
            mPathSplitView.setVisibility(View.VISIBLE);
            OrgItem parentOrg = SysUtil.gOrgMap.get(parentOrgId);
            if(parentOrg != null) {
                orgList = parentOrg.getChildOrgs();
            }
            
            if(parentOrg != null && StrUtil.isNull(pathText)) {
                mOrgPathView.setText(parentOrg.getName());
            } else if(parentOrg != null) {
                StringBuilder pathBuilder = new StringBuilder();
                pathBuilder.append(pathText).append(" > ").append(parentOrg.getName());
                mOrgPathView.setText(pathBuilder.toString());
            }
        }
        
        // A new adapter is made on each call, and a null list keeps the current one.
        if(orgList != null) {
            mAdapter = new OrgListViewAdatper(getActivity(), orgList, mOnListViewItemClickListener);
            mOrgListView.setAdapter(mAdapter);
        }
    }
    
    private OnChildClickListener mOnListViewItemClickListener = new OnChildClickListener() {
        @Override
        public void onClick(View parent, View child, int childId) {
            // parent is the row widget. CHILD_ID_NONE means the whole row was tapped, and only
            // then do child orgs open another level. Any other child id opens the camera list
            // directly, even for an org with children.
            OrgListItemWidget widget = (OrgListItemWidget)parent;
            OrgItem org = widget.getOrgItem();
            Context ctx = getActivity();
            // the whole item was clicked; open child orgs if there are any
            if(childId == OrgListItemWidget.CHILD_ID_NONE) {
                if(org.getChildOrgs() != null && org.getChildOrgs().size() > 0) {
                    Intent intent = new Intent(ctx, OrgListActivity.class);
                    intent.putExtra(OrgListActivity.KEY_PARENT_ORG_ID, org.getId());
                    // The path passed on already ends with this level's parent name, so the next
                    // screen appends the tapped org after it.
                    intent.putExtra(OrgListActivity.KEY_PATH_TEXT, mOrgPathView.getText().toString());
                    ctx.startActivity(intent);
                } else {
                    Intent intent = new Intent(ctx, CameraRealVideoListActivity.class);
                    intent.putExtra(CameraRealVideoListActivity.KEY_ORG_ID, org.getId());
                    ctx.startActivity(intent);
                }
            } else {
                Intent intent = new Intent(ctx, CameraRealVideoListActivity.class);
                intent.putExtra(CameraRealVideoListActivity.KEY_ORG_ID, org.getId());
                ctx.startActivity(intent);
            }
        }
    };
    
    
}
