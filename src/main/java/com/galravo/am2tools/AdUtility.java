package com.galravo.am2tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdUtility {

    /* Function Description:
     * -Banner Ad
     *  Initializes ads with the ad id from the strings resource file,
     *    then looks up the banner view (adView, falling back to adView2).
     *  Once found, tries to load an ad into it.
     *
     * Input Type: Context, View
     * Output Type: Void
     */
    public static void setUpBannerAd(Context context, View view) {
        // Any failure, including a context that is not an Activity, ends setup silently with no
        // banner shown.
        try{
            Activity activity = (Activity) context;
            Resources resources;
            if (view != null)
                resources = view.getResources();
            else
                resources = activity.getResources();

            // The ad app id is read from the string resource named google_ad_id; initialization
            // runs on every banner setup call.
            MobileAds.initialize(context,
                    resources.getString(R.string.google_ad_id));

            AdView mAdView;
            // The banner is looked up under the fragment view when one is given, otherwise in the
            // activity's content.
            if (view != null)
                mAdView = view.findViewById(R.id.adView);
            else
                mAdView = activity.findViewById(R.id.adView);

            // Layouts may use adView2 instead of adView; if neither exists, the NPE below is
            // swallowed by the catch.
            if (mAdView == null) {
                if (view != null)
                    mAdView = view.findViewById(R.id.adView2);
                else
                    mAdView = activity.findViewById(R.id.adView2);
            }

            mAdView.loadAd(AdUtility.getAdRequest());
        }catch (Exception ex){
            return;
        }
    }

    public static InterstitialAd setUpInterstitial(Context context){
        // The returned ad already has a load in flight; callers show it only once isLoaded() is
        // true.
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        requestNewInterstitial(interstitialAd);
        return interstitialAd;
    }

    /**
     * An interstitial shows at most once per load, so call this again after it closes to have one
     * ready.
     */
    public static void requestNewInterstitial(InterstitialAd interstitialAd){
        interstitialAd.loadAd(getAdRequest());
    }


    public static AdRequest getAdRequest(){
        return new AdRequest.Builder()
                .build();
    }
}
