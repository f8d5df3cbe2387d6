package com.galravo.am2tools;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Hosts the seat configuration's two pages, input then result, in one pager; the extra
 * SEAT_CONFIG picks passenger, charter or cargo.
 */
public class SeatConfiguration extends AppCompatActivity {

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses TicketCalculator's pager; the pages find SEAT_CONFIG in this activity's intent on
        // their own.
        TicketCalculator.showPages(this, SeatConfigurationInput.newInstance(), SeatConfigurationResult.newInstance());
    }
}
