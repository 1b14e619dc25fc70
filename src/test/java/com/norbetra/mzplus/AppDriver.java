package com.norbetra.mzplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.norbetra.mzplus.global.ErConstant;
import com.norbetra.mzplus.model.local.UserManger;
import com.norbetra.mzplus.model.remote.SendSmsCodeFactory;
import com.norbetra.mzplus.model.remote.UserBeanModuleFactory;
import com.norbetra.mzplus.view.billing.BillingServiceActivity;
import com.norbetra.mzplus.view.mine.user.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

/**
 * Test support shared by RunApp and the start test: starts activities as the system would and
 * waits for what the user would see.
 */
public final class AppDriver {

    /** The home screen's tabs, each with a text its first data from the stand-in shows. */
    public static final int[] TABS = {R.id.rb_home_news, R.id.rb_home_magazine, R.id.rb_home_travel, R.id.rb_home_mine};
    public static final String[] TAB_TEXTS = {"台北捷運環狀線北段動工", "生活誌", "台北漫遊", "登入/註冊"};

    private static final List<ActivityController<? extends Activity>> STARTED = new ArrayList<>();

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

    /** Logs the seed phone user (+886 912345678, level 0) in with the SMS code the stand-in issues. */
    public static void logIn(ApiServer server) {
        SendSmsCodeFactory.sendSmsCode("912345678", "886", 2, "").blockingFirst();
        UserBeanModuleFactory.phoneLogin("912345678", "886", server.smsCode("886", "912345678"), "", 2, 0).blockingFirst();
    }

    /**
     * Subscribes the logged-in user as the app does: this test's own call arms the billing
     * stand-in, then the billing screen's buy button runs the purchase up to level 1.
     */
    public static void subscribe() throws ClassNotFoundException {
        BillingClient.armPurchaseForNextFlow();
        Activity billing = start(new Intent(RuntimeEnvironment.getApplication(), BillingServiceActivity.class));
        billing.findViewById(R.id.btn_sub_purchase).performClick();
        idleUntil("level 1", () -> UserManger.builder().getLevel() == 1);
    }

    /** Starts an activity from its intent as the system would, and lets it settle. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        STARTED.add(controller);
        idle();
        return controller.get();
    }

    /**
     * Destroys the activities a test started, newest first, so that their presenters drop what is
     * still on its way instead of delivering it into the next test.
     */
    static void destroyStarted() {
        for (int i = STARTED.size() - 1; i >= 0; i--) {
            STARTED.get(i).pause().stop().destroy();
        }
        STARTED.clear();
        idle();
    }

    /** Chooses a home tab and waits until its first data shows. */
    public static void openTab(Activity home, int tab) {
        home.findViewById(TABS[tab]).performClick();
        idleUntilShown(home.getWindow().getDecorView(), TAB_TEXTS[tab]);
    }

    /** Runs the main looper (RxJava and Glide answer there from their threads) until the text shows. */
    public static void idleUntilShown(View root, String text) {
        idleUntil("\"" + text + "\" shown", () -> texts(root).contains(text));
    }

    /** Runs the main looper until done holds, for at most 15 s. */
    public static void idleUntil(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("never " + what);
            }
            idle();
        }
    }

    /** Runs idle() twenty times, for a test that asserts that something did not happen. */
    public static void idleAWhile() {
        for (int i = 0; i < 20; i++) {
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

    /**
     * Scrolls the list from its top to its end while the stand-in is down, and waits until that
     * load-more has failed (its footer no longer says 載入中…); then the stand-in is back and the
     * list at its top again.
     */
    public static void loadMoreFails(RecyclerView list) {
        View layout = (View) list.getParent();
        String host = ErConstant.HOST;
        ErConstant.HOST = host + "down/";
        list.scrollToPosition(0);
        idle();
        list.scrollBy(0, 100000);
        if (!texts(layout).contains("載入中…")) {
            throw new AssertionError("no load-more started");
        }
        idleUntil("the load-more failed", () -> !texts(layout).contains("載入中…"));
        ErConstant.HOST = host;
        list.scrollToPosition(0);
        idle();
    }

    /** A drag upwards on a refresh layout, which loads more where its list is at its end. */
    public static void pullUp(View layout) {
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 50, 0));
    }

    /** Runs the main looper until a dialog on screen shows the text; returns the newest such. */
    public static Dialog dialogShown(String text) {
        Dialog[] found = new Dialog[1];
        idleUntil("a dialog with \"" + text + "\"", () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs the main looper until the latest toast says the text. */
    public static void idleUntilToast(String text) {
        idleUntil("the toast \"" + text + "\"", () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * The login screen that caller started last (request 4096): logs the seed phone user in and
     * hands caller the result LoginActivity gives on success (4097).
     */
    public static void logInFor(Activity caller, ApiServer server) {
        ShadowActivity.IntentForResult login = shadowOf(caller).getNextStartedActivityForResult();
        if (!LoginActivity.class.getName().equals(login.intent.getComponent().getClassName()) || login.requestCode != 4096) {
            throw new AssertionError("no login asked for: " + login.intent);
        }
        logIn(server);
        shadowOf(caller).receiveResult(login.intent, 4097, null);
        idle();
    }

    /** Hands caller the result that called, which caller started for a result, has set. */
    public static void returnTo(Activity caller, Activity called) {
        shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
        idle();
    }
}
