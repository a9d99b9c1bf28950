/*
 * Lets the user choose a train, fetches its route from a remote train service, then fetches fares
 * between two chosen stations for one quota and lists them in FareOptionsDialog. onCreate's extras
 * or a suggestion pick sets trainNumber and calls fetchTrainSchedule. On success, that method
 * reveals the options, stores the route's class string and fills the station and quota spinners,
 * whose listeners write originCode, destinationCode and quotaCode. The fare button then calls
 * fetchFare, which reads those fields. Callers show progressDialog before each request, and every
 * callback path dismisses it.
 */
package com.Dorrelix.Railman.TrainSafar.FareCheck;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;

import com.Dorrelix.Railman.TrainSafar.MainActivity;
import com.Dorrelix.Railman.TrainSafar.R;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import faredialog.FareOptionsDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fare_Chack extends AppCompatActivity {
    AutoCompleteTextView trainNoInput;
    Spinner originSpinner, destinationSpinner, quotaSpinner;
    Button getFareButton;
    LinearLayout stationsLayout, optionsLayout, fareDetailsLayout;
    CardView detailsCard;
    /**
     * originCode is set by originSpinner and destinationCode by destinationSpinner. The fare URL
     * uses them in exactly that role.
     */
    String trainNumber, quotaCode, classCode, destinationCode = null, originCode = null;
    RequestQueue requestQueue;
    /**
     * Holds the latest parsed fare reply; each response overwrites it.
     */
    JSONObject fareResponse = null;
    Dialog progressDialog;
    /**
     * Reset by the fare button before each request. fareClass and fareAmount are overwritten on
     * each loop pass, so after a fetch they hold the last class's values.
     */
    String fareText = "", fareClass="", fareAmount="";
    /**
     * Copied from MainActivity's static field once, when the activity object is constructed.
     */
    String lastSearch = MainActivity.unusedText;
    LinearLayoutCompat nativeAdLayout, bannerAdLayout;


    //method to fetch live train fare
    private void fetchFare() {
        // Reads originCode, destinationCode, trainNumber, classCode and quotaCode. All of them are
        // filled only after a schedule fetch has succeeded and the spinners have fired.
        // progressDialog must already be showing, because both callbacks dismiss it. The first
        // fetch makes the request queue, and every later one reuses it.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(Fare_Chack.this);
        // The codes and trainNumber are concatenated as plain text. Concession, age group and
        // percentage_booked are fixed, so the fare asked for is one adult's fare without
        // concession.
        String url = "https://www.trainman.in/services/" + "fare?origin=" + originCode +
                "&dest=" + destinationCode + "&tcode=" + trainNumber + "&concession_code=NONE&age_group=ADULT&percentage_booked=50&key=YOUR_TRAINMAN_API_KEY";

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            fareResponse = new JSONObject(response);
                            // A missing "success" field throws, which leads to the same
                            // dismiss-and-toast path as a false value.
                            Boolean success = fareResponse.getBoolean("success");
                            if (success) {
                                ArrayList<String> fareList = new ArrayList<>();
                                JSONObject fareData = fareResponse.getJSONObject("fare");
                                // classCode comes from the route's "class" field. A value "X:Y"
                                // yields two lookups, fare.X then fare.Y, in that order.
                                String[] classes = classCode.split(":");

                                for (int j = 0; j < classes.length; j++) {
                                    // Each class must be a key under "fare"; one missing class
                                    // throws, and the whole list is dropped for the error toast.
                                    JSONObject classFareData = fareData.getJSONObject(classes[j]);

                                    // quotaSpinner only ever sets "GN" or "TQ", and each branch
                                    // reads the class's field of that name.
                                    if (quotaCode.equals("GN")) {
                                        fareClass = classes[j];
                                        fareAmount = classFareData.getString("GN");
                                        // Index j equals the list's current size at this point, so
                                        // entries append in class order. With classes ["X","Y"]
                                        // and quota GN, the list becomes ["X#<X.GN>", "Y#<Y.GN>"].
                                        fareList.add(j, (fareClass + "#" + fareAmount));
                                    }
                                    else if (quotaCode.equals("TQ")) {
                                        fareClass = classes[j];
                                        fareAmount = classFareData.getString("TQ");
                                        fareList.add(j, (fareClass + "#" + fareAmount));
                                    }
                                }
                                FareOptionsDialog optionsDialog = FareOptionsDialog.newInstance(fareList);
                                optionsDialog.show(getFragmentManager(), "kali");
                                // The progress dialog is dismissed only after the options dialog
                                // has been requested, so the wait indicator covers parsing.
                                progressDialog.dismiss();
                            }else  {
                                progressDialog.dismiss();
                                Toast.makeText(Fare_Chack.this, "Something Wrong Please Try Again", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(Fare_Chack.this, "Something Wrong Please Try Again", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures land here rather than in the parse catch, so they get a
                // different message.
                progressDialog.dismiss();
                Toast.makeText(Fare_Chack.this, "Server is Busy", Toast.LENGTH_LONG).show();
            }
        });
        requestQueue.add(stringRequest);
    }


    //method to fetch train schedule
    private void fetchTrainSchedule() {

        // Reuses the queue made by an earlier call; either fetch method may be the first to create
        // it.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(Fare_Chack.this);

        // New lists for every call, so a second train's stations never mix with the first's.
        ArrayList<String> stationsList = new ArrayList<>();
        ArrayList<String> stationsListReverse = new ArrayList<>();
        List<String> quotaList = new ArrayList<>();
        // Never attached to the screen; it only carries the label of the last schedule row out of
        // the loop.
        final TextView lastStationView = new TextView(Fare_Chack.this);

        String url = "https://www.trainman.in/services/" + "train/" + trainNumber + "?key=YOUR_TRAINMAN_API_KEY";

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject scheduleResponse = new JSONObject(response);
                            String message = scheduleResponse.getString("message");
                            // Anything but "OK" shows the service's message and closes the
                            // activity.
                            if (message.equals("OK")) {

                                // The option views become visible only here, so the fare button
                                // cannot be used before a route has loaded.
                                progressDialog.dismiss();
                                stationsLayout.setVisibility(View.VISIBLE);
                                optionsLayout.setVisibility(View.VISIBLE);
                                getFareButton.setVisibility(View.VISIBLE);

                                JSONArray routes = scheduleResponse.getJSONArray("routes");
                                // Only the first route is read; classCode comes from it, and
                                // fetchFare later splits it.
                                JSONObject route = routes.getJSONObject(0);
                                classCode = route.getString("class");
                                JSONArray schedule = route.getJSONArray("schedule");
                                for (int i = 0; i < schedule.length(); i++) {
                                    JSONObject row = schedule.getJSONObject(i);

                                    String scode = row.getString("scode");
                                    String sname = row.getString("sname");
                                    // The spinner listeners recover the code by splitting this
                                    // label on " - " and taking element 1. For example, "Foo
                                    // Junction - FJ" gives "FJ".
                                    String stationName = sname + " - " + scode;
                                    stationsList.add(stationName);
                                    lastStationView.setText(stationName);
                                }

                                // last station of the route
                                String stationToSet = lastStationView.getText().toString();

                                Log.d("jddkj", stationToSet);

                                // One adapter feeds both spinners, so both list the same stations
                                // in route order.
                                ArrayAdapter<String> stationsAdapter = new ArrayAdapter<String>(Fare_Chack.this,
                                        android.R.layout.simple_spinner_item, stationsList);
                                stationsAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                                // The origin spinner defaults to position 0, the first station.
                                // Its listener reports that initial selection once layout runs,
                                // which fills originCode.
                                originSpinner.setAdapter(stationsAdapter);

                                destinationSpinner.setAdapter(stationsAdapter);

                                originSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        String selectedItem = parent.getItemAtPosition(position).toString();
                                        String[] labelParts = selectedItem.split(" - ");
                                        originCode = labelParts[1];
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                    }
                                });

                                // Preselects the final station of the route in destinationSpinner.
                                // That spinner's listener then sets destinationCode to it.
                                int spinnerPosition = stationsAdapter.getPosition(stationToSet);
                                destinationSpinner.setSelection(spinnerPosition);

                                destinationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        String selectedItem = parent.getItemAtPosition(position).toString();
                                        String[] labelParts = selectedItem.split(" - ");
                                        destinationCode = labelParts[1];
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                    }
                                });

                                // The display strings double as the lookup below: "General Quota"
                                // maps to GN, and any other item maps to TQ. The first item is the
                                // default, so GN is chosen unless the user changes it.
                                quotaList.add("General Quota");
                                quotaList.add("Tatkal Quota");

                                ArrayAdapter<String> quotaAdapter = new ArrayAdapter<String>(Fare_Chack.this,
                                        android.R.layout.simple_spinner_item, quotaList);
                                quotaAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                                quotaSpinner.setAdapter(quotaAdapter);

                                quotaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        if (parent.getItemAtPosition(position).toString().equals("General Quota")) {
                                            quotaCode = "GN";
                                        } else {
                                            quotaCode = "TQ";
                                        }

                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                    }
                                });

                            } else {
                                progressDialog.dismiss();
                                // The activity is finished before the toast is shown; the toast is
                                // still created from this activity's context.
                                finish();
                                Toast.makeText(Fare_Chack.this, message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A malformed or unexpected reply closes the screen, the same outcome
                            // as a network error.
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(Fare_Chack.this, "somethinn wrong", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any request failure closes the activity, so a failed schedule fetch never leaves
                // half-filled spinners behind.
                progressDialog.dismiss();
                Toast.makeText(Fare_Chack.this, "somethinn wrong", Toast.LENGTH_LONG).show();
                finish();
            }
        });
        requestQueue.add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fare__chack);

        trainNoInput = findViewById(R.id.trainno1);

        //banner ad
        bannerAdLayout = findViewById(R.id.farecheck_bannerAd);

        //native ad
        nativeAdLayout = findViewById(R.id.farecheck_NativeAd);

        Intent intent = getIntent();
        if (getIntent().getExtras() != null) {
            // Expects extras "TRainO" and "trainname"; the field shows them in the same "number -
            // name" form that the suggestion handler splits.
            trainNumber = intent.getStringExtra("TRainO");
            String trainName = intent.getStringExtra("trainname");
            trainNoInput.setText(trainNumber + " - " + trainName);
            // Shown before the fetch because every callback of fetchTrainSchedule dismisses it.
            progressDialog = ProgressDialog.show(Fare_Chack.this, "",
                    "Please wait ...", true, false);
            // Starts before the spinners and layouts below are looked up. The callback runs on the
            // main thread only after onCreate returns, so those fields are assigned by then.
            fetchTrainSchedule();
        }

        originSpinner = findViewById(R.id.to);
        destinationSpinner = findViewById(R.id.from);
        quotaSpinner = findViewById(R.id.kota);
        getFareButton = findViewById(R.id.get);
        stationsLayout = findViewById(R.id.stst);
        optionsLayout = findViewById(R.id.clclcl);
        detailsCard = findViewById(R.id.details);
        fareDetailsLayout = findViewById(R.id.faredetails);


        // Suggestions come from MainActivity's shared static adapter.
        trainNoInput.setAdapter(MainActivity.trainAdapter);

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // This start-up check only warns; it does not block the later fetches.
        if ((mobileInfo == null || !mobileInfo.isConnected()) && !wifiInfo.isConnected()) {
            Toast.makeText(Fare_Chack.this, "No Internet", Toast.LENGTH_LONG).show();
        }

        // Selecting a suggestion takes the text before the first " - " as trainNumber. The mobile
        // and Wi-Fi branches lead to the same fetch, with mobile checked first.
        trainNoInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String toSearch = trainNoInput.getText().toString().trim();
                progressDialog = ProgressDialog.show(Fare_Chack.this, "",
                        "Please wait ...", true, false);
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (toSearch.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please Enter Train Name or No", Toast.LENGTH_LONG).show();
                } else if (mobileInfo != null && mobileInfo.isConnected()) {
                    String[] searchParts = toSearch.split(" - ");
                    trainNumber = searchParts[0];
                    fetchTrainSchedule();
                } else if (wifiInfo.isConnected()) {
                    String[] searchParts = toSearch.split(" - ");
                    trainNumber = searchParts[0];
                    fetchTrainSchedule();
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(Fare_Chack.this, "No Internet", Toast.LENGTH_LONG).show();
                }
            }
        });


        // Clears the previous fare strings, shows the wait dialog that fetchFare's callbacks
        // dismiss, and fetches fares using whatever the spinner listeners last stored.
        getFareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fareText = "";
                fareClass = "";
                fareAmount = "";
                progressDialog = ProgressDialog.show(Fare_Chack.this, "",
                        "Please wait ...", true, false);
                fetchFare();
            }
        });
    }

    /**
     * Only defers to the superclass, so returning to the screen keeps the spinners, codes and
     * route loaded earlier.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
