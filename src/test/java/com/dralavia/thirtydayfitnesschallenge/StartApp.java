/*
 * Launches the app outside the assertion tests so a user can see the first screens. It follows the
 * intent MainActivity starts into DoActionsActivity and lets the ready phase run on real time. At
 * two moments it prints the action bar title and every visible non-empty text, then draws the
 * decor view into a PNG under target/. Native graphics mode makes the drawing produce real pixels.
 */
package com.dralavia.thirtydayfitnesschallenge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralavia.thirtydayfitnesschallenge.activity.DoActionsActivity;
import com.dralavia.thirtydayfitnesschallenge.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for a user (README): launch the app, follow the activity it starts, let the
 * ready phase run, print the screen and save it as target/screen-*.png. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = shadowOf(main).getNextStartedActivity();
        DoActionsActivity workout = Robolectric.buildActivity(DoActionsActivity.class, started).setup().get();
        show(workout, "ready");
        // Eleven real seconds, each followed by idling the main looper, let the screen's timers
        // fire and their posted work run.
        for (int i = 0; i < 11; i++) {
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        show(workout, "first-step");
    }

    private static void show(AppCompatActivity activity, String name) throws Exception {
        // The action bar title names the phase each dump shows.
        System.out.println("== " + name + ": " + activity.getSupportActionBar().getTitle());
        View screen = activity.getWindow().getDecorView();
        print(screen);
        // createBitmap throws when the width or height is zero, so the decor view must already be
        // laid out, as setup does.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        // isShown also requires every ancestor to be visible, so texts hidden with their container
        // are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        // Children are visited depth-first in layout order, so the texts print in the order the
        // views are stacked.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
