package com.norbetra.mzplus.view.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.norbetra.mzplus.ApiStandIn;
import com.norbetra.mzplus.AppDriver;
import com.norbetra.mzplus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: the manifest's launcher asks for the privacy consent once, then opens the home
 * screen, whose four tabs each show their first data from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        ApiStandIn.start();
    }

    @Test
    public void consentThenHomeWithItsFourTabs() throws Exception {
        Activity splash = AppDriver.launch();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        assertNull(shadowOf(splash).peekNextStartedActivity());
        privacy.findViewById(R.id.btn_enter).performClick();

        Activity home = AppDriver.next(splash);
        assertTrue(splash.isFinishing());
        for (int tab = 0; tab < AppDriver.TABS.length; tab++) {
            AppDriver.openTab(home, tab);
        }

        // The consent is remembered: the next start goes straight to home.
        Activity again = AppDriver.launch();
        assertTrue(AppDriver.next(again) instanceof ErHomeActivity);
    }

    @Test
    public void exitWithoutConsentLeavesTheApp() throws Exception {
        Activity splash = AppDriver.launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
