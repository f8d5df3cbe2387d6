/*
 * Shows the seat calculator's result page inside a pager. The layout is normal or charter, chosen
 * from the launching activity's SEAT_CONFIG extra. Back moves the pager one page left, showing a
 * loaded interstitial ad first. Save validates the demand inputs through SeatConfigurationUtil and
 * asks for a name before storing them. Outside charter mode, copy passes the computed seat counts
 * to the ticket calculator. The charter flag is set once in onCreateView and read again by the
 * click handlers when they run, so every button acts in the same mode as the layout.
 */
package com.galravo.am2tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.view.ContextThemeWrapper;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

public class SeatConfigurationResult extends Fragment {
    /* Charter calculator doesn't need 1st class input row */
    private boolean charter = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflating through a clone of the inflater bound to this wrapper applies R.style.Theme to
        // the inflated views on top of the activity's own theme.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.Theme);
        inflater = inflater.cloneInContext(contextThemeWrapper);
        // The charter flag is read from the launching intent, which a restored screen still has.
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            Object o = extras.get("SEAT_CONFIG");
            if (o != null) {
                // The extra must be a String when present; any value other than exactly "charter",
                // or no extra at all, keeps the flag false and selects the normal layout.
                String seatConfig = (String) o;
                if (seatConfig.equals("charter")) {
                    charter = true;
                }
            }
        }
        final View view = inflater.inflate(charter ? R.layout.activity_seat_result_charter : R.layout.activity_seat_result, container, false);

        final FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        // Prepare an Ad to pop up
        final InterstitialAd interstitialAd = AdUtility.setUpInterstitial(getActivity());
        // When the ad is dismissed, a fresh ad is requested for the next back press, and only then
        // does the pager move back, so navigation waits until the ad closes.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdUtility.requestNewInterstitial(interstitialAd);
                goBack(view);
            }
        });

//      Back button returns to the previous page of the pager
        LinearLayout backButton = view.findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ad that has not finished loading is skipped rather than waited for, so back
                // moves the pager at once in that case.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                else {
                    goBack(v);
                }
            }
        });

        // Save button stores the current inputs as a named config
        LinearLayout saveButton = view.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                final SeatConfigurationUtil seatConfigurationUtil = new SeatConfigurationUtil();
                // Validation reads the demand and seat inputs from the window's root view rather
                // than this fragment's layout, and fills the util's demand fields as it goes; the
                // same util instance is later passed the save call.
                if (!seatConfigurationUtil.validateSave(v.getRootView(), charter)) {
                    new AlertDialog.Builder(SeatConfigurationResult.this.getContext())
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setMessage(getResources().getString(R.string.invalid_inputs))
                            .setPositiveButton(getResources().getString(R.string.try_again), null)
                            .show();
                } else {
                    // The name is read only when the positive button is pressed; save then runs
                    // validation again and stores the values it reads at that moment, replacing a
                    // blank name with a default.
                    final EditText input = new EditText(SeatConfigurationResult.this.getContext());
                    input.setInputType(InputType.TYPE_CLASS_TEXT);
                    input.setHint(R.string.type_name);
                    input.setId(R.id.save_config);
                    new AlertDialog.Builder(SeatConfigurationResult.this.getContext())
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setView(input)
                            .setNegativeButton(getResources().getString(R.string.cancel), null)
                            .setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    seatConfigurationUtil.save(dialog, v, input, charter);
                                }
                            })
                            .show();


                    // Log analytics results
                    Bundle bundle = new Bundle();
                    // The event is logged as soon as the name dialog opens, whether the user then
                    // saves or cancels.
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Seat Config");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Save");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                }
            }
        });

        // In charter mode no copy handler is attached, so first-class seats are never sent to the
        // ticket calculator from here.
        if (!charter) {
            // Sends generated results back to ticket calculator tool
            LinearLayout copyButton = view.findViewById(R.id.copyButton);
            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    TextView economySeats = view.findViewById(R.id.economySeats);
                    TextView businessSeats = view.findViewById(R.id.businessSeats);
                    TextView firstSeats = view.findViewById(R.id.firstSeats);
                    String eSeats = economySeats.getText().toString();
                    String bSeats = businessSeats.getText().toString();
                    String fSeats = firstSeats.getText().toString();

                    Intent intent = new Intent(SeatConfigurationResult.this.getContext(), TicketCalculator.class);
                    // The result views hold text such as "Economy: 140", as written by
                    // SeatConfigurationUtil.calculate; removing the localized label plus colon and
                    // space leaves "140" for the ticket calculator's input. If the two formats
                    // stop matching, the full labelled text is passed on unchanged.
                    intent.putExtra("E_SEATS", eSeats.replace(view.getResources().getString(R.string.economy).concat(": "), ""));
                    intent.putExtra("B_SEATS", bSeats.replace(view.getResources().getString(R.string.business).concat(": "), ""));
                    intent.putExtra("F_SEATS", fSeats.replace(view.getResources().getString(R.string.first).concat(": "), ""));
                    startActivity(intent);
                    // The seat calculator activity is finished after the ticket calculator starts,
                    // so it no longer sits beneath it.
                    getActivity().finish();
                }
            });
        }

        // Banner ad related code
        AdUtility.setUpBannerAd(getContext(), view);

        return view;

    }

    /**
     * Moves the pager one page left; if the window holds no view with the pager id, nothing
     * happens.
     */
    private void goBack(View v) {
        ViewPager viewPager = v.getRootView().findViewById(R.id.viewPager);
        if (viewPager != null) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    /**
     * The arguments bundle stays empty; the fragment takes its mode from the activity intent
     * instead.
     */
    public static SeatConfigurationResult newInstance() {
        SeatConfigurationResult fragment = new SeatConfigurationResult();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

}
