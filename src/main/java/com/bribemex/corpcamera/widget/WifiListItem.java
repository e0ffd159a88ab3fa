/*
 * A Wi-Fi list row that inflates widget_wifi_item, shows a WifiParam's SSID and a signal icon, and
 * passes clicks on its connect button to an optional listener, together with the row and its
 * WifiParam. The connect-state text is the row's only record of connection: setSelectedByUser
 * writes it, and setContainer2Visibility(true) reads it to hide the connect button when the row
 * shows TEXT_CONNECTED. So callers should update the selection before expanding the second
 * container. The expanded section and the margin view are shown or hidden together.
 */
package com.bribemex.corpcamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.androidlib.utility.SystemServiceUtil;
import com.bribemex.corpcamera.R;
import com.bribemex.corpcamera.metadata.WifiParam;

public class WifiListItem extends FrameLayout {
    private ImageView mSelectedImageView;
    private TextView mSsIdView;
    private ImageView mSignalView;
    private WifiParam mWifiParam;
    private Button mConnButton;
    private View mContainer2;
    private View mMarginView;
    private TextView mConnectStateTextView;
    /**
     * Null until set; a null listener makes connect clicks do nothing.
     */
    private OnConnectButtonClickListener mOnConnectButtonClickListener;

    public interface OnConnectButtonClickListener {
        /**
         * item is this row, wifiParam is whatever setWifiParam last stored (possibly null), view
         * is the clicked button.
         */
        void onClick(View item, WifiParam wifiParam, View view);
    }

    public WifiListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public WifiListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WifiListItem(Context context) {
        super(context);
        init();
    }

    private void init() {
        SystemServiceUtil.inflate(R.layout.widget_wifi_item, getContext(),
                this);

        mSelectedImageView = (ImageView) findViewById(R.id.widget_wifi_item_selected);
        mSelectedImageView.setVisibility(View.INVISIBLE);

        mSsIdView = (TextView) findViewById(R.id.widget_wifi_item_ssid);

        mConnectStateTextView = (TextView) findViewById(R.id.widget_wifi_item_connect_state);
        // Every new row starts as disconnected, with no check mark and its second container
        // collapsed.
        mConnectStateTextView.setText(TEXT_DISCONNECT);

        mSignalView = (ImageView) findViewById(R.id.widget_wifi_item_signal);

        mConnButton = (Button) findViewById(R.id.widget_wifi_item_connect);
        mConnButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnConnectButtonClickListener != null) {
                    mOnConnectButtonClickListener.onClick(WifiListItem.this, mWifiParam, v);
                }
            }
        });

        mContainer2 = findViewById(R.id.widget_wifi_item_container2);
        mContainer2.setVisibility(View.GONE);

        mMarginView = findViewById(R.id.widget_wifi_item_margin);

        // Also hides the margin view, which the line above leaves untouched.
        setContainer2Visibility(false);
    }

    public void setContainer2Visibility(boolean visible) {
        if (visible) {
            mContainer2.setVisibility(View.VISIBLE);
            mMarginView.setVisibility(View.VISIBLE);
            // The button's visibility is decided only here, when expanding. A later
            // setSelectedByUser call does not change the button until this method runs again with
            // true.
            if (mConnectStateTextView.getText().equals(TEXT_CONNECTED)) {
                mConnButton.setVisibility(View.INVISIBLE);
            } else {
                mConnButton.setVisibility(View.VISIBLE);
            }

        } else {
            mContainer2.setVisibility(View.GONE);
            mMarginView.setVisibility(View.GONE);

        }
    }

    public void setSelectedByUser(boolean selected) {
        // The check mark and the connect-state text always change together.
        mSelectedImageView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);

        if (selected) {
            mConnectStateTextView.setText(TEXT_CONNECTED);
        } else {
            mConnectStateTextView.setText(TEXT_DISCONNECT);
        }
    }

    private static final String TEXT_CONNECTED = "已连接";
    private static final String TEXT_DISCONNECT = "未连接";

    public void setWifiParam(WifiParam wifiParam) {
        mWifiParam = wifiParam;
        // A null param is stored but leaves the previous SSID text and signal icon on screen.
        if (wifiParam != null) {
            mSsIdView.setText(wifiParam.getSsID());
            showSignal(wifiParam.getSignal());
        }
    }

    private void showSignal(int signal) {
        int[] resIds = {R.drawable.c_wifi_signal_0, R.drawable.c_wifi_signal_1,
                R.drawable.c_wifi_signal_2, R.drawable.c_wifi_signal_3, R.drawable.c_wifi_signal_4,
                R.drawable.c_wifi_signal_5};
        // Rounds signal / 51 up to pick one of the six icons. For example, 100 gives 1 with
        // remainder 49, so index 2; 255 gives exactly 5; 0 gives index 0.
        int temp = signal / 51;
        temp += (signal % 51 > 0) ? 1 : 0;
        mSignalView.setImageResource(resIds[temp]);
    }

    public WifiParam getWifiParam() {
        return mWifiParam;
    }

    public void setOnConnectButtonClickListener(
            OnConnectButtonClickListener onConnectButtonClickListener) {
        mOnConnectButtonClickListener = onConnectButtonClickListener;
    }
}
