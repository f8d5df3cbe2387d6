/*
 * Exercises the seat configuration screen for its three kinds. Passenger splits four inputs into
 * three classes, charter uses two classes and keeps that after being recreated, and cargo shows
 * only its own page. It also covers saving and loading named inputs through Database, deleting one
 * by a long press, copying the result seats into the ticket calculator, and going back from the
 * result page.
 */
package com.galravo.am2tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SeatConfigurationTest {

    /**
     * Opens the screen from Core's button, types the inputs and calculates, so the pager should
     * move to the result page.
     */
    private static Activity calculate(int button, String... inputs) throws Exception {
        Activity seats = App.open(App.core(), button);
        enter(seats, inputs);
        App.click(seats, R.id.calcButton);
        return seats;
    }

    /** Economy, business, (first,) max seats. */
    private static void enter(Activity seats, String... inputs) {
        // Four inputs mean the passenger fields with first-class demand. Any other count fills the
        // three fields without first class, reading only the first three inputs.
        int[] ids = inputs.length == 4
                ? new int[]{R.id.economyDemandInput, R.id.businessDemandInput, R.id.firstDemandInput, R.id.maxEconSeatsInput}
                : new int[]{R.id.economyDemandInput, R.id.businessDemandInput, R.id.maxEconSeatsInput};
        for (int i = 0; i < ids.length; i++) {
            App.type(seats, ids[i], inputs[i]);
        }
    }

    private static AlertDialog dialog() {
        // The latest dialog of any kind, cast so its buttons can be reached.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void passengerSplitsTheSeats() throws Exception {
        // Demands of 60, 30 and 10 with 200 max seats should give 75, 38 and 13 seats and land on
        // page 1.
        Activity seats = calculate(R.id.passengerButton, "60", "30", "10", "200");
        assertEquals(1, App.page(seats));
        assertEquals("Economy: 75", App.text(seats, R.id.economySeats));
        assertEquals("Business: 38", App.text(seats, R.id.businessSeats));
        assertEquals("First: 13", App.text(seats, R.id.firstSeats));
    }

    @Test
    public void passengerRejectsBadDemands() throws Exception {
        // The rows hold demands adding to 95, a negative business demand, and an empty max seats
        // field; each must bring the invalid-inputs dialog and stay on page 0.
        String[][] bad = {{"60", "30", "5", "200"}, {"110", "-10", "0", "200"}, {"60", "30", "10", ""}};
        Activity seats = App.open(App.core(), R.id.passengerButton);
        for (String[] inputs : bad) {
            enter(seats, inputs);
            App.click(seats, R.id.calcButton);
            assertEquals(seats.getString(R.string.invalid_inputs),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertEquals(0, App.page(seats));
            // Reset so the next row's check reads its own dialog.
            ShadowAlertDialog.reset();
        }
    }

    @Test
    public void charterRescalesTwoClasses() throws Exception {
        // Charter takes economy demand, business demand and max seats, and shows no first-class
        // input or result.
        Activity seats = calculate(R.id.charterButton, "30", "20", "150");
        assertNull(seats.findViewById(R.id.firstDemandInput));
        assertNull(seats.findViewById(R.id.firstSeats));
        assertEquals("Economy: 64", App.text(seats, R.id.economySeats));
        assertEquals("Business: 43", App.text(seats, R.id.businessSeats));

        ActivityController<SeatConfiguration> turned =
                Robolectric.buildActivity(SeatConfiguration.class, seats.getIntent()).setup();
        // The rebuilt screen still has the intent's SEAT_CONFIG and must again leave out first
        // class.
        turned.recreate();
        assertNull(turned.get().findViewById(R.id.firstDemandInput));
        assertNull(turned.get().findViewById(R.id.firstSeats));
    }

    @Test
    public void saveStoresTheInputsByName() throws Exception {
        Activity seats = calculate(R.id.passengerButton, "60", "30", "10", "200");
        App.click(seats, R.id.saveButton);
        // The first save leaves the name field empty and is expected to be stored as Untitled.
        press(DialogInterface.BUTTON_POSITIVE);
        App.click(seats, R.id.saveButton);
        ((EditText) dialog().findViewById(R.id.save_config)).setText("Long haul");
        press(DialogInterface.BUTTON_POSITIVE);

        // Configs are expected back in the order saved, with the second save holding first demand
        // 10 and max seats 200.
        List<Config> configs = new Database(seats).getAllConfigs();
        assertEquals(2, configs.size());
        assertEquals("Untitled", configs.get(0).getTitle());
        assertEquals("Long haul", configs.get(1).getTitle());
        assertEquals(Integer.valueOf(10), configs.get(1).getfDemand());
        assertEquals(Integer.valueOf(200), configs.get(1).getmSeats());

        // With max seats emptied, saving is refused with the invalid-inputs dialog.
        App.type(seats, R.id.maxEconSeatsInput, "");
        App.click(seats, R.id.saveButton);
        assertEquals(seats.getString(R.string.invalid_inputs),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void loadFillsTheInputsAndLongPressDeletes() throws Exception {
        Activity seats = App.open(App.core(), R.id.passengerButton);
        App.click(seats, R.id.loadButton);
        // With nothing saved, the load list holds the no-config text as its first item.
        assertEquals(seats.getString(R.string.no_config), dialog().getListView().getAdapter().getItem(0));
        dialog().dismiss();

        Database database = new Database(seats);
        database.addConfig(new Config("Short haul", 70, 20, 10, 150));
        database.addConfig(new Config("Long haul", 50, 30, 20, 300));
        App.click(seats, R.id.loadButton);
        ListView list = (ListView) shadowOf(dialog()).getView();
        // Position 1 is the second config saved, so its 50, 20 and 300 fill the inputs.
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("50", App.text(seats, R.id.economyDemandInput));
        assertEquals("20", App.text(seats, R.id.firstDemandInput));
        assertEquals("300", App.text(seats, R.id.maxEconSeatsInput));

        App.click(seats, R.id.loadButton);
        // Loading opens a new dialog, so the list is fetched again.
        list = (ListView) shadowOf(dialog()).getView();
        // A long press at position 0 asks about Short haul; confirming leaves only Long haul.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals(seats.getString(R.string.delete_confirm),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        List<Config> configs = database.getAllConfigs();
        assertEquals(1, configs.size());
        assertEquals("Long haul", configs.get(0).getTitle());
    }

    @Test
    public void copyOpensTheTicketCalculatorWithTheSeats() throws Exception {
        Activity seats = calculate(R.id.passengerButton, "60", "30", "10", "200");
        App.click(seats, R.id.copyButton);
        // Copying finishes the seat screen and starts the ticket calculator with the seat counts
        // as string extras, E_SEATS among them.
        assertTrue(seats.isFinishing());

        Intent intent = shadowOf(seats).getNextStartedActivity();
        assertEquals("75", intent.getStringExtra("E_SEATS"));
        // Starting from that intent shows 75, 38 and 13 in the three seat inputs.
        Activity tickets = App.start(intent);
        assertEquals("75", App.text(tickets, R.id.economySeatInput));
        assertEquals("38", App.text(tickets, R.id.businessSeatInput));
        assertEquals("13", App.text(tickets, R.id.firstSeatInput));
    }

    @Test
    public void backReturnsToTheInputs() throws Exception {
        Activity seats = calculate(R.id.passengerButton, "60", "30", "10", "200");
        App.click(seats, R.id.backButton);
        assertEquals(0, App.page(seats));
    }

    @Test
    public void cargoShowsItsPage() throws Exception {
        Activity seats = App.open(App.core(), R.id.cargoButton);
        assertTrue(App.shows(seats.getWindow().getDecorView(), seats.getString(R.string.cargo)));
        // Cargo has no calculate button, only its own page text.
        assertNull(seats.findViewById(R.id.calcButton));
    }
}
