/*
 * Fragment for entering a seat configuration in one of three modes picked from the launching
 * intent: charter, cargo or passenger. Outside cargo mode it wires three actions. Calculate hands
 * the whole view tree to SeatConfigurationUtil and moves the enclosing ViewPager forward on
 * success. Load lists configurations saved in Database and passes the chosen one to
 * SeatConfigurationUtil.populateData, after an interstitial ad when one is ready. The seat finder
 * walks a manufacturer choice, then an aircraft choice, through JSON requests and writes the
 * returned count into the max economy field.
 */
package com.galravo.am2tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeatConfigurationInput extends Fragment{

    /**
     * Set in onCreateView from the intent; at most one is true, since the mode string can equal
     * only one value. charter is passed to SeatConfigurationUtil, and cargo skips all wiring.
     */
    private boolean charter = false;
    private boolean cargo = false;
    private boolean passenger = false;

    /**
     * Manufacturer picked in the first finder dialog; it builds the aircraft and seat-count
     * queries, and each later list tries to preselect it.
     */
    private String storedManufacturer = null;

    /**
     * selectedConfig, loadDialog and loadView hold a pending load between setLoadVars on an item
     * click and loadDismiss, which runs at once or when the interstitial closes.
     */
    private Config selectedConfig;
    private AlertDialog loadDialog;
    private View loadView;
    /**
     * Created on the first finder request and stopped in onDestroy.
     */
    private RequestQueue queue;

    public SeatConfigurationInput() {}

    /**
     * The arguments bundle stays empty; the mode is read from the activity's intent instead.
     */
    public static SeatConfigurationInput newInstance() {
        SeatConfigurationInput fragment = new SeatConfigurationInput();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup rootView, Bundle savedState) {
        // Inflating through a cloned inflater applies the app theme to this fragment's views,
        // whatever the container's theme is.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.Theme);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);

        int layoutChosen = R.layout.activity_seat_input;

        // The flags come from the launching intent, which a restored screen still has.
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            // Example: "cargo" sets cargo and picks the cargo layout. An unrecognized value keeps
            // the passenger layout but leaves every flag false, and so does a missing extras
            // bundle.
            String seatConfig = (String) extras.get("SEAT_CONFIG");
            if (seatConfig != null) {
                if (seatConfig.equals("charter")) {
                    charter = true;
                    layoutChosen = R.layout.activity_seat_input_charter;
                }
                if (seatConfig.equals("cargo")) {
                    cargo = true;
                    layoutChosen = R.layout.activity_cargo;
                }
                if (seatConfig.equals("passenger")) {
                    passenger = true;
                    layoutChosen = R.layout.activity_seat_input;
                }
            } else {
                passenger = true;
                layoutChosen = R.layout.activity_seat_input;
            }
        }

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = localInflater.inflate(layoutChosen, rootView, false);

        // The cargo layout gets no listeners, ads or analytics; everything below needs the button
        // ids found in the other two layouts.
        if(!cargo){
            final FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            // Loading starts now, so an ad may be ready by the time a saved config is picked.
            final InterstitialAd interstitialAd = AdUtility.setUpInterstitial(getActivity());
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    // A new ad is requested before the pending config is applied, so one can be
                    // ready for the next pick.
                    AdUtility.requestNewInterstitial(interstitialAd);
                    loadDismiss();
                }
            });

            // Tinted with the accent colour; a tap starts the manufacturer step of the finder.
            ImageButton maxSeatsFinder = view.findViewById(R.id.maxSeatsFinder);
            maxSeatsFinder.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent));
            maxSeatsFinder.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    manufacturer();
                }
            });

            LinearLayout calcButton = view.findViewById(R.id.calcButton);
            calcButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // calculate reads the inputs from the whole root view. A false result shows
                    // the invalid-inputs dialog, while true moves the pager one page forward.
                    SeatConfigurationUtil seatConfigurationUtil = new SeatConfigurationUtil();
                    if(!seatConfigurationUtil.calculate(view.getRootView(), charter))
                        new AlertDialog.Builder(getContext()).setIcon(android.R.drawable.ic_dialog_alert)
                                .setMessage(getResources().getString(R.string.invalid_inputs))
                                .setPositiveButton(getResources().getString(R.string.try_again), null).show();
                    else {
                        // Here view is the tapped button, so getRootView climbs to the window root
                        // to find the pager; a layout with no pager stays where it is.
                        ViewPager mViewPager = view.getRootView().findViewById(R.id.viewPager);
                        if (mViewPager != null)
                            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                    }
                }
            });

            LinearLayout loadButton = view.findViewById(R.id.loadButton);
            loadButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    // A new helper for each tap; each of its methods opens and closes the
                    // connection itself.
                    final Database database = new Database(view.getContext());

                    // configList is filled in the same order as configs, so a list position
                    // indexes straight into configs.
                    final List<Config> configs = database.getAllConfigs();
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                            new ContextThemeWrapper(view.getContext(), R.style.Theme));
                    alertDialog.setTitle("Load Saved Configuration");
                    List<String> configList = new ArrayList<>();

                    // getAllConfigs returns an empty list on an empty table, and the dialog then
                    // shows one "no config" entry that only closes it.
                    if(configs == null || configs.isEmpty()){
                        configList.add(getResources().getString(R.string.no_config));
                        String[] items = configList.toArray(new String[configList.size()]);
                        alertDialog.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        alertDialog.show();

                    } else {
                        for(Config config : configs) configList.add(config.getTitle());
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.theme_dropdown, R.id.theme_spinner_item, configList);
                        ListView lv = new ListView(getActivity());
                        lv.setAdapter(adapter);

                        alertDialog.setView(lv);

                        // show returns the built dialog, which is kept so that both item handlers
                        // can close it.
                        final AlertDialog dialog = alertDialog.show();
                        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> parent, View v, int pos, long id) {
                                // The list closes first and a Yes/No prompt follows; Yes removes
                                // the row by its id, and the change shows the next time the list
                                // is opened.
                                dialog.dismiss();
                                final Config toDelete = configs.get(pos);

                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                                        new ContextThemeWrapper(view.getContext(), R.style.Theme));
                                alertDialog.setMessage(getResources().getString(R.string.delete_confirm));
                                alertDialog.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        database.deleteConfig(toDelete);
                                        dialog.dismiss();
                                    }
                                });
                                alertDialog.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                                alertDialog.show();

                                // Returning true keeps a normal click from following the long press.
                                return true;
                            }
                        });

                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                                // The choice is stored first. If an ad shows, loading waits for
                                // onAdClosed, which reads these fields; with no ad ready the
                                // config loads at once.
                                setLoadVars(configs.get(pos), view, dialog);
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                } else {
                                    loadDismiss();
                                }
                            }
                        });

                    }
                    // The analytics event is logged on every Load tap, whether or not any configs
                    // exist or one is picked.
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Seat Config");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Load");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                }
            });

            AdUtility.setUpBannerAd(getContext(), view);
        }
        return view;
    }

    private void setLoadVars(Config config, View view, AlertDialog dialog){
        this.selectedConfig = config;
        this.loadView = view;
        this.loadDialog = dialog;
    }

    /**
     * setLoadVars must have run first; the list dialog closes only after the data has been applied
     * to the form.
     */
    private void loadDismiss(){
        SeatConfigurationUtil seatConfigurationUtil = new SeatConfigurationUtil();
        seatConfigurationUtil.populateData(selectedConfig, loadView, charter);
        loadDialog.dismiss();
    }

    /**
     * Address of the aircraft-data server: the "data_url" setting, else the public server.
     */
    private String dataUrl() {
        return getContext().getSharedPreferences("galravo.core", Context.MODE_PRIVATE)
                .getString("data_url", "https://aircraft-data.example/otherdata/getam2aircraftdata");
    }

    /**
     * First step of the finder: it requests the manufacturer list and marks the response for the
     * manufacturer branch.
     */
    private void manufacturer(){
        String url = dataUrl() + "?type=list&retrieve=manufacturer";
        doMaxSeatsFinder(url, false, true);
    }

    private void aircraft() {
        String url = dataUrl() + "?type=list&retrieve=aircraft" +
                "&query=manufacturer&queryVal=";
        // Only runs after the manufacturer step has set storedManufacturer.
        url = url.concat(Uri.encode(storedManufacturer));
        // The flags route the response to the aircraft branch, so Next then fetches the seat
        // count.
        doMaxSeatsFinder(url, true, false);
    }

    /**
     * Handles both list steps. The JSON must have "result" equal to "1" and a "docs" array; any
     * other result opens no dialog and shows no message. On Next, the manufacturer branch stores
     * the choice and calls aircraft(), and the aircraft branch sends a third request for the seat
     * count.
     */
    private void doMaxSeatsFinder(final String url, final boolean aircraft, final boolean manufacturer) {
        if (queue == null)
            queue = Volley.newRequestQueue(getContext());

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, (String) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String result = response.getString("result");
                            if (result != null && result.equals("1")) {
                                JSONArray docs = (JSONArray) response.get("docs");
                                ArrayList<String> arrayDocs = new ArrayList<>();

                                // Each docs entry is read as a string and becomes one spinner
                                // entry, in server order.
                                for (int i = 0; i < docs.length(); i++)
                                    arrayDocs.add(docs.getString(i));

                                final Spinner docsSpinner = new Spinner(getContext());
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.theme_dropdown, R.id.theme_spinner_item, arrayDocs);
                                docsSpinner.setAdapter(adapter);
                                docsSpinner.setId(R.id.manufacturer);

                                // When a manufacturer was stored earlier, the spinner tries to
                                // select that name in this list.
                                if (storedManufacturer != null) {
                                    docsSpinner.setSelection(arrayDocs.indexOf(storedManufacturer));
                                }

                                new AlertDialog.Builder(getContext()).setIcon(android.R.drawable.ic_dialog_alert)
                                        .setView(docsSpinner)
                                        .setNegativeButton(getResources().getString(R.string.cancel), null)
                                        .setPositiveButton(getResources().getString(R.string.next), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(final DialogInterface dialog, int which) {
                                                String selected = (String) docsSpinner.getSelectedItem();
                                                if(manufacturer) {
                                                    // This must be stored before aircraft() runs,
                                                    // because that call builds its query from it.
                                                    storedManufacturer = selected;
                                                    aircraft();
                                                } else if (aircraft) {
                                                    // Example: manufacturer "A B" and aircraft "C" give
                                                    // queryVal=['A%20B','C']; Uri.encode escapes each
                                                    // name, while the brackets, quotes and comma are
                                                    // added as literal text.
                                                    String url = dataUrl() + "?type=fetchOne" +
                                                            "&retrieve=pax&query=['manufacturer','aircraft']" +
                                                            "&queryVal=['";
                                                    url = url.concat(Uri.encode(storedManufacturer)).concat("','")
                                                            .concat(Uri.encode(selected)).concat("']");

                                                    JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, (String) null,
                                                            new Response.Listener<JSONObject>() {
                                                        @Override
                                                        public void onResponse(JSONObject response) {
                                                            try {
                                                                String result = response.getString("result");
                                                                if (result != null && result.equals("1")) {
                                                                    // Here "docs" is read as a single string, not an
                                                                    // array; the count goes into the max economy input,
                                                                    // found through the host activity.
                                                                    final EditText pax = ((Activity) getContext()).findViewById(R.id.maxEconSeatsInput);
                                                                    pax.setText(response.getString("docs"));
                                                                    dialog.dismiss();
                                                                } else {
                                                                    Toast.makeText(getContext(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                                                                }
                                                            } catch (Exception ex) {
                                                                Toast.makeText(getContext(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                                                            }
                                                        }
                                                    }, new Response.ErrorListener() {
                                                        @Override
                                                        public void onErrorResponse(VolleyError error) {
                                                            Toast.makeText(getContext(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                                                        }
                                                    });
                                                    queue.add(jsObjRequest);
                                                }
                                            }
                                        }).show();

                            }
                        } catch (Exception ex) {
                            // JSON errors, a missing key or a non-array "docs" all end here with
                            // the retry toast.
                            Toast.makeText(getContext(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures show the same retry toast.
                Toast.makeText(getContext(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
            }
        });
        // One request queue serves every call of this fragment, and the nested request too.
        queue.add(jsObjRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts dispatch of its requests once the fragment is destroyed.
        if (queue != null)
            queue.stop();
    }
}
