/*
 * Shows the alarm messages for one organisation and one day, optionally narrowed to one camera.
 * The search bar opens date and camera pickers, and a header button opens an organisation picker,
 * all through startActivityForResult. Their results arrive in onActivityResult, which updates the
 * filters and may call search. search sends the query through HttpRequestTask, and onResponse
 * fills the list or shows the no-data view. mIsRequest blocks a second request while one is
 * pending, and mHttpTimestamp lets onResponse ignore replies to older requests.
 */
package com.bribemex.corpcamera.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.my.androidlib.net.HttpResponseResult;
import com.my.androidlib.utility.DateTimeUtil;
import com.my.androidlib.utility.StrUtil;
import com.my.androidlib.utility.ToastUtil;
import com.my.androidlib.widget.OnChildClickListener;
import com.bribemex.corpcamera.R;
import com.bribemex.corpcamera.metadata.AlarmModel;
import com.bribemex.corpcamera.metadata.CameraObject;
import com.bribemex.corpcamera.metadata.OrgItem;
import com.bribemex.corpcamera.net.BaseResponse;
import com.bribemex.corpcamera.net.CameraListByOrgRequestData;
import com.bribemex.corpcamera.net.GetAlarmMsgRequestData;
import com.bribemex.corpcamera.net.HttpRequestTask;
import com.bribemex.corpcamera.net.JSONUtil;
import com.bribemex.corpcamera.net.RequestData;
import com.bribemex.corpcamera.net.ResponseUtil;
import com.bribemex.corpcamera.ui.DateSelectorActivity;
import com.bribemex.corpcamera.ui.MainActivity;
import com.bribemex.corpcamera.ui.SearchCameraSelectorActivity;
import com.bribemex.corpcamera.ui.SearchOrgActivity;
import com.bribemex.corpcamera.util.SysUtil;
import com.bribemex.corpcamera.widget.AlarmItemWidget;
import com.bribemex.corpcamera.widget.VideoRecordSearchBar;
import com.bribemex.corpcamera.widget.WaitWidget2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

public class AlarmMsgListFragment extends BaseFragment implements HttpRequestTask.OnResponseListener {	
	public final static String LOG_TAG = AlarmMsgListFragment.class.getName();
	/**
	 * Bundle keys for the state that onSaveInstanceState writes and onCreateView reads back.
	 */
	public final static String KEY_ORG_ID = "VR_OrgId";
	public final static String KEY_CAMERA_LIST = "VR_CameraList";
	public final static String KEY_SEARCH_CAMERA = "VR_SearchCamera";
	public final static String KEY_SEARCH_DAY = "VR_SearchDay";
	private static final String ALL_CAMERA_TEXT = "全部";
	
	private VideoRecordSearchBar mSearchBar;
	
	private ListView mBlockListView;
	private AlarmListViewAdapter mAdapter;
	/**
	 * Copy of the rows on screen. onHiddenChanged searches again only while this is empty.
	 */
	private ArrayList<AlarmModel> mAlarmList = new ArrayList<AlarmModel>();
	private View mNoDataView;
	
	/**
	 * Filled by the CAMERA_LIST_BY_ORG reply. The camera field fetches it only while it is null or
	 * empty.
	 */
	private ArrayList<CameraObject> mCameraObjectList;
	private OrgItem mOrg;
	private String mOrgId;
	private CameraObject mSearchCamera;
	/**
	 * The day to query, as eight digits yyyyMMdd. search parses it by position, so any other form
	 * throws there.
	 */
	private String mSearchDay;
	private static final int REQ_ACT_DATE_SELECTOR = 100;
	private static final int REQ_ACT_CAMERA_SELECTOR = 101;
	private static final int REQ_ACT_ORG_SELECTOR = 102;
	/**
	 * Return values of search: NORUN when a request was already pending, NODATA when no
	 * organisation could be found, and OK when a query was sent.
	 */
	private static final int SEARCH_NORUN = -1;
	private static final int SEARCH_RESULT_NODATA = 0;
	private static final int SEARCH_RESULT_OK = 1;
	
	/**
	 * Row adapter that creates a new AlarmItemWidget for every position. The resource argument of
	 * the first constructor is not used.
	 */
	public class AlarmListViewAdapter extends ArrayAdapter<AlarmModel> {
		private List<AlarmModel> mAlarmModelList;

		public AlarmListViewAdapter(Context context, int resource,
				List<AlarmModel> objects) {
			super(context, 0, objects);
			mAlarmModelList = objects;
		}

		public AlarmListViewAdapter(Context context, List<AlarmModel> objects) {
			super(context, 0, objects);
			mAlarmModelList = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AlarmItemWidget widget = new AlarmItemWidget(getContext());

			widget.setAlarm(mAlarmModelList.get(position));

			return widget;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_alarm_list, container, false);
		
		mWaitWidget = (WaitWidget2) v.findViewById(R.id.fragment_alarm_list_wait);
		mSearchBar = (VideoRecordSearchBar) v.findViewById(R.id.fragment_alarm_list_searchbar);
		mSearchBar.setOnChildClickListener(new OnChildClickListener(){
			@Override
			public void onClick(View parent, View child, int childId) {
				// Date field
				if (childId == VideoRecordSearchBar.CHILD_ID_DATE) {
					if (!mIsRequest) {
						TextView tv = (TextView) child;
						String dateStr = tv.getText().toString();
						// The bar holds yyyyMMdd but DateSelectorActivity takes yyyy-MM-dd, so
						// dashes are inserted after the fourth and sixth digits.
						dateStr = new StringBuilder().append(dateStr.substring(0, 4))
								.append("-")
								.append(dateStr.substring(4, 6))
								.append("-")
								.append(dateStr.substring(6))
								.toString();
						Intent intent = new Intent(getActivity(), DateSelectorActivity.class);
						intent.putExtra(DateSelectorActivity.KEY_CURDATE, dateStr);
						startActivityForResult(intent, REQ_ACT_DATE_SELECTOR);
					}
				}
				// Camera field
				else if (childId == VideoRecordSearchBar.CHILD_ID_CAMERA) {
					if (!mIsRequest) {
						//查询分组下所有摄像头
						if (mCameraObjectList == null || mCameraObjectList.size() == 0) {
							requestCameraListByGroupId();
						}
						else {
							startCameraSelectorActivity();
						}
					}
					
				}
				// Search button
				else if (childId == VideoRecordSearchBar.CHILD_ID_SEARCH_BUTTON) {
					if (!mIsRequest) {
						// A date chosen in the picker only reaches mSearchDay here, when a search
						// starts.
						mSearchDay = mSearchBar.getDate();
						// NODATA means no query was sent, so the empty view is shown at once. With
						// OK, the list appears later from onResponse.
						if (search(null) == SEARCH_RESULT_NODATA) {
							showAlarmList(null);
						}
					}
				}
			}});
		
		mBlockListView = (ListView) v.findViewById(R.id.fragment_alarm_list_view);
		mNoDataView = v.findViewById(R.id.fragment_alarm_list_nodata);
		
		// Restore saved state, if there is one.
		if (savedInstanceState != null) {
			mOrgId = savedInstanceState.getString(KEY_ORG_ID);
			// The organisation itself is not saved, so it is looked up again by id. A null result
			// makes search fall back to another organisation.
			mOrg = SysUtil.gOrgMap.get(mOrgId);
			mCameraObjectList = savedInstanceState.getParcelableArrayList(KEY_CAMERA_LIST);
			mSearchCamera = savedInstanceState.getParcelable(KEY_SEARCH_CAMERA);
			mSearchDay = savedInstanceState.getString(KEY_SEARCH_DAY);
		}
		else {
			mSearchDay = DateTimeUtil.getNowDateTimeStr("yyyyMMdd");
		}
		setSearchCamera();
		mSearchBar.setDate(mSearchDay);
		
		
		return v;
	}
	
	private void startCameraSelectorActivity() {
		Context ctx = this.getActivity();
		Intent intent = new Intent(ctx, SearchCameraSelectorActivity.class);
		intent.putExtra(SearchCameraSelectorActivity.KEY_CAMERA_LIST, mCameraObjectList);
		if (mSearchCamera != null) {
			intent.putExtra(SearchCameraSelectorActivity.KEY_CAMERA_ID, mSearchCamera.getId());
		}
		startActivityForResult(intent, REQ_ACT_CAMERA_SELECTOR);
	}
	
	private void requestCameraListByGroupId() {
		if (!mIsRequest) {
			mIsRequest = true;
			mWaitWidget.show();
			
			CameraListByOrgRequestData reqData = new CameraListByOrgRequestData();
			reqData.setOrgId(mOrgId);
			mHttpTimestamp = reqData.getTimeStamp();
			new HttpRequestTask(this).execute(reqData);
		}
	}
	
	private void setSearchCamera() {
		if (mSearchCamera == null) {
			mSearchBar.setCameraName(ALL_CAMERA_TEXT);
		}
		else {
			mSearchBar.setCameraName(mSearchCamera.getName());
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// When the fragment becomes visible, the header is rebound to it, and an empty list
		// triggers a first search.
		if (!hidden) {
			updateHeadWidget();
			if (mAlarmList == null || mAlarmList.size() == 0) {
				if (search(null) == SEARCH_RESULT_NODATA) {
					showAlarmList(null);
				}
			}
		}
		super.onHiddenChanged(hidden);
	}
	
	private void updateHeadWidget() {
		// The host must be MainActivity. The header shows the organisation name, or a fixed title
		// when none is selected.
		MainActivity parentActivity = (MainActivity) getActivity();
		if (mOrg != null)
			parentActivity.bindHeadWidgetData(mOrg.getName(), 
					R.drawable.more_button, true, mOnMoreButtonClickListener, null);
		else
			parentActivity.bindHeadWidgetData("报警消息", 
					R.drawable.more_button, true, mOnMoreButtonClickListener, null);
	}
	
	/**
	 * 
	 * @return 是否成功发请求触发查询
	 */
	private int search(String orgId) {
		// A null or empty orgId keeps the current organisation, found by mOrgId when set, or else
		// falls back to the first entry of SysUtil.gOrgList and clears the camera filter. A given
		// orgId switches to that organisation. In either case, a missing organisation clears
		// mAlarmList and returns NODATA without sending a request.
		int status = SEARCH_NORUN;
		if (mIsRequest)
			return status;
		
		if (StrUtil.isNull(orgId)) {
			// An mOrgId that is not in the map leaves mOrg null, which leads to the fallback
			// below. With no mOrgId, the previous mOrg stays.
			if (!StrUtil.isNull(mOrgId))
				mOrg = SysUtil.gOrgMap.get(mOrgId);
			if (mOrg == null) {
				mSearchCamera = null;
				setSearchCamera();
				mOrg = SysUtil.gOrgList.isEmpty() ? null : SysUtil.gOrgList.get(0);
				if (mOrg == null) {
					mAlarmList.clear();
					return SEARCH_RESULT_NODATA;
				}
			}
			mOrgId = mOrg.getId();
		}
		else {
			mOrgId = orgId;
			mOrg = SysUtil.gOrgMap.get(mOrgId);
			if (mOrg == null) {
				mAlarmList.clear();
				return SEARCH_RESULT_NODATA;
			}
		}
		
		updateHeadWidget();
		
		Calendar c = Calendar.getInstance();
		int year = Integer.parseInt(mSearchDay.substring(0, 4));
		int month = Integer.parseInt(mSearchDay.substring(4, 6));
		int day = Integer.parseInt(mSearchDay.substring(6));
		
		// Calendar months count from zero, hence month-1. One second back from midnight gives
		// 23:59:59 of the previous day as the start time. Adding one day plus one second then
		// lands on midnight after the chosen day as the end time.
		c.set(year, month-1, day, 0, 0, 0);
		c.add(Calendar.SECOND, -1);
		String beginTime = DateTimeUtil.getCalendarStr(c, "yyyy-MM-dd HH:mm:ss");
		c.add(Calendar.SECOND, 60*60*24+1);
		String endTime = DateTimeUtil.getCalendarStr(c, "yyyy-MM-dd HH:mm:ss");
		
		GetAlarmMsgRequestData reqData = new GetAlarmMsgRequestData();
		if (mSearchCamera != null)
			reqData.setSerNum(mSearchCamera.getSerialNo());
		else
			reqData.setSerNum("");
		reqData.setEndTime(endTime);
		reqData.setGroupId(mOrgId);
		// Start "0" and limit "10000" are sent as strings, and no later request asks for further
		// rows.
		reqData.setStart("0");
		reqData.setLimit("10000");
		reqData.setStartTime(beginTime);
		reqData.setClazz("");
		reqData.setState("");
		
		
		
		// The timestamp is kept before sending so that onResponse can match the reply to this
		// request. mIsRequest stays true until any reply arrives.
		mHttpTimestamp = reqData.getTimeStamp();
		mIsRequest = true;
		mWaitWidget.show();
		new HttpRequestTask(this).execute(reqData);
		
		status = SEARCH_RESULT_OK;
		
		return status;
	}
	
	private View.OnClickListener mOnMoreButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The organisation picker opens with the current mOrgId preselected, and only when no
			// request is pending.
			if (!mIsRequest) {
				Intent intent = new Intent(getActivity(), SearchOrgActivity.class);
				intent.putExtra(SearchOrgActivity.KEY_ORG_ID, mOrgId);
				startActivityForResult(intent, REQ_ACT_ORG_SELECTOR);
			}
		}
		
	}
	;
	@Override
	public void onResponse(RequestData requestData, HttpResponseResult result) {
		try {
			// The flag and the wait indicator are reset for every reply, before its type or
			// timestamp is checked, so a stale reply also unblocks new requests.
			mIsRequest = false;
			mWaitWidget.hide();
			
			Context ctx = 
					getActivity();
			
			int reqType = requestData.getType();
			
			// Alarm list request
			if (reqType == RequestData.RequestType.GET_ALARM_MSG &&
					requestData.getTimeStamp().equals(mHttpTimestamp)) {
				if (!ResponseUtil.preHandler(ctx, result)) {
					ArrayList<AlarmModel> alarmList = new ArrayList<AlarmModel>();
					BaseResponse baseResp;
					try {
						// Parsing fills alarmList and returns the reply status. A JSON error
						// empties the view and shows a parse-failure toast.
						baseResp = JSONUtil.parseAlarmList(result.getContent(), alarmList);
					} catch (JSONException e) {
						e.printStackTrace();
						showAlarmList(null);
						ToastUtil.shortShow(ctx, R.string.parse_resp_fail);
						return;
					}
					if (baseResp.isOK()) {
						showAlarmList(alarmList);
					}
					else {
						showAlarmList(null);
						ToastUtil.shortShow(ctx, baseResp.getMessage());
					}
				}
				else {
					// When preHandler returns true, the content is not parsed and the list is
					// emptied.
					showAlarmList(null);
				}
			}
			// Camera list by group request
			else if (reqType == RequestData.RequestType.CAMERA_LIST_BY_ORG && 
					requestData.getTimeStamp().equals(mHttpTimestamp)) {
				if (!ResponseUtil.preHandler(ctx, result)) {
					// The old camera list is replaced before parsing. On success, the picker opens
					// and completes the click that started this request.
					mCameraObjectList = new ArrayList<CameraObject>();
					BaseResponse baseResp;
					try {
						baseResp = JSONUtil.parseCameraListResp(result.getContent(), mCameraObjectList);
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.shortShow(ctx, R.string.parse_resp_fail);
						return;
					}
					if (baseResp.isOK()) {
						startCameraSelectorActivity();
					}
					else {
						ToastUtil.shortShow(ctx, baseResp.getMessage());
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Null or empty input hides the list and shows the no-data view. Otherwise mAlarmList takes a
	 * copy of the rows, and a new adapter is built over the given list.
	 */
	private void showAlarmList(List<AlarmModel> alarmList) {
		mAlarmList.clear();
		if (alarmList == null || alarmList.size() == 0) {
			mBlockListView.setVisibility(View.INVISIBLE);
			mNoDataView.setVisibility(View.VISIBLE);
		}
		else {
			mAlarmList.addAll(alarmList);
			mAdapter = new AlarmListViewAdapter(getActivity(), alarmList);
			mBlockListView.setAdapter(mAdapter);
			mBlockListView.setVisibility(View.VISIBLE);
			mNoDataView.setVisibility(View.INVISIBLE);
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("onActivityResult++++++++++++++++++++++");
		if (requestCode == REQ_ACT_DATE_SELECTOR) {
			if (resultCode == Activity.RESULT_OK) {
				// The picker returns yyyy-MM-dd, and the dashes are removed to match the bar's
				// yyyyMMdd. mSearchDay stays unchanged until the next search.
				String dateStr = data.getStringExtra(DateSelectorActivity.KEY_CURDATE).replace("-", "");
				mSearchBar.setDate(dateStr);
			}
		}
		else if (requestCode == REQ_ACT_CAMERA_SELECTOR) {
			if (resultCode == Activity.RESULT_OK) {
				String cameraId = data.getStringExtra(SearchCameraSelectorActivity.KEY_CAMERA_ID);
				// An id is looked up in mCameraObjectList, and an id not found there leaves the
				// filter unchanged. A null or empty id resets the filter to all cameras.
				if (!StrUtil.isNull(cameraId)) {
					for (CameraObject camera : mCameraObjectList) {
						if (camera.getId().equals(cameraId)) {
							mSearchCamera = camera;
							mSearchBar.setCameraName(mSearchCamera.getName());
							break;
						}
					}
				}
				else {
					mSearchBar.setCameraName(ALL_CAMERA_TEXT);
					mSearchCamera = null;
				}
			}
		}
		else if (requestCode == REQ_ACT_ORG_SELECTOR) {
			if (resultCode == Activity.RESULT_OK) {
				String orgId = data.getStringExtra(SearchOrgActivity.KEY_ORG_ID);
				
				// Changing the organisation drops the camera filter and searches at once, using
				// the day shown in the bar.
				mSearchCamera = null;
				setSearchCamera();
				mSearchDay = mSearchBar.getDate();
				if (search(orgId) == SEARCH_RESULT_NODATA) {
					showAlarmList(null);
				}
			}
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// mOrg is not saved; onCreateView restores it from SysUtil.gOrgMap by this id.
		outState.putString(KEY_ORG_ID, mOrgId);
		outState.putParcelableArrayList(KEY_CAMERA_LIST, mCameraObjectList);
		outState.putParcelable(KEY_SEARCH_CAMERA, mSearchCamera);
		outState.putString(KEY_SEARCH_DAY, mSearchDay);
		super.onSaveInstanceState(outState);
	}
	
	
}
