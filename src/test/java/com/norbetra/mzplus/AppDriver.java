package com.norbetra.mzplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Test support shared by RunApp and the start test: starts activities as the system would and
 * waits for what the user would see.
 */
public final class AppDriver {

    /** The home screen's tabs, each with a text its first data from the stand-in shows. */
    public static final int[] TABS = {R.id.rb_home_news, R.id.rb_home_magazine, R.id.rb_home_travel, R.id.rb_home_mine};
    public static final String[] TAB_TEXTS = {"台北捷運環狀線北段動工", "生活誌", "台北漫遊", "登入/註冊"};

    private AppDriver() {
    }

    /** Starts the activity the manifest names as the launcher. */
    public static Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the activity that `from` started last. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        return start(shadowOf(from).getNextStartedActivity());
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Chooses a home tab and waits until its first data shows. */
    public static void openTab(Activity home, int tab) {
        home.findViewById(TABS[tab]).performClick();
        idleUntilShown(home.getWindow().getDecorView(), TAB_TEXTS[tab]);
    }

    /** Runs the main looper (RxJava and Glide answer there from their threads) until the text shows. */
    public static void idleUntilShown(View root, String text) {
        long end = System.currentTimeMillis() + 15000;
        while (!texts(root).contains(text)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("\"" + text + "\" never showed; shown: " + texts(root));
            }
            idle();
        }
    }

    /** Runs the main looper for 50 ms of its clock, and lets the other threads work as long. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The texts shown (visible and laid out) under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (!root.isShown() || !root.isLaidOut()) {
            return texts;
        }
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }
}
