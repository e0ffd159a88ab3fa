/*
 * Shows a single OrgListFragment for a parent org id and path text. The values come from the
 * intent on a first start, or from the saved bundle after recreation. The head bar's back icon
 * finishes the activity. The fragment's list is loaded from its onCreateView callback, because the
 * committed fragment has no views until the transaction runs.
 */
package com.bribemex.corpcamera.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribemex.corpcamera.R;
import com.bribemex.corpcamera.fragment.BaseFragment;
import com.bribemex.corpcamera.fragment.OrgListFragment;
import com.bribemex.corpcamera.widget.HeadWidget;

/**
 * 功能描述：组织列表Activity
 */
public class OrgListActivity extends FragmentActivity {
	public static final String KEY_PARENT_ORG_ID = "ParentOrgId";// 组织ID IN/OUT
	public static final String KEY_PATH_TEXT = "PathText";// 路径文本 IN/OUT
	// ------------------------------------------------------------------------------
	private String mParentOrgId;// 组织ID
	private String mPathText;// 路径文本
	private HeadWidget mHeadWidget;// 顶部导航条组件
	private OrgListFragment mFragment;// 组织列表Fragment
	// ------------------------------------------------------------------------------
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString(KEY_PARENT_ORG_ID, mParentOrgId);
		outState.putString(KEY_PATH_TEXT, mPathText);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No saved state goes up: a restored fragment would stay under the one init adds.
		super.onCreate(null);
		// Saved values take precedence over the intent, so a recreated activity shows the same
		// level.
		if (savedInstanceState != null) {
			mParentOrgId = savedInstanceState.getString(KEY_PARENT_ORG_ID);
			mPathText = savedInstanceState.getString(KEY_PATH_TEXT);
		} else {
			Intent intent = getIntent();
			mParentOrgId = intent.getStringExtra(KEY_PARENT_ORG_ID);
			mPathText = intent.getStringExtra(KEY_PATH_TEXT);
		}
		init();
	}

	/**
	 * 功能描述：初始化
	 */
	private void init() {
		setContentView(R.layout.activity_org_list);
		mHeadWidget = (HeadWidget)findViewById(R.id.activity_org_list_head);
		mHeadWidget.init(R.string.fragment_real_video_title,
				R.drawable.c_back_icon, true, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						OrgListActivity.this.finish();
					}
				}, 0, false, null);
		// - 添加Fragment
		mFragment = new OrgListFragment();
		FragmentTransaction trans = getSupportFragmentManager()
				.beginTransaction();
		trans.add(R.id.activity_org_list_container, mFragment);
		trans.commit();
		// commit only schedules the transaction, so a listener registered after it still receives
		// the fragment's onCreateView, when loadOrgList can run.
		mFragment.setOnLifecycleListener(new BaseFragment.OnLifecycleListener() {
			@Override
			public void onCreateView(LayoutInflater inflater,
					ViewGroup container, Bundle savedInstanceState) {
				mFragment.loadOrgList(mParentOrgId, mPathText);
			}
		});
	}
}
