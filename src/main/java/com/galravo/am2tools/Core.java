/*
 * Builds the main screen and wires five buttons, each of which starts another activity when
 * clicked. The three seat buttons start the same seat configuration activity and differ only in
 * the SEAT_CONFIG extra, while the ticket and settings buttons send no extra.
 */
package com.galravo.am2tools;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Main screen: opens the seat configurations, the ticket calculator and the settings.
 */
public class Core extends AppCompatActivity {

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the openOnClick calls, since findViewById finds nothing until the
        // layout is set.
        setContentView(R.layout.activity_core);

        // SEAT_CONFIG tells the seat configuration pages which layout to show.
        openOnClick(R.id.passengerButton, SeatConfiguration.class, "passenger");
        openOnClick(R.id.charterButton, SeatConfiguration.class, "charter");
        openOnClick(R.id.cargoButton, SeatConfiguration.class, "cargo");
        openOnClick(R.id.ticketButton, TicketCalculator.class, null);
        openOnClick(R.id.settingsButton, Settings.class, null);

        // Banner ad related code
        AdUtility.setUpBannerAd(this, null);
    }

    private void openOnClick(int buttonId, final Class<?> screen, final String seatConfig) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Core.this, screen);
                // A null seatConfig adds no extra, so the started screen reads SEAT_CONFIG as
                // null.
                if (seatConfig != null) {
                    intent.putExtra("SEAT_CONFIG", seatConfig);
                }
                startActivity(intent);
            }
        });
    }
}
