/*
 * Runs the max seats finder against a local HTTP server that answers from a CSV file. It picks a
 * manufacturer and then a model in two dialogs and checks the economy seat field that gets filled.
 * It also checks that with no server listening the finder shows the try-again toast and leaves the
 * field as it was.
 */
package com.galravo.am2tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import example.aircraftdata.AircraftDataServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MaxSeatsFinderTest {

    private static Activity passengerInputs(int port) throws Exception {
        Activity core = App.core();
        // The URL goes in before the screen opens, and commit writes it at once, so it is in place
        // when the finder is clicked.
        core.getSharedPreferences("galravo.core", Context.MODE_PRIVATE).edit()
                .putString("data_url", "http://127.0.0.1:" + port + AircraftDataServer.PATH).commit();
        return App.open(core, R.id.passengerButton);
    }

    /** Volley answers on the main looper, once its own thread has the answer. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms, five seconds in all, before the assertion fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Picks the item in the next dialog and confirms it; null confirms what the list shows. */
    private static void pick(AlertDialog previous, String item) throws InterruptedException {
        // Passing the dialog already showing makes this wait for the next one; null accepts any
        // dialog.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != previous);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Spinner spinner = (Spinner) dialog.findViewById(R.id.manufacturer);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) {
                spinner.setSelection(i);
            }
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void finderFillsTheAircraftsSeats() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress.
        HttpServer server = new AircraftDataServer("stubs/example/aircraftdata/aircraft.csv").start(0);
        try {
            Activity seats = passengerInputs(server.getAddress().getPort());
            App.click(seats, R.id.maxSeatsFinder);
            pick(null, "Boeing");
            pick(ShadowAlertDialog.getLatestAlertDialog(), "747-400");
            await(() -> App.text(seats, R.id.maxEconSeatsInput).equals("660"));

            App.click(seats, R.id.maxSeatsFinder);
            pick(ShadowAlertDialog.getLatestAlertDialog(), "De Havilland Canada");
            // No model is named, so the model list's shown item is confirmed; with this data that
            // gives 90 economy seats.
            pick(ShadowAlertDialog.getLatestAlertDialog(), null);
            await(() -> App.text(seats, R.id.maxEconSeatsInput).equals("90"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void finderWithoutServerAsksToTryAgain() throws Exception {
        int port;
        // The socket is closed as soon as its port is known, so nothing listens there when the
        // finder connects.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        Activity seats = passengerInputs(port);
        App.type(seats, R.id.maxEconSeatsInput, "150");
        App.click(seats, R.id.maxSeatsFinder);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(seats.getString(R.string.try_again), ShadowToast.getTextOfLatestToast());
        // The failed lookup keeps the typed 150.
        assertEquals("150", App.text(seats, R.id.maxEconSeatsInput));
    }
}
