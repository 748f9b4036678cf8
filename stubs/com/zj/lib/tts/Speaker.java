/*
 * Stand-in for the text-to-speech library com.zj.lib.tts, which no registry serves: it hands each
 * text on to Android's TextToSpeech.
 */
package com.zj.lib.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.List;

public class Speaker implements TextToSpeech.OnInitListener {
    private static Speaker instance;
    private Context context;
    private TextToSpeech tts;
    /**
     * texts said before the engine was ready, spoken once it is
     */
    private final List<String> pending = new ArrayList<>();

    public static synchronized Speaker getInstance() {
        if (instance == null) {
            instance = new Speaker();
        }
        return instance;
    }

    /**
     * flush drops what is still queued (an empty text with flush only stops speech); not enabled says nothing
     */
    public synchronized void say(Context context, String text, boolean flush, boolean enabled) {
        if (!enabled) {
            return;
        }
        if (tts == null || this.context != context.getApplicationContext()) {
            this.context = context.getApplicationContext();
            tts = new TextToSpeech(this.context, this);
        }
        if (flush) {
            pending.clear();
            if (text.isEmpty()) {
                tts.stop();
                return;
            }
        }
        if (tts.speak(text, flush ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, null) != TextToSpeech.SUCCESS) {
            pending.add(text);
        }
    }

    @Override
    public synchronized void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            for (String text : pending) {
                tts.speak(text, TextToSpeech.QUEUE_ADD, null, null);
            }
        }
        pending.clear();
    }
}
