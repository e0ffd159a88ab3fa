/*
 * Public front end of the player: it holds one JniPlayerWrapper, created by init and released by
 * destroy, and forwards each request to it. Commands return -1 when no wrapper exists, while the
 * mute, cache-time and listener setters silently do nothing. init must therefore come first, and
 * since each init replaces the wrapper, settings must be applied after it.
 */
package com.lorranor.player;

import com.lorranor.jniwrapper.JniPlayerWrapper;

public class BQPlayer 
{		
	private String m_platformIp;
	private int m_platformPort;
	private String m_app = "app";
	private JniPlayerWrapper m_playerWrapper = null;
	
	public BQPlayer()
	{
	}
	
	// initialization
	public int init(String ip, int port, String app)
	{
		// Each call destroys the previous wrapper and creates a new one, so the listener, mute flag
		// and cache time must be set again afterwards.
		destroy();
		m_playerWrapper = new JniPlayerWrapper(); 
		m_playerWrapper.init(ip, port, app);
		return 0;
	}
	
	// destroy
	public int destroy()
	{
		if( m_playerWrapper != null )
		{
			m_playerWrapper.destroy();
			m_playerWrapper = null;
		}
		return 0;
	}
	
	// set no audio
	public void closeAudio(boolean flag)
	{
		if( m_playerWrapper != null )
		{
			m_playerWrapper.m_muteFlag = flag;
		}
	}
	
	// set caches time 
	public void setCacheTime(int milliseconds)
	{
		if( m_playerWrapper != null )
		{
			m_playerWrapper.m_cacheTime = milliseconds;
		}
	}
	
	public void setPlayerActive(BQPlayerActive active)
	{
		if( m_playerWrapper != null )
		{
			m_playerWrapper.m_playerActive = active;
		}
	}
	
	// start video
	public int startVideo(String ipcId, String token)
	{
		if( m_playerWrapper == null )
		{
			return -1;
		}
		// The token is stored before the start because the playback thread reads it when it
		// contacts the native side.
		m_playerWrapper.m_token = token;
		return m_playerWrapper.startVideo(ipcId);
	}
	
	// stop video
	public int stopVideo()
	{
		if( m_playerWrapper == null )
		{
			return -1;
		}
		return m_playerWrapper.stopVideo();
	}
	
	public int captureImage(String filePath)
	{
		if( m_playerWrapper == null )
		{
			return -1;
		}
		return m_playerWrapper.snap(filePath);
	}
	
	// start record
	public int startRecord(String filePath)
	{
		if( m_playerWrapper == null )
		{
			return -1;
		}
		return m_playerWrapper.startRecord(filePath);
	}
	
	// stop record
	public int stopRecord()
	{
		if( m_playerWrapper == null )
		{
			return -1;
		}
		return m_playerWrapper.stopRecord();
	}
	
	//start record play 
	public static int PLAY_PREVIEW_TYPE_BYID = 0;
	public static int PLAY_PLAYBACK_TYPE_PLATFORM = 1;
	public static int PLAY_PLAYBACK_TYPE_LOCAL = 2;
	public int startRecordPlay(int type, String ipcId, String dischargeNo, String token)
	{
		if( m_playerWrapper == null )
		{
			return -1;
		}
		m_playerWrapper.m_token = token;
		// dischargeNo is stored as the wrapper's file path and becomes the second native argument
		// for type 1 or the file played for type 2.
		return m_playerWrapper.startRecordPlay(type, ipcId, dischargeNo);
	}
	
	// play stop
	public int stopRecordPlay()
	{
		if( m_playerWrapper == null )
		{
			return -1;
		}
		return m_playerWrapper.stopRecordPlay();
	}
	
	// pause
	public int pauseRecordPlay()
	{
		if( m_playerWrapper == null )
		{
			return -1;
		}
		return m_playerWrapper.playbackPause();
	}
	
	// resume
	public int resumeRecordPlay()
	{
		if( m_playerWrapper == null )
		{
			return -1;
		}
		return m_playerWrapper.playbackResume();
	}
	
	// set seek point
	public int seekRecordPlay(int value)
	{
		if( m_playerWrapper == null )
		{
			return -1;
		}
		return m_playerWrapper.playbackSeek(value);
	}
}
