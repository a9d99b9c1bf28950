/*
 * Search screen for choosing a train whose route to show. Train names come as a JSON array of
 * strings from the "Train_Details" preferences and are filtered as the user types; picking one
 * starts Train_Route with the number and name split from "number - name". It also fetches popular
 * trains with Volley and lists every route already saved in the TRAIN_ROUTE table, building that
 * list in onCreate and again in onResume so routes cached by Train_Route show up on return.
 * onResume registers this activity as MainActivity's connectivity listener.
 */
package com.Dorrelix.Railman.TrainSafar.Train_Route;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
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

import adapters.PopularTrainAdapter;
import adapters.TrainNameAdapter;

import helpers.ConnectivityHelper;
import app.railway.DatabaseHelper;

import com.Dorrelix.Railman.TrainSafar.MainActivity;
import com.Dorrelix.Railman.TrainSafar.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import models.PopularTrain;
import models.TrainSearchItem;

import org.json.JSONException;

public class Train_route_check extends AppCompatActivity implements ConnectivityHelper.ConnectivityListener {
    EditText searchInput;
    /**
     * Created once in onCreate and used by onConnectionChanged; item clicks build their own
     * Intent.
     */
    Intent routeIntent;
    /**
     * Expected as "number - name"; onConnectionChanged splits it on " - " before launching.
     */
    String selectedTrain = "";
    TrainNameAdapter searchAdapter;
    ListView searchResultList;
    LinearLayoutCompat nativeBannerLayout;
    /**
     * Must be true, with a non-empty selectedTrain, before onConnectionChanged starts the route
     * screen.
     */
    boolean validSelection = false;
    /**
     * One entry per string in the stored array; the search adapter filters over this list.
     */
    ArrayList<TrainSearchItem> items = new ArrayList<>();
    LinearLayoutCompat bannerAdLayout;
    RequestQueue requestQueue;
    PopularTrainAdapter popularTrainAdapter;

    LinearLayoutCompat popularLayout;
    RecyclerView popularTrainList, saveTrainList;
    ArrayList<PopularTrain> popularTrains = new ArrayList<>();
    public void onBackPressed() {
        super.onBackPressed();

        finish();

    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        if (isConnected) {
            if (selectedTrain.equals("")) {
                Toast.makeText(this, "Please Select a Valid Train No or Name", Toast.LENGTH_LONG).show();
            } else {
                if (validSelection) {
                    // "12345 - Some Express" gives "12345" and "Some Express"; the text must
                    // contain " - " for the name part to exist.
                    String[] parts = selectedTrain.split(" - ");
                    routeIntent.putExtra("TRainO", parts[0]);
                    routeIntent.putExtra("trainname", parts[1]);
                    startActivity(routeIntent);
                } else {
                    Toast.makeText(this, "Please Select a Valid Train No or Name", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(this, "Sorry! Not connected to internet", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.train_route_check);

        searchInput = findViewById(R.id.trainno);
        popularLayout = findViewById(R.id.popu_and_off);
        saveTrainList= findViewById(R.id.savetrain);

        searchResultList = findViewById(R.id.train_name_no_list);
        bannerAdLayout = findViewById(R.id.route_check_bannerAd);
        nativeBannerLayout= findViewById(R.id.route_NAtive_banner);

        ImageView backIcon = findViewById(R.id.route_check_back_icon);
        routeIntent = new Intent(this, Train_Route.class);

        SharedPreferences preferences = getSharedPreferences("Train_Details", Context.MODE_PRIVATE);
        // The "DEFAULT" fallback is not a JSON array, so with nothing stored the parse throws,
        // searchAdapter stays null, and the text watcher skips filtering.
        String trainArrStr = preferences.getString("Train", "DEFAULT");
        try {
            org.json.JSONArray jsonArray = new org.json.JSONArray(trainArrStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                items.add(new TrainSearchItem(jsonArray.getString(i)));
            }
            searchAdapter = new TrainNameAdapter(items, this);
            searchResultList.setAdapter(searchAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Empty text brings back the popular and saved section; any text hides it and
                // filters the results.
                if (charSequence.length() == 0) {
                    popularLayout.setVisibility(View.VISIBLE);
                    searchResultList.setVisibility(View.GONE);
                } else {
                    popularLayout.setVisibility(View.GONE);
                    searchResultList.setVisibility(View.VISIBLE);
                    if (searchAdapter != null) {
                        searchAdapter.getFilter().filter(charSequence);
                    }
                }
            }
        });

        searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Opens Train_Route directly, without the connectivity check, splitting the item's
                // text on " - " the same way as selectedTrain.
                TrainSearchItem clickedTrain = (TrainSearchItem) adapterView.getItemAtPosition(position);
                Intent routeIntent = new Intent(Train_route_check.this, Train_Route.class);
                routeIntent.putExtra("TRainO", clickedTrain.getText().split(" - ")[0]);
                routeIntent.putExtra("trainname", clickedTrain.getText().split(" - ")[1]);
                startActivity(routeIntent);
            }
        });

        // The result list is given the full screen height in pixels.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;


        ViewGroup.LayoutParams params = searchResultList.getLayoutParams();
        params.height = height;
        searchResultList.setLayoutParams(params);

        popularTrainList = findViewById(R.id.popular_trains);

        requestQueue =Volley.newRequestQueue(this);

        String url = new String(Base64.decode("aHR0cHM6Ly93d3cudHJhaW5tYW4uaW4vc2VydmljZXMvZ2V0LXBvcHVsYXItdHJhaW5z", Base64.NO_WRAP));
        // GET whose reply must hold "success" and "error"; both are read before branching, so a
        // reply missing "error" ends in the catch even when success is true.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(response);
                            Boolean success = jsonObject.getBoolean("success");
                            String error = jsonObject.getString("error");
                            if (success) {
                                org.json.JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    org.json.JSONObject jObj = jsonArray.getJSONObject(i);
                                    String destCode = jObj.getString("dest_code");
                                    String code = jObj.getString("code");
                                    String trainName = jObj.getString("name");
                                    String originCode = jObj.getString("origin_code");
                                    String destCity = jObj.getString("dest_city");
                                    String originCity = jObj.getString("origin_city");
                                    popularTrains.add(new PopularTrain(destCode, code, trainName, originCode, destCity, originCity));

                                }
                                // The adapter is created once, after all popular trains are added.
                                popularTrainAdapter = new PopularTrainAdapter(popularTrains, Train_route_check.this);
                                popularTrainList.setAdapter(popularTrainAdapter);

                            } else {
                                Toast.makeText(Train_route_check.this, error, Toast.LENGTH_SHORT).show();
                            }
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are shown as a short toast of the error's message.
                Toast.makeText(Train_route_check.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

// Add the request to the RequestQueue.
        requestQueue.add(stringRequest);

        SQLiteOpenHelper dbHelper = new DatabaseHelper(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();


        // count(*) decides whether to walk the rows; the row cursor is moved to its first row only
        // when it has rows.
        String countQuery = "SELECT count(*) FROM TRAIN_ROUTE";
        Cursor countCursor = db.rawQuery(countQuery, null);
        Cursor cursor = db.rawQuery("SELECT TRAIN_NUMBER, TRAIN_NAME, TRAIN_DATA FROM TRAIN_ROUTE",new String[] {});


        List<SavedTrain> data = new ArrayList<>();

        if (countCursor != null) {
            countCursor.moveToFirst();
            if(countCursor.getInt(0) != 0) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                }

                do {

                    String trainNumber = cursor.getString(0);
                    String trainName = cursor.getString(1);
                    String trainData = cursor.getString(2);
                    data.add(new SavedTrain(trainNumber,trainName,trainData));
                    // A new adapter over the growing list is set on every row, so the one left
                    // after the loop shows all saved routes.
                    SavedTrainAdapter savedTrainAdapter = new SavedTrainAdapter(data, this);
                    saveTrainList.setAdapter(savedTrainAdapter);

                } while (cursor.moveToNext());
            }
        }
        countCursor.close();
        cursor.close();
        // Closing the helper closes db as well, so no cursor may be read after this point.
        dbHelper.close();

    }
    @Override
    protected void onResume() {
        super.onResume();

        // Repeats the saved-route query from onCreate so a route cached while Train_Route was open
        // appears on return; on first start both run.
        SQLiteOpenHelper dbHelper = new DatabaseHelper(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();


        String countQuery = "SELECT count(*) FROM TRAIN_ROUTE";
        Cursor countCursor = db.rawQuery(countQuery, null);
        Cursor cursor = db.rawQuery("SELECT TRAIN_NUMBER, TRAIN_NAME, TRAIN_DATA FROM TRAIN_ROUTE",new String[] {});

        List<SavedTrain> data = new ArrayList<>();

        if (countCursor != null) {
            countCursor.moveToFirst();
            if(countCursor.getInt(0) != 0) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                }

                do {

                    String trainNumber = String.valueOf(cursor.getString(0));
                    String trainName = cursor.getString(1);
                    String trainData = cursor.getString(2);
                    data.add(new SavedTrain(trainNumber,trainName,trainData));
                    SavedTrainAdapter savedTrainAdapter = new SavedTrainAdapter(data, this);
                    saveTrainList.setAdapter(savedTrainAdapter);

                } while (cursor.moveToNext());
            }
        }
        countCursor.close();
        cursor.close();
        dbHelper.close();
        // Registers for connection changes each time the screen returns to the foreground;
        // MainActivity.getInstance() must already hold an instance.
        MainActivity.getInstance().setConnectivityListener(Train_route_check.this);
    }
}
