/*
 * Holds fixed video search links; entry i belongs to the action with id i, so action ids must lie
 * between 0 and 3.
 */
package com.dralavia.thirtydayfitnesschallenge.common;

public class Constant {
    /**
     * 動作視頻, indexed by action id
     */
    public static final String[] ACTION_VIDEO_URL = {
            "https://www.youtube.com/results?search_query=jumping+jacks",
            "https://www.youtube.com/results?search_query=squats",
            "https://www.youtube.com/results?search_query=push+ups",
            "https://www.youtube.com/results?search_query=plank",
    };
}
