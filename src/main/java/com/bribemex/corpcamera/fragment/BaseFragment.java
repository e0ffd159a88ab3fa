package com.bribemex.corpcamera.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bribemex.corpcamera.app.MyAppInterface;
import com.bribemex.corpcamera.widget.WaitWidget2;

/**
 * Base fragment that holds the state its subclasses share: the wait indicator, a request-pending
 * flag, the timestamp of the latest request, and the application as MyAppInterface.
 */
public class BaseFragment extends Fragment {
	protected WaitWidget2 mWaitWidget;
	protected boolean mIsRequest;
	protected String mHttpTimestamp;
	protected OnLifecycleListener mOnLifecycleListener;
	protected MyAppInterface mApp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Throws ClassCastException unless the application object implements MyAppInterface.
		mApp = (MyAppInterface) getActivity().getApplication();
	}
	
	
	public interface OnLifecycleListener {
		public void onCreateView(LayoutInflater inflater, ViewGroup container, 
				Bundle savedInstanceState);
	};

	public void setOnLifecycleListener(OnLifecycleListener l) {
		mOnLifecycleListener = l;
	}
	
}
