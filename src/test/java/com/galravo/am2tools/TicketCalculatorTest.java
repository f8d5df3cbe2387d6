/*
 * Tests the ticket calculator: refusing a non-numeric distance, the prices and incomes from valid
 * inputs, the deviation field's colour by value, the deviation info dialog, and going back.
 */
package com.galravo.am2tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TicketCalculatorTest {

    /**
     * Inputs in order: economy, business and first seats, route distance, deviation.
     */
    private static Activity calculate(String... inputs) throws Exception {
        Activity tickets = App.open(App.core(), R.id.ticketButton);
        int[] ids = {R.id.economySeatInput, R.id.businessSeatInput, R.id.firstSeatInput,
                R.id.routeDistanceInput, R.id.ticketDeviationInput};
        for (int i = 0; i < ids.length; i++) {
            App.type(tickets, ids[i], inputs[i]);
        }
        App.click(tickets, R.id.calcButton);
        return tickets;
    }

    @Test
    public void pricesAndIncomes() throws Exception {
        // A distance of far is not a number, so the invalid-inputs dialog shows and the pager
        // stays on page 0.
        Activity bad = calculate("100", "20", "5", "far", "10");
        assertEquals(bad.getString(R.string.invalid_inputs),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, App.page(bad));

        Activity tickets = calculate("100", "20", "5", "1000", "10");
        assertEquals(1, App.page(tickets));
        assertEquals("Economy: $715", App.text(tickets, R.id.economyTicket));
        assertEquals("Business: $1100", App.text(tickets, R.id.businessTicket));
        assertEquals("First: $1650", App.text(tickets, R.id.firstTicket));
        // Each total is price times seats: 715 × 100 = 71500, 1100 × 20 = 22000, 1650 × 5 = 8250.
        assertEquals("Total: $71500", App.text(tickets, R.id.economyIncome));
        assertEquals("Total: $22000", App.text(tickets, R.id.businessIncome));
        assertEquals("Total: $8250", App.text(tickets, R.id.firstIncome));
    }

    @Test
    public void deviationColourShowsWhenFocusLeaves() throws Exception {
        Activity tickets = App.open(App.core(), R.id.ticketButton);
        EditText deviation = (EditText) tickets.findViewById(R.id.ticketDeviationInput);
        // Paired by index: below 0 is orange, 0 to 15 green, and 16 or an empty field red.
        String[] values = {"-5", "0", "15", "16", ""};
        int[] colours = {R.color.orange, R.color.green, R.color.green, R.color.red, R.color.red};
        for (int i = 0; i < values.length; i++) {
            deviation.setText(values[i]);
            deviation.requestFocus();
            // Moving focus away from the deviation field is what sets its colour, so the field is
            // focused first.
            tickets.findViewById(R.id.routeDistanceInput).requestFocus();
            // The value is the assertion message, naming the case that failed.
            assertEquals(values[i], ContextCompat.getColor(tickets, colours[i]), deviation.getCurrentTextColor());
        }
    }

    @Test
    public void infoExplainsTheDeviation() throws Exception {
        Activity tickets = App.open(App.core(), R.id.ticketButton);
        // The info button's dialog carries the deviation explanation.
        App.click(tickets, R.id.deviationInfo);
        assertEquals(tickets.getString(R.string.deviation_info),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void backReturnsToTheInputs() throws Exception {
        Activity tickets = calculate("100", "20", "5", "1000", "10");
        App.click(tickets, R.id.backButton);
        // Back on the result page returns the pager to page 0.
        assertEquals(0, App.page(tickets));
    }
}
