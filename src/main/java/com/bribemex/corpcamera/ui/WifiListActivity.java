/*
 * Shows the Wi-Fi networks a camera reports and lets the user pick one to configure. onCreate
 * either restores the camera and the network list from saved state, or requests the list from the
 * server. showWifiList rebuilds the rows and then asks for the camera's current SSID, whose reply
 * marks the matching row. Both requests go through HttpRequestTask with this activity as listener,
 * share the mIsRequest flag and the wait widget, and are matched to replies by mHttpTimestamp.
 * Tapping a row expands it, and its connect button or the manual entry opens WifiConfigActivity,
 * whose result marks the chosen SSID.
 */
package com.bribemex.corpcamera.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.androidlib.net.HttpResponseResult;
import com.my.androidlib.utility.StrUtil;
import com.my.androidlib.utility.ToastUtil;
import com.bribemex.corpcamera.R;
import com.bribemex.corpcamera.metadata.CameraObject;
import com.bribemex.corpcamera.metadata.WifiParam;
import com.bribemex.corpcamera.net.BaseResponse;
import com.bribemex.corpcamera.net.CameraWifiSSIDRequestData;
import com.bribemex.corpcamera.net.GetCameraWifiListRequestData;
import com.bribemex.corpcamera.net.HttpRequestTask;
import com.bribemex.corpcamera.net.JSONUtil;
import com.bribemex.corpcamera.net.RequestData;
import com.bribemex.corpcamera.net.ResponseUtil;
import com.bribemex.corpcamera.net.StringRef;
import com.bribemex.corpcamera.widget.HeadWidget;
import com.bribemex.corpcamera.widget.WaitWidget2;
import com.bribemex.corpcamera.widget.WifiListItem;

import java.util.ArrayList;

import org.json.JSONException;

public class WifiListActivity extends BaseActivity implements HttpRequestTask.OnResponseListener
{
	/**
	 * Used both as the intent extra key for the camera and as its key in saved state.
	 */
	public static final String KEY_CAMERAOBJECT = "CameraObject";

	public static final String KEY_WIFI_LIST = "WifiList";
	private static final int REQ_ACT_WIFI_CONFIG = 0;


	private View mManualSetView;
	private Button mCancelButton;
	private HeadWidget mHeadWidget;
	private View mNoWifiTextView;
	private View mTextView1;
	private RelativeLayout mWifiListContainer;
	private View mContainerSV;

	/**
	 * Row widgets in display order. Each row's tag is its index here, which the click listener
	 * uses to find the expanded row.
	 */
	private ArrayList<WifiListItem> mWifiListItems;
	/**
	 * Index of the expanded row, or -1 when no row is expanded.
	 */
	private int mWifiListItemIndexByUser;
	/**
	 * Null until it is restored or parsed. Only this list is saved across recreation, and the row
	 * widgets are rebuilt from it.
	 */
	private ArrayList<WifiParam> mWifiParamList;
	private CameraObject mCameraObject;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mWifiListItems = new ArrayList<WifiListItem>();
		mWifiListItemIndexByUser = -1;

		// On recreation the saved list is reused so the list request is skipped, though
		// showWifiList still asks for the current SSID.
		if (savedInstanceState != null)
		{
			mCameraObject = savedInstanceState.getParcelable(KEY_CAMERAOBJECT);
			mWifiParamList = savedInstanceState.getParcelableArrayList(KEY_WIFI_LIST);
		} else
		{
			Intent intent = this.getIntent();
			mCameraObject = intent.getParcelableExtra(KEY_CAMERAOBJECT);
		}

		initCtrls();

		// An empty restored list is treated like a missing one and fetched again.
		if (mWifiParamList != null && mWifiParamList.size() > 0)
		{
			showWifiList();
		}
		else
		{
			requestWifiList();
		}

	}

	private void initCtrls()
	{
		setContentView(R.layout.activity_search_wifi_list);

		mTextView1 = findViewById(R.id.activity_search_wifi_list_text1);
		mContainerSV = findViewById(R.id.activity_search_wifi_list_container_sv);

		mContainerSV.setVisibility(View.GONE);

		mHeadWidget = (HeadWidget) findViewById(R.id.activity_search_wifi_list_head);
		mHeadWidget.init("搜索Wi-Fi", R.drawable.c_back_icon, true, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				WifiListActivity.this.finish();
			}
		}, 0, false, null);

		mWifiListContainer = (RelativeLayout) findViewById(R.id.activity_search_wifi_list_container);
		mWifiListContainer.setVisibility(View.GONE);

		mManualSetView = findViewById(R.id.activity_search_wifi_list_manual);
		mManualSetView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(WifiListActivity.this, WifiConfigActivity.class);
				intent.putExtra(KEY_CAMERAOBJECT, mCameraObject);
				startActivityForResult(intent, REQ_ACT_WIFI_CONFIG);
			}
		});

		mCancelButton = (Button) findViewById(R.id.activity_search_wifi_list_cancel);
		mCancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				WifiListActivity.this.finish();
			}
		});

		mNoWifiTextView = findViewById(R.id.activity_search_wifi_list_nowifi);
		mNoWifiTextView.setVisibility(View.INVISIBLE);

		mWaitWidget = (WaitWidget2) findViewById(R.id.activity_search_wifi_list_wait);
	}

	private void requestWifiList()
	{
		// Only one request runs at a time: while one is pending a second call does nothing, and
		// onResponse clears the flag.
		if (!mIsRequest)
		{
			mIsRequest = true;
			mWaitWidget.show();

			GetCameraWifiListRequestData reqData = new GetCameraWifiListRequestData();
			reqData.setCameraId(mCameraObject.getSerialNo());
			// Stores the timestamp so that onResponse can drop replies to older requests.
			mHttpTimestamp = reqData.getTimeStamp();

			new HttpRequestTask(this).execute(reqData);
		}
	}

	private void requestWifiSSID()
	{
		if (!mIsRequest)
		{
			mIsRequest = true;
			mWaitWidget.show();

			CameraWifiSSIDRequestData reqData = new CameraWifiSSIDRequestData();
			reqData.setCameraId(mCameraObject.getSerialNo());
			mHttpTimestamp = reqData.getTimeStamp();

			new HttpRequestTask(this).execute(reqData);
		}
	}

	@Override
	public void onResponse(RequestData requestData, HttpResponseResult content)
	{

		try
		{
			// The flag is cleared first because showWifiList below calls requestWifiSSID, which
			// would otherwise be skipped.
			mIsRequest = false;
			mWaitWidget.hide();

			int reqType = requestData.getType();

			// camera Wi-Fi list request
			if (reqType == RequestData.RequestType.CAMERA_WIFI_LIST)
			{
				if (requestData.getTimeStamp().equals(mHttpTimestamp))
				{
					// A true result means preHandler has already dealt with this response, so
					// nothing more is done.
					if (ResponseUtil.preHandler(this, content))
					{
						return;
					}

					// A fresh list is made for each reply. On a parse failure or an error reply
					// the list is still shown, and a list with no entries falls through to the
					// no-Wi-Fi view.
					mWifiParamList = new ArrayList<WifiParam>();

					BaseResponse bres;

					try
					{
						bres = JSONUtil.parseWifiListResp(content.getContent(), mWifiParamList);
					} catch (JSONException e)
					{
						e.printStackTrace();
						ToastUtil.shortShow(this, R.string.parse_resp_fail);
						showWifiList();
						return;
					}

					if (bres.isOK())
					{
						showWifiList();
					} else
					{
						ToastUtil.shortShow(this, bres.getMessage());
						showWifiList();
					}
				}
			} else if (reqType == RequestData.RequestType.CAMERA_WIFI_SSID) // current camera Wi-Fi SSID request
			{
				if (requestData.getTimeStamp().equals(mHttpTimestamp))
				{
					if (ResponseUtil.preHandler(this, content))
					{
						return;
					}

					StringRef strRef = new StringRef();
					BaseResponse bres;

					try
					{
						bres = JSONUtil.parseWifiSSIDResp(content.getContent(), strRef);
					} catch (JSONException e)
					{
						e.printStackTrace();
						// A reply that cannot be parsed is dropped without a message, and the rows
						// keep their state.
						return;
					}

					if (bres.isOK())
					{
						// Only the first row with an equal SSID is marked, and the other rows keep
						// their state.
						if (!StrUtil.isNull(strRef.getValue()))
						{
							for (WifiListItem item : mWifiListItems)
							{
								if (item.getWifiParam().getSsID().equals(strRef.getValue()))
								{
									item.setSelectedByUser(true);
									break;
								}
							}
						}
					}
				}
			}
		} catch (Exception e)
		{
			// Any other error is only logged, so the response callback never throws.
			e.printStackTrace();
		}
	}

	private void showWifiList()
	{
		// Cleared first so that mWifiListItems stays in step with the rows rebuilt below.
		mWifiListItems.clear();

		if (mWifiParamList == null || mWifiParamList.size() == 0)
		{
			mWifiListContainer.setVisibility(View.GONE);
			mNoWifiTextView.setVisibility(View.VISIBLE);
			mContainerSV.setVisibility(View.GONE);

			mTextView1.setVisibility(View.INVISIBLE);

			return;
		}

		mTextView1.setVisibility(View.VISIBLE);
		mContainerSV.setVisibility(View.VISIBLE);

		mWifiListContainer.setVisibility(View.VISIBLE);
		mNoWifiTextView.setVisibility(View.INVISIBLE);

		mWifiListContainer.removeAllViews();
		RelativeLayout.LayoutParams lps;
		// Rows and separators get consecutive ids from 100 so each view can be placed BELOW the
		// one before it. With two networks, row 0 gets id 100, the separator gets 101 and sits
		// below 100, and row 1 gets 102 and sits below 101.
		int id = 100;

		for (int i = 0; i < mWifiParamList.size(); i++)
		{
			WifiListItem wifiItem = new WifiListItem(this);
			wifiItem.setWifiParam(mWifiParamList.get(i));
			wifiItem.setId(id);

			lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (i == 0)
			{
				lps.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			} else
			{
				lps.addRule(RelativeLayout.BELOW, id - 1);
			}

			mWifiListContainer.addView(wifiItem, lps);
			mWifiListItems.add(wifiItem);
			wifiItem.setTag(mWifiListItems.size() - 1);
			wifiItem.setOnClickListener(mOnWifiListItemClickListener);
			wifiItem.setOnConnectButtonClickListener(mOnConnectButtonClickListener);

			id++;

			// A separator goes only between rows, never after the last one.
			if (i < mWifiParamList.size() - 1)
			{
				TextView tvSplit = new TextView(this);
				tvSplit.setBackgroundResource(R.color.app_panel_border_color);
				tvSplit.setId(id);

				lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources()
						.getDimensionPixelSize(R.dimen.camera_mngr_param_splitsize));
				lps.leftMargin = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
				lps.addRule(RelativeLayout.BELOW, id - 1);

				mWifiListContainer.addView(tvSplit, lps);

				id++;
			}
		}

		// Runs on every rebuild that has rows, including one from a restored list, so the current
		// network gets marked.
		requestWifiSSID();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		outState.putParcelable(KEY_CAMERAOBJECT, mCameraObject);
		// This may be null if no list was ever loaded.
		outState.putParcelableArrayList(KEY_WIFI_LIST, mWifiParamList);

		super.onSaveInstanceState(outState);
	}

	private View.OnClickListener mOnWifiListItemClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			WifiListItem wifiListItem = (WifiListItem) v;
			int index = (Integer) wifiListItem.getTag();

			// Tapping the expanded row collapses it. Tapping another row collapses the old one
			// first, so at most one row is expanded.
			if (index == mWifiListItemIndexByUser)
			{
				wifiListItem.setContainer2Visibility(false);
				mWifiListItemIndexByUser = -1;
			}
			else
			{
				if (mWifiListItemIndexByUser >= 0)
				{
					mWifiListItems.get(mWifiListItemIndexByUser).setContainer2Visibility(false);
				}

				wifiListItem.setContainer2Visibility(true);
				mWifiListItemIndexByUser = index;
			}
		}
	};

	private WifiListItem.OnConnectButtonClickListener mOnConnectButtonClickListener = new WifiListItem.OnConnectButtonClickListener()
	{
		@Override
		public void onClick(View wifiListItem, WifiParam wifiParam, View connectButton)
		{
			Intent intent = new Intent(WifiListActivity.this, WifiConfigActivity.class);

			// Passes the tapped network's SSID so the config screen opens with it; the manual
			// entry sends no SSID.
			intent.putExtra(WifiConfigActivity.KEY_WIFI_SSID, wifiParam.getSsID());

			intent.putExtra(KEY_CAMERAOBJECT, mCameraObject);
			startActivityForResult(intent, REQ_ACT_WIFI_CONFIG);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == REQ_ACT_WIFI_CONFIG)
		{
			if (resultCode == RESULT_OK)
			{
				// Marks the row whose SSID equals the returned one and unmarks all the others. Any
				// other request code or result is ignored.
				String ssid = data.getStringExtra(WifiConfigActivity.KEY_WIFI_SSID);

				for (WifiListItem item : mWifiListItems)
				{
					if (item.getWifiParam().getSsID().equals(ssid))
					{
						item.setSelectedByUser(true);
					} else
					{
						item.setSelectedByUser(false);
					}
				}

				return;
			}
		}
	}

}
