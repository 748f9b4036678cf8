/*
 * Runs one workout session as a sequence of steps, moving between a ready/rest page with a ring
 * countdown, an action page and a completion page. A step whose unit is "s" counts down seconds;
 * any other step waits for the finish button. java.util.Timer tasks run on background threads and
 * only change the shared counters currRestTime and currActionTime or post messages. Handlers then
 * update the views from those counters and switch pages when a counter reaches zero. The step list
 * comes from the intent and is resolved through App's action map by actionId. onSaveInstanceState
 * and onCreate carry the index, page and remaining seconds across recreation, so the views and
 * dataList must already be set up before onCreate's restore code runs.
 */
package com.dralavia.thirtydayfitnesschallenge.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.dralavia.thirtydayfitnesschallenge.R;
import com.dralavia.thirtydayfitnesschallenge.base.App;
import com.dralavia.thirtydayfitnesschallenge.base.BaseActivity;
import com.dralavia.thirtydayfitnesschallenge.common.AlertDialogCommon;
import com.dralavia.thirtydayfitnesschallenge.common.Constant;
import com.dralavia.thirtydayfitnesschallenge.common.MyOnVoiceTextChangedListener;
import com.dralavia.thirtydayfitnesschallenge.common.NoDoubleClickListener;
import com.dralavia.thirtydayfitnesschallenge.common.commonadapter.CommonAdapter;
import com.dralavia.thirtydayfitnesschallenge.common.commonadapter.ViewHolder;
import com.dralavia.thirtydayfitnesschallenge.utils.MySoundUtil;
import com.dralavia.thirtydayfitnesschallenge.utils.SpUtil;
import com.dralavia.thirtydayfitnesschallenge.utils.Tools;
import com.dralavia.thirtydayfitnesschallenge.utils.ad.FullScreenAdUtils;
import com.dralavia.thirtydayfitnesschallenge.utils.GoogleAnalyticsUtils;
import com.dralavia.thirtydayfitnesschallenge.utils.reminder.ReminderUtils;
import com.dralavia.thirtydayfitnesschallenge.views.CountDownView;
import com.dralavia.thirtydayfitnesschallenge.views.LinearLayoutForListView;
import com.dralavia.thirtydayfitnesschallenge.vo.ActionListVo;
import com.dralavia.thirtydayfitnesschallenge.vo.ActionVo;
import com.zj.lib.tts.Speaker;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 運動界面
 */
public class DoActionsActivity extends BaseActivity {
    /**
     * 休息界面
     */
    private static final int PAGE_REST = 0;
    /**
     * 動作畫面
     */
    private static final int PAGE_ACTION = 1;
    /**
     * 完成畫面
     */
    private static final int PAGE_COMPLETE = 2;

    /**
     * Values of actionStatus: setCurrStep sets COUNTDOWN_PAUSE for timed steps just before
     * startAction changes it to COUNTDOWNING, and NO_COUNTDOWN marks rep-count steps or a timed
     * step that has reached zero.
     */
    private static final int ACTION_NO_COUNTDOWN = 0;
    private static final int ACTION_COUNTDOWNING = 1;
    /**
     * 計時暫停
     */
    private static final int ACTION_COUNTDOWN_PAUSE = 2;

    /**
     * Intent extra key; when true, the completion page's save button opens a reset/new-level
     * dialog instead of closing straight away.
     */
    public static String TAG_SHOW_COMPLETE = "show_complete";
    /**
     * Intent extra key of the serialized ArrayList<ActionListVo> that initViews reads as the
     * ordered steps of this session.
     */
    public static String TAG_LIST = "list";
    /**
     * 常量表示COUNTER
     */
    private final int COUNTER_TYPE_REST = 0;
    /**
     * Counter type passed to UpdateViewTask and UpdateTextTask: REST drives currRestTime and
     * handler messages PAGE_REST and 2, ACTION drives currActionTime and PAGE_ACTION.
     */
    private final int COUNTER_TYPE_ACTION = 1;
    private LinearLayout bannerAdLy;
    private TextView stepNumTv;
    private LinearLayout actionLy;
    private ProgressBar actionProgress;
    private LinearLayout restLy;
    private FloatingActionButton restFab;
    private FloatingActionButton finishFab;
    private Button finishBtn;
    private Button restBtn;

    private ScrollView restSv;
    /**
     * 完成界面
     */
    private LinearLayout completeLy;

    /**
     * 休息UI更新
     */
    private Handler handler = new Handler() {
        // Runs on the thread that built the activity, so timer threads reach the views only
        // through these messages.
        @Override
        public void handleMessage(Message msg) {
            // PAGE_ACTION and PAGE_REST arrive every 30 ms from the view tasks. Message 2 arrives
            // once a second from the rest text task, and PAGE_ACTION arrives once more when the
            // action text task reaches zero.
            switch (msg.what) {
                case PAGE_ACTION:
                    // 更新進度
                    actionProgress.setProgress(currActionTime);
                    // Zero ends a timed step: the action timers stop so no further ticks arrive,
                    // and the button shows a check, but the user still has to tap it to advance.
                    // Example: a 30-second step reaches this point about 30 s after startAction.
                    if (currActionTime == 0) {
                        stopAction();
                        finishFab.setImageResource(R.drawable.ic_fab_check);
                        actionStatus = ACTION_NO_COUNTDOWN;
                    }

                    Tools.setText(actionProgressTv, Tools.secToTime(currActionTime));
                    break;

                case PAGE_REST:
                    if (restCountDownView != null) {
                        restCountDownView.invalidate();
                    }

                    /**
                     * 当前休息时间为0，且当前动作index==0，说明准备阶段结束，进入第一个动作
                     */
                    if (currRestTime == 0 && currShowIndex == 0) {
                        // Only the first step's ready phase ends here, driven by the 30 ms ticks.
                        // Rests before later steps end in case 2.
                        restBtn.setText(getString(R.string.ready));
                        // Cancelling both rest timers first means no new tick is posted that would
                        // repeat this transition.
                        stopRest();
                        showActionLy();
                        setCurrStep();
                        // 语音开始运动
                        Speaker.getInstance().say(DoActionsActivity.this, "", true, soundEnable);
                    }

                    break;

                case 2:
                    // Shows the remaining rest seconds followed by a double-quote mark, for
                    // example 4".
                    restNextCountTv.setText(currRestTime + "\"");

                    // For later steps this counter runs only after restFab calls startRestReady,
                    // because startRest starts timers only for index 0. At zero the label hides
                    // and the action page opens.
                    if (currShowIndex != 0 && currRestTime == 0) {
                        restNextCountTv.setVisibility(View.GONE);
                        stopRest();
                        showActionLy();
                        setCurrStep();
                    }

                    break;
            }

        }
    };
    /**
     * 倒计时
     */
    private Timer countTimer;
    /**
     * countTimer posts PAGE_REST every 30 ms to animate the ring, and countTextTimer lowers
     * currRestTime once a second. Each start replaces both timers, and stopRest cancels them and
     * sets them to null.
     */
    private Timer countTextTimer;
    private TextView actionTv;
    private TextView progressTv;
    /**
     * Set by the exit dialog's yes button so that the next onBackPressed call reaches super
     * instead of opening the dialog again.
     */
    private boolean canExit = false;
    private TextView restTypeTv;
    private TextView restStepTv;
    private TextView timesTv;
    private Toolbar toolbar;
    /**
     * 计时
     */
    private RelativeLayout progressLy;
    private TextView actionProgressTv;
    /**
     * Both are replaced in initViews: dataList with the intent's list and actionMap with App's map
     * keyed by actionId. Every step lookup goes through actionMap.get(actionId).
     */
    private ArrayList<ActionListVo> dataList = new ArrayList<>();
    private HashMap<Integer, ActionVo> actionMap = new HashMap<>();
    /**
     * Written by hideActionLy and spoken by startRest, so hideActionLy has to run before startRest
     * for the announcement to name the right step.
     */
    private String nextStepName;
    private CardView adLy;
    private LinearLayoutForListView stepListview;
    private CommonAdapter<ActionListVo> stepListAdapter;
    private LinearLayout restNextLy;
    private LinearLayout restReadyLy;
    private CountDownView restCountDownView;
    private LinearLayout conutDownLy;

    /**
     * 保存當前顯示動作的Index
     */
    private int currShowIndex = 0;

    /**
     * True between onResume and onPause, and passed to the Speaker calls that start the exercise
     * and the one in onDestroy.
     */
    private boolean soundEnable = true;
    /**
     * Screen-dim wake lock acquired in onResume and released in onPause, keeping the screen on
     * while the activity is in the foreground.
     */
    private PowerManager.WakeLock mWakeLock;
    private ImageView actionImgsIv;
    /*
     * 準備畫面的下一個動作圖片
     */
    private ImageView nextActionIv;
    private ImageView nextActionReadyIv;
    /**
     * 整个页面的状态
     */
    private int currPage;

    /**
     * Built on the first back press and reused after that.
     */
    private AlertDialogCommon exitDialog;
    /**
     * Set in onDestroy before the image timers stop, so image messages still queued after
     * destruction skip loading bitmaps.
     */
    public boolean isFinish = false;
    private InterstitialAd interstitial = null;
    private AdListener interstitialAdListener = null;

    /**
     * actionCountTimer posts PAGE_ACTION every 30 ms, actionCountTextTimer lowers currActionTime
     * once a second, and currActionTime holds the remaining seconds of a timed step, saved across
     * recreation.
     */
    private Timer actionCountTimer;
    private Timer actionCountTextTimer;
    private int currActionTime;

    @Override
    public int getLayout() {
        return R.layout.activity_do_actions;
    }

    /**
     * Binds every view field. The restore code in onCreate and the listeners in initViews use
     * these fields.
     */
    @Override
    public void findViews() {
        bannerAdLy = (LinearLayout) findViewById(R.id.ad_layout);
        stepNumTv = (TextView) findViewById(R.id.tv_step_num);
        progressTv = (TextView) findViewById(R.id.tv_progress);
        restTypeTv = (TextView) findViewById(R.id.tv_rest_type);
        restStepTv = (TextView) findViewById(R.id.tv_rest_step_name);

        actionImgsIv = (ImageView) findViewById(R.id.iv_action_imgs);
        actionTv = (TextView) findViewById(R.id.tv_action);
        timesTv = (TextView) findViewById(R.id.tv_times);
        finishBtn = (Button) findViewById(R.id.btn_finished);
        conutDownLy = (LinearLayout) findViewById(R.id.ly_countdown);
        actionLy = (LinearLayout) findViewById(R.id.ly_action);
        restLy = (LinearLayout) findViewById(R.id.ly_rest);
        restBtn = (Button) findViewById(R.id.btn_rest);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        adLy = (CardView) findViewById(R.id.ly_ad);
        stepListview = (LinearLayoutForListView) findViewById(R.id.listview_step);
        restReadyLy = (LinearLayout) findViewById(R.id.ly_rest_ready);
        restNextLy = (LinearLayout) findViewById(R.id.ly_rest_next);

        completeLy = (LinearLayout) findViewById(R.id.ly_complete);

        restFab = (FloatingActionButton) findViewById(R.id.fab_rest);
        finishFab = (FloatingActionButton) findViewById(R.id.fab_finish);
        introduceTv = (TextView) findViewById(R.id.tv_introduce);
        actionProgress = (ProgressBar) findViewById(R.id.progress_action);
        actionProgressTv = (TextView) findViewById(R.id.tv_action_progress);
        progressLy = (RelativeLayout) findViewById(R.id.ly_progress);
        restNextCountTv = (TextView) findViewById(R.id.tv_next_count_down);
        nextActionIv = (ImageView) findViewById(R.id.iv_next_action);
        restTitleTv = (TextView) findViewById(R.id.tv_rest_title);
        restSv = (ScrollView) findViewById(R.id.sv_rest);
        nextActionReadyIv = (ImageView) findViewById(R.id.iv_next_action_ready);
    }

    private TextView restTitleTv;


    /**
     * 保存狀態
     *
     * @param savedInstanceState
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {

        // 保存當前顯示運動的項目和頁面狀態
        if (restLy.getVisibility() == View.VISIBLE) {
            currPage = PAGE_REST;
        } else if (actionLy.getVisibility() == View.VISIBLE) {
            currPage = PAGE_ACTION;
        } else if (completeLy.getVisibility() == View.VISIBLE) {
            currPage = PAGE_COMPLETE;
        }
        // currPage was just taken from whichever container is visible, and keeps its old value if
        // none is. It is saved together with the index and both remaining times so onCreate can
        // resume at the same second instead of restarting.
        savedInstanceState.putInt("currShowIndex", currShowIndex);
        savedInstanceState.putInt("currPage", currPage);
        savedInstanceState.putInt("currActionTime", currActionTime);
        savedInstanceState.putInt("currRestTime", currRestTime);

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Remaining rest seconds: 10 for a ready or rest page and 6 for the countdown started by
     * restFab. isRestore is true only while onCreate restores state, which makes setCurrStep keep
     * currActionTime and makes startRest resume without announcing again.
     */
    private int currRestTime = 10;
    private boolean isActionPause = false;
    private boolean isRestore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The restore below uses views and dataList, so they must already be initialised once the
        // superclass call returns.
        super.onCreate(savedInstanceState);

        // 判断是否重启
        if (savedInstanceState != null) {
            // restore
            isRestore = true;
            // Keys match those written in onSaveInstanceState.
            currShowIndex = savedInstanceState.getInt("currShowIndex");
            currPage = savedInstanceState.getInt("currPage");
            currRestTime = savedInstanceState.getInt("currRestTime");
            currActionTime = savedInstanceState.getInt("currActionTime");
        }

        // 页面重启时，跳转到当前页面
        if (isRestore) {
            // Rebuilds the page that was visible when state was saved.
            switch (currPage) {
                case PAGE_REST:
                    // hideActionLy rebuilds the rest page for the saved index, and setCurrStep
                    // then loads that step's data for the action page.
                    hideActionLy();
                    setCurrStep();
                    // setCurrStep starts a timed step's countdown; the rest page must not run it.
                    stopAction();
                    // With isRestore set, startRest redraws the ring at 10 - currRestTime without
                    // speaking, so 4 s left gives resume(6). Timers restart only when the index is
                    // 0.
                    startRest();
                    break;

                case PAGE_ACTION:
                    // setCurrStep keeps the restored currActionTime. startAction still sets the
                    // bar to the full step time, and the first 30 ms tick then shows the restored
                    // value: a 30 s step saved at 12 shows max 30 and progress 12.
                    showActionLy();
                    setCurrStep();
                    break;

                case PAGE_COMPLETE:
                    restLy.setVisibility(View.GONE);
                    actionLy.setVisibility(View.GONE);
                    completeLy.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            // Fresh start: initViews already showed the ready page, so this announces the first
            // step and starts the 10-second ready countdown.
            startRest();
        }

        // Cleared so that later startRest and setCurrStep calls behave as fresh steps.
        isRestore = false;
    }


    @Override
    public void initViews() {
        // onResume acquires this wake lock and expects it to exist.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");

        initCompleteLayout();
        // The same sound helper is used for the whistle and ding and is released with unInit in
        // onDestroy.
        MySoundUtil.getInstance(this);
        actionMap = App.getActionMap();
        dataList = (ArrayList<ActionListVo>) getIntent().getSerializableExtra(TAG_LIST);

        // Has to follow the dataList load: it reads the first step to fill the ready page and
        // starts its preview animation.
        hideActionLy();
        // Creates the ring view that startRest in onCreate then resumes.
        initCountDown();

        finishFab.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                GoogleAnalyticsUtils.sendEvent(DoActionsActivity.this, "DoActions页面", "点击finish按钮", "");
                // An empty session has nothing to advance to, so the button just closes the
                // activity.
                if (dataList.size() == 0) {
                    finish();
                    return;
                }
                actionStatus = ACTION_NO_COUNTDOWN;
                // Advancing here makes currShowIndex point at the next step; the rest page that
                // follows previews that step.
                currShowIndex++;

                // Reaching dataList.size() means every step is done. currShowIndex then stays
                // equal to the size, because this branch does not call hideActionLy, which is the
                // method that clamps it.
                if (currShowIndex == dataList.size()) {
                    // 当索引值和ListSize相等的时候显示运动完成界面
                    SpUtil.setInt(DoActionsActivity.this, "tag_category_last_pos", Tools.getCatePos(DoActionsActivity.this));
                    SpUtil.setInt(DoActionsActivity.this, "tag_level_last_pos", Tools.getLevelPos(DoActionsActivity.this));
                    SpUtil.setLongValue(DoActionsActivity.this, "last_exercise_time", System.currentTimeMillis());
                    GoogleAnalyticsUtils.sendEvent(DoActionsActivity.this, "DoActions页面", "运动结束", "");
                    GoogleAnalyticsUtils.sendEvent(DoActionsActivity.this, Tools.getCatePos(DoActionsActivity.this) + "", Tools.getLevelPos(DoActionsActivity.this) + "", (Tools.getLastDay(DoActionsActivity.this) + 1) + "");

                    Tools.save(DoActionsActivity.this);// 保存
                    // Marks other pages for a refresh so they reload the progress just saved.
                    App.allPageNeedRefresh();

                    actionLy.setVisibility(View.GONE);
                    restLy.setVisibility(View.GONE);
                    completeLy.setVisibility(View.VISIBLE);
                    bannerAdLy.setVisibility(View.VISIBLE);

                    // The title joins the day_first_up string and getLastDay()+1 as read after
                    // Tools.save, and puts the number first for Japanese.
                    String language = DoActionsActivity.this.getResources().getConfiguration().locale.getLanguage();

                    String title = getString(R.string.day_first_up) + " " + (Tools.getLastDay(DoActionsActivity.this) + 1);
                    if (TextUtils.equals(language, "ja")) {
                        title = (Tools.getLastDay(DoActionsActivity.this) + 1) + " " + getString(R.string.day_first_up);
                    }
                    toolbar.setTitle(title);

                    // Spoken only if exercise audio is enabled.
                    Speaker.getInstance().say(DoActionsActivity.this, changeText(getString(R.string.congratulations)), true, actionSoundEnable);
                } else {
                    // 进入下一个运动的休息状态
                    hideActionLy();

                    // Stops the action countdown in case a timed step was finished early, then
                    // starts the rest before the next step.
                    stopAction();
                    startRest();
                }
            }
        });

        restFab.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                GoogleAnalyticsUtils.sendEvent(DoActionsActivity.this, "DoActions页面", "点击休息界面按钮，剩余休息时间:" + currRestTime, "");
                // Hidden so the same rest cannot be skipped twice; startRest shows it again.
                restFab.setVisibility(View.GONE);
                // Limits the index to the last valid one.
                int nextIndex = currShowIndex;
                if (nextIndex >= dataList.size() - 1) {
                    nextIndex = dataList.size() - 1;
                }
                ActionVo nextAction = actionMap.get(dataList.get(nextIndex).actionId);
                // The first step and rep-count steps start at once. A timed later step first gets
                // a short spoken countdown, and case 2 of the handler opens the action page when
                // it reaches zero.
                if (currShowIndex == 0 || !TextUtils.equals(nextAction.unit, "s")) {
                    stopRest();
                    showActionLy();
                    setCurrStep();
                    // 語音開始運動
                    Speaker.getInstance().say(DoActionsActivity.this, "", true, soundEnable);
                } else {
                    restNextCountTv.setVisibility(View.VISIBLE);
                    restNextCountTv.setText("5\"");
                    startRestReady();
                }
            }
        });


        findViewById(R.id.btn_watch_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoogleAnalyticsUtils.sendEvent(DoActionsActivity.this, "DoActionActivity", "点击看视频", "");
                // The video URL comes from Constant.ACTION_VIDEO_URL, indexed by the action's id
                // rather than its position in the list.
                ActionListVo data = dataList.get(currShowIndex);
                String url = Constant.ACTION_VIDEO_URL[actionMap.get(data.actionId).id];
                Tools.watchVideo(DoActionsActivity.this, url);
            }
        });

        // Shows overall progress as a percentage.
        Tools.setText(progressTv, Tools.getProgress(this) + "%");
        // 第一次运动，创建一个默认提醒
        if (SpUtil.getString(this, "remind_time", "test").equals("test")) {
            ReminderUtils.getInstance().addReminderNow(this);
        }

    }

    /**
     * 完成界面添加
     */
    private void initCompleteLayout() {
        // Builds the completion page once and adds it to completeLy; other code only toggles
        // completeLy's visibility.
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // Width in pixels. Screens 320 px wide or narrower wrap the page in a ScrollView so its
        // content can still be reached.
        int width = display.getWidth();
        LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_complete, null);
        ViewGroup.LayoutParams p1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(p1);
        // 小于等于320的屏幕借助scrollview显示
        if (width <= 320) {
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            ScrollView scrollView = new ScrollView(this);
            scrollView.setLayoutParams(p);
            scrollView.addView(view);
            completeLy.addView(scrollView);
        } else {
            completeLy.addView(view);
        }
        LinearLayout saveLy = (LinearLayout) view.findViewById(R.id.btn_save);
        LinearLayout shareLy = (LinearLayout) view.findViewById(R.id.btn_share);
        ImageView congratulationsIv = (ImageView) view.findViewById(R.id.iv_congratulations);
        Glide.with(this)
                .load(R.drawable.ic_congratulations)
                .into(congratulationsIv);
        saveLy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                GoogleAnalyticsUtils.sendEvent(DoActionsActivity.this, "DoActions页面", "运动结束弹窗点击save and exit", "");
                // After a completed level, the user chooses between resetting and starting a new
                // level. Otherwise a full-screen ad is shown and the activity closes.
                if (getIntent().getBooleanExtra(TAG_SHOW_COMPLETE, false)) {
                    final AlertDialogCommon dialog = new AlertDialogCommon(DoActionsActivity.this,
                            getString(R.string.tip),
                            getString(R.string.tip_complete),
                            getString(R.string.reset_current_level),
                            getString(R.string.start_new_level), true);
                    dialog.setClickOutDismiss(false);
                    dialog.setLeftClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            GoogleAnalyticsUtils.sendEvent(DoActionsActivity.this, "DoActions页面", "level完成弹窗点击reset", "");
                            // Resets the level through Tools, refreshes other pages and closes.
                            Tools.resetLevel(DoActionsActivity.this);
                            dialog.dismiss();
                            App.allPageNeedRefresh();
                            finish();
                        }
                    });
                    dialog.setRightClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GoogleAnalyticsUtils.sendEvent(DoActionsActivity.this, "DoActions页面", "level完成弹窗点击start new", "");
                            dialog.dismiss();
                            App.allPageNeedRefresh();
                            // Returns result code 301 to the launching activity before closing.
                            setResult(301);
                            finish();
                        }
                    });
                    dialog.showDialog();
                } else {
                    FullScreenAdUtils.getInstance().showFullScreenAd();

                    finish();
                }
            }
        });

        shareLy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                GoogleAnalyticsUtils.sendEvent(DoActionsActivity.this, "DoActions页面", "运动结束弹窗点击share", "");
                // The share text comes from share_content at the category's position, with the day
                // number as the first format argument. Any exception is reported and the activity
                // stays open.
                try {
                    String[] shareStrArr;
                    shareStrArr = getResources().getStringArray(R.array.share_content);
                    String shareText = String.format(shareStrArr[Tools.getCatePos(DoActionsActivity.this)],
                            (Tools.getLastDay(DoActionsActivity.this) + 1) + "",
                            "https://goo.gl/KXVi45");

                    Tools.shareText(DoActionsActivity.this, getString(R.string.share_title), shareText);

                    FullScreenAdUtils.getInstance().showFullScreenAd();
                    finish();
                } catch (Exception e) {
                    GoogleAnalyticsUtils.sendExcetion(DoActionsActivity.this, "doactionactivity-err1", e, false);
                }
            }
        });

        findViewById(R.id.btn_set_reminder).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                GoogleAnalyticsUtils.sendEvent(DoActionsActivity.this, "DoActions页面", "运动结束设置reminder", "");
                // Opens reminder settings and closes this activity. The ad is posted on the main
                // looper to appear 300 ms later.
                Intent intent = new Intent(DoActionsActivity.this, SettingReminder.class);
                intent.putExtra("id", 2049);
                intent.putExtra("from_notification", false);
                startActivity(intent);
                finish();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FullScreenAdUtils.getInstance().showFullScreenAd();
                    }
                }, 300);

            }
        });
    }


    @Override
    public void onBackPressed() {
        // The completion page closes without asking; other pages need confirmation.
        if (completeLy.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            if (!canExit) {
                // 確認退出對話框
                if (exitDialog == null) {
                    exitDialog = new AlertDialogCommon(DoActionsActivity.this,
                            getString(R.string.tip),
                            getString(R.string.tip_exit_work),
                            getString(R.string.no),
                            getString(R.string.yes), true
                    );

                    exitDialog.setLeftClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            GoogleAnalyticsUtils.sendEvent(DoActionsActivity.this, "doActionActivity", "确认退出弹窗按钮-点击NO", "");
                            canExit = false;
                            exitDialog.dismiss();
                        }
                    });
                    exitDialog.setRightClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            GoogleAnalyticsUtils.sendEvent(DoActionsActivity.this, "doActionActivity", "确认退出弹窗按钮-点击YES", "");
                            // canExit must be set before calling onBackPressed again so that call
                            // goes to super instead of reopening this dialog.
                            canExit = true;
                            onBackPressed();
                            exitDialog.dismiss();

                            try {
                                // The ad appears only past about half the session, using integer
                                // division: 9 steps give (9-1)/2 = 4, so indexes 4 and up qualify.
                                // Exceptions from the ad helper are caught.
                                if (currShowIndex >= (dataList.size() - 1) / 2) {
                                    FullScreenAdUtils.getInstance().showFullScreenAd();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // dispatchKeyEvent calls onBackPressed for every back key event, so one press can
                // arrive here more than once; this check keeps a single dialog on screen.
                if (!exitDialog.isShowing()) {
                    exitDialog.showDialog();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * 设置步骤列表
     */
    private void setupStepList() {
        // Rebuilt by each hideActionLy so the markers follow currShowIndex. At index 2, rows 0 and
        // 1 get a green dot, row 2 gets a bold title and an arrow, and later rows get no icon.
        stepListAdapter = new CommonAdapter<ActionListVo>(this, dataList, R.layout.item_action_step_list) {
            @Override
            public void convert(ViewHolder helper, ActionListVo item) {
                ActionVo actionVo = actionMap.get(item.actionId);
                TextView titleTv = helper.getView(R.id.tv_action_name);
                // The label is time, unit and name, for example 30 with unit s gives "30s"
                // followed by the name.
                helper.setText(R.id.tv_action_name, item.time + actionVo.unit + " " + actionVo.name);
                ImageView icon = helper.getView(R.id.iv_step_icon);
                // The bold flag is cleared for every row so only the current step's title stays
                // bold.
                titleTv.getPaint().setFakeBoldText(false);
                if (helper.getPosition() < currShowIndex) {
                    icon.setImageResource(R.drawable.ic_oval_snall_green);
                } else if (helper.getPosition() == currShowIndex) {
                    icon.setImageResource(R.drawable.ic_right_arrow);
                    titleTv.getPaint().setFakeBoldText(true);
                } else {
                    icon.setImageResource(android.R.color.transparent);
                }
            }
        };

        stepListview.setAdapter(stepListAdapter);
    }

    /**
     * 動作的圖片列表
     */
    private ArrayList<String> actionImgList = new ArrayList<>();

    /**
     * Called from a timer thread; it only posts to the handler, so the frame change happens on the
     * handler's thread.
     */
    private void initActionImgs() {
        actionImgHandler.sendEmptyMessage(0);
    }

    /**
     * Same as above for the preview animation on the rest page.
     */
    private void initActionImgsPreview() {
        actionImgPreviewHandler.sendEmptyMessage(0);
    }

    /**
     * Shows the ready page for index 0 and the rest page otherwise, previewing the step at
     * currShowIndex.
     */
    private void hideActionLy() {
        if (currShowIndex == 0) {
            restReadyLy.setVisibility(View.VISIBLE);
            restNextLy.setVisibility(View.GONE);
            completeLy.setVisibility(View.GONE);
            restTitleTv.setText(getString(R.string.ready_to_go));
        } else {
            restReadyLy.setVisibility(View.GONE);
            restNextLy.setVisibility(View.VISIBLE);
            restTitleTv.setText(getString(R.string.have_a_rest));
        }

        adLy.setVisibility(View.GONE);

        // The frames of the upcoming step go into actionImgList, which the preview handler cycles
        // through.
        if (currShowIndex < dataList.size()) {
            ActionListVo actionVo = dataList.get(currShowIndex);
            String fileName = Tools.getFileNameByActionName(actionMap.get(actionVo.actionId).imgPath);
            actionImgList = Tools.getImageUriList(this, fileName);
            startImgPreAction();
        }

        bannerAdLy.setVisibility(View.VISIBLE);

        String restType = getString(R.string.ready_to_go);

        // Limits the index to the last step. An empty list makes it -1, and the lookup below then
        // throws; the catch reports it.
        if (currShowIndex > (dataList.size() - 1)) {
            currShowIndex = dataList.size() - 1;
        }

        try {

            nextStepName = actionMap.get(dataList.get(currShowIndex).actionId).name;
        } catch (Exception e) {
            GoogleAnalyticsUtils.sendExcetion(DoActionsActivity.this, "doactionactivity", e, false);
            e.printStackTrace();
        }

        // The type label always shows the ready_to_go string; only the step name changes.
        Tools.setText(restTypeTv, restType);
        Tools.setText(restStepTv, nextStepName);
        actionLy.setVisibility(View.GONE);


        restLy.setVisibility(View.VISIBLE);

        if (currShowIndex == 0) {
            setToolbarTitle(getString(R.string.ready));
        } else {
            setToolbarTitle(getString(R.string.rest));
        }
        // The list is rebuilt with the current markers and the scroll moves back to the top.
        setupStepList();
        restSv.fullScroll(ScrollView.FOCUS_UP);
    }

    /**
     * Switches to the action page titled with the current step's name and hides the banner ad.
     */
    private void showActionLy() {
        String name = actionMap.get(dataList.get(currShowIndex).actionId).name;
        setToolbarTitle(name);

        actionLy.setVisibility(View.VISIBLE);
        restLy.setVisibility(View.GONE);
        completeLy.setVisibility(View.GONE);

        // 運動頁面不顯示廣告
        bannerAdLy.setVisibility(View.GONE);

    }

    private int actionStatus = ACTION_NO_COUNTDOWN;

    /**
     * Sends every back key event, press and release alike, through onBackPressed before normal
     * dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return super.dispatchKeyEvent(event);
    }
    /**
     * 更新介紹界面
     */
    private TextView restNextCountTv;
    /**
     * introduceTv shows the current action's introduction text, which setCurrStep picks by action
     * id.
     */
    private TextView introduceTv;

    /**
     * 初始化倒計時
     */
    private void initCountDown() {
        // The ring is 3/12 of the screen height minus 25 dp. Example: 1920 px at density 3 gives
        // (1920 - 75) * 3 / 12 = 461 px.
        float density = getResources().getDisplayMetrics().density;
        int screen_height = getResources().getDisplayMetrics().heightPixels - ((int) (25 * density));

        restCountDownView = new CountDownView(this, (int) (screen_height * 3 / 12f), getResources().getColor(R.color.orange));
        // The ring reads the live currRestTime on each redraw instead of keeping its own count.
        restCountDownView.setCountChangeListener(new CountDownView.CountChangeListener() {
            @Override
            public int getCount() {
                return currRestTime;
            }
        });

        restCountDownView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        conutDownLy.addView(restCountDownView);

        restCountDownView.setSpeed(10);
        restCountDownView.resume(0);
    }

    /**
     * Loads the step at currShowIndex into the action page, starting its countdown when the unit
     * is "s" and its frame animation in every case.
     */
    private void setCurrStep() {
        /**
         * 运动动画相关
         */
        stopImgAction();
        stopImgPreAction();

        actionImgsIv.setImageResource(android.R.color.transparent);
        nextActionIv.setImageResource(android.R.color.transparent);

        // 避免dataList为空的情况
        if (dataList.size() != 0) {
            ActionListVo actionVo = dataList.get(currShowIndex);
            String fileName = Tools.getFileNameByActionName(actionMap.get(actionVo.actionId).imgPath);
            actionImgList = Tools.getImageUriList(this, fileName);

            // Timed steps show the progress bar. Rep-count steps hide it and show the check
            // straight away, since the user decides when they are done.
            if (TextUtils.equals(actionMap.get(actionVo.actionId).unit, "s")) {
                actionStatus = ACTION_COUNTDOWN_PAUSE;
                progressLy.setVisibility(View.VISIBLE);
            } else {
                actionStatus = ACTION_NO_COUNTDOWN;
                progressLy.setVisibility(View.GONE);
                finishFab.setImageResource(R.drawable.ic_fab_check);
            }


            // The introduction is chosen by the action's id, the same index used for the video
            // URL.
            String[] stringarray = getResources().getStringArray(R.array.action_introduce);
            String introduce = stringarray[actionMap.get(actionVo.actionId).id];

            Tools.setText(introduceTv, introduce);

            // Clears any running countdown, so after a rep-count step no action timer is left
            // running.
            stopAction();
            if (TextUtils.equals("s", actionMap.get(actionVo.actionId).unit)) {
                // A fresh step starts from its full time; a restored step keeps the saved seconds.
                if (!isRestore) {
                    currActionTime = actionVo.time;
                }
                startAction(actionVo.time);

                timesTv.setVisibility(View.GONE);
                Tools.setText(actionTv, actionMap.get(actionVo.actionId).name);
            } else {
                timesTv.setVisibility(View.GONE);
                Tools.setText(timesTv, actionVo.time + actionMap.get(actionVo.actionId).unit);
                Tools.setText(actionTv, actionMap.get(actionVo.actionId).name + " x " + actionVo.time);
            }

            // actionImgList was replaced above, so both the action and preview handlers now read
            // this step's frames.
            startImgAction();

            // Step counter such as 3/10, one-based.
            stepNumTv.setText((currShowIndex + 1) + "/" + (dataList.size()));
        }
    }

    /**
     * Read from preferences in startRest and onResume and forced to false in onPause, so
     * timer-thread announcements stay silent in the background.
     */
    private boolean restSoundEnable;
    private boolean actionSoundEnable;

    /**
     * Enables the ring. On a fresh rest it speaks the phase and next step and resets to 10
     * seconds. On a restore it only redraws.
     */
    public void startRest() {
        if (restCountDownView != null) {
            restCountDownView.canRefresh = true;
        }

        // Preferences are read again here so a changed setting applies from this rest on.
        if (!isRestore) {
            // 重新加载休息的音效的开关
            restSoundEnable = SpUtil.getBoolean(this, "has_countdown_audio", true);
            actionSoundEnable = SpUtil.getBoolean(this, "has_exercise_audio", true);

            // 语音播报
            if (currShowIndex == 0) {
                Speaker.getInstance().say(this, changeText(getString(R.string.ready_to_go)), true, restSoundEnable);
            } else {
                Speaker.getInstance().say(this, changeText(getString(R.string.have_a_rest)), true, restSoundEnable);
            }

            // 避免dataList为空的情况: an empty list has no next step to announce
            if (dataList.size() != 0) {
                // Announcement order: the_next, the count, "seconds" only for timed steps, then
                // the name. A 30 s step gives the_next, 30, seconds, name; 15 reps gives the_next,
                // 15, name.
                int nextNum = dataList.get(currShowIndex).time;
                String unit = actionMap.get(dataList.get(currShowIndex).actionId).unit;

                Speaker.getInstance().say(this, changeText(getString(R.string.the_next)), false, restSoundEnable);
                Speaker.getInstance().say(this, changeText(nextNum + ""), false, restSoundEnable);
                if (TextUtils.equals("s", unit)) {
                    unit = getString(R.string.seconds);
                    Speaker.getInstance().say(this, changeText(unit), false, restSoundEnable);
                }

                Speaker.getInstance().say(this, changeText(nextStepName), false, restSoundEnable);
            }

            currRestTime = 10;
            // Restarts the ring from its beginning for the new 10-second rest.
            restCountDownView.resume(0);
        } else {
            // 恢复运动界面时，显示相应的时间
            restCountDownView.resume(10 - currRestTime);
        }

        // Only the first step's 10-second ready phase runs automatically; later rests wait for
        // restFab, which calls startRestReady.
        if (currShowIndex == 0) {
            // 10秒只需要开启一个timer就可以
            if (countTimer == null) {
                countTimer = new Timer();
            } else {
                countTimer.cancel();
                countTimer = new Timer();
            }
            // The view task ticks every 30 ms from the start; the text task first fires after one
            // second, so the count drops once per full second.
            countTimer.schedule(new UpdateViewTask(COUNTER_TYPE_REST), 0, 30);

            if (countTextTimer == null) {
                countTextTimer = new Timer();
            } else {
                countTextTimer.cancel();
                countTextTimer = new Timer();
            }

            countTextTimer.schedule(new UpdateTextTask(COUNTER_TYPE_REST), 1000, 1000);
        }

        restFab.setVisibility(View.VISIBLE);
    }


    /**
     * Starts the short countdown that precedes a timed step after a rest.
     */
    private void startRestReady() {

        // Starts at 6 because the first decrement comes one second in: the label set to 5 by
        // restFab still shows 5 after that tick, then 4 down to 0, so the action page opens about
        // 6 s after the tap.
        currRestTime = 6;
        // 运动之前完成单独的计时功能
        if (countTimer == null) {
            countTimer = new Timer();
        } else {
            countTimer.cancel();
            countTimer = new Timer();
        }
        countTimer.schedule(new UpdateViewTask(COUNTER_TYPE_REST), 0, 30);

        if (countTextTimer == null) {
            countTextTimer = new Timer();
        } else {
            countTextTimer.cancel();
            countTextTimer = new Timer();
        }

        countTextTimer.schedule(new UpdateTextTask(COUNTER_TYPE_REST), 1000, 1000);
    }

    /**
     * Turns off the ring's refresh and cancels both rest timers. The null checks make it do
     * nothing when no rest timer is running.
     */
    public void stopRest() {
        if (restCountDownView != null) {
            restCountDownView.canRefresh = false;
        }
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }

        if (countTextTimer != null) {
            countTextTimer.cancel();
            countTextTimer = null;
        }
    }

    /**
     * The bar's max and progress are set to the full time, and currActionTime then drives it down
     * on each 30 ms tick.
     */
    public void startAction(int time) {
        actionStatus = ACTION_COUNTDOWNING;
        actionProgress.setMax(time);
        actionProgress.setProgress(time);

        if (actionCountTimer == null) {
            actionCountTimer = new Timer();
        } else {
            actionCountTimer.cancel();
            actionCountTimer = new Timer();
        }

        actionCountTimer.schedule(new UpdateViewTask(COUNTER_TYPE_ACTION), 0, 30);

        if (actionCountTextTimer == null) {
            actionCountTextTimer = new Timer();
        } else {
            actionCountTextTimer.cancel();
            actionCountTextTimer = new Timer();
        }
        actionCountTextTimer.schedule(new UpdateTextTask(COUNTER_TYPE_ACTION), 1000, 1000);
    }

    /**
     * Cancels both action timers and clears the fields so the next startAction builds new ones.
     */
    public void stopAction() {
        if (actionCountTimer != null) {
            actionCountTimer.cancel();
            actionCountTimer = null;
        }

        if (actionCountTextTimer != null) {
            actionCountTextTimer.cancel();
            actionCountTextTimer = null;
        }
    }

    /*
     * 动作的Handler
     */
    private Handler actionImgHandler = new Handler() {
        // Shows the next frame of the current step, wrapping at the end of the list: three frames
        // play 0, 1, 2, 0.
        @Override
        public void handleMessage(Message msg) {
            if (!isFinish) {
                if (actionImgCounter > actionImgList.size() - 1) {
                    actionImgCounter = 0;
                }
                try {
                    actionImgsIv.setImageBitmap(loadBitmap(actionImgList.get(actionImgCounter)));

                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    GoogleAnalyticsUtils.sendExcetion(DoActionsActivity.this, "DoActions页面", e, false);
                }

            }

            // The counter advances even after destruction; it is never reset between steps, and
            // the wrap above brings it back in range.
            actionImgCounter++;
        }
    };

    /*
     * 下一个动作的Handler
     */
    private Handler actionImgPreviewHandler = new Handler() {
        // Updates whichever preview image belongs to the visible rest layout, using the same frame
        // list as the action animation.
        @Override
        public void handleMessage(Message msg) {
            if (!isFinish) {
                if (actionImgPreviewCounter > actionImgList.size() - 1) {
                    actionImgPreviewCounter = 0;
                }

                try {
                    if (restNextLy.getVisibility() == View.VISIBLE) {
                        nextActionIv.setImageBitmap(loadBitmap(actionImgList.get(actionImgPreviewCounter)));
                    }
                    if (restReadyLy.getVisibility() == View.VISIBLE) {
                        nextActionReadyIv.setImageBitmap(loadBitmap(actionImgList.get(actionImgPreviewCounter)));
                    }


                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    GoogleAnalyticsUtils.sendExcetion(DoActionsActivity.this, "DoActions页面", e, false);
                }

            }

            actionImgPreviewCounter++;
        }
    };

    /**
     * One frame per second, starting immediately; any previous timer is cancelled first.
     */
    public void startImgAction() {
        if (actionImgTimer == null) {
            actionImgTimer = new Timer();
        } else {
            actionImgTimer.cancel();
            actionImgTimer = new Timer();
        }
        actionImgTimer.schedule(new ActionImgTask(), 0, 1000);
    }

    /**
     * Cancels the frame timer; the handler can still receive a message that was already queued.
     */
    public void stopImgAction() {
        if (actionImgTimer != null) {
            actionImgTimer.cancel();
            actionImgTimer = null;
        }

        if (actionImgTimer != null) {
            actionImgTimer.cancel();
            actionImgTimer = null;
        }
    }

    /**
     * Preview animation at one frame per second, replacing any running timer.
     */
    public void startImgPreAction() {
        if (actionImgPreviewTimer == null) {
            actionImgPreviewTimer = new Timer();
        } else {
            actionImgPreviewTimer.cancel();
            actionImgPreviewTimer = new Timer();

        }
        actionImgPreviewTimer.schedule(new ActionPreviewImgTask(), 0, 1000);
    }

    /**
     * Cancels the preview timer and clears the field.
     */
    public void stopImgPreAction() {
        if (actionImgPreviewTimer != null) {
            actionImgPreviewTimer.cancel();
            actionImgPreviewTimer = null;
        }

        if (actionImgPreviewTimer != null) {
            actionImgPreviewTimer.cancel();
            actionImgPreviewTimer = null;
        }
    }

    /**
     * Frame counters for the two animations; they are shared across steps and only wrapped, never
     * reset.
     */
    private int actionImgCounter = 0;
    private int actionImgPreviewCounter = 0;
    private Timer actionImgTimer;
    private Timer actionImgPreviewTimer;

    /**
     * Timer-thread task that only posts to actionImgHandler.
     */
    public class ActionImgTask extends java.util.TimerTask {
        @Override
        public void run() {
            initActionImgs();
        }
    }

    /**
     * Timer-thread task that only posts to actionImgPreviewHandler.
     */
    public class ActionPreviewImgTask extends TimerTask {
        @Override
        public void run() {
            initActionImgsPreview();
        }
    }


    /**
     * Maps the counter type to the handler message: REST to PAGE_REST, ACTION to PAGE_ACTION.
     */
    public class UpdateViewTask extends java.util.TimerTask {
        private int type;

        public UpdateViewTask(int type) {
            this.type = type;
        }

        public void run() {
            if (type == COUNTER_TYPE_REST) {
                handler.sendEmptyMessage(PAGE_REST);
            }

            if (type == COUNTER_TYPE_ACTION) {
                handler.sendEmptyMessage(PAGE_ACTION);

            }
        }
    }

    /**
     * One-second tick that lowers the remaining time, speaks the final seconds and plays the end
     * sound.
     */
    public class UpdateTextTask extends java.util.TimerTask {
        private int type;

        public UpdateTextTask(int type) {
            this.type = type;
        }

        @Override
        public void run() {
            if (type == COUNTER_TYPE_REST) {
                // Stops at zero so the count never goes negative, even if a tick fires after the
                // end.
                if (currRestTime != 0) {
                    currRestTime--;
                }

                if (currShowIndex == 0) {
                    // The ready phase counts its last 3 seconds aloud and later rests their last
                    // 5. Both whistle at zero when rest audio is enabled.
                    if (currRestTime <= 3 && currRestTime > 0) {
                        // 开始准备
                        Speaker.getInstance().say(DoActionsActivity.this, changeText(currRestTime + ""), false, restSoundEnable);
                    }

                    if (currRestTime == 0) {
                        if (restSoundEnable) {
                            MySoundUtil.getInstance(DoActionsActivity.this).playSound(MySoundUtil.SOUND_WHISTLE);
                        }
                    }
                } else {

                    if (currRestTime <= 5 && currRestTime > 0) {
                        // 开始准备
                        Speaker.getInstance().say(DoActionsActivity.this, changeText(currRestTime + ""), true, restSoundEnable);
                    }

                    if (currRestTime == 0) {
                        if (restSoundEnable) {
                            MySoundUtil.getInstance(DoActionsActivity.this).playSound(MySoundUtil.SOUND_WHISTLE);
                        }
                    }
                }
                // Sent on every rest tick so the numeric label and the later-step transition in
                // case 2 stay current.
                handler.sendEmptyMessage(2);
            }
            if (type == COUNTER_TYPE_ACTION) {
                // Stops at zero, like the rest count.
                if (currActionTime != 0) {
                    currActionTime--;
                }

                // Speaks 3, 2, 1 for a timed step when exercise audio is enabled.
                if (currActionTime <= 3 && currActionTime > 0) {
                    // 开始准备
                    Speaker.getInstance().say(DoActionsActivity.this, changeText(currActionTime + ""), false, actionSoundEnable);
                }

                if (currActionTime == 0) {
                    if (actionSoundEnable) {
                        // Ding at zero, then one more PAGE_ACTION message so the handler ends the
                        // step without waiting for the next 30 ms tick.
                        MySoundUtil.getInstance(DoActionsActivity.this).playSound(MySoundUtil.SOUND_DING);
                    }
                    // The PAGE_ACTION case stops the action timers and shows the check icon once
                    // currActionTime is 0.
                    handler.sendEmptyMessage(PAGE_ACTION);
                }
            }
        }
    }

    /**
     * 重新打开语音开关
     */
    @Override
    protected void onResume() {
        // Voice output and the wake lock are turned back on whenever the activity returns to the
        // foreground.
        soundEnable = true;
        mWakeLock.acquire();

        if (restCountDownView != null && !restCountDownView.canRefresh && currRestTime == 0) {
            // 由于运动到后台，动画不播放，需要立即显示进度为最终状态
            restCountDownView.canRefresh = true;
            restCountDownView.resume(10);
            restCountDownView.canRefresh = false;
        }

        // Preferences are read again because onPause forced both flags to false.
        restSoundEnable = SpUtil.getBoolean(DoActionsActivity.this, "has_countdown_audio", true);
        actionSoundEnable = SpUtil.getBoolean(this, "has_exercise_audio", true);
        super.onResume();
    }


    @Override
    protected void onPause() {
        // Releases the wake lock and mutes every announcement while the activity is in the
        // background.
        mWakeLock.release();
        soundEnable = false;
        actionSoundEnable = false;
        restSoundEnable = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // 停止语音
        Speaker.getInstance().say(DoActionsActivity.this, "", true, soundEnable);

        // Cancels the rest timers here as well; stopRest below does the same and tolerates the
        // fields already being null.
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }

        if (countTextTimer != null) {
            countTextTimer.cancel();
            countTextTimer = null;
        }

        // Set before the timers stop so image messages that are already queued skip loading
        // bitmaps.
        isFinish = true;
        stopAction();
        stopRest();
        stopImgAction();
        stopImgPreAction();
        stepListview = null;
        // Recycles the most recently decoded frame.
        destroyBitmap();

        // Releases the full-screen ad helper and, after it, the sound helper and Glide's memory
        // cache.
        FullScreenAdUtils.getInstance().uninitFullScreen();

        //释放内存
        MySoundUtil.getInstance(DoActionsActivity.this).unInit();

        // Free up Glide activity resources
        Glide.get(this)
                .clearMemory();
        super.onDestroy();
    }

    @Override
    public void setupToolbar() {
        // Initial title matches the ready page that initViews shows first.
        setToolbarTitle(getString(R.string.ready));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Exceptions from the action bar, for example when there is none, are caught so a title change
     * cannot crash the activity.
     */
    private void setToolbarTitle(String title) {
        try {
            getSupportActionBar().setTitle(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow goes through the same exit confirmation as the back key.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every spoken string passes through MyOnVoiceTextChangedListener.getText before reaching
     * Speaker.
     */
    private String changeText(String text) {
        return MyOnVoiceTextChangedListener.getText(text);
    }


    /**
     * Holds only the most recently decoded frame; destroyBitmap recycles this one.
     */
    protected Bitmap workout_bitmap;

    /**
     * Decodes an image from the app's assets. On IOException it returns the previously decoded
     * bitmap, or null if there is none.
     */
    protected Bitmap loadBitmap(String path) {

        try {
            InputStream is = getAssets().open(path);
            workout_bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


        return workout_bitmap;
    }

    /**
     * Recycles only the last decoded frame; earlier frames are left to the image views and garbage
     * collection.
     */
    private void destroyBitmap() {
        if (workout_bitmap != null) {
            workout_bitmap.recycle();
        }
    }
}
