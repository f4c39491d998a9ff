/*
 * Uses reflection to reach the cocos2d-x engine's private audio objects, so it can set one
 * effect's volume and seek the background music. Each public method calls init first, and init
 * stores the engine's sound, sound pool and music objects in static fields. A failed lookup leaves
 * _inited false, so the next call tries again.
 */
package org.cocos2dx.cpp;

import android.media.MediaPlayer;
import android.media.SoundPool;

import java.lang.reflect.Field;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxMusic;
import org.cocos2dx.lib.Cocos2dxSound;

public class SimpleAudioEnginePatch 
{
	/**
	 * Set only after all three reflective lookups succeed.
	 */
	private static boolean _inited = false;
	private static Cocos2dxSound _cocosSound = null;
	private static SoundPool _soundPool = null;
	private static Cocos2dxMusic _cocosMusic = null;
	
	public static void setEffectVolume(int id, float volume) {
		if(!_inited)
		{
			init();
		}
		
		// Same volume on left and right channels; skipped while the engine's sound pool isn't found.
		if(_soundPool != null)
		{
			_soundPool.setVolume(id, volume, volume);
		}
	}
	
	public static void seekEffectTo(int id, float time) {
		if(!_inited)
		{
			init();
		}
	}
	
	public static void seekBackgroundMusicTo(float time) {
		if(!_inited)
		{
			init();
		}
		
		try
		{
			Field field = Cocos2dxMusic.class.getDeclaredField("mBackgroundMediaPlayer");
	        field.setAccessible(true);
			// If the field is missing or _cocosMusic is null, the exception is printed and no seek
			// happens.
			MediaPlayer player = (MediaPlayer)field.get(_cocosMusic);
			field.setAccessible(false);
			
			// Time is given in seconds, but seekTo takes milliseconds, so 1.5 becomes 1500.
			player.seekTo((int)(time * 1000));
		} 
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private static void init()
	{
		try
		{
			Field field = Cocos2dxHelper.class.getDeclaredField("sCocos2dSound");
	        field.setAccessible(true);
	        // The field is static, so get takes null as its instance.
	        _cocosSound = (Cocos2dxSound)field.get(null);
	        field.setAccessible(false);
	        
	        field = Cocos2dxSound.class.getDeclaredField("mSoundPool");
	        field.setAccessible(true);
	        _soundPool = (SoundPool)field.get(_cocosSound);
	        field.setAccessible(false);
	        
	        field = Cocos2dxHelper.class.getDeclaredField("sCocos2dMusic");
	        field.setAccessible(true);
	        _cocosMusic = (Cocos2dxMusic)field.get(null);
	        field.setAccessible(false);
	        
	        _inited = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
