/*
 * Shows one alarm record as a list row. The constructors inflate a fixed layout and cache its
 * three text views. setAlarm copies the alarm's camera name, message and creation date into those
 * views and keeps the model for getAlarm.
 */
package com.bribemex.corpcamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.my.androidlib.utility.SystemServiceUtil;
import com.bribemex.corpcamera.R;
import com.bribemex.corpcamera.metadata.AlarmModel;

public class AlarmItemWidget extends FrameLayout {
	private AlarmModel mAlarm;

	private TextView mCameraNameView;
	private TextView mCameraMsgView;
	private TextView mAlarmDateView;

	public AlarmItemWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public AlarmItemWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AlarmItemWidget(Context context) {
		super(context);
		init();
	}

	private void init() {
		// Every constructor ends here, so the three view fields are set before any setter can run;
		// the layout must hold all three ids or the setters fail on a null view.
		SystemServiceUtil.inflate(R.layout.widget_alarm_item, getContext(), this);

		mCameraNameView = (TextView)findViewById(R.id.widget_alarm_item_name);
		mCameraMsgView = (TextView)findViewById(R.id.widget_alarm_item_msg);
		mAlarmDateView = (TextView)findViewById(R.id.widget_alarm_item_time);
	}
	public void setAlarm(AlarmModel alarm) {
		mAlarm = alarm;
		// A null alarm is still stored, so getAlarm returns null, but the text views keep whatever
		// the previous alarm put in them.
		if (mAlarm != null) {
			setCameraName(mAlarm.getCameraName());
			mCameraMsgView.setText(mAlarm.getMessage());
			mAlarmDateView.setText(mAlarm.getCreateDate());
		}
	}

	public void setCameraName(String cameraName) {
		mCameraNameView.setText(cameraName);
	}

	public AlarmModel getAlarm() {
		return mAlarm;
	}
}
