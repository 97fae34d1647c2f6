package com.evrilia.learncolors;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import java.time.Duration;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs the app under Robolectric; each test's ad loads are let fail before the next test starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A load still pending at a test's end would leave every later load in this JVM pending. */
    @After
    public void letAdLoadsFail() throws InterruptedException {
        for (int i = 0; i < 65; i++) {
            idle(1000);
            Thread.sleep(20);
        }
    }
}
