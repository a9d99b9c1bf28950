/*
 * Runs the home screen: it seeds station and train lists from raw resources into
 * SharedPreferences, parses them into static adapters, and wires the feature cards, the from/to
 * station pickers and the travel-date controls into a train-between-stations search. Whenever
 * ConnectivityHelper reports the device online, it reloads trains, registers a Firebase listener
 * whose URL feeds a Volley version check that can show an update dialog, and fetches the next page
 * of blog posts into a horizontal list. The travelDate string is shared state: the date picker,
 * the quick-pick radios and onCreate write it, and the search reads it. onCreate must seed
 * preferences before the loaders run, and onDestroy undoes the Firebase and connectivity
 * registrations.
 */
package com.Dorrelix.Railman.TrainSafar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import helpers.ConnectivityHelper;
import app.railway.DatabaseHelper;
import app.railway.ServiceProvider;
import app.railway.UpdateDialogFragment;

import adapters.BlogAdapter;
import adapters.StationAdapter;
import adapters.TrainAdapter;

import models.BlogPost;
import models.StationItem;
import models.TrainSearchItem;

import com.Dorrelix.Railman.TrainSafar.Cancel_Train.Cancel_train;
import com.Dorrelix.Railman.TrainSafar.Coach_Layout.CoachLayout;
import com.Dorrelix.Railman.TrainSafar.FareCheck.Fare_Chack;
import com.Dorrelix.Railman.TrainSafar.PNR.PNR_check;
import com.Dorrelix.Railman.TrainSafar.Seat_Availability.Seat_check;
import com.Dorrelix.Railman.TrainSafar.Station_Live.Station_Live;
import com.Dorrelix.Railman.TrainSafar.Train_Between.Train_BT;
import com.Dorrelix.Railman.TrainSafar.Train_Between.Train_BT_Show;
import com.Dorrelix.Railman.TrainSafar.Train_Route.Train_route_check;
import com.Dorrelix.Railman.TrainSafar.Train_Running.Train_Running;
import com.Dorrelix.Railman.TrainSafar.Utils.Station_search;
import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.bumptech.glide.Glide;
import com.facebook.ads.AudienceNetworkAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * The activity is its own click listener for the feature cards, ConnectivityHelper's listener and
 * the date picker's callback, so all three kinds of callback update the same fields.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityHelper.ConnectivityListener, DatePickerDialog.OnDateSetListener {

    Typeface sabTypeface;
    Typeface loraBoldTypeface;
    /**
     * Set in onCreate to the most recently created activity; onResume reaches
     * setConnectivityListener through it.
     */
    private static MainActivity instance;
    ConstraintLayout fromStationLayout;
    ConstraintLayout toStationLayout;
    TextView fromStationNameText;
    TextView toStationNameText;
    TextView toStationText;
    TextView fromStationText;
    TextView dateText;
    TextView policyText;
    RadioGroup radioGroup;
    RadioButton tomorrowRadio;
    RadioButton dayAfterRadio;
    ConstraintLayout dateLayout;
    SQLiteDatabase sqliteDb;
    public static String unusedKey;
    public static String unusedCode;
    public static String unusedText;
    public static String unusedValue;
    /**
     * Date in the "dd-MM-yyyy" form sent with the search; dateText shows the same day as "dd MMM,
     * yyyy", and every writer updates both together.
     */
    String travelDate;
    public static String unusedPath;
    RecyclerView blogsList;
    BlogAdapter blogAdapter;
    /**
     * Static, so the parsed train list and its adapter stay reachable through the class rather
     * than through one activity instance.
     */
    public static TrainAdapter trainAdapter;
    public static StationAdapter stationAdapter;
    private FirebaseAnalytics analytics;
    private MaxNativeAdLoader nativeAdLoader;
    private MaxAd nativeAd;
    private CardView pnrCard, seatCard, runningCard, routeCard, fareCard, coachCard, stationCard, trainBetweenCard;
    public static String updateUrl;
    LinearLayoutCompat facebookAdLayout, adViewLayout;
    /**
     * Paging state for loadBlogPosts: the empty string means no page has been fetched yet, and
     * null means the last page has already arrived.
     */
    String nextPageToken = "";
    List<TrainSearchItem> filteredTrains = new ArrayList<>();
    List<StationItem> allStations = new ArrayList<>();
    ArrayList<StationItem> stations = new ArrayList<>();
    ArrayList<BlogPost> blogPosts = new ArrayList<>();
    public static Boolean isSdkReady = false;
    public static Boolean isDataLoaded = false;
    /**
     * Static and shared with trainAdapter; loadTrains clears it before refilling, so repeated
     * loads replace the list rather than grow it.
     */
    public static ArrayList<TrainSearchItem> trainList = new ArrayList<>();
    /**
     * Registered near the end of onCreate; the picker click listeners read this field only when
     * tapped, which is after onCreate has assigned it.
     */
    ActivityResultLauncher<Intent> stationPickerLauncher;
    public static FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    /**
     * Points at the "UPDATE_URL" node, whose string value is the address that checkAppVersion
     * fetches.
     */
    DatabaseReference updateRef = firebaseDatabase.getReference("UPDATE_URL");
    /**
     * Stays null until loadUpdateUrl registers the listener, and loadUpdateUrl uses that null to
     * tell whether registration has already happened.
     */
    ValueEventListener updateListener;

    /**
     * Writes the shipped list in res/raw under key in the given preferences file, unless one is
     * already stored there, so loadStations and loadTrains find it.
     */
    private void storeList(String file, String key, int rawId) {
        SharedPreferences preferences = getSharedPreferences(file, Context.MODE_PRIVATE);
        if (!preferences.contains(key)) {
            // The "\\A" delimiter makes the Scanner return the whole resource as a single token,
            // so the entire JSON text is stored as one string.
            preferences.edit().putString(key, new Scanner(getResources().openRawResource(rawId), "UTF-8").useDelimiter("\\A").next()).apply();
        }
    }

    private void loadStations() {
        SharedPreferences sharedPreferences = getSharedPreferences("Station_Details", Context.MODE_PRIVATE);
        // If nothing is stored, "DEFAULT" does not parse as a JSON array, so the catch runs and
        // stationAdapter is left unchanged.
        String stationJson = sharedPreferences.getString("Station", "DEFAULT");
        try {
            JSONArray jsonArray = new JSONArray(stationJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                StationItem station = new StationItem(jsonArray.getString(i));
                // Appends without clearing, so each call adds the full list again; onCreate calls
                // this only once.
                stations.add(station);
            }
            // The adapter is built only after every entry has parsed; if an element fails, the
            // catch skips this line.
            stationAdapter = new StationAdapter(this, stations);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void loadTrains() {
        // Clearing first keeps the list to a single copy, even though onCreate and every online
        // connectivity event each call this.
        trainList.clear();
        SharedPreferences sharedPreferences = getSharedPreferences("Train_Details", Context.MODE_PRIVATE);
        String trainJson = sharedPreferences.getString("Train", "DEFAULT");
        try {
            JSONArray jsonArray = new JSONArray(trainJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                TrainSearchItem train = new TrainSearchItem(jsonArray.getString(i));
                trainList.add(train);
            }
            // As with stations, a missing or malformed stored value ends in the catch, and the
            // adapter from any earlier load is kept.
            trainAdapter = new TrainAdapter(this, trainList);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void checkConnectionAndLoad() {
        // The current state is handled on the same path as later change events, so startup and
        // reconnection do the same work.
        boolean isConnected = ConnectivityHelper.isConnected();
        onConnectionChecked(isConnected);
    }

    /**
     * Returns whatever onCreate last stored; it can be null before any MainActivity has been
     * created.
     */
    public static synchronized MainActivity getInstance() {
        return instance;
    }

    /**
     * Runs on the initial check and again on every connectivity change. Each online pass reloads
     * trains, makes sure the update-URL listener is registered and asks for the next blog page.
     */
    private void onConnectionChecked(boolean isConnected) {
        if (isConnected) {
            loadTrains();
            loadUpdateUrl();
            loadBlogPosts();
        } else {
            Toast.makeText(this, "Sorry! Not connected to internet", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Registers one listener on "UPDATE_URL"; later calls find it registered and add none, and
     * onDestroy removes it. It fires once with the current value and again on every change, and
     * each firing starts a version check.
     */
    private void loadUpdateUrl() {
        if (updateListener != null) {
            return;
        }
        updateListener = updateRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The stored value must be a string URL; checkAppVersion reads this static field
                // rather than taking it as a parameter.
                updateUrl = snapshot.getValue(String.class);
                Log.d("NAHI", updateUrl);
                checkAppVersion();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private void checkAppVersion() {
        ArrayList<String> whatsNew = new ArrayList<>();
        // A new queue is made for every check and stopped once it has answered, and its cache is
        // cleared so the version JSON comes from the network, not from an earlier response.
        RequestQueue queue = Volley.newRequestQueue(this);
        Cache cache = queue.getCache();
        cache.clear();
        // Volley hands both callbacks back on the main thread, which is why the response handler
        // can show a dialog directly.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, updateUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();
                try {
                    JSONObject object = new JSONObject(response);
                    String version = object.getString("version");
                    // Only the exact string "3.8" counts as current; any other value, older or
                    // newer, goes to the update dialog.
                    if (("3.8").equals(version)) {
                        Log.d("nhi", response);
                    } else {
                        Log.d("nhi", response);
                        // A response without "version" or "wt_new" throws JSONException before the
                        // dialog is built, so no dialog appears.
                        JSONArray jsonArray = object.getJSONArray("wt_new");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String s = jsonArray.getString(i);
                            Log.d("nhi", s);
                            // Each line gets the "# " suffix; for example, a "wt_new" entry "Bug
                            // fixes" is passed as "Bug fixes# ".
                            whatsNew.add(s + "# ");
                        }

                        UpdateDialogFragment dialogFragment = UpdateDialogFragment.newInstance(whatsNew, version);
                        dialogFragment.show(getFragmentManager(), "kali");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
            }
        });
        queue.add(stringRequest);
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        onConnectionChecked(isConnected);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Starts from the current time and replaces only year, month and day; the picker's month
        // is 0-based, matching Calendar.MONTH.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, monthOfYear);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        DateFormat dateFormat = new SimpleDateFormat("dd MMM, yyyy");
        DateFormat dateAPI = new SimpleDateFormat("dd-MM-yyyy");

        dateText.setText(dateFormat.format(c.getTime()));
        travelDate = dateAPI.format(c.getTime());
        // Clears both quick-pick radios, because a date chosen in the picker may differ from
        // tomorrow or the day after.
        radioGroup.clearCheck();

    }

    void setupNativeAd() {
        // The SDK starts its initialization here, and the loader below is created without waiting
        // for it to finish.
        AppLovinSdk.getInstance(this).setMediationProvider("max");
        AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
            }
        });

        final FrameLayout nativeAdLayout = findViewById(R.id.native_ad_layout);
        nativeAdLoader = new MaxNativeAdLoader("YOUR_AD_UNIT_ID", this);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(@Nullable final MaxNativeAdView nativeAdView, final MaxAd ad) {
                // Destroys the earlier ad before the reference is replaced, so the loader holds at
                // most one loaded ad at a time.
                if (nativeAd != null) {
                    nativeAdLoader.destroy(nativeAd);
                }

                nativeAd = ad;

                // Emptying the container first keeps it to a single ad view when a new ad arrives.
                nativeAdLayout.removeAllViews();
                nativeAdLayout.addView(nativeAdView);
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                Log.d("APPLOVIE", "onNativeAdLoadFailed: " + error.getCode() + error.getMessage());
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {
                // Optional click callback
            }
        });
    }

    public void loadBlogPosts() {


        String url = "https://www.googleapis.com/blogger/v3/blogs/YOUR_BLOG_ID/posts/?key=YOUR_API_KEY";
        // Any token other than the empty first-page value is added as pageToken, so each call asks
        // for the page after the last one received.
        if (nextPageToken != "")
            url = "https://www.googleapis.com/blogger/v3/blogs/YOUR_BLOG_ID/posts/?key=" + "YOUR_API_KEY" + "&pageToken=" + nextPageToken;

        // Once a response has arrived without a nextPageToken, this returns early and sends no
        // request.
        if (nextPageToken == null) {
            return;
        }

        ServiceProvider.getService().fetchUrl(url).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                if (!response.isSuccessful()) {
                    // Non-2xx responses go to onFailure, which does nothing, so blogPosts and
                    // nextPageToken stay as they were.
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }

                try {
                    JSONObject object = new JSONObject(response.body());
                    // The last page has no token; null stops further paging
                    nextPageToken = object.optString("nextPageToken", null);

                    JSONArray jsonArray = object.getJSONArray("items");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        BlogPost blogPost = new BlogPost(item.getString("published"), item.getString("url"), item.getString("title"), item.getString("content"));
                        blogPosts.add(blogPost);
                    }
                    // Posts from every page are appended to the one list that blogAdapter was
                    // built with in onCreate, so a single notify covers them all.
                    blogAdapter.notifyDataSetChanged();


                } catch (JSONException e) {
                    // A body that does not parse as the expected JSON adds no posts.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onClick(View view) {

        // Each case starts a screen for a card id registered in onCreate; ids with no case do
        // nothing.
        switch (view.getId()) {

            case R.id.pnrcheck:
                Intent intent = new Intent(this, PNR_check.class);
                startActivity(intent);
                break;

            case R.id.seatcheck:
                intent = new Intent(this, Seat_check.class);
                startActivity(intent);
                break;

            case R.id.runningcheck:
                intent = new Intent(this, Train_Running.class);
                startActivity(intent);
                break;

            case R.id.routecheck:
                intent = new Intent(this, Train_route_check.class);
                startActivity(intent);
                break;

            case R.id.farecheck:
                intent = new Intent(this, Fare_Chack.class);
                startActivity(intent);
                break;

            case R.id.coachcheck:
                // The coachcheck card opens Cancel_train, and the Coach_layout card in the next
                // case opens CoachLayout.
                intent = new Intent(this, Cancel_train.class);
                startActivity(intent);
                break;

            case R.id.Coach_layout:
                intent = new Intent(this, CoachLayout.class);
                startActivity(intent);
                break;

            case R.id.stationcheck:
                intent = new Intent(this, Station_Live.class);
                startActivity(intent);
                break;

            case R.id.trainbitwincheck:
                intent = new Intent(this, Train_BT.class);
                startActivity(intent);

                break;
            case R.id.gamezop:
                // The target address is kept Base64-encoded and decoded here just before it is
                // opened.
                String url = new String(Base64.decode("aHR0cHM6Ly93d3cuZ2FtZXpvcC5jb20vP2lkPTM0Mjc=", Base64.NO_WRAP));
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

                builder.setShowTitle(true);
                CustomTabsIntent customTabsIntent = builder.build();
                // Setting the package makes the Custom Tab open in that one browser package
                // instead of letting the system choose.
                customTabsIntent.intent.setPackage("com.android.chrome");
                customTabsIntent.launchUrl(MainActivity.this, Uri.parse(url));

                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both lists must be in preferences before loadTrains and loadStations run further down;
        // storeList writes each only on the first launch.
        storeList("Station_Details", "Station", R.raw.stations);
        storeList("Train_Details", "Train", R.raw.trains);
        // The layout has to be inflated before any findViewById call below.
        setContentView(R.layout.home);
        AudienceNetworkAds.initialize(this);
        instance = this;
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        sqliteDb = dbHelper.getReadableDatabase();
        // The writable database replaces the readable one in sqliteDb, and onDestroy closes that
        // writable handle.
        sqliteDb = dbHelper.getWritableDatabase();

        sabTypeface = Typeface.createFromAsset(getAssets(), "sab.ttf");
        loraBoldTypeface = Typeface.createFromAsset(getAssets(), "Lora-Bold.ttf");
        analytics = FirebaseAnalytics.getInstance(this);

        pnrCard = findViewById(R.id.pnrcheck);
        facebookAdLayout = findViewById(R.id.facebookad);

        seatCard = findViewById(R.id.seatcheck);
        runningCard = findViewById(R.id.runningcheck);
        routeCard = findViewById(R.id.routecheck);
        fareCard = findViewById(R.id.farecheck);
        policyText = findViewById(R.id.Policy);
        coachCard = findViewById(R.id.coachcheck);
        stationCard = findViewById(R.id.stationcheck);
        trainBetweenCard = findViewById(R.id.trainbitwincheck);

        fromStationLayout = findViewById(R.id.home_bt_from_st);
        toStationLayout = findViewById(R.id.home_bt_to_st);
        fromStationNameText = findViewById(R.id.st_from_name);
        fromStationText = findViewById(R.id.st_from);
        toStationNameText = findViewById(R.id.st_to_name);
        toStationText = findViewById(R.id.st_to);
        dateText = findViewById(R.id.home_bt_date);
        radioGroup = findViewById(R.id.radiogroup1);
        tomorrowRadio = findViewById(R.id.radio01);
        dayAfterRadio = findViewById(R.id.radio11);
        dateLayout = findViewById(R.id.dateof1);
        adViewLayout = findViewById(R.id.adView11);

        LinearLayoutCompat swapList = findViewById(R.id.imagerout);
        CardView coachLayoutCard = findViewById(R.id.Coach_layout);

        blogsList = findViewById(R.id.BlogsList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        blogsList.setLayoutManager(linearLayoutManager);
        // The adapter wraps blogPosts itself, which is why loadBlogPosts can append to the list
        // and then only notify.
        blogAdapter = new BlogAdapter(this, blogPosts);
        blogsList.setAdapter(blogAdapter);
        setupNativeAd();


        coachLayoutCard.setOnClickListener(this);

        Glide.with(this).load("https://static.gamezop.com/creatives/f2e0db5d-a0a3-407e-a314-08018696867a.png").into(((ImageView) findViewById(R.id.gamezzop)));
        Calendar c = Calendar.getInstance();
        DateFormat dateFormat = new SimpleDateFormat("dd MMM, yyyy");
        DateFormat dateAPI = new SimpleDateFormat("dd-MM-yyyy");
        // Adding 0 days leaves the date as today, so the screen opens with today's date in both
        // formats.
        c.add(Calendar.DATE, 0);
        Date today = c.getTime();

        dateText.setText(dateFormat.format(today));
        travelDate = dateAPI.format(today);


        swapList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set the rotation angle to 180 degrees
                RotateAnimation rotate = new RotateAnimation(0, 180,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                // Set the duration of the animation to 500 milliseconds
                rotate.setDuration(500);

                // Set the animation to fill after it's finished
                rotate.setFillAfter(true);

                // Start the animation on the LinearLayoutCompat
                swapList.startAnimation(rotate);
                // Only the code texts are swapped; fromStationNameText and toStationNameText keep
                // their values.
                String toStationCode = toStationText.getText().toString();
                String fromStationCode = fromStationText.getText().toString();

                fromStationText.setText(toStationCode);

                toStationText.setText(fromStationCode);


            }
        });

        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the date currently chosen; for example, with day 7 and month 11 the parts
                // are "07" and "11", and month becomes 10 because Calendar months start at 0.
                String[] parts = travelDate.split("-");

                int day = Integer.parseInt(parts[0]);
                int month = Integer.parseInt(parts[1]) - 1;

                int year = Integer.parseInt(parts[2]);
                Calendar now = Calendar.getInstance();
                // This initial date is replaced by the initialize call below; the now calendar is
                // still needed as the lower bound.
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        MainActivity.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
                Calendar max = Calendar.getInstance();
                // Together with the minimum below, only dates from today up to four months ahead
                // can be picked.
                max.add(Calendar.MONTH, 4);

                dpd.setMinDate(now);
                dpd.setMaxDate(max);
                // Opens the dialog on the date already stored in travelDate rather than today;
                // picking a date returns to onDateSet.
                dpd.initialize(MainActivity.this, year, month, day);

                dpd.setVersion(DatePickerDialog.Version.VERSION_2);
                dpd.setAccentColor(getResources().getColor(R.color.Teal));
                dpd.show(getFragmentManager(), "jai");
            }
        });

        tomorrowRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar c = Calendar.getInstance();
                DateFormat dateFormat = new SimpleDateFormat("dd MMM, yyyy");
                DateFormat dateAPI = new SimpleDateFormat("dd-MM-yyyy");
                // Offsets from the moment of the tap, so the result is tomorrow's date even if the
                // screen has been open since the day before.
                c.add(Calendar.DATE, 1);
                Date tomorrow = c.getTime();
                dateText.setText(dateFormat.format(tomorrow));
                travelDate = dateAPI.format(tomorrow);
            }
        });

        dayAfterRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                DateFormat dateFormat = new SimpleDateFormat("dd MMM, yyyy");
                DateFormat dateAPI = new SimpleDateFormat("dd-MM-yyyy");
                // Same as the tomorrow radio, but two days ahead; dateText and travelDate are set
                // together so they always match.
                c.add(Calendar.DATE, 2);
                Date dayAfter = c.getTime();
                dateText.setText(dateFormat.format(dayAfter));
                travelDate = dateAPI.format(dayAfter);

            }
        });

        CardView trainSearch = findViewById(R.id.trainserch1);

        trainSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search is refused while either side still shows the placeholder or both sides
                // hold the same text.
                if (fromStationText.getText().equals("Station Name") ||
                        toStationText.getText().equals("Station Name") || fromStationText.getText().equals(toStationText.getText())) {
                    Toast.makeText(MainActivity.this, "Please Select a Valid Station Name or Code", Toast.LENGTH_LONG).show();
                } else {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    // Mobile data is checked first and Wi-Fi second; either one sends the same
                    // search intent, so the order only decides which network is tested first.
                    if (mobileInfo != null && mobileInfo.isConnected()) {
                        Intent searchIntent = new Intent(MainActivity.this, Train_BT_Show.class);
                        searchIntent.putExtra("from", fromStationText.getText());
                        searchIntent.putExtra("to", toStationText.getText());
                        searchIntent.putExtra("date", travelDate);
                        startActivity(searchIntent);
                    } else if (wifiInfo != null && wifiInfo.isConnected()) {
                        Intent searchIntent = new Intent(MainActivity.this, Train_BT_Show.class);
                        searchIntent.putExtra("from", fromStationText.getText());
                        searchIntent.putExtra("to", toStationText.getText());
                        searchIntent.putExtra("date", travelDate);
                        startActivity(searchIntent);
                    } else {
                        Toast.makeText(MainActivity.this, "No Internet", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });

        fromStationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, Station_search.class);
                // The "code" extra tells Station_search which side is being picked; the result
                // comes back as "requstCode" with the same "1" or "2".
                intent.putExtra("code", "1");
                stationPickerLauncher.launch(intent);

            }
        });

        toStationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, Station_search.class);
                // "2" marks the destination side, and the launcher callback writes the returned
                // station into toStationText.
                intent.putExtra("code", "2");
                stationPickerLauncher.launch(intent);
            }
        });

        pnrCard.setOnClickListener(this);
        seatCard.setOnClickListener(this);
        runningCard.setOnClickListener(this);
        routeCard.setOnClickListener(this);
        fareCard.setOnClickListener(this);
        coachCard.setOnClickListener(this);
        stationCard.setOnClickListener(this);
        trainBetweenCard.setOnClickListener(this);

        policyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://policy.example/privacy-policy.html")));
            }
        });


        // When online, this already loads trains and the update URL, and the two calls below
        // repeat both. loadTrains clears first, and loadUpdateUrl keeps its one listener.
        checkConnectionAndLoad();

        loadTrains();
        loadUpdateUrl();
        loadStations();

        // Must be registered during onCreate, before the activity is started; the callback routes
        // the returned "result" string by the echoed request code.
        stationPickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // A result that is not RESULT_OK leaves both station texts unchanged.
                        if (result.getResultCode() == RESULT_OK && result.getData().getStringExtra("requstCode").equals("1")) {
                            fromStationText.setText(result.getData().getStringExtra("result"));
                            fromStationText.setTypeface(null, Typeface.BOLD);
                        }
                        if (result.getResultCode() == RESULT_OK && result.getData().getStringExtra("requstCode").equals("2")) {
                            toStationText.setText(result.getData().getStringExtra("result"));
                            toStationText.setTypeface(null, Typeface.BOLD);
                        }
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the Firebase listener added in loadUpdateUrl so that its callbacks stop after
        // the activity is gone.
        updateRef.removeEventListener(updateListener);
        sqliteDb.close();
        // Clears the static listener only when it still points at this activity, so a listener set
        // by a newer activity is kept.
        if (ConnectivityHelper.listener == this) {
            ConnectivityHelper.listener = null;
        }
    }

    /**
     * The registration happens here rather than in onCreate, so each return to the foreground
     * makes the activity that instance refers to the connectivity listener again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Register connectivity listener
        getInstance().setConnectivityListener(this);
    }


    public void setConnectivityListener(ConnectivityHelper.ConnectivityListener listener) {
        // The field is static, so it holds one listener at a time and the newest call replaces any
        // earlier one.
        ConnectivityHelper.listener = listener;
    }
}
