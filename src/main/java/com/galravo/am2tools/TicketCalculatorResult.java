/*
 * Shows the ticket calculator result page inside a ViewPager and handles leaving it. The back
 * button shows an interstitial ad if one has loaded and otherwise steps the pager back one page.
 * When the ad is shown, the page is left only once the ad is closed, and a fresh ad is requested
 * then so a later back press can show one. A banner ad is also set up on the same view.
 */
package com.galravo.am2tools;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Fragment which contains the result of the ticket calculator calculations
 */
public class TicketCalculatorResult extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating through a cloned inflater wrapped in this themed context applies R.style.Theme
        // to the inflated views.
        Context wrapper = new ContextThemeWrapper(getActivity(), R.style.Theme);
        inflater = inflater.cloneInContext(wrapper);
        final View view = inflater.inflate(R.layout.activity_ticket_result, container, false);

        final InterstitialAd interstitialAd = AdUtility.setUpInterstitial(getActivity());
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                AdUtility.requestNewInterstitial(interstitialAd);
                // The fragment's own root view is passed here because the ad close callback has no
                // clicked view; goBack only needs some view in the hierarchy.
                goBack(view);
            }
        });

        //Add an onclick listener for the back button
        LinearLayout backButton = view.findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // With no loaded ad, navigation happens at once instead of waiting for onAdClosed.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    goBack(clickedView);
                }
            }
        });

        //Set up banner ad
        AdUtility.setUpBannerAd(getContext(), view);
        return view;
    }

    public static TicketCalculatorResult newInstance() {
        TicketCalculatorResult fragment = new TicketCalculatorResult();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void goBack(View view) {
        // The pager is found from the root of the view hierarchy, so any view inside the page
        // works as the starting point; if no pager is found, nothing happens.
        ViewPager mViewPager = view.getRootView().findViewById(R.id.viewPager);
        if (mViewPager != null) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        }
    }


}
