/*
 * Small helpers, chiefly for level progress. Each category and level pair keeps its last finished
 * day under its own preference key, starting from -1. save raises that day by one, resetLevel sets
 * it back to -1, and getProgress turns it into a percentage of DAYS. The other helpers format
 * times, start share and view intents, and list action images from the assets.
 */
package com.dralavia.thirtydayfitnesschallenge.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class Tools {
    /**
     * 每個level的天數
     */
    public static final int DAYS = 30;

    public static void setText(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * 秒 -> mm:ss
     */
    public static String secToTime(int sec) {
        // Minutes are not wrapped into hours: 75 gives "01:15" and 3600 gives "60:00".
        return String.format(Locale.ENGLISH, "%02d:%02d", sec / 60, sec % 60);
    }

    public static int getCatePos(Context context) {
        return SpUtil.getInt(context, "tag_category_pos", 0);
    }

    public static int getLevelPos(Context context) {
        return SpUtil.getInt(context, "tag_level_pos", 0);
    }

    private static String getDayKey(Context context) {
        // Example: category 0 and level 1 give "last_day_0_1".
        return "last_day_" + getCatePos(context) + "_" + getLevelPos(context);
    }

    /**
     * 當前category和level完成的最後一天, 從0開始; 還沒有完成的是-1
     */
    public static int getLastDay(Context context) {
        return SpUtil.getInt(context, getDayKey(context), -1);
    }

    /**
     * 保存完成了一天
     */
    public static void save(Context context) {
        // From a fresh key the first save goes from -1 to 0; 29 saves leave 28.
        SpUtil.setInt(context, getDayKey(context), getLastDay(context) + 1);
    }

    /**
     * 完成的百分比
     */
    public static int getProgress(Context context) {
        // Integer division: last day 14 gives 15 * 100 / 30 = 50, and last day 0 gives 3.
        return (getLastDay(context) + 1) * 100 / DAYS;
    }

    public static void resetLevel(Context context) {
        SpUtil.setInt(context, getDayKey(context), -1);
    }

    public static void watchVideo(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void shareText(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * 動作圖片的文件夾: the image's name without its extension
     */
    public static String getFileNameByActionName(String imgPath) {
        // "squat.png" gives "squat"; a path with no dot makes substring throw.
        return imgPath.substring(0, imgPath.lastIndexOf('.'));
    }

    /**
     * 文件夾裡的動作圖片, 按順序
     */
    public static ArrayList<String> getImageUriList(Context context, String fileName) {
        ArrayList<String> list = new ArrayList<>();
        try {
            String[] names = context.getAssets().list(fileName);
            // The sort is by string, so "10.png" comes before "2.png".
            Arrays.sort(names);
            for (String name : names) {
                list.add(fileName + "/" + name);
            }
        } catch (IOException e) {
            // On failure the list comes back empty.
            e.printStackTrace();
        }
        return list;
    }
}
