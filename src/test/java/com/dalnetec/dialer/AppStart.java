package com.dalnetec.dialer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The README's start: runs the app in Robolectric from the manifest's launcher intent for
 * -Dstart.seconds seconds (60 unless given), keeps the activity stack as Android would, and prints
 * the visible texts of the activity in front, and of an open dialog, each time they change. Run by
 * name only: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Deque<ActivityController<?>> stack = new ArrayDeque<>();
        stack.push(start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
        String shown = "";
        for (long end = System.currentTimeMillis() + 1000 * Long.getLong("start.seconds", 60); System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            Activity front = stack.peek().get();
            Intent next = shadowOf(front).getNextStartedActivity();
            if (next != null) {
                stack.peek().pause().stop();
                stack.push(start(next));
            } else if (front.isFinishing() && stack.size() > 1) {
                stack.pop().pause().stop().destroy();
                stack.peek().restart().resume();
            }
            front = stack.peek().get();
            StringBuilder screen = new StringBuilder("=== " + front.getClass().getSimpleName() + ":");
            texts(front.getWindow().getDecorView(), screen);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                texts(dialog.getWindow().getDecorView(), screen.append("\n=== dialog:"));
            }
            if (!screen.toString().equals(shown)) {
                shown = screen.toString();
                System.out.println(shown);
            }
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static ActivityController<?> start(Intent intent) throws Exception {
        Class activity = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(activity, intent).setup();
    }

    /** Appends the text, or where there is none the hint, of each shown TextView under view. */
    private static void texts(View view, StringBuilder screen) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                screen.append(" [").append(text.toString().replace('\n', ' ')).append(']');
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }
}
