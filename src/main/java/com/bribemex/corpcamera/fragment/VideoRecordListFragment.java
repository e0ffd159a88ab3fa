/*
 * Shows a day's cloud recordings for one organization, grouped into one block list per camera, and
 * plays a chosen recording in an embedded player. Searches go out as HTTP requests; onResponse
 * takes a reply only if its request timestamp matches mHttpTimestamp, and mIsRequest lets just one
 * request run at a time. The player reports back through the BQPlayerActive callbacks, which post
 * to CallBackHandler, so state changes in mPlayStateParam and widget updates run on the main
 * thread. mPlayStateParam is saved and restored across recreation and passed to and from the
 * full-screen activity, so playback can pick up at the saved position.
 */
package com.bribemex.corpcamera.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorranor.player.BQPlayer;
import com.lorranor.player.BQPlayerActive;
import com.my.androidlib.net.HttpResponseResult;
import com.my.androidlib.utility.DateTimeUtil;
import com.my.androidlib.utility.StrUtil;
import com.my.androidlib.utility.ToastUtil;
import com.my.androidlib.widget.OnChildClickListener;
import com.bribemex.corpcamera.R;
import com.bribemex.corpcamera.metadata.CameraObject;
import com.bribemex.corpcamera.metadata.CloudVideo;
import com.bribemex.corpcamera.metadata.OrgItem;
import com.bribemex.corpcamera.metadata.VideoPlayStateParam;
import com.bribemex.corpcamera.net.BaseResponse;
import com.bribemex.corpcamera.net.CameraListByOrgRequestData;
import com.bribemex.corpcamera.net.CloudVideoListByCameraSerialNoRequestData;
import com.bribemex.corpcamera.net.HttpRequestProxy;
import com.bribemex.corpcamera.net.HttpRequestTask;
import com.bribemex.corpcamera.net.JSONUtil;
import com.bribemex.corpcamera.net.RequestData;
import com.bribemex.corpcamera.net.ResponseUtil;
import com.bribemex.corpcamera.ui.DateSelectorActivity;
import com.bribemex.corpcamera.ui.MainActivity;
import com.bribemex.corpcamera.ui.SearchCameraSelectorActivity;
import com.bribemex.corpcamera.ui.SearchOrgActivity;
import com.bribemex.corpcamera.ui.VideoRecordFullScreenActivity;
import com.bribemex.corpcamera.util.SysUtil;
import com.bribemex.corpcamera.widget.MCUView;
import com.bribemex.corpcamera.widget.RecordVideoPlayerWidget;
import com.bribemex.corpcamera.widget.VideoBlockPanelWidget;
import com.bribemex.corpcamera.widget.VideoBlockWidget;
import com.bribemex.corpcamera.widget.VideoRecordSearchBar;
import com.bribemex.corpcamera.widget.WaitWidget2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

/**
 * Also registers itself as the static focus listener of VideoBlockWidget, so it can track which
 * recording block is highlighted.
 */
public class VideoRecordListFragment extends BaseFragment implements HttpRequestTask.OnResponseListener, BQPlayerActive, VideoBlockWidget.OnFocusedChangedListener{

	/**
	 * Results of search(): NODATA means no organization could be resolved and callers must show
	 * the empty view themselves, and NORUN means a request was already running.
	 */
	private static final int SEARCH_RESULT_OK=1;
	private static final int SEARCH_RESULT_NODATA=0;
	private static final int SEARCH_NORUN=-1;
	
	private final static String ALL_CAMERA_TEXT="全部";
	
	public static final String LOG_TAG=VideoRecordListFragment.class.getName();
	
	public static final String KEY_ORG_ID = "VR_OrgId";
	public static final String KEY_CAMERA_LIST = "VR_CameraList";
	public static final String KEY_SEARCH_CAMERA = "VR_SearchCamera";
	public static final String KEY_SEARCH_DAY = "VR_SearchDay";
	public static final String KEY_PLAY_STATE_PARAM = "PlayStateParam";
	
	/**
	 * Request codes for startActivityForResult; onActivityResult branches on them.
	 */
	private static final int REQ_ACT_DATE_SELECTOR = 100;
	private static final int REQ_ACT_CAMERA_SELECTOR = 101;
	private static final int REQ_ACT_ORG_SELECTOR = 102;
	private static final int REQ_ACT_FULL_SCREEN = 103;
	
	private String mOrgId;
	private OrgItem mOrg;
	private ArrayList<CameraObject> mCameraObjectList;
	private CameraObject mSearchCamera;
	private String mSearchDay;
	/**
	 * One inner list per camera, in the order each camera first appears in the response. Each
	 * inner list holds at least one video, which findVideoListByCameraId relies on.
	 */
	private ArrayList<ArrayList<CloudVideo>> mCloudVideoListList=new ArrayList<ArrayList<CloudVideo>>();
	/**
	 * Set through onFocused and cleared when the fragment is hidden; compared by identity to tell
	 * a click on a new block from a repeat click.
	 */
	private VideoBlockWidget mFocusedBlock;
	
	private VideoRecordSearchBar mSearchBar;
	private ListView mBlockListView;
	private BlockListViewAdapter mAdapter;
	private View mNoDataView;
	
	private RecordVideoPlayerWidget mPlayerWidget;
	
	protected VideoPlayStateParam mPlayStateParam;
	
	protected boolean mInitFlag;

	/**
	 * Seconds already played, kept so that handlePlayStart can seek back to this point after
	 * playback restarts.
	 */
	private int mHavPlayedTimeLen;
	
	/**
	 * Total length in milliseconds, as reported by onPlayBackDuration; the seek and progress
	 * formulas divide by it.
	 */
	private int mVideoTotalTimeLen;
	
	/**
	 * Set by stopVideo before it stops the player and cleared by play, so onPlayFailed ignores
	 * failures raised by a deliberate stop.
	 */
	private boolean mStopFlag;
	
	private CallBackHandler mCallBackHandler;
	
	protected BQPlayer mMCUPlayer;
	
	protected MCUView mMCUView;
	
	protected PowerManager.WakeLock mWakeLock = null;
	
	/**
	 * Feeds the block list; each row is a panel built from one camera's video list.
	 */
	public class BlockListViewAdapter extends ArrayAdapter<ArrayList<CloudVideo>>{

		public BlockListViewAdapter(Context context, List<ArrayList<CloudVideo>> objects) {
			super(context,0,objects);
		
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reads the fragment's list directly; it is the same list passed to the constructor in
			// showCloudVideoList.
			ArrayList<CloudVideo> cloudVideoList=mCloudVideoListList.get(position);
			VideoBlockPanelWidget panel=new VideoBlockPanelWidget(getContext());
			panel.setOnBlockButtonClickListener(mOnVideoBlockButtonClickListener);
			panel.setCloudVideoList(cloudVideoList);
			
			return panel;
		}
		
	}
	
	/**
	 * Fits a 4:3 frame inside the view's current size and centers it. Example: a view 1080 wide
	 * and 600 high first gives 1080 x 810; 810 exceeds 600, so the frame becomes 800 x 600.
	 */
	private void setScreenSize() {
		int width = mMCUView.getWidth();
		int height = (int)(width * 3f / 4);
		int maxHeight = mMCUView.getHeight();
		
		if (height > maxHeight) {
			height = maxHeight;
			width = (int)(maxHeight * 4f / 3);
		}
		RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(width, height);
		lps.addRule(RelativeLayout.CENTER_IN_PARENT);
		mMCUView.setLayoutParams(lps);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Static registration; onDestroy clears it only if it still points to this fragment.
		VideoBlockWidget.gOnFocusedChangedListener=this;
		
		View v=inflater.inflate(R.layout.fragment_video_record_list, container,false);
		
		mWaitWidget=(WaitWidget2)v.findViewById(R.id.fragment_video_record_list_wait);
		
		mSearchBar=(VideoRecordSearchBar)v.findViewById(R.id.fragment_video_record_list_searchbar);
		mSearchBar.setOnChildClickListener(new OnChildClickListener() {
			
			@Override
			public void onClick(View parent, View child, int childId) {
				if(childId==VideoRecordSearchBar.CHILD_ID_DATE){
					// Each search-bar action is ignored while a request is running, so a second
					// request cannot overwrite mHttpTimestamp.
					if(!mIsRequest){
						TextView tv=(TextView)child;
						String dateStr=tv.getText().toString();
						// The search bar holds the day as yyyyMMdd, and the date selector expects
						// yyyy-MM-dd; onActivityResult strips the dashes again.
						dateStr=dateStr.substring(0,4)+"-"+dateStr.substring(4,6)+"-"+dateStr.substring(6);
						
						Intent intent=new Intent(getActivity(), DateSelectorActivity.class);
						intent.putExtra(DateSelectorActivity.KEY_CURDATE, dateStr);
						startActivityForResult(intent, REQ_ACT_DATE_SELECTOR);
					}
				}
				else if(childId==VideoRecordSearchBar.CHILD_ID_CAMERA){
					if(!mIsRequest){
						// The camera list is fetched lazily on the first camera tap; onResponse
						// opens the selector once it arrives.
						if(mCameraObjectList==null || mCameraObjectList.size()==0){
							requestCameraListByGroupId();
						}
						else{
							startCameraSelectorActivity();
						}
					}
				}
				else if(childId==VideoRecordSearchBar.CHILD_ID_SEARCH_BUTTON){
					if(!mIsRequest){
						// The search day is read from the bar only here and on an organization
						// change, so a date picked in the selector takes effect on the next
						// search.
						mSearchDay=mSearchBar.getDate();
						int searchResult=search(null);
						if(searchResult==SEARCH_RESULT_NODATA){
							showCloudVideoList(null);
						}
					}
				}
			}
		});
		
		mBlockListView=(ListView)v.findViewById(R.id.fragment_video_record_list_block_list);
		mNoDataView=v.findViewById(R.id.fragment_video_record_list_nodata);
		
		mPlayerWidget=(RecordVideoPlayerWidget)v.findViewById(R.id.fragment_video_record_list_player);
		
		// After recreation the org, camera list, filter, day and play state come back from
		// onSaveInstanceState; otherwise the search starts on today with an empty play state.
		if(savedInstanceState!=null){
			mOrgId=savedInstanceState.getString(KEY_ORG_ID);
			mOrg=SysUtil.gOrgMap.get(mOrgId);
			mCameraObjectList=savedInstanceState.getParcelableArrayList(KEY_CAMERA_LIST);
			mSearchCamera=savedInstanceState.getParcelable(KEY_SEARCH_CAMERA);
			mSearchDay=savedInstanceState.getString(KEY_SEARCH_DAY);
			mPlayStateParam=savedInstanceState.getParcelable(KEY_PLAY_STATE_PARAM);
			// A restored state other than 0 is stopped, paused or resumed through the player.
			mMCUPlayer=SysUtil.getMcuPlayer();
		}
		else{
			mSearchDay=DateTimeUtil.getNowDateTimeStr("yyyyMMdd");
			mPlayStateParam=new VideoPlayStateParam();
		}
		
		setSearchCamera();
		mSearchBar.setDate(mSearchDay);
		

		Context ctx = getActivity();
		mCallBackHandler = new CallBackHandler(this);
		// A screen-dim wake lock, acquired in onResume and released in onPause, keeps the screen
		// on during playback.
		PowerManager powerM = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
		mWakeLock = powerM.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, 
					VideoRecordListFragment.class.getName());
		mMCUView = mPlayerWidget.getMCUView();
		mPlayerWidget.setOnPlayControlListener(new RecordVideoPlayerWidget.OnPlayControlListener() {
			
			@Override
			public void onProgressFromUser(View seekBar, int progress) {
				int playState = mPlayStateParam.getState();
				
				// 2 = playing, 3 = paused
				if (mMCUPlayer!= null && 
					(playState == VideoPlayStateParam.PLAYING || playState == VideoPlayStateParam.PLAY_PAUSE)) {
					
					if (playState == VideoPlayStateParam.PLAYING){
						// Converts a seek-bar position in seconds to the player's 0..10000 scale.
						// Example: 30 s of a 120000 ms video gives 30000 / 120000 = 0.25, so 2500.
						double rate=(progress*1000d)/mVideoTotalTimeLen;
						int n_progress=(int)(rate*10000);
						mMCUPlayer.seekRecordPlay(n_progress);
					}
					else {
						// While paused the seek is only stored; onUpdateDisplay sends it on to the
						// handler when frames arrive, and handleUpdateSeekProgress applies it once
						// the state is PLAYING.
						mPlayStateParam.setSeekProgressInPause(progress);
					}
					
					mPlayerWidget.setPlayedTimeLen(progress, false);
				}
			}

			@Override
			public void onPlayClick(View playButton) {
				int playState = mPlayStateParam.getState();
				if(mMCUPlayer!=null){
					if(playState == VideoPlayStateParam.PLAYING){
						mMCUPlayer.pauseRecordPlay();
						mPlayStateParam.setState(VideoPlayStateParam.PLAY_PAUSE);
						showPlayPanelVisible();
					}
					else if(playState == VideoPlayStateParam.PLAY_PAUSE){
						mMCUPlayer.resumeRecordPlay();
						mPlayStateParam.setState(VideoPlayStateParam.PLAYING);
						showPlayPanelVisible();
					}
				}
			}

			@Override
			public void onCloseClick(View closeButton) {
				stopVideo();
				mPlayerWidget.setVisibility(View.GONE);
			}
			
			@Override
			public void onClick(View videoPlayWidget) {
				int playState = mPlayStateParam.getState();
				if(playState == VideoPlayStateParam.PLAYING || playState == VideoPlayStateParam.PLAY_PAUSE){
					mPlayerWidget.floatPanelAction(true);
				}
				else{
					mPlayerWidget.floatPanelAction(false);
				}
			}

			@Override
			public void onFullScreenClick(View fullScreenButton) {
				int playState = mPlayStateParam.getState();
				// Full screen opens only while playing. Playback stops here first, and the
				// activity gets the current play state to continue from.
				if(playState==VideoPlayStateParam.PLAYING){
					stopVideo();
					
					Intent intent=new Intent(getActivity(), VideoRecordFullScreenActivity.class);
					intent.putExtra(KEY_PLAY_STATE_PARAM, mPlayStateParam);
					startActivityForResult(intent, REQ_ACT_FULL_SCREEN);
				}
			}
			
		});
		
		initByPlayStateParam();
		
		return v;
	}
	
	/**
	 * Rebuilds the player after recreation from the restored mPlayStateParam. It calls play
	 * without saving, since the param already holds type, camera and file, and without posting
	 * PLAY_READY, so the restored state is kept. For playing or paused states mInitFlag makes
	 * handlePlayStart seek back to the saved position.
	 */
	private void initByPlayStateParam() {
		if(mPlayStateParam.isPlayWidgetVisible()){
			mPlayerWidget.setVisibility(View.VISIBLE); 
			showPlayPanelVisible();
			
			int playState=mPlayStateParam.getState();
			// 1 = buffering, 2 = playing, 3 = paused
			if(playState==VideoPlayStateParam.PLAY_READY ||
					playState==VideoPlayStateParam.PLAYING ||
					playState==VideoPlayStateParam.PLAY_PAUSE){
			
				play(mPlayStateParam.getPlayType(), mPlayStateParam.getCameraId(), mPlayStateParam.getFileName(), false,false);	
			
				if(playState==VideoPlayStateParam.PLAYING ||
						playState==VideoPlayStateParam.PLAY_PAUSE ){
					mInitFlag = true;
					mHavPlayedTimeLen = mPlayStateParam.getPlayedTimeLen();
				}
			}
		}
		else{
			mPlayerWidget.setVisibility(View.GONE); 
		}
	}
	
	private void startCameraSelectorActivity() {
		Context ctx=getActivity();
		Intent intent=new Intent(ctx, SearchCameraSelectorActivity.class);
		intent.putExtra(SearchCameraSelectorActivity.KEY_CAMERA_LIST, mCameraObjectList);
		if(mSearchCamera!=null){
			intent.putExtra(SearchCameraSelectorActivity.KEY_CAMERA_ID, mSearchCamera.getId());
		}
		startActivityForResult(intent, REQ_ACT_CAMERA_SELECTOR);
	}
	
	/**
	 * Loads the cameras of the current organization; the reply is handled in the
	 * CAMERA_LIST_BY_ORG branch of onResponse.
	 */
	private void requestCameraListByGroupId(){
		if(!mIsRequest){
			mIsRequest=true;
			mWaitWidget.show();
			
			CameraListByOrgRequestData reqData=new CameraListByOrgRequestData();
			reqData.setOrgId(mOrgId);
			// Stored so that onResponse can drop replies to older requests.
			mHttpTimestamp=reqData.getTimeStamp();
			
			HttpRequestTask task=new HttpRequestTask(this);
			task.execute(reqData);
		}
	}
	
	private void setSearchCamera(){
		if(mSearchCamera==null){
			mSearchBar.setCameraName(ALL_CAMERA_TEXT);
		}
		else{
			mSearchBar.setCameraName(mSearchCamera.getName());
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			updateHeadWidget();
			
			if(mCloudVideoListList==null || mCloudVideoListList.size()==0){
				int searchResult = search(null);
				if(searchResult==SEARCH_RESULT_NODATA){
					showCloudVideoList(null);
				}
			}
		}
		else{
			stopVideo();
			
			if (mPlayerWidget != null) {	
				if (mPlayerWidget.getVisibility() == View.VISIBLE){
					mPlayerWidget.setPlayFinish();
				}
				mPlayerWidget.hideFloatPanel();
				
				if (mFocusedBlock != null) {
					mFocusedBlock.setFocus(false);
					mFocusedBlock = null;
				}
			}
		}
		
		super.onHiddenChanged(hidden);
	}
	
	private void updateHeadWidget(){
		MainActivity parentActivity=(MainActivity)getActivity();
		if (mOrg != null) {
			parentActivity.bindHeadWidgetData(mOrg.getName(),R.drawable.more_button,true,mOnMoreButtonClickListener,null);
		}
		else{
			parentActivity.bindHeadWidgetData("实时录像",R.drawable.more_button,true,mOnMoreButtonClickListener,null);
		}
	}

	/**
	 * With an empty orgId, keeps the current organization if SysUtil.gOrgMap still has it, else
	 * falls back to the first of gOrgList and clears the camera filter. With an orgId, switches to
	 * that organization. It then asks for the videos of mSearchDay, optionally for one camera, and
	 * returns OK once the request is sent.
	 */
	private int search(String orgId) {
		int searchResult = SEARCH_NORUN;
		if (mIsRequest) {
			return searchResult;
		}
		
		if(StrUtil.isNull(orgId)){
			if(!StrUtil.isNull(mOrgId)){
				mOrg=SysUtil.gOrgMap.get(mOrgId);
			}
			
			if(mOrg==null){
				mSearchCamera=null;
				setSearchCamera();
				
				// When no organization exists at all, the list is cleared and NODATA tells the
				// caller to show the empty view.
				mOrg=SysUtil.gOrgList.isEmpty() ? null : SysUtil.gOrgList.get(0);
				if(mOrg==null){
					mCloudVideoListList.clear();
					return SEARCH_RESULT_NODATA;
				}
			}
			
			mOrgId=mOrg.getId();
		}
		else{
			mOrgId=orgId;
			mOrg=SysUtil.gOrgMap.get(mOrgId);
			if(mOrg==null){
				mCloudVideoListList.clear();
				return SEARCH_RESULT_NODATA;
			}
		}

		updateHeadWidget();
		Calendar c=Calendar.getInstance();
		// mSearchDay must be yyyyMMdd; for a shorter or non-numeric string substring or parseInt
		// throws.
		int year=Integer.parseInt(mSearchDay.substring(0,4));
		int month=Integer.parseInt(mSearchDay.substring(4,6));
		int day=Integer.parseInt(mSearchDay.substring(6));
		
		// Month is zero-based in Calendar. The window runs from 23:59:59 of the day before to
		// 00:00:00 of the next day: minus 1 s, then plus 86401 s (one day plus that second).
		c.set(year, month-1, day, 0, 0, 0);
		c.add(Calendar.SECOND, -1);
		
		String beginTime=DateTimeUtil.getCalendarStr(c, "yyyy-MM-dd HH:mm:ss");
		c.add(Calendar.SECOND, 86401);
		String endTime=DateTimeUtil.getCalendarStr(c, "yyyy-MM-dd HH:mm:ss");
				
		CloudVideoListByCameraSerialNoRequestData reqData=new CloudVideoListByCameraSerialNoRequestData();
		if(mSearchCamera!=null){
			reqData.setCameraId(mSearchCamera.getSerialNo());
		}
		// Fetches up to 1000 videos from start id "0" in one request; no further pages are
		// requested.
		reqData.setCount(1000);
		reqData.setDirection(RequestData.DIRECTION_OLD);
		reqData.setEndTime(endTime);
		reqData.setGroupId(mOrgId);
		reqData.setStartId("0");
		reqData.setStartTime(beginTime);
		
		mHttpTimestamp=reqData.getTimeStamp();
		mIsRequest=true;
		mWaitWidget.show();

		searchResult = SEARCH_RESULT_OK;
		
		HttpRequestTask task=new HttpRequestTask(this);
		task.execute(reqData);
		
		return searchResult;
	}

	@Override
	public void onResponse(RequestData requestData,HttpResponseResult result) {
		try{
			// The busy flag and wait widget are reset for every reply, including stale ones that
			// the timestamp checks below then ignore.
			mIsRequest=false;
			mWaitWidget.hide();

			Context ctx=getActivity();
			BaseResponse baseResp = null;
			
			int reqType=requestData.getType();
			// 23 = cloud video list, 29 = camera list by org
			if(reqType==RequestData.RequestType.CLOUD_VIDEO_LIST
					&& requestData.getTimeStamp().equals(mHttpTimestamp)){
	
				// Replies that preHandler accepts are only parsed when it returns false; otherwise
				// the list is shown empty.
				if(!ResponseUtil.preHandler(ctx, result)){
					ArrayList<CloudVideo> videoList=new ArrayList<CloudVideo>();
					
					try {
						baseResp=JSONUtil.parseCloudVideoList(result.getContent(), videoList);
					} catch (JSONException ex) {
						ex.printStackTrace();
						showCloudVideoList(null);
						ToastUtil.shortShow(ctx, R.string.parse_resp_fail);
						return;
					}
					
					if(baseResp.isOK()){
						showCloudVideoList(videoList);
					}
					else{
						showCloudVideoList(null);
						ToastUtil.shortShow(ctx, baseResp.getMessage());
					}
				}
				else{
					showCloudVideoList(null);
				}
			}
			else if(reqType==RequestData.RequestType.CAMERA_LIST_BY_ORG
					&& requestData.getTimeStamp().equals(mHttpTimestamp)){
				if(!ResponseUtil.preHandler(ctx, result)){
					mCameraObjectList=new ArrayList<CameraObject>();
				
					try {
						// Fills mCameraObjectList in place, so later camera taps reuse it without
						// a new request.
						baseResp=JSONUtil.parseCameraListResp(result.getContent(), mCameraObjectList);
					} catch (JSONException ex) {
						ex.printStackTrace();
						ToastUtil.shortShow(ctx, R.string.parse_resp_fail);
						return;
					}
					
					if(baseResp.isOK()){
						startCameraSelectorActivity();
					}
					else{
						ToastUtil.shortShow(ctx, baseResp.getMessage());
					}
				}
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Groups the flat reply by camera id into mCloudVideoListList and rebuilds the adapter. Null
	 * or empty input shows the no-data view. Example: videos for cameras A, B, A give two blocks,
	 * A with two videos and B with one.
	 */
	private void showCloudVideoList(List<CloudVideo> videoList) {
		mCloudVideoListList.clear();
		
		if(videoList==null || videoList.size()==0){
			mBlockListView.setVisibility(View.INVISIBLE);
			mNoDataView.setVisibility(View.VISIBLE);
		}
		else{
			for(CloudVideo cv:videoList){
				ArrayList<CloudVideo> cameraVideoList=findVideoListByCameraId(cv.getCameraId());
				if(null==cameraVideoList){
					cameraVideoList=new ArrayList<CloudVideo>();
					mCloudVideoListList.add(cameraVideoList);
				}
				
				cameraVideoList.add(cv);
			}
			
			mAdapter=new BlockListViewAdapter(getActivity(),mCloudVideoListList);
			mBlockListView.setAdapter(mAdapter);
			
			mBlockListView.setVisibility(View.VISIBLE);
			mNoDataView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Linear search by the camera id of each group's first video; returns null when no group
	 * matches yet.
	 */
	private ArrayList<CloudVideo> findVideoListByCameraId(String cameraId) {
		for(ArrayList<CloudVideo> videoList:mCloudVideoListList){
			if(videoList.get(0).getCameraId().equals(cameraId)){
				return videoList;
			}
		}
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("onActivityResult++++++++++++++++++++++");
		if(requestCode==REQ_ACT_DATE_SELECTOR){
			if(resultCode==Activity.RESULT_OK){
				// Turns the selector's yyyy-MM-dd back into yyyyMMdd for the search bar; no search
				// runs until the search button is pressed.
				String dateStr=data.getStringExtra(DateSelectorActivity.KEY_CURDATE);
				dateStr=dateStr.replace("-", "");
				
				mSearchBar.setDate(dateStr);
			}
		}
		else if(requestCode==REQ_ACT_CAMERA_SELECTOR){
			if(resultCode==Activity.RESULT_OK){
				String cameraId=data.getStringExtra(SearchCameraSelectorActivity.KEY_CAMERA_ID);
				if(!StrUtil.isNull(cameraId)){
					// Picks the camera whose id matches the selector's result; an empty id means
					// all cameras.
					for(CameraObject camera:mCameraObjectList){
						if(camera.getId().equals(cameraId)){
							mSearchCamera=camera;
							mSearchBar.setCameraName(camera.getName());
							break;
						}
					}
				}
				else{
					mSearchBar.setCameraName(ALL_CAMERA_TEXT);
					mSearchCamera=null;
				}
			}
		}
		else if (requestCode == REQ_ACT_ORG_SELECTOR) {
			if (resultCode == Activity.RESULT_OK) {
				String orgId = data.getStringExtra(SearchOrgActivity.KEY_ORG_ID);
			
				// Changing the organization resets the camera filter, because cameras belong to
				// one organization, and starts a search at once.
				mSearchCamera = null;
				setSearchCamera();
				mSearchDay = mSearchBar.getDate();
				
				int searchResult = search(orgId);
				if (searchResult == SEARCH_RESULT_NODATA) {
					showCloudVideoList(null);
				}
			}
		}
		else if (requestCode == REQ_ACT_FULL_SCREEN) {
			if(resultCode == Activity.RESULT_OK){
				// The full-screen activity returns its updated play state, which replaces this
				// fragment's copy.
				mPlayStateParam = data.getParcelableExtra(VideoRecordListFragment.KEY_PLAY_STATE_PARAM);
				
				int playStateBefereStopVideo = data.getIntExtra(VideoRecordFullScreenActivity.KEY_PLAY_STATE, VideoPlayStateParam.PLAY_NO);
				Log.d(LOG_TAG, "playStateBefereStopVideo="+playStateBefereStopVideo);
				if (playStateBefereStopVideo == VideoPlayStateParam.PLAYING) {
					Log.d(LOG_TAG, "PlayedTimeLen=" + mPlayStateParam.getPlayedTimeLen() + ",TotalTimeLen=" +
					mPlayStateParam.getTotalTimeLen());
			
					// Playback restarts here from the returned position only if it had not reached
					// the end; handlePlayStart then performs the seek.
					if (mPlayStateParam.getPlayedTimeLen() < mPlayStateParam.getTotalTimeLen()) {
						mHavPlayedTimeLen = mPlayStateParam.getPlayedTimeLen();
						mInitFlag = true;
						play(BQPlayer.PLAY_PLAYBACK_TYPE_PLATFORM, mPlayStateParam.getCameraId(), 
								mPlayStateParam.getFileName(), true,false);
					}
					else {
						mPlayStateParam.setState(VideoPlayStateParam.PLAY_NO);
						mPlayerWidget.setPlayFinish();
						mPlayerWidget.floatPanelAction(false);
					}
				}
				else {
					mPlayerWidget.floatPanelAction(false);
					if (playStateBefereStopVideo == VideoPlayStateParam.PLAY_NO) {
						mPlayerWidget.setPlayFinish();
					}
					else if (playStateBefereStopVideo == 4) {
						mPlayerWidget.setPlayFail();
					}	
				}		
			}
		}
	}


	
	private View.OnClickListener mOnMoreButtonClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(!mIsRequest){
				Intent intent=new Intent(getActivity(), SearchOrgActivity.class);
				intent.putExtra(SearchOrgActivity.KEY_ORG_ID, mOrgId);
				
				startActivityForResult(intent, REQ_ACT_ORG_SELECTOR);
			}
		}
	};
	
	/**
	 * A click on a different block moves the highlight, stops any current playback and plays the
	 * new recording while saving its details. A repeat click on the same block replays only after
	 * a stop or a failure.
	 */
	private VideoBlockPanelWidget.OnBlockButtonClickListener mOnVideoBlockButtonClickListener=
			new VideoBlockPanelWidget.OnBlockButtonClickListener() {
		
				@Override
				public void onClick(View panel, View blockButton) {
					VideoBlockWidget videoWidget = (VideoBlockWidget) blockButton;
					
					if (mFocusedBlock != blockButton) {
						if(mFocusedBlock!=null){
							mFocusedBlock.setFocus(false);
						}
						videoWidget.setFocus(true);
						
						stopVideo();
						
						CloudVideo cv = videoWidget.getCloudVideo();
						mPlayerWidget.setVisibility(View.VISIBLE);
						mPlayerWidget.setWaitState();
						
						play(BQPlayer.PLAY_PLAYBACK_TYPE_PLATFORM, cv.getCameraId(), cv.getFileName(), true,true);
					}
					else {
						int playState = mPlayStateParam.getState();
						// replay only when stopped (0) or failed (-1)
						if (playState == VideoPlayStateParam.PLAY_NO ||
								playState == VideoPlayStateParam.PLAY_FAIL) {
							CloudVideo cv = videoWidget.getCloudVideo();
							mPlayerWidget.setVisibility(View.VISIBLE);
							mPlayerWidget.setWaitState();
							
							play(BQPlayer.PLAY_PLAYBACK_TYPE_PLATFORM, cv.getCameraId(), cv.getFileName(), true,true);
						}
					}
				}
			};
	
	/**
	 * Starts playback off the main thread, passing the session id as the token. Parameters are
	 * strings: type, camera id, file name and a "1"/"0" flag; with "1" it posts PLAY_READY to the
	 * handler.
	 */
	public class VideoPlayTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			if(mMCUPlayer != null){
			
				int playType = Integer.parseInt(params[0].trim());
				String cameraId = params[1];
				String fileName = params[2];
				
				Log.d(LOG_TAG, "playType="+playType+",cameraId="+cameraId+",fileName="+fileName+",checkToken="+HttpRequestProxy.getSessionId());
				mMCUPlayer.startRecordPlay(playType, cameraId,fileName,HttpRequestProxy.getSessionId());
				
				int setState = Integer.parseInt(params[3]);
				if(setState==1){
					Message msg=mCallBackHandler.obtainMessage(VideoRecordListFragment.CallBackHandler.MSG_UPDATE_PLAY_STATE);
					msg.arg1=VideoPlayStateParam.PLAY_READY;
					mCallBackHandler.sendMessage(msg);
				}
				
			}
			
			return null;
		}
	}

	@Override
	public void onStartRecordResult(int result) {
		
	}

	@Override
	public void onStopRecordResult(int result) {
		
	}
	
	/**
	 * No-op when nothing is playing. Callers may play or open full screen right after stopVideo, as
	 * the live player screens start right after their own stop.
	 */
	protected void stopVideo() {
		if (mPlayStateParam == null || mPlayStateParam.getState() == VideoPlayStateParam.PLAY_NO){
			return;
		}

		if (mPlayStateParam.getState() != VideoPlayStateParam.PLAY_NO) {		
			if(mMCUView != null){
				mMCUView.destroyDrawingCache();
			}
			mStopFlag = true;
			mMCUPlayer.stopVideo();
			mPlayStateParam.setState(VideoPlayStateParam.PLAY_NO);
			
			showPlayPanelVisible();
			
			Log.d(LOG_TAG,"停止视频！");
		}	
	}
	
	/**
	 * The wake lock is released and playback paused only when the state is PLAYING or PLAY_READY;
	 * a paused video stays paused across pause and resume.
	 */
	@Override
	public void onPause(){
		if (mWakeLock != null){
			mWakeLock.release();
		}
		int playState = mPlayStateParam.getState();
		if (playState == VideoPlayStateParam.PLAYING || 
				playState == VideoPlayStateParam.PLAY_READY) {
			mMCUPlayer.pauseRecordPlay();
		}
 
		super.onPause();
	}
	
	@Override
	public void onDestroy(){
		stopVideo();
		if (VideoBlockWidget.gOnFocusedChangedListener == this) {
			VideoBlockWidget.gOnFocusedChangedListener = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Mirrors onPause: re-acquires the wake lock and resumes the player for the same two states.
	 */
	@Override
	public void onResume() {
		if (mWakeLock != null){
			mWakeLock.acquire();
		}
		
		int playState = mPlayStateParam.getState();
		if (playState == VideoPlayStateParam.PLAYING || 
				playState == VideoPlayStateParam.PLAY_READY) {
			mMCUPlayer.resumeRecordPlay();
		}
		
		super.onResume();

	}
	
	/**
	 * Brings the player widget in line with the current state. PLAY_NO leaves the widget as it is,
	 * so callers that need the finished look call setPlayFinish themselves.
	 */
	protected void showPlayPanelVisible() {
		 int state = mPlayStateParam.getState();
		
		 switch(state){
		 	case VideoPlayStateParam.PLAY_FAIL:
		 		mPlayerWidget.setPlayFail();
		 		break;
		 	case VideoPlayStateParam.PLAY_NO:
		 		break;
		 	case VideoPlayStateParam.PLAYING:
		 		mPlayerWidget.setPlayStart();
		 		mPlayerWidget.changePlayButtonImageResource(true);
		 		break;
		 	case VideoPlayStateParam.PLAY_PAUSE:
		 		mPlayerWidget.changePlayButtonImageResource(false);
		 		break;
		 }
	 }
	
	/**
	 * isSave copies type, camera and file into mPlayStateParam for saving and full screen.
	 * isSetState makes the task post PLAY_READY after starting. The player is registered with this
	 * fragment as its callback target before the task runs.
	 */
	protected void play(int playType,String cameraId,String fileName,boolean isSetState,boolean isSave){
		if (isSave) {
			mPlayStateParam.setPlayType(playType);
			mPlayStateParam.setCameraId(cameraId);
			mPlayStateParam.setFileName(fileName);
		}
		
		SysUtil.initMCUPlayer();
		mStopFlag = false;
		
		if(mMCUPlayer==null){
			mMCUPlayer=SysUtil.getMcuPlayer();
		}
		mMCUPlayer.setPlayerActive(this);
		
		new VideoPlayTask().execute(String.valueOf(playType),cameraId,fileName,isSetState?"1":"0");
	}
	
	@Override
	public void onPlayBackDuration(int duration) {
		Log.d(LOG_TAG,"视频总长度="+duration);
 		// Kept in milliseconds for the seek formulas; the handler passes seconds on to the widget.
 		mVideoTotalTimeLen=duration;
		// Each callback removes pending messages of its own kind first, so only the newest one is
		// handled.
		mCallBackHandler.removeMessages(CallBackHandler.MSG_PLAYBACK_DURATION);
	
		Message msg=mCallBackHandler.obtainMessage(CallBackHandler.MSG_PLAYBACK_DURATION, duration, 0);
		mCallBackHandler.sendMessage(msg);
	}

	@Override
	public void onPlayFailed(String reason) {
		Log.d(LOG_TAG,"视频播放失败，失败原因："+reason);
		mCallBackHandler.removeMessages(CallBackHandler.MSG_ON_PLAY_FAIL);
		// Failures after a deliberate stop are dropped, so the widget does not show an error for a
		// video the user closed.
		if(!mStopFlag){
			Log.d(LOG_TAG,"发送播放失败消息！");
			
			Message msg=mCallBackHandler.obtainMessage(CallBackHandler.MSG_ON_PLAY_FAIL, reason);
			mCallBackHandler.sendMessage(msg);
		}
	}

	@Override
	public void onPlayFinish() {
		Log.d(LOG_TAG,"播放完成！");
		mCallBackHandler.removeMessages(CallBackHandler.MSG_ON_PLAY_COMPELETE);
		mCallBackHandler.sendEmptyMessage(CallBackHandler.MSG_ON_PLAY_COMPELETE);
	}

	@Override
	public void onPlayStart() {
		Log.d(LOG_TAG,"播放开始！");
		mCallBackHandler.removeMessages(CallBackHandler.MSG_ON_PLAY_START);
		mCallBackHandler.sendEmptyMessage(CallBackHandler.MSG_ON_PLAY_START);
    }

	@Override
	public void onSnapResult(int errCode) {
		
	}

	@Override
	public void onUpdateDisplay(Bitmap bitmap) {
		// A seek stored while paused goes to the handler with the next frame and is then cleared
		// to -1, so it is sent only once.
		if (mPlayStateParam.getSeekProgressInPause() >= 0) {
			Message msg = mCallBackHandler.obtainMessage();
			msg.what = CallBackHandler.MSG_UPDATE_SEEK_PROGRESS;
			msg.arg1 = mPlayStateParam.getSeekProgressInPause();
			mPlayStateParam.setSeekProgressInPause(-1);
			mCallBackHandler.sendMessage(msg);
		}
		
		// Frames are drawn only while the video view is visible; postInvalidate is used because
		// this callback may not run on the main thread.
		if (mMCUView.getVisibility() == View.VISIBLE) {
			mMCUView.setVideoBitmap(bitmap);
			mMCUView.postInvalidate();
		}
	}
	
	/**
	 * Runs player events on the main thread. It holds the fragment through a weak reference, so
	 * queued messages do not keep it alive, and drops messages once it is gone.
	 */
	public static class CallBackHandler extends Handler{
		
		public static final int MSG_ON_PLAY_START=1;
		public static final int MSG_ON_PLAY_FINISH=2;
		public static final int MSG_ON_PLAY_COMPELETE=3;
		public static final int MSG_ON_PLAY_FAIL=4;
		public static final int MSG_PLAYBACK_DURATION=11;
		public static final int MSG_PLAYBACK_PROCESS=12;
		public static final int MSG_UPDATE_PLAY_STATE = 13;
		public static final int MSG_UPDATE_SEEK_PROGRESS = 14;
		
		private WeakReference<VideoRecordListFragment> mParentRef;
		
		public CallBackHandler(VideoRecordListFragment parent){
			mParentRef=new WeakReference<VideoRecordListFragment>(parent);
		}
		
		@Override
		public void handleMessage(Message msg) {
			VideoRecordListFragment parent= mParentRef.get();
			if(null==parent){
				return;
			}
			
			switch(msg.what){
			// Completion and finish messages are handled the same way.
			case MSG_ON_PLAY_COMPELETE:
				parent.handlePlayFinish();
				break;
			case MSG_ON_PLAY_FINISH:
				parent.handlePlayFinish();
				break;
			case MSG_ON_PLAY_START:
				parent.handlePlayStart();
				break;
			case MSG_ON_PLAY_FAIL:
				parent.handlePlayFail();
				break;
			case MSG_PLAYBACK_DURATION:
				parent.handleTotalTimeLen(msg.arg1);
				break;
			case MSG_PLAYBACK_PROCESS:
				parent.handlePlayProgress(msg.arg1, msg.arg2);
				break;
			case MSG_UPDATE_PLAY_STATE:
				parent.handleUpdatePlayState(msg.arg1);
				break;
			case MSG_UPDATE_SEEK_PROGRESS:
				parent.handleUpdateSeekProgress(msg.arg1);
				break;
			}

		}
	}
	
	/**
	 * Runs when the player starts. Sizes the frame, marks PLAYING and, after a restore, seeks once
	 * to mHavPlayedTimeLen, using the same seconds-to-0..10000 scale as the seek bar.
	 */
	private void handlePlayStart() {
		setScreenSize();
		
		mPlayStateParam.setState(VideoPlayStateParam.PLAYING);
		showPlayPanelVisible();
		
		if(mInitFlag){
			mInitFlag = false;
			
			if (mHavPlayedTimeLen>0){
				int n_progress = (int)(mHavPlayedTimeLen * 1000.0 / mVideoTotalTimeLen * 10000);
				mMCUPlayer.seekRecordPlay(n_progress);
			}
		}
	}
	
	private void handlePlayFinish() {
		// Guarded so a finish after an explicit stop does not update the panel again.
		if (mPlayStateParam.getState() != VideoPlayStateParam.PLAY_NO){
			mPlayStateParam.setState(VideoPlayStateParam.PLAY_NO);
			showPlayPanelVisible();
		}
	}
	
	private void handlePlayFail() {
		mPlayStateParam.setState(VideoPlayStateParam.PLAY_FAIL);
		showPlayPanelVisible();
	}
	
	/**
	 * Converts milliseconds to whole seconds for the widget and the saved state, and resets played
	 * time to zero for the new video.
	 */
	private void handleTotalTimeLen(int totalTimeLen) {
		int seconds = totalTimeLen / 1000;
		mPlayerWidget.setTotalTimeLen(seconds);
		mPlayStateParam.setTotalTimeLen(seconds);
		mPlayStateParam.setPlayedTimeLen(0);
	}
	
	private void handlePlayProgress(int endFlag, int timeLen) {
		// Turns the player's 0..10000 position back into seconds, e.g. 125000 ms and position 2400
		// give 12.5 * 2400 / 1000 = 30 s.
		int seconds = (int)((mVideoTotalTimeLen / 10000.0) * timeLen / 1000.0);
		mPlayStateParam.setPlayedTimeLen(seconds);
		mPlayerWidget.setPlayedTimeLen(seconds, true);
		
		// The end flag comes from onPlayBackProcess when the position reaches 10000.
		if (endFlag == 1) {
			if (mPlayStateParam.getState() != VideoPlayStateParam.PLAY_NO){
				mPlayStateParam.setState(VideoPlayStateParam.PLAY_NO);
				showPlayPanelVisible();
			}
		}
	}
	
	private void handleUpdatePlayState(int state) {
		mPlayStateParam.setState(state);
		showPlayPanelVisible();
	}
	
	/**
	 * Applies a seek stored while paused, once playback is running again.
	 */
	private void handleUpdateSeekProgress(int progress) {
		if (mPlayStateParam.getState() == VideoPlayStateParam.PLAYING) {
			int n_progress = (int)(progress * 1000.0 / mVideoTotalTimeLen * 10000);
			mMCUPlayer.seekRecordPlay(n_progress);
		}
	}

	/**
	 * Saves exactly what onCreateView restores from the bundle.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putParcelable(KEY_PLAY_STATE_PARAM, mPlayStateParam);
		outState.putString(KEY_ORG_ID, mOrgId);
		outState.putParcelableArrayList(KEY_CAMERA_LIST, mCameraObjectList);
		outState.putParcelable(KEY_SEARCH_CAMERA, mSearchCamera);
		outState.putString(KEY_SEARCH_DAY, mSearchDay);
		
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onFocused(VideoBlockWidget widget, boolean focused) {
		// Only gaining focus is recorded; a loss does not clear mFocusedBlock.
		if(focused){
			mFocusedBlock=widget;
		}
	}

	@Override
	public void onPlayBackProcess(int progress) {
		Log.d(LOG_TAG,"视频播放进度="+progress);
		
		Message msg=mCallBackHandler.obtainMessage(CallBackHandler.MSG_PLAYBACK_PROCESS);
		msg.arg2=progress;
		// Positions at or past 10000 count as the end of the video and set arg1 to 1; arg2 carries
		// the raw position.
		if(progress>=10000){
			msg.arg1=1;
		}
		else{
			msg.arg1=0;
		}
		mCallBackHandler.sendMessage(msg);
	}

}
