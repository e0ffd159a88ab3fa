/*
 * Declares activity lifecycle callbacks, including saving and restoring instance state through a
 * Bundle, for an implementing object to receive.
 */
package com.my.androidlib.widget;

import android.os.Bundle;

public interface ActivityLifecycleInterface {

	public void onDestroy();
	public void onPause();
	public void onRestart();
	public void onResume();
	public void onStop();
	public void onRestoreInstanceState(Bundle savedInstanceState);
	public void onSaveInstanceState(Bundle outState);
}
