/*
 * Lists organizations from the shared SysUtil data as radio buttons for picking one. With no
 * parent id it shows the top-level list; otherwise it shows the parent's child orgs after a
 * checked 本部 entry. Every check change sets RESULT_OK data with the parent id and, for an org
 * button, that org's id. The 本部 entry has no tag, so choosing it returns the parent id alone.
 */
package com.bribemex.corpcamera.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.my.androidlib.utility.StrUtil;
import com.bribemex.corpcamera.metadata.OrgItem;
import com.bribemex.corpcamera.util.SysUtil;

import java.util.ArrayList;

/**
 * 功能描述：选择组织 RadioGroupActivity
 */
public class OrgRadioGroupActivity extends RadioGroupActivity {
	public static final String KEY_PARENT_ORG_ID = "ParentOrgId";// 父组织ID IN
	public static final String KEY_SELECTED_ORG_ID = "SelectedOrgId";// 选中的组织ID
																		// IN/OUT
	// ------------------------------------------------------------------------------
	private String mParentOrgId;// 父组织ID
	private String mSelectedOrgId;// 选中的组织ID
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString(KEY_PARENT_ORG_ID, mParentOrgId);
		outState.putString(KEY_SELECTED_ORG_ID, mSelectedOrgId);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreateFirst(Bundle savedInstanceState) {
		// - 从Bundle或Intent中读取数据
		if (savedInstanceState != null) {
			mParentOrgId = savedInstanceState.getString(KEY_PARENT_ORG_ID);
			mSelectedOrgId = savedInstanceState.getString(KEY_SELECTED_ORG_ID);
		} else {
			Intent intent = getIntent();
			mParentOrgId = intent.getStringExtra(KEY_PARENT_ORG_ID);
			mSelectedOrgId = intent.getStringExtra(KEY_SELECTED_ORG_ID);
		}
	}

	@Override
	protected void onCreateSecond(Bundle savedInstanceState) {
		// - 设置标题
		mTitleView.setText("选择");
		// Ids start at 1 and go up by one per button, with 本部 counted when it is present.
		int radioButtonId = 1;// 第1个ID为1
		ArrayList<OrgItem> orgList;
		if (StrUtil.isNull(mParentOrgId)) {
			orgList = SysUtil.gOrgList;
		} else {
			// mParentOrgId must be a key in SysUtil.gOrgMap, which MainActivity fills from the org
			// tree response.
			OrgItem parent = SysUtil.gOrgMap.get(mParentOrgId);
			orgList = parent.getChildOrgs();
			RadioButton radioButton = newRadioButton("本部", radioButtonId++);
			radioButton.setChecked(true);// 设置选中
			RadioGroup.LayoutParams params = newRadioButtonLayoutParams();
			addRadioButton(radioButton, params);
		}
		if (orgList != null) {
			for (int i = 0; i < orgList.size(); i++) {
				OrgItem org = orgList.get(i);
				String name = org.getName();
				RadioButton radioButton = newRadioButton(name, radioButtonId++);
				radioButton.setTag(org);
				RadioGroup.LayoutParams params = newRadioButtonLayoutParams();
				// Only the first button in the group gets no top margin, so when 本部 is present
				// every org button gets the spacing.
				if (mRadioButtons.size() > 0) {
					params.topMargin = mSpaceBetweenItems;
				}
				addRadioButton(radioButton, params);
				// Preselects the org passed in. mCheckChangedInvalide is raised only around this
				// programmatic check and lowered right after it.
				if (org.getId().equals(mSelectedOrgId)) {
					mCheckChangedInvalide = true;
					radioButton.setChecked(true);// 设置选中
					mCheckChangedInvalide = false;
				}
			}
		}
	}
	
	@Override
	protected boolean onRadioButtonCheckedChanged(RadioButton radioButton,
			int radioButtonIndex) {
		Intent data = new Intent();
		data.putExtra(KEY_PARENT_ORG_ID, mParentOrgId);
		// The 本部 button has no tag, so its result omits KEY_SELECTED_ORG_ID.
		OrgItem org = (OrgItem)radioButton.getTag();
		if (org != null) {
			data.putExtra(KEY_SELECTED_ORG_ID, org.getId());
		}
		setResult(RESULT_OK, data);
		return true;
	}
}
