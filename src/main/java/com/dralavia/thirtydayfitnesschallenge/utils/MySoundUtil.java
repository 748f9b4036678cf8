/*
 * Process-wide holder of a SoundPool with two preloaded effects, picked by SOUND_WHISTLE or
 * SOUND_DING as indexes into soundIds. unInit releases the pool and clears the instance, so the
 * next getInstance loads the sounds again.
 */
package com.dralavia.thirtydayfitnesschallenge.utils;

import android.content.Context;
import android.media.SoundPool;

import com.dralavia.thirtydayfitnesschallenge.R;

/**
 * 音效
 */
public class MySoundUtil {
    public static final int SOUND_WHISTLE = 0;
    public static final int SOUND_DING = 1;
    private static MySoundUtil instance;
    private SoundPool soundPool;
    private int[] soundIds;

    private MySoundUtil(Context context) {
        soundPool = new SoundPool.Builder().setMaxStreams(2).build();
        // load works in the background, so a play before loading ends can be silent. The order
        // here must match the SOUND_ constants.
        soundIds = new int[]{soundPool.load(context, R.raw.whistle, 1), soundPool.load(context, R.raw.ding, 1)};
    }

    public static synchronized MySoundUtil getInstance(Context context) {
        if (instance == null) {
            // The application context is used, so the singleton keeps no activity alive.
            instance = new MySoundUtil(context.getApplicationContext());
        }
        return instance;
    }

    public void playSound(int sound) {
        soundPool.play(soundIds[sound], 1, 1, 1, 0, 1);
    }

    public void unInit() {
        synchronized (MySoundUtil.class) {
            soundPool.release();
            instance = null;
        }
    }
}
