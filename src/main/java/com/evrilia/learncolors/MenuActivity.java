/*
 * Menu screen that shows the hit and miss counts it receives, lets the user pick a question list
 * language, and starts the quiz with the matching raw list. The back key and the exit button both
 * lead to a non-cancelable rating prompt. Its answers either open the store page or close the
 * task. The counts arrive only as intent extras from the quiz screen, so a menu opened from the
 * splash shows zeros. The device language code held in idioma selects the wording of the back-key
 * dialog.
 */
package com.evrilia.learncolors;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

public class MenuActivity extends AppCompatActivity {

    private static final String TOAST_TEXT = "Test ads are being shown. "
            + "To show live ads, replace the ad unit ID in res/values/strings.xml "
            + "with your own ad unit ID.";
    Spinner spinneridioma;
    String idiomaseleccionado;
    int aciertos = 0;
    int errores = 0;
    boolean llave = false;
    private TextView tvaciertos;
    private TextView tverrores;
    /**
     * Two-letter language code of the device locale, read once when the activity is built;
     * onKeyDown compares it with es and pt, and any other code falls through to the English
     * dialog.
     */
    String idioma = Locale.getDefault().getLanguage();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        //Keep screen light on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Forzar orientacion de pantalla

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Oculta la action bar

        getSupportActionBar().hide();

        // Carga el idioma

        spinneridioma = findViewById(R.id.spin_idioma);
        // This local array hides the field idioma inside onCreate only. Its labels are what
        // comenzar compares the selection against, so renaming one must be matched there.
        String[] idioma = {"Español", "Inglés", "Portugués"};
        spinneridioma.setAdapter(new ArrayAdapter(this, R.layout.spinner_item_vicase, idioma));

        // Recupera aciertos y errores desde segundo activity
        Intent intent_p2 = getIntent();
        // These are the keys PrimerActivity writes; when the extras are absent, as after the
        // splash, both counts default to 0. With aciertos = 5 the panel text becomes " 5
        // Aciertos".
        aciertos = intent_p2.getIntExtra("Aciertos_p2", 0);
        errores = intent_p2.getIntExtra("Errores_p2", 0);

        // Carga pláncel de aciertos

        tvaciertos = findViewById(R.id.tv_aciertos);
        tvaciertos.setText(" " + aciertos + "  Aciertos");

        tverrores = findViewById(R.id.tv_errores);
        tverrores.setText(" " + errores + "  Fallos");

        // Buscamos el AdView donde cargar el ads
        AdView adView = findViewById(R.id.adView);
        // Creamos el AdRequest con el AdRequest.Builder
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();
        // Cargamos el Ad Request en el Adview
        adView.loadAd(adRequest);
    }

    private void dialogovaloracion(){

        String strMensaje  = getString(R.string.valora_aplicacion);
        String strSi = getString(R.string.valora_si);
        String strNo = getString(R.string.valora_no);

        // setCancelable(false) means the dialog closes only through one of its two buttons; back
        // or a touch outside it does nothing.
        final AlertDialog.Builder builder = new AlertDialog.Builder(MenuActivity.this);
        builder.setMessage(strMensaje).setCancelable(false)
                .setPositiveButton(strSi, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        //Cierra el dialogo.
                        dialog.cancel();

                        // This screen is not finished on this path, so returning from the store
                        // page lands back on the menu.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.evrilia.learncolors"));
                        startActivity(intent);
                    }
                })
                .setNegativeButton(strNo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        //Cierra el dialogo
                        dialog.cancel();

                        // finishAffinity closes this activity and the ones beneath it in the task,
                        // ending the app's screens.
                        finishAffinity();
                        finish();

                    }
                });

        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Public with a View argument, the form a layout onClick attribute needs; it only opens the
     * rating prompt.
     */
    public void salir(View view) {

        dialogovaloracion();
    }

    public void comenzar(View view) {

        Intent intent = new Intent(this, PrimerActivity.class);

        idiomaseleccionado = spinneridioma.getSelectedItem().toString();


        // The English list stays the default when the label matches none of the three branches.
        int listado = R.raw.listado_en;

        if (idiomaseleccionado == "Español") {
            listado = R.raw.listado_es;

        } else if (idiomaseleccionado == "Inglés") {
            listado = R.raw.listado_en;

        } else if (idiomaseleccionado == "Portugués") {
            listado = R.raw.listado_pt;
        }
        // PrimerActivity reads this raw resource id under listado_P and opens it to draw its
        // questions.
        intent.putExtra("listado_P", listado);

        startActivity(intent);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        // Each language branch returns true, which consumes back so the menu is not closed
        // directly. Only OK on the confirmation goes on to the rating prompt; Cancel just
        // dismisses it.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {

            if("es".equals(idioma)){
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Salir")
                        .setMessage("Estás seguro?")
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1)
                            {

                                dialogovaloracion();



                            }

                        }).show();
                return true;
            }
            else if ("pt".equals(idioma)){
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Saída")
                        .setMessage("Tem certeza?")
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1)
                            {

                                dialogovaloracion();





                            }

                        }).show();
                return true;
            }
            else{
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Exit")
                        .setMessage("Are you sure?")
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1)
                            {

                                dialogovaloracion();


                            }

                        }).show();
                return true;
            }
        }

        // Any other key gets the default handling.
        return super.onKeyDown(keyCode, event);

    }

}
