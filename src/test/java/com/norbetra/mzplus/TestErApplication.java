package com.norbetra.mzplus;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * The application under Robolectric (it takes Test + the manifest's application class): after each
 * test it destroys the activities the test started, so nothing a test left on its way reaches the
 * next one.
 */
public class TestErApplication extends ErApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        AppDriver.destroyStarted();
    }
}
