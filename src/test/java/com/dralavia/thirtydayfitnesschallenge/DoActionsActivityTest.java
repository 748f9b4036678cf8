/*
 * Robolectric tests of the workout screen, built through WorkoutHost. As the tests use them,
 * steps(...) takes pairs of action id and time, click presses a view, waitMs lets the given
 * milliseconds pass, and spoken and played report the voice texts and sounds so far. The tests
 * cover the ready phase, timed and counted steps, rest with its lead-in, the video link, leaving
 * through a confirm dialog, state kept across recreation, the audio preferences with the wake
 * lock, and an empty list. Action 0 is the timed Jumping Jacks; 1 (Squats) and 2 (Push-ups) are
 * counted.
 */
package com.dralavia.thirtydayfitnesschallenge;

import android.content.Intent;
import android.os.PowerManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dralavia.thirtydayfitnesschallenge.activity.DoActionsActivity;
import com.dralavia.thirtydayfitnesschallenge.common.Constant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Arrays;

import static com.dralavia.thirtydayfitnesschallenge.WorkoutHost.click;
import static com.dralavia.thirtydayfitnesschallenge.WorkoutHost.open;
import static com.dralavia.thirtydayfitnesschallenge.WorkoutHost.played;
import static com.dralavia.thirtydayfitnesschallenge.WorkoutHost.shown;
import static com.dralavia.thirtydayfitnesschallenge.WorkoutHost.spoken;
import static com.dralavia.thirtydayfitnesschallenge.WorkoutHost.steps;
import static com.dralavia.thirtydayfitnesschallenge.WorkoutHost.text;
import static com.dralavia.thirtydayfitnesschallenge.WorkoutHost.waitMs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The workout screen, opened with MainActivity's intent, driven through its buttons and timers.
 */
@RunWith(RobolectricTestRunner.class)
public class DoActionsActivityTest {

    @After
    public void close() {
        WorkoutHost.closeAll();
    }

    /**
     * The action bar title as a String, for plain equality checks.
     */
    private static String title(AppCompatActivity activity) {
        return activity.getSupportActionBar().getTitle().toString();
    }

    private static int icon(View view) {
        // Robolectric records the resource an ImageView's drawable was created from, so icons
        // compare as resource ids.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void readyPhaseStartsTheFirstStepByItself() throws Exception {
        // null gives a four-step list whose first step is 30 seconds of Jumping Jacks.
        DoActionsActivity activity = open(null).get();

        assertEquals("Ready", title(activity));
        assertEquals("Ready to go", text(activity, R.id.tv_rest_title));
        assertEquals("Jumping Jacks", text(activity, R.id.tv_rest_step_name));
        assertEquals("0%", text(activity, R.id.tv_progress));
        assertEquals(4, ((ViewGroup) activity.findViewById(R.id.listview_step)).getChildCount());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ly_countdown)).getChildCount());
        // The ready announcement, in order: the title, the next step's time and unit, then its
        // name.
        assertEquals(Arrays.asList("Ready to go", "The next", "30", "seconds", "Jumping Jacks"), spoken());
        waitMs(100);
        // The next action's image appears only after a short wait.
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_next_action_ready)).getDrawable());

        // Within 10.5 seconds the ready phase counts 3, 2, 1 aloud, and the first step then starts
        // with the whistle.
        waitMs(10500);
        assertTrue(shown(activity, R.id.ly_action));
        assertFalse(shown(activity, R.id.ly_rest));
        assertEquals("Jumping Jacks", title(activity));
        assertTrue(spoken().containsAll(Arrays.asList("3", "2", "1")));
        assertTrue(played(activity, R.raw.whistle));
    }

    @Test
    public void timedStepCountsDownToTheDing() throws Exception {
        DoActionsActivity activity = open(steps(0, 2)).get();
        // fab_rest ends the ready phase early and starts the step.
        click(activity, R.id.fab_rest);
        waitMs(100);
        assertEquals("Jumping Jacks", text(activity, R.id.tv_action));
        // A timed step shows its seconds as mm:ss, so 2 gives "00:02", and the progress row is
        // visible.
        assertEquals("00:02", text(activity, R.id.tv_action_progress));
        assertTrue(shown(activity, R.id.ly_progress));

        waitMs(2500);
        assertEquals("00:00", text(activity, R.id.tv_action_progress));
        // The message prints everything spoken if the assert fails.
        assertTrue(spoken().toString(), spoken().contains("1"));
        assertTrue(played(activity, R.raw.ding));
        // Once time runs out the finish button turns into a check.
        assertEquals(R.drawable.ic_fab_check, icon(activity.findViewById(R.id.fab_finish)));
    }

    @Test
    public void countedStepShowsNameTimesCount() {
        DoActionsActivity activity = open(steps(1, 15)).get();
        click(activity, R.id.fab_rest);
        // A counted step shows the name, "x" and the count, the step number over the total, and no
        // timer, and it can be finished at once.
        assertEquals("Squats x 15", text(activity, R.id.tv_action));
        assertEquals("1/1", text(activity, R.id.tv_step_num));
        assertFalse(shown(activity, R.id.ly_progress));
        assertEquals(R.drawable.ic_fab_check, icon(activity.findViewById(R.id.fab_finish)));
    }

    @Test
    public void finishRestsThenStartsTheNextStep() throws Exception {
        // Three steps: 15 Squats, 2 seconds of Jumping Jacks, 10 Push-ups.
        DoActionsActivity activity = open(steps(1, 15, 0, 2, 2, 10)).get();
        click(activity, R.id.fab_rest);
        click(activity, R.id.fab_finish);

        assertTrue(shown(activity, R.id.ly_rest));
        assertTrue(shown(activity, R.id.ly_rest_next));
        assertEquals("Rest", title(activity));
        assertEquals("Have a rest", text(activity, R.id.tv_rest_title));
        assertEquals("Jumping Jacks", text(activity, R.id.tv_rest_step_name));
        ViewGroup list = activity.findViewById(R.id.listview_step);
        // In the step list the done step has the green dot and the next step the arrow.
        assertEquals(R.drawable.ic_oval_snall_green, icon(list.getChildAt(0).findViewById(R.id.iv_step_icon)));
        assertEquals(R.drawable.ic_right_arrow, icon(list.getChildAt(1).findViewById(R.id.iv_step_icon)));
        // Rest speaks the same five cues as the ready phase, with the rest title and the next
        // step.
        assertEquals(Arrays.asList("Have a rest", "The next", "2", "seconds", "Jumping Jacks"),
                spoken().subList(spoken().size() - 5, spoken().size()));

        // a timed step: the 5-second lead-in first
        waitMs(1000);
        click(activity, R.id.fab_rest);
        // Ending rest before a timed step starts a lead-in counting down from 5 rather than the
        // step itself.
        assertEquals("5\"", text(activity, R.id.tv_next_count_down));
        waitMs(3200);
        assertEquals("3\"", text(activity, R.id.tv_next_count_down));
        // 3.2 seconds in, the lead-in reads 3 and the rest page still shows.
        assertTrue(shown(activity, R.id.ly_rest));
        waitMs(3300);
        // 6.5 seconds after the click the lead-in is over and step 2 of 3 runs.
        assertTrue(shown(activity, R.id.ly_action));
        assertEquals("Jumping Jacks", text(activity, R.id.tv_action));
        assertEquals("2/3", text(activity, R.id.tv_step_num));

        // a counted step starts at once
        click(activity, R.id.fab_finish);
        // Before a counted step fab_rest ends the rest with no lead-in.
        click(activity, R.id.fab_rest);
        assertTrue(shown(activity, R.id.ly_action));
        assertEquals("Push-ups x 10", text(activity, R.id.tv_action));
    }

    @Test
    public void watchVideoOpensTheActionsVideo() {
        DoActionsActivity activity = open(steps(2, 10)).get();
        click(activity, R.id.fab_rest);
        click(activity, R.id.btn_watch_video);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Index 2 of the video table belongs to Push-ups, action id 2.
        assertEquals(Constant.ACTION_VIDEO_URL[2], intent.getDataString());
    }

    @Test
    public void backAsksBeforeLeavingTheWorkout() {
        DoActionsActivity activity = open(steps(1, 15)).get();
        // A down and up pair, as a real press sends.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button closes only the dialog, and the workout goes on.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        // The toolbar's home button opens the same dialog again.
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rotationKeepsThePageStepAndTime() throws Exception {
        // 1 second of Jumping Jacks, 30 seconds of Jumping Jacks, 10 Push-ups.
        ActivityController<DoActionsActivity> controller = open(steps(0, 1, 0, 30, 2, 10));
        click(controller.get(), R.id.fab_rest);
        click(controller.get(), R.id.fab_finish);
        // Recreating on the rest page keeps the page, its title and the next step.
        controller.recreate();
        DoActionsActivity activity = controller.get();
        assertTrue(shown(activity, R.id.ly_rest_next));
        assertEquals("Have a rest", text(activity, R.id.tv_rest_title));
        assertEquals("Jumping Jacks", text(activity, R.id.tv_rest_step_name));

        waitMs(1500);
        // The first step was finished before its second ran out, and no stale timer dings after
        // recreation.
        assertFalse(played(activity, R.raw.ding));
        click(activity, R.id.fab_rest);
        waitMs(6500);
        waitMs(1500);
        // After the lead-in and a further 1.5 seconds, the 30-second step reads "00:29".
        assertEquals("00:29", text(activity, R.id.tv_action_progress));
        controller.recreate();
        activity = controller.get();
        waitMs(100);
        assertTrue(shown(activity, R.id.ly_action));
        assertEquals("2/3", text(activity, R.id.tv_step_num));
        // Recreated mid-step, the screen keeps the same page, step and remaining time.
        assertEquals("00:29", text(activity, R.id.tv_action_progress));
    }

    @Test
    public void audioPrefsMuteTheCuesAndTheWakeLockFollowsTheScreen() {
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).edit()
                .putBoolean("has_countdown_audio", false).putBoolean("has_exercise_audio", false).commit();
        ActivityController<DoActionsActivity> controller = open(steps(1, 15));
        // With both audio flags off nothing is spoken, not even the ready cues.
        assertEquals(Arrays.asList(), spoken());
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // The screen holds a wake lock while resumed and releases it on pause.
        assertTrue(lock.isHeld());
        controller.pause();
        assertFalse(lock.isHeld());
    }

    @Test
    public void emptyListFinishCloses() {
        // Calling steps with no arguments gives an empty step list.
        DoActionsActivity activity = open(steps()).get();
        click(activity, R.id.fab_finish);
        // With nothing to do, finish closes the screen.
        assertTrue(activity.isFinishing());
    }
}
