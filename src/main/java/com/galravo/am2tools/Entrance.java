/*
 * Splash screen: it applies the language saved under "lang_pref" (English when unset) to the app's
 * resources. Half a second later it starts Core and finishes itself.
 */
package com.galravo.am2tools;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import java.util.Locale;

public class Entrance extends AppCompatActivity {
    private SharedPreferences preferences;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView( R.layout.activity_entrance );

        preferences = getSharedPreferences("galravo.core", MODE_PRIVATE);

        // The locale must be set before Core starts, so that Core's resources resolve in the
        // chosen language.
        Locale locale = new Locale(preferences.getString("lang_pref", "en"));
        Locale.setDefault( locale );
        Configuration config = new Configuration();
        config.locale = locale;
        getApplicationContext().getResources().updateConfiguration
                ( config, getBaseContext().getResources().getDisplayMetrics() );

        nextStage();

    }

    /**
     * The Handler binds to the looper of the thread that creates it, here the main thread, so run
     * executes on the UI thread; finish drops this screen so Back does not return to it.
     */
    protected final void nextStage() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent( Entrance.this, Core.class );
                startActivity( i );
                finish();
            }
        }, 500);     //0.5 seconds timer
    }


}
