/*
 * Shows seat availability for one train on a chosen date, class and quota. onCreate reads the
 * journey details from the launching Intent, fills the class and quota spinners, starts the first
 * availability request, and fetches the train's running days. The spinner listeners keep
 * travelClass and quota up to date. loadSeatAvailability reads those fields and the date shown in
 * dateView, and it runs again on each search tap and on each date picked. Each parsed response
 * replaces the list's adapter, and a failed request or an error reply closes the activity.
 */
package com.Dorrelix.Railman.TrainSafar.Seat_Availability;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;

import com.Dorrelix.Railman.TrainSafar.MainActivity;
import com.Dorrelix.Railman.TrainSafar.R;

import app.railway.TrainApi;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

import retrofit2.converter.scalars.ScalarsConverterFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Seat_Show extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * Both URLs are decoded once in the static block when the class loads; availabilityBaseUrl is
     * the base URL for the Retrofit client in ApiClientHolder.
     */
    public static String bookingBaseUrl;
    public static String availabilityBaseUrl;
    String fromStation;
    String journeyDate;
    ListView seatListView;
    TextView dateView;
    ArrayList<String> classNames;
    ImageButton searchButton;
    String mainActivityValue;
    String trainNumber;
    AppCompatSpinner classSpinner;
    String travelClass;
    String quota;
    ArrayList<String> quotaOptions;
    /**
     * Stays null until loadRouteDays gets a successful reply; the date icon's handler passes it to
     * the picker as it stands.
     */
    Calendar[] disabledDays;

    LinearLayoutCompat bannerAdContainer, nativeAdContainer;

    String toStation;
    String selectedClass;
    TextView trainNameView;
    AppCompatSpinner quotaSpinner;

    String selectedQuota;
    DatePickerDialog datePickerDialog;
    ImageView dateIcon;
    static {
        // Flag 2 is Base64.NO_WRAP, and the decoded bytes become a String in the platform default
        // charset.
        bookingBaseUrl = new String(Base64.decode("aHR0cHM6Ly9zZWN1cmVkYXBpLmNvbmZpcm10a3QuY29tL2FwaS9wbGF0Zm9ybS90cmFpbmJvb2tpbmcv", 2));
        availabilityBaseUrl = new String(Base64.decode("aHR0cHM6Ly9yYWlsd2F5cy5tYWtlbXl0cmlwLmNvbS9hcGkvYXZhaWxhYmlsaXR5Lw==", 2));
    }

    public Seat_Show() {
        super();
        classNames = new ArrayList<>();
        // Copies the static value at the time the activity is constructed. Later changes to
        // MainActivity.unusedText are not seen here.
        mainActivityValue = MainActivity.unusedText;
        quotaOptions = new ArrayList<>();
    }

    /**
     * Fetches the train's running days and stores, in disabledDays, the dates on which it does
     * not run. The request is asynchronous, so disabledDays stays null until a successful
     * response arrives.
     */
    private void loadRouteDays() {
        final List notRunningDays = new ArrayList();
        new TextView(this);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("https://www.trainman.in/services/train/");
        stringBuilder.append(this.trainNumber.trim());
        stringBuilder.append("?key=YOUR_API_KEY");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, stringBuilder.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    if (responseObject.getString("message").equals("OK")) {
                        // Only the first route is read. An empty routes array throws
                        // JSONException, which is caught, and disabledDays keeps its previous
                        // value.
                        JSONObject routeObject = responseObject.getJSONArray("routes").getJSONObject(0);
                        routeObject.getString("class");
                        // Each Y or N is followed by a space, so "YNYYYNY" becomes "Y N Y Y Y N Y
                        // " and splits into seven single-letter entries, since split drops the
                        // trailing empty string. A value with fewer than seven letters throws
                        // ArrayIndexOutOfBoundsException, which the JSONException catch does not
                        // handle.
                        response = routeObject.getString("doo").replace("Y", "Y ").replace("N", "N ");
                        String[] runDays = response.split(" ");
                        // Running days start on Monday; collect the weekdays the train does not run, week by week
                        int i = 0;
                        // i steps by 7 from 0 to 840, so the loop covers 121 weeks starting with
                        // the current one.
                        while (i < 847) {
                            // runDays index 6 is Sunday and maps to DAY_OF_WEEK 1; index 0,
                            // Monday, maps to 2, and so on up to index 5, Saturday, which maps to
                            // 7.
                            if (runDays[6].equals("N")) {
                                Calendar calendar = Calendar.getInstance();
                                // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, and adding
                                // to it shifts by days. If today is Wednesday (4) and i = 0, this
                                // adds 1 - 4 = -3, giving this week's Sunday. Week 0 can therefore
                                // include dates already past.
                                calendar.add(Calendar.DAY_OF_WEEK, 1 - calendar.get(Calendar.DAY_OF_WEEK) + i);
                                notRunningDays.add(calendar);
                            }
                            if (runDays[0].equals("N")) {
                                Calendar calendar = Calendar.getInstance();
                                // Example: if today is Wednesday (4) and i = 7, this adds 2 - 4 +
                                // 7 = 5 days, which gives next week's Monday.
                                calendar.add(Calendar.DAY_OF_WEEK, 2 - calendar.get(Calendar.DAY_OF_WEEK) + i);
                                notRunningDays.add(calendar);
                            }
                            if (runDays[1].equals("N")) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.add(Calendar.DAY_OF_WEEK, 3 - calendar.get(Calendar.DAY_OF_WEEK) + i);
                                notRunningDays.add(calendar);
                            }
                            if (runDays[2].equals("N")) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.add(Calendar.DAY_OF_WEEK, 4 - calendar.get(Calendar.DAY_OF_WEEK) + i);
                                notRunningDays.add(calendar);
                            }
                            if (runDays[3].equals("N")) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.add(Calendar.DAY_OF_WEEK, 5 - calendar.get(Calendar.DAY_OF_WEEK) + i);
                                notRunningDays.add(calendar);
                            }
                            if (runDays[4].equals("N")) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.add(Calendar.DAY_OF_WEEK, 6 - calendar.get(Calendar.DAY_OF_WEEK) + i);
                                notRunningDays.add(calendar);
                            }
                            if (runDays[5].equals("N")) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.add(Calendar.DAY_OF_WEEK, 7 - calendar.get(Calendar.DAY_OF_WEEK) + i);
                                notRunningDays.add(calendar);
                            }
                            i += 7;
                        }
                        // Holds the non-running dates. The date picker receives this array when
                        // it opens.
                        Seat_Show.this.disabledDays = (Calendar[]) notRunningDays.toArray(new Calendar[notRunningDays.size()]);
                    } else {
                        // Any message other than "OK" is only shown to the user, and disabledDays
                        // keeps its previous value.
                        Toast.makeText(Seat_Show.this, responseObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure only shows a toast, so the picker can later open with
                // disabledDays still null.
                Toast.makeText(Seat_Show.this, "Server Busy please try after sometime", Toast.LENGTH_SHORT).show();
            }
        });
        // A new request queue is created on every call.
        Volley.newRequestQueue(this).add(stringRequest);
    }

    private void loadSeatAvailability() {
        // The dialog is indeterminate and can be cancelled; each callback path below dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Please wait ...", true, true);
        HashMap hashMap = new HashMap();
        hashMap.put("trainNo", this.trainNumber.trim());
        hashMap.put("travelClass", this.travelClass);
        hashMap.put("quota", this.quota);
        hashMap.put("fromStnCode", this.toStation);
        hashMap.put("destStnCode", this.fromStation);
        hashMap.put("doj", this.dateView.getText().toString().trim());
        hashMap.put("token", "null");
        String shownDate = this.dateView.getText().toString().trim();
        // The date is sent as yyyyMMdd, rebuilt from the shown dd-MM-yyyy
        Call<String> call = Seat_Show.ApiClientHolder.getClient().create(TrainApi.class).checkAvailability(this.toStation, this.fromStation, this.trainNumber.trim(), this.quota, this.travelClass, shownDate.split("-")[2] + shownDate.split("-")[1] + shownDate.split("-")[0], "N", "true", "E");
        call.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> apiCall, Throwable throwable) {
                // Any transport failure closes the whole screen.
                Toast.makeText(Seat_Show.this, "Server Busy please try after sometime", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
                Seat_Show.this.finish();
            }

            @Override
            public void onResponse(Call<String> apiCall, retrofit2.Response<String> apiResponse) {
                try {
                    // A null body becomes the text "null". That fails to parse and lands in the
                    // catch, which takes the failure path.
                    JSONObject responseObject = new JSONObject(String.valueOf(apiResponse.body()));
                    final ArrayList<AvailabilityItem> availabilityList = new ArrayList<>();
                    // A reply with an errorMessage key is treated as a failure: its text is shown
                    // and the screen closes.
                    if (responseObject.has("errorMessage")) {
                        progressDialog.dismiss();
                        Toast.makeText(Seat_Show.this, responseObject.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                        Seat_Show.this.finish();
                    } else {
                        progressDialog.dismiss();
                        String trainName = responseObject.getString("trainName");
                        // A single totalFare is read for the whole reply and copied into every
                        // day's item.
                        String fare = responseObject.getString("totalFare");
                        // If any expected key is missing, getString or getJSONArray throws
                        // JSONException, and the catch sends the call to onFailure, which closes
                        // the screen.
                        JSONArray dayArray = responseObject.getJSONArray("avlDayList");
                        for (int i = 0; i < dayArray.length(); i++) {
                            JSONObject dayObject = dayArray.getJSONObject(i);
                            String date = dayObject.getString("availablityDate");
                            String status = dayObject.getString("availablityStatus");
                            availabilityList.add(new AvailabilityItem(date, status, fare));
                        }
                        // A new adapter replaces the old one on each successful reply, so the list
                        // shows only the latest query.
                        SeatAvailabilityAdapter adapter = new SeatAvailabilityAdapter(Seat_Show.this, R.layout.seat_list, availabilityList);
                        Seat_Show.this.seatListView.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Taking the failure path here dismisses the dialog and finishes the activity.
                    onFailure(apiCall, e);
                }
            }
        });
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, as Calendar.MONTH expects. For example, (2024, 2, 7) formats
        // as "07-03-2024", which is the form loadSeatAvailability later splits.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String format = dateFormat.format(calendar.getTime());
        this.dateView.setText(format);
        // The new date is queried at once, using whatever class and quota the spinners last set.
        loadSeatAvailability();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.seat_show);
        Toolbar toolbar = findViewById(R.id.toolbar);
        dateView = findViewById(R.id.date_spinner);
        nativeAdContainer = findViewById(R.id.seat_show_facebookNativeBannerAd);
        bannerAdContainer = findViewById(R.id.seat_show_bannerAd);
        dateIcon = findViewById(R.id.date_image);
        // The quota spinner is preselected by matching the "kota" extra, upper-cased, against
        // these strings exactly.
        this.quotaOptions.add("GN - GENERAL");
        this.quotaOptions.add("TQ - TATKAL");
        this.quotaOptions.add("LD - LADIES");
        this.quotaOptions.add("SS - SENIOR CITIZEN/LOWER BERTH");
        this.searchButton = findViewById(R.id.seat);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        this.quotaSpinner = findViewById(R.id.kota1);
        Intent intent = getIntent();
        this.fromStation = intent.getStringExtra("From");
        this.journeyDate = intent.getStringExtra("Date");
        this.toStation = intent.getStringExtra("To");
        this.selectedClass = intent.getStringExtra("jai");
        // Only the text before ": " is kept, so "X: Y" becomes "X". If the separator is absent,
        // the whole string is kept.
        this.travelClass = this.selectedClass.split(": ")[0];
        this.trainNumber = intent.getStringExtra("Trainnumber");
        String trainName = intent.getStringExtra("Trainname");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.trainNumber);
        stringBuilder.append(" - ");
        stringBuilder.append(trainName);
        Log.d("NAME", stringBuilder.toString());
        // This replaces the list created in the constructor with the Intent's list of class
        // labels.
        this.classNames = intent.getStringArrayListExtra("classarray");
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append(this.classNames);
        stringBuilder2.append("");
        Log.d("bhahil", stringBuilder2.toString());
        this.selectedQuota = intent.getStringExtra("kota");
        this.dateView.setText(this.journeyDate);
        // Only the code before " - " is kept, so "GN - GENERAL" becomes "GN".
        this.quota = this.selectedQuota.split(" - ")[0];
        String upperQuota = this.selectedQuota.toUpperCase();
        this.trainNameView = findViewById(R.id.trainname123);
        this.classSpinner = findViewById(R.id.classssss);
        this.quotaSpinner = findViewById(R.id.kota1);
        this.trainNameView.setText(this.trainNumber + " - " + trainName);
        TextView fromView = findViewById(R.id.from22);
        TextView toView = findViewById(R.id.to22);
        fromView.setText(this.toStation);
        toView.setText(this.fromStation);
        this.seatListView = findViewById(R.id.seatid);
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, this.classNames);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        this.classSpinner.setAdapter(arrayAdapter);
        // The class spinner is preselected only if the "jai" extra equals one of the listed labels
        // exactly.
        int position = ((ArrayAdapter) this.classSpinner.getAdapter()).getPosition(this.selectedClass);
        this.classSpinner.setSelection(position);
        this.classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Each selected class label is cut at ": " the same way as the Intent extra, so
                // the value sent always has the same form.
                String[] split = adapterView.getItemAtPosition(position).toString().split(": ");
                Seat_Show.this.travelClass = split[0];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, this.quotaOptions);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        this.quotaSpinner.setAdapter(arrayAdapter);
        position = ((ArrayAdapter) this.quotaSpinner.getAdapter()).getPosition(upperQuota);
        this.quotaSpinner.setSelection(position);
        this.quotaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                String[] split = adapterView.getItemAtPosition(position).toString().split(" - ");
                Seat_Show.this.quota = split[0];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        this.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Seat_Show.this.loadSeatAvailability();
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Seat_Show.this.finish();
            }
        });
        // The first availability request and the route-day request started below run
        // independently; either one can finish first.
        loadSeatAvailability();
        this.dateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is seeded from the date currently shown, which must parse as
                // day-month-year integers.
                String[] dateParts = Seat_Show.this.dateView.getText().toString().split("-");
                int day = Integer.parseInt(dateParts[0]);
                int month = Integer.parseInt(dateParts[1]);
                int year = Integer.parseInt(dateParts[2]);
                Calendar now = Calendar.getInstance();
                Calendar maxDate = Calendar.getInstance();
                // Dates can be picked from today up to four calendar months ahead.
                maxDate.add(Calendar.MONTH, 4);
                Seat_Show.this.datePickerDialog = DatePickerDialog.newInstance(Seat_Show.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                Seat_Show.this.datePickerDialog.setMinDate(now);
                Seat_Show.this.datePickerDialog.setMaxDate(maxDate);
                // The picker takes a zero-based month, hence month - 1. This re-seeds the
                // dialog with the shown date instead of today.
                Seat_Show.this.datePickerDialog.initialize(Seat_Show.this, year, month - 1, day);
                Seat_Show.this.datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);
                Seat_Show.this.datePickerDialog.setAccentColor("#ff7575");
                // Passes whatever loadRouteDays has stored so far, which is null if its reply has
                // not arrived or failed.
                Seat_Show.this.datePickerDialog.setDisabledDays(Seat_Show.this.disabledDays);
                FragmentManager fragmentManager = Seat_Show.this.getFragmentManager();
                // The picker is shown through the framework FragmentManager, not the support one.
                Seat_Show.this.datePickerDialog.show(fragmentManager, "jai");
            }
        });
        // Running days are fetched once per onCreate, so disabledDays is not refreshed while the
        // screen stays open.
        loadRouteDays();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private static class ApiClientHolder {
        /**
         * One Retrofit client is shared by every instance of this activity and built on first use.
         */
        public static Retrofit client;

        public static Retrofit getClient() {
            if (client == null) {
                // The scalars converter returns the raw response body as a String, which
                // onResponse then parses with JSONObject.
                client = new Retrofit.Builder().baseUrl(Seat_Show.availabilityBaseUrl).addConverterFactory(ScalarsConverterFactory.create()).build();
            }
            return client;
        }
    }
}
