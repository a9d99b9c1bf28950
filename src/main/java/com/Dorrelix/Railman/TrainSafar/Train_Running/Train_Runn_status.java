/*
 * An Android screen that shows where a train is on a chosen journey date and how late it runs.
 * onCreate reads the train number and name from the intent and fills a date spinner. Each
 * selection in the spinner, and each tap on the refresh card, calls fetchLiveStatus. That method
 * GETs the status JSON through Volley. A good reply fills the progress bar, the journey header via
 * setJourneyDates, the station list, the next-station card via showNextStation, and a
 * once-a-second "last updated" tick via updateLastUpdatedText. The tick is shared handler state
 * that back and toolbar navigation cancel.
 */
package com.Dorrelix.Railman.TrainSafar.Train_Running;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.Dorrelix.Railman.TrainSafar.MainActivity;
import com.Dorrelix.Railman.TrainSafar.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Train_Runn_status extends AppCompatActivity {
    String mainValue = MainActivity.unusedText;
    TextView trainTitle;
    LinearLayoutCompat nativeAdContainer;
    /**
     * Scratch fields rewritten for every station in the response loop, so afterwards they hold the
     * last station's values. The three names ending in StationName change only when a station's
     * code equals the cancelled-from, cancelled-to or current code.
     */
    String trainNumber, trainName,dayCount,
            stationName, stationCode,journeyDate,
            scheduledArrival, scheduledDeparture,
            actualArrival, actualDeparture,
            platform, stationDistance,sourceStationName,destinationStationName,currentStationName;
    /**
     * Created only in the date spinner's selection callback, so fetchLiveStatus, which calls show
     * on it, must not run before the first selection.
     */
    ProgressDialog loadingDialog;
    ListView stationList;
    SeekBar progressBar;
    /**
     * Set from each good response; totalDistance is the last station's distance figure, taken as
     * the length of the whole run.
     */
    int distanceCovered, totalDistance;
    CardView updateCard,dateSpinnerCard;
    TextView updateStatusText,positionText;
    Runnable updateRunnable;
    Spinner dateSpinner;
    View bottomSheetView;
    BottomSheetBehavior bottomSheetBehavior;
    /**
     * Carries the one-second refresh of the last-updated text; removeCallbacks on this same
     * handler is what stops it.
     */
    Handler updateHandler = new Handler();
    RequestQueue requestQueue;

    /**
     * Fetches the status of trainNumber on journeyDate and rebuilds the screen from the reply,
     * which Volley delivers on the main thread. Each call builds a new station list and a new
     * adapter, so earlier results are replaced rather than added to.
     */
    private void fetchLiveStatus() {
        loadingDialog.show();

        ArrayList<StationStatus> stations = new ArrayList<>();


        String url = ("https://api.confirmtkt.com/api/trains/livestatusall?trainno=") + trainNumber+ "&doj="+journeyDate;
        Log.d("JAVA", url);
        StringRequest statusRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject statusJson = new JSONObject(response);
                    // Any missing or mistyped key throws JSONException and jumps to the catch at
                    // the end, which ends the wait as a failed request does; later views stay.
                    Boolean terminated=statusJson.getBoolean("terminated");
                    String errorcode = statusJson.getString("Error");
                    // getString turns a JSON null into the text "null", so this test passes when
                    // the server reports no error.
                    if (errorcode.equals("null")) {

                        String currentStationCode = statusJson.getString("curStn");

                        JSONArray stationArray = statusJson.getJSONArray("stations");
                        String cancelledFromStation=statusJson.getString("cncldFrmStn");
                        String cancelledToStation=statusJson.getString("cncldToStn");
                        String totalLateMinutes=statusJson.getString("totalLateMins");
                        String departed=statusJson.getString("departed");

                        String lastUpdated=statusJson.getString("lastUpdated");
                        // Runs before the station fields are read, so the last-updated tick
                        // restarts even if a later key is missing and the catch ends the parse.
                        updateLastUpdatedText(lastUpdated);

                        // Keeps the part before the first "T", expected as yyyy-MM-dd to match
                        // setJourneyDates' formatter. An empty stations array makes
                        // getJSONObject(0) throw, and the catch handles it.
                        String sourceDate=stationArray.getJSONObject(0).getString("actDepDate").split("T")[0];
                        String arrivalDate=stationArray.getJSONObject(stationArray.length()-1).getString("actArrDate").split("T")[0];
                        String sourceScheduledTime=stationArray.getJSONObject(0).getString("schDepTime");
                        String destinationArrivalTime=stationArray.getJSONObject(stationArray.length()-1).getString("actArr");
                        String sourceCode=stationArray.getJSONObject(0).getString("stnCode");
                        String destinationCode=stationArray.getJSONObject(stationArray.length()-1).getString("stnCode");

                        setJourneyDates(sourceDate,arrivalDate,sourceScheduledTime,destinationArrivalTime,sourceCode,destinationCode);

                        distanceCovered=statusJson.getInt("distanceCovered");
                        totalDistance=stationArray.getJSONObject(stationArray.length()-1).getInt("distance");
                        // For example, 350 of 1400 km gives 25.0 and so 25; 999 of 1000 gives 99,
                        // because intValue truncates.
                        int percentage=calculateProgressPercent(distanceCovered,totalDistance);

                        progressBar.setProgress(percentage);

                        // Builds one StationStatus per array element in server order, which the
                        // index-based lookups below rely on.
                        for (int i = 0; i < stationArray.length(); i++) {
                            JSONObject jsonObject = stationArray.getJSONObject(i);
                            stationName = jsonObject.getString("stnCodeName");
                            stationCode = jsonObject.getString("stnCode");
                            scheduledArrival = jsonObject.getString("schArrTime");
                            scheduledDeparture = jsonObject.getString("schDepTime");
                            actualArrival = jsonObject.getString("actArr");
                            actualDeparture = jsonObject.getString("actDep");

                            dayCount=jsonObject.getString("dayCnt");

                            String haltTime=jsonObject.getString("haltMinutes");

                            // Matches the station codes the reply names as the start and end of a
                            // cancelled stretch, to keep their display names.
                            if (cancelledFromStation.equals(stationCode)) {
                                sourceStationName = jsonObject.getString("stnCodeName");

                            }
                            if (cancelledToStation.equals(stationCode)) {
                                destinationStationName = jsonObject.getString("stnCodeName");


                            }



                            if (currentStationCode.equals(stationCode)) {
                                currentStationName = jsonObject.getString("stnCodeName");

                            }


                            stationDistance = jsonObject.getString("distance");
                            String departureDelay=jsonObject.getString("delayDep");
                            Boolean hasDeparted=jsonObject.getBoolean("dep");
                            Boolean travelled=jsonObject.getBoolean("travelled");

                            // Every entry gets the same curStn and terminated values with the
                            // station's own data.
                            StationStatus station = new StationStatus(stationName, stationCode, scheduledArrival, scheduledDeparture, actualArrival, actualDeparture, platform, stationDistance,dayCount,departureDelay,hasDeparted,currentStationCode,travelled,terminated,haltTime);

                            stations.add(station);

                        }
                        // The position text is only shown when the run is not cancelled
                        if (cancelledFromStation.equals("null")) {
                            if (departed.equals("true"))
                            {
                                positionText.setText("Departed from "+currentStationName);
                            }
                            else {
                                positionText.setText("Arrival from "+currentStationName);
                            }

                        }





                        // The list is bound only after the loop, so the adapter sees the full list
                        // at once.
                        StationAdapter stationAdapter = new StationAdapter(getApplicationContext(), R.layout.train_runn_list, stations);

                        stationList.setAdapter(stationAdapter);


                        // Finds the current station. If several entries share its code, each match
                        // updates the card and posts a scroll, and the last one wins. If none
                        // match, the card and the list position stay as they were.
                        for (int i=0; i<=stations.size()-1; i++) {
                            if (stations.get(i).getStationCode().equals(currentStationCode)) {
                                String nextStop,nextArrival,arrivalDelay;

                                String haltMinutes,distanceLeft;
                                // At the final station the "next" stop is the station itself. Both
                                // distances are then the same, so kmLeft is 0 and showNextStation
                                // blanks the distance.
                                if (stations.size()-1==i)
                                {
                                    nextStop=stations.get(i).getStationName();



                                    nextArrival=stations.get(i).getArrivalTime();
                                    // Reads the raw array at the same index as stations. This
                                    // relies on the loop above adding exactly one entry per
                                    // station, in order.
                                    arrivalDelay= stationArray.getJSONObject(i).getString("delayArr");
                                    String nextDistance=stations.get(i).getDistance();
                                    haltMinutes=stations.get(i).getHaltMinutes();

                                    String currentDistance=stations.get(i).getDistance();

                                    ((TextView) findViewById(R.id.textView11)).setText("Destination Station");
                                    int kmLeft=Integer.parseInt(nextDistance)-Integer.parseInt(currentDistance);
                                    distanceLeft=kmLeft + " km left";




                                }
                                else {
                                    // Otherwise the card describes the following station. For
                                    // example, with the current station at 120 and the next at
                                    // 185, the text is "65 km left".
                                    nextStop=stations.get(i + 1).getStationName();

                                    nextArrival=stations.get(i + 1).getArrivalTime();
                                    arrivalDelay= stationArray.getJSONObject(i + 1).getString("delayArr");
                                    String nextDistance=stations.get(i + 1).getDistance();
                                    haltMinutes=stations.get(i + 1).getHaltMinutes();

                                    String currentDistance=stations.get(i).getDistance();

                                    int kmLeft=Integer.parseInt(nextDistance)-Integer.parseInt(currentDistance);
                                    distanceLeft=kmLeft + " km left";
                                }




                                final int finalI = i;
                                // The halt text is built here, so "5" becomes "5m Halt" and "0"
                                // becomes "0m Halt", which showNextStation turns into "No Halt".
                                showNextStation(nextStop, nextArrival,arrivalDelay,distanceLeft,haltMinutes+"m Halt");
                                // Posted so the scroll runs after the new adapter's rows are laid
                                // out. It brings the current station to 400 px from the top over
                                // 1000 ms.
                                stationList.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        stationList.smoothScrollToPositionFromTop(finalI, 400, 1000);
                                    }
                                });
                            }

                        }
                        // Stops the refresh card's endless rotation and reveals the sheet, which
                        // the error branch may have hidden.
                        updateCard.clearAnimation();
                        bottomSheetView.setVisibility(View.VISIBLE);

                    } else {
                        // On a reported error, the date dropdown opens so another day can be
                        // chosen, the sheet is hidden, and the server's message is shown as a
                        // toast.
                        dateSpinner.performClick();
                        if (bottomSheetView.getVisibility()==View.VISIBLE)
                        {
                            bottomSheetView.setVisibility(View.INVISIBLE);
                        }

                        Toast.makeText(Train_Runn_status.this,statusJson.getString("Error"), Toast.LENGTH_LONG).show();
                        updateCard.clearAnimation();
                    }
                    // Reached by both branches, and the catch dismisses too, so the dialog closes
                    // on every parsed or failed reply.
                    loadingDialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingDialog.dismiss();
                    updateCard.clearAnimation();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure leaves every view as it was; only the wait indicators
                // end.
                loadingDialog.dismiss();
                updateCard.clearAnimation();
            }
        });


        requestQueue.add(statusRequest);
    }

    /**
     * Works in double so the ratio is not cut to 0 by int division. If totalDistance is 0, the
     * result is NaN, which intValue makes 0, or Infinity, which intValue makes Integer.MAX_VALUE.
     * setProgress then limits the value to the bar's maximum of 100.
     */
    private int calculateProgressPercent(int distanceCovered, int totalDistance) {

        Double covered = (double) distanceCovered;
        Double total = (double) totalDistance;

        Double percent = (covered / total) * 100;
        return percent.intValue();
    }

    private void updateLastUpdatedText(String lastUpdated) {
        // Cancels any pending tick first so each fetch leaves exactly one tick chain running, not
        // one more per response.
        updateHandler.removeCallbacks(updateRunnable);
        try {
            Calendar calendar = Calendar.getInstance();
            Date currentLocalTime = calendar.getTime();
            // lastUpdated must match this pattern, with English month names as the server sends
            // them whatever the device language. If it does not, the ParseException below is
            // caught and no further tick is scheduled, so the text stays as it was.
            DateFormat stampFormat = new SimpleDateFormat("dd MMM yyyy hh:mm", Locale.ENGLISH);
            Date updateTime = stampFormat.parse(lastUpdated);

            // The stamp is parsed in the device's default time zone and compared with the device
            // clock.
            long difference = currentLocalTime.getTime() - updateTime.getTime();
            // Elapsed minutes; the stamp's 12-hour clock has no AM/PM, so they are taken within 12
            // hours: 70 minutes show as 70, not 10.
            long min = difference % 43200000L / 60000L;
            Log.d("SIZE",String.valueOf(min));
            // A difference of 59 seconds gives 0 and "Updated a second ago"; 90 seconds gives 1
            // and "Updated 1m ago".
            if (min==0) {
                updateStatusText.setText("Updated a second ago");
            }
            else
            {
                updateStatusText.setText("Updated " + min + "m ago");
            }

            // The runnable re-posts itself through this method every 1000 ms, parsing the same
            // stamp each time, so the minutes count up until it is removed.
            updateRunnable = new Runnable() {
                @Override
                public void run() {
                    updateLastUpdatedText(lastUpdated);
                }
            };
            updateHandler.postDelayed(updateRunnable,1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }


    }
    /**
     * Fills the next-station card. delay is parsed as whole minutes and shown as hours and
     * minutes. The colour changes only for an on-time train. The zero cases of distance and halt
     * get special texts.
     */
    private void showNextStation(String nextStop, String arrivalTime,String delay,String distanceLeft,String halt) {
        TextView nextStation = findViewById(R.id.nextSTN);
        TextView next_stn_timing = findViewById(R.id.nextSTN_time);
        TextView delay_update = findViewById(R.id.delay_update);
        TextView distanceLeftText = findViewById(R.id.nextSTN_distent);
        TextView haltTime=findViewById(R.id.wait_time);

        nextStation.setText(nextStop);
        next_stn_timing.setText(arrivalTime);
        // delay must be whole minutes. 135 gives "2 h 15 m delay", 40 gives "40min", and -5 gives
        // "-5min", because int division truncates toward zero.
        int delayMinutes=Integer.parseInt(delay);
        int wholeHours,restMinutes;
        wholeHours=delayMinutes/60;
        restMinutes=delayMinutes%60;
        String hour=String.valueOf(wholeHours);
        String min=String.valueOf(restMinutes);
        // wholeHours is 0 for any delay under 60 minutes either way, so those show only minutes.
        if (hour.equals("0"))
        {
            delay_update.setTextColor(Color.parseColor("#FFFF4444"));
            delay_update.setText(min+"min");
        }
        else
        {
            delay_update.setTextColor(Color.parseColor("#FFFF4444"));

            delay_update.setText(hour+" h "+min+" m delay");
        }
        // Only a delay of exactly 0 yields "0min", since a non-zero delay leaves a non-zero hour
        // or minute. It then shows the on-time text in the other colour.
        if (delay_update.getText().toString().equals("0min"))
        {
            delay_update.setTextColor(Color.parseColor("#FF3D9A02"));
            delay_update.setText("Right Time");
        }
        // "0 km left" occurs only for the final station, as traced in fetchLiveStatus.
        if (distanceLeft.equals("0 km left"))
        {
            distanceLeftText.setText("");
        }
        else
        {
            distanceLeftText.setText(distanceLeft);
        }
        if (halt.equals("0m Halt"))
        {
            haltTime.setText("No Halt");
        }
        else
        {
            haltTime.setText(halt);
        }

    }
    /**
     * Puts the first and last station codes in the header and labels both times with their day. A
     * date equal to today, yesterday or tomorrow on the device gets that word; any other date gets
     * a short weekday and day-month.
     */
    private void setJourneyDates(String sourceDate,String arriveDate,String sourceTime,String arriveTime,String sourceCode,String destinationCode)
    {
        try {
            TextView source_stn_depo = findViewById(R.id.arrv);
            TextView arrive_stn_depo = findViewById(R.id.depo);
            TextView sourceStation=findViewById(R.id.textView8);
            TextView arriveStation=findViewById(R.id.textView9);
            sourceStation.setText(sourceCode);
            arriveStation.setText(destinationCode);

            Calendar currentDate = Calendar.getInstance();
            Calendar yesterdayDate = Calendar.getInstance();
            Calendar tomorrowDate = Calendar.getInstance();
            SimpleDateFormat formatter;

            // Uses the device's default locale, and its text is compared with the server's
            // yyyy-MM-dd date part.
            formatter = new SimpleDateFormat("yyyy-MM-dd");

            currentDate.add(Calendar.DATE, 0);
            yesterdayDate.add(Calendar.DATE, -1);
            tomorrowDate.add(Calendar.DATE, 1);


            Date tomorrow=tomorrowDate.getTime();
            Date yesterday=yesterdayDate.getTime();
            Date today=currentDate.getTime();

            if (sourceDate.equals(formatter.format(today))) {
                source_stn_depo.setText(sourceTime+"(Today)");
            }
            else if (sourceDate.equals(formatter.format(yesterday))){
                source_stn_depo.setText(sourceTime+"(Yesterday)");
            }
            else if (sourceDate.equals(formatter.format(tomorrow))){
                source_stn_depo.setText(sourceTime+"(Tomorrow)");
            }
            else {
                // The date is parsed only in this branch, so a ParseException can come only from a
                // date that is none of the three nearby days.
                String sourceDay = new SimpleDateFormat("EEE, dd-MMM").format(formatter.parse(sourceDate));
                source_stn_depo.setText(sourceTime+"("+sourceDay+")");
            }

            if (arriveDate.equals(formatter.format(today))) {
                arrive_stn_depo.setText(arriveTime+"(Today)");
            }
            else if (arriveDate.equals(formatter.format(yesterday))){
                arrive_stn_depo.setText(arriveTime+"(Yesterday)");
            }
            else if (arriveDate.equals(formatter.format(tomorrow))){
                arrive_stn_depo.setText(arriveTime+"(Tomorrow)");
            }
            else {
                String arriveDay = new SimpleDateFormat("EEE, dd-MMM").format(formatter.parse(arriveDate));
                arrive_stn_depo.setText(arriveTime+"("+arriveDay+")");

            }


        } catch (ParseException e) {
            // A parse failure on the source date skips the arrival label too, so it keeps its
            // earlier text.
            e.printStackTrace();
        }

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops the tick so it does not keep re-posting through the shared handler after the
        // screen closes.
        updateHandler.removeCallbacks(updateRunnable);
        Train_Runn_status.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below return views.
        setContentView(R.layout.train__runn_status);


        trainTitle=findViewById(R.id.trainfull);
        nativeAdContainer=findViewById(R.id.runn_status_nativeAd);



        final Toolbar toolbar = findViewById(R.id.toolbar);
        dateSpinner=findViewById(R.id.date_spinner);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationIcon(R.drawable.ic_back);
        bottomSheetView = findViewById(R.id.bottom_sheet);
        // The sheet is expanded after a one-second delay through a separate handler, not right
        // away.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            }
        },1000);

        progressBar = findViewById(R.id.seekBar);
        updateCard = findViewById(R.id.update_running);
        updateStatusText=findViewById(R.id.update_status);
        dateSpinnerCard= findViewById(R.id.date_spinner_caller);
        positionText=findViewById(R.id.possinsan);

        stationList = findViewById(R.id.runngingsta);

        stationList.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Index of the first visible row at the previous callback; it starts at 0, the list's
            // first row.
            private int previousFirstVisible;



            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState){}
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Moving further down the list makes the sheet hideable and then hides it.
                if (previousFirstVisible < firstVisibleItem) {
                    Log.d("SCROLLING DOWN", "TRUE");

                    bottomSheetBehavior.setHideable(true);

                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
                if(previousFirstVisible > firstVisibleItem) {

                    Log.d("SCROLLING UP", "TRUE");
                    // Moving back up collapses the sheet before turning hiding off, so it leaves
                    // the hidden state first.
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    bottomSheetBehavior.setHideable(false);

                }

                previousFirstVisible = firstVisibleItem;



            }
        });
        requestQueue = Volley.newRequestQueue(this);

        Intent intent = getIntent();
        // The train number comes from the "TRainO" extra and is used as-is as the trainno query
        // value.
        trainNumber = intent.getStringExtra("TRainO");
        trainName=intent.getStringExtra("trainname");
        trainTitle.setText(trainNumber+" - "+trainName);


        // The seek bar is only a progress display; its maximum of 100 matches the percentage from
        // calculateProgressPercent.
        progressBar.setEnabled(false);

        progressBar.setMax(100);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the refresh tick as the back button does.
                updateHandler.removeCallbacks(updateRunnable);
                finish();
            }
        });



        updateCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {

                RotateAnimation rotate = new RotateAnimation(0, 360,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setFillAfter(true);
                rotate.setDuration(1000);
                rotate.setRepeatCount(Animation.INFINITE);
                // The rotation repeats until clearAnimation runs when the response or its failure
                // arrives.
                updateCard.startAnimation(rotate);
                fetchLiveStatus();

            }
        });

        // Builds five spinner entries, from today back to four days ago, in dd-MMM-yyyy with
        // English month names.
        Calendar today = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

        today.add(Calendar.DATE, 0);
        Date todayDate=today.getTime();
        
        Calendar yesterday = Calendar.getInstance();

        yesterday.add(Calendar.DATE, -1);
        Date yesterdayDate=yesterday.getTime();
        
        Calendar twoDaysAgo = Calendar.getInstance();

        twoDaysAgo.add(Calendar.DATE, -2);
        Date twoDaysAgoDate=twoDaysAgo.getTime();
        
        Calendar threeDaysAgo = Calendar.getInstance();

        threeDaysAgo.add(Calendar.DATE, -3);
        Date threeDaysAgoDate=threeDaysAgo.getTime();

        Calendar fourDaysAgo = Calendar.getInstance();

        fourDaysAgo.add(Calendar.DATE, -4);
        Date fourDaysAgoDate=fourDaysAgo.getTime();

        List<String> dateSpinnerItems = new ArrayList<String>();
        final String todayText=format.format(todayDate);
        final String yesterdayText=format.format(yesterdayDate);
        final String twoDaysAgoText=format.format(twoDaysAgoDate);
        final String threeDaysAgoText=format.format(threeDaysAgoDate);
        final String fourDaysAgoText= format.format(fourDaysAgoDate);

        dateSpinnerItems.add(todayText);
        dateSpinnerItems.add(yesterdayText);
        dateSpinnerItems.add(twoDaysAgoText);
        dateSpinnerItems.add(threeDaysAgoText);
        dateSpinnerItems.add(fourDaysAgoText);

        ArrayAdapter<String> dateSpinnerAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dateSpinnerItems);
        dateSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Setting the adapter selects item 0, and the spinner reports that selection after layout.
        // That triggers the first fetch for today without a tap.
        dateSpinner.setAdapter(dateSpinnerAdapter);

        dateSpinnerCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The card around the spinner opens the same dropdown that the error branch opens.
                dateSpinner.performClick();
            }
        });




        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // Sent as the doj parameter in dd-MMM-yyyy with the English month abbreviation
                // the service reads, whatever the device language.
                journeyDate=adapterView.getItemAtPosition(position).toString();
                // A new cancelable dialog is made on each selection and replaces the field.
                // fetchLiveStatus then shows it and its callbacks dismiss it.
                loadingDialog = ProgressDialog.show(Train_Runn_status.this, "", "Please wait ...", true,true);
                TextView journeyDateText=findViewById(R.id.date_txt);

                journeyDateText.setText(journeyDate);

                fetchLiveStatus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }


    @Override
    protected void onResume() {
        super.onResume();


    }
}
