/*
 * Search screen for a train's running status. Typing filters a list of saved train names read from
 * shared preferences; with empty input, the recent-search and popular-train lists show instead.
 * Picking a train from the filtered list, or through ResultCallback's showMessage, goes through
 * selectTrain. selectTrain needs a connection, records the train in the RECENT_SEARCH_TRAIN table
 * if it is new, and starts Train_Runn_status with the number and name as extras. Recent searches
 * are reread from the database, and popular trains fetched with Volley, in both onCreate and
 * onResume, so returning from the status screen shows a newly stored search.
 */
package com.Dorrelix.Railman.TrainSafar.Train_Running;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.railway.DatabaseHelper;
import app.railway.ResultCallback;

import recent.RecentSearchAdapter;
import recent.TrainEntry;

import com.Dorrelix.Railman.TrainSafar.R;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import adapters.PopularTrainAdapter;
import adapters.TrainNameAdapter;

import models.PopularTrain;
import models.TrainSearchItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Train_Running extends AppCompatActivity implements ResultCallback {
    /**
     * Both handles are opened in onCreate and used by selectTrain, so selectTrain must not run
     * before onCreate.
     */
    SQLiteDatabase readDb, writeDb;
    DatabaseHelper dbHelper = new DatabaseHelper(this);
    EditText trainNoInput;
    ArrayList<TrainSearchItem> savedTrains = new ArrayList<>();
    ArrayList<PopularTrain> popularTrains = new ArrayList<>();
    ListView trainNameList;
    TrainNameAdapter trainNameAdapter;
    PopularTrainAdapter popularAdapter;
    /**
     * A single intent is reused for every start; each selection overwrites its two extras, so they
     * carry the latest train.
     */
    Intent statusIntent;
    String[] trainParts;
    String lastTrain;
    String pendingTrain = null;
    /**
     * This gates all of selectTrain: when false, a selection on any connection does nothing and
     * shows no message.
     */
    boolean saveRecent = true;
    RecyclerView saveTrainList,popularTrainList;
    LinearLayoutCompat popularAndOffLayout;
    RequestQueue requestQueue;

    private void loadPopularTrains() {
        // The request target is kept Base64-encoded and decoded on each call.
        String url = new String(Base64.decode("aHR0cHM6Ly93d3cudHJhaW5tYW4uaW4vc2VydmljZXMvZ2V0LXBvcHVsYXItdHJhaW5z", Base64.NO_WRAP));
        // One queue serves every load of this screen, so each resume does not start new threads.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(
                new StringRequest(Request.Method.GET, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    // The reply must carry both "success" and "error". Reading
                                    // "error" throws when it is absent, even on success, and the
                                    // catch below then leaves the list as it was.
                                    JSONObject jsonResponse = new JSONObject(response);
                                    Boolean success = jsonResponse.getBoolean("success");
                                    String error = jsonResponse.getString("error");
                                    if (success == true) {
                                        // The list is cleared before refilling, so the two loads
                                        // on first show (from onCreate, then onResume) do not
                                        // duplicate entries.
                                        popularTrains.clear();
                                        JSONArray jsonArray = jsonResponse.getJSONArray("data");
                                        for (int k = 0; k < jsonArray.length(); k++) {
                                            // Each element needs all six keys. A missing key
                                            // aborts the loop partway, leaving the entries read so
                                            // far in the list, and no new adapter is set.
                                            JSONObject trainObject = jsonArray.getJSONObject(k);
                                            String dest_code = trainObject.getString("dest_code");
                                            String code = trainObject.getString("code");
                                            String name = trainObject.getString("name");
                                            String origin_code = trainObject.getString("origin_code");
                                            String dest_city = trainObject.getString("dest_city");
                                            String origin_city = trainObject.getString("origin_city");
                                            popularTrains.add(new PopularTrain(dest_code, code, name, origin_code, dest_city, origin_city));
                                        }

                                        popularAdapter = new PopularTrainAdapter(popularTrains, Train_Running.this, Train_Running.this);
                                        popularTrainList.setAdapter(popularAdapter);
                                    } else {
                                        Toast.makeText(Train_Running.this, error, Toast.LENGTH_SHORT).show();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failures show Volley's message as a toast, and the
                        // popular list keeps its earlier content.
                        Toast.makeText(Train_Running.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                ));
    }

    /**
     * Called through ResultCallback; the string must be in selectTrain's "number - name" form.
     */
    @Override
    public void showMessage(String msg) {
        selectTrain(msg);
    }

    /**
     * Opens the status screen straight from a number and name, with no connection check and no
     * recent-search row written.
     */
    @Override
    public void saveRecord(String saveTrainNo, String saveTrainName) {
        Intent intent = new Intent(this, Train_Runn_status.class);
        intent.putExtra("TRainO", saveTrainNo);
        intent.putExtra("trainname", saveTrainName);
        startActivity(intent);
    }

    /**
     * trainText must read "number - name": the part before the first " - " is the train number and the
     * part after it is the name. Without the separator, index 1 does not exist.
     */
    public void selectTrain(String trainText) {

        // Mobile data is checked first, and Wi-Fi is consulted only when mobile is not connected;
        // both branches do the same work.
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        boolean isDataConnected = mobileInfo != null && mobileInfo.isConnected();

        if (isDataConnected) {
            if (saveRecent == true) {

                String query = "SELECT * FROM RECENT_SEARCH_TRAIN WHERE TrainNumber = ?";
                // The number is bound as a parameter and must equal the stored one, so "123" does
                // not match a stored "12345" and a train is stored, and opened, once.
                Cursor cursor = readDb.rawQuery(query, new String[]{trainText.split(" - ")[0]});
                // A number already stored just opens the status screen, once per matching row.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        // Because statusIntent is reused, these puts overwrite the previous
                        // selection's extras.
                        trainParts = trainText.split(" - ");
                        lastTrain = pendingTrain;
                        statusIntent.putExtra("TRainO", trainParts[0]);
                        statusIntent.putExtra("trainname", trainParts[1]);
                        startActivity(statusIntent);

                        Log.d("MILA", String.valueOf(1));
                    } while (cursor.moveToNext());
                } else {
                    // Example: "12345 - Express - Special" stores number "12345" and name
                    // "Express"; any text after a second separator is dropped.
                    ContentValues saveData = new ContentValues();
                    saveData.put("TrainNumber", trainText.split(" - ")[0]);
                    saveData.put("TrainName", trainText.split(" - ")[1]);
                    // The row is written before the status screen starts, so onResume on return
                    // already lists it.
                    writeDb.insert("RECENT_SEARCH_TRAIN", null, saveData);

                    trainParts = trainText.split(" - ");
                    lastTrain = pendingTrain;
                    statusIntent.putExtra("TRainO", trainParts[0]);
                    statusIntent.putExtra("trainname", trainParts[1]);
                    startActivity(statusIntent);

                    Log.d("MILA", String.valueOf(2));

                }
                cursor.close();
            }
        } else {
            if (wifiInfo != null && wifiInfo.isConnected()) {
                if (saveRecent == true) {
                    String query = "SELECT * FROM RECENT_SEARCH_TRAIN WHERE TrainNumber = ?";
                    Cursor cursor = readDb.rawQuery(query, new String[]{trainText.split(" - ")[0]});
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                            trainParts = trainText.split(" - ");
                            lastTrain = pendingTrain;
                            statusIntent.putExtra("TRainO", trainParts[0]);
                            statusIntent.putExtra("trainname", trainParts[1]);
                            startActivity(statusIntent);

                            Log.d("MILA", String.valueOf(3));
                        } while (cursor.moveToNext());
                    } else {
                        ContentValues saveData = new ContentValues();
                        saveData.put("TrainNumber", trainText.split(" - ")[0]);
                        saveData.put("TrainName", trainText.split(" - ")[1]);
                        writeDb.insert("RECENT_SEARCH_TRAIN", null, saveData);
                        trainParts = trainText.split(" - ");
                        lastTrain = pendingTrain;
                        statusIntent.putExtra("TRainO", trainParts[0]);
                        statusIntent.putExtra("trainname", trainParts[1]);
                        startActivity(statusIntent);
                        Log.d("MILA", String.valueOf(4));

                    }
                    cursor.close();
                }
            } else {
                // With neither network connected, nothing is stored or opened.
                Toast.makeText(this, "No Internet", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train__running);
        trainNoInput = findViewById(R.id.running_trainno);
        trainNameList = findViewById(R.id.train_name_no_list);
        popularAndOffLayout = findViewById(R.id.popu_and_off);
        popularTrainList = findViewById(R.id.popular_trains);
        // Both handles stay open for the activity's life and serve selectTrain and both
        // recent-list reloads.
        readDb = dbHelper.getReadableDatabase();
        writeDb = dbHelper.getWritableDatabase();
        statusIntent = new Intent(this, Train_Runn_status.class);

        SharedPreferences sharedPreferences = getSharedPreferences("Train_Details", MODE_PRIVATE);
        try {
            // When nothing is saved, the "DEFAULT" fallback is not a JSON array. The catch then
            // runs and trainNameAdapter stays null, which is why the text watcher checks it.
            JSONArray jsonArray = new JSONArray(sharedPreferences.getString("Train", "DEFAULT"));
            for (int k = 0; k < jsonArray.length(); k++) {
                savedTrains.add(new TrainSearchItem(jsonArray.getString(k)));
            }
            trainNameAdapter = new TrainNameAdapter(savedTrains, this);
            trainNameList.setAdapter(trainNameAdapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        trainNoInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Empty input shows the popular and recent trains; any text hides them and filters
                // the saved names instead.
                if (text.length() == 0) {
                    popularAndOffLayout.setVisibility(View.VISIBLE);
                    trainNameList.setVisibility(View.GONE);
                } else {
                    popularAndOffLayout.setVisibility(View.GONE);
                    trainNameList.setVisibility(View.VISIBLE);
                    if (trainNameAdapter != null) {
                        trainNameAdapter.getFilter().filter(text);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        trainNameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads savedTrains by the clicked position; each stored text must follow
                // selectTrain's "number - name" form.
                selectTrain(savedTrains.get(position).getText());
            }
        });

        ImageView running_back = findViewById(R.id.running_back_icon);

        running_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        saveTrainList = findViewById(R.id.savetrain);
        String countQuery = "SELECT count(*) FROM RECENT_SEARCH_TRAIN";
        // The count decides whether rows are read at all; the rows themselves come from a second
        // cursor on the writable handle.
        Cursor cursor = readDb.rawQuery(countQuery, null);
        Cursor rowsCursor = writeDb.rawQuery("SELECT TrainNumber, TrainName FROM RECENT_SEARCH_TRAIN", new String[]{});

        List<TrainEntry> recentTrains = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            if (count != 0) {
                if (rowsCursor.getCount() > 0) {
                    rowsCursor.moveToFirst();
                }

                // The do-while reads a row before checking moveToNext, so it depends on count
                // being non-zero, which means rowsCursor has at least one row.
                do {
                    String trainNumber = String.valueOf(rowsCursor.getString(0));
                    String trainName = rowsCursor.getString(1);
                    recentTrains.add(new TrainEntry(trainNumber, trainName));
                    // Use the RecentSearchAdapter class
                    RecentSearchAdapter recentSearchAdapter = new RecentSearchAdapter(this, recentTrains, this);
                    saveTrainList.setAdapter(recentSearchAdapter);

                } while (rowsCursor.moveToNext());
            }

        }
        cursor.close();
        rowsCursor.close();


        // The suggestion list is given the full screen height in pixels.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;

        ViewGroup.LayoutParams params = trainNameList.getLayoutParams();
        params.height = height;
        trainNameList.setLayoutParams(params);
        loadPopularTrains();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first show this runs after onCreate's own call, so two requests go out; later resumes
        // reuse the same queue.
        loadPopularTrains();

            // Rebuilds the recent list so a search stored by selectTrain appears when the user
            // comes back from the status screen.
            String countQuery = "SELECT count(*) FROM RECENT_SEARCH_TRAIN";
            Cursor cursor = readDb.rawQuery(countQuery, null);
            Cursor rowsCursor = writeDb.rawQuery("SELECT TrainNumber, TrainName FROM RECENT_SEARCH_TRAIN", new String[]{});

            List<TrainEntry> recentTrains = new ArrayList<>();
            if (cursor != null) {
                cursor.moveToFirst();
                int count = cursor.getInt(0);
                if (count != 0) {
                    if (rowsCursor.getCount() > 0) {
                        rowsCursor.moveToFirst();
                    }

                    do {
                        String trainNumber = String.valueOf(rowsCursor.getString(0));
                        String trainName = rowsCursor.getString(1);
                        recentTrains.add(new TrainEntry(trainNumber, trainName));
                        // Use the RecentSearchAdapter class
                        RecentSearchAdapter recentSearchAdapter = new RecentSearchAdapter(this, recentTrains,this);
                        saveTrainList.setAdapter(recentSearchAdapter);

                    } while (rowsCursor.moveToNext());
                }

            }
            // Both cursors are closed whether or not rows were read; a zero count skips the row
            // loop.
            cursor.close();
            rowsCursor.close();

    }
}
