/*
 * Lets the user look up seat availability for one train. A train comes either from the launching
 * intent's extras or from the autocomplete field plus the search button. loadTrainRoute then
 * fetches the route, colours the run-day strip, fills the class list and both station spinners,
 * and builds the dates to disable in the date picker. The spinner listeners, onDateSet and the
 * route load write shared fields (station codes, journeyDate, classList, disabledDays) that the
 * picker, fetchAvailability and the Seat_Show intent later read. The get button needs a loaded
 * class list and a picked date before fetchAvailability lists per-day statuses, and tapping a day
 * opens Seat_Show.
 */
package com.Dorrelix.Railman.TrainSafar.Seat_Availability;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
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
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.Dorrelix.Railman.TrainSafar.MainActivity;
import com.Dorrelix.Railman.TrainSafar.R;
import com.Dorrelix.Railman.TrainSafar.Train_Route.Train_Route;

import app.railway.TrainApi;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Seat_check extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * Base URL for the availability client, decoded from a Base64 literal when the class loads;
     * flag 2 is Base64.NO_WRAP.
     */
    public static String AVAILABILITY_URL = new String(Base64.decode("aHR0cHM6Ly9yYWlsd2F5cy5tYWtlbXl0cmlwLmNvbS9hcGkvYXZhaWxhYmlsaXR5Lw==", 2));
    LinearLayoutCompat seat_NativeBannerAd;
    /**
     * Lazily built Retrofit holder for the availability service. The scalars converter makes every
     * response body a raw String, which the callbacks then parse with org.json.
     */
    private static class RetrofitClient {
        public static Retrofit retrofit;

        /**
         * Builds the Retrofit instance on the first call and returns the same instance after that.
         */
        public static Retrofit getRetrofit() {
            if (retrofit == null) {
                retrofit = new Retrofit.Builder().baseUrl(AVAILABILITY_URL).addConverterFactory(ScalarsConverterFactory.create()).build();
            }
            return retrofit;
        }
    }
    LinearLayoutCompat seat_bannerAd;
    RequestQueue requestQueue;
    TextView seat_trainnm,
            seat_from_stcode,
            seat_from_stname1,
            seat_arrive_time,
            seat_to_stcode,
            seat_to_stname1,
            seat_deport_time,
            seat_MON,
            seat_TUE,
            seat_WED,
            seat_THU,
            seat_FRI,
            seat_SAT,
            seat_SUN,
            seatshow_fire;
    LinearLayout seatshow_layout;
    CardView fullview;
    Button seatSearch;
    String trainNo;
    RecyclerView seatShow;
    String defaultText;
    /**
     * Chained assignment: defaultText takes MainActivity.unusedText first, then trainNumber takes
     * the same value.
     */
    String trainNumber = defaultText = MainActivity.unusedText;
    /**
     * Each entry is a Calendar on which the train does not run, collected in loadTrainRoute.
     */
    List<Calendar> calendarList = new ArrayList<>();
    /**
     * Holds the chosen journey date as dd-MM-yyyy. It starts at today in onCreate and is replaced
     * by onDateSet, and the date picker parses it to pick its opening day.
     */
    String journeyDate;
    ProgressDialog progressDialog;
    /**
     * fromStationCode and toStationCode are written only by the station spinner listeners and are
     * read by fetchAvailability and the Seat_Show intent.
     */
    String fromStationCode, toStationCode, classCode;
    LinearLayoutCompat from_station, to_station;
    AutoCompleteTextView trainno;
    Spinner to, from, classSpinner, quotaSpinner;
    Button get;
    /**
     * Null until a route has loaded. loadTrainRoute then fills it with the non-running weekdays
     * over 121 weeks, and the date picker receives it on each open.
     */
    Calendar[] disabledDays;
    /**
     * Labels in the form "CODE: name". It is cleared and refilled on each route load, backs the
     * class spinner, and is copied into the Seat_Show intent.
     */
    List<String> classList = new ArrayList<>();
    String pickedDate;
    TextView dateView;
    DatePickerDialog datePickerDialog ;
    ArrayList<String> stationList = new ArrayList<String>();
    Toolbar toolbar;
    List<String> scheduleList = new ArrayList<>();


    /**
     * Sends the availability request, built from what the screen shows. Preconditions:
     * seat_trainnm starts with the train code followed by a space. The quotaSpinner item has the
     * form "X - ...". The class item has the form "CODE: name". dateView holds dd-MM-yyyy, as
     * onDateSet writes it. A dateView text without two dashes makes the date split throw.
     */
    private void fetchAvailability() {

        // This local dialog shadows the progressDialog field, so the callbacks below dismiss the
        // dialog this call created.
        ProgressDialog progressDialog = ProgressDialog.show(Seat_check.this, "", "Please wait ...", true, true);
        progressDialog.show();
        // Captured by the callback and the adapter, so the click handler reads the same list the
        // adapter shows.
        ArrayList<AvailabilityItem> availabilityList = new ArrayList<>();

        // The journey date goes out as yyyyMMdd: the dd-MM-yyyy text is split on "-" and its parts
        // are joined in reverse order. The train code is the text before the first space in
        // seat_trainnm, and the first two arguments are toStationCode and then fromStationCode.
        Call<String> call = RetrofitClient.getRetrofit().create(TrainApi.class)
                .checkAvailability(toStationCode, fromStationCode,
                        seat_trainnm.getText().toString().split(" ")[0],
                        quotaSpinner.getSelectedItem().toString().split(" - ")[0],
                        classSpinner.getSelectedItem().toString().split(": ")[0],
                        dateView.getText().toString().split("-")[2] + dateView.getText().toString().split("-")[1] + dateView.getText().toString().split("-")[0],
                        "N",
                        "true",
                        "E");

        // enqueue runs the request off the main thread, and Retrofit on Android delivers both
        // callbacks on the main thread, so they may touch views directly.
        call.enqueue(new Callback<String>() {

            @Override
            public void onFailure(Call<String> apiCall, Throwable throwable) {
                Toast.makeText(Seat_check.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();

            }

            @Override
            public void onResponse(Call<String> apiCall, Response<String> response) {
                // A non-2xx status is routed through onFailure, which shows "HTTP <code>" and
                // dismisses the dialog.
                if (!response.isSuccessful()) {
                    onFailure(apiCall, new IOException("HTTP " + response.code()));
                    return;
                }

                try {
                    JSONObject responseObject = new JSONObject(response.body());

                    // When the body has an errorMessage key, that message is the only output and
                    // the result views stay hidden.
                    if (responseObject.has("errorMessage")) {

                        Toast.makeText(Seat_check.this, responseObject.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();

                    } else {

                        // totalFare is shown as returned, with a rupee sign added in front.
                        seatshow_fire.setText("₹" + responseObject.getString("totalFare"));
                        // Each avlDayList entry gives one row. The keys are read with the spelling
                        // "availablity", exactly as the code requests them.
                        JSONArray jsonArray = responseObject.getJSONArray("avlDayList");

                        for (int i = 0; i < jsonArray.length(); i++){
                            JSONObject object = jsonArray.getJSONObject(i);

                            String date = object.getString("availablityDate");
                            String status = object.getString("availablityStatus");

                            availabilityList.add(new AvailabilityItem(date, status));
                        }

                        // An anonymous subclass keeps the base binding and adds a click handler to
                        // each row.
                        AvailabilityAdapter adapter = new AvailabilityAdapter(Seat_check.this, availabilityList) {
                            @Override
                            public void onBindViewHolder(DayViewHolder holder, int position) {
                                super.onBindViewHolder(holder, position);
                                // A tap on a day opens Seat_Show for that day, with the date
                                // padded to the dd-MM-yyyy form Seat_Show parses.
                                final String[] day = availabilityList.get(position).getDate().split("-");
                                holder.itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Splitting on two spaces matches the "code  short_name"
                                        // text that loadTrainRoute writes, so train[0] is the code
                                        // and train[1] is the name.
                                        String[] train = seat_trainnm.getText().toString().split("  ");
                                        Intent intent = new Intent(Seat_check.this, Seat_Show.class);
                                        intent.putExtra("From", fromStationCode);
                                        intent.putExtra("To", toStationCode);
                                        // For example, a day and month of 5 and 3 become 05 and
                                        // 03. Integer.parseInt throws when either part is not a
                                        // number.
                                        intent.putExtra("Date", String.format("%02d-%02d-%s", Integer.parseInt(day[0]), Integer.parseInt(day[1]), day[2]));
                                        intent.putExtra("jai", classSpinner.getSelectedItem().toString());
                                        intent.putExtra("kota", quotaSpinner.getSelectedItem().toString());
                                        intent.putStringArrayListExtra("classarray", new ArrayList<>(classList));
                                        intent.putExtra("Trainnumber", train[0]);
                                        intent.putExtra("Trainname", train[1]);
                                        startActivity(intent);
                                    }
                                });
                            }
                        };
                        seatShow.setAdapter(adapter);

                        // The results panel is shown only after the adapter is set, so it never
                        // appears empty on success.
                        seatshow_layout.setVisibility(View.VISIBLE);
                        progressDialog.dismiss();
                    }

                } catch (JSONException e) {
                    Toast.makeText(Seat_check.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }
        });

    }
    /**
     * Fetches the route for trainNo through Train_Route's client and sets up the whole search form
     * from the first route object. It uses the field progressDialog, unlike fetchAvailability.
     */
    private void loadTrainRoute(){
        progressDialog.show();

        List<Calendar> daysList = new ArrayList<>();
        final ArrayList<String> schedules = new ArrayList<String>();
        final List<String> classesList = new ArrayList<>();

        // Used only as a holder: after the schedule loop it keeps the text of the last station,
        // which becomes the initial selection of the from spinner.
        final TextView lastStationView = new TextView(Seat_check.this);

        // Reuses the Retrofit client and route key E from Train_Route.
        Call<String> call = Train_Route.RouteApiClient.getRetrofit()
                .create(TrainApi.class)
                .getPnrStatus(trainNo, Train_Route.E);

        call.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> apiCall, Throwable throwable) {
                progressDialog.dismiss();
                Toast.makeText(Seat_check.this, "Server Busy please try after sometime", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<String> apiCall, Response<String> response) {
                // A non-2xx status goes to onFailure, which shows the generic "Server Busy" toast.
                if (!response.isSuccessful()) {
                    onFailure(apiCall, new IOException("HTTP " + response.code()));
                    return;
                }
                JSONObject object = null;
                try {
                    object = new JSONObject(response.body());
                    // Any message other than "OK" is shown as a toast and leaves the form as it
                    // was.
                    String message = object.getString("message");

                    if (message.equals("OK")) {
                        // Locks the train field and swaps the search button for the route card.
                        // Back reverses these steps.
                        trainno.setEnabled(false);
                        seatSearch.setVisibility(View.GONE);
                        fullview.setVisibility(View.VISIBLE);
                        progressDialog.dismiss();
                        // Cleared so that repeated searches do not append a second set of classes.
                        classList.clear();

                        // Only the first entry of routes is used.
                        JSONObject trainObject = object.getJSONArray("routes").getJSONObject(0);

                        // Two spaces separate code and name. The Seat_Show click handler and
                        // fetchAvailability both depend on this format.
                        seat_trainnm.setText(trainObject.getString("train_code") + "  " + trainObject.getString("short_name"));


                        final String classes = trainObject.getString("class");
                        // Each flag gets a trailing space and the string is split, so "YNYYNYY"
                        // becomes seven one-letter items with index 0 as Monday. At least seven
                        // flags are needed, or the indexing below throws.
                        String[] runDays = (trainObject.getString("doo")).replace("Y", "Y ").replace("N", "N ").split(" ");

                        if (runDays[0].equals("N")) seat_MON.setBackgroundResource(R.color.Notrun);
                        else seat_MON.setBackgroundResource(R.color.run);

                        if (runDays[1].equals("N")) seat_TUE.setBackgroundResource(R.color.Notrun);
                        else seat_TUE.setBackgroundResource(R.color.run);

                        if (runDays[2].equals("N")) seat_WED.setBackgroundResource(R.color.Notrun);
                        else seat_WED.setBackgroundResource(R.color.run);

                        if (runDays[3].equals("N")) seat_THU.setBackgroundResource(R.color.Notrun);
                        else seat_THU.setBackgroundResource(R.color.run);

                        if (runDays[4].equals("N")) seat_FRI.setBackgroundResource(R.color.Notrun);
                        else seat_FRI.setBackgroundResource(R.color.run);

                        if (runDays[5].equals("N")) seat_SAT.setBackgroundResource(R.color.Notrun);
                        else seat_SAT.setBackgroundResource(R.color.run);

                        if (runDays[6].equals("N")) seat_SUN.setBackgroundResource(R.color.Notrun);
                        else seat_SUN.setBackgroundResource(R.color.run);

                        // Codes are separated by ":". Codes outside the ten listed are skipped,
                        // and an empty class list later makes the get button report that booking
                        // is unavailable.
                        String [] classCodes = classes.split(":");
                        for(int i = 0 ; i < classCodes.length ; i ++)
                        {
                            if(classCodes[i].equals("SL"))classList.add("SL: Sleeper");
                            else if(classCodes[i].equals("1A"))classList.add("1A: First AC");
                            else if(classCodes[i].equals("2A"))classList.add("2A: Second AC");
                            else if(classCodes[i].equals("2S"))classList.add("2S: Second Seater");
                            else if(classCodes[i].equals("3A"))classList.add("3A: Third AC");
                            else if(classCodes[i].equals("3E"))classList.add("3E: Third Economy");
                            else if(classCodes[i].equals("CC"))classList.add("CC: Chair Car");
                            else if(classCodes[i].equals("EA"))classList.add("EA: Executive Anubhuti");
                            else if(classCodes[i].equals("EC"))classList.add("EC: Executive Class");
                            else if(classCodes[i].equals("FC"))classList.add("FC: First Class");
                        }




                        // Collect the dates of the weekdays the train does not run on, week by week, to disable them in the date picker
                        for (int i = 0; i < 121; i++) {
                            // Calendar.DAY_OF_WEEK counts Sunday as 1 through Saturday as 7.
                            // Adding (target - today) + 7i days gives the target weekday of the
                            // current week shifted by i weeks. For example, on a Wednesday (4) the
                            // Monday target gives 2 - 4 = -2, which is this week's Monday, and i =
                            // 1 gives +5, the next Monday. The time of day stays at the current
                            // time.
                            if (runDays[6].equals("N")) {
                                Calendar sunday = Calendar.getInstance();
                                sunday.add(Calendar.DAY_OF_WEEK, (1 - sunday.get(Calendar.DAY_OF_WEEK)) + (i * 7));
                                daysList.add(sunday);
                            }
                            if (runDays[0].equals("N")) {
                                Calendar monday = Calendar.getInstance();
                                monday.add(Calendar.DAY_OF_WEEK, (2 - monday.get(Calendar.DAY_OF_WEEK)) + (i * 7));
                                daysList.add(monday);
                            }
                            if (runDays[1].equals("N")) {
                                Calendar tuesday = Calendar.getInstance();
                                tuesday.add(Calendar.DAY_OF_WEEK, (3 - tuesday.get(Calendar.DAY_OF_WEEK)) + (i * 7));
                                daysList.add(tuesday);
                            }
                            if (runDays[2].equals("N")) {
                                Calendar wednesday = Calendar.getInstance();
                                wednesday.add(Calendar.DAY_OF_WEEK, (4 - wednesday.get(Calendar.DAY_OF_WEEK)) + (i * 7));
                                daysList.add(wednesday);
                            }
                            if (runDays[3].equals("N")) {
                                Calendar thursday = Calendar.getInstance();
                                thursday.add(Calendar.DAY_OF_WEEK, (5 - thursday.get(Calendar.DAY_OF_WEEK)) + (i * 7));
                                daysList.add(thursday);
                            }
                            if (runDays[4].equals("N")) {
                                Calendar friday = Calendar.getInstance();
                                friday.add(Calendar.DAY_OF_WEEK, (6 - friday.get(Calendar.DAY_OF_WEEK)) + (i * 7));
                                daysList.add(friday);
                            }
                            if (runDays[5].equals("N")) {
                                Calendar saturday = Calendar.getInstance();
                                saturday.add(Calendar.DAY_OF_WEEK, (7 - saturday.get(Calendar.DAY_OF_WEEK)) + (i * 7));
                                daysList.add(saturday);
                            }
                        }
                        // Covers 121 weeks from the current week. Days in the current week that
                        // are already past are also included, but the picker's min date is today.
                        disabledDays = daysList.toArray(new Calendar[daysList.size()]);

                        JSONArray jsonArray = trainObject.getJSONArray("schedule");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject stationObject = jsonArray.getJSONObject(i);

                            String stationCode = stationObject.getString("scode");
                            String stationName = stationObject.getString("sname");

                            // Each entry has the form "code - name". The spinners and every later
                            // split on " - " rely on this format.
                            schedules.add(stationCode + " - " + stationName);

                            lastStationView.setText(stationCode + " - " + stationName);

                        }
                        // The same adapter backs both spinners, so a position means the same
                        // station, and the same schedule index, in each.
                        ArrayAdapter<String> toSpinnerArrayAdapter = new ArrayAdapter<String>(Seat_check.this, android.R.layout.simple_spinner_item, schedules);
                        toSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                        to.setAdapter(toSpinnerArrayAdapter);
                        from.setAdapter(toSpinnerArrayAdapter);

                        String lastStation = lastStationView.getText().toString();
                        // getPosition matches the stored text, so the from spinner starts on the
                        // last stop of the route.
                        int spinnerPosition = ((ArrayAdapter)from.getAdapter()).getPosition(lastStation);
                        from.setSelection(spinnerPosition);

                        // These four lines seed the header with the last stop on the to side and
                        // the first stop on the from side before any spinner listener fires.
                        seat_to_stname1.setText(lastStation.split(" - ")[1]);

                        seat_to_stcode.setText(lastStation.split(" - ")[0]);

                        seat_from_stcode.setText(schedules.get(0).split(" - ")[0]);

                        seat_from_stname1.setText(schedules.get(0).split(" - ")[1]);
                        ArrayAdapter<String> classSpinnerArrayAdapter = new ArrayAdapter<String>(Seat_check.this, android.R.layout.simple_spinner_item, classList);
                        classSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                        classSpinner.setAdapter(classSpinnerArrayAdapter);
                        // Keeps classCode as the text before ":" of the chosen label.
                        // fetchAvailability reads the spinner directly instead.
                        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                String classCode = adapterView.getItemAtPosition(position).toString().split(":")[0];

                                Seat_check.this.classCode = classCode;

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });

                        // Selecting in the to spinner writes the seat_from_* header views and
                        // seat_arrive_time, and stores the code in toStationCode.
                        to.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                                final String toStation = adapterView.getItemAtPosition(position).toString();
                                String[] toStationParts = toStation.split(" - ");

                                String toStationCode = toStationParts[0];

                                seat_from_stcode.setText(toStationCode);
                                seat_from_stname1.setText(toStationParts[1]);

                                for (int j = 0; j < jsonArray.length(); j++) {
                                    try {
                                        // Reads the schedule entry at the spinner position. The
                                        // schedule and the spinner share the same order.
                                        JSONObject stationObject = jsonArray.getJSONObject(position);

                                        if (stationObject.getString("scode").equals(toStationParts[0])) {
                                            // getString returns the text "null" for a JSON null,
                                            // so a station with no arrival time shows its
                                            // departure time instead.
                                            if (stationObject.getString("arrive").equals("null")) {
                                                seat_arrive_time.setText(stationObject.getString("depart"));
                                            } else {
                                                seat_arrive_time.setText(stationObject.getString("arrive"));
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Written after the views, so toStationCode always matches the
                                // header shown.
                                Seat_check.this.toStationCode = toStationCode;

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                        // Mirror of the to listener: it writes the seat_to_* header views and
                        // seat_deport_time, falls back to the arrival time when departure is JSON
                        // null, and stores the code in fromStationCode.
                        from.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                                final String fromStation = adapterView.getItemAtPosition(position).toString();
                                String[] fromStationParts = fromStation.split(" - ");

                                String fromStationCode = fromStationParts[0];

                                seat_to_stcode.setText(fromStationCode);
                                seat_to_stname1.setText(fromStationParts[1]);

                                for (int j = 0; j < jsonArray.length(); j++) {
                                    try {
                                        JSONObject stationObject = jsonArray.getJSONObject(position);

                                        if (stationObject.getString("scode").equals(fromStationParts[0])) {
                                            if (stationObject.getString("depart").equals("null")) {
                                                seat_deport_time.setText(stationObject.getString("arrive"));
                                            } else {
                                                seat_deport_time.setText(stationObject.getString("depart"));
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                Seat_check.this.fromStationCode = fromStationCode;

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });

                        // Tapping the to-side header opens the from spinner, because that spinner
                        // is the one that fills the to-side views. The from-side header opens the
                        // to spinner in the same way.
                        to_station.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                from.performClick();
                            }
                        });

                        from_station.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                to.performClick();
                            }
                        });

                        // Computes the quota code but stores nothing. fetchAvailability reads
                        // quotaSpinner's selection at request time.
                        quotaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                String quotaCode = adapterView.getItemAtPosition(position).toString().split(" - ")[0];

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });

                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(Seat_check.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(apiCall, e);
                }
            }
        });     }
    /**
     * monthOfYear arrives 0-based and goes straight into Calendar.MONTH. The dd-MM-yyyy result
     * updates dateView, which fetchAvailability parses, and journeyDate, where the next picker
     * opens.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        pickedDate = simpleDateFormat.format(calendar.getTime());

        dateView.setText(pickedDate);

        journeyDate = pickedDate;
    }
    /**
     * While the route card or the results panel is visible, Back collapses both and re-enables the
     * train search. Only from the bare search form does it leave the activity.
     */
    @Override
    public void onBackPressed() {

        if (seatshow_layout.getVisibility() == View.VISIBLE || fullview.getVisibility() == View.VISIBLE) {
            seatshow_layout.setVisibility(View.GONE);
            fullview.setVisibility(View.GONE);
            seatSearch.setVisibility(View.VISIBLE);
            trainno.setEnabled(true);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seat_check1);
        //ToolBar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_back);

        seat_NativeBannerAd = findViewById(R.id.seat_NativeBannerAd);
        seat_bannerAd = findViewById(R.id.seat_bannerAd);

        seat_trainnm = findViewById(R.id.seat_trainnm);

        seat_to_stcode = findViewById(R.id.seat_to_stcode);
        to_station = findViewById(R.id.seat_to_stname);
        seat_to_stname1 = findViewById(R.id.seat_to_stname1);
        seat_deport_time = findViewById(R.id.seat_deport_time);
        seatshow_fire = findViewById(R.id.seatshow_fire);
        seatShow = findViewById(R.id.seatShow);
        seatshow_layout = findViewById(R.id.seatshow_layout);
        seatSearch = findViewById(R.id.seatSearch);

        seat_from_stcode = findViewById(R.id.seat_from_stcode);
        from_station = findViewById(R.id.seat_from_stname);
        seat_from_stname1 = findViewById(R.id.seat_from_stname1);
        seat_arrive_time = findViewById(R.id.seat_arrive_time);

        seat_MON = findViewById(R.id.seat_MON);
        seat_TUE = findViewById(R.id.seat_TUE);
        seat_WED = findViewById(R.id.seat_WED);
        seat_THU = findViewById(R.id.seat_THU);
        seat_FRI = findViewById(R.id.seat_FRI);
        seat_SAT = findViewById(R.id.seat_SAT);
        seat_SUN = findViewById(R.id.seat_SUN);

        fullview = findViewById(R.id.fullview);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });

        dateView = findViewById(R.id.text111111111);

        requestQueue = Volley.newRequestQueue(this);

        trainno = findViewById(R.id.trainno11112222);
        to = findViewById(R.id.to12);
        from = findViewById(R.id.from12);
        classSpinner = findViewById(R.id.classss12);
        quotaSpinner = findViewById(R.id.kotaa);
        get = findViewById(R.id.get1234);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait ...");

        Intent intent = getIntent();
        // When a train is passed in as "TRainO" and "trainname", the field shows "number - name"
        // and the route loads at once, without the connectivity check that the search button
        // makes.
        if (intent.getExtras() != null) {
            trainNo = intent.getStringExtra("TRainO");

            String trainName = intent.getStringExtra("trainname");


            trainno.setText(trainNo + " - " + trainName);

            loadTrainRoute();
        }

        // This check only warns. Nothing here is blocked when no mobile or Wi-Fi network is
        // connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if ((mobileInfo != null && mobileInfo.isConnected()) || (wifiInfo != null && wifiInfo.isConnected())) {
        } else {
            Toast.makeText(this, "No Internet", Toast.LENGTH_LONG).show();
        }

        final Calendar todayCalendar = Calendar.getInstance();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");

        todayCalendar.add(Calendar.DATE, 0);

        // journeyDate defaults to today, so the picker first opens on today. dateView keeps its
        // initial text until a date is picked.
        journeyDate = simpleDateFormat.format(todayCalendar.getTime());

        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Calendar calendar = Calendar.getInstance();
                Calendar maxDate = Calendar.getInstance();


                // Month is 1-based here. Hence month - 1 when initializing the picker.
                String[] dateParts = journeyDate.toString().split("-");
                int day = Integer.parseInt(dateParts[0]);
                int month = Integer.parseInt(dateParts[1]);
                int year = Integer.parseInt(dateParts[2]);

                // Today plus 4 months.
                maxDate.add(Calendar.MONTH, 4);

                // newInstance opens on today. The later initialize call moves the starting day to
                // journeyDate, and the min and max dates limit the choice to today through four
                // months ahead.
                datePickerDialog = DatePickerDialog.newInstance(Seat_check.this,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));

                datePickerDialog.setMinDate(calendar);
                datePickerDialog.setMaxDate(maxDate);
                datePickerDialog.initialize(Seat_check.this, year, month - 1, day);
                datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);
                datePickerDialog.setAccentColor("#ff7575");


                // The route load fills these days. Before any route has loaded the array is still
                // null.
                datePickerDialog.setDisabledDays(disabledDays);

                FragmentManager fragmentManager = getFragmentManager();

                datePickerDialog.show(fragmentManager, "jai");
            }

        });

        // Suggestions come from the adapter held statically by MainActivity.
        trainno.setAdapter(MainActivity.trainAdapter);

        // Picking a suggestion enables the search button, while any typed change disables it
        // again. A search therefore starts from a suggestion's "number - name" text, which
        // seatSearch splits on " - ".
        trainno.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                seatSearch.setEnabled(true);
                seatSearch.setBackgroundColor(getResources().getColor(R.color.Teal));
            }
        });

        trainno.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                seatSearch.setEnabled(false);
                seatSearch.setBackgroundColor(getResources().getColor(R.color.Dark_Grey));

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        seatSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text before " - " becomes trainNo. Text without that separator passes
                // through whole.
                String train = trainno.getText().toString();
                String[] trainParts = train.split(" - ");
                trainNo = trainParts[0];

                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                // The route loads only when a mobile or Wi-Fi network reports connected. Otherwise
                // only a toast appears.
                if (mobileInfo != null && mobileInfo.isConnected()) {
                    loadTrainRoute();

                } else if (wifiInfo != null && wifiInfo.isConnected()) {
                    loadTrainRoute();

                } else {
                    Toast.makeText(Seat_check.this, "No Internet", Toast.LENGTH_LONG).show();
                }

            }
        });


        get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is null when the class spinner has no items, which happens before
                // any route loads and when the route lists none of the known classes.
                String className = (String) classSpinner.getSelectedItem();

                if (className != null) {
                    // This literal is treated as "no date chosen yet". Until onDateSet writes a
                    // date, dateView keeps whatever text it started with.
                    if (dateView.getText().toString().equals("Select Date")) {
                        Toast.makeText(Seat_check.this, "Please Select Date", Toast.LENGTH_LONG).show();
                    } else {
                        fetchAvailability();
                    }
                } else {
                    Toast.makeText(Seat_check.this, "This train not available for seat booking", Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
