/*
 * Launches the app as the launcher would, resolving the launch intent of the package to its
 * activity class, for running by hand rather than as a check. follow() starts each activity the
 * current one asks for, in turn, until one starts nothing, and print() dumps every visible
 * non-empty text. If the system property "click" is set, find() taps the first visible view
 * showing that exact text, and the reached screen is followed and printed again.
 */
package com.Syranex.Unseen.HiddenChat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app the way the launcher does: the manifest's launcher activity, with the app's own
 * Application, follows the activities it starts, and prints the screen it reaches.
 * Run: mvn -q test -Dtest=StartApp [-Dclick=Accept] (clicks the view with that text, then prints again).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = follow(Robolectric.buildActivity(launcherClass(intent), intent).setup().get());
        print(activity);
        // An empty value is treated as unset, so the run only prints the first screen.
        String click = System.getProperty("click");
        if (click != null && !click.isEmpty()) {
            View view = find(activity.getWindow().getDecorView(), click);
            // No match prints a message and ends the test without failing.
            if (view == null) {
                System.out.println("No view shows \"" + click + "\"");
                return;
            }
            view.performClick();
            ShadowLooper.idleMainLooper();
            // follow runs again because the tap may have started another activity. If it did not,
            // the same screen is printed again.
            print(follow(activity));
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launcherClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts each activity that the current one asks for, as the system would. */
    private static Activity follow(Activity activity) {
        Intent next;
        // Each built activity may start another, so the loop ends only when an activity records no
        // start. Only the last activity is returned.
        while ((next = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
            activity = Robolectric.buildActivity(launcherClass(next), next).setup().get();
        }
        return activity;
    }

    private static void print(Activity activity) {
        System.out.println("=== Screen: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
    }

    /**
     * A subtree that is not VISIBLE is skipped entirely, so only text a user could see is printed,
     * in depth-first order.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Returns the first match in depth-first order, so when several views show the same text, the
     * one earliest in the tree wins.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
