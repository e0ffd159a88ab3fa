/*
 * Shows one camera's details and lets the user rename it, open its Wi-Fi setup, delete it, or flip
 * three switches: 24-hour recording, audio and pan-tilt lock. The CameraObject arrives as an
 * intent extra or from saved state, and the switch images are drawn from it. Delete and switch
 * clicks each send an HTTP request through HttpRequestTask and record its timestamp. onResponse
 * uses that timestamp to pick out the matching reply. Only after a successful reply does it change
 * mCameraObject and the switch image, or close the screen after a delete. Renaming is done in
 * CameraNameEditActivity, and the new name comes back through onActivityResult.
 */
package com.bribemex.corpcamera.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.my.androidlib.net.HttpResponseResult;
import com.my.androidlib.utility.ToastUtil;
import com.bribemex.corpcamera.R;
import com.bribemex.corpcamera.fragment.CameraManageListFragment;
import com.bribemex.corpcamera.fragment.RealVideoCameraListFragment;
import com.bribemex.corpcamera.metadata.CameraObject;
import com.bribemex.corpcamera.net.BaseResponse;
import com.bribemex.corpcamera.net.DeleteCameraRequestData;
import com.bribemex.corpcamera.net.HttpRequestTask;
import com.bribemex.corpcamera.net.JSONUtil;
import com.bribemex.corpcamera.net.RequestData;
import com.bribemex.corpcamera.net.ResponseUtil;
import com.bribemex.corpcamera.net.UpdateCameraParamsRequestData;
import com.bribemex.corpcamera.widget.CameraManageParamItemGen;
import com.bribemex.corpcamera.widget.CameraManageParamNameItem;
import com.bribemex.corpcamera.widget.HeadWidget;
import com.bribemex.corpcamera.widget.WaitWidget2;

import org.json.JSONException;

public class CameraDetailActivity extends BaseActivity implements HttpRequestTask.OnResponseListener {
	
	/**
	 * Key for the CameraObject in this activity's intent extra and saved state, and in the extra
	 * sent to WifiListActivity.
	 */
	public static final String KEY_CAMERA_OBJECT = "CameraObject";

	/**
	 * Request code for the rename screen; onActivityResult acts only on this code together with
	 * RESULT_OK.
	 */
	private static final int REQ_ACT_NAME_EDIT = 1;
	private HeadWidget mHeadWidget;
	private CameraManageParamNameItem mCameraNameWidget;
	private CameraManageParamItemGen mCameraWifiWidget;
	private CameraObject mCameraObject;
	private ImageView realVideoOn;  // 实时录像开关
	private ImageView audioOn;      // 音频开关
	private ImageView turnOn;      //  云台锁定开关

	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Taps on the name, Wi-Fi and switch views all come through this one listener, which
			// tells them apart by view identity.
			if(v == mCameraNameWidget) {
				Intent intent = new Intent(CameraDetailActivity.this, CameraNameEditActivity.class);
				intent.putExtra(CameraNameEditActivity.KEY_CAMERA_OBJECT, mCameraObject);
				startActivityForResult(intent, REQ_ACT_NAME_EDIT);
				
			} else if(v == mCameraWifiWidget) { //WiFi配置
				
				Intent intent = new Intent(CameraDetailActivity.this, WifiListActivity.class);
				intent.putExtra(KEY_CAMERA_OBJECT, mCameraObject);
				startActivity(intent);
			}else if(v == realVideoOn) { // 实时录像开关
				// The 24-hour flag is an int, so it is passed as its decimal string; updateCamera
				// treats it as on only when that string is "1".
				updateCamera("realVideoOn", String.valueOf(mCameraObject.getRecordBy24Hour()));
			}else if(v == audioOn) { // 音频开关
				updateCamera("audioOn", mCameraObject.getAudioProfile());
			}else if(v == turnOn) { // 云台锁定开关
				updateCamera("turnOn", mCameraObject.getCamTurn());
			}
			
		}
	};
	



	/**
	 * Saved state is read before the intent, so a renamed or toggled camera outlives recreation.
	 * The layout set up below needs a non-null CameraObject.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(savedInstanceState != null) {
			mCameraObject = savedInstanceState.getParcelable(KEY_CAMERA_OBJECT);
		} else {
			Intent intent = getIntent();
			mCameraObject = intent.getParcelableExtra(KEY_CAMERA_OBJECT);
		}
		
		setContentView(R.layout.activity_camera_detail);
		mHeadWidget = (HeadWidget)findViewById(R.id.activity_camera_detail_head);
		mHeadWidget.init("设备详情", R.drawable.c_back_icon, true, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		}, R.drawable.delete_camera, true, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteCamera();
			}
		});
		mCameraNameWidget = (CameraManageParamNameItem)findViewById(R.id.activity_camera_detail_name);
		mCameraNameWidget.setCameraName(mCameraObject.getName());
		mCameraNameWidget.setOnClickListener(mOnClickListener);
		
		mCameraWifiWidget = (CameraManageParamItemGen)findViewById(R.id.activity_camera_detail_wifi);
		mCameraWifiWidget.setParamName("Wi-Fi网络");
		mCameraWifiWidget.setOnClickListener(mOnClickListener);
		
		mWaitWidget = (WaitWidget2)findViewById(R.id.activity_camera_detail_wait);
		
		// 实时录像开关
		realVideoOn = (ImageView) findViewById(R.id.activity_camera_detail_realVideo_on);
		realVideoOn.setOnClickListener(mOnClickListener);
		// Each switch image reflects the stored value at start, and after that changes only in
		// onResponse.
		if( mCameraObject.getRecordBy24Hour()==CameraObject.RECORD_24H_FLAG_ON){
			realVideoOn.setImageResource(R.drawable.picopen);
		}else{
			realVideoOn.setImageResource(R.drawable.picclose);
		}


		// 音频开关
		audioOn = (ImageView) findViewById(R.id.activity_camera_detail_audio_on);
		audioOn.setOnClickListener(mOnClickListener);
		// Only the exact string "true" shows as open; null or any other text shows closed.
		if("true".equals(mCameraObject.getAudioProfile())){
			audioOn.setImageResource(R.drawable.picopen);
		}else{
			audioOn.setImageResource(R.drawable.picclose);
		}


		// 云台锁定开关
		turnOn = (ImageView) findViewById(R.id.activity_camera_detail_turn_on);
		turnOn.setOnClickListener(mOnClickListener);
		if("true".equals(mCameraObject.getCamTurn())){
			turnOn.setImageResource(R.drawable.picopen);
		}else{
			turnOn.setImageResource(R.drawable.picclose);
		}
	}
	
	
	
	/**
	 * Does nothing while a request is pending. Otherwise it asks for confirmation, and only the
	 * positive button sends the delete request.
	 */
	private void deleteCamera() {
		if(!mIsRequest) {
			
			new AlertDialog.Builder(this)
			.setTitle("删除确认")
			.setIcon(android.R.drawable.ic_dialog_info)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
	        		// The busy flag is set before sending, so a second delete tap is ignored until
	        		// onResponse clears it.
	        		mIsRequest = true;
	        		mWaitWidget.show();
	        		
					DeleteCameraRequestData reqData = new DeleteCameraRequestData();
					reqData.setCameraId(mCameraObject.getSerialNo());
					// This timestamp is how onResponse tells the reply to this delete from replies
					// to older requests.
					mHttpTimestamp = reqData.getTimeStamp();
					new HttpRequestTask(CameraDetailActivity.this).execute(reqData);
                }
            }
			)
			.setNegativeButton("取消", null)
			.setMessage("确认删除该设备吗？")
			.show();
		}
	}
	
	/**
	 * 将指定开关切换为与当前状态相反的状态
	 */
	private void updateCamera(String type, String str) {
		mWaitWidget.show();

		// Each request carries the camera serial plus only the one field being flipped; the other
		// fields are left at their defaults.
		UpdateCameraParamsRequestData cameraParamData = new UpdateCameraParamsRequestData();

		// A current value of "1" or "true" means on, so the request turns it off. Any other value,
		// null included, shows as off, so the request turns it on.
		if("1".equals(str) || "true".equals(str)) {
			
			if("realVideoOn".equals(type)) {
				cameraParamData.setRecBy24HourEnabled(CameraObject.RECORD_24H_FLAG_OFF);
				cameraParamData.setCameraId(mCameraObject.getSerialNo());
			}else if("audioOn".equals(type)) {
				cameraParamData.setCameraAudio("false");
				cameraParamData.setCameraId(mCameraObject.getSerialNo());
			}else if("turnOn".equals(type)) {
				cameraParamData.setCameraTurn("false");
				cameraParamData.setCameraId(mCameraObject.getSerialNo());
			}
			
			// The timestamp is stored before execution, so the reply can be matched in onResponse.
			mHttpTimestamp = cameraParamData.getTimeStamp();
			new HttpRequestTask(this).execute(cameraParamData);
		} else {

			if("realVideoOn".equals(type)) {
				cameraParamData.setRecBy24HourEnabled(CameraObject.RECORD_24H_FLAG_ON);
				cameraParamData.setCameraId(mCameraObject.getSerialNo());
			}else if("audioOn".equals(type)) {
				cameraParamData.setCameraAudio("true");
				cameraParamData.setCameraId(mCameraObject.getSerialNo());
			}else if("turnOn".equals(type)) {
				cameraParamData.setCameraTurn("true");
				cameraParamData.setCameraId(mCameraObject.getSerialNo());
			}
			mHttpTimestamp = cameraParamData.getTimeStamp();
			new HttpRequestTask(this).execute(cameraParamData);

		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The current object goes into the bundle, including any name or switch changes made on
		// this screen, and onCreate reads it back.
		outState.putParcelable(KEY_CAMERA_OBJECT, mCameraObject);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// CameraNameEditActivity puts the saved name under KEY_CAMERA_NAME when it sets RESULT_OK;
		// both the object and the name row are updated here.
		if(requestCode == REQ_ACT_NAME_EDIT && resultCode == Activity.RESULT_OK) {
			String cameraName = data.getStringExtra(CameraNameEditActivity.KEY_CAMERA_NAME);
			mCameraObject.setName(cameraName);
			mCameraNameWidget.setCameraName(cameraName);
		}
		
	}

	@Override
	public void onResponse(RequestData requestData, HttpResponseResult result) {
		try {
			// Any reply, matched or not, clears the busy flag and hides the wait widget before
			// filtering.
			mIsRequest = false;
			mWaitWidget.hide();
			
			int reqType = requestData.getType();
			BaseResponse baseResp = null;
			// A reply counts only if its type matches and its timestamp ends with the last stored
			// one; anything else falls through unhandled.
			if (reqType == RequestData.RequestType.DEL_CAMERA
					&& requestData.getTimeStamp().endsWith(mHttpTimestamp)) { // 删除摄像头
				// When ResponseUtil.preHandler returns true, nothing more is done with this reply
				// here.
				if(!ResponseUtil.preHandler(this, result)) {
					try {
						baseResp = JSONUtil.parseBaseResponse(result.getContent());
					} catch (JSONException ex) {
						ex.printStackTrace();
						ToastUtil.shortShow(CameraDetailActivity.this,
								R.string.parse_resp_fail);
						return;
					}
					if (baseResp.isOK()) { // 删除成功到摄像头管理列表
						ToastUtil.shortShow(CameraDetailActivity.this,"删除设备成功！");
						// Both camera list fragments are flagged to reload, so the deleted camera
						// drops out of each list.
						CameraManageListFragment.gReloadCameraList = true;
						RealVideoCameraListFragment.gReloadCameraList = true;
						finish();
					}else{
						ToastUtil.shortShow(CameraDetailActivity.this,baseResp.getMessage());
					}
				}
			} else if (reqType == RequestData.RequestType.UPDATE_CAMERA_PARAMS
					&& requestData.getTimeStamp().endsWith(mHttpTimestamp)) {  // 修改摄像头的回复

				if (!ResponseUtil.preHandler(CameraDetailActivity.this, result)) {
					try {
						baseResp = JSONUtil.parseBaseResponse(result.getContent());
					} catch (JSONException ex) {
						ex.printStackTrace();
						ToastUtil.shortShow(CameraDetailActivity.this, R.string.parse_resp_fail);
						return;
					}
					if (baseResp.isOK()) {
						// Only the camera manage list is flagged to reload after a switch change.
						if(requestData instanceof  UpdateCameraParamsRequestData){
							UpdateCameraParamsRequestData updateCamData=(UpdateCameraParamsRequestData) requestData;
							 // 刷新摄像头列表
                             CameraManageListFragment.gReloadCameraList=true;


							// 摄像头实时录像开关	
                            if(-1!=updateCamData.getRecBy24HourEnabled()&&
                            		CameraObject.RECORD_24H_FLAG_ON==updateCamData.getRecBy24HourEnabled()){
                            	// The request sets just one field, so -1 is excluded and only an
                            	// explicit ON or OFF changes the recording switch. For example, an
                            	// audio-only request leaves this switch as it was.
                            	mCameraObject.setRecordBy24Hour(CameraObject.RECORD_24H_FLAG_ON);
                            	realVideoOn.setImageResource(R.drawable.picopen);
                            }else if(-1!=updateCamData.getRecBy24HourEnabled()&&
                            		CameraObject.RECORD_24H_FLAG_OFF==updateCamData.getRecBy24HourEnabled()){
                            	mCameraObject.setRecordBy24Hour(CameraObject.RECORD_24H_FLAG_OFF);
                            	realVideoOn.setImageResource(R.drawable.picclose);
                            }
                            
                            
                            
                            
                            // 摄像头音频开关
                            if(null!=updateCamData.getCameraAudio()&&"true".equals(updateCamData.getCameraAudio())){
                            	// Audio changes only when the request carried "true" or "false"; a
                            	// null field, as in a recording-only request, leaves it alone.
                            	mCameraObject.setAudioProfile("true");
                            	audioOn.setImageResource(R.drawable.picopen);
                            }else if(null!=updateCamData.getCameraAudio()){
                            	if("false".equals(updateCamData.getCameraAudio())){
                            		mCameraObject.setAudioProfile("false");	
                                	audioOn.setImageResource(R.drawable.picclose);
                            	}
                            }
                            
                            
                         // 摄像头云台锁定状态
                            if(null!=updateCamData.getCameraTurn()&&"true".equals(updateCamData.getCameraTurn())){
                            	// The pan-tilt lock follows the same rule as audio: only an
                            	// explicit "true" or "false" from the request changes the object
                            	// and the image.
                            	mCameraObject.setCamTurn("true");
                            	turnOn.setImageResource(R.drawable.picopen);
                            }else if(null!=updateCamData.getCameraTurn()){
                            	if("false".equals(updateCamData.getCameraTurn())){
                            		mCameraObject.setCamTurn("false");
                            		turnOn.setImageResource(R.drawable.picclose);
                            	}
                            }


						}
					} else {
						// On a failed reply the server's message is shown and the switch keeps its
						// old state.
						ToastUtil.shortShow(CameraDetailActivity.this, baseResp.getMessage());
					}

				}
			}
		} catch (Exception ex) {
			// Any exception during handling is printed and swallowed, so a bad reply never crashes
			// the screen.
			ex.printStackTrace();
		}
	}

}
