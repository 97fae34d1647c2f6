package com.evrilia.learncolors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Locale;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Runs the app under Robolectric, and acts on it as a user does; each test's ad loads are let fail. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The question lists, in the spinner's order: Spanish, English, Portuguese. */
    static final int[] LISTS = {R.raw.listado_es, R.raw.listado_en, R.raw.listado_pt};

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(0);
    }

    /** A load still pending at a test's end would leave every later load in this JVM pending. */
    @After
    public void letAdLoadsFail() throws InterruptedException {
        for (int i = 0; i < 65; i++) {
            idle(1000);
            Thread.sleep(20);
        }
    }

    static MenuActivity menu(Intent intent) {
        return Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
    }

    static void clickText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(text, 1, found.size());
        found.get(0).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle(0);
    }

    /** Spanish, Portuguese, and English for any other language, as the back dialogs speak. */
    static final String[][] BACK_DIALOGS = {
            {"es", "Salir", "Estás seguro?"}, {"pt", "Saída", "Tem certeza?"}, {"fr", "Exit", "Are you sure?"}};

    static void assertBackDialogsFollowTheLocale(Supplier<Activity> start) {
        for (String[] language : BACK_DIALOGS) {
            Locale.setDefault(new Locale(language[0]));
            pressBack(start.get());
            assertEquals(language[1], shadowOf(dialog()).getTitle().toString());
            assertEquals(language[2], shadowOf(dialog()).getMessage().toString());
        }
    }
}
