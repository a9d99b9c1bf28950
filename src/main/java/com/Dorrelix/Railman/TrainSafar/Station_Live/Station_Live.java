/*
 * Looks up trains at a station picked from an autocomplete list of "name - code" entries. Picking
 * an entry checks the text and the network, takes the code after " - ", and starts DataFetchTask
 * with that code, an hour window of "8" and an empty destination. The task posts an encrypted
 * query to HeaderEncoder's base URL on a worker thread, decrypts the reply, and passes JSON text
 * to onPostExecute. onPostExecute builds TrainAtStation rows for a new StationLiveAdapter, or
 * shows the server's alert text. The click handler opens progressDialog, and the early-exit
 * branches or onPostExecute close it.
 */
package com.Dorrelix.Railman.TrainSafar.Station_Live;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.Dorrelix.Railman.TrainSafar.MainActivity;
import com.Dorrelix.Railman.TrainSafar.R;

import ads.AdController;

import adsupport.AdHelper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import security.HeaderEncoder;

/**
 * Shows the trains arriving at or leaving a station chosen from the shared station adapter within
 * the next few hours. The request runs on DataFetchTask, and the results fill the RecyclerView.
 */
public class Station_Live extends AppCompatActivity {

    /**
     * These hold only the most recent lookup, and each item click overwrites them before a task
     * starts.
     */
    String stationCode,stationInput;
    AutoCompleteTextView stationSearch;
    RecyclerView listView;
    /**
     * Replaced on every item click. A task that finishes late dismisses whichever dialog the field
     * holds at that moment.
     */
    Dialog progressDialog;
     TextView totalTrain;
    String[] stationParts;
    AdController adController;
    LinearLayoutCompat bannerAdLayout;
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.station__live);
        stationSearch= findViewById(R.id.Stationcode1);
        totalTrain=  findViewById(R.id.total_train12);
        // The adapter is read from a static field of MainActivity. Its entries must contain " - "
        // for the split in the click handler to find a code.
        stationSearch.setAdapter(MainActivity.stationAdapter);
        listView = findViewById(R.id.stationlist);
        bannerAdLayout = findViewById(R.id.station_live_facebookbannerad);
        adController = AdHelper.forActivity(this);



        // Fires only when a suggestion is picked, not while typing, so the text is normally a
        // whole "name - code" entry.
        stationSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                stationInput=stationSearch.getText().toString().trim();
                // Indeterminate and cancelable. It is shown before the checks, so every branch
                // below that does not start a task must dismiss it.
                progressDialog = ProgressDialog.show(Station_Live.this, "", "Please wait ...", true, true);
                ConnectivityManager connectivityManager = ((ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE));
                // Only Wi-Fi and mobile are considered. getNetworkInfo returns null when the
                // device lacks that network type, which is why both are null-checked.
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                if(stationInput.equals("")){
                    progressDialog.dismiss();
                    Toast.makeText(Station_Live.this,"Please Enter Station Name or Code",Toast.LENGTH_LONG).show();
                }
                else if(mobileInfo != null && mobileInfo.isConnected()) {
                    stationParts =stationInput.split(" - ");
                    // The chosen entry must read "name - code", and stationParts[1] is the code, so "X -
                    // ABC" gives "ABC". Text without " - " throws ArrayIndexOutOfBoundsException
                    // here.
                    stationCode=stationParts[1].trim();
                    // These become strings[0..2] in doInBackground: station code, hour window, and
                    // destination code, which is left empty here.
                    new DataFetchTask().execute(stationCode,"8","");}
                else if(wifiInfo != null && wifiInfo.isConnected()){
                    // This branch re-reads the text without trimming it. Surrounding spaces are
                    // dropped only by the trim on stationParts[1].
                    stationInput=stationSearch.getText().toString();
                    stationParts =stationInput.split(" - ");
                    stationCode=stationParts[1].trim();
                    new DataFetchTask().execute(stationCode,"8","");}

                else {
                    progressDialog.dismiss();
                    Toast.makeText(Station_Live.this,"No Internet",Toast.LENGTH_LONG).show();
                }


            }
        });



    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * doInBackground runs off the UI thread and onPostExecute runs on it. The String passed
     * between them is decrypted reply JSON, or "" after any failure.
     */
    private class DataFetchTask extends AsyncTask<String,Void,String> {

        @Override
        protected String doInBackground(String... strings) {
            String result="";
            HttpsURLConnection httpsURLConnection = null;
            try {
                //post
                URL url = new URL(HeaderEncoder.getBaseUrl());

                httpsURLConnection =(HttpsURLConnection ) url.openConnection();
                // Fifteen seconds for connecting and for each read. A timeout raises IOException,
                // which leaves result as "".
                httpsURLConnection.setReadTimeout(15000);
                httpsURLConnection.setConnectTimeout(15000);
                httpsURLConnection.setRequestMethod("POST");
                httpsURLConnection.setDoInput(true);
                httpsURLConnection.setDoOutput(true);
                httpsURLConnection.setUseCaches(false);
                httpsURLConnection.setRequestProperty("Content-Type", "application/json");
                httpsURLConnection.setRequestProperty("charset", "utf-8");

                // One nonce feeds both the header name and its value, so the header is rebuilt for
                // each request.
                String nonce = HeaderEncoder.getNonce();
                httpsURLConnection.setRequestProperty("meta" + nonce, HeaderEncoder.buildMetaValue(nonce));
                httpsURLConnection.connect();

                // For code "ABC" this gives
                // service=TrainRunningMob&subService=TrainsAtStationJson&jStation=ABC&nHr=8&jToStation=
                // with the destination left blank.
                String composeParam = "service=TrainRunningMob&subService=TrainsAtStationJson&jStation=" + strings[0]+"&nHr="+strings[1]+"&jToStation="+strings[2];

                JSONObject requestBody = new JSONObject();
                // The query travels encrypted inside a JSON object's jsonIn field, and the server
                // answers with the same field name.
                requestBody.put("jsonIn", HeaderEncoder.encrypt(composeParam));
                DataOutputStream dataOutputStream = new DataOutputStream(httpsURLConnection.getOutputStream());
                // writeBytes keeps only the low eight bits of each char, which carries the body
                // unchanged while it stays ASCII.
                dataOutputStream.writeBytes(requestBody.toString());
                dataOutputStream.flush();
                dataOutputStream.close();


                int responseCode = httpsURLConnection.getResponseCode();
                String response="";
                // Any status other than 200 skips reading, so response stays "" and the busy
                // message below is shown.
                if (httpsURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream()));
                    String line;
                    while (true) {
                        line = bufferedReader.readLine();
                        Log.d("SIZE","  "+line);
                        if (line == null) {
                            break;
                        }
                        // readLine strips line endings, and the lines are joined with no
                        // separator, which JSON text does not need.
                        response =response+line ;

                    }
                    bufferedReader.close();
                }
                // Covers both a non-200 status and an empty 200 body. result stays "", so
                // onPostExecute also shows its busy message for this case.
                if (response.equals("")) {
                    // Toasts must be shown from the UI thread
                    Station_Live.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Station_Live.this, "Server Busy please try after sometime", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    // A reply without a jsonIn key throws JSONException, which is caught below and
                    // leaves result as "".
                    String encodedReply = (String) new JSONObject(response).get("jsonIn");
                        if (!encodedReply.equals("")) {

                            // The decrypted text is parsed and then serialized again, so only text
                            // that forms a JSON object reaches result. An empty jsonIn leaves
                            // result as "".
                            result = String.valueOf(new JSONObject(HeaderEncoder.decrypt("AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER", new String(HeaderEncoder.decodeBase64(encodedReply)))));
                            Log.d("hhh",String.valueOf(result));
                        }

                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Placed after the try so the connection is released after success and after either
            // caught exception.
            if (httpsURLConnection != null) httpsURLConnection.disconnect();

            // An empty result makes new JSONObject("") throw in onPostExecute. That exception is
            // caught: the dialog is dismissed, the busy message shown and the list left unchanged.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // A fresh list for each reply, so rows from an earlier lookup never mix with new ones.
            final ArrayList<TrainAtStation> trains = new ArrayList<>();

            try {
                JSONObject reply = new JSONObject(result);


                // A non-empty AlertMsg is server error text and is toasted instead, leaving the
                // previously shown list on screen.
                String alertMsg = reply.getString("AlertMsg");

                if(alertMsg.equals(""))
                {
                    // Reads the field's current text, not the text at request time. With
                    // TotalTrains "5", text "X - ABC" and NextHr "8", it reads "5 Trains Departing
                    // from/arriving at X - ABC in next 8 Hrs."
                    totalTrain.setText(reply.getString("TotalTrains")+" Trains Departing from/arriving at "+stationSearch.getText()+" in next "+reply.getString("NextHr")+" Hrs.");
                    JSONArray jsonArray = reply.getJSONArray("TrainsAtStation");


                    for (int j =0;j<jsonArray.length();j++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        String trainNo= jsonObject.getString("TrainNumber");
                        String trainName= jsonObject.getString("TrainName");
                        // Rebuilt as "name - code" so that the adapter's split(" - ")[1] displays
                        // the code.
                        String sourceStation= jsonObject.getString("SourceName")+" - "+jsonObject.getString("Source");
                        String destinationStation= jsonObject.getString("DestinationName")+" - "+jsonObject.getString("Destination");
                        String scheduledArrival= jsonObject.getString("STA");
                        String scheduledDeparture= jsonObject.getString("STD");
                        String expectedArrival= jsonObject.getString("ETA");
                        String expectedDeparture= jsonObject.getString("ETD");
                        String arrivalDelay= jsonObject.getString("DelayArr");
                        String departureDelay= jsonObject.getString("DelayDep");



                        trains.add(new TrainAtStation(trainNo,trainName,sourceStation,destinationStation,scheduledArrival,scheduledDeparture,expectedArrival,expectedDeparture,arrivalDelay,departureDelay));

                    }

                    // Reached only if every row parsed. A missing key throws before the adapter is
                    // set, and the catch below closes the dialog.
                    progressDialog.dismiss();

                    // Each successful lookup installs a new adapter instead of updating the old
                    // one.
                    StationLiveAdapter adapter = new StationLiveAdapter(getApplicationContext(), trains);
                    listView.setAdapter(adapter);
                }
                else
                {

                    progressDialog.dismiss();

                    Toast.makeText(Station_Live.this,reply.getString("AlertMsg"),Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(Station_Live.this, "Server Busy please try after sometime", Toast.LENGTH_LONG).show();
            }


        }

    }

}
