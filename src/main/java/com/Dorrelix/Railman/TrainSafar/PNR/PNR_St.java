/*
 * Shows the status of one railway booking (PNR): train, fare, journey times and duration, chart
 * state and a list of passengers, all read from the "pnr_data" object of a JSON reply. onCreate
 * fills the screen from a JSON string passed in the intent or, if there is none, from rows of the
 * local PNR_V2 table matched by the PNR extra. Tapping the refresh area spins an icon and, when a
 * mobile or Wi-Fi network is connected, asks PnrCaptchaLoader to fetch the booking for the PNR on
 * screen. That result comes back through onCaptchaResponse or the web bridge and is posted to a
 * prediction API. An OK reply is displayed and, for today's or later journeys, written back to the
 * table; each outcome of that request stops the spin.
 */
package com.Dorrelix.Railman.TrainSafar.PNR;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.railway.DatabaseHelper;
import app.railway.TimeUtils;
import app.railway.TrainApi;

import com.Dorrelix.Railman.TrainSafar.MainActivity;
import com.Dorrelix.Railman.TrainSafar.R;
import com.Dorrelix.Railman.TrainSafar.Seat_Availability.Seat_check;
import com.Dorrelix.Railman.TrainSafar.Train_Route.Train_Route;
import com.Dorrelix.Railman.TrainSafar.Train_Running.Train_Runn_status;

import com.android.volley.RequestQueue;

import com.android.volley.toolbox.Volley;

import org.apache.commons.lang3.time.DurationFormatUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import retrofit2.converter.scalars.ScalarsConverterFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import passenger.Passenger;
import passenger.PassengerAdapter;

/**
 * Activity that is also the loader's callback. It registers itself in the loader's static callback
 * slot in onCreate and removes itself in onDestroy.
 */
public class PNR_St extends AppCompatActivity implements PnrCaptchaLoader.CaptchaCallback {
    /**
     * Decoded from Base64 when the class loads and used as the Retrofit base URL, which Retrofit
     * rejects unless it ends in '/'.
     */
    public static String BASE_URL = new String(Base64.decode("aHR0cHM6Ly93d3cubmFtbmlhcnQuaW4v",Base64.NO_WRAP));
    /**
     * Decoded from Base64 when the class loads and sent as the first argument of every predictPnr
     * call.
     */
    public static String requestParam=new String(Base64.decode("MDEyNTYyYWUtNjBhOS00ZmNkLTg0ZDYtZjEzNTRlZTFlYTQ4",Base64.NO_WRAP));
    private TextView cancellationFeeView;
    private TextView tripDistanceView;
    private TextView fromCodeView;
    private TextView fareView;
    private TextView fromNameView;
    private TextView toCodeView;
    private TextView trainNameView;
    private TextView chartStatusView;
    private TextView classView;
    private TextView departView;
    private TextView fromNameLabelView;
    private TextView toNameView;
    private TextView arriveView;
    private TextView quotaView;
    private TextView timeView;
    private TextView durationView;
    private TextView pnrView;
    private TextView chartInfoView;
    RecyclerView passengerList;
    /**
     * Backs the passenger list; displayPnrDetails clears it before each refill, so rows from an
     * earlier display never pile up.
     */
    ArrayList<Passenger> passengers = new ArrayList<>();
    CardView refreshCard;
    String pnrNumber;
    RotateAnimation refreshAnimation;
    private ArrayList<String> unusedNames = new ArrayList<>();
    CardView seatCard, routeCard, runningCard;
    CoordinatorLayout refreshLayout;
    /**
     * Fetches the booking data for a PNR; its result arrives asynchronously through the static
     * callback set in onCreate.
     */
    PnrCaptchaLoader presenter;
    LinearLayoutCompat trainNumberButton;
    WebView webView;
    WebBridge webBridge;
    DatabaseHelper dbHelper;
    /**
     * Both handles come from the same DatabaseHelper; reads go through readDb and the status
     * update through writeDb.
     */
    SQLiteDatabase writeDb, readDb;
    /**
     * Created in onCreate and stopped in onDestroy.
     */
    RequestQueue client;
    String trainKey = MainActivity.unusedText;

    /**
     * Wraps the scraped booking JSON with the PNR on screen and version 2, and submits it. pnrData
     * must be a JSON object string; if it is not, no request is sent: the error is shown and the
     * refresh spin stopped.
     */
    private void requestPnrStatus(String pnrData) {
        JSONObject apiData;
        try {
            apiData = new JSONObject(pnrData);
            // The body sent is {"pnr": PNR on screen, "version": 2, "all_data": scraped object}.
            // The PNR is trimmed so that stray spaces in the view do not reach the server.
            JSONObject customData = new JSONObject();
            customData.put("pnr", pnrView.getText().toString().trim());
            customData.put("version", 2);
            customData.put("all_data", apiData);
            // With the scalars converter the reply body comes back as a raw String, which is
            // parsed by hand below. On Android, Retrofit runs enqueue callbacks on the main
            // thread, so the views can be touched directly there.
            ApiClient.getService().create(TrainApi.class).predictPnr(requestParam,false,String.valueOf(customData)).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // A non-2xx reply is routed to onFailure, so the user sees, for example, "HTTP
                    // 500" and the spin stops.
                    if (!response.isSuccessful()) {
                        onFailure(call, new IOException("HTTP " + response.code()));
                        return;
                    }
                    try {
                        JSONObject jsonResponse = new JSONObject(response.body());
                        // A missing "message" key throws JSONException and ends in onFailure; any
                        // message other than "OK" is shown as a toast.
                        if (jsonResponse.getString("message").equals("OK")) {
                            String travelDate =jsonResponse.getJSONObject("pnr_data").getString("travel_date");
                            // Only the day of travel_date ("yyyy-MM-dd HH:mm:ss") counts here; a
                            // mismatch throws ParseException and lands in the catch below.
                            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
                            Date travelDay = dayFormat.parse(travelDate);
                            // Formatting today and parsing it back drops the time of day, so both
                            // dates sit at midnight and compare by day only. For example, a travel
                            // day of yesterday makes after() true, while today makes equals()
                            // true.
                            Date today = dayFormat.parse(dayFormat.format(new Date()));
                            // Past journeys are only shown; today's and upcoming ones are also saved
                            if (today.after(travelDay))
                            {
                                refreshCard.clearAnimation();
                                displayPnrDetails(response.body());
                            }
                            else if(today.equals(travelDay))
                            {
                                updatePnrRecord(pnrView.getText().toString().trim(), response.body());
                                displayPnrDetails(response.body());
                                refreshCard.clearAnimation();
                            }
                            else
                            {
                                updatePnrRecord(pnrView.getText().toString().trim(), response.body());
                                displayPnrDetails(response.body());
                                refreshCard.clearAnimation();
                            }
                        } else {
                            Toast.makeText(PNR_St.this, jsonResponse.getString("message"), Toast.LENGTH_SHORT).show();
                            refreshCard.clearAnimation();
                        }
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                        // Calling onFailure directly reuses its toast and spin stop, so parse
                        // errors show the exception's message.
                        onFailure(call, e);
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Toast.makeText(PNR_St.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    refreshCard.clearAnimation();
                }
            });
        } catch (final JSONException e) {
            e.printStackTrace();
            // The web bridge calls this off the UI thread, so the failure is shown from there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(PNR_St.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    refreshCard.clearAnimation();
                }
            });
        }
    }

    /**
     * Overwrites the stored JSON and refresh time of the row whose PNR_NUMBER equals pnr
     * exactly. If no row matches, nothing is written. TIME is a 12-hour display string with the
     * day after the time, so it does not sort chronologically.
     */
    private void updatePnrRecord(String pnr, String pnrData) {
        Date date = new Date();
        // Uses the device's default locale and time zone: 12-hour hour and minutes, an AM/PM
        // marker, then the day and short month name in parentheses.
        String dateString = new SimpleDateFormat("hh:mm a (dd-MMM)").format(date);
        ContentValues cv = new ContentValues();
        cv.put("TIME", dateString);
        cv.put("PNR_DATA", pnrData);
        // The PNR is matched exactly here, while onCreate finds rows with a LIKE pattern that
        // accepts any PNR containing the number.
        writeDb.update("PNR_V2", cv, "PNR_NUMBER = ?", new String[]{pnr});
    }

    /**
     * Fills the views step by step from "pnr_data". A missing key or a date that does not parse
     * stops at that step and the exception is only printed. Views already set keep their new text,
     * later ones keep their old text, and the passenger list is rebuilt only when every earlier
     * step succeeds.
     */
    private void displayPnrDetails(String pnrData) {
        try {
            JSONObject pnrInfo = new JSONObject(pnrData).getJSONObject("pnr_data");
            trainNameView.setText(pnrInfo.getString("train_code") + " - " + pnrInfo.getString("train_name"));
            fareView.setText("₹" + pnrInfo.getString("fare"));
            tripDistanceView.setText(pnrInfo.getString("trip_distance") + "km");
            String travelDateStr = pnrInfo.getString("travel_date");
            JSONObject refundInfo = pnrInfo.getJSONObject("refund");
            // The fee view is updated only when the refund object has cancellation_charges;
            // otherwise it keeps whatever it showed before.
            if (refundInfo.has("cancellation_charges"))
                cancellationFeeView.setText("₹" + refundInfo.getString("cancellation_charges"));
            Date travelDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(travelDateStr);
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM, EEE");
            String departTime = pnrInfo.getString("depart_time");
            SimpleDateFormat timeFormat = new SimpleDateFormat("H:mm");
            // A "-" time means there is no time to show and is displayed as it is. Any other value
            // must be 24-hour "H:mm", or ParseException ends the method.
            if (departTime.equals("-"))
                departView.setText(departTime);
            else {
                Date departureTime = timeFormat.parse(departTime);
                // For example, a depart_time of "22:05" is shown as the travel day in "dd MMM,
                // EEE" form followed by "10:05 PM".
                departView.setText(dateFormat.format(travelDate) + " " + new SimpleDateFormat("h:mm a").format(departureTime));
            }
            String[] departureDateStrings = new SimpleDateFormat("yyyy-MM-dd").format(travelDate).split("-");
            // The Calendar starts at the current moment and only its date fields are overwritten.
            // The clock part left in it is never shown, because only the date is formatted.
            Calendar departureDate = Calendar.getInstance();
            departureDate.set(Calendar.YEAR, Integer.parseInt(departureDateStrings[0]));
            departureDate.set(Calendar.MONTH, Integer.parseInt(departureDateStrings[1]) - 1);
            departureDate.set(Calendar.DATE, Integer.parseInt(departureDateStrings[2]));
            // Arrival day = travel day + day_offset, and add() carries across month and year ends.
            // For example, an offset of 1 on the last day of a month gives the first of the next
            // month.
            departureDate.add(Calendar.DATE, pnrInfo.getInt("day_offset"));
            Date arrivalDate = departureDate.getTime();
            String arrivalTime = pnrInfo.getString("arrive_time");
            if (arrivalTime.equals("-"))
                arriveView.setText(arrivalTime);
            else {
                Date arrivalTimeDate = timeFormat.parse(arrivalTime);
                arriveView.setText(dateFormat.format(arrivalDate) + " " + new SimpleDateFormat("h:mm a").format(arrivalTimeDate));
            }
            fromCodeView.setText(pnrInfo.getString("from"));
            toCodeView.setText(pnrInfo.getString("to"));
            // Both texts are reparsed with the pattern they were written in, each after the year of
            // its date. Example: 10:00 PM to 6:15 AM the next day gives 29,700,000 ms. The text
            // before and after ':' in the HH:mm result becomes the hours and minutes.
            if (!(departView.getText().toString().equals("-") || arriveView.getText().toString().equals("-"))) {
                SimpleDateFormat yearDateTimeFormat = new SimpleDateFormat("yyyy dd MMM, EEE h:mm a");
                // The departure gets its year from travelDate and the arrival from arrivalDate. A
                // journey that ends in the next year therefore still gives a positive duration.
                Date dep = yearDateTimeFormat.parse(new SimpleDateFormat("yyyy ").format(travelDate) + departView.getText().toString());
                Date arr = yearDateTimeFormat.parse(new SimpleDateFormat("yyyy ").format(arrivalDate) + String.valueOf(arriveView.getText()));
                long duration = arr.getTime() - dep.getTime();
                // With no day token in the pattern, HH counts total hours padded to two digits.
                // The 29,700,000 ms example becomes "08:15" and is shown as "08h 15m"; a 26-hour
                // trip shows "26h 00m".
                durationView.setText(DurationFormatUtils.formatDuration(duration, "HH:mm").split(":")[0] + "h " + DurationFormatUtils.formatDuration(duration, "HH:mm").split(":")[1] + "m");
            }
            fromNameView.setText(pnrInfo.getString("from_full") + "");
            toNameView.setText(pnrInfo.getString("to_full") + "");
            pnrView.setText(pnrInfo.getString("pnr"));
            classView.setText(pnrInfo.getString("class"));
            // The quota comes from the first passenger's booking_status, split on commas. A status
            // with three parts shows its third part and any other shows its second, trimmed. An
            // empty passenger array throws JSONException here.
            String quotaStr = pnrInfo.getJSONArray("initial_passenger").getJSONObject(0).getString("booking_status");
            String[] quotaStrings = quotaStr.split(",");
            if (quotaStrings.length == 3)
                quotaView.setText(quotaStrings[2].trim());
            else
                quotaView.setText(quotaStrings[1].trim());
            // getBoolean also accepts the strings "true" and "false". Green marks a prepared chart
            // and red one not yet prepared.
            if (pnrInfo.getBoolean("chart_prepared")) {
                chartStatusView.setText("Chart Prepared");
                chartStatusView.setTextColor(Color.parseColor("#4ab972"));
            } else {
                chartStatusView.setText("Chart Not Prepared");
                chartStatusView.setTextColor(Color.parseColor("#e63a38"));
            }
            if (pnrInfo.has("chart_prep_time"))
                chartInfoView.setText(Html.fromHtml(pnrInfo.getString("chart_prep_time")));
            // Everything from the first '+' on is dropped. Parsing stops after the seconds, so the
            // six fraction digits (microseconds) are not read as milliseconds.
            String initialChecked = pnrInfo.getString("initial_checked").split("\\+")[0];
            SimpleDateFormat updateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Once the offset is cut off, the time is read in the device's default time zone.
            Date updateDate = updateFormat.parse(initialChecked);
            long time = updateDate.getTime();
            timeView.setText(TimeUtils.timeAgo(time));
            passengers.clear();
            JSONArray passengerDetails = pnrInfo.getJSONArray("initial_passenger");
            for (int i = 0; i < passengerDetails.length(); i++) {
                JSONObject passengerInfo = passengerDetails.getJSONObject(i);
                // Each passenger is numbered from 1 in the order of the JSON array and keeps its
                // current and booking status.
                passengers.add(new Passenger(passengerInfo.getString("current_status"), passengerInfo.getString("booking_status"), i + 1));
            }
            // A new layout manager and adapter are attached on every display instead of notifying
            // the old adapter of changes.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            passengerList.setLayoutManager(layoutManager);
            PassengerAdapter passengerAdapter = new PassengerAdapter(passengers, this);
            passengerList.setAdapter(passengerAdapter);
        } catch (JSONException | ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCaptchaResponse(String response) {
        requestPnrStatus(response);
    }

    public class WebBridge {
        Context context;

        WebBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void progress(String msg) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void indian_Railway(String data) {
            // Logs the raw booking data under the tag "http" before submitting it, the same path
            // onCaptchaResponse takes.
            Log.d("http", data);
            requestPnrStatus(data);
        }
    }

    /**
     * The loader keeps its callback in a static field, so only one listener exists at a time and
     * the last one registered wins.
     */
    void setPresenterListener(PnrCaptchaLoader.CaptchaCallback callback) {
        PnrCaptchaLoader.callback = callback;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Calls finish() after the default back handling so the activity is always closed.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pnr__st);
        webBridge = new WebBridge(this);
        dbHelper = new DatabaseHelper(this);
        readDb = dbHelper.getReadableDatabase();
        client = Volley.newRequestQueue(this);
        writeDb = dbHelper.getWritableDatabase();
        fromCodeView = findViewById(R.id.Fromcode);
        TextView disclaimer = findViewById(R.id.DISCLAIMER);
        toCodeView = findViewById(R.id.Tocode);
        trainNumberButton = findViewById(R.id.pnr_st_train_number_button);
        cancellationFeeView = findViewById(R.id.pnr_st_Cancellation_fee);
        fareView = findViewById(R.id.pnr_st_fare);
        refreshLayout = findViewById(R.id.pnr_refresh1);
        passengerList = findViewById(R.id.passenger_recyclerView);
        trainNameView = findViewById(R.id.TrainName);
        chartStatusView = findViewById(R.id.chrttrue);
        durationView = findViewById(R.id.durestion);
        chartInfoView = findViewById(R.id.chart_info);
        webView = findViewById(R.id.pnr_st_webview);
        fromNameView = findViewById(R.id.FromNAME);
        classView = findViewById(R.id.class1);
        pnrView = findViewById(R.id.pnr_st_text);
        fromNameLabelView = findViewById(R.id.FromNAME);
        toNameView = findViewById(R.id.Toname);
        tripDistanceView = findViewById(R.id.trip_distance);
        refreshCard = findViewById(R.id.pnr_refresh);
        presenter = new PnrCaptchaLoader(this);
        // Must follow the loader's creation so that its result reaches this instance through
        // onCaptchaResponse.
        setPresenterListener(this);
        departView = findViewById(R.id.doj);
        arriveView = findViewById(R.id.toDOj);
        quotaView = findViewById(R.id.Quota);
        timeView = findViewById(R.id.timme);
        routeCard = findViewById(R.id.pnr_st_route_button);
        runningCard = findViewById(R.id.pnr_st_running_button);
        seatCard = findViewById(R.id.pnr_st_seart_avail_button);
        // Spins around the card's centre once per second and repeats without end; fillAfter keeps
        // the last frame. Only clearAnimation stops it, which every outcome of the status request
        // does.
        refreshAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        refreshAnimation.setFillAfter(true);
        refreshAnimation.setDuration(1000);
        refreshAnimation.setRepeatCount(Animation.INFINITE);
        // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists only from API 24; older
        // devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            disclaimer.setText(Html.fromHtml("<b>Disclamier - </b>" + getString(R.string.diclamer), Html.FROM_HTML_MODE_COMPACT));
        } else {
            disclaimer.setText(Html.fromHtml("<b>Disclamier - </b>" + getString(R.string.diclamer)));
        }
        passengerList.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(passengerList.getContext(), LinearLayoutManager.VERTICAL));
        Intent intent = getIntent();
        // Saved data passed in the intent is shown directly with no lookup. Otherwise the PNR
        // extra sets the title and is looked up in the table.
        if (intent.getExtras().containsKey("PNR_DATA")) {
            displayPnrDetails(getIntent().getStringExtra("PNR_DATA"));
        } else {
            pnrNumber = getIntent().getStringExtra("PNR");
            setTitle("PNR " + pnrNumber);
            String query = "SELECT * FROM PNR_V2 WHERE PNR_NUMBER LIKE ?";
            // The pattern "%" + PNR + "%" matches any stored PNR containing the number. Every
            // matching row is displayed in turn, so the last row's data is what stays on screen.
            // Column 2 is read by position as the stored JSON.
            Cursor cursor = readDb.rawQuery(query, new String[]{"%" + pnrNumber + "%"});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    displayPnrDetails(cursor.getString(2));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshCard.startAnimation(refreshAnimation);
                // Mobile data is checked first, then Wi-Fi, and either one starts the same load.
                // With neither connected, a toast is shown and the spin is stopped at once.
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                final NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                boolean isConnected = mobileInfo != null && mobileInfo.isConnected();
                if (isConnected) {
                    presenter.loadCaptcha(pnrView.getText().toString().trim());
                } else if (wifiInfo != null && wifiInfo.isConnected()) {
                    presenter.loadCaptcha(pnrView.getText().toString().trim());
                } else {
                    Toast.makeText(PNR_St.this, "Sorry! Not connected to internet", Toast.LENGTH_LONG).show();
                    refreshCard.clearAnimation();
                }
            }
        });
        trainNumberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(PNR_St.this, Train_Route.class);
                // The title is "code - name" as written by displayPnrDetails: part 0 is passed as
                // the train number and part 1 as the name. This button and the route card open the
                // same screen with the same extras.
                intent.putExtra("TRainO",trainNameView.getText().toString().split(" - ")[0]);
                intent.putExtra("trainname",trainNameView.getText().toString().split(" - ")[1]);
                startActivity(intent);


            }
        });
        routeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PNR_St.this, Train_Route.class);
                intent.putExtra("TRainO", trainNameView.getText().toString().split(" - ")[0]);
                intent.putExtra("trainname", trainNameView.getText().toString().split(" - ")[1]);
                startActivity(intent);
            }
        });
        runningCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the running-status screen with the same two extras taken from the title.
                Intent intent = new Intent(PNR_St.this, Train_Runn_status.class);
                intent.putExtra("TRainO", trainNameView.getText().toString().split(" - ")[0]);
                intent.putExtra("trainname", trainNameView.getText().toString().split(" - ")[1]);
                startActivity(intent);
            }
        });
        seatCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the seat-availability screen with the same two extras taken from the
                // title.
                Intent intent = new Intent(PNR_St.this, Seat_check.class);
                intent.putExtra("TRainO", trainNameView.getText().toString().split(" - ")[0]);
                intent.putExtra("trainname", trainNameView.getText().toString().split(" - ")[1]);
                startActivity(intent);
            }
        });
    }

  @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Clears the static callback only while it still points at this instance, so a
        // registration made by a newer instance is kept.
        if (PnrCaptchaLoader.callback == this) PnrCaptchaLoader.callback = null;
        client.stop();
        super.onDestroy();
    }

    /**
     * Holds one Retrofit instance, shared through a static field by every request.
     */
    public static class ApiClient {
        public static Retrofit service;

        // Builds the shared Retrofit instance on first use
        public static Retrofit getService() {
            if (service == null)
                service = new Retrofit.Builder().baseUrl(BASE_URL).addConverterFactory(ScalarsConverterFactory.create()).build();
            return service;
        }

    }
}
