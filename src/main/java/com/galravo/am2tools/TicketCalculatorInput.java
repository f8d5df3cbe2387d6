/*
 * Shows the first page of the ticket calculator, with seat count inputs, a deviation input and a
 * button that runs TicketCalculatorUtil on the window's views. The pager moves forward when that
 * calculation succeeds. The deviation field is colour-coded each time it loses focus. On first
 * creation, the seat inputs are prefilled from the E_SEATS, B_SEATS and F_SEATS extras that the
 * seat result page's copy button sends.
 */
package com.galravo.am2tools;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.view.ContextThemeWrapper;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class TicketCalculatorInput extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Same theme wrapping as the seat result page, so the inflated views pick up
        // R.style.Theme.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.Theme);
        inflater = inflater.cloneInContext(contextThemeWrapper);

        View view = inflater.inflate(R.layout.activity_ticket_input, container, false);

        // Info button explaining the deviation input
        ImageButton deviationInfo = view.findViewById(R.id.deviationInfo);
        // The icon is tinted with the accent colour; the dialog it opens has a single button,
        // labelled cancel, that just closes it.
        deviationInfo.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent));
        deviationInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(TicketCalculatorInput.this.getContext())
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setMessage(getResources().getString(R.string.deviation_info))
                        .setPositiveButton(getResources().getString(R.string.cancel), null)
                        .show();
            }
        });

        // Next Button, moves to calculation part
        LinearLayout calcButton = view.findViewById(R.id.calcButton);
        calcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TicketCalculatorUtil ticketCalculatorUtil = new TicketCalculatorUtil();
                // The util reads its inputs from the whole window's view tree; on false, the page
                // stays where it is and an error dialog appears.
                if (!ticketCalculatorUtil.calculate(v.getRootView())) {
                    new AlertDialog.Builder(TicketCalculatorInput.this.getContext())
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setMessage(getResources().getString(R.string.invalid_inputs))
                            .setPositiveButton(getResources().getString(R.string.try_again), null)
                            .show();
                } else {
                    // Go to next step
                    ViewPager viewPager = v.getRootView().findViewById(R.id.viewPager);
                    if (viewPager != null) {
                        // With no pager view in the window, a successful calculation moves
                        // nothing.
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }
                }

            }
        });

        final EditText deviationInput = view.findViewById(R.id.ticketDeviationInput);
        deviationInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The check runs only when focus leaves the field, so there is no colour feedback
                // while typing.
                if (!hasFocus) {
                    Editable devString = deviationInput.getText();
                    int deviation = -1;
                    try {
                        // Empty or non-numeric text, and numbers outside int range, throw here and
                        // turn the text red.
                        deviation = Integer.valueOf(devString.toString());
                    } catch (Exception e) {
                        deviationInput.setTextColor(ContextCompat.getColor(TicketCalculatorInput.this.getContext(), R.color.red));
                        return;
                    }
                    // Example: -3 turns orange, 0 through 15 turn green, and 16 or more turn red,
                    // the same as unparsable text.
                    if (deviation < 0) {
                        deviationInput.setTextColor(ContextCompat.getColor(TicketCalculatorInput.this.getContext(), R.color.orange));
                    } else if (deviation >=0 && deviation < 16) {
                        deviationInput.setTextColor(ContextCompat.getColor(TicketCalculatorInput.this.getContext(), R.color.green));
                    } else {
                        deviationInput.setTextColor(ContextCompat.getColor(TicketCalculatorInput.this.getContext(), R.color.red));
                    }
                }
            }
        });

        // Prefill runs only on a fresh creation, so values the user typed and the system restored
        // are not overwritten by the intent extras again.
        if (savedInstanceState == null) {
            Bundle extras = getActivity().getIntent().getExtras();
            if (extras != null) {
                Object eObj = extras.get("E_SEATS");
                Object bObj = extras.get("B_SEATS");
                Object fObj = extras.get("F_SEATS");
                // When coming in from seat calculator, prefill values
                if (eObj != null && bObj != null && fObj != null) {
                    String eSeats = (String) eObj;
                    String bSeats = (String) bObj;
                    String fSeats = (String) fObj;

                    EditText economyInput = view.findViewById(R.id.economySeatInput);
                    EditText businessInput = view.findViewById(R.id.businessSeatInput);
                    EditText firstInput = view.findViewById(R.id.firstSeatInput);

                    economyInput.setText(eSeats);
                    businessInput.setText(bSeats);
                    firstInput.setText(fSeats);
                }
            }
        }

        // Banner ad related code
        AdUtility.setUpBannerAd(getContext(), view);

        return view;
    }

    /**
     * The arguments bundle stays empty; prefill data comes from the activity intent instead.
     */
    public static TicketCalculatorInput newInstance() {
        TicketCalculatorInput fragment = new TicketCalculatorInput();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

}
