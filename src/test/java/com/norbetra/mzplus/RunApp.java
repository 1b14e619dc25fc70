package com.norbetra.mzplus;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The run command, `mvn -B test -Dtest=RunApp` (surefire's default includes leave it out of
 * `mvn -B test`): the app under Robolectric against the API stand-in, from the manifest's
 * launcher through the privacy consent to the home screen and each of its tabs. Each screen is
 * written to target/screens/ as a PNG, and its shown texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

    private static final String[] TAB_NAMES = {"news", "magazines", "travel", "mine"};

    @Test
    public void run() throws Exception {
        System.out.println("API stand-in: " + ApiStandIn.start().baseUrl());
        Activity splash = AppDriver.launch();
        show("1-splash", splash, null);
        Dialog privacy = ShadowDialog.getLatestDialog();
        show("2-privacy", splash, privacy);
        privacy.findViewById(R.id.btn_enter).performClick();

        Activity home = AppDriver.next(splash);
        for (int tab = 0; tab < AppDriver.TABS.length; tab++) {
            AppDriver.openTab(home, tab);
            show("3-home-" + TAB_NAMES[tab], home, null);
        }
    }

    /** Draws the activity's window, and the dialog's over it, to a PNG and prints their texts. */
    private static void show(String name, Activity activity, Dialog dialog) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Time for the images to come; their cross-fades start on a first draw.
        for (int i = 0; i < 30; i++) {
            AppDriver.idle();
            decor.draw(canvas);
        }
        System.out.println("== " + name + ": " + activity.getClass().getSimpleName());
        System.out.println(AppDriver.texts(decor));
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            System.out.println(AppDriver.texts(window));
        }
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("-> " + file);
    }
}
