/*
 * Quiz screen that runs a round of twelve questions drawn at random from a raw text list whose
 * resource id the menu passes in. buscar loads a question into the image and the four buttons. One
 * of Boton1 to Boton4 then scores the answer, plays a sound, shows a check image and colors the
 * buttons, and calls buscar again after 3 seconds. contador counts the questions shown; buscar
 * uses it to show interstitial ads at set points and, after the twelfth answer, to return the
 * totals to the menu. The two SoundPools are released before every buscar call and recreated
 * inside it.
 */
package com.evrilia.learncolors;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

public class PrimerActivity extends AppCompatActivity {


    private static final String TOAST_TEXT = "Test ads are being shown. "
            + "To show live ads, replace the ad unit ID in res/values/strings.xml "
            + "with your own ad unit ID.";
    /**
     * Filled from the ';'-separated line that buscar picks: id, image name, four button texts and
     * the number of the correct button.
     */
    String txtid;
    String txtid_imagen;
    String txtopcion1;
    String txtopcion2;
    String txtopcion3;
    String txtopcion4;
    String txtcorrecta;
    /**
     * Running totals for this round, handed to the menu at the end of the round or when the user
     * leaves through the back dialog.
     */
    int aciertos = 0;
    int errores = 0;
    /**
     * Number of questions shown so far in this round, starting at 0; in buscar it decides the ad
     * points and the end of the round.
     */
    int contador = 0;
    /**
     * Set true when buscar finds the drawn line; onCreate tests it once, before the first call,
     * when it is still false.
     */
    boolean siguiente = false;
    /**
     * Correct button number, 1 to 4, parsed from the seventh field; Boton1 to Boton4 and
     * cambiocolorbotones compare against it.
     */
    int btn_correcto = 0;
    /**
     * idfase is the id of the line being read and posaleatoria the drawn id, 1 to 13; the line
     * where the two are equal becomes the question.
     */
    int idfase = 0;
    int posaleatoria = 0;
    /**
     * Sample ids returned by SoundPool.load are valid only for the pool that loaded them, so they
     * are reloaded each time buscar recreates the pools.
     */
    int sonidoerror;
    int sonidoacierto;
    SoundPool serror;
    SoundPool sacierto;
    String idioma;
    private InterstitialAd mInterstitialAd;
    private TextView tvaciertos;
    private TextView tverrores;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_primer);



        //Carga sonidos

        serror = new SoundPool(1, AudioManager.STREAM_MUSIC, 1);
        sonidoerror = serror.load(this, R.raw.son_error, 1);
        sacierto = new SoundPool(1, AudioManager.STREAM_MUSIC, 1);
        sonidoacierto = sacierto.load(this, R.raw.son_acierto, 1);

        // Carga el Interstitial
        mInterstitialAd = newInterstitialAd();


        loadInterstitial();

        // Device language code used by onKeyDown to choose the exit dialog wording; es and pt have
        // their own text, and anything else gets English.
        idioma = Locale.getDefault().getLanguage();

        //Keep screen light on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Forzar orientacion de pantalla

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Oculta la action bar

        getSupportActionBar().hide();

        // siguiente is still false here, so the first question is always loaded in onCreate. An
        // IOException from the list is only printed. buscar makes new sound pools, so the ones
        // above are freed first.
        if (siguiente == false) {
            try {
                sacierto.release();
                serror.release();
                buscar();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Buscamos el AdView donde cargar el ads
        AdView adView = findViewById(R.id.adView);
        // Creamos el AdRequest con el AdRequest.Builder
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();
        // Cargamos el Ad Request en el Adview
        adView.loadAd(adRequest);
    }

    private void buscar() throws IOException {

        // buscar runs after the 4th, 8th and 10th answers with contador at 4, 8 and 10. An
        // interstitial therefore appears, if loaded, before questions 5, 9 and 11. A fresh ad is
        // then requested for the next point and the banner is reloaded.
        if ((contador == 4) || (contador == 8) || (contador == 10)) {
            // Muestra el Interstitial
            showInterstitial();
            // Carga el Interstitial
            mInterstitialAd = newInterstitialAd();
            loadInterstitial();
            // Buscamos el AdView donde cargar el ads
            AdView adView = findViewById(R.id.adView);
            // Creamos el AdRequest con el AdRequest.Builder
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            // Cargamos el Ad Request en el Adview
            adView.loadAd(adRequest);
        }
        // After the 12th answer the round ends: both counts go to the menu under the keys it
        // reads, and this screen closes.
        if (contador == 12) {
            // Muestra el Interstitial
            showInterstitial();
            // Carga el Interstitial
            mInterstitialAd = newInterstitialAd();
            loadInterstitial();

            // The menu reads these two keys in its onCreate; finish removes the quiz so that back
            // from the menu does not return to an ended round.
            Intent intent = new Intent(PrimerActivity.this, MenuActivity.class);
            intent.putExtra("Aciertos_p2", aciertos);
            intent.putExtra("Errores_p2", errores);
            startActivity(intent);
            finish();
            // Returning here skips the pool setup below, so the pools the caller released are not
            // recreated once the round has ended.
            return;
        }

        //Carga sonidos

        serror = new SoundPool(1, AudioManager.STREAM_MUSIC, 1);
        sonidoerror = serror.load(this, R.raw.son_error, 1);
        sacierto = new SoundPool(1, AudioManager.STREAM_MUSIC, 1);
        sonidoacierto = sacierto.load(this, R.raw.son_acierto, 1);

        // Recupera el listado con el idioma seleccionado

        Intent intent = getIntent();
        // Resource id of the chosen list from the menu's listado_P extra. It is 0 when the extra
        // is absent, which names no resource, and openRawResource then throws.
        final int idListado = intent.getIntExtra("listado_P", 0);

        ImageView img_check = findViewById(R.id.img_check);
        // The check image from the previous answer is hidden, and the buttons below get back one
        // shared color before the new question appears.
        img_check.setVisibility(View.INVISIBLE);

        Button bt_1 = findViewById(R.id.bt_1);
        Button bt_2 = findViewById(R.id.bt_2);
        Button bt_3 = findViewById(R.id.bt_3);
        Button bt_4 = findViewById(R.id.bt_4);

        bt_1.setBackgroundColor(Color.parseColor("#58FAF4"));
        bt_2.setBackgroundColor(Color.parseColor("#58FAF4"));
        bt_3.setBackgroundColor(Color.parseColor("#58FAF4"));
        bt_4.setBackgroundColor(Color.parseColor("#58FAF4"));


        // genera entre 1 y 13
        posaleatoria = ThreadLocalRandom.current().nextInt(0, 13) + 1;

        // Raised only after the ad and end checks above, so those checks see the number of
        // questions already answered.
        contador++;

        // Recorre el listado hasta encontrar la línea con el número aleatorio
        String lineaTxt;
        InputStream inputstream = getResources().openRawResource(idListado);
        BufferedReader lectorBuffer = new BufferedReader(new InputStreamReader(inputstream));

        int cont = 0;
        if (inputstream != null) {


            // readLine runs before the cont test, so one more line is read after the match; the
            // body does not run for it, and the fields keep the matched values. If no id matches,
            // the fields hold the file's last line.
            while (((lineaTxt = lectorBuffer.readLine()) != null)
                    && (cont == 0)) {

                String[] listadoSeparado = lineaTxt.split(";");
                txtid = listadoSeparado[0];
                txtid_imagen = listadoSeparado[1];
                txtopcion1 = listadoSeparado[2];
                txtopcion2 = listadoSeparado[3];
                txtopcion3 = listadoSeparado[4];
                txtopcion4 = listadoSeparado[5];
                txtcorrecta = listadoSeparado[6];


                // Both are parsed for every line read, not only the matching one, so btn_correcto
                // ends with the value of the line the loop stops on.
                idfase = Integer.parseInt(txtid);
                btn_correcto = Integer.parseInt(txtcorrecta);

                if (posaleatoria == idfase) {
                    siguiente = true;

                    cont = 1;
                }


            }


            inputstream.close();
        }


        // Carga los elementos

        ImageView img_reloj = findViewById(R.id.img_reloj);
        // The second field is a bare mipmap name, and getIdentifier resolves package:mipmap/name
        // to an id at run time, so the image must exist under exactly that name.
        img_reloj.setImageResource(getResources().getIdentifier("com.evrilia.learncolors:mipmap/" + txtid_imagen, null, null));

        Button bt1 = findViewById(R.id.bt_1);
        bt1.setText(txtopcion1);
        // Clickable is restored here because cambiocolorbotones turned it off for the 3-second
        // pause after an answer.
        bt1.setClickable(true);

        Button bt2 = findViewById(R.id.bt_2);
        bt2.setText(txtopcion2);
        bt2.setClickable(true);

        Button bt3 = findViewById(R.id.bt_3);
        bt3.setText(txtopcion3);
        bt3.setClickable(true);

        Button bt4 = findViewById(R.id.bt_4);
        bt4.setClickable(true);
        bt4.setText(txtopcion4);


    }

    /**
     * Locks all four buttons so a second tap cannot score again during the pause. It then gives
     * the correct button one color and the other three another. A btn_correcto outside 1 to 4
     * matches no case and leaves the colors as they were.
     */
    private void cambiocolorbotones() {


        Button bt_1 = findViewById(R.id.bt_1);
        bt_1.setClickable(false);
        Button bt_2 = findViewById(R.id.bt_2);
        bt_2.setClickable(false);
        Button bt_3 = findViewById(R.id.bt_3);
        bt_3.setClickable(false);
        Button bt_4 = findViewById(R.id.bt_4);
        bt_4.setClickable(false);

        switch (btn_correcto) {
            case 1: {
                bt_1.setBackgroundColor(Color.parseColor("#3ADF00"));
                bt_2.setBackgroundColor(Color.parseColor("#FA5858"));
                bt_3.setBackgroundColor(Color.parseColor("#FA5858"));
                bt_4.setBackgroundColor(Color.parseColor("#FA5858"));
                break;
            }
            case 2: {
                bt_1.setBackgroundColor(Color.parseColor("#FA5858"));
                bt_2.setBackgroundColor(Color.parseColor("#3ADF00"));
                bt_3.setBackgroundColor(Color.parseColor("#FA5858"));
                bt_4.setBackgroundColor(Color.parseColor("#FA5858"));
                break;
            }
            case 3: {
                bt_1.setBackgroundColor(Color.parseColor("#FA5858"));
                bt_2.setBackgroundColor(Color.parseColor("#FA5858"));
                bt_3.setBackgroundColor(Color.parseColor("#3ADF00"));
                bt_4.setBackgroundColor(Color.parseColor("#FA5858"));
                break;
            }
            case 4: {
                bt_1.setBackgroundColor(Color.parseColor("#FA5858"));
                bt_2.setBackgroundColor(Color.parseColor("#FA5858"));
                bt_3.setBackgroundColor(Color.parseColor("#FA5858"));
                bt_4.setBackgroundColor(Color.parseColor("#3ADF00"));
                break;
            }
        }

    }

    /**
     * A match with btn_correcto adds to aciertos, shows the ok image and plays the hit sound;
     * otherwise errores rises, with the fail image and the error sound. Boton2 to Boton4 do the
     * same for their own numbers.
     */
    public void Boton1(View v) {


        // Comprueba si el botón es correcto
        if (btn_correcto == 1) {

            ImageView img_ok_v = findViewById(R.id.img_check);

            img_ok_v.setImageResource(R.mipmap.img_ok);
            img_ok_v.setVisibility(View.VISIBLE);

            aciertos++;
            //Carga sonido de acierto
            sacierto.play(sonidoacierto, 1, 1, 0, 0, 0);


        } else {
            ImageView img_ok_v = findViewById(R.id.img_check);
            img_ok_v.setImageResource(R.mipmap.img_fail);
            img_ok_v.setVisibility(View.VISIBLE);

            errores++;
            //Carga sonido de error
            serror.play(sonidoerror, 1, 1, 0, 0, 0);

        }

        cambiocolorbotones();
        // The 3-second delay keeps the result colors on screen. The pools are released first
        // because buscar assigns new ones over the old references.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    //Libera los sonidos

                    sacierto.release();
                    serror.release();

                    buscar();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, 3000);
        // 3000 es tiempo en milisegundos o 3 segundos
    }

    /**
     * Same scoring as Boton1, checked against button number 2.
     */
    public void Boton2(View v) {


        // Comprueba si el botón es correcto
        if (btn_correcto == 2) {

            ImageView img_ok_v = findViewById(R.id.img_check);
            img_ok_v.setImageResource(R.mipmap.img_ok);
            img_ok_v.setVisibility(View.VISIBLE);

            aciertos++;
            //Carga sonido de acierto
            sacierto.play(sonidoacierto, 1, 1, 0, 0, 0);

        } else {
            ImageView img_ok_v = findViewById(R.id.img_check);
            img_ok_v.setImageResource(R.mipmap.img_fail);
            img_ok_v.setVisibility(View.VISIBLE);

            errores++;
            //Carga sonido de error
            serror.play(sonidoerror, 1, 1, 0, 0, 0);
        }
        cambiocolorbotones();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    //Libera los sonidos

                    sacierto.release();
                    serror.release();

                    buscar();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, 3000);
        // 3000 es tiempo en milisegundos o 3 segundos
    }

    /**
     * The same scoring written as a switch: case 3 counts a hit, and the default, reached by any
     * other btn_correcto, counts a miss.
     */
    public void Boton3(View v) {


        // Comprueba si el botón es correcto

        switch (btn_correcto) {

            case 3: {
                ImageView img_ok_v = findViewById(R.id.img_check);
                img_ok_v.setImageResource(R.mipmap.img_ok);
                img_ok_v.setVisibility(View.VISIBLE);

                aciertos++;
                //Carga sonido de acierto
                sacierto.play(sonidoacierto, 1, 1, 0, 0, 0);
                break;
            }
            default:
                ImageView img_ok_v = findViewById(R.id.img_check);
                img_ok_v.setImageResource(R.mipmap.img_fail);
                img_ok_v.setVisibility(View.VISIBLE);

                errores++;
                //Carga sonido de error
                serror.play(sonidoerror, 1, 1, 0, 0, 0);
        }
        cambiocolorbotones();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    //Libera los sonidos

                    sacierto.release();
                    serror.release();

                    buscar();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, 3000);
        // 3000 es tiempo en milisegundos o 3 segundos

    }

    /**
     * Like Boton3, but matching button number 4.
     */
    public void Boton4(View v) {


        // Comprueba si el botón es correcto

        switch (btn_correcto) {
            case 4: {
                ImageView img_ok_v = findViewById(R.id.img_check);
                img_ok_v.setImageResource(R.mipmap.img_ok);
                img_ok_v.setVisibility(View.VISIBLE);
                aciertos++;
                sacierto.play(sonidoacierto, 1, 1, 0, 0, 0);
                break;
            }
            default:
                ImageView img_ok_v = findViewById(R.id.img_check);
                img_ok_v.setImageResource(R.mipmap.img_fail);
                img_ok_v.setVisibility(View.VISIBLE);
                errores++;
                serror.play(sonidoerror, 1, 1, 0, 0, 0);
        }

        cambiocolorbotones();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    //Libera los sonidos

                    sacierto.release();
                    serror.release();

                    buscar();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, 3000);
        // 3000 es tiempo en milisegundos o 3 segundos
    }

    /**
     * Each call builds a fresh interstitial bound to this activity, using the ad unit id from the
     * string resources. Its listener callbacks are empty, so load results are seen only through
     * isLoaded.
     */
    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdClosed() {
            }
        });
        return interstitialAd;
    }

    /**
     * Shows only an ad that has finished loading; otherwise nothing happens and the quiz goes on
     * without one.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Must follow newInterstitialAd, since it loads into whatever mInterstitialAd holds at that
     * moment.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed in every language branch. OK opens a new menu with the running totals
        // without finishing this screen, and Cancel keeps the quiz going.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if ("es".equals(idioma)) {
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Salir")
                        .setMessage("Estás seguro?")
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                Intent intent = new Intent(PrimerActivity.this, MenuActivity.class);
                                intent.putExtra("Aciertos_p2", aciertos);
                                intent.putExtra("Errores_p2", errores);
                                startActivity(intent);

                            }

                        }).show();
                return true;
            } else if ("pt".equals(idioma)) {
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Saída")
                        .setMessage("Tem certeza?")
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                Intent intent = new Intent(PrimerActivity.this, MenuActivity.class);
                                intent.putExtra("Aciertos_p2", aciertos);
                                intent.putExtra("Errores_p2", errores);
                                startActivity(intent);

                            }

                        }).show();
                return true;
            } else {
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Exit")
                        .setMessage("Are you sure?")
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                Intent intent = new Intent(PrimerActivity.this, MenuActivity.class);
                                intent.putExtra("Aciertos_p2", aciertos);
                                intent.putExtra("Errores_p2", errores);
                                startActivity(intent);

                            }

                        }).show();
                return true;
            }
        }

        // Keys other than back get the default handling.
        return super.onKeyDown(keyCode, event);

    }

}
