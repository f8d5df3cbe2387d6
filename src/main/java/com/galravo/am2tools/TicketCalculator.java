package com.galravo.am2tools;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

/**
 * Hosts the ticket calculator's two pages, input then result, in one pager.
 */
public class TicketCalculator extends AppCompatActivity {

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPages(this, TicketCalculatorInput.newInstance(), TicketCalculatorResult.newInstance());
    }

    /**
     * Shows the two pages in the activity's pager; the pages read the activity's intent extras
     * themselves.
     */
    static void showPages(AppCompatActivity activity, final Fragment input, final Fragment result) {
        activity.setContentView(R.layout.activity_pager);
        ViewPager viewPager = (ViewPager) activity.findViewById(R.id.viewPager);
        // FragmentPagerAdapter calls getItem only when the fragment manager holds no page for that
        // position. After a recreate, the restored pages are shown, not the two passed in.
        viewPager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the input page; any other position gives the result page.
                return position == 0 ? input : result;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
    }
}
