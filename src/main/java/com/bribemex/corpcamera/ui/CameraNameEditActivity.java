/*
 * Edits a camera's name. The type and serial are shown read-only next to an editable name field.
 * The OK button checks the trimmed name and sends an update request that carries only the camera
 * serial and the new name. The timestamp must match exactly, and on a successful reply the
 * activity sets a global update flag, broadcasts the camera id and new name, and sets RESULT_OK
 * with the name for the caller. The screen stays open after saving, and the caller gets the result
 * when the user leaves.
 */
package com.bribemex.corpcamera.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.my.androidlib.net.HttpResponseResult;
import com.my.androidlib.utility.StrUtil;
import com.my.androidlib.utility.ToastUtil;
import com.bribemex.corpcamera.R;
import com.bribemex.corpcamera.metadata.CameraObject;
import com.bribemex.corpcamera.net.BaseResponse;
import com.bribemex.corpcamera.net.HttpRequestTask;
import com.bribemex.corpcamera.net.JSONUtil;
import com.bribemex.corpcamera.net.RequestData;
import com.bribemex.corpcamera.net.ResponseUtil;
import com.bribemex.corpcamera.net.UpdateCameraParamsRequestData;
import com.bribemex.corpcamera.util.SysUtil;
import com.bribemex.corpcamera.util.SystemConst;
import com.bribemex.corpcamera.widget.CameraManageParamTextValueItem;
import com.bribemex.corpcamera.widget.HeadWidget;
import com.bribemex.corpcamera.widget.WaitWidget2;

import org.json.JSONException;

/**
 * 摄像头名称编辑界面
 *
 */
public class CameraNameEditActivity extends BaseActivity implements HttpRequestTask.OnResponseListener {

	public static final String KEY_CAMERA_OBJECT = "CameraObject";
	/**
	 * Key of the result extra holding the saved name; CameraDetailActivity reads it in
	 * onActivityResult.
	 */
	public static final String KEY_CAMERA_NAME = "CameraName";
	private HeadWidget mHeadWidget;
	private CameraManageParamTextValueItem mTypeParamItem;
	private CameraManageParamTextValueItem mSerialNoParamItem;
	private EditText mCameraNameEdit;
	private View mDelNameView;
	private CameraObject mCameraObject;
	
	
	/**
	 * The clear button empties the field and shows a hint, so it is plain that a name is required
	 * before saving.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v == mDelNameView) {
				mCameraNameEdit.setText("");
				mCameraNameEdit.setHint("请输入摄像头名称");
			}
			
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The saved bundle wins over the intent, so the object kept in onSaveInstanceState
		// survives recreation.
		if(savedInstanceState != null) {
			mCameraObject = savedInstanceState.getParcelable(KEY_CAMERA_OBJECT);
		} else {
			Intent intent = getIntent();
			mCameraObject = intent.getParcelableExtra(KEY_CAMERA_OBJECT);
		}
		
		initLayout();

	}
	
	private void initLayout() {
		setContentView(R.layout.activity_camera_name_edit);
		mHeadWidget = (HeadWidget)findViewById(R.id.activity_camera_name_edit_head);
		
		mHeadWidget.init("修改设备名称", R.drawable.c_back_icon, true, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}, R.drawable.icon_ok, true, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveCameraName();
			}
		});
		mTypeParamItem = (CameraManageParamTextValueItem)findViewById(R.id.activity_camera_name_edit_type);
		mTypeParamItem.setBottomBorderVisible(false);
		mTypeParamItem.setValue(mCameraObject.getClassType());
		mTypeParamItem.setParamName("类型");
		
		mSerialNoParamItem = (CameraManageParamTextValueItem)findViewById(R.id.activity_camera_name_edit_serialno);
		mSerialNoParamItem.setValue(mCameraObject.getSerialNo());
		mSerialNoParamItem.setParamName("序列号");
		mSerialNoParamItem.setTopBorderVisible(false);
		
		mCameraNameEdit = (EditText)findViewById(R.id.activity_camera_name_edit_name);
		mCameraNameEdit.setText(mCameraObject.getName());
		// The cursor is placed after the existing name so that typing appends to it.
		mCameraNameEdit.setSelection(mCameraNameEdit.length());
		
		mDelNameView = findViewById(R.id.activity_camera_name_edit_del);
		mDelNameView.setOnClickListener(mOnClickListener);
		
		mWaitWidget = (WaitWidget2)findViewById(R.id.activity_camera_name_edit_wait);
		
	}
	

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putParcelable(KEY_CAMERA_OBJECT, mCameraObject);
		super.onSaveInstanceState(outState);
	}

	private boolean validateData() {
		boolean bFlag = true;
		// The text is trimmed before the check, so a name made only of spaces is tested as an
		// empty string. On failure the field gets focus and no request is sent.
		String val = mCameraNameEdit.getText().toString().trim();
		if(StrUtil.isNull(val)) {
			bFlag = false;
			mCameraNameEdit.requestFocus();
		}
		
		return bFlag;
		
	}
	/**
	 * 保存摄像头名称
	 */
	private void saveCameraName() {
		// A save is refused when the name fails validation or while an earlier request is still
		// pending.
		if(validateData() && !mIsRequest) {
			this.mIsRequest = true;
			mWaitWidget.show();
			
			UpdateCameraParamsRequestData reqData = new UpdateCameraParamsRequestData();
			// The timestamp is stored so that onResponse accepts only the reply to this request.
			mHttpTimestamp = reqData.getTimeStamp();
			reqData.setCameraId(mCameraObject.getSerialNo());
			String cameraName = mCameraNameEdit.getText().toString().trim();
			
			reqData.setName(cameraName);
			
			new HttpRequestTask(this).execute(reqData);
		}
	}




	
	

	@Override
	public void onResponse(RequestData requestData, HttpResponseResult result) {
		try {
			// The busy flag and wait widget are reset for any reply, before the type and timestamp
			// are checked.
			this.mIsRequest = false;
			mWaitWidget.hide();
			if(requestData.getType() == RequestData.RequestType.UPDATE_CAMERA_PARAMS
					&& requestData.getTimeStamp().equals(mHttpTimestamp)) {
				if(ResponseUtil.preHandler(this, result)) {
					return;
				}
				BaseResponse baseResp = null;
				try {
					baseResp = JSONUtil.parseBaseResponse(result.getContent());
				}catch (JSONException ex) {
					ex.printStackTrace();
					ToastUtil.shortShow(this, R.string.parse_resp_fail);
					return;
				}
				if(baseResp.isOK()) {
					SysUtil.gCameraUpdateFlag = true;
					// The name is taken from the request, not the edit field, so text typed while
					// waiting does not become the saved name.
					UpdateCameraParamsRequestData updateRequest = (UpdateCameraParamsRequestData)requestData;
					// The broadcast carries the camera id, not its serial, together with the new
					// name.
					Intent bcIntent = new Intent(SystemConst.BROADCAST_ACTION_CAMERA_NAME_UPDATE);
					bcIntent.putExtra(SystemConst.KEY_CAMERA_ID, mCameraObject.getId());
					bcIntent.putExtra(SystemConst.KEY_CAMERA_NAME, updateRequest.getName());
					sendBroadcast(bcIntent);
					mCameraObject.setName(updateRequest.getName());
					Intent data = new Intent();
					data.putExtra(KEY_CAMERA_NAME, updateRequest.getName());
					// RESULT_OK with the name is set only on success; backing out after a failed
					// or skipped save leaves the caller's name as it was.
					setResult(Activity.RESULT_OK, data);
					ToastUtil.shortShow(this, "修改设备名称成功！");
				} else {
					ToastUtil.shortShow(this, baseResp.getMessage());
				}
			}
		} catch (Exception ex) {
			// Any exception while handling the reply is printed and swallowed.
			ex.printStackTrace();
		}
	}
	
	

}
