package com.norbetra.mzplus.utils.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar styles of the screens.
 */
public class StatusBarCompatFactory {

    private static final StatusBarCompatFactory INSTANCE = new StatusBarCompatFactory();

    public static StatusBarCompatFactory getInstance() {
        return INSTANCE;
    }

    /**
     * A transparent status bar. fitsSystemWindows true keeps the content below it, with dark icons
     * over the light pages; false lets the content reach under it, with light icons (the screen
     * then pads its own toolbar by the status bar height).
     */
    public void setStatusBarImmerse(Activity activity, boolean fitsSystemWindows) {
        setStatusBarColor(activity, Color.TRANSPARENT, fitsSystemWindows, !fitsSystemWindows);
    }

    /**
     * The status bar in the given colour, with dark icons when darkFont, and the content drawn
     * under it when translucent.
     */
    public void setStatusBarColor(Activity activity, int color, boolean darkFont, boolean translucent) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (translucent) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (darkFont) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Full screen for the page viewers, reaching into a notch. Called before the window's content
     * exists, so only window flags are set.
     */
    public void fullScreenCompatImmerse(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
        }
    }
}
