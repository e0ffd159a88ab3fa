/*
 * Callbacks for a player host covering playback state, progress, duration, frames, snapshots and
 * recording. PlayerActivity implements them, and its handler invokes the start, stop, finish and
 * failure ones.
 */
package com.ralroza.mcu.player;

import android.graphics.Bitmap;

public interface MCUActive {
	abstract public void onPlayStart();

	abstract public void onPlayStop();

	abstract public void onPlayFinish();

	abstract public void onPlayFailed(String msg);

	abstract public void onDisplayProcess(int percent);

	abstract public void onPlayBackDuration(int duration);

	abstract public void onUpdateDisplay(Bitmap  frame);

	abstract public void onSnapResult(int result);

	abstract public void onStartRecord(int result);

	abstract public void onStopRecord(int result);
}
