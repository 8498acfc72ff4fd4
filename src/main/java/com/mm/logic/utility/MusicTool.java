/*
 * Wraps one SoundPool: SetRes loads a resource and files the pool's sound id under a caller-chosen
 * index, and Play looks the index up and plays it once.
 */
package com.mm.logic.utility;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

/** Short sounds, loaded by index and played on demand, such as the shutter sound. */
public class MusicTool {
	private final Context mContext;
	/**
	 * Up to two sounds can play at once, on the music stream.
	 */
	private final SoundPool mPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
	private final Map<Integer, Integer> mSounds = new HashMap<Integer, Integer>();

	public MusicTool(Context context) {
		mContext = context;
	}

	/** Loads the raw sound resource as the sound of that index. */
	public void SetRes(int index, int resId) {
		mSounds.put(index, mPool.load(mContext, resId, 1));
	}

	public void Play(int index) {
		Integer sound = mSounds.get(index);
		if (sound != null) {
			mPool.play(sound, 1, 1, 1, 0, 1);
		}
	}
}
