/*
 * Tests three rules the workout screen relies on: a click listener that drops repeats within one
 * second, Tools.secToTime formatting seconds as minutes and seconds, and Tools' saved-day progress
 * as a percentage of thirty. The clock is moved with ShadowSystemClock, and progress lives in the
 * application's storage.
 */
package com.dralavia.thirtydayfitnesschallenge;

import android.content.Context;
import android.view.View;

import com.dralavia.thirtydayfitnesschallenge.common.NoDoubleClickListener;
import com.dralavia.thirtydayfitnesschallenge.utils.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;

/**
 * The rules that the workout screen rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void aSecondClickWithinASecondIsIgnored() {
        // An array lets the anonymous listener change the count.
        final int[] clicks = {0};
        NoDoubleClickListener listener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                clicks[0]++;
            }
        };
        // A null view is enough because this onNoDoubleClick ignores its argument.
        listener.onClick(null);
        // After 999 ms the second click is still inside the window and is dropped.
        ShadowSystemClock.advanceBy(Duration.ofMillis(999));
        listener.onClick(null);
        assertEquals(1, clicks[0]);
        // One more millisecond makes the gap exactly 1000 ms, which is long enough to count.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        listener.onClick(null);
        assertEquals(2, clicks[0]);
    }

    @Test
    public void secondsShowAsMinutesAndSeconds() {
        assertEquals("00:00", Tools.secToTime(0));
        // 65 seconds becomes 1 minute and 5 seconds, with both parts zero-padded to two digits.
        assertEquals("01:05", Tools.secToTime(65));
        assertEquals("10:00", Tools.secToTime(600));
    }

    @Test
    public void progressCountsTheDaysDoneOfThirty() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0, Tools.getProgress(context));
        for (int day = 1; day <= 3; day++) {
            Tools.save(context);
        }
        // Three of thirty days done gives 10 percent.
        assertEquals(10, Tools.getProgress(context));
        Tools.resetLevel(context);
        assertEquals(0, Tools.getProgress(context));
        Tools.save(context);
        // After a reset, a single save leaves the last day at 0.
        assertEquals(0, Tools.getLastDay(context));
    }
}
