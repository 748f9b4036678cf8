package com.dralavia.thirtydayfitnesschallenge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import com.dralavia.thirtydayfitnesschallenge.activity.DoActionsActivity;
import com.dralavia.thirtydayfitnesschallenge.activity.MainActivity;
import com.dralavia.thirtydayfitnesschallenge.utils.MySoundUtil;
import com.dralavia.thirtydayfitnesschallenge.vo.ActionListVo;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: opens the workout screen as the app does, and reads what it said and played.
 */
public class WorkoutHost {
    private static final List<ActivityController<DoActionsActivity>> opened = new ArrayList<>();

    /**
     * The intent that MainActivity starts the workout with.
     */
    public static Intent startIntent() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * The workout screen as MainActivity's intent opens it; a list given replaces the day plan.
     */
    public static ActivityController<DoActionsActivity> open(ArrayList<ActionListVo> list) {
        return open(startIntent(), list);
    }

    public static ActivityController<DoActionsActivity> open(Intent intent, ArrayList<ActionListVo> list) {
        if (list != null) {
            intent.putExtra(DoActionsActivity.TAG_LIST, list);
        }
        ActivityController<DoActionsActivity> controller = Robolectric.buildActivity(DoActionsActivity.class, intent).setup();
        opened.add(controller);
        return controller;
    }

    /**
     * Closes the screens that a test opened, as leaving them does: their timers stop.
     */
    public static void closeAll() {
        for (ActivityController<DoActionsActivity> controller : opened) {
            controller.close();
        }
        opened.clear();
    }

    /**
     * Steps from pairs of action id and time.
     */
    public static ArrayList<ActionListVo> steps(int... pairs) {
        ArrayList<ActionListVo> list = new ArrayList<>();
        for (int i = 0; i < pairs.length; i += 2) {
            ActionListVo step = new ActionListVo();
            step.actionId = pairs[i];
            step.time = pairs[i + 1];
            list.add(step);
        }
        return list;
    }

    /**
     * A one-step workout run to its complete page: the rest button, then the finish button.
     */
    public static DoActionsActivity complete(Intent intent) {
        DoActionsActivity activity = open(intent, steps(1, 15)).get();
        click(activity, R.id.fab_rest);
        click(activity, R.id.fab_finish);
        return activity;
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Lets the screen's real timers run for ms, then runs what they posted, with the clock moved on as much.
     */
    public static void waitMs(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static List<String> spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return tts == null ? Collections.<String>emptyList() : shadowOf(tts).getSpokenTextList();
    }

    public static boolean played(Context context, int rawId) {
        SoundPool pool = ReflectionHelpers.getField(MySoundUtil.getInstance(context), "soundPool");
        return shadowOf(pool).wasResourcePlayed(rawId);
    }
}
