/*
 * Shows the trains running between two stations on a journey date, and lets the user check fare
 * and seat availability for one of them in a bottom sheet. onCreate reads the "from", "to" and
 * "date" extras, stores the bottom sheet's views in static fields and then calls loadTrains.
 * loadTrains turns the JSON reply into TrainBetweenItem rows sorted by departure time and hands
 * them to TrainListAdapter. Tapping a row's seat card calls showTrainDetails, which fills the
 * sheet, builds one radio button per class, works out which picker days to disable and stores the
 * train in static fields. Class clicks, quota choices and date picks all lead to loadAvailability,
 * which relies on that static state, so showTrainDetails must run before any of them.
 */
package com.Dorrelix.Railman.TrainSafar.Train_Between;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.railway.TrainApi;

import com.Dorrelix.Railman.TrainSafar.MainActivity;
import com.Dorrelix.Railman.TrainSafar.R;
import com.Dorrelix.Railman.TrainSafar.Train_Route.Train_Route;
import com.Dorrelix.Railman.TrainSafar.Train_Running.Train_Runn_status;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnDateSetListener so the date picker opened from the bottom sheet reports its choice
 * back through onDateSet.
 */
public class Train_BT_Show extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * These bottom-sheet views are static so the static showTrainDetails and loadAvailability can
     * reach them without an activity reference; onCreate assigns them, so they are null until it
     * has run.
     */
    private static TextView showDateView;
    private static CardView spinnerCard;
    private static Spinner quotaSpinner;
    private static TextView quotaText;
    private static TextView fareText;
    private static TextView trainNumberView;
    private static TextView fromStationView;
    private static TextView toStationView;
    private static LinearLayout seatLayout;
    private static TextView trainNameView;
    private static RadioGroup classRadioGroup;
    /**
     * Dates of the weekdays on which the chosen train does not run, built by showTrainDetails and
     * passed to the picker as disabled days; it stays null until a train has been opened.
     */
    private static Calendar[] calendarDates;

    /**
     * The text after " - " in the "from" extra, so "ABC - Alpha" gives "Alpha"; it is shown in the
     * header and passed to searchTrains as the source.
     */
    String fromStationName;
    String toStationName;
    /**
     * The "date" extra, read as dd-MM-yyyy by both the header formatting and loadTrains.
     */
    String journeyDate;

    TextView headerToStationView;
    TextView headerFromStationView;
    TextView dateView;
    /**
     * Overwritten by every class parsed in loadTrains, so after parsing it holds the last class of
     * the last train.
     */
    String selectedClass;
    Dialog progressDialog;
    RecyclerView trainList;
    /**
     * Result of splitting "from" on " - "; index 1 must exist or onCreate throws.
     */
    String[] fromParts;
    String[] toParts;
    LinearLayoutCompat bannerAd;
    /**
     * The dd-MM-yyyy date sent with availability requests. A seat-card click resets it to
     * originalDate, onDateSet replaces it, and an error reply rolls it back to the date still on
     * showDateView.
     */
    private static String selectedDate;
    /**
     * Copy of journeyDate kept in a static field so the adapter's click listeners can reset
     * selectedDate for each train.
     */
    private static String originalDate;
    /**
     * Set in onCreate to dd-MM-yyyy and used by onDateSet to turn the picked day into the string
     * that loadAvailability splits on '-'.
     */
    DateFormat apiDateFormat;
    DateFormat monthDateFormat;

    String sharedKey = MainActivity.unusedText;
    JSONObject requestBody = new JSONObject();

    private static RecyclerView availabilityList;
    RequestQueue requestQueue;
    private static String fromStationCode;
    private static String toStationCode;
    private static BottomSheetDialog bottomSheetDialog;

    StringBuilder queryBuilder = new StringBuilder();

    /**
     * Base URL of TrainApiClient, decoded from Base64 when the class is loaded; flag 2 is
     * Base64.NO_WRAP.
     */
    public static String apiBaseUrl = new String(Base64.decode("aHR0cHM6Ly9yYWlsd2F5cy5tYWtlbXl0cmlwLmNvbS9hcGkv", 2));
    /**
     * Base URL of AvailabilityApiClient, decoded the same way as apiBaseUrl.
     */
    public static String availabilityBaseUrl = new String(Base64.decode("aHR0cHM6Ly9yYWlsd2F5cy5tYWtlbXl0cmlwLmNvbS9hcGkvYXZhaWxhYmlsaXR5Lw==", 2));

    private static LinearLayoutCompat adContainer;

    /**
     * Number and comma-separated class list of the train last opened, stored by showTrainDetails
     * so onDateSet can repeat the availability request without the train item.
     */
    private static String trainNumberValue;
    private static String classList;

    String[] classNames;


    /**
     * Builds one Retrofit instance the first time it is asked for and returns the same one
     * afterwards; the scalars converter hands replies over as raw Strings, which the callbacks
     * parse with org.json.
     */
    private static class TrainApiClient {
        public static Retrofit trainClient;

        public static Retrofit getTrainClient() {
            if (trainClient == null) {
                trainClient = new Retrofit.Builder().baseUrl(apiBaseUrl).addConverterFactory(ScalarsConverterFactory.create()).build();
            }
            return trainClient;
        }
    }

    /**
     * Same lazy single instance as TrainApiClient, but on the availability base URL, so
     * checkAvailability paths resolve against it.
     */
    private static class AvailabilityApiClient {
        public static Retrofit availabilityClient;

        public static Retrofit getAvailabilityClient() {
            if (availabilityClient == null) {
                availabilityClient = new Retrofit.Builder().baseUrl(availabilityBaseUrl).addConverterFactory(ScalarsConverterFactory.create()).build();
            }
            return availabilityClient;
        }
    }

    // Joins the strings with the separator and drops the trailing one.
    private static String joinStrings(String[] strings, String separator) {
        StringBuilder result = new StringBuilder();
        for (String string : strings) {
            // For {"SL","3A"} this builds "SL,3A," and the return drops the last comma, giving
            // "SL,3A".
            result.append(string).append(separator);
        }
        // Only one character is cut, so this suits a single-character separator such as ",". An
        // empty array gives "".
        return result.length() == 0 ? "" : result.substring(0, result.length() - 1);
    }



    /**
     * Fetches trains for a dd-MM-yyyy date and fills trainList. Any HTTP error, bad JSON or
     * network failure shows a toast and closes the activity.
     */
    private void loadTrains(final String date, String source, String destination) {
        // Filled inside the callback and captured by it, so it has to be final.
        final ArrayList<TrainBetweenItem> trains = new ArrayList<>();

        // Show progress dialog while the API call is being made.
        progressDialog = ProgressDialog.show(Train_BT_Show.this, "", "Please wait ...", true, true);

        // Create an instance of the API interface.
        TrainApi api = TrainApiClient.getTrainClient().create(TrainApi.class);

        // Make the API call.
        Call<String> call = api.searchTrains(source, destination, date.split("-")[2] + date.split("-")[1] + date.split("-")[0], null, null);

        // Enqueue the API call.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A non-2xx reply goes through onFailure, so it also toasts and finishes the
                // activity.
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                Log.d("DATA111", response.body());
                // Handle successful response.
                try {
                    // Reused for every train and cleared before each one, so classes never carry
                    // over from the train before.
                    ArrayList<String> avlClassesList = new ArrayList<>();

                    // Convert the response body to a JSONObject.
                    JSONObject jsonObject = new JSONObject(response.body());

                    // Extract the train list from the JSONObject.
                    JSONArray trainList = jsonObject.getJSONArray("trainBtwnStnsList");

                    // Iterate over the train list.
                    for (int i = 0; i < trainList.length(); i++) {
                        // Extract the train information.
                        JSONObject train = trainList.getJSONObject(i);
                        String trainNumber = train.getString("trainNumber");
                        String trainName = train.getString("trainName");
                        String fromStnCode = train.getString("frmStnCode");
                        String toStnCode = train.getString("toStnCode");
                        String fromStnName = train.getString("frmStnName");
                        String toStnName = train.getString("toStnName");
                        // Time plus meridiem, such as "07:30" and "PM" giving "07:30 PM", which is
                        // the shape the "hh:mm a" comparator below parses.
                        String departure12hformat = train.getString("departureTime12hFormat") + " " + train.getString("departureMeridiem");
                        String arrival12hformat = train.getString("arrivalTime12hFormat") + " " + train.getString("arrivalMeridiem");
                        // For example "5" and "20" give "5h 20m"; the adapter shows it as is.
                        String duration = train.getString("durationHours") + "h " + train.getString("durationMinutes") + "m";

                        // Seven running flags in the order Monday to Sunday joined by '#', for
                        // example "Y#N#Y#N#Y#N#Y"; showTrainDetails and the adapter read index 0
                        // as Monday and index 6 as Sunday.
                        String runningDay = train.getString("runningMon") + "#" + train.getString("runningTue") + "#" + train.getString("runningWed") + "#" + train.getString("runningThu") + "#" + train.getString("runningFri") + "#" + train.getString("runningSat") + "#" + train.getString("runningSun");
                        String avlClasses = "";

                        JSONArray classList = train.getJSONArray("avlClasses");

                        // Iterate over the avlClasses array and add each string to the ArrayList
                        avlClassesList.clear();
                        for (int j = 0; j < classList.length(); j++) {
                            // Writes the activity field on every class, not a local.
                            selectedClass = classList.getString(j);
                            avlClassesList.add(selectedClass);
                        }

                        // classNames is replaced for each train and only serves to feed
                        // joinStrings.
                        classNames = new String[avlClassesList.size()];
                        classNames = avlClassesList.toArray(classNames);
                        avlClasses = joinStrings(classNames, ",");
                        // Create a TrainBetweenItem object with the extracted information.
                        TrainBetweenItem trainListItem = new TrainBetweenItem(trainName, trainNumber, fromStnCode, toStnCode, fromStnName, toStnName, departure12hformat, arrival12hformat, duration, runningDay, avlClasses);

                        // Add the TrainBetweenItem object to the `trains` ArrayList.
                        trains.add(trainListItem);
                    }
                    // Orders trains by departure time of day. A time that fails to parse makes
                    // compare return 0, so that pair counts as equal; Collections.sort is stable
                    // and keeps equal items in their reply order.
                    Collections.sort(trains, new Comparator<TrainBetweenItem>() {
                        @Override
                        public int compare(TrainBetweenItem item1, TrainBetweenItem item2) {
                            try {
                                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                                Date date1 = sdf.parse(item1.getDepartureTime());
                                Date date2 = sdf.parse(item2.getDepartureTime());
                                // Both times parse onto the same base day, so only the time of day
                                // decides: "01:15 AM" sorts before "11:40 PM".
                                return date1.compareTo(date2);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            return 0;
                        }
                    });
                    // Create a RecyclerView adapter.
                    TrainListAdapter adapter = new TrainListAdapter(Train_BT_Show.this, trains);
                    LinearLayoutManager manager =new LinearLayoutManager(Train_BT_Show.this);
                    manager.setOrientation(LinearLayoutManager.VERTICAL);
                    // Set the adapter on the RecyclerView.
                    Train_BT_Show.this.trainList.setLayoutManager(manager);
                    // Any adapter set before is replaced.
                    Train_BT_Show.this.trainList.setAdapter(adapter);

                    // Hide the progress dialog.
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    // Handle JSON exceptions the way a failed call is handled.
                    e.printStackTrace();
                    // A malformed body takes the same path as a network failure: toast, then the
                    // screen closes.
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Handle failure.
                Toast.makeText(Train_BT_Show.this, "Try After Sometime", Toast.LENGTH_SHORT).show();
                // Every failure ends the screen, returning the user to the previous activity.
                Train_BT_Show.this.finish();
                progressDialog.dismiss();
            }
        });
    }



    /**
     * Fills the bottom sheet for one train and shows it. The seat layout and quota card are hidden
     * first, so they appear only after a class is clicked; showDate must be dd-MM-yyyy.
     */
    private static void showTrainDetails(final Context context, final String classList, String trainName, final String trainNumberValue, final String fromStationCode, final String toStationCode, String runningDay, String showDate) {
        if (seatLayout.getVisibility() == View.VISIBLE) {
            seatLayout.setVisibility(View.GONE);
        }
        if (spinnerCard.getVisibility() == View.VISIBLE) {
            spinnerCard.setVisibility(View.GONE);
        }

        trainNameView.setText(trainName);
        trainNumberView.setText(trainNumberValue);
        fromStationView.setText(fromStationCode);
        toStationView.setText(toStationCode);

        // The display pattern "dd MMM,yyyy" must match the one loadAvailability uses to read
        // showDateView back after an error reply, or that parse throws.
        DateFormat apiFormat = new SimpleDateFormat("dd-MM-yyyy");
        DateFormat displayFormat = new SimpleDateFormat("dd MMM,yyyy");
        try {
            // Parse the receiving date in the first format
            Date date = apiFormat.parse(showDate);

            // Format the date in the desired format
            showDateView.setText(displayFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // Stored statically because onDateSet has no train item to hand and needs these to call
        // loadAvailability again.
        Train_BT_Show.fromStationCode = fromStationCode;
        Train_BT_Show.toStationCode = toStationCode;
        Train_BT_Show.classList = classList;
        Train_BT_Show.trainNumberValue = trainNumberValue;


        // Set again on each call so the listener captures the current train's codes and classes.
        // With no class checked, loadAvailability returns early, so such a selection only updates
        // quotaText.
        quotaSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedCategory = parent.getItemAtPosition(position).toString();
                // Update the TextView with the selected category
                quotaText.setText(selectedCategory);
                // The checked radio button id is passed as the class index; it matches because the
                // buttons below get ids 0 to n-1 in classList order.
                loadAvailability(context, selectedDate, fromStationCode, toStationCode, classList, quotaText.getText().toString(), classRadioGroup.getCheckedRadioButtonId(), trainNumberValue);

            }

            @Override
            public void onNothingSelected(AdapterView<?> p) {
                // Do nothing
            }
        });

        List<Calendar> disabledDaysCalendars = new ArrayList<>();

        // Indices run 0 for Monday through 6 for Sunday, as built in loadTrains; the string must
        // have seven parts or the lookups below throw.
        String[] parts = runningDay.split("#");

        // Collect the upcoming dates of the weekdays on which the train does not run.
        for (int i = 0; i < 847; i += 7) {
            // Calendar.SUNDAY is 1, so 1 - DAY_OF_WEEK + i lands on this week's Sunday plus i
            // days. On a Wednesday (4) with i = 0 it adds -3 and gives the past Sunday; the
            // picker's min date keeps past days out of reach anyway.
            if (parts[6].equals("N")) {
                Calendar currentDate = Calendar.getInstance();
                int daysSinceLastSunday = 1 - currentDate.get(Calendar.DAY_OF_WEEK) + i;
                // Adding to DAY_OF_WEEK moves the date by whole days, the same as adding to
                // DAY_OF_MONTH, and keeps the current time of day.
                currentDate.add(Calendar.DAY_OF_WEEK, daysSinceLastSunday);
                disabledDaysCalendars.add(currentDate);
            }
            if (parts[0].equals("N")) {
                Calendar currentDate = Calendar.getInstance();
                int daysToMonday = 2 - currentDate.get(Calendar.DAY_OF_WEEK) + i;
                currentDate.add(Calendar.DAY_OF_WEEK, daysToMonday);
                disabledDaysCalendars.add(currentDate);
            }
            if (parts[1].equals("N")) {
                Calendar currentDate = Calendar.getInstance();
                int daysToTuesday = 3 - currentDate.get(Calendar.DAY_OF_WEEK) + i;
                currentDate.add(Calendar.DAY_OF_WEEK, daysToTuesday);
                disabledDaysCalendars.add(currentDate);
            }
            if (parts[2].equals("N")) {
                Calendar currentDate = Calendar.getInstance();
                int daysToWednesday = 4 - currentDate.get(Calendar.DAY_OF_WEEK) + i;
                currentDate.add(Calendar.DAY_OF_WEEK, daysToWednesday);
                disabledDaysCalendars.add(currentDate);
            }
            if (parts[3].equals("N")) {
                Calendar currentDate = Calendar.getInstance();
                int daysToThursday = 5 - currentDate.get(Calendar.DAY_OF_WEEK) + i;
                currentDate.add(Calendar.DAY_OF_WEEK, daysToThursday);
                disabledDaysCalendars.add(currentDate);
            }
            if (parts[4].equals("N")) {
                Calendar currentDate = Calendar.getInstance();
                int daysToFriday = 6 - currentDate.get(Calendar.DAY_OF_WEEK) + i;
                currentDate.add(Calendar.DAY_OF_WEEK, daysToFriday);
                disabledDaysCalendars.add(currentDate);
            }
            if (parts[5].equals("N")) {
                Calendar currentDate = Calendar.getInstance();
                int daysToSaturday = 7 - currentDate.get(Calendar.DAY_OF_WEEK) + i;
                currentDate.add(Calendar.DAY_OF_WEEK, daysToSaturday);
                disabledDaysCalendars.add(currentDate);
            }
        }

        // Convert the list to an array
        calendarDates = disabledDaysCalendars.toArray(new Calendar[disabledDaysCalendars.size()]);


        // LayoutParams take raw pixels, so each class button is 95 by 80 px whatever the screen
        // density; the one instance is shared by all the buttons.
        LinearLayout.LayoutParams classButtonParams =  new LinearLayout.LayoutParams(95,80);
        classButtonParams.setMargins(10,0,0,0);


        // removeAllViews drops the previous train's buttons. clearCheck sets the checked id back
        // to -1, so loadAvailability returns early until a class is clicked.
        classRadioGroup.removeAllViews();
        classRadioGroup.clearCheck();
        Typeface mmt = ResourcesCompat.getFont(context, R.font.mmt_normal_font);


        // Each class becomes one button, in list order.
        String[] classes = classList.split(",");
        int classIndex=0;
        for (String className : classes) {
            RadioButton radioButton = new RadioButton(context);
            // The id equals the button's index in classList, so loadAvailability's
            // classList.split(",")[selected] finds the clicked class again: with "SL,3A,2A",
            // clicking "3A" gives id 1 and class "3A".
            radioButton.setId(classIndex);
            radioButton.setText(className);
            radioButton.setLayoutParams(classButtonParams);
            radioButton.setTypeface(mmt, Typeface.BOLD);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setPadding(10, 10, 10, 10);
            radioButton.setTextSize(15);
            radioButton.setChecked(false);
            // A transparent button drawable hides the radio circle; the background drawable and
            // the color state list show which class is checked.
            radioButton.setButtonDrawable(R.color.transparent);
            radioButton.setTextColor(context.getResources().getColorStateList(R.color.bt_shw_radiobt_text));
            radioButton.setBackgroundResource(R.drawable.bt_shw_radio_bt);

            // A RadioButton checks itself as part of the click before this listener runs, so
            // getCheckedRadioButtonId already returns this button's index.
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    spinnerCard.setVisibility(View.VISIBLE);


                    loadAvailability(context, selectedDate, fromStationCode, toStationCode, classList, quotaText.getText().toString(), classRadioGroup.getCheckedRadioButtonId(), trainNumberValue);



                }
            });
            classRadioGroup.addView(radioButton);
            classIndex++;
        }

        // The sheet is shown only after every view in it has been filled.
        bottomSheetDialog.show();

    }

    /**
     * Requests fare and availability for one class, quota and dd-MM-yyyy date. selected is the
     * checked button id, used as the index into classList; -1 means nothing is checked and nothing
     * is requested.
     */
    private static void loadAvailability(Context context, String date, String fromStationCode, String toStationCode, String classList, String quota, int selected, String trainNumberValue) {

        String quotaValue="";
        ArrayList<com.Dorrelix.Railman.TrainSafar.Seat_Availability.AvailabilityItem> availabilityItems = new ArrayList<>();
        // Maps the spinner's display text to the quota code the API takes; any other text leaves
        // quotaValue empty, and it is still sent.
        if (quota.equals("GENERAL")) {
            quotaValue = "GN";
        } else if (quota.equals("TATKAL")) {
            quotaValue = "TQ";
        } else if (quota.equals("LADIES")) {
            quotaValue = "LD";
        } else if (quota.equals("SENIOR CITIZEN/LOWER BERTH")) {
            quotaValue = "SS";
        }
        Log.d("DATAAAA", date + quotaValue);
        // selected is the checked radio button id. -1 means no class is checked yet, so nothing is
        // asked; a date picked meanwhile stays in selectedDate for the next class click.
        if (selected < 0) {
            return;
        }
        String classValue = classList.split(",")[selected];

        // Show a progress dialog while the API call is being made.
        ProgressDialog progressDialog = ProgressDialog.show(context, "", "Please wait ...", true, true);
        TrainApi availabilityApi = AvailabilityApiClient.getAvailabilityClient().create(TrainApi.class);
        // The date is reordered to year, month and day with no separator, the same as in
        // loadTrains; the last three arguments are fixed.
        Call<String> availabilityCall = availabilityApi.checkAvailability(fromStationCode, toStationCode, trainNumberValue.trim(), quotaValue, classValue, date.split("-")[2] + date.split("-")[1] + date.split("-")[0], "N", "true", "E");

        availabilityCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The seat layout becomes visible on any reply, error replies included.
                seatLayout.setVisibility(View.VISIBLE);
                // String.valueOf turns a null body into "null", which JSONObject rejects with a
                // JSONException, so an empty reply ends in onFailure.
                String jsonResponseString = String.valueOf(response.body());
                Log.d("DATAAAA", String.valueOf(response.body()));

                try {
                    JSONObject jsonResponse = new JSONObject(jsonResponseString);

                    // On an error reply, selectedDate goes back to the date still shown in the
                    // sheet, that is the last date that succeeded or the one showTrainDetails set,
                    // so a failed date choice is not kept.
                    if (jsonResponse.has("errorMessage")) {
                        progressDialog.dismiss();
                        DateFormat apiDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                        DateFormat monthDateFormat = new SimpleDateFormat("dd MMM,yyyy");

                        // Reads the view back with the same "dd MMM,yyyy" pattern it was written
                        // with; a ParseException here goes to onFailure.
                        Date shownDate = monthDateFormat.parse(showDateView.getText().toString());
                        selectedDate = apiDateFormat.format(shownDate);
                        String errorMessage = jsonResponse.getString("errorMessage");
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();


                    }else {
                        progressDialog.dismiss();

                        // A reply without "totalFare" throws JSONException and ends in onFailure's
                        // toast, leaving the list and fare as they were.
                        String totalFare = jsonResponse.getString("totalFare");
                        fareText.setText("₹" + totalFare);
                        DateFormat apiDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                        DateFormat monthDateFormat = new SimpleDateFormat("dd MMM,yyyy");
                        // The shown date changes only when a request succeeds, which is what lets
                        // the error branch above roll back to it.
                        Date queriedDate = apiDateFormat.parse(date);
                        showDateView.setText(monthDateFormat.format(queriedDate));
                            // Each entry gives "availablityDate" and "availablityStatus", spelled
                            // as the reply keys are; one AvailabilityItem is made per entry.
                            JSONArray jsonarray = jsonResponse.getJSONArray("avlDayList");
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject jsonobject = jsonarray.getJSONObject(i);
                                String availabilityDate = jsonobject.getString("availablityDate");
                                String availabilityStatus = jsonobject.getString("availablityStatus"); // Extract the value of "availablityStatus" key

                                // Add the item to the availabilityItems ArrayList
                                com.Dorrelix.Railman.TrainSafar.Seat_Availability.AvailabilityItem availabilityItem = new com.Dorrelix.Railman.TrainSafar.Seat_Availability.AvailabilityItem(availabilityDate, availabilityStatus);
                                availabilityItems.add(availabilityItem);
                            }


                            com.Dorrelix.Railman.TrainSafar.Seat_Availability.AvailabilityAdapter availabilityAdapter = new com.Dorrelix.Railman.TrainSafar.Seat_Availability.AvailabilityAdapter(context, availabilityItems);
                            LinearLayoutManager manager = new LinearLayoutManager(context);
                            manager.setOrientation(LinearLayoutManager.VERTICAL);
                            // A new adapter replaces the previous list on each successful request.
                            availabilityList.setAdapter(availabilityAdapter);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unlike loadTrains, a failure here only shows a toast and the activity stays
                    // open.
                    onFailure(call, e);
                } catch (ParseException e) {
                    e.printStackTrace();
                    onFailure(call, e);
                }
            }

         @Override
            public void onFailure(Call<String> call, Throwable e) {
                Toast.makeText(context, "Server Busy please try after sometime", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
    }


    /**
     * Inner class, not static, so its click listeners can read the activity's journeyDate along
     * with the static sheet state.
     */
    public class TrainListAdapter extends RecyclerView.Adapter<TrainListAdapter.SeatViewHolder> {
        Context context;
        private ArrayList<TrainBetweenItem> trains;

        public class SeatViewHolder extends RecyclerView.ViewHolder {
            CardView trainSeatCard;
            CardView runningCheckCard;
            CardView trainRouteCard;
            TextView trainNameView;
            TextView trainNumberView;
            TextView departureView;
            TextView arrivalView;
            TextView fromCodeView;
            TextView fromNameView;
            TextView toNameView;
            TextView toCodeView;
            TextView totalView;
            TextView arrivalCodeView;
            TextView departureCodeView;
            RadioGroup classRadioGroup;
            RadioButton slRadio;
            RadioButton firstAcRadio;
            RadioButton secondAcRadio;
            RadioButton thirdAcRadio;
            RadioButton ecRadio;
            RadioButton eaRadio;
            RadioButton fcRadio;
            RadioButton threeERadio;
            RadioButton ccRadio;
            RadioButton twoSRadio;
            TextView monView;
            TextView tueView;
            TextView wedView;
            TextView thuView;
            TextView friView;
            TextView satView;
            TextView sunView;



            /**
             * Looks up every row view once per holder so onBindViewHolder can set them without
             * searching again.
             */
            public SeatViewHolder(View view) {
                super(view);
                trainNumberView = view.findViewById(R.id.train_number);
                trainSeatCard = view.findViewById(R.id.trainseat);
                runningCheckCard = view.findViewById(R.id.runningcheck);
                trainRouteCard = view.findViewById(R.id.trainroute);
                trainNameView = view.findViewById(R.id.train_name);
                arrivalView = view.findViewById(R.id.arrival);
                departureView = view.findViewById(R.id.departure);
                fromCodeView = view.findViewById(R.id.fromstcode);
                fromNameView = view.findViewById(R.id.fromstname);
                toNameView = view.findViewById(R.id.tostname);
                toCodeView = view.findViewById(R.id.tostcode);
                totalView = view.findViewById(R.id.totale);
                arrivalCodeView = view.findViewById(R.id.arrivalcode);
                departureCodeView = view.findViewById(R.id.departurecode);
                monView = view.findViewById(R.id.Mon);
                tueView = view.findViewById(R.id.Tue);
                wedView = view.findViewById(R.id.Wens);
                thuView = view.findViewById(R.id.Thu);
                friView = view.findViewById(R.id.Fri);
                satView = view.findViewById(R.id.Sat);
                sunView = view.findViewById(R.id.Sun);
                classRadioGroup = view.findViewById(R.id.calssradio);
                slRadio = view.findViewById(R.id.SL);
                firstAcRadio = view.findViewById(R.id.firstA);
                secondAcRadio = view.findViewById(R.id.twoA);
                thirdAcRadio = view.findViewById(R.id.threeA);
                ecRadio = view.findViewById(R.id.EC);
                eaRadio = view.findViewById(R.id.EA);
                fcRadio = view.findViewById(R.id.FC);
                threeERadio = view.findViewById(R.id.threeE);
                ccRadio = view.findViewById(R.id.CC);
                twoSRadio = view.findViewById(R.id.twoS);}
        }
        Boolean defaultTrue=true;
        Boolean pendingFlag=false;
        Boolean initialFlag=false;
        RadioButton selectedButton=null;
        Boolean checkedFlag=false;
        Boolean readyFlag=false;
        Boolean expandedFlag=false;
        int selectedPosition=-1;
        Boolean loadedFlag=false;
        Boolean shownFlag=false;
        Boolean activeFlag=false;
        Boolean selectedFlag=false;

        /**
         * Keyed by adapter position. A day flag is set to true when that day's text is colored
         * black for a running day.
         */
        private SparseBooleanArray monTextFlags = new SparseBooleanArray();
        private SparseBooleanArray tueTextFlags = new SparseBooleanArray();
        private SparseBooleanArray wedTextFlags = new SparseBooleanArray();
        private SparseBooleanArray thuTextFlags = new SparseBooleanArray();
        private SparseBooleanArray friTextFlags = new SparseBooleanArray();
        private SparseBooleanArray satTextFlags = new SparseBooleanArray();
        private SparseBooleanArray sunTextFlags = new SparseBooleanArray();
        /**
         * Class visibility and checked state are read with a default of false, so a position
         * without an entry hides that class button and leaves it unchecked.
         */
        private SparseBooleanArray slVisible = new SparseBooleanArray();
        private SparseBooleanArray firstAcVisible = new SparseBooleanArray();
        private SparseBooleanArray secondAcVisible = new SparseBooleanArray();
        private SparseBooleanArray thirdAcVisible = new SparseBooleanArray();
        private SparseBooleanArray eaVisible = new SparseBooleanArray();
        private SparseBooleanArray ecVisible = new SparseBooleanArray();
        private SparseBooleanArray fcVisible = new SparseBooleanArray();
        private SparseBooleanArray threeEVisible = new SparseBooleanArray();
        private SparseBooleanArray ccVisible = new SparseBooleanArray();
        private SparseBooleanArray twoSVisible = new SparseBooleanArray();
        private SparseBooleanArray slChecked = new SparseBooleanArray();
        private SparseBooleanArray firstAcChecked = new SparseBooleanArray();
        private SparseBooleanArray secondAcChecked = new SparseBooleanArray();
        private SparseBooleanArray thirdAcChecked = new SparseBooleanArray();
        private SparseBooleanArray eaChecked = new SparseBooleanArray();
        private SparseBooleanArray ecChecked = new SparseBooleanArray();
        private SparseBooleanArray fcChecked = new SparseBooleanArray();
        private SparseBooleanArray threeEChecked = new SparseBooleanArray();
        private SparseBooleanArray ccChecked = new SparseBooleanArray();
        private SparseBooleanArray twoSChecked = new SparseBooleanArray();

        /**
         * Overwritten on every bind, so they describe only the row bound last.
         */
        String[] runningDay;
        String []classes;

        public TrainListAdapter(Context context, ArrayList<TrainBetweenItem> trains) {
            this.context = context;
            this.trains = trains;
        }

        @Override
        public SeatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.seat_trainbt_list, parent, false);
            return new SeatViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(SeatViewHolder holder, int position) {


            // The train is captured by the click listeners below; it is never reassigned, so the
            // anonymous classes can use it.
            TrainBetweenItem train = trains.get(position);

            // Apply the cached visibility and checked state of each RadioButton.
            boolean slButtonVisibility = slVisible.get(position, false);
            holder.slRadio.setChecked(slChecked.get(position, false));
            holder.slRadio.setVisibility(slButtonVisibility ? View.VISIBLE : View.GONE);

            boolean firstAcButtonVisibility = firstAcVisible.get(position, false);
            holder.firstAcRadio.setVisibility(firstAcButtonVisibility ? View.VISIBLE : View.GONE);
            holder.firstAcRadio.setChecked(firstAcChecked.get(position, false));

            boolean secondAcButtonVisibility = secondAcVisible.get(position, false);
            holder.secondAcRadio.setVisibility(secondAcButtonVisibility ? View.VISIBLE : View.GONE);
            holder.secondAcRadio.setChecked(secondAcChecked.get(position, false));

            boolean thirdAcButtonVisibility = thirdAcVisible.get(position, false);
            holder.thirdAcRadio.setChecked(thirdAcChecked.get(position, false));
            holder.thirdAcRadio.setVisibility(thirdAcButtonVisibility ? View.VISIBLE : View.GONE);

            boolean eaButtonVisibility = eaVisible.get(position, false);
            holder.eaRadio.setVisibility(eaButtonVisibility ? View.VISIBLE : View.GONE);
            holder.eaRadio.setChecked(eaChecked.get(position, false));

            boolean ecButtonVisibility = ecVisible.get(position, false);
            holder.ecRadio.setVisibility(ecButtonVisibility ? View.VISIBLE : View.GONE);
            holder.ecRadio.setChecked(ecChecked.get(position, false));

            boolean fcButtonVisibility = fcVisible.get(position, false);
            holder.fcRadio.setVisibility(fcButtonVisibility ? View.VISIBLE : View.GONE);
            holder.fcRadio.setChecked(fcChecked.get(position, false));

            boolean threeEButtonVisibility = threeEVisible.get(position, false);
            holder.threeERadio.setVisibility(threeEButtonVisibility ? View.VISIBLE : View.GONE);
            holder.threeERadio.setChecked(threeEChecked.get(position, false));

            boolean ccButtonVisibility = ccVisible.get(position, false);
            holder.ccRadio.setVisibility(ccButtonVisibility ? View.VISIBLE : View.GONE);
            holder.ccRadio.setChecked(ccChecked.get(position, false));

            boolean twoSButtonVisibility = twoSVisible.get(position, false);
            holder.twoSRadio.setVisibility(twoSButtonVisibility ? View.VISIBLE : View.GONE);
            holder.twoSRadio.setChecked(twoSChecked.get(position, false));

            // Every day label is reset to grey first so a recycled holder does not keep black days
            // from another train; the running days are colored black again further down.
            monTextFlags.get(position, false);
            holder.monView.setTextColor(Color.parseColor("#d3d3d3"));

            tueTextFlags.get(position, false);
            holder.tueView.setTextColor(Color.parseColor("#d3d3d3"));

            wedTextFlags.get(position, false);
            holder.wedView.setTextColor(Color.parseColor("#d3d3d3"));

            thuTextFlags.get(position, false);
            holder.thuView.setTextColor(Color.parseColor("#d3d3d3"));

            friTextFlags.get(position, false);
            holder.friView.setTextColor(Color.parseColor("#d3d3d3"));

            satTextFlags.get(position, false);
            holder.satView.setTextColor(Color.parseColor("#d3d3d3"));

            sunTextFlags.get(position, false);
            holder.sunView.setTextColor(Color.parseColor("#d3d3d3"));
            holder.trainNameView.setText(train.getTrainName());
            holder.trainNumberView.setText("#" + train.getTrainNumber());
            holder.departureCodeView.setText(train.getFromStnCode());
            holder.arrivalCodeView.setText(train.getToStnCode());
            holder.departureView.setText("(" + train.getDepartureTime() + ")");
            holder.arrivalView.setText("(" + train.getArrivalTime() + ")");
            holder.totalView.setText(train.duration);

            holder.fromNameView.setText(train.getFromStnName());
            holder.fromCodeView.setText("(" +train.getFromStnCode() + ")");
            holder.toNameView.setText(train.getToStnName());
            holder.toCodeView.setText("("  +train.getToStnCode() + ")");

            // Indices 0 to 6 are Monday to Sunday, matching the day labels colored below.
            runningDay = train.getRunningDay().split("#");
             classes = train.getClasses().split(",");
            Log.d("CLASS", train.getClasses());




                    holder.trainSeatCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each opened train starts from the journey date, so a date picked
                            // while viewing another train is not reused.
                            selectedDate = originalDate;
                            Log.d("DATAAAA", journeyDate);

                            // Passes the running-day string so showTrainDetails can disable the
                            // non-running weekdays in the picker.
                            showTrainDetails(context, train.getClasses(), train.getTrainName(), train.getTrainNumber(), train.getFromStnCode(), train.getToStnCode(), train.getRunningDay(), selectedDate);

                        }
                    });


                    holder.trainRouteCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            // Opens the route screen for this train, passing its number under
                            // "TRainO" and its name under "trainname".
                            Intent intent = new Intent(context, Train_Route.class);

                            intent.putExtra("TRainO", train.getTrainNumber());
                            intent.putExtra("trainname", train.getTrainName());



                            context.startActivity(intent);

                        }
                    });
                    holder.runningCheckCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Opens the running-status screen with the same two extras as the
                            // route card.
                            Intent intent = new Intent(context, Train_Runn_status.class);

                            intent.putExtra("TRainO", train.getTrainNumber());
                            intent.putExtra("trainname", train.getTrainName());



                            context.startActivity(intent);
                        }
                    });

                    // Set a cached value for each TextView's color.
                    if (runningDay[0].equals("Y")){
                        holder.monView.setTextColor(Color.parseColor("#000000"));
                        monTextFlags.put(position, true);
                    }
                    if (runningDay[1].equals("Y")){
                        holder.tueView.setTextColor(Color.parseColor("#000000"));
                        tueTextFlags.put(position, true);
                    }
                    if (runningDay[2].equals("Y")){
                        holder.wedView.setTextColor(Color.parseColor("#000000"));
                        wedTextFlags.put(position, true);
                    }
                    if (runningDay[3].equals("Y")){
                        holder.thuView.setTextColor(Color.parseColor("#000000"));
                        thuTextFlags.put(position, true);
                    }
                    if (runningDay[4].equals("Y")){
                        holder.friView.setTextColor(Color.parseColor("#000000"));
                        friTextFlags.put(position, true);
                    }
                    if (runningDay[5].equals("Y")){
                        holder.satView.setTextColor(Color.parseColor("#000000"));
                        satTextFlags.put(position, true);
                    }
                    if (runningDay[6].equals("Y")){
                        holder.sunView.setTextColor(Color.parseColor("#000000"));
                        sunTextFlags.put(position, true);
                    }

                }



        @Override
        public int getItemCount() {
            return trains.size();
        }
    }




    @Override
    public void onDateSet(DatePickerDialog picker,int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // monthOfYear is 0-based, like Calendar.MONTH, so it is set as is.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // Produces dd-MM-yyyy, the form loadAvailability splits on '-'.
        selectedDate = apiDateFormat.format(calendar.getTime());
            // Reuses the train stored by showTrainDetails; if no class is checked yet,
            // loadAvailability returns before any request and the new date waits in selectedDate.
            loadAvailability(Train_BT_Show.this, selectedDate, fromStationCode, toStationCode, classList, quotaText.getText().toString(), classRadioGroup.getCheckedRadioButtonId(), trainNumberValue);



    }

    DatePickerDialog datePicker;



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }
    @Override
    protected void onResume() {
        super.onResume();




    }
    @Override
    protected void onDestroy() {
        // Stops the Volley queue made in onCreate before the activity is torn down.
        requestQueue.stop();
        super.onDestroy();
    }
    /**
     * Wires up the views, reads the search extras and builds the bottom sheet, then starts the
     * train search last, once everything its callbacks touch has been assigned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_bt_show);

        Toolbar toolbar = findViewById(R.id.toolbar);
        headerToStationView = findViewById(R.id.stnto);
        headerFromStationView = findViewById(R.id.stnfrom);
        dateView = findViewById(R.id.date);

        bannerAd = findViewById(R.id.bt_show_bannerAd);

        quotaSpinner = findViewById(R.id.kota12);


        trainList = findViewById(R.id.trainbtshow);
        // Read the search data passed by the previous activity


        Intent intent = getIntent();
        // "from" and "to" must be non-null and contain " - " with the name after it, or the split
        // or index 1 below throws.
        String from = intent.getStringExtra("from");
        String to = intent.getStringExtra("to");
        journeyDate = intent.getStringExtra("date");
        fromParts = from.split(" - ");
        fromStationName = fromParts[1];
        toParts = to.split(" - ");
        toStationName = toParts[1];
        headerFromStationView.setText(fromStationName);
        headerToStationView.setText(toStationName);


        // Initialize the BottomSheetDialog.
         bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme);
        View bottomSheetView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.bt_show_seatavi, findViewById(R.id.bottomsheetcontan));

        seatLayout = bottomSheetView.findViewById(R.id.seat_avi);

        bottomSheetDialog.setContentView(bottomSheetView);
        // Intialize Class Radio group
        classRadioGroup = bottomSheetView.findViewById(R.id.classgroup);
         spinnerCard = bottomSheetView.findViewById(R.id.callspin);
         adContainer = bottomSheetView.findViewById(R.id.facebookad);

    // Tapping the quota card opens the spinner's dropdown, whose selection then triggers a new
    // availability request.
    spinnerCard.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            quotaSpinner.performClick();
        }
    });
         quotaText = bottomSheetView.findViewById(R.id.Qutatrext);
      fareText = bottomSheetView.findViewById(R.id.fireBBAA);
        availabilityList = bottomSheetView.findViewById(R.id.gdgsdg);
        trainNameView = bottomSheetView.findViewById(R.id.trainname);
        trainNumberView = bottomSheetView.findViewById(R.id.trainnumber);
        fromStationView = bottomSheetView.findViewById(R.id.fromst);
        toStationView = bottomSheetView.findViewById(R.id.tost);
        showDateView = bottomSheetView.findViewById(R.id.date_show);

        try {
            // Get the private behavior field using reflection
            Field behaviorField = bottomSheetDialog.getClass().getDeclaredField("behavior");
            behaviorField.setAccessible(true);
            BottomSheetBehavior behavior = (BottomSheetBehavior) behaviorField.get(bottomSheetDialog);

            behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                }

                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                }
            });
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // monthDateFormat ("dd-MMM-yyyy") differs from the "dd MMM,yyyy" pattern used for
        // showDateView, so the two are not interchangeable.
        apiDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        monthDateFormat = new SimpleDateFormat("dd-MMM-yyyy");

        try {
            // Parse the receiving date in the first format
            Date date = apiDateFormat.parse(journeyDate);

            // Format the date in the desired format
            dateView.setText(new SimpleDateFormat("dd MMM, yyyy").format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Copied into a static so the adapter's seat-card listener can reset selectedDate to it.
        originalDate = journeyDate;

        this.requestQueue = Volley.newRequestQueue(this);

        // Opens the picker on the date in selectedDate, limited to today through four months
        // ahead, with the train's non-running days disabled.
        bottomSheetView.findViewById(R.id.calnd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selectedDate is set only by a seat-card click, onDateSet or an error reply, so
                // this button is reachable only after a train has been opened; it must be
                // dd-MM-yyyy.
                String[] dateParts = selectedDate.toString().split("-");

                int day = Integer.parseInt(dateParts[0]);
                int datePickerMonth = Integer.parseInt(dateParts[1]);
                int datePickerYear = Integer.parseInt(dateParts[2]);

                Calendar today = Calendar.getInstance();

                Calendar maxPicker = Calendar.getInstance();
                    maxPicker.add( Calendar.MONTH , 4 );


                datePicker = DatePickerDialog.newInstance(Train_BT_Show.this, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
                datePicker.setMinDate(today);
                datePicker.setMaxDate(maxPicker);
                // Moves the picker to the current selection; the month is reduced by one because
                // the picker counts months from 0, so a month part of "08" becomes 7.
                datePicker.initialize(Train_BT_Show.this,datePickerYear,datePickerMonth-1,day);
                datePicker.setVersion(DatePickerDialog.Version.VERSION_2);
                datePicker.setAccentColor("#ff7575");
                // Uses the array built by showTrainDetails for the train currently in the sheet.
                datePicker.setDisabledDays(calendarDates);
                datePicker.show(getFragmentManager(), "jai");




        }
        });




        // Searches with the station names taken from the extras and the dd-MM-yyyy journey date.
        loadTrains(journeyDate, fromStationName, toStationName);

    }

}
