/*
 * Shows a single-choice list for picking which camera to search: an "all" option plus one radio
 * button per camera passed in. The chosen camera id is returned to the caller. onCreateFirst loads
 * the camera list and current id from saved state or from the launching intent, and onCreateSecond
 * builds the buttons from them. onSaveInstanceState writes the same two values back under the same
 * keys.
 */
package com.bribemex.corpcamera.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bribemex.corpcamera.metadata.CameraObject;

import java.util.ArrayList;

/**
 * 选择摄像头选择器
 * 
 */
public class SearchCameraSelectorActivity extends RadioGroupActivity {

    public static final String  KEY_CAMERA_ID   = "CameraId";       // 摄像头编号
    public static final String  KEY_CAMERA_LIST = "CameraList";     // 摄像头列表
    
    private String                      mCurCameraId;
    private ArrayList<CameraObject>     mCameraList;
    
    @Override
    protected void onCreateFirst(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mCameraList     = savedInstanceState.getParcelableArrayList(KEY_CAMERA_LIST);
            mCurCameraId    = savedInstanceState.getString(KEY_CAMERA_ID);
        } else {
            Intent  intent  = getIntent();
            mCameraList     = intent.getParcelableArrayListExtra(KEY_CAMERA_LIST);
            mCurCameraId    = intent.getStringExtra(KEY_CAMERA_ID);
        }
    }

    @Override
    protected void onCreateSecond(Bundle savedInstanceState) {
        mTitleView.setText("请选择需要查询的摄像头");

        // 全部
        int             nextCtrlId  = 1;
        // Control ids start at 1 for the "all" button; with three cameras, the cameras get ids 2,
        // 3 and 4 in list order.
        RadioButton     radioBtn    = newRadioButton("全部", nextCtrlId++);
        RadioGroup.LayoutParams  params      = null;
        // "All" starts checked; a camera matching mCurCameraId takes the check below.
        radioBtn.setChecked(true);
        params = newRadioButtonLayoutParams();
        addRadioButton(radioBtn, params);
        
        if(mCameraList != null && mCameraList.size() > 0){
            for(CameraObject camera : mCameraList){
                String  name    = camera.getName();
                radioBtn    = newRadioButton(name, nextCtrlId++);
                // The camera object is stored as the tag so the checked-change handler can read
                // its id.
                radioBtn.setTag(camera);

                params      = newRadioButtonLayoutParams();
                params.topMargin = mSpaceBetweenItems;
                addRadioButton(radioBtn, params);
                // mCheckChangedInvalide is raised only around this programmatic check. When
                // mCurCameraId is null or matches no camera, "all" stays checked.
                if(camera.getId().equals(mCurCameraId)){
                    mCheckChangedInvalide = true;
                    radioBtn.setChecked(true);
                    mCheckChangedInvalide = false;
                }
            }
        }
    }

    @Override
    protected boolean onRadioButtonCheckedChanged(RadioButton radioButton, int radioButtonIndex) {
        // The "all" button has no tag, so choosing it returns RESULT_OK with an intent that has no
        // KEY_CAMERA_ID extra.
        Intent          data    = new Intent();
        CameraObject    camera  = (CameraObject) radioButton.getTag();
        if(camera != null) {
            data.putExtra(KEY_CAMERA_ID, camera.getId());
        }
        setResult(RESULT_OK, data);

        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList(KEY_CAMERA_LIST, mCameraList);
        outState.putString(KEY_CAMERA_ID, mCurCameraId);

        super.onSaveInstanceState(outState);
    }

}
