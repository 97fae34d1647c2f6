/*
 * Drives the splash screen on the main looper's clock. It checks that the action bar is hidden,
 * that the menu opens at four seconds and not before, that back finishes the splash, and that a
 * splash left early or recreated mid-wait yields a single menu start.
 */
package com.evrilia.learncolors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CargaActivityTest extends AppTest {

    @Test
    public void splashHidesItsBarOpensTheMenuAfterFourSecondsAndBackLeaves() {
        CargaActivity carga = Robolectric.setupActivity(CargaActivity.class);
        assertFalse(carga.getSupportActionBar().isShowing());

        // At 3.9 seconds nothing has started yet, and the extra 100 ms crosses the four-second
        // mark.
        idle(3900);
        assertNull(shadowOf(carga).getNextStartedActivity());
        idle(100);
        assertEquals(MenuActivity.class.getName(),
                shadowOf(carga).getNextStartedActivity().getComponent().getClassName());

        pressBack(carga);
        assertTrue(carga.isFinishing());
    }

    @Test
    public void leavingOrTurningTheSplashBeforeFourSecondsOpensNoOtherMenu() {
        ActivityController<CargaActivity> left = Robolectric.buildActivity(CargaActivity.class).setup();
        pressBack(left.get());
        left.pause().stop().destroy();
        ActivityController<CargaActivity> turned = Robolectric.buildActivity(CargaActivity.class).setup();
        idle(1000);
        turned.recreate();
        // Five seconds after the left splash was made, its wait is over too, so the null that
        // follows the one recorded start shows no second menu was opened.
        idle(4000);
        assertEquals(MenuActivity.class.getName(),
                shadowOf(turned.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(turned.get()).getNextStartedActivity());
    }
}
