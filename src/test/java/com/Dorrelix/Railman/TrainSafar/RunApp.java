/*
 * Boots MainActivity under Robolectric after Host.start and Host.seedFirebase, lets posted work
 * run on the main looper for a while, then prints every visible, non-empty text in the window's
 * view tree in depth-first order.
 */
package com.Dorrelix.Railman.TrainSafar;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Host;

/**
 * The start: runs the app in its host (Robolectric) with the service stand-in, and prints what the
 * home screen shows, top to bottom. Run it with `mvn -q test -Dtest=RunApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void start() throws InterruptedException {
        Host.start();
        Host.seedFirebase();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // A hundred rounds of idling the main looper and then sleeping 20 ms give about two
        // seconds for work posted from other threads to reach the main thread before the tree is
        // read.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
