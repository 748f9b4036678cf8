/*
 * Checks that launching MainActivity starts DoActionsActivity with a four-step plan whose action
 * ids all resolve in App's action map and whose times are positive. It also checks that the
 * complete flag stays off until enough days are saved. Progress is saved with Tools.save on the
 * application context, and each startIntent call builds a fresh MainActivity that reads it.
 */
package com.dralavia.thirtydayfitnesschallenge;

import android.content.Intent;

import com.dralavia.thirtydayfitnesschallenge.activity.DoActionsActivity;
import com.dralavia.thirtydayfitnesschallenge.base.App;
import com.dralavia.thirtydayfitnesschallenge.utils.Tools;
import com.dralavia.thirtydayfitnesschallenge.vo.ActionListVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static com.dralavia.thirtydayfitnesschallenge.WorkoutHost.startIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The start: today's workout from the data file.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsTodaysWorkoutAndOffersTheLevelChoiceOnDayThirty() {
        Intent intent = startIntent();
        assertEquals(DoActionsActivity.class.getName(), intent.getComponent().getClassName());
        ArrayList<ActionListVo> list = (ArrayList<ActionListVo>) intent.getSerializableExtra(DoActionsActivity.TAG_LIST);
        assertEquals(4, list.size());
        for (ActionListVo step : list) {
            assertNotNull(App.getActionMap().get(step.actionId));
            assertTrue(step.time > 0);
        }
        // The default is true, so this passes only if the extra is present and false.
        assertFalse(intent.getBooleanExtra(DoActionsActivity.TAG_SHOW_COMPLETE, true));

        // Twenty-eight saves leave the flag off, as the next assertion shows.
        for (int day = 1; day <= 28; day++) {
            Tools.save(RuntimeEnvironment.getApplication());
        }
        assertFalse(startIntent().getBooleanExtra(DoActionsActivity.TAG_SHOW_COMPLETE, true));
        // The twenty-ninth save is the one that turns the flag on.
        Tools.save(RuntimeEnvironment.getApplication());
        // The default is false here, so this passes only if the extra is present and true.
        assertTrue(startIntent().getBooleanExtra(DoActionsActivity.TAG_SHOW_COMPLETE, false));
    }
}
