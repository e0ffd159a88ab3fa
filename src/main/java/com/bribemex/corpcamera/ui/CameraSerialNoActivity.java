/*
 * Lets the user type a camera serial number, checks it with the server once it reaches the
 * required length, shows the found camera in a one-row list, and adds it to the account when the
 * row's add icon is tapped. Each request method follows the same pattern: it sets mIsRequest,
 * shows the wait widget, stores the request's timestamp in mHttpTimestamp and runs an
 * HttpRequestTask whose reply comes back to onResponse. onResponse acts only on a reply whose type
 * and timestamp match the latest request, and its finally block clears mIsRequest and hides the
 * wait widget. After an add, AddCameraResultActivity reports back through onActivityResult, which
 * either closes this screen or resets the input.
 */
package com.bribemex.corpcamera.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.my.androidlib.net.HttpResponseResult;
import com.my.androidlib.utility.ToastUtil;
import com.bribemex.corpcamera.R;
import com.bribemex.corpcamera.fragment.CameraManageListFragment;
import com.bribemex.corpcamera.fragment.RealVideoCameraListFragment;
import com.bribemex.corpcamera.metadata.CameraObject;
import com.bribemex.corpcamera.net.AddCameraRequestData;
import com.bribemex.corpcamera.net.BaseResponse;
import com.bribemex.corpcamera.net.HttpRequestTask;
import com.bribemex.corpcamera.net.JSONUtil;
import com.bribemex.corpcamera.net.RequestData;
import com.bribemex.corpcamera.net.ResponseUtil;
import com.bribemex.corpcamera.net.SetCaremaCoverRequestData;
import com.bribemex.corpcamera.net.SnapShotRequestData;
import com.bribemex.corpcamera.net.ValidateCameraRequestData;
import com.bribemex.corpcamera.util.SystemConst;
import com.bribemex.corpcamera.widget.CameraInfoWidget;
import com.bribemex.corpcamera.widget.HeadWidget;
import com.bribemex.corpcamera.widget.WaitWidget2;

import java.util.ArrayList;

import org.json.JSONException;

public class CameraSerialNoActivity extends BaseActivity implements
        HttpRequestTask.OnResponseListener {
    /**
     * Request code for AddCameraResultActivity, matched in onActivityResult to recognise its
     * reply.
     */
    private static final int REQ_ACT_ADDRESULT = 0;
    private HeadWidget mHeadWidget;
    private View mCameraInfoContainer;
    private EditText mSerialNoView;
    private ListView mCameraListView;
    /**
     * Replaced by a new one-element list on each successful validation, so it holds at most the
     * one camera found.
     */
    private ArrayList<CameraObject> mCameraObjList;
    private TextView mCameraCountView;
    private ListViewAdatper mAdapter;
    private boolean mIsRequest;// 用来防止重复请求

    /**
     * Timestamp of the most recent request sent; onResponse compares each reply's timestamp with
     * it, so a reply to an earlier request is not treated as the current one.
     */
    private String mHttpTimestamp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_serial_no);
        initCtrls();
    }

    private void initCtrls() {
        // Must be assigned before any request method can call show or hide on the wait widget.
        mWaitWidget = (WaitWidget2) findViewById(R.id.activity_camera_serial_no_wait);
        mHeadWidget = (HeadWidget) findViewById(R.id.activity_camera_serial_no_head);
        mHeadWidget.init("序列号输入", R.drawable.c_back_icon, true,
                new View.OnClickListener() {
                    public void onClick(View v) {
                        finish();
                    }
                }, 0, false, null);
        mCameraInfoContainer = findViewById(R.id.activity_camera_serial_no_container);
        mSerialNoView = (EditText) findViewById(R.id.activity_camera_serial_no_input);
        // onTextChanged fires on every edit, so validation starts as soon as the text is exactly
        // CAMERA_SERIAL_NO_SIZE characters long; shorter or longer text sends nothing, while
        // deleting a character and typing it again sends a new check.
        mSerialNoView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before,
                    int count) {
                String str = text.toString();
                // 输入满9位序列号后自动校验
                if (str.length() == SystemConst.CAMERA_SERIAL_NO_SIZE) {
                    validateCamera();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mCameraCountView = (TextView) findViewById(R.id.activity_camera_serial_no_count);
        mCameraListView = (ListView) findViewById(R.id.activity_camera_serial_no_listview);
        // The result area stays hidden until a validation succeeds.
        mCameraInfoContainer.setVisibility(View.GONE);
    }

    /**
     * Sends the serial currently in the input field; while another request is pending mIsRequest
     * blocks it, so a further text change during a check sends nothing.
     */
    private void validateCamera() {
        if (!mIsRequest) {
            mIsRequest = true;
            mWaitWidget.show();
            ValidateCameraRequestData reqData = new ValidateCameraRequestData();
            reqData.setCameraId(mSerialNoView.getText().toString());

            // The timestamp is read from this request object so the reply can be matched to
            // exactly this request.
            mHttpTimestamp = reqData.getTimeStamp();
            new HttpRequestTask(this).execute(reqData);
        }
    }

    /**
     * Requests a snapshot of the first camera in mCameraObjList, using its serial number and
     * profile.
     */
    private void snapShotCamera() {
        if (!mIsRequest) {
            mIsRequest = true;
            mWaitWidget.show();

            if (null != mCameraObjList && mCameraObjList.size() > 0) {
                CameraObject camera = mCameraObjList.get(0);
                SnapShotRequestData reqData = new SnapShotRequestData();
                mHttpTimestamp = reqData.getTimeStamp();
                reqData.setSerNum(camera.getSerialNo());
                reqData.setProfile(camera.getProfile());
                new HttpRequestTask(this).execute(reqData);
            }

        }
    }

    /**
     * Sends a cover request for the serial in the input field, behind the same mIsRequest guard as
     * the other requests.
     */
    private void setCameraCover() {
        if (!mIsRequest) {
            mIsRequest = true;
            mWaitWidget.show();
            SetCaremaCoverRequestData reqData = new SetCaremaCoverRequestData();
            reqData.setCameraId(mSerialNoView.getText().toString());
            mHttpTimestamp = reqData.getTimeStamp();
            new HttpRequestTask(this).execute(reqData);
        }
    }

    /**
     * Dispatches on the request type and handles a reply only if its timestamp equals
     * mHttpTimestamp; when ResponseUtil.preHandler returns true the branch returns early, but the
     * finally block still runs.
     */
    public void onResponse(RequestData requestData, HttpResponseResult result) {
        try {
            int reqType = requestData.getType();
            if ((reqType == RequestData.RequestType.VALIDATE_CAMERA)
                    && requestData.getTimeStamp().equals(mHttpTimestamp)) {
                if (ResponseUtil.preHandler(this, result)) {
                    return;
                }
                // The parser fills this camera in place; bres carries only the status and message.
                CameraObject camera = new CameraObject();
                BaseResponse bres = null;
                try {
                    bres = JSONUtil.parseValidateCameraObjectResp(
                            result.getContent(), camera);

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.shortShow(this, R.string.parse_resp_fail);
                    return;
                }

                boolean bOK = bres.isOK();
                if (bOK) {
                    // A new adapter is built each time because ArrayAdapter is bound to the list
                    // object passed at construction, and the list is replaced here; the count text
                    // is fixed at 1 since one camera is returned.
                    mCameraObjList = new ArrayList<CameraObject>();
                    mCameraObjList.add(camera);
                    mCameraCountView
                            .setText(Html
                                    .fromHtml("共查询出<font color=\"#FF0000\">1</font>个设备"));
                    mAdapter = new ListViewAdatper(this);
                    mCameraListView.setAdapter(mAdapter);
                    mCameraInfoContainer.setVisibility(View.VISIBLE);

                } else {
                    // On failure any earlier result is hidden and the server's message is shown.
                    mCameraInfoContainer.setVisibility(View.GONE);
                    ToastUtil.shortShow(this, bres.getMessage());
                }
            } else if ((reqType == RequestData.RequestType.ADD_CAMERA)
                    && requestData.getTimeStamp().equals(mHttpTimestamp)) {
                if (ResponseUtil.preHandler(this, result)) {
                    return;
                }

                BaseResponse bres = null;
                try {
                    bres = JSONUtil.parseBaseResponse(result.getContent());

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.shortShow(this, R.string.parse_resp_fail);
                    return;
                }

                boolean bOK = bres.isOK();

                if (bOK) {
                    // These static flags on the two list fragments are set only when the add
                    // succeeded.
                    CameraManageListFragment.gReloadCameraList = true;
                    RealVideoCameraListFragment.gReloadCameraList = true;
                }

                // The result screen opens for both success and failure, receiving bOK, and is
                // started for a result so onActivityResult can react to it.
                Intent intent = new Intent(CameraSerialNoActivity.this,
                        AddCameraResultActivity.class);
                intent.putExtra(AddCameraResultActivity.KEY_RESULT, bOK);
                this.startActivityForResult(intent, REQ_ACT_ADDRESULT);
            } else if ((reqType == RequestData.RequestType.SNAPSHOT)
                    && requestData.getTimeStamp().equals(mHttpTimestamp)) {
                if (ResponseUtil.preHandler(this, result)) {
                    return;
                }

                BaseResponse bres = null;
                try {
                    bres = JSONUtil.parseBaseResponse(result.getContent());
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.shortShow(this, R.string.parse_resp_fail);
                    return;
                }

                boolean bOK = bres.isOK();

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs for every reply, including mismatched ones and early returns, so the request
            // guard reopens and the wait widget is hidden.
            mIsRequest = false;
            mWaitWidget.hide();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 来自添加结果界面
        if (requestCode == REQ_ACT_ADDRESULT) {
            // Reads whether the add succeeded, defaulting to false when the extra is absent.
            boolean operateResult = data
                    .getBooleanExtra(AddCameraResultActivity.KEY_RESULT, false);
            // RESULT_OK after a successful add closes this screen; any other result code after a
            // success clears the input and hides the result so another serial can be entered, and
            // the cleared text has length 0, so no validation is sent. After a failed add nothing
            // changes.
            if (resultCode == RESULT_OK) {
                if (operateResult == true) {// 操作成功情况下，结束当前Activity.
                    finish();
                }

            } else {
                if (operateResult == true) {
                    mSerialNoView.setText("");
                    mCameraInfoContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Backed directly by mCameraObjList; getView builds a fresh CameraInfoWidget for every row
     * instead of reusing convertView, and passes it the current user's id.
     */
    private class ListViewAdatper extends ArrayAdapter<CameraObject> {
        public ListViewAdatper(Context context) {
            super(context, R.layout.widget_camera_info, mCameraObjList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CameraInfoWidget widget = new CameraInfoWidget(getContext());
            widget.setCameraObject(mCameraObjList.get(position), mApp
                    .getUserInfo().getUserId());
            // Tapping the add icon sends an add request for the serial of the camera shown in that
            // widget.
            widget.setOnAddImageViewClickListener(new CameraInfoWidget.OnAddImageViewClickListener() {
                public void onClick(CameraInfoWidget parent,
                        ImageView addImageView) {
                    CameraObject camera = parent.getCameraObject();
                    addCamera(camera.getSerialNo());
                }
            });
            return widget;
        }
    }

    /**
     * Same mIsRequest guard as the other requests; the reply is handled in the ADD_CAMERA branch
     * of onResponse.
     */
    private void addCamera(String serialNo) {
        if (!mIsRequest) {
            mIsRequest = true;
            mWaitWidget.show();

            AddCameraRequestData reqData = new AddCameraRequestData();
            reqData.setCameraId(serialNo);
            mHttpTimestamp = reqData.getTimeStamp();

            new HttpRequestTask(this).execute(reqData);
        }
    }

}
