/*
 * Runs the settings screen. Each of three buttons opens a confirmation dialog: wipe all saved seat
 * configurations, switch the app language, or uninstall the app with an option to open the
 * feedback page instead. A language choice is applied to the application resources and stored
 * under lang_pref in the private galravo.core preferences. The activity then restarts itself to
 * show the new language. Back always leads to the Core screen.
 */
package com.galravo.am2tools;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Settings extends AppCompatActivity {

    /**
     * Assigned in onCreate, before any click can reach the language dialog that writes to it.
     */
    private SharedPreferences preferences;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        preferences = getSharedPreferences("galravo.core", Context.MODE_PRIVATE);

        LinearLayout clearButton = (LinearLayout) findViewById(R.id.clear_button);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear(v);
            }
        });

        LinearLayout languageButton = (LinearLayout) findViewById(R.id.language_button);
        languageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                language(v);
            }
        });

        LinearLayout uninstallButton = (LinearLayout) findViewById(R.id.uninstall_button);
        uninstallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uninstall();
            }
        });
    }

    /**
     * Nothing is deleted unless the user confirms; the database is opened with the clicked view's
     * context.
     */
    private void clear(final View view) {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(getResources().getString(R.string.clear_am2tools))
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Database db = new Database(view.getContext());
                        db.deleteAllConfigs();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), null).show();
    }

    private void language(View v) {
        // Maps each language's display name, taken from the current locale's strings, to the code
        // applied on confirmation. Names are keys, so two entries with equal localized names
        // collapse into one. The default entry points to the English code.
        final JSONObject languageObject = new JSONObject();
        try {
            languageObject.put(getResources().getString(R.string.defaultLang), "en");
            languageObject.put(getResources().getString(R.string.english), "en");
            languageObject.put(getResources().getString(R.string.czech), "cs");
            languageObject.put(getResources().getString(R.string.danish), "da");
            languageObject.put(getResources().getString(R.string.german), "de");
            languageObject.put(getResources().getString(R.string.spanish), "es");
            languageObject.put(getResources().getString(R.string.finnish), "fi");
            languageObject.put(getResources().getString(R.string.french), "fr");
            languageObject.put(getResources().getString(R.string.hindi), "hi");
            languageObject.put(getResources().getString(R.string.indonesian), "in");
            languageObject.put(getResources().getString(R.string.italian), "it");
            languageObject.put(getResources().getString(R.string.japanese), "ja");
            languageObject.put(getResources().getString(R.string.malay), "ms");
            languageObject.put(getResources().getString(R.string.dutch), "nl");
            languageObject.put(getResources().getString(R.string.polish), "pl");
            languageObject.put(getResources().getString(R.string.portugese), "pt");
            languageObject.put(getResources().getString(R.string.romanian), "ro");
            languageObject.put(getResources().getString(R.string.russian), "ru");
            languageObject.put(getResources().getString(R.string.turkish), "tr");
            languageObject.put(getResources().getString(R.string.chinese), "zh");
        } catch (JSONException jsonException) {}

        // The key array is built once from this same object and shared with the confirm handler,
        // so a spinner position indexes back to the name whose code is looked up.
        Iterator<String> keyIterator = languageObject.keys();
        List<String> keysList = new ArrayList<>();
        while (keyIterator.hasNext()) {
            keysList.add(keyIterator.next());
        }
        final String[] keyArray = keysList.toArray(new String[keysList.size()]);

        // The spinner is created in code and becomes the dialog's content view.
        final Spinner languageSpinner = new Spinner(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.theme_dropdown, R.id.theme_spinner_item, keyArray);
        languageSpinner.setAdapter(adapter);
        languageSpinner.setId(R.id.manufacturer);
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
        dialog.setMessage(getResources().getString(R.string.external_galravo))
                .setView(languageSpinner)
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // English is the fallback if the selected name cannot be found in the
                        // object.
                        String chosenLang = "en";
                        try {
                            chosenLang = languageObject.getString(keyArray[languageSpinner.getSelectedItemPosition()]);
                        } catch (JSONException jsonException) {
                            // ignore
                        }
                        // Setting both the JVM default locale and the application resources'
                        // configuration makes later string lookups use the chosen language; the
                        // new Configuration carries only the locale.
                        Locale locale = new Locale(chosenLang);
                        Locale.setDefault(locale);
                        Configuration config = new Configuration();
                        config.locale = locale;
                        getApplicationContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
                        // apply saves the code in the background, so the choice persists beyond
                        // this screen.
                        preferences.edit().putString("lang_pref", chosenLang).apply();
                        // Restarting with the same intent recreates the screen, so its views are
                        // inflated again with the new locale's strings.
                        Intent i = getIntent();
                        finish();
                        startActivity(i);
                    }
                }).setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    private void uninstall() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(getResources().getString(R.string.uninstall_app))
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Remove the app from the phone
                        Uri packageUri = Uri.parse("package:com.galravo.am2tools");
                        // The request names this app's own package and goes to the system
                        // uninstall handler, which performs the removal.
                        Intent uninstallIntent =
                                new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageUri);
                        startActivity(uninstallIntent);

                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), null)
                .setNeutralButton(getResources().getString(R.string.feedback), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the contact URL string from resources in whichever app handles
                        // viewing it.
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(getResources().getString(R.string.contact_URL)));
                        startActivity(i);
                    }
                })
                .show();
    }

    // Function to handle back button action
    @Override
    public final void onBackPressed() {
        // Replaces the default back behaviour: Core is started and settings is finished, so back
        // never returns to the screen that opened settings.
        Intent intent = new Intent(this, Core.class);
        startActivity(intent);
        finish();
    }
}
