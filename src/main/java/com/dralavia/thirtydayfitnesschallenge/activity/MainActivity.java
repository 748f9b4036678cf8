/*
 * Launch screen that only hands off: it starts the workout screen with a copy of the day's steps
 * and a flag for the level's last day, then closes once that screen returns. A 301 result first
 * moves the saved level on by one.
 */
package com.dralavia.thirtydayfitnesschallenge.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dralavia.thirtydayfitnesschallenge.base.App;
import com.dralavia.thirtydayfitnesschallenge.utils.SpUtil;
import com.dralavia.thirtydayfitnesschallenge.utils.Tools;
import com.dralavia.thirtydayfitnesschallenge.utils.ad.FullScreenAdUtils;

/**
 * 啟動: opens today's workout of the current category and level
 */
public class MainActivity extends AppCompatActivity {
    private static final int REQUEST_WORKOUT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated launcher skips this block, so no second workout starts.
        if (savedInstanceState == null) {
            FullScreenAdUtils.getInstance().initFullScreenAd(this);
            Intent intent = new Intent(this, DoActionsActivity.class);
            intent.putExtra(DoActionsActivity.TAG_LIST, App.getDayList());
            // 今天是第getLastDay + 2天; 第30天完成時讓用戶選下一步
            intent.putExtra(DoActionsActivity.TAG_SHOW_COMPLETE, Tools.getLastDay(this) + 2 >= Tools.DAYS);
            // Example: 29 saved days leave getLastDay at 28, and 28 + 2 = 30 reaches DAYS, so the
            // flag is true.
            startActivityForResult(intent, REQUEST_WORKOUT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 301: 開始新的level
        if (resultCode == 301) {
            // A new level means a new progress key in Tools, and that key starts at -1.
            SpUtil.setInt(this, "tag_level_pos", Tools.getLevelPos(this) + 1);
        }
        finish();
    }
}
