/*
 * Robolectric tests of the page shown when a workout's last step ends. They check that the
 * finished day is saved and that back leaves with no dialog. Save either closes the page or, on
 * day 30, offers a level reset or the next level, whose result MainActivity applies. Robolectric
 * clears preferences between tests, so each test starts at day 1 of category 0, level 0.
 */
package com.dralavia.thirtydayfitnesschallenge;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;

import com.dralavia.thirtydayfitnesschallenge.activity.DoActionsActivity;
import com.dralavia.thirtydayfitnesschallenge.activity.MainActivity;
import com.dralavia.thirtydayfitnesschallenge.utils.Tools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static com.dralavia.thirtydayfitnesschallenge.WorkoutHost.click;
import static com.dralavia.thirtydayfitnesschallenge.WorkoutHost.complete;
import static com.dralavia.thirtydayfitnesschallenge.WorkoutHost.shown;
import static com.dralavia.thirtydayfitnesschallenge.WorkoutHost.spoken;
import static com.dralavia.thirtydayfitnesschallenge.WorkoutHost.startIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The last step finished: the day saved, and the complete page's save and share.
 */
@RunWith(RobolectricTestRunner.class)
public class CompletePageTest {

    @After
    public void close() {
        WorkoutHost.closeAll();
    }

    /**
     * Days done so far in the current level, as finished workouts leave them.
     */
    private static void daysDone(int days) {
        // Each save adds one to the last day from -1, so daysDone(n) leaves n - 1 and the workout
        // opened next is day n + 1.
        for (int i = 0; i < days; i++) {
            Tools.save(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void finishingTheLastStepSavesTheDay() {
        daysDone(2);
        DoActionsActivity activity = complete(startIntent());

        assertTrue(shown(activity, R.id.ly_complete));
        assertFalse(shown(activity, R.id.ly_rest));
        // The title shows the day being done: last day 1 plus 2.
        assertEquals("Day 3", activity.getSupportActionBar().getTitle());
        // Finishing saved one more day, so the last day went from 1 to 2.
        assertEquals(2, Tools.getLastDay(activity));
        SharedPreferences prefs = activity.getSharedPreferences("setting", 0);
        // The category and level of the finished workout are recorded, both 0 here.
        assertEquals(0, prefs.getInt("tag_category_last_pos", -1));
        assertEquals(0, prefs.getInt("tag_level_last_pos", -1));
        assertTrue(prefs.getLong("last_exercise_time", 0) > 0);
        assertEquals(activity.getString(R.string.congratulations), spoken().get(spoken().size() - 1));

        // back leaves at once
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        // No confirm dialog was made, unlike back during a workout.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void saveClosesBeforeTheLastDay() {
        DoActionsActivity activity = complete(startIntent());
        click(activity, R.id.btn_save);
        // On day 1 of 30 save closes the page straight away.
        assertTrue(activity.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void saveOnTheLastDayCanResetTheLevel() {
        // The last day is 28, so the workout is day 30 and save asks what comes next.
        daysDone(29);
        DoActionsActivity activity = complete(startIntent());
        assertEquals("Day 30", activity.getSupportActionBar().getTitle());
        click(activity, R.id.btn_save);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.reset_current_level), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        // The reset set the current level's key back to -1.
        assertEquals(-1, Tools.getLastDay(activity));
    }

    @Test
    public void saveOnTheLastDayCanStartTheNextLevel() {
        daysDone(29);
        // setup runs MainActivity through create and resume, so it has already started the
        // workout; its intent carries the last-day flag, since 28 + 2 ≥ 30.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = shadowOf(main).getNextStartedActivity();
        DoActionsActivity activity = complete(intent);
        click(activity, R.id.btn_save);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowActivity workout = shadowOf(activity);
        assertEquals(301, workout.getResultCode());

        // Feeds the 301 result back to MainActivity: the level goes from 0 to 1, and the new
        // level's key has no days yet, hence -1.
        shadowOf(main).receiveResult(intent, workout.getResultCode(), workout.getResultIntent());
        assertEquals(1, Tools.getLevelPos(main));
        assertEquals(-1, Tools.getLastDay(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void shareSendsTheDayAndTheLink() {
        DoActionsActivity activity = complete(startIntent());
        click(activity, R.id.btn_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Tools.shareText wraps the plain-text send intent in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // No days are done, so the shared text names day 1.
        assertEquals("I have finished day 1 of my 30 day fitness challenge! https://goo.gl/KXVi45",
                send.getStringExtra(Intent.EXTRA_TEXT));
        // Sharing also closes the page.
        assertTrue(activity.isFinishing());
    }
}
