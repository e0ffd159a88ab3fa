/*
 * Listener through which playback start, finish and failure, decoded frames as Bitmaps, duration
 * and position reach the application from the player wrapper.
 */
package com.lorranor.player;

import android.graphics.Bitmap;

public interface BQPlayerActive 
{
	public void onPlayStart();
	
	public void onPlayFinish();
	
	public void onPlayFailed(String message);
	
	public void onUpdateDisplay(Bitmap bitmap);
	
	public void onPlayBackDuration(int duration);
	
	public void onPlayBackProcess(int process);
	
	public void onSnapResult(int result);
	
	public void onStartRecordResult(int result);
	
	public void onStopRecordResult(int result);
}
