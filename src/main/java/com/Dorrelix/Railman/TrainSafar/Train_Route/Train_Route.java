/*
 * Shows one train's route: its stops, running days, class, stop count and total duration. onCreate
 * reads the train number from the Intent and looks it up in the local TRAIN_ROUTE table. With no
 * row it fetches the route over Retrofit and inserts the raw JSON reply, and the refresh menu item
 * fetches it again and updates that row. Each successful path ends in loadRouteFromDb, which
 * parses the stored JSON back out of the table, fills the header views and station list, and
 * dismisses the wait dialog opened in onCreate. A bottom sheet is expanded one second after start,
 * toggled by its header, and hidden or brought back as the list scrolls.
 */
package com.Dorrelix.Railman.TrainSafar.Train_Route;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.railway.DatabaseHelper;
import app.railway.TrainApi;

import com.Dorrelix.Railman.TrainSafar.MainActivity;
import com.Dorrelix.Railman.TrainSafar.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class Train_Route extends AppCompatActivity {

    /**
     * Base URL given to the Retrofit builder in RouteApiClient; Retrofit rejects a base URL whose
     * path does not end in a slash.
     */
    public static String D = new String(Base64.decode("aHR0cHM6Ly93d3cudHJhaW5tYW4uaW4vc2VydmljZXMvdHJhaW4v", Base64.NO_WRAP));
    /**
     * Passed as the second argument of both getPnrStatus calls in this class, next to the train
     * number.
     */
    public static String E = new String(Base64.decode("MDEyNTYyYWUtNjBhOS00ZmNkLTg0ZDYtZjEzNTRlZTFlYTQ4", Base64.NO_WRAP));

    //layout
    Toolbar toolbar;
    LinearLayoutCompat nativeBannerLayout;
    /**
     * Shown non-cancelable in onCreate and dismissed when loadRouteFromDb finishes or fails to
     * parse, on a non-OK server message, or in a request failure handler.
     */
    Dialog progressDialog;
    private ListView routeListView;
    TextView trainFullLabel, monLabel, tueLabel, wedLabel, thuLabel, friLabel, satLabel, sunLabel, classLabel;
    /**
     * The arrow and the done layout are kept in step with this sheet's state by the header click
     * handler, the slide callback and the list scroll listener.
     */
    BottomSheetBehavior bottomSheet;

    //variable
    private String trainNumber, trainName;
    SQLiteDatabase readDb, writeDb;
    /**
     * Scratch fields filled for each schedule entry in loadRouteFromDb before its StationStop is
     * built; after the loop they hold the last station.
     */
    String stationName, stationCode, distance, arrivalTime, departureTime, haltTime;
    /**
     * Seven Y/N running-day flags, Monday at index 0 through Sunday at index 6, matching the day
     * labels.
     */
    private String[] dayFlags = new String[7];

    //Array List
    ArrayList<StationStop> routeStops;

    RequestQueue requestQueue;

    String mainActivityValue = MainActivity.unusedText;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.train__route);

        // Indeterminate and not cancelable, so the user waits until one of the load paths
        // dismisses it.
        progressDialog = ProgressDialog.show(this, null, "Please wait ...", true, false);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        View bottomSheetLayout = findViewById(R.id.bottom_sheet);
        RelativeLayout doneLayout = findViewById(R.id.done_background);

        nativeBannerLayout=findViewById(R.id.route_st_native_banner);
        bottomSheet = BottomSheetBehavior.from(bottomSheetLayout);
        toolbar.setNavigationIcon(R.drawable.ic_back);

        ConstraintLayout openCloseLayout = findViewById(R.id.opencolabe1);
        RotateAnimation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(500);
        rotate.setFillAfter(true);
        ImageView closeArrow;
        closeArrow = findViewById(R.id.arrow1);

        // One second after creation the sheet is expanded and the arrow turned to 180 degrees, the
        // same look the header tap gives an open sheet.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                doneLayout.setVisibility(View.VISIBLE);
                closeArrow.setRotation(180);
            }
        }, 1000);

        // Expanded goes to collapsed with the done layout gone and the arrow at 0; any other
        // state, hidden included, goes to expanded.
        openCloseLayout.setOnClickListener(view -> {
            if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                doneLayout.setVisibility(View.GONE);
                closeArrow.setRotation(0);
            } else {
                bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                doneLayout.setVisibility(View.VISIBLE);
                closeArrow.setRotation(180);
            }
        });

        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                Log.d("hhhh", String.valueOf(slideOffset));
                // slideOffset is 1 when fully expanded and 0 when collapsed; values in between,
                // and the negative values while hiding, change nothing here.
                if (slideOffset == 1.0) {
                    closeArrow.setRotation(180);
                    doneLayout.setVisibility(View.VISIBLE);
                } else if (slideOffset == 0) {
                    doneLayout.setVisibility(View.GONE);
                    closeArrow.setRotation(0);
                }
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {

            }
        });

        routeStops = new ArrayList<StationStop>();

        trainFullLabel = findViewById(R.id.trainfull);
        monLabel = findViewById(R.id.mon);
        tueLabel = findViewById(R.id.tue);
        wedLabel = findViewById(R.id.wed);
        thuLabel = findViewById(R.id.thu);
        friLabel = findViewById(R.id.fri);
        satLabel = findViewById(R.id.sat);
        sunLabel = findViewById(R.id.sun);
        classLabel = findViewById(R.id.classtext0);

        routeListView = findViewById(R.id.trainroutelist);
        routeListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Starts at 0, so the first onScroll with firstVisibleItem 0 counts as neither
            // direction.
            private int lastFirstVisible;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Moving down the list (first visible row growing, say from 3 to 4) hides the
                // sheet; hideable is set first because the behavior accepts STATE_HIDDEN only
                // while hideable.
                if (lastFirstVisible < firstVisibleItem) {
                    Log.d("SCROLLING DOWN", "TRUE");
                    bottomSheet.setHideable(true);
                    doneLayout.setVisibility(View.GONE);
                    bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
                // Moving back up collapses the sheet before hiding is switched off, so it has
                // already left the hidden state.
                if (lastFirstVisible > firstVisibleItem) {
                    Log.d("SCROLLING UP", "TRUE");
                    bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    bottomSheet.setHideable(false);
                }
                lastFirstVisible = firstVisibleItem;
            }
        });

        requestQueue=Volley.newRequestQueue(this);

        Intent srcIntent = getIntent();

        // TRainO is the train number that keys the TRAIN_ROUTE row and is sent in the route
        // request; Train_route_check sets both extras.
        trainNumber = srcIntent.getStringExtra("TRainO");
        trainName = srcIntent.getStringExtra("trainname");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        SQLiteOpenHelper dbHelper = new DatabaseHelper(this);
        // Both handles come from one helper; lookups use readDb while insert and update use
        // writeDb.
        readDb = dbHelper.getReadableDatabase();
        writeDb = dbHelper.getWritableDatabase();

        String selectQuery = "SELECT * FROM TRAIN_ROUTE WHERE TRAIN_NUMBER = ?";
        // An exact match on the train number; a matching row means the route is cached and no
        // network call is made.
        Cursor cursor = readDb.rawQuery(selectQuery, new String[]{trainNumber});

        if (cursor.getCount() > 0) {

            cursor.moveToFirst();
            do {
                loadRouteFromDb(trainNumber);
            } while (cursor.moveToNext());
        } else {
            // No cached row: the route is fetched and inserted, and the screen is filled later
            // from the callback.
            fetchAndSaveRoute(trainNumber);
        }
        cursor.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.option_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_refresh:
                // Fetches again even though a cached row exists, then overwrites that row.
                refreshRouteFromServer(trainNumber);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadRouteFromDb(String tNo) {
        // Cleared first so a reload after refresh replaces the stops instead of appending to them.
        routeStops.clear();
        String selectQuery = "SELECT * FROM TRAIN_ROUTE WHERE TRAIN_NUMBER = ?";
        Cursor cursor = readDb.rawQuery(selectQuery, new String[]{tNo});
        String res = null;
        if (cursor.getCount() > 0) {

            cursor.moveToFirst();
            do {
                // Reads the third column by position from SELECT *; with several matching rows the
                // last one's value wins.
                res = cursor.getString(2);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // A null result means no stored row for tNo, and the screen closes.
        if (res != null) {
            Log.d("succes", res);
            try {
                Typeface boldTypeface = Typeface.createFromAsset(getAssets(), "font/mmt_extra_bold_font.ttf");
                JSONObject jsonObject = new JSONObject(res);
                // Same shape the fetch methods check before saving: a "routes" array whose first
                // element describes this train.
                JSONArray jsonArray = jsonObject.getJSONArray("routes");
                JSONObject train = jsonArray.getJSONObject(0);
                ((TextView) findViewById(R.id.number_of_stop)).setText(train.getString("count"));

                TextView totalDuration = findViewById(R.id.total_Duration);
                // duration is treated as minutes: 135 shows "2 hrs 15 mins", 45 shows "45 mins",
                // and exactly 60 shows "1 hrs 0 mins".
                int durationMinutes = Integer.parseInt(train.getString("duration"));
                if (durationMinutes >= 60) {
                    totalDuration.setText(durationMinutes / 60 + " hrs" + " " + durationMinutes % 60 + " mins");
                } else {
                    totalDuration.setText((durationMinutes % 60) + " mins");
                }

                // Colons become spaces, so "1A:2A" shows as "1A 2A".
                classLabel.setText(train.getString("class").replace(":", " "));
                trainFullLabel.setText(train.getString("train_code") + " - " + train.getString("short_name"));
                String runningDays = train.getString("doo");
                // Padding each flag with a space and splitting turns "YNYNNYY" into seven
                // one-letter entries, since split drops the trailing empty string; the value must
                // carry at least seven flags, Monday first.
                runningDays = runningDays.replace("Y", "Y ").replace("N", "N ");
                dayFlags = runningDays.split(" ");
                if (dayFlags[0].equals("Y")) {
                    monLabel.setTextColor(Color.parseColor("#FF5F5F"));
                    monLabel.setTypeface(boldTypeface);
                }
                if (dayFlags[1].equals("Y")) {
                    tueLabel.setTextColor(Color.parseColor("#FF5F5F"));
                    tueLabel.setTypeface(boldTypeface);
                }
                if (dayFlags[2].equals("Y")) {
                    wedLabel.setTextColor(Color.parseColor("#FF5F5F"));
                    wedLabel.setTypeface(boldTypeface);
                }
                if (dayFlags[3].equals("Y")) {
                    thuLabel.setTextColor(Color.parseColor("#FF5F5F"));
                    thuLabel.setTypeface(boldTypeface);
                }

                if (dayFlags[4].equals("Y")) {
                    friLabel.setTextColor(Color.parseColor("#FF5F5F"));
                    friLabel.setTypeface(boldTypeface);
                }
                if (dayFlags[5].equals("Y")) {
                    satLabel.setTextColor(Color.parseColor("#FF5F5F"));
                    satLabel.setTypeface(boldTypeface);
                }
                if (dayFlags[6].equals("Y")) {
                    sunLabel.setTextColor(Color.parseColor("#FF5F5F"));
                    sunLabel.setTypeface(boldTypeface);
                }
                // Each schedule entry becomes one StationStop in list order; every field is read
                // with getString, so one missing key sends the whole parse into the catch below.
                JSONArray trainRoute = train.getJSONArray("schedule");
                for (int i = 0; i < trainRoute.length(); i++) {
                    JSONObject stationJson = trainRoute.getJSONObject(i);
                    stationName = stationJson.getString("sname");
                    stationCode = stationJson.getString("scode");
                    distance = stationJson.getString("distance");
                    String dayCount = stationJson.getString("day");

                    arrivalTime = stationJson.getString("arrive");
                    departureTime = stationJson.getString("depart");
                    haltTime = stationJson.getString("halt");
                    StationStop stationStop = new StationStop(stationName, stationCode,
                            arrivalTime, departureTime, haltTime, distance, dayCount);
                    routeStops.add(stationStop);
                }

                // Each row of the list is inflated from route_list by the adapter over routeStops.
                StationListAdapter arrayAdapter = new StationListAdapter(getApplicationContext(),
                        R.layout.route_list, routeStops);
                routeListView.setAdapter(arrayAdapter);
                // Dismissed only after the adapter is set, so the dialog covers the whole first
                // load.
                progressDialog.dismiss();
            } catch (JSONException e) {
                // An unreadable stored route closes the wait dialog too and says so; the screen
                // stays open, so a refresh can fetch the route again.
                e.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(Train_Route.this, "somethinn wrong", Toast.LENGTH_LONG).show();
            }
        } else {
            finish();
        }
    }

    /**
     * Same request as fetchAndSaveRoute, but it updates the existing row instead of inserting, and
     * a failure keeps the screen open with the data already shown.
     */
    private void refreshRouteFromServer(String tNo) {
            Retrofit retrofit=RouteApiClient.getRetrofit();
            TrainApi api = retrofit.create(TrainApi.class);

            Call<String> call = api.getPnrStatus(tNo, E);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // An error status has no body; it is a failure like a lost connection.
                    if (!response.isSuccessful()) {
                        onFailure(call, new IOException("HTTP " + response.code()));
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        String message = jsonObject.getString("message");
                        // The server's "message" must be exactly "OK"; any other text is shown as
                        // a toast and the screen closes.
                        if (message.equals("OK")) {

                            JSONArray jsonArray = jsonObject.getJSONArray("routes");
                            JSONObject train = jsonArray.getJSONObject(0);

                            ContentValues cValues = new ContentValues();
                            cValues.put("TRAIN_NUMBER", train.getString("train_code"));
                            cValues.put("TRAIN_NAME", train.getString("short_name"));
                            // The whole reply body is stored, not just the train object, so
                            // loadRouteFromDb can parse it through the same "routes" path.
                            cValues.put("TRAIN_DATA", response.body());
                            // The row is matched on the requested number tNo, while the new values
                            // and the reload below use train_code from the reply.
                            writeDb.update("TRAIN_ROUTE", cValues, "TRAIN_NUMBER = ?", new String[]{tNo});
                            Toast.makeText(Train_Route.this, "update", Toast.LENGTH_SHORT).show();
                            // Re-parsing from the table means the screen shows exactly what was
                            // saved.
                            loadRouteFromDb(train.getString("train_code"));
                        } else {
                            progressDialog.dismiss();
                            finish();
                            Toast.makeText(Train_Route.this, message, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        // Malformed JSON, or a missing key, is handled like a network failure.
                        onFailure(call, e);
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable throwable) {
                    // Unlike the handler in fetchAndSaveRoute this one does not finish, leaving
                    // the cached route on screen.
                    progressDialog.dismiss();
                    Toast.makeText(Train_Route.this, "somethinn wrong", Toast.LENGTH_LONG).show();
                }
            });
    }

    /**
     * First-time load for a number with no cached row: on success the reply is inserted and then
     * displayed from the table, and any failure closes the screen.
     */
    private void fetchAndSaveRoute(String tNo) {
            Retrofit retrofit=RouteApiClient.getRetrofit();
            TrainApi api = retrofit.create(TrainApi.class);

            Call<String> call = api.getPnrStatus(tNo, E);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // An error status has no body; it is a failure like a lost connection.
                    if (!response.isSuccessful()) {
                        onFailure(call, new IOException("HTTP " + response.code()));
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        String message = jsonObject.getString("message");
                        if (message.equals("OK")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("routes");
                            JSONObject train = jsonArray.getJSONObject(0);
                            ContentValues cValues = new ContentValues();
                            cValues.put("TRAIN_NUMBER", train.getString("train_code"));
                            cValues.put("TRAIN_NAME", train.getString("short_name"));
                            cValues.put("TRAIN_DATA", response.body());
                            // insert adds a new row on every call; onCreate calls this only when
                            // no row for the number exists.
                            writeDb.insert("TRAIN_ROUTE", null, cValues);
                            loadRouteFromDb(train.getString("train_code"));
                        } else {
                            progressDialog.dismiss();
                            finish();
                            Toast.makeText(Train_Route.this, message, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        onFailure(call, e);
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable throwable) {
                    progressDialog.dismiss();
                    Toast.makeText(Train_Route.this, "somethinn wrong", Toast.LENGTH_LONG).show();
                    // No cached copy exists on this path, so the empty screen is closed.
                    finish();
                }
            });
    }

    /**
     * Holds one Retrofit instance per process, built on first use and reused by both fetch
     * methods.
     */
    public static class RouteApiClient {
        public static Retrofit retrofit;

        public static Retrofit getRetrofit() {
            if (retrofit == null) {
                // ScalarsConverterFactory hands the body over as a raw String, which the callers
                // parse with org.json.
                retrofit = new Retrofit.Builder()
                        .baseUrl(D)
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .build();
            }
            return retrofit;
        }
    }
}
