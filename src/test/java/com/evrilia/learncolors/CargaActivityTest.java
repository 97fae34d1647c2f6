package com.evrilia.learncolors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CargaActivityTest extends AppTest {

    @Test
    public void splashHidesItsBarOpensTheMenuAfterFourSecondsAndBackLeaves() {
        CargaActivity carga = Robolectric.setupActivity(CargaActivity.class);
        assertFalse(carga.getSupportActionBar().isShowing());

        idle(3900);
        assertNull(shadowOf(carga).getNextStartedActivity());
        idle(100);
        assertEquals(MenuActivity.class.getName(),
                shadowOf(carga).getNextStartedActivity().getComponent().getClassName());

        pressBack(carga);
        assertTrue(carga.isFinishing());
    }
}
