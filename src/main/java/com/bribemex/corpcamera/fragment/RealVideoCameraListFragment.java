/*
 * Shows cameras as a two-column grid of item widgets inside the container from
 * ScrollViewContainerFragment, and opens live playback when one is tapped. The host calls
 * requestCameraList for one org, or requestCameraListByChildAccount for the full camera list. Both
 * share the mIsRequest guard, so only one runs at a time. onResponse parses each reply into a new
 * list that replaces mCameraObjects, and showCameraListByGird rebuilds the grid from it, keeping
 * each widget in mCameraListItems. A receiver registered in onCreate and removed in onDestroy
 * applies profile changes to mCameraObjects and name changes to the widgets on screen.
 */
package com.bribemex.corpcamera.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.my.androidlib.net.HttpResponseResult;
import com.my.androidlib.utility.SystemServiceUtil;
import com.my.androidlib.utility.ToastUtil;
import com.my.androidlib.widget.OnChildClickListener;
import com.bribemex.corpcamera.R;
import com.bribemex.corpcamera.metadata.CameraObject;
import com.bribemex.corpcamera.metadata.OrgItem;
import com.bribemex.corpcamera.net.BaseResponse;
import com.bribemex.corpcamera.net.CameraListByOrgRequestData;
import com.bribemex.corpcamera.net.CameraListRequestData;
import com.bribemex.corpcamera.net.HttpRequestTask;
import com.bribemex.corpcamera.net.JSONUtil;
import com.bribemex.corpcamera.net.RequestData;
import com.bribemex.corpcamera.net.ResponseUtil;
import com.bribemex.corpcamera.ui.RealVideoPlayActivity;
import com.bribemex.corpcamera.util.SysUtil;
import com.bribemex.corpcamera.util.SystemConst;
import com.bribemex.corpcamera.widget.CameraGirdListItemWidget;

import java.util.ArrayList;

import org.json.JSONException;

public class RealVideoCameraListFragment extends ScrollViewContainerFragment implements HttpRequestTask.OnResponseListener {
    
    @SuppressWarnings("unused")
    private static final String LOG_TAG = RealVideoCameraListFragment.class.getName();
    
    public static boolean gReloadCameraList = false;
    
    private OrgItem mGroup;
    private String mGroupId;
    private ArrayList<CameraObject> mCameraObjects;
    /**
     * Holds the widgets of the current grid and is emptied on each rebuild. Name broadcasts search
     * this list rather than mCameraObjects.
     */
    private ArrayList<CameraGirdListItemWidget> mCameraListItems = new ArrayList<CameraGirdListItemWidget>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One receiver handles both actions, and the unregister in onDestroy must match this
        // registration.
        IntentFilter inf = new IntentFilter(SystemConst.BROADCAST_ACTION_CAMERA_PROFILE);
        inf.addAction(SystemConst.BROADCAST_ACTION_CAMERA_NAME_UPDATE);
        SystemServiceUtil.registerAppReceiver(getActivity(), mBR, inf, null);
    }
    
    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(mBR);
        super.onDestroy();
    }
    
    private BroadcastReceiver mBR = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(SystemConst.BROADCAST_ACTION_CAMERA_PROFILE.equals(intent.getAction())) {
                // The profile extra defaults to 0 when absent. Only the first camera in
                // mCameraObjects with a matching id is updated, and no widget is redrawn.
                int quaType = intent.getIntExtra(SystemConst.KEY_CAMERA_PROFILE, 0);
                String id = intent.getStringExtra(SystemConst.KEY_CAMERA_ID);
                if(mCameraObjects != null) {
                    for(CameraObject camera : mCameraObjects) {
                        if(camera.getId().equals(id)) {
                            camera.setProfile(quaType);
                            break;
                        }
                    }
                }
            } else if(SystemConst.BROADCAST_ACTION_CAMERA_NAME_UPDATE.equals(intent.getAction())) {
                String cameraId = intent.getStringExtra(SystemConst.KEY_CAMERA_ID);
                String cameraName = intent.getStringExtra(SystemConst.KEY_CAMERA_NAME);
                
                if(mCameraListItems != null) {
                    for(CameraGirdListItemWidget widget : mCameraListItems) {
                        CameraObject cameraObj = widget.getCameraObject();
                        if(cameraId.equals(cameraObj.getId())) {
                            cameraObj.setName(cameraName);
                            widget.setCameraName(cameraName);
                            return;
                        }
                    }
                }
            }
        }
        
    };
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
    
    public void requestCameraListWhenNoData(String groupId) {
        requestCameraList(groupId);
    }
    
    /**
     * A call made while a request is pending is ignored completely, including its groupId, so
     * mGroupId and mGroup keep their old values. mGroup is null when the id is not in gOrgMap. The
     * stored timestamp is what onResponse compares org-list replies against.
     */
    public void requestCameraList(String groupId) {
        if(!mIsRequest) {
            mGroupId = groupId;
            mGroup = SysUtil.gOrgMap.get(mGroupId);
            mIsRequest = true;
            mWaitWidget.show();
            CameraListByOrgRequestData reqData = new CameraListByOrgRequestData();
            reqData.setOrgId(groupId);
            mHttpTimestamp = reqData.getTimeStamp();
            HttpRequestTask reqTask = new HttpRequestTask(this);
            reqTask.execute(reqData);
        }
    }
    
    /**
     * The group id is recorded, but the request carries no org: it asks for every camera from
     * start id "0", in the old direction, with count Integer.MAX_VALUE. Its reply arrives as the
     * plain camera-list type.
     */
    public void requestCameraListByChildAccount(String groupId) {
        if(!mIsRequest) {
            mGroupId = groupId;
            mGroup = SysUtil.gOrgMap.get(mGroupId);
            mIsRequest = true;
            mWaitWidget.show();
            CameraListRequestData reqData = new CameraListRequestData();
            reqData.setDirection(RequestData.DIRECTION_OLD);
            reqData.setStartId("0");
            reqData.setCount(Integer.MAX_VALUE);
            mHttpTimestamp = reqData.getTimeStamp();
            HttpRequestTask reqTask = new HttpRequestTask(this);
            reqTask.execute(reqData);
        }
    }

    /**
     * Type 29 replies are used only if they match the latest timestamp and preHandler does not
     * take them. Type 14 replies are parsed without either check. A reply that cannot be parsed
     * shows a message; any other exception is caught and only printed.
     */
    @Override
    public void onResponse(RequestData requestData, HttpResponseResult result) {
        try {
            // These are reset for every reply before the type is checked.
            mIsRequest = false;
            mWaitWidget.hide();
            int reqType = requestData.getType();
            BaseResponse baseResp = null;
            // 29: camera list by org, 14: camera list
            if(reqType == RequestData.RequestType.CAMERA_LIST_BY_ORG) {
                if(requestData.getTimeStamp().equals(mHttpTimestamp)) {
                    if(ResponseUtil.preHandler(getActivity(), result)) {
                        return;
                    }
                    
                    try {
                        // A new list is made for each reply rather than clearing the old one, and
                        // it replaces the old one only once parsed. Widgets already on screen keep
                        // their cameras until the grid is rebuilt.
                        ArrayList<CameraObject> cameraObjects = new ArrayList<CameraObject>();
                        baseResp = JSONUtil.parseCameraListResp(result.getContent(), cameraObjects);
                        mCameraObjects = cameraObjects;
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        ToastUtil.shortShow(getActivity(), R.string.parse_resp_fail);
                        return;
                    }
                    
                    // mCameraObjects has already been replaced by the time isOK is checked. Only
                    // an OK reply rebuilds the grid; otherwise the server message is shown as a
                    // toast.
                    if(baseResp.isOK()) {
                        showCameraListByGird();
                    } else {
                        ToastUtil.shortShow(getActivity(), baseResp.getMessage());
                    }
                }
            } else if(reqType == RequestData.RequestType.CAMERA_LIST) {
                try {
                    ArrayList<CameraObject> cameraObjects = new ArrayList<CameraObject>();
                    baseResp = JSONUtil.parseCameraListResp(result.getContent(), cameraObjects);
                    mCameraObjects = cameraObjects;
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    ToastUtil.shortShow(getActivity(), R.string.parse_resp_fail);
                    return;
                }
                
                if(baseResp.isOK()) {
                    showCameraListByGird();
                } else {
                    ToastUtil.shortShow(getActivity(), baseResp.getMessage());
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    private OnChildClickListener mOnItemClickListener = new OnChildClickListener() {
        @Override
        public void onClick(View parent, View child, int childId) {
            // parent is the grid widget whose child was tapped. Any child id opens playback with
            // that widget's camera.
            CameraGirdListItemWidget widget = (CameraGirdListItemWidget)parent;
            CameraObject camera = widget.getCameraObject();
            Context ctx = getActivity();
            Intent intent = new Intent(ctx, RealVideoPlayActivity.class);
            intent.putExtra(RealVideoPlayActivity.KEY_CAMERAOBJECT, camera);
            ctx.startActivity(intent);
        }
    };
    
    /**
     * A null list leaves the grid untouched. An empty list clears the grid and shows the no-data
     * prompt.
     */
    private void showCameraListByGird() {
        if(mCameraObjects != null) {
            // The grid and the item list are reset so only widgets from this build show and get
            // name updates.
            mContainer.removeAllViews();
            mCameraListItems.clear();
            if(mCameraObjects.size() == 0) {
                mContainer.setVisibility(View.INVISIBLE);
                mNoDataPromptView.setVisibility(View.VISIBLE);
            } else {
                mContainer.setVisibility(View.VISIBLE);
                mNoDataPromptView.setVisibility(View.INVISIBLE);
                
                // Each cell is half the screen wide, and its height is that width divided by the
                // ratio getScaleWH returns for the default camera image, plus 70 px. With a 1080
                // px screen and a ratio of 1.5, the cell is 540 wide and 360 + 70 = 430 high.
                float whs = SystemServiceUtil.getScaleWH(getActivity(), R.drawable.default_camera_bg, null);
                int widgetWidth = mApp.getScreenWidth() / 2;
                int widgetHeight = (int)(widgetWidth / whs) + 70;
                int index = 0;
                
                // two columns: even indexes on the left, odd ones on the right
                for(CameraObject camera : mCameraObjects) {
                    CameraGirdListItemWidget widget = new CameraGirdListItemWidget(getActivity());
                    RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(widgetWidth, widgetHeight);
                    // Both columns use the row index/2 for the top margin, and only odd indexes
                    // add a left margin of half the screen. With 430 px cells, index 3 goes to top
                    // 430, left 540.
                    if(index % 2 == 0) {
                        lps.topMargin = (index / 2) * widgetHeight;
                    } else {
                        lps.topMargin = (index / 2) * widgetHeight;
                        lps.leftMargin = mApp.getScreenWidth() / 2;
                    }
                    mContainer.addView(widget, lps);
                    
                    // From here the index is 1-based. It sets the view id, picks the name
                    // background (index%3 of 1, 2, 0 gives backgrounds 2, 3, 1), and passes true
                    // for even values, which are the right-column cells. The first camera gets id
                    // 1, background 2 and false; the second gets id 2, background 3 and true.
                    index += 1;
                    widget.setId(index);
                    int modValue = index % 3;
                    if(modValue == 0) {
                        widget.init(R.drawable.camera_name_bg_1, index % 2 == 0);
                    } else if(modValue == 1) {
                        widget.init(R.drawable.camera_name_bg_2, index % 2 == 0);
                    } else {
                        widget.init(R.drawable.camera_name_bg_3, index % 2 == 0);
                    }
                    widget.setCameraObject(camera, index);
                    widget.setOnChildClickListener(mOnItemClickListener);
                    
                    mCameraListItems.add(widget);
                }
            }
        }
    }
    
}
