/*
 * Listens for its own ACTION_INSTALL_APK broadcast and opens the system package installer on the
 * APK file whose path is in the APK_NAME extra; any other action is ignored.
 */
package com.bribemex.corpcamera.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class InstallApkBroadcastReceiver extends BroadcastReceiver {
	public final static String ACTION_INSTALL_APK = InstallApkBroadcastReceiver.class.getName() + ".ACTION_INSTALL_APK";
	public final static String APK_NAME = InstallApkBroadcastReceiver.class.getName() + ".APK_NAME";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if (ACTION_INSTALL_APK.equals(action)) {
			String apkname = intent.getStringExtra(APK_NAME);
			
			System.out.println("InstallApkBroadcastReceiver onReceive");
			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK is required because the activity is started from the application context,
			// not from an activity.
			installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			installIntent.setDataAndType(Uri.fromFile(new File(apkname)), "application/vnd.android.package-archive");
			context.getApplicationContext().startActivity(installIntent);
		}
	}

}
