/*
 * Exercises the menu screen: the score panel built from the incoming intent's extras, the banner
 * request, the language spinner that picks which question list the round gets, and the two ways
 * out. Back first asks for confirmation. Confirming, like the Salir button, leads to a
 * non-cancelable rating dialog, where yes opens the app's store page and no finishes the menu.
 */
package com.evrilia.learncolors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Spinner;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MenuActivityTest extends AppTest {

    @Test
    public void scorePanelShowsZeroFromTheSplashAndTheRoundsCountsAndAsksForABanner() {
        CargaActivity splash = Robolectric.setupActivity(CargaActivity.class);
        idle(4000);
        // The splash's intent carries no score extras, so both counts read zero.
        MenuActivity fromSplash = menu(shadowOf(splash).getNextStartedActivity());
        assertEquals(" 0  Aciertos", text(fromSplash, R.id.tv_aciertos));
        assertEquals(" 0  Fallos", text(fromSplash, R.id.tv_errores));
        assertTrue(((AdView) fromSplash.findViewById(R.id.adView)).isLoading());

        // The extras Aciertos_p2 and Errores_p2 feed the hits and misses lines, so 9 and 3 show as
        // " 9  Aciertos" and " 3  Fallos".
        MenuActivity afterRound = menu(new Intent().putExtra("Aciertos_p2", 9).putExtra("Errores_p2", 3));
        assertEquals(" 9  Aciertos", text(afterRound, R.id.tv_aciertos));
        assertEquals(" 3  Fallos", text(afterRound, R.id.tv_errores));
    }

    @Test
    public void startOpensTheRoundWithTheChosenLanguagesList() {
        MenuActivity menu = menu(new Intent());
        Spinner spinner = menu.findViewById(R.id.spin_idioma);
        String[] labels = {"Español", "Inglés", "Portugués"};
        // Spinner position i must map to LISTS[i]; for example, position 1, Inglés, must start the
        // round with listado_en under the listado_P extra.
        for (int i = 0; i < 3; i++) {
            spinner.setSelection(i);
            assertEquals(labels[i], spinner.getSelectedItem());
            clickText(menu, "Comenzar");
            Intent round = shadowOf(menu).getNextStartedActivity();
            assertEquals(PrimerActivity.class.getName(), round.getComponent().getClassName());
            assertEquals(LISTS[i], round.getIntExtra("listado_P", 0));
        }
    }

    @Test
    public void exitAsksForARatingYesOpensTheStorePageAndNoLeaves() {
        MenuActivity menu = menu(new Intent());
        clickText(menu, "Salir");
        AlertDialog rating = dialog();
        assertEquals(menu.getString(R.string.valora_aplicacion), shadowOf(rating).getMessage().toString());
        assertEquals(menu.getString(R.string.valora_si), rating.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals(menu.getString(R.string.valora_no), rating.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        // Not cancelable, so the user must pick yes or no rather than dismiss it.
        assertFalse(shadowOf(rating).isCancelable());

        press(rating, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.evrilia.learncolors"), store.getData());
        // Yes leaves the menu open behind the store page; only no finishes it.
        assertFalse(menu.isFinishing());

        clickText(menu, "Salir");
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void backAsksToConfirmCancelKeepsTheMenuAndOkAsksForARating() {
        MenuActivity menu = menu(new Intent());
        pressBack(menu);
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(menu.isFinishing());

        pressBack(menu);
        AlertDialog confirm = dialog();
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        // Ok replaces the confirmation with a new dialog, the rating one, instead of finishing
        // straight away.
        assertNotSame(confirm, dialog());
        assertEquals(menu.getString(R.string.valora_aplicacion), shadowOf(dialog()).getMessage().toString());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void backDialogSpeaksTheLocalesLanguage() {
        // Each call builds a fresh menu after the default locale is set, so its dialog text is
        // made in that language.
        assertBackDialogsFollowTheLocale(() -> menu(new Intent()));
    }
}
