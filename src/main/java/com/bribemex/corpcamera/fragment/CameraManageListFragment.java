/*
 * Shows the user's added cameras as a scrolling list with a count prompt, or shows an image prompt
 * when there are none. A camera-list request starts when the fragment is shown (onHiddenChanged
 * with hidden false), or on resume when the static reload flag is set. onResponse keeps only the
 * reply matching the latest request timestamp, refills the shared mCameraObjList, and
 * showCameraList binds a new adapter over it. The no-camera image is created by the header's
 * layout callback, so it exists only after updateHeadWidget has bound the header. A receiver
 * registered in onCreate and unregistered in onDestroy applies camera renames from elsewhere to
 * the rows and the stored list.
 */
package com.bribemex.corpcamera.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.androidlib.net.HttpResponseResult;
import com.my.androidlib.utility.ConvertUtil;
import com.my.androidlib.utility.SystemServiceUtil;
import com.my.androidlib.utility.ToastUtil;
import com.my.androidlib.widget.ScrollListView;
import com.bribemex.corpcamera.R;
import com.bribemex.corpcamera.metadata.CameraObject;
import com.bribemex.corpcamera.net.BaseResponse;
import com.bribemex.corpcamera.net.CameraListRequestData;
import com.bribemex.corpcamera.net.HttpRequestTask;
import com.bribemex.corpcamera.net.JSONUtil;
import com.bribemex.corpcamera.net.RequestData;
import com.bribemex.corpcamera.net.ResponseUtil;
import com.bribemex.corpcamera.ui.CameraDetailActivity;
import com.bribemex.corpcamera.ui.CameraSerialNoActivity;
import com.bribemex.corpcamera.ui.MainActivity;
import com.bribemex.corpcamera.util.SystemConst;
import com.bribemex.corpcamera.widget.CameraManageItemWidget;
import com.bribemex.corpcamera.widget.HeadWidget;
import com.bribemex.corpcamera.widget.WaitWidget2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CameraManageListFragment extends BaseFragment implements HttpRequestTask.OnResponseListener {
    
    /**
     * Nothing in this class sets this to true; when it is true at onResume it is reset and the
     * cached list is dropped and requested again.
     */
    public static boolean gReloadCameraList = false;
    
    private ScrollListView mCameraListView;
    /**
     * ArrayAdapter works on the list it is given, so the adapter and this field refer to the same
     * list, and clearing either empties both.
     */
    private ArrayList<CameraObject> mCameraObjList;
    private CameraListViewAdapter mAdapter;
    private TextView mCameraCountPromptView;
    /**
     * Not part of the inflated layout; created and added to mTopContainer in the header measure
     * callback, and null until then.
     */
    private ImageView mNoCameraPromptImageView;
    
    private RelativeLayout mTopContainer;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_camera_manage_list, container, false);
        mTopContainer = (RelativeLayout)v.findViewById(R.id.fragment_camera_manage_list_top_container);
        mCameraCountPromptView = (TextView)v.findViewById(R.id.fragment_camera_manage_list_prompt);
        mCameraListView = (ScrollListView)v.findViewById(R.id.fragment_camera_manage_list_view);
        mWaitWidget = (WaitWidget2)v.findViewById(R.id.fragment_camera_manage_list_wait);
        return v;
    }
    
    /**
     * mIsRequest lets only one request run at a time, and a call made while one is pending does
     * nothing. The request asks for every camera, starting at id "0" in the old direction with
     * count Integer.MAX_VALUE. The stored timestamp lets onResponse ignore a late reply to an
     * earlier request.
     */
    private void requestCameraList() {
        if(!mIsRequest) {
            mIsRequest = true;
            mWaitWidget.show();
            CameraListRequestData reqData = new CameraListRequestData();
            reqData.setCount(Integer.MAX_VALUE);
            reqData.setDirection(RequestData.DIRECTION_OLD);
            reqData.setStartId("0");
            mHttpTimestamp = reqData.getTimeStamp();
            new HttpRequestTask(this).execute(reqData);
        }
    }
    
    @Override
    public void onResponse(RequestData requestData, HttpResponseResult result) {
        try {
            Context ctx = getActivity();
            mIsRequest = false;
            mWaitWidget.hide();
            // camera list request
            if(requestData.getType() == RequestData.RequestType.CAMERA_LIST) {
                if(requestData.getTimeStamp().equals(mHttpTimestamp)) {
                    // When preHandler returns true, the reply is not parsed and the list is left
                    // as it was.
                    if(ResponseUtil.preHandler(ctx, result)) {
                        return;
                    }
                    
                    // The list object is reused rather than replaced. The adapter is cleared first
                    // so it notifies its view while the list empties.
                    if(mCameraObjList == null) {
                        mCameraObjList = new ArrayList<CameraObject>();
                    } else {
                        if(mAdapter != null) {
                            mAdapter.clear();
                        }
                        mCameraObjList.clear();
                    }
                    
                    BaseResponse baseResp = null;
                    try {
                        // Parsing fills mCameraObjList in place. On JSONException the list stays
                        // empty, because it was just cleared, and a parse-failure toast is shown.
                        baseResp = JSONUtil.parseCameraListResp(result.getContent(), mCameraObjList);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        ToastUtil.shortShow(ctx, R.string.parse_resp_fail);
                        return;
                    }
                    
                    // Only an OK response rebuilds the view; otherwise the server's message is
                    // shown as a toast.
                    if(baseResp.isOK()) {
                        showCameraList();
                    } else {
                        ToastUtil.shortShow(ctx, baseResp.getMessage());
                    }
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Builds a new adapter on every call over the same list. A null or empty list hides the list
     * and the count and shows the no-camera image. With 3 cameras, the prompt text ends with the
     * count 3 in parentheses.
     */
    private void showCameraList() {
        if(mCameraObjList != null && mCameraObjList.size() > 0) {
            mAdapter = new CameraListViewAdapter(getActivity(), 0, mCameraObjList);
            mCameraListView.setAdapter(mAdapter);
            
            mCameraListView.setVisibility(View.VISIBLE);
            mCameraCountPromptView.setVisibility(View.VISIBLE);
            mNoCameraPromptImageView.setVisibility(View.INVISIBLE);
            mCameraCountPromptView.setText("已添加设备（" + mCameraObjList.size() + "）");
        } else {
            mCameraListView.setVisibility(View.INVISIBLE);
            mCameraCountPromptView.setVisibility(View.INVISIBLE);
            mNoCameraPromptImageView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * The cast requires the hosting activity to be MainActivity. The header gets a title, the add
     * icon, the add-camera click handler and the layout callback that places the no-camera image.
     */
    private void updateHeadWidget() {
        MainActivity parentActivity = (MainActivity) getActivity();
        parentActivity.bindHeadWidgetData("配置管理", R.drawable.c_add, true, mOnAddCameraClickListener, mOnHeadRightImageViewLayoutListener);
    }
    
    /**
     * Runs when the header's right image is measured. Only the first call made after the view
     * exists creates the image, and later calls see it non-null and do nothing. Its size is 200×79
     * dp converted to pixels, and the right margin is half of pt.x, so pt.x of 120 gives 60 px. It
     * is added invisible, and showCameraList switches it on when there are no cameras.
     */
    private HeadWidget.OnImageViewLayoutListener mOnHeadRightImageViewLayoutListener = new HeadWidget.OnImageViewLayoutListener() {
        @Override
        public void onMesure(boolean isLeft, ImageView imageView, Point pt) {
            if(mTopContainer != null) {
                if(mNoCameraPromptImageView == null) {
                    Context ctx = getActivity();
                    mNoCameraPromptImageView = new ImageView(ctx);
                    mNoCameraPromptImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mNoCameraPromptImageView.setImageResource(R.drawable.c_no_dev_prompt);
                    int imageWidth = ConvertUtil.dip2px(ctx, 200f);
                    int imageHeight = ConvertUtil.dip2px(ctx, 79f);
                    RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                    lps.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lps.rightMargin = pt.x / 2;
                    mTopContainer.addView(mNoCameraPromptImageView, lps);
                    mNoCameraPromptImageView.setVisibility(View.INVISIBLE);
                }
            }
        }
    };
    
    private View.OnClickListener mOnAddCameraClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), CameraSerialNoActivity.class);
            getActivity().startActivity(intent);
        }
    };

    /**
     * Every row comes from getView as a CameraManageItemWidget, so the cast holds. The row's
     * camera is passed to the detail screen as an extra.
     */
    private View.OnClickListener mOnWidgetClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            CameraManageItemWidget widget = (CameraManageItemWidget)v;
            Intent intent = new Intent(getActivity(), CameraDetailActivity.class);
            intent.putExtra(CameraDetailActivity.KEY_CAMERA_OBJECT, widget.getCameraObject());
            startActivity(intent);
        }
        
    };
    
    /**
     * getView ignores convertView and builds a new row widget for every position. The resource
     * argument is ignored and 0 is passed up instead.
     */
    public class CameraListViewAdapter extends ArrayAdapter<CameraObject> {
        
        private List<CameraObject> mCameraList;
        
        public CameraListViewAdapter(Context context, int resource,
                List<CameraObject> objects) {
            super(context, 0, objects);
            mCameraList = objects;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CameraManageItemWidget widget = new CameraManageItemWidget(getContext());
            widget.setCameraObject(mCameraList.get(position));
            widget.setOnClickListener(mOnWidgetClickListener);
            return widget;
        }
    }
    
    /**
     * When reloading, both the adapter and the list are set to null, so onResponse creates a fresh
     * list. The count prompt is hidden while the request runs.
     */
    @Override
    public void onResume() {
        if(gReloadCameraList) {
            gReloadCameraList = false;
            if(mAdapter != null) {
                mAdapter.clear();
                mAdapter = null;
            }
            
            if(mCameraObjList != null) {
                mCameraObjList.clear();
                mCameraObjList = null;
            }
            
            mCameraCountPromptView.setVisibility(View.INVISIBLE);
            requestCameraList();
        }
        super.onResume();
    }

    /**
     * Each time the fragment becomes visible, the header is bound again and the list is requested
     * again, subject to the in-flight guard.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if(!hidden) {
            updateHeadWidget();
            requestCameraList();
        }
        super.onHiddenChanged(hidden);
    }
    
    /**
     * A rename is first looked up among the rows on screen, updating both the camera object and
     * the row text. If no row on screen matches, the object in the stored list is renamed so that
     * the row shows the new name when it is next built.
     */
    private BroadcastReceiver mBR = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(SystemConst.BROADCAST_ACTION_CAMERA_NAME_UPDATE.equals(intent.getAction())) {
                String cameraId = intent.getStringExtra(SystemConst.KEY_CAMERA_ID);
                String cameraName = intent.getStringExtra(SystemConst.KEY_CAMERA_NAME);
                // This assumes that every child of the list view is a row widget made by getView.
                for(int i = 0; i < mCameraListView.getChildCount(); i++) {
                    CameraManageItemWidget itemWidget = (CameraManageItemWidget)mCameraListView.getChildAt(i);
                    CameraObject cameraObject = itemWidget.getCameraObject();
                    if(cameraObject.getId().equals(cameraId)) {
                        cameraObject.setName(cameraName);
                        itemWidget.setCameraName(cameraName);
                        return;
                    }
                }
                
                if(mCameraObjList != null) {
                    for(int i = 0; i < mCameraObjList.size(); i++) {
                        CameraObject cameraObject = mCameraObjList.get(i);
                        if(cameraObject.getId().equals(cameraId)) {
                            cameraObject.setName(cameraName);
                            return;
                        }
                    }
                }
            }
        }
        
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver registered here must be removed in onDestroy.
        IntentFilter inf = new IntentFilter(SystemConst.BROADCAST_ACTION_CAMERA_NAME_UPDATE);
        SystemServiceUtil.registerAppReceiver(getActivity(), mBR, inf, null);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(mBR);
        super.onDestroy();
    }
    
}
