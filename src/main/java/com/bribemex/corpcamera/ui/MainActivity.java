/*
 * Runs the main screen: a head bar, a bottom bar and one container that holds five list fragments,
 * all added hidden at once and then shown or hidden by index. On launch it does one of two things.
 * Without a login it opens the start page, and the activity results chain on through the first-run
 * guide and login. With a login it requests the org tree over HTTP. The response refills the
 * shared SysUtil.gOrgList and gOrgMap, shows the org tree fragment and replays the bottom-bar
 * click for the button saved earlier. Child accounts skip this screen and go to
 * CameraRealVideoListActivity for their group. mIsRequest and mHttpTimestamp allow one org tree
 * request at a time and make only the latest response count.
 */
package com.bribemex.corpcamera.ui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.my.androidlib.net.HttpResponseResult;
import com.my.androidlib.utility.DoubleBackKeyExitHandler;
import com.my.androidlib.utility.ToastUtil;
import com.my.androidlib.widget.OnChildClickListener;
import com.bribemex.corpcamera.R;
import com.bribemex.corpcamera.app.MyAppInterface;
import com.bribemex.corpcamera.app.MyApplication;
import com.bribemex.corpcamera.fragment.AlarmMsgListFragment;
import com.bribemex.corpcamera.fragment.CameraManageListFragment;
import com.bribemex.corpcamera.fragment.OrgListFragment;
import com.bribemex.corpcamera.fragment.RealVideoCameraListFragment;
import com.bribemex.corpcamera.fragment.VideoRecordListFragment;
import com.bribemex.corpcamera.metadata.OrgItem;
import com.bribemex.corpcamera.net.BaseResponse;
import com.bribemex.corpcamera.net.HttpRequestProxy;
import com.bribemex.corpcamera.net.HttpRequestTask;
import com.bribemex.corpcamera.net.JSONUtil;
import com.bribemex.corpcamera.net.OrgTreeRequestData;
import com.bribemex.corpcamera.net.RequestData;
import com.bribemex.corpcamera.net.ResponseUtil;
import com.bribemex.corpcamera.util.AppPreferences;
import com.bribemex.corpcamera.util.SysUtil;
import com.bribemex.corpcamera.util.SystemConst;
import com.bribemex.corpcamera.widget.BottomBarWidget;
import com.bribemex.corpcamera.widget.HeadWidget;
import com.bribemex.corpcamera.widget.WaitWidget2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MainActivity extends FragmentActivity implements HttpRequestTask.OnResponseListener {
	/**
	 * Positions in mFragmentList. initFragment adds the fragments in exactly this order, and
	 * setFragmentVisible looks fragments up by these values.
	 */
	public static final int FRAGMENT_INDEX_ORGTREE = 0;
	public static final int FRAGMENT_INDEX_REALCAMERA = 1;
	public static final int FRAGMENT_INDEX_VIDEORECORD = 2;
	public static final int FRAGMENT_INDEX_ALARMMSG = 3;
	public static final int FRAGMENT_INDEX_CAMERAMANAGELIST = 4;
	/**
	 * Bundle key for the selected bottom-bar button, kept across recreation.
	 */
	private static final String KEY_BOTTOM_BAR_INDEX = "BottomBarIndex";// 数据键
	/**
	 * Request codes for startActivityForResult. onActivityResult uses them to chain start page,
	 * guide and login.
	 */
	private static final int REQ_ACT_STARTPAGE = 0;
	private static final int REQ_ACT_LOGIN = 1;
	private static final int REQ_ACT_NAV = 2;
	/**
	 * Option menu item ids that onOptionsItemSelected matches on.
	 */
	private static final int MENU_ITEM_USERINFO = 0;
	private static final int MENU_ITEM_UPDATE_PASSWORD = 1;
	private static final int MENU_ITEM_LOGOUT = 2;
	/**
	 * Read from the isForceLoginOut intent extra. When true, init sends child accounts straight to
	 * the real video list and requests the org tree for the rest.
	 */
	private boolean forceLoginOut = false;//是否强制下线；
	private AppPreferences mAppPreferences;
	private MyApplication mApp;
	private AudioManager mAudioManager;
	private DoubleBackKeyExitHandler mDBKExitHandler;// 双击返回键应用退出处理器
	// ------------------------------------------------------------------------------
	// 界面组件
	// ------------------------------------------------------------------------------
	private View mTopContainer;
	/** Fragment顶部导航条 */
	private HeadWidget mHeadWidget;
	/** Fragment底部导航条 */
	private BottomBarWidget mBottomWidget;
	/** Fragment容器 */
	private View mFragmentContainer;
	/** 等待组件 */
	private WaitWidget2 mWaitWidget;
	// ------------------------------------------------------------------------------
	// Fragment相关对象
	// ------------------------------------------------------------------------------
	/** Fragment管理器 */
	private FragmentManager mFragmentMgr;
	/** 组织树Fragment */
	private OrgListFragment mOrgListFragment;
	/** 实时视频Fragment */
	private RealVideoCameraListFragment mRealVideoCameraListFragment;
	/** 录像管理Fragment */
	private VideoRecordListFragment mVideoRecordListFragment;
	/** 告警管理Fragment */
	private AlarmMsgListFragment mAlarmMsgFragment;
	/** 摄像头管理Fragment */
	private CameraManageListFragment mCameraManageListFragment;
	/** Fragment列表 */
	private ArrayList<Fragment> mFragmentList;

	/**
	 * Holds a BottomBarWidget button index, not a FRAGMENT_INDEX_* value. It is restored from the
	 * saved bundle and is 0 otherwise.
	 */
	private int mBottomBarIndex;// 底部导航条按钮索引
	/**
	 * Set by requestOrgList and cleared at the start of every onResponse, so at most one org tree
	 * request is pending.
	 */
	private boolean mIsRequest;// 是否正在请求标识
	/**
	 * Timestamp of the latest org tree request. onResponse drops any response whose timestamp
	 * differs.
	 */
	private String mHttpTimestamp;// HTTP请求时间戳

	// ------------------------------------------------------------------------------
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the button index is saved, because onCreate rebuilds the fragments from scratch.
		outState.putInt(KEY_BOTTOM_BAR_INDEX, mBottomBarIndex);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No saved state goes up: the framework would restore the old fragments, and initFragment
		// adds a new set on top of them.
		super.onCreate(null);
		Intent intent = getIntent();
		forceLoginOut = intent.getBooleanExtra("isForceLoginOut", false);
		// ①从Bundle中读取数据
		if (savedInstanceState != null) {
			// Only the button index comes back from the bundle; the fragments are rebuilt by init
			// either way.
			mBottomBarIndex = savedInstanceState.getInt(KEY_BOTTOM_BAR_INDEX);
		}
		System.out.println(getApplication() instanceof Application);
		System.out.println(getApplication() instanceof MyAppInterface);
		System.out.println(getApplication() instanceof MyApplication);
		// The cast needs the app's application class to be MyApplication; any other class throws
		// ClassCastException here.
		mApp = (MyApplication) getApplication();
		mAppPreferences = SystemConst.gAppPreferences;
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mDBKExitHandler = new DoubleBackKeyExitHandler(this);// 双击返回键应用退出处理器
		// The layout must be set before init, which looks up the head, bottom bar, container and
		// wait views by id.
		setContentView(R.layout.activity_main);
		init();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_ITEM_USERINFO, 0, "用户信息");
		menu.add(0, MENU_ITEM_UPDATE_PASSWORD, 1, "修改密码");
		menu.add(0, MENU_ITEM_LOGOUT, 2, "注   销");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_ITEM_UPDATE_PASSWORD) {
			Intent intent = new Intent(MainActivity.this, UpdatePasswordActivity.class);
			startActivity(intent);
		} else if (item.getItemId() == MENU_ITEM_LOGOUT) { // 如要退出系统则销毁cookie和登录状态()
			HttpRequestProxy.setCookieStr(null);
			HttpRequestProxy.setLogined(false);
			// 注销后清除之前登录缓存的用户信息
			mApp.reset();
			destroyFragment();
			initFragment();
			startLoginActivity(true);// 注销后不自动登录
		} else if (item.getItemId() == MENU_ITEM_USERINFO) {
			Intent intent = new Intent(MainActivity.this, UserInfoActivity.class);
			startActivity(intent);
		}
		return true;
	}

	/**
	 * 功能描述：初始化
	 */
	private void init() {
		// Same view as mFragmentContainer. setFragmentVisible changes its background when the org
		// tree or real camera fragment is shown.
		mTopContainer = findViewById(R.id.activity_main_container);
		mFragmentList = new ArrayList<>();
		mFragmentMgr = getSupportFragmentManager();
		mHeadWidget = (HeadWidget) findViewById(R.id.activity_main_head);
		mHeadWidget.init(R.string.fragment_real_video_title);// 初始化Fragment顶部导航条
		mBottomWidget = (BottomBarWidget) findViewById(R.id.activity_main_bottom);
		// Checks the restored button so the bar shows it before any fragment is visible.
		mBottomWidget.setButtonChecked(mBottomBarIndex);// 设置按钮选中
		mBottomWidget.setOnChildClickListener(mOnBottomBarChildClickListener);// 设置底部导航条事件处理器
		mFragmentContainer = findViewById(R.id.activity_main_container);
		mWaitWidget = (WaitWidget2) findViewById(R.id.activity_main_wait);// 等待组件
		// The fragments are created here but stay hidden until the org tree response or a
		// bottom-bar click shows one.
		initFragment();
		// For a child account, finish plus return leaves this activity at once, so Back does not
		// come back to an empty main screen.
		if (forceLoginOut) {//强制下线后的处理；
			if(mApp.getUserInfo().isChild()){
				Intent intent = new Intent(MainActivity.this, CameraRealVideoListActivity.class);
				intent.putExtra(CameraRealVideoListActivity.KEY_ORG_ID, mApp.getUserInfo().getGroupId());
				startActivity(intent);
				finish();
				return;
			}
			requestOrgList();
		}
		// Without a login the start page runs first, and onActivityResult later reaches
		// requestOrgList after login.
		if (!HttpRequestProxy.isLogined()) {
			// - 启动开始页
			startPageActivity();
		} else {
			requestOrgList();// 请求组织树列表
		}
	}

	/**
	 * Sets the title text and the right-hand icon and listener. The first icon slot, which
	 * OrgListActivity uses for its back button, is left empty and hidden. headWidgetLayoutListener
	 * may be null.
	 */
	public void bindHeadWidgetData(String titleResId, int rightDrawableResId, boolean rightIsVisible, View.OnClickListener onClickListener,
	        HeadWidget.OnImageViewLayoutListener headWidgetLayoutListener) {
		mHeadWidget.setOnImageViewLayoutListener(headWidgetLayoutListener);
		mHeadWidget.init(titleResId, 0, false, null, rightDrawableResId, rightIsVisible, onClickListener);
	}
	/**
	 * Right-hand head button on the org tree page. It opens the options menu built in
	 * onCreateOptionsMenu.
	 */
	private View.OnClickListener mOnMenuListClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			openOptionsMenu();
		}
	};

	/**
	 * 功能描述：初始化Fragment
	 */
	private void initFragment() {
		// - 初始化Fragment
		mOrgListFragment = new OrgListFragment();// 组织树Fragment
		// The fresh instances made here replace any earlier set; destroyFragment removes the old
		// ones before logout calls this again.
		mRealVideoCameraListFragment = new RealVideoCameraListFragment();// 实时视频Fragment
		mRealVideoCameraListFragment.setBackgroundResource(R.drawable.activity_bg);
		mVideoRecordListFragment = new VideoRecordListFragment();// 录像管理Fragment
		mCameraManageListFragment = new CameraManageListFragment();// 摄像头管理Fragment
		mAlarmMsgFragment = new AlarmMsgListFragment();// 告警信息Fragment

		// - 添加至列表
		mFragmentList.add(mOrgListFragment);
		// This add order defines the FRAGMENT_INDEX_* positions, so the two must change together.
		mFragmentList.add(mRealVideoCameraListFragment);
		mFragmentList.add(mVideoRecordListFragment);
		mFragmentList.add(mAlarmMsgFragment);
		mFragmentList.add(mCameraManageListFragment);
		// All five fragments go into the same container in one transaction and are hidden before
		// the commit, so none of them flashes on screen.
		FragmentTransaction trans = mFragmentMgr.beginTransaction();// 开启一个Fragment事务
		// - 添加到容器
		trans.add(R.id.activity_main_container, mOrgListFragment).
		add(R.id.activity_main_container, mRealVideoCameraListFragment).
		add(R.id.activity_main_container, mVideoRecordListFragment).
		add(R.id.activity_main_container, mAlarmMsgFragment).
		add(R.id.activity_main_container, mCameraManageListFragment);
		setFragmentVisible(trans, FRAGMENT_INDEX_ORGTREE, false);
		setFragmentVisible(trans, FRAGMENT_INDEX_REALCAMERA, false);
		setFragmentVisible(trans, FRAGMENT_INDEX_VIDEORECORD, false);
		setFragmentVisible(trans, FRAGMENT_INDEX_ALARMMSG, false);
		setFragmentVisible(trans, FRAGMENT_INDEX_CAMERAMANAGELIST, false);
		trans.commit();// 提交修改，应用修改
	}

	/**
	 * 功能描述：从容器中移除并释放Fragment
	 */
	private void destroyFragment() {
		// mOrgListFragment serves as the sign that a fragment set is attached; the remove
		// transaction runs only when it is non-null.
		if (mOrgListFragment != null) {
			FragmentTransaction trans = mFragmentMgr.beginTransaction();// 开启一个Fragment事务
			// - 从容器移除
			trans.remove(mOrgListFragment);
			trans.remove(mRealVideoCameraListFragment);
			trans.remove(mVideoRecordListFragment);
			trans.remove(mAlarmMsgFragment);
			trans.remove(mCameraManageListFragment);
			trans.commit();// 提交修改，应用修改
			mOrgListFragment = null;
			mRealVideoCameraListFragment = null;
			mVideoRecordListFragment = null;
			mCameraManageListFragment = null;
		}
		// Clearing the list lets initFragment fill indices 0 to 4 again. Without it the new
		// fragments would land at 5 to 9, and the index constants would point at removed
		// fragments.
		if (mFragmentList != null) {
			mFragmentList.clear();
		}
	}

	/**
	 * 功能描述：设置指定的Fragment是否可见
	 * 
	 * @param trans
	 *            Fragment事务
	 * @param fragmentIndex
	 *            Fragment索引
	 * @param visible
	 *            是否可见
	 */
	private void setFragmentVisible(FragmentTransaction trans, int fragmentIndex, boolean visible) {
		// A null trans opens a transaction and commits it here, one per call. Callers batch
		// changes by passing their own trans, as initFragment does.
		boolean innerInit = false;
		if (trans == null) {
			trans = mFragmentMgr.beginTransaction();// 开启一个Fragment事务
			innerInit = true;
		}
		// fragmentIndex must be below mFragmentList.size(), or get throws
		// IndexOutOfBoundsException.
		Fragment fragment = mFragmentList.get(fragmentIndex);
		if (visible) {
			trans.show(fragment);
			// Showing the org tree also sets the image background and the head title with the menu
			// button. Showing the real camera list sets a plain color. Other indices change
			// neither.
			if (fragmentIndex == FRAGMENT_INDEX_ORGTREE) {
				mTopContainer.setBackgroundResource(R.drawable.activity_bg);
				bindHeadWidgetData("现场视频", R.drawable.list_menu, true, mOnMenuListClickListener, null);
			} else if (fragmentIndex == FRAGMENT_INDEX_REALCAMERA) {

				mTopContainer.setBackgroundColor(getResources().getColor(R.color.activity_backcolor));
			}
		} else {
			// Hiding changes only visibility, never the background or the head bar.
			trans.hide(fragment);
		}
		if (innerInit) {
			trans.commit();// 提交修改，应用修改
		}
	}

	/**
	 * 功能描述：启动开始页Activity
	 */
	private void startPageActivity() {
		Intent intent = new Intent(this, StartPageActivity.class);
		startActivityForResult(intent, REQ_ACT_STARTPAGE);
	}

	/**
	 * 功能描述：启动登录Activity
	 */
	private void startLoginActivity(boolean forbiddenAutoLogin) {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra(LoginActivity.KEY_FORBID_AUTO_LOGIN, forbiddenAutoLogin);
		startActivityForResult(intent, REQ_ACT_LOGIN);
	}

	// ------------------------------------------------------------------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After the start page returns OK, a first run opens the guide and later runs open login
		// directly. Any other result closes MainActivity.
		if (requestCode == REQ_ACT_STARTPAGE) {
			if (resultCode == RESULT_OK) {
				if (mAppPreferences.isFirstFlag()) {// 第一次启动
					Intent intent = new Intent(this, NavigationActivity.class);
					startActivityForResult(intent, REQ_ACT_NAV);
				} else {
					startLoginActivity(false);
				}
			} else {
				this.finish();
			}
		} else if (requestCode == REQ_ACT_LOGIN) {// 启动登陆界面后的回调
			// Login returns OK only when it succeeded; mApp's user info must be filled by then for
			// the isChild check.
			if (resultCode == RESULT_OK) {//判断用户的类型如果是子账号，则直接进入实时视频界面；如果是父账号，则显示组织结构树；
				if(mApp.getUserInfo().isChild()){
					Intent intent = new Intent(MainActivity.this, CameraRealVideoListActivity.class);
					intent.putExtra(CameraRealVideoListActivity.KEY_ORG_ID, mApp.getUserInfo().getGroupId());
					startActivity(intent);
					finish();
				} else {
					requestOrgList();// 请求组织树列表
				}
			} else {
				// Cancelling login closes the main screen instead of leaving it empty behind.
				this.finish();
			}
		} else if (requestCode == REQ_ACT_NAV) {
			// The guide always leads to login, with auto login allowed, whatever its result code.
			startLoginActivity(false);// 启动登录界面
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 功能描述：请求组织树数据
	 */
	private void requestOrgList() {
		// Calls made while a request is pending are ignored. The wait widget stays up until
		// onResponse hides it.
		if (!mIsRequest) {
			mIsRequest = true;
			mWaitWidget.show();// 显示等待组件
			OrgTreeRequestData reqData = new OrgTreeRequestData();
			// The timestamp is kept so onResponse can tell this request's response from older
			// ones.
			mHttpTimestamp = reqData.getTimeStamp();// 获取时间戳
			new HttpRequestTask(this).execute(reqData);// 执行请求
		}
	}

	@Override
	public void onResponse(RequestData requestData, HttpResponseResult result) {
		try {
			// Cleared and hidden for every response, including other request types and stale ones,
			// so a new request may start.
			mIsRequest = false;
			mWaitWidget.hide();// 隐藏等待组件
			if (requestData.getType() == RequestData.RequestType.ORG_TREE// 获取组织树
					&& requestData.getTimeStamp().equals(mHttpTimestamp)) {// 仅处理最后一次请求
				// A true return from preHandler ends the processing here, before the shared org
				// data is touched.
				if (ResponseUtil.preHandler(this, result)) {// 响应预处理
					return;
				}
				// The shared global list and map are cleared before parsing, so old and new
				// entries never mix.
				List<OrgItem> orgList = SysUtil.gOrgList;
				orgList.clear();
				SysUtil.gOrgMap.clear();
				BaseResponse baseResp = null;
				try {
					baseResp = JSONUtil.parseOrgTreeResp(result.getContent(), orgList, SysUtil.gOrgMap);
				} catch (JSONException ex) {
					ex.printStackTrace();
					ToastUtil.shortShow(this, R.string.parse_resp_fail);
					return;
				}
				// A parse that succeeds but reports a failure status falls through to a toast with
				// the server message.
				if (baseResp.isOK()) {
					orgTreeDataHandler();// 组织树数据处理
					// Replays the saved button. mBottomBarIndex is first set to REAL so the
					// listener's childId != mBottomBarIndex check passes, and the listener then
					// switches to the saved button. Example: with ALARM saved, the index becomes
					// REAL, onClick(ALARM) shows the alarm fragment, and mBottomBarIndex ends as
					// ALARM again. If REAL was saved, orgTreeDataHandler has already shown the org
					// tree.
					if (mBottomBarIndex != BottomBarWidget.BUTTON_INDEX_REAL) {
						int buttonIndex = mBottomBarIndex;// 保存按钮索引
						mBottomBarIndex = BottomBarWidget.BUTTON_INDEX_REAL;
						mOnBottomBarChildClickListener.onClick(mBottomWidget, mBottomWidget.getButtonViews()[buttonIndex], buttonIndex);
					}
					return;
				}
				ToastUtil.shortShow(this, baseResp.getMessage());
			}
		} catch (Exception e) {
			// Any other exception is only printed; the user sees no toast.
			e.printStackTrace();// Ignore...
		}
	}

	/**
	 * 功能描述：组织树数据处理
	 */
	private void orgTreeDataHandler() {
		// - 设置组织树Fragment可见
		setFragmentVisible(null, FRAGMENT_INDEX_ORGTREE, true);
		// Passes a null parent id and an empty path text, unlike OrgListActivity, which passes the
		// values from its intent.
		mOrgListFragment.loadOrgList(null, "");
	}

	/**
	 * 功能描述：底部导航条单击事件处理器
	 */
	private OnChildClickListener mOnBottomBarChildClickListener = new OnChildClickListener() {
		@Override
		public void onClick(View parent, View child, int childId) {
			// A click on the button that is already selected does nothing.
			if (childId != mBottomBarIndex) {
				mBottomWidget.setButtonChecked(childId);// 设置按钮选中
				// Each branch shows only its target fragment and hides the rest, with one
				// committed transaction per fragment.
				if (childId == BottomBarWidget.BUTTON_INDEX_CONFIG) {
					for (int i = 0; i < mFragmentList.size(); i++) {
						if (i == FRAGMENT_INDEX_CAMERAMANAGELIST) {
							setFragmentVisible(null, FRAGMENT_INDEX_CAMERAMANAGELIST, true);
						} else {
							setFragmentVisible(null, i, false);
						}
					}
				} else if (childId == BottomBarWidget.BUTTON_INDEX_REAL) {
					// The real button hides every fragment, resets the head bar to the plain
					// title, then shows and reloads the org tree through orgTreeDataHandler.
					for (int i = 0; i < mFragmentList.size(); i++) {
						setFragmentVisible(null, i, false);
					}
					bindHeadWidgetData(getResources().getString(R.string.fragment_real_video_title), 0, false, null, null);// 重置头部样式

					orgTreeDataHandler();// 组织树数据处理

				} else if (childId == BottomBarWidget.BUTTON_INDEX_ALARM) {
					for (int i = 0; i < mFragmentList.size(); i++) {
						if (i == FRAGMENT_INDEX_ALARMMSG) {
							setFragmentVisible(null, FRAGMENT_INDEX_ALARMMSG, true);
						} else {
							setFragmentVisible(null, i, false);
						}
					}
				} else {
					// Any other button index shows the video record list.
					for (int i = 0; i < mFragmentList.size(); i++) {
						if (i == FRAGMENT_INDEX_VIDEORECORD) {
							setFragmentVisible(null, FRAGMENT_INDEX_VIDEORECORD, true);
						} else {
							setFragmentVisible(null, i, false);
						}
					}
				}
				// Stored after the switch, so the next click compares against it.
				// onSaveInstanceState also saves this value.
				mBottomBarIndex = childId;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Volume keys change the music stream only while button 1 is selected, and are handled
		// here.
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP)
				&& mBottomBarIndex == BottomBarWidget.BUTTON_INDEX_RECORD) {
			// Steps the music stream volume by one and shows the system volume panel. Returning
			// true skips the framework's own volume handling.
			int vol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				vol--;
			} else {
				vol++;
			}
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol,
					AudioManager.FLAG_SHOW_UI);
			handled = true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {// 按了返回键
				// When onBackPress returns false, super.onKeyDown is skipped, so Back does not
				// close the screen. Otherwise the login flag is cleared before the default
				// handling runs.
				if (!mDBKExitHandler.onBackPress()) {
					return handled;// 防止父类响应
				}
				HttpRequestProxy.setLogined(false);
			}
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onDestroy() {
		// Releases the player held in SysUtil before the activity is torn down.
		SysUtil.destroyMCUPlayer();
		super.onDestroy();
	}

}
