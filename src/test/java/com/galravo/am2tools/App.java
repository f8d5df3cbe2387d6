/*
 * Drives the app under Robolectric for the other tests. Activities are built and brought to the
 * resumed state, and clicks run any work they post on the main looper before returning. A started
 * activity is rebuilt from the intent that the previous one sent, so its extras reach it.
 */
package com.galravo.am2tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;

/** What a user does in the tests: open screens from Core, type and click. */
final class App {

    static Activity core() {
        return Robolectric.buildActivity(Core.class).setup().get();
    }

    /** Clicks the button and starts the activity that it asks for. */
    static Activity open(Activity from, int buttonId) throws ClassNotFoundException {
        click(from, buttonId);
        // getNextStartedActivity removes the intent it returns, so a second call sees only a later
        // start.
        return start(shadowOf(from).getNextStartedActivity());
    }

    static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs what the click posted, such as a page change or a dialog,
        // before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether the view or one below it shows the text. */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        // The loop runs only for a ViewGroup, searching its children depth first.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static int page(Activity activity) {
        // 0 is the input page and 1 the result page.
        return ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem();
    }
}
