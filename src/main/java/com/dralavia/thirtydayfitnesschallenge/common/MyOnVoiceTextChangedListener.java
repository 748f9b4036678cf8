package com.dralavia.thirtydayfitnesschallenge.common;

/**
 * 語音文字: the text that the speaker says for a text on screen
 */
public class MyOnVoiceTextChangedListener {
    public static String getText(String text) {
        return text;
    }
}
