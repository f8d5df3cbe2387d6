/*
 * Tests the settings screen: clearing every saved config after confirming, choosing a language
 * that is stored and used at the next start, the three answers to the uninstall question, and back
 * leading to Core.
 */
package com.galravo.am2tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static Activity settings() throws Exception {
        return App.open(App.core(), R.id.settingsButton);
    }

    /** Asks through the button and answers the question with the dialog button. */
    private static AlertDialog answer(Activity settings, int button) {
        // Each call clicks the button again, so every answer gets a fresh dialog.
        App.click(settings, R.id.uninstall_button);
        // This dialog is the support-library AlertDialog, so it is taken from ShadowDialog and
        // cast, not from ShadowAlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void clearDeletesEveryConfiguration() throws Exception {
        Activity settings = settings();
        Database database = new Database(settings);
        database.addConfig(new Config("Short haul", 70, 20, 10, 150));
        database.addConfig(new Config("Long haul", 50, 30, 20, 300));

        App.click(settings, R.id.clear_button);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.clear_am2tools),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming should empty the database that held the two configs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(database.getAllConfigs().isEmpty());
    }

    @Test
    public void languageIsStoredAndShownAtTheNextStart() throws Exception {
        Activity settings = settings();
        App.click(settings, R.id.language_button);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Spinner languages = (Spinner) dialog.findViewById(R.id.manufacturer);
        // The language list is expected to hold 20 entries.
        assertEquals(20, languages.getCount());
        for (int i = 0; i < languages.getCount(); i++) {
            if (languages.getItemAtPosition(i).equals("Deutsch")) {
                languages.setSelection(i);
            }
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking Deutsch stores de under lang_pref in the galravo.core preferences, then Settings
        // finishes and starts itself again.
        assertEquals("de", settings.getSharedPreferences("galravo.core", Context.MODE_PRIVATE).getString("lang_pref", null));
        assertTrue(settings.isFinishing());
        assertEquals(Settings.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // A new start through Entrance, after its 500 ms, opens Core, which must show the German
        // text Ticketrechner.
        Activity entrance = Robolectric.buildActivity(Entrance.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Activity core = App.start(shadowOf(entrance).getNextStartedActivity());
        assertTrue(App.shows(core.getWindow().getDecorView(), "Ticketrechner"));
    }

    @Test
    public void uninstallOrFeedback() throws Exception {
        Activity settings = settings();
        answer(settings, DialogInterface.BUTTON_POSITIVE);
        Intent uninstall = shadowOf(settings).getNextStartedActivity();
        // Yes asks the system to uninstall this package.
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:com.galravo.am2tools", uninstall.getDataString());

        // The neutral button opens the contact URL for feedback.
        answer(settings, DialogInterface.BUTTON_NEUTRAL);
        Intent feedback = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, feedback.getAction());
        assertEquals(settings.getString(R.string.contact_URL), feedback.getDataString());

        // No closes the dialog and starts nothing, so the queue of started intents is empty.
        assertFalse(answer(settings, DialogInterface.BUTTON_NEGATIVE).isShowing());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void backOpensCore() throws Exception {
        Activity settings = settings();
        // Back is expected to start Core and finish Settings, not only close it.
        settings.onBackPressed();
        assertEquals(Core.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }
}
