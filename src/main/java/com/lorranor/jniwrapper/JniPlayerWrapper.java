/*
 * Bridges a native media library to Java: playback requests become native calls, and frames, audio
 * and status come back through the public on* methods. Each start request stores its play type,
 * camera id and path in fields, then runs on a new thread, which sends the token and cache time
 * before starting native playback. Video and audio arrive in byte arrays registered with the
 * native side and are turned into a Bitmap or written to an AudioTrack. Status events are
 * forwarded to the BQPlayerActive listener.
 */
package com.lorranor.jniwrapper;

import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.lorranor.player.BQPlayerActive;

import java.nio.ByteBuffer;

public class JniPlayerWrapper implements Runnable
{
	private final String TAG = "JniPlayerWrapper";
	private int m_playType;
	private String m_cameraId;
	private String m_filePath;
	public BQPlayerActive m_playerActive = null;
	/**
	 * Read on the playback thread in run(), so it must be set before a start call to apply to that
	 * playback.
	 */
	public String m_token = "1234567890";
	/**
	 * Like the token, read in run() and sent to the native side only when playback starts.
	 */
	public int m_cacheTime = 3000;
	public boolean m_muteFlag = false;
	
	/**
	 * Loads the native library once, when the class is initialized; if loading fails, the class
	 * cannot be initialized and no native method can be reached.
	 */
	static
	{
		Log.i("JniPlayerWrapper", "load library");
		System.loadLibrary("BQPlayer");		
		Log.i("JniPlayerWrapper", "load library success");
	}
	
	// Player initialization
	public int init(String platformIp, int platformPort, String app)
	{
		Log.i(TAG, "init ip="+platformIp+"port="+platformPort);
		
		nativeInit(platformIp, platformPort, app);
		return 0;
	}
	
	// Player destroy
	public void destroy()
	{
		Log.i(TAG, "destroy");
		
		nativeDestroy();
		if( m_audioPlayer != null )
		{
			m_audioPlayer.release();
			m_audioPlayer = null;
		}
	}
	
	// Start video（async）
	public int startVideo(String cameraId)
	{
		// Type 0 selects live preview in run() and also enables startRecord and stopRecord, which
		// act only while the last start was type 0.
		m_playType = 0;
		m_cameraId = cameraId;
		// Returns at once and the native start happens on the new thread, so the 0 returned says
		// nothing about success; results come later through the listener callbacks.
		new Thread(this).start();
		return 0;
	}
	
	// Stop video
	public int stopVideo()
	{
		Log.i(TAG, "stop video");
		
		nativeStopVideo();
		return 0;
	}
	
	// Snap
	public int snap(String filePath)
	{
		Log.i(TAG, "snap path="+filePath);

		nativeCaptureImage(filePath);
		return 0;
	}
	
	// Start record 
	public int startRecord(String filePath)
	{
		Log.i(TAG, "record path="+filePath);
		
		// Recording is tied to live preview: after a playback start of type 1 or 2, this call does
		// nothing and still returns 0.
		if( m_playType == 0 )
		{
			nativeStartRecord(filePath);
		}
		return 0;
	}
	
	public int stopRecord()
	{
		Log.i(TAG, "stop record");
		
		if( m_playType == 0 )
		{
			nativeStopRecord();
		}
		return 0;
	}
	
	// Start record play（async）
	public int startRecordPlay(int type, String cameraId, String filePath)
	{
		// The type is stored unchecked; run() starts nothing for values other than 0, 1 or 2.
		m_playType = type;
		m_cameraId = cameraId;
		m_filePath = filePath;
		new Thread(this).start();
		return 0;
	}
	
	// Stop record play
	public int stopRecordPlay()
	{
		Log.i(TAG, "stop record play");
		
		nativeStopRecordPlay();
		return 0;
	}
	
	// Seek
	public int playbackSeek(int seekVal)
	{
		Log.i(TAG, "record play seek value="+seekVal);
		
		nativeSeekRecordPlay(seekVal);
		return 0;
	}
	
	// Pause 
	public int playbackPause()
	{
		Log.i(TAG, "record play pause");
		
		nativePauseRecordPlay();
		return 0;
	}
	
	// Resume
	public int playbackResume()
	{
		Log.i(TAG, "record play resume");
		
		nativeResumeRecordPlay();
		return 0;
	}
	
	// video transfer
	private byte[] m_videoBits = null;
	private ByteBuffer m_videoBuffer = null; 
	private Bitmap m_picture = null;
	private boolean m_isready = false;
	
	// get a display message, and prepare window
	public void onWillDisplay(int width, int height)
	{
		Log.i(TAG, "ready to display");
		
		// RGB_565 takes 2 bytes per pixel, so a 640x480 frame needs 614,400 bytes, which is
		// exactly what copyPixelsFromBuffer reads into the bitmap.
		m_videoBits = new byte[width*height*2];
		m_videoBuffer = ByteBuffer.wrap(m_videoBits);
		m_picture = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		// The native side is given this array to write frames into; m_isready is set last, so
		// onUpdateDisplay ignores frames until the bitmap exists.
		nativeRegisterVideoBuffer(m_videoBits);
		m_isready = true;
	}
	
	// get a video frame, and display
	public void onUpdateDisplay()
	{
		Log.i(TAG, "recv a picture");
		
		if( m_isready )
		{
			m_picture.copyPixelsFromBuffer(m_videoBuffer);
			// copyPixelsFromBuffer advances the buffer position, and clearing resets it to 0 so
			// the next frame is read from the start of the array instead of from its end.
			m_videoBuffer.clear();
			m_playerActive.onUpdateDisplay(m_picture);
		}
	}
	
	// audio transfer
	private byte[] m_audioBits = null;
	private AudioTrack m_audioPlayer = null;
	
	// get a audio message, and prepare audio
	public void onAudioMetaData(int sampleRate, int channelConfig, int audioFormat)
	{
		Log.i(TAG, "recv audio meta");
		
		// buffer size and audio format are fixed; the parameters are not used
		m_audioBits = new byte[1024];
		nativeRegisterAudioBuffer(m_audioBits);
		
		// Minimum buffer size for the fixed 8000 Hz format; the track below is given twice this
		// size.
		int sampleSize = AudioTrack.getMinBufferSize(8000, 4, 2);
		// The track of an earlier playback is released before its replacement is made.
		if( m_audioPlayer != null )
		{
			m_audioPlayer.release();
		}
		m_audioPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, 4, 2, sampleSize*2, AudioTrack.MODE_STREAM);
		
		m_audioPlayer.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
		m_audioPlayer.play();
	}
	
	// writes to audio
	public void onAudioData(int len)
	{
		// While muted, samples are dropped rather than queued, so unmuting resumes with current
		// audio; len counts bytes of m_audioBits and must not exceed its 1024.
		if( m_muteFlag == false && m_audioPlayer != null )
		{
			m_audioPlayer.write(m_audioBits, 0, len);
		}
	}
	
	// play callback
	public void onPlayStart()
	{
		Log.i(TAG, "recv play start msg");
		
		// Every status callback dereferences m_playerActive, so a listener must be set before
		// playback starts.
		m_playerActive.onPlayStart();
	}
	
	public void onPlayFinish()
	{
		Log.i(TAG, "recv play finish msg");
		
		m_playerActive.onPlayFinish();
	}
	
	public void onPlayFailed(String message)
	{
		Log.i(TAG, "recv play error msg="+message);
		
		m_playerActive.onPlayFailed(message);
	}
	
	public void onPlayBackDuration(int duration)
	{
		Log.i(TAG, "recv duration="+duration);
		
		m_playerActive.onPlayBackDuration(duration);
	}
	
	public void onDisplayProcess(int position)
	{
		// The position is passed on unchanged under the listener's onPlayBackProcess name.
		m_playerActive.onPlayBackProcess(position);
	}
	
	private native void nativeInit(String ip, int port, String app);
	
	private native void nativeDestroy();
	
	private native void nativeSetCheckToken(String token);
	
	private native void nativeSetCacheTime(int milliseconds);
	
	private native void nativeRegisterVideoBuffer(byte[] buffer);
	
	private native void nativeRegisterAudioBuffer(byte[] buffer);
	
	private native void nativeStartVideo(String ipcId);
	
	private native void nativeStopVideo();
	
	private native void nativeStartRecordPlayLocal(String filePath);
	
	private native void nativeStartRecordPlayPlatform(String ipcId, String dischargeNo);
	
	private native void nativeStopRecordPlay();
	
	private native void nativeSeekRecordPlay(int value);
	
	private native void nativePauseRecordPlay();
	
	private native void nativeResumeRecordPlay();
	
	private native void nativeCaptureImage(String filePath);
	
	private native void nativeStartRecord(String filePath);
	
	private native void nativeStopRecord();
	
	public void run() 
	{
		Log.i(TAG, "start play type="+m_playType+"cameraId="+m_cameraId);
		
		// Token and cache time are sent before every start, so values changed between starts take
		// effect on the next one.
		nativeSetCheckToken(m_token);
		nativeSetCacheTime(m_cacheTime);
		
		// 0 starts live view by camera id, 1 starts platform playback with the camera id and the
		// path field, and 2 plays the local file at the path field.
		if( m_playType == 0 )
		{
			nativeStartVideo(m_cameraId);
		}
		else if( m_playType == 1 )
		{
			nativeStartRecordPlayPlatform(m_cameraId, m_filePath);
		}
		else if( m_playType == 2 )
		{
			nativeStartRecordPlayLocal(m_filePath);
		}
	}
}
