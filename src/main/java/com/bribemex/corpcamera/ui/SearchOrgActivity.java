/*
 * Shows the path from the top of the organisation tree down to the current organisation as a
 * column of tappable rows, with a search button below that returns the current organisation id.
 * getOrgChain walks parent ids in SysUtil.gOrgMap to build the path, and initOrgList lays it out
 * in mContainer and moves the button under it. Tapping a row opens OrgRadioGroupActivity. The pick
 * comes back through onActivityResult, which replaces mOrgId and rebuilds the rows. mOrgViewList
 * tracks the added rows so they can be removed.
 */
package com.bribemex.corpcamera.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.androidlib.utility.ConvertUtil;
import com.my.androidlib.utility.StrUtil;
import com.bribemex.corpcamera.R;
import com.bribemex.corpcamera.metadata.OrgItem;
import com.bribemex.corpcamera.util.SysUtil;
import com.bribemex.corpcamera.widget.HeadWidget;

import java.util.ArrayList;

/**
 * 查询组织机构列表
 * 
 */
public class SearchOrgActivity extends BaseActivity {

    public static final String  KEY_ORG_ID  = "OrgId";          // 组织机构Id
    
    private static final int    REQ_ACT_ORG_SELECTOR    = 1;    // 选择组织机构的Activity请求码
    
    private String                  mOrgId;
    
    private RelativeLayout  mContainer;
    /**
     * Rows added to mContainer, in order with the root first; the click handler relies on this
     * order to find the row above the "本部" row.
     */
    private ArrayList<TextView>     mOrgViewList;
    private Button                  mSearchButton;
    
    private HeadWidget      mHeadWidget;
    
    /**
     * 16dp converted to pixels, used as the gap below each row and above the search button.
     */
    private int mSpaceMargin;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_ORG_ID, mOrgId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must be set before initOrgList, which reads it.
        mSpaceMargin = ConvertUtil.dip2px(this, 16);
        if(savedInstanceState != null){
            mOrgId  = savedInstanceState.getString(KEY_ORG_ID);
        } else{
            Intent  intent  = getIntent();
            mOrgId          = intent.getStringExtra(KEY_ORG_ID);
        }
        mOrgViewList    = new ArrayList<TextView>();
        
        setContentView(R.layout.activity_search_org);
        
        mContainer      = (RelativeLayout) findViewById(R.id.activity_search_org_container);
        mSearchButton   = (Button) findViewById(R.id.activity_search_org_searchbtn);
        mSearchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent  data    = new Intent();
                // Returns whichever organisation is current at the moment of the tap, including
                // one picked through onActivityResult.
                data.putExtra(KEY_ORG_ID, mOrgId);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        
        mHeadWidget = (HeadWidget) findViewById(R.id.activity_search_org_head);
        mHeadWidget.init(R.string.activity_search_org_search, R.drawable.c_back_icon, true, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        }, 0, false, null);
        
        initOrgList();
    }
    
    /**
     * Builds the chain root-first: it starts from mOrgId and keeps putting the parent found in
     * gOrgMap at the front until a parent id is not in the map. For org C whose parent is B, whose
     * parent A has no mapped parent, the result is [A, B, C]. It is empty when mOrgId is not a
     * key.
     */
    private ArrayList<OrgItem> getOrgChain() {
        ArrayList<OrgItem>    list    = new ArrayList<OrgItem>();
        
        OrgItem org = SysUtil.gOrgMap.get(mOrgId);
        if(org != null){
            list.add(org);
            while((org  = SysUtil.gOrgMap.get(org.getParentId())) != null) {
                list.add(0, org);
            }
        }
        
        return list;
    }
    
    private void initOrgList() {
        ArrayList<OrgItem>    orgList = getOrgChain();
        if(orgList == null || orgList.size() == 0){
            return;
        }
        
        // Row view ids run from 1 so each row can be placed BELOW the id of the row before it; the
        // first row, id 1, is pinned to the container top.
        int     id      = 1;
        int     preId   = 0;
        TextView    tv  = null;
        RelativeLayout.LayoutParams    params  = null;
        
        for (int i = 0; i < orgList.size(); i++) {
            OrgItem  org    = orgList.get(i);
            
            tv  = newTextView(org);
            tv.setId(id);
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if(id == 1){
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else{
                params.addRule(RelativeLayout.BELOW, id - 1);
            }
            params.bottomMargin = mSpaceMargin;
            mContainer.addView(tv, params);
            mOrgViewList.add(tv);
            id++;
        }
        
        // After the loop id is one past the last row, so preId is the last org row's id; with a
        // chain of three rows, preId is 3.
        preId   = id - 1;
        OrgItem initOrg = orgList.get(orgList.size() - 1);
        // When the current org has children, an untagged "本部" row is added (id 4 in that example),
        // and the search button goes below it instead.
        if(initOrg.getChildOrgs() != null && initOrg.getChildOrgs().size() > 0){
            tv  = newTextView("本部");
            tv.setId(id);
            preId   = id;
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, id - 1);
            params.bottomMargin = mSpaceMargin;
            mContainer.addView(tv, params);
            mOrgViewList.add(tv);
        }

        resetLayoutSearchButton(preId);
    }
    
    /**
     * Moves the search button below the view whose id is preId, with mSpaceMargin above it.
     */
    private void resetLayoutSearchButton(int preId){
        RelativeLayout.LayoutParams    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, preId);
        params.topMargin    = mSpaceMargin;
        mSearchButton.setLayoutParams(params);
    }
 
    
    private TextView    newTextView(String text){
        Resources   res = getResources();
        TextView    v   = new TextView(this);
        v.setText(text);
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        v.setTextColor(res.getColor(R.color.app_black_textcolor));
        v.setBackgroundResource(R.drawable.comb_bg_2);
        int vPadding    = ConvertUtil.dip2px(this, 8);
        // Left and vertical padding are given in dp; the right padding is 32 raw pixels.
        v.setPadding(ConvertUtil.dip2px(this, 5), vPadding, 32, vPadding);
        v.setGravity(Gravity.CENTER_VERTICAL);
        v.setOnClickListener(mOnTextViewClickListener);

        return v;
    }
    
    private TextView newTextView(OrgItem org) {
        TextView    v   = newTextView(org.getName());
        v.setTag(org);

        return v;
    }
    
    private View.OnClickListener mOnTextViewClickListener    = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            OrgItem parentOrg   = null;
            OrgItem org = null;
            // An untagged row is the "本部" row. Its parent is the org on the row before it in
            // mOrgViewList, which is the current org, and no selected org is sent.
            if(v.getTag() == null){
                for(int i = 0; i < mOrgViewList.size(); i++) {
                    if(mOrgViewList.get(i) == v){
                        parentOrg   = (OrgItem) mOrgViewList.get(i - 1).getTag();
                        break;
                    }
                }
            } else{
                org = (OrgItem) v.getTag();
                // For an org row, the selector opens under that org's parent with the org
                // preselected; the root row has no mapped parent, so only the selected id is sent.
                parentOrg   = SysUtil.gOrgMap.get(org.getParentId());
            }

            Intent  intent  = new Intent(SearchOrgActivity.this, OrgRadioGroupActivity.class);
            if(parentOrg != null){
                intent.putExtra(OrgRadioGroupActivity.KEY_PARENT_ORG_ID, parentOrg.getId());
            }
            if(org != null){
                intent.putExtra(OrgRadioGroupActivity.KEY_SELECTED_ORG_ID, org.getId());
            }
            startActivityForResult(intent, REQ_ACT_ORG_SELECTOR);
        }
    };
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every existing row is removed before the rebuild, so the view ids 1, 2 and so on are
        // reused without duplicates in mContainer.
        if(requestCode == REQ_ACT_ORG_SELECTOR && resultCode == RESULT_OK){
            int nCount  = mOrgViewList.size();
            for(int i = 0; i < nCount; i++) {
                mContainer.removeView(mOrgViewList.get(i));
            }
            mOrgViewList.clear();
            
            String  parentOrgId = data.getStringExtra(OrgRadioGroupActivity.KEY_PARENT_ORG_ID);
            String  orgId       = data.getStringExtra(OrgRadioGroupActivity.KEY_SELECTED_ORG_ID);
            // With no selected id, the returned parent id becomes current.
            if(StrUtil.isNull(orgId)){
                mOrgId  = parentOrgId;
            } else{
                mOrgId  = orgId;
            }
            initOrgList();
        }
    }

}
