/*
 * Hosts RealVideoCameraListFragment for one parent organization id taken from the intent or saved
 * state. The fragment asks for its camera list once its view is created, and the request it uses
 * depends on whether the user is a child account. A child account gets no back button in the
 * header, a logout menu item, and a double-press rule for leaving with back. Logout clears the
 * session and opens LoginActivity with auto login off. The login result then decides which screen
 * is shown next.
 */
package com.bribemex.corpcamera.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.my.androidlib.utility.DoubleBackKeyExitHandler;
import com.bribemex.corpcamera.R;
import com.bribemex.corpcamera.app.MyApplication;
import com.bribemex.corpcamera.fragment.BaseFragment;
import com.bribemex.corpcamera.fragment.RealVideoCameraListFragment;
import com.bribemex.corpcamera.net.HttpRequestProxy;
import com.bribemex.corpcamera.widget.HeadWidget;

public class CameraRealVideoListActivity extends FragmentActivity {

	/**
	 * Key used for the parent organization id, both in the intent extra and in saved state.
	 */
	public static final String KEY_ORG_ID = "ParentOrgId";
	
	private static final int REQ_ACT_LOGIN = 1;
	
	private static final int MENU_ITEM_LOGOUT = 0;

	private HeadWidget mHeadWidget;
	private MyApplication mApp;
	private String mOrgId;//父组织机构编号

	private RealVideoCameraListFragment mCameraListFragment;


	private DoubleBackKeyExitHandler mDBKExitHandler;


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The org id is the only state kept, because init rebuilds the fragment from scratch.
		outState.putString(KEY_ORG_ID, mOrgId);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// No saved state goes up: a restored fragment would stay under the one init adds.
		super.onCreate(null);
		// The double-back handler is used only for child accounts in onKeyDown.
		mDBKExitHandler = new DoubleBackKeyExitHandler(this);
		if(savedInstanceState != null) {
			mOrgId = savedInstanceState.getString(KEY_ORG_ID);
		} else {
			Intent intent = getIntent();
			mOrgId = intent.getStringExtra(KEY_ORG_ID);
		}
		init();

	}


	private void init() {
		setContentView(R.layout.activity_org_list);
		
		findViewById(R.id.activity_org_list_top_container).setBackgroundColor(getResources().getColor(R.color.activity_backcolor));
		mHeadWidget = (HeadWidget)findViewById(R.id.activity_org_list_head);
		
	mApp = (MyApplication)getApplication();
		
		// Child accounts get a header with no back button; other users get one that just finishes
		// the activity.
		if(mApp.getUserInfo().isChild()) {
			mHeadWidget.init(R.string.fragment_real_video_title, 0, false, null, 0, false, null);
		} else {

			mHeadWidget.init(R.string.fragment_real_video_title, R.drawable.c_back_icon, true, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			}, 0, false, null);
			
		}

		// A fresh fragment is added on every create, which is why onCreate passes null state up to
		// super.
		mCameraListFragment = new RealVideoCameraListFragment();
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		trans.add(R.id.activity_org_list_container, mCameraListFragment);
		trans.commit();
		// commit only schedules the transaction, so this listener is set before the fragment's
		// onCreateView runs and can trigger the list request.
		mCameraListFragment.setOnLifecycleListener(new BaseFragment.OnLifecycleListener() {
			
			@Override
			public void onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				if(mApp.getUserInfo().isChild()) {
					// Child accounts load their cameras through a separate request, using the same
					// org id.
					mCameraListFragment.requestCameraListByChildAccount(mOrgId);
				} else {
					mCameraListFragment.requestCameraList(mOrgId);
				}
				
				
			}
		});

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if(mApp.getUserInfo().isChild()) {
		    // Only child accounts see the logout item; for others the menu is empty but still
		    // returns true.
		    menu.add(Menu.NONE, MENU_ITEM_LOGOUT, Menu.NONE, "注   销");
		}
	    return true;
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		if(mApp.getUserInfo().isChild()) { 
			if(item.getItemId() == MENU_ITEM_LOGOUT) {
				// The cookie, the login flag and the application state are all cleared before the
				// login screen opens. Auto login is turned off there, so the user must sign in
				// again.
				HttpRequestProxy.setCookieStr(null);
				HttpRequestProxy.setLogined(false);
				mApp.reset();
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra(LoginActivity.KEY_FORBID_AUTO_LOGIN, true);
				startActivityForResult(intent, REQ_ACT_LOGIN);
			}
		}
    	
    	return true;
    }
    
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For child accounts, a back press is passed to super only when the double-back handler
		// returns true, and the login flag is cleared first. When the handler returns false, the
		// method returns false without passing the key to super.
		boolean returnValue = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mApp.getUserInfo().isChild()) {
				returnValue = mDBKExitHandler.onBackPress();
				if(!returnValue) {
					return returnValue;
				}else {
					HttpRequestProxy.setLogined(false);
				}
			}
			
		}
		returnValue = super.onKeyDown(keyCode, event);
		return returnValue;
	}
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// After a successful login, a normal user goes to MainActivity. A child account gets a new
    	// instance of this screen with the same org id, and the current one finishes.
    	if(requestCode == REQ_ACT_LOGIN) {
    		if(resultCode == Activity.RESULT_OK) {
    			if(!mApp.getUserInfo().isChild()) {
    				Intent intent = new Intent(this, MainActivity.class);
    				startActivity(intent);
    				finish();
    			} else {
    				Intent intent = new Intent(this, CameraRealVideoListActivity.class);
    				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    				intent.putExtra(CameraRealVideoListActivity.KEY_ORG_ID, mOrgId);
    				startActivity(intent);
    				finish();
    			}
    		} else {
    			// If login is cancelled or fails, this screen closes rather than stay open with a
    			// cleared session.
    			finish();
    		}
    	}
    }
}
