/*
 * Plays question rounds as a user would, tapping the button that names the shown colour swatch,
 * and checks the screen, the counts and the ads. A question shows a swatch and four names read
 * from the raw list for the round's language. An answer paints the right button green and the rest
 * red, locks all four, shows a tick or cross and plays a sound, and three seconds later the next
 * question comes. Twelve questions end the round by starting the menu with the counts, and the
 * list files themselves are checked line by line.
 */
package com.evrilia.learncolors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class PrimerActivityTest extends AppTest {

    /**
     * Indexed by button number minus one, as button() does.
     */
    static final int[] BUTTONS = {R.id.bt_1, R.id.bt_2, R.id.bt_3, R.id.bt_4};
    static final int RESET = Color.parseColor("#58FAF4");
    static final int GREEN = Color.parseColor("#3ADF00");
    static final int RED = Color.parseColor("#FA5858");

    /** Each swatch's colour name in Spanish, English and Portuguese: what a user who knows it taps. */
    static final Map<String, String[]> NAMES = new HashMap<>();
    static {
        // Each row holds the image's resource name, then its Spanish, English and Portuguese name,
        // so index language + 1 gives the name in spinner order; for example, language 2 reads
        // Vermelho for color_rojo.
        String[][] names = {
                {"color_rojo", "Rojo", "Red", "Vermelho"}, {"color_azul", "Azul", "Blue", "Azul"},
                {"color_verde", "Verde", "Green", "Verde"}, {"color_amarillo", "Amarillo", "Yellow", "Amarelo"},
                {"color_naranja", "Naranja", "Orange", "Laranja"}, {"color_morado", "Morado", "Purple", "Roxo"},
                {"color_rosa", "Rosa", "Pink", "Rosa"}, {"color_marron", "Marrón", "Brown", "Marrom"},
                {"color_negro", "Negro", "Black", "Preto"}, {"color_blanco", "Blanco", "White", "Branco"},
                {"color_gris", "Gris", "Grey", "Cinza"}, {"color_celeste", "Celeste", "Sky blue", "Azul-claro"},
                {"color_dorado", "Dorado", "Gold", "Dourado"}};
        for (String[] n : names) {
            NAMES.put(n[0], n);
        }
    }

    static PrimerActivity round(int list) {
        return round(new Intent().putExtra("listado_P", list));
    }

    static PrimerActivity round(Intent intent) {
        return Robolectric.buildActivity(PrimerActivity.class, intent).setup().get();
    }

    /** The name of the swatch that the question shows. */
    static String image(PrimerActivity round) {
        // Resolves the swatch's drawable back to its resource entry name, which is the key that
        // NAMES and the list lines use.
        return round.getResources().getResourceEntryName(drawableId(round, R.id.img_reloj));
    }

    static Button button(PrimerActivity round, int number) {
        return round.findViewById(BUTTONS[number - 1]);
    }

    /** A finger's tap: unlike performClick, it is ignored by a button that is not clickable. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // A down and then an up 10 ms later, at point (1,1), go through the view's own touch
        // handling, which raises the click on release.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(0);
    }

    static int drawableId(PrimerActivity round, int imageView) {
        // Robolectric's drawable shadow records which resource id the drawable was loaded from.
        return shadowOf(((ImageView) round.findViewById(imageView)).getDrawable()).getCreatedFromResId();
    }

    /** The number of the button that names the shown swatch in the list's language. */
    static int rightButton(PrimerActivity round, int language) {
        String image = image(round);
        for (int number = 1; number <= 4; number++) {
            // Matches by text rather than by position, because the right name's button varies by
            // question; if no button matches, the test fails instead of getting a number.
            if (button(round, number).getText().toString().equals(NAMES.get(image)[language + 1])) {
                return number;
            }
        }
        throw new AssertionError("no button names " + image);
    }

    /** A list's lines, split into their fields, by image name. */
    static Map<String, String[]> lines(PrimerActivity round, int list) throws IOException {
        Map<String, String[]> lines = new HashMap<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                round.getResources().openRawResource(list), StandardCharsets.UTF_8));
        for (String line; (line = reader.readLine()) != null; ) {
            // The fields are the id, the image name, the four button labels and the number of the
            // right button; for example, a seventh field of 3 marks the third label, line[4], as
            // right.
            String[] fields = line.split(";");
            // Keyed by image name, so a repeated image keeps only its last line.
            lines.put(fields[1], fields);
        }
        return lines;
    }

    static int color(Button button) {
        return ((ColorDrawable) button.getBackground()).getColor();
    }

    static void assertQuestionIsReady(PrimerActivity round) {
        // A ready question hides the tick or cross, shows all four buttons in the RESET colour and
        // lets them be tapped again.
        assertEquals(View.INVISIBLE, round.findViewById(R.id.img_check).getVisibility());
        for (int number = 1; number <= 4; number++) {
            assertEquals(RESET, color(button(round, number)));
            assertTrue(button(round, number).isClickable());
        }
    }

    @Test
    public void aQuestionShowsTheSwatchAndItsFourNames() throws IOException {
        PrimerActivity round = round(R.raw.listado_en);
        String[] line = lines(round, R.raw.listado_en).get(image(round));
        for (int number = 1; number <= 4; number++) {
            // Button n shows field n + 1, since fields 0 and 1 are the id and the image.
            assertEquals(line[number + 1], button(round, number).getText().toString());
        }
        assertQuestionIsReady(round);
    }

    @Test
    public void aRightAnswerIsCountedShownPaintedAndLockedThenTheNextQuestionComes() {
        PrimerActivity round = round(R.raw.listado_es);
        int right = rightButton(round, 0);
        tap(button(round, right));
        assertEquals(1, round.aciertos);
        assertEquals(0, round.errores);
        assertEquals(View.VISIBLE, round.findViewById(R.id.img_check).getVisibility());
        assertEquals(R.mipmap.img_ok, drawableId(round, R.id.img_check));
        assertTrue(shadowOf(round.sacierto).wasResourcePlayed(R.raw.son_acierto));
        for (int number = 1; number <= 4; number++) {
            assertEquals(number == right ? GREEN : RED, color(button(round, number)));
            assertFalse(button(round, number).isClickable());
        }

        // With every button unclickable, neither the right button nor the next one round (right %
        // 4 + 1, so 4 becomes 1) changes the counts.
        tap(button(round, right));
        tap(button(round, right % 4 + 1));
        assertEquals(1, round.aciertos);
        assertEquals(0, round.errores);

        // The next question arrives three seconds after the answer: at 2.9 s the counter still
        // reads 1, and at 3.0 s it has moved to 2 with the buttons reset.
        idle(2900);
        assertEquals(1, round.contador);
        idle(100);
        assertEquals(2, round.contador);
        assertQuestionIsReady(round);
    }

    @Test
    public void aWrongAnswerOnAnyButtonIsAMiss() {
        PrimerActivity round = round(R.raw.listado_pt);
        for (int wrong = 1; wrong <= 4; wrong++) {
            int right = rightButton(round, 2);
            // When the loop's button is the right one, the next button round the four is tapped
            // instead, so each of the four answers is wrong.
            tap(button(round, right == wrong ? wrong % 4 + 1 : wrong));
            assertEquals(R.mipmap.img_fail, drawableId(round, R.id.img_check));
            assertTrue(shadowOf(round.serror).wasResourcePlayed(R.raw.son_error));
            assertEquals(GREEN, color(button(round, right)));
            idle(3000);
        }
        assertEquals(0, round.aciertos);
        assertEquals(4, round.errores);
    }

    @Test
    public void adBreaksComeAfterTheFourthEighthAndTenthAnswersAndAskForABannerAgain() throws Exception {
        PrimerActivity round = round(R.raw.listado_en);
        AdView banner = round.findViewById(R.id.adView);
        // Lets the banner's first load fail, so the later isLoading checks show only newly
        // requested loads.
        letAdLoadsFail();
        assertFalse(banner.isLoading());
        Set<Integer> breaks = new HashSet<>();
        for (int answer = 1; answer <= 11; answer++) {
            InterstitialAd interstitial = ReflectionHelpers.getField(round, "mInterstitialAd");
            tap(button(round, rightButton(round, 1)));
            idle(3000);
            InterstitialAd next = ReflectionHelpers.getField(round, "mInterstitialAd");
            // A replaced interstitial field marks an ad break, and the new ad is loading; since
            // loads fail here, no activity is started through all eleven answers.
            if (next != interstitial) {
                assertTrue(next.isLoading());
                breaks.add(answer);
            }
            // The banner is requested again from the fourth answer on and is still loading
            // afterwards.
            assertEquals(answer >= 4, banner.isLoading());
        }
        assertEquals(Set.of(4, 8, 10), breaks);
        assertNull(shadowOf(round).getNextStartedActivity());
    }

    @Test
    public void aWholeRoundRunsFromTheMenuToItsScorePanelInEachLanguage() {
        for (int language = 0; language < 3; language++) {
            MenuActivity menu = menu(new Intent());
            ((Spinner) menu.findViewById(R.id.spin_idioma)).setSelection(language);
            clickText(menu, "Comenzar");
            PrimerActivity round = round(shadowOf(menu).getNextStartedActivity());
            for (int answer = 1; answer <= 12; answer++) {
                int right = rightButton(round, language);
                // Every third answer (3, 6, 9, 12) taps a wrong button, so twelve answers give 8
                // hits and 4 misses.
                tap(button(round, answer % 3 == 0 ? right % 4 + 1 : right));
                idle(3000);
            }
            assertTrue(round.isFinishing());
            // After the twelfth answer's three-second wait, the round finishes and starts the
            // menu, whose intent carries the counts to the score panel.
            assertEquals(12, round.contador);
            Intent scores = shadowOf(round).getNextStartedActivity();
            assertEquals(MenuActivity.class.getName(), scores.getComponent().getClassName());
            MenuActivity after = menu(scores);
            assertEquals(" 8  Aciertos", text(after, R.id.tv_aciertos));
            assertEquals(" 4  Fallos", text(after, R.id.tv_errores));
        }
    }

    @Test
    public void eachListHoldsIdsOneToThirteenWithFoundImagesAndTheRightButton() throws Exception {
        for (int language = 0; language < 3; language++) {
            PrimerActivity round = round(LISTS[language]);
            Set<String> ids = new HashSet<>();
            for (String[] line : lines(round, LISTS[language]).values()) {
                ids.add(line[0]);
                // A zero identifier would mean the line's image name has no mipmap resource in the
                // package.
                assertNotEquals(line[1], 0, round.getResources().getIdentifier(
                        "com.evrilia.learncolors:mipmap/" + line[1], null, null));
                // The field picked by the line's right-button number must hold the swatch's name
                // in this list's language.
                assertEquals(line[1], NAMES.get(line[1])[language + 1], line[1 + Integer.parseInt(line[6])]);
            }
            Set<String> all = new HashSet<>();
            // Ids are compared as strings, so each list must hold exactly ids 1 to 13, one per
            // swatch in NAMES.
            for (int id = 1; id <= 13; id++) {
                all.add(String.valueOf(id));
            }
            assertEquals(all, ids);
        }
    }

    @Test
    public void backAsksToConfirmCancelGoesOnAndOkOpensTheMenuWithTheCounts() {
        PrimerActivity round = round(R.raw.listado_es);
        tap(button(round, rightButton(round, 0)));
        idle(3000);
        pressBack(round);
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(round).getNextStartedActivity());
        assertFalse(round.isFinishing());

        pressBack(round);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        Intent menu = shadowOf(round).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        // The -1 defaults make a missing extra fail rather than pass as zero.
        assertEquals(1, menu.getIntExtra("Aciertos_p2", -1));
        assertEquals(0, menu.getIntExtra("Errores_p2", -1));
    }

    @Test
    public void backDialogSpeaksTheLocalesLanguage() {
        // Each call builds a fresh round, so its dialog follows the locale just set.
        assertBackDialogsFollowTheLocale(() -> round(R.raw.listado_en));
    }
}
