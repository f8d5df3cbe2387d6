/*
 * Checks the navigation: the entrance screen starting Core on a timer, the intents that Core's
 * buttons send, and that each pager builds both its pages.
 */
package com.galravo.am2tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void entranceOpensCoreAfterHalfASecond() {
        Activity entrance = Robolectric.buildActivity(Entrance.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // peek leaves the intent queued; after 400 ms nothing has started.
        assertNull(shadowOf(entrance).peekNextStartedActivity());

        // The next 100 ms reaches 500 ms, when Core is expected to start and the entrance to
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Core.class.getName(), shadowOf(entrance).getNextStartedActivity().getComponent().getClassName());
        assertTrue(entrance.isFinishing());
    }

    @Test
    public void coreOpensEachScreen() {
        Activity core = App.core();
        int[] buttons = {R.id.passengerButton, R.id.charterButton, R.id.cargoButton, R.id.ticketButton, R.id.settingsButton};
        Class<?>[] screens = {SeatConfiguration.class, SeatConfiguration.class, SeatConfiguration.class,
                TicketCalculator.class, Settings.class};
        String[] seatConfigs = {"passenger", "charter", "cargo", null, null};
        // The three arrays line up by index, and each click's intent is taken off the queue before
        // the next click.
        for (int i = 0; i < buttons.length; i++) {
            App.click(core, buttons[i]);
            Intent intent = shadowOf(core).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(seatConfigs[i], intent.getStringExtra("SEAT_CONFIG"));
        }
    }

    @Test
    public void eachPagerHoldsItsTwoPages() throws Exception {
        Activity seats = App.open(App.core(), R.id.passengerButton);
        // Views of both pages are found at once because the pager keeps the page beside the
        // current one created. firstDemandInput is on the input page and copyButton on the result
        // page.
        assertNotNull(seats.findViewById(R.id.firstDemandInput));
        assertNotNull(seats.findViewById(R.id.copyButton));

        Activity tickets = App.open(App.core(), R.id.ticketButton);
        assertNotNull(tickets.findViewById(R.id.ticketDeviationInput));
        assertNotNull(tickets.findViewById(R.id.firstIncome));
    }
}
