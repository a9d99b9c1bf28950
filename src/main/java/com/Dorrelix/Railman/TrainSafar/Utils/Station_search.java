package com.Dorrelix.Railman.TrainSafar.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.Dorrelix.Railman.TrainSafar.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Station picker. Lists the "Name - CODE" entries of the saved station suggestions, narrows them
 * to those containing the typed text (case ignored), and on a tap returns RESULT_OK with
 * "requstCode" (the "code" extra it was started with) and "result" (the tapped "Name - CODE").
 */
public class Station_search extends AppCompatActivity {

    EditText searchInput;
    ListView stationList;
    String requestCode;
    ArrayList<String> allStations = new ArrayList<>();
    ArrayList<String> shownStations = new ArrayList<>();
    ArrayAdapter<String> adapter;

    /**
     * Reads the JSON array saved under "Station" in "Station_Details", as MainActivity does.
     */
    private void loadStations() {
        SharedPreferences sharedPreferences = getSharedPreferences("Station_Details", Context.MODE_PRIVATE);
        String stationJson = sharedPreferences.getString("Station", "[]");
        try {
            JSONArray jsonArray = new JSONArray(stationJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                allStations.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        shownStations.addAll(allStations);
    }

    private void filterStations(String text) {
        String query = text.trim().toLowerCase(Locale.ROOT);
        shownStations.clear();
        for (String station : allStations) {
            if (station.toLowerCase(Locale.ROOT).contains(query)) {
                shownStations.add(station);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_search);
        searchInput = findViewById(R.id.station_search_input);
        stationList = findViewById(R.id.station_search_list);
        requestCode = getIntent().getStringExtra("code");

        loadStations();
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, shownStations);
        stationList.setAdapter(adapter);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterStations(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        stationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                result.putExtra("requstCode", requestCode);
                result.putExtra("result", shownStations.get(position));
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }
}
