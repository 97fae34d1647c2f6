/*
 * Splash screen that hides its action bar, starts loading a full-screen interstitial ad, and after
 * a fixed delay opens the menu screen and shows the ad if it has finished loading. The delayed
 * task is held in mHandler so that onDestroy can cancel it, and the back key closes the whole task
 * instead.
 */
package com.evrilia.learncolors;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class CargaActivity extends AppCompatActivity {

    /**
     * Created and set loading in onCreate, so it has the 4-second delay to get ready; if isLoaded
     * is still false when the delayed task runs, no ad is shown.
     */
    private InterstitialAd mInterstitialAd;
    private Handler mHandler = new Handler();
    int aciertos = 0;
    int errores = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carga);

        // Oculta la action bar

        getSupportActionBar().hide();

        // Carga el Interstitial
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();


        // Carga el activity; onDestroy drops it if the splash is left or turned before then
        mHandler.postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(CargaActivity.this, MenuActivity.class);
                startActivity(intent);

                // Muestra el Interstitial
                showInterstitial();

            }
        }, 4000);
        // 4000 es tiempo en milisegundos o 4 segundos


    }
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


    private void showInterstitial() {
        // Guarded by isLoaded, so a request still in flight or one that failed is skipped rather
        // than waited on.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed()
    {



        // finishAffinity also closes the activities below this one in the same task, so back
        // leaves the app instead of revealing an earlier screen.
        finishAffinity();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
