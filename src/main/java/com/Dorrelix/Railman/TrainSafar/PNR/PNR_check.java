/*
 * Runs one PNR lookup as a chain of callbacks. The Check button tests for Wi-Fi or mobile data,
 * keeps the PNR in pnrNumber and starts PnrCaptchaLoader, whose callback delivers the booking to
 * onCaptchaResponse. requestPnrStatus then posts it to the predict service, and on "OK" saveRecord
 * writes the row and opens PNR_St. onResume rereads PNR_V2 into savedPnrs, which backs both the
 * list and its tap handler, so the two must stay in step.
 */
package com.Dorrelix.Railman.TrainSafar.PNR;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.railway.DatabaseHelper;
import app.railway.ResultCallback;
import app.railway.TrainApi;

import com.Dorrelix.Railman.TrainSafar.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The PNR screen opened from home. An entered PNR goes through the captcha to the enquiry service,
 * and its booking is sent to the predict call as PNR_St does. A successful answer is stored in
 * PNR_V2 and shown in PNR_St. The stored PNRs are listed below; tapping one opens it in PNR_St.
 */
public class PNR_check extends AppCompatActivity implements ResultCallback, PnrCaptchaLoader.CaptchaCallback {

    EditText pnrInput;
    Button checkButton;
    ListView savedPnrList;
    PnrCaptchaLoader presenter;
    /**
     * Shared between the click and the later callbacks: the predict request and saveRecord read it
     * only when the answers arrive, so it holds the PNR of the latest request.
     */
    String pnrNumber;
    DatabaseHelper dbHelper;
    /**
     * Both come from the one DatabaseHelper opened in onCreate; saveRecord writes through writeDb
     * and loadSavedPnrs reads through readDb.
     */
    SQLiteDatabase writeDb, readDb;
    /**
     * Each row maps "pnr" and "time", and the list row at position i is savedPnrs.get(i).
     */
    ArrayList<Map<String, String>> savedPnrs = new ArrayList<>();

    /**
     * Wraps the booking JSON with the PNR and version 2 and submits it on PNR_St's client, as
     * PNR_St.requestPnrStatus does. "OK" is saved and shown; any other message is toasted.
     */
    private void requestPnrStatus(String pnrData) {
        try {
            JSONObject customData = new JSONObject();
            customData.put("pnr", pnrNumber);
            customData.put("version", 2);
            customData.put("all_data", new JSONObject(pnrData));
            // The request body is the compact JSON text of an object shaped like {"pnr": the PNR,
            // "version": 2, "all_data": the booking object}, sent with PNR_St.requestParam and
            // false.
            PNR_St.ApiClient.getService().create(TrainApi.class).predictPnr(PNR_St.requestParam, false, String.valueOf(customData)).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // A null body, which Retrofit gives for an error status, shows the same busy
                    // message as unreadable JSON.
                    String body = response.body();
                    if (body == null) {
                        showMessage("Server is Busy");
                        return;
                    }
                    try {
                        JSONObject jsonResponse = new JSONObject(body);
                        // A missing "message" key throws JSONException and so also ends in the
                        // busy toast.
                        if (jsonResponse.getString("message").equals("OK")) {
                            saveRecord(pnrNumber, body);
                        } else {
                            showMessage(jsonResponse.getString("message"));
                        }
                    } catch (JSONException e) {
                        showMessage("Server is Busy");
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    showMessage(t.getMessage());
                }
            });
        } catch (JSONException e) {
            // Reached when the booking text does not parse as a JSON object; then nothing is sent
            // and no toast is shown.
            e.printStackTrace();
        }
    }

    /**
     * Reached through PnrCaptchaLoader's static callback with the raw booking JSON.
     */
    @Override
    public void onCaptchaResponse(String response) {
        // Retrofit on Android delivers its callbacks on the main thread, so the next request and
        // its toasts can start from here.
        requestPnrStatus(response);
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stores the PNR with its answer in PNR_V2, with TIME written as PNR_St writes it, and shows it
     * in PNR_St. An earlier row of the same PNR is replaced, so each PNR is listed once.
     */
    @Override
    public void saveRecord(String pnr, String json) {
        ContentValues cv = new ContentValues();
        cv.put("PNR_NUMBER", pnr);
        // The pattern gives a 12-hour time with AM/PM, then the day and short month name in
        // brackets; the default locale decides the month and AM/PM text.
        cv.put("TIME", new SimpleDateFormat("hh:mm a (dd-MMM)").format(new Date()));
        cv.put("PNR_DATA", json);
        // Deleting and then inserting also gives the PNR the highest row id, so a rechecked PNR
        // moves to the top of the rowid-descending list.
        writeDb.delete("PNR_V2", "PNR_NUMBER = ?", new String[]{pnr});
        writeDb.insert("PNR_V2", null, cv);

        Intent intent = new Intent(this, PNR_St.class);
        // PNR_St gets the whole answer under "PNR_DATA", while a list tap sends only the number
        // under "PNR".
        intent.putExtra("PNR_DATA", json);
        startActivity(intent);
    }

    /**
     * Lists the stored PNRs, the last stored first, each with the time it was stored.
     */
    private void loadSavedPnrs() {
        savedPnrs.clear();
        Cursor cursor = readDb.rawQuery("SELECT PNR_NUMBER, TIME FROM PNR_V2 ORDER BY rowid DESC", null);
        while (cursor.moveToNext()) {
            Map<String, String> row = new HashMap<>();
            row.put("pnr", cursor.getString(0));
            row.put("time", cursor.getString(1));
            savedPnrs.add(row);
        }
        // The cursor can be closed before the adapter is set because every row has already been
        // copied into savedPnrs.
        cursor.close();
        // A new SimpleAdapter is set on each resume; key "pnr" fills text1 and key "time" fills
        // text2 of the two-line row.
        savedPnrList.setAdapter(new SimpleAdapter(this, savedPnrs, android.R.layout.simple_list_item_2,
                new String[]{"pnr", "time"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pnr_check);
        dbHelper = new DatabaseHelper(this);
        readDb = dbHelper.getReadableDatabase();
        writeDb = dbHelper.getWritableDatabase();
        pnrInput = findViewById(R.id.pnr_input);
        checkButton = findViewById(R.id.pnr_check_button);
        savedPnrList = findViewById(R.id.saved_pnr_list);
        presenter = new PnrCaptchaLoader(this);

        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pnr = pnrInput.getText().toString().trim();
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // Only the Wi-Fi and mobile network types are checked; a missing type gives null,
                // which counts as not connected.
                if ((mobileInfo != null && mobileInfo.isConnected()) || (wifiInfo != null && wifiInfo.isConnected())) {
                    pnrNumber = pnr;
                    // PNR_St registers itself when it opens, so this screen takes the callback
                    // back before every request.
                    PnrCaptchaLoader.callback = PNR_check.this;
                    // No format check is made here; the trimmed text is passed on as typed.
                    presenter.loadCaptcha(pnr);
                } else {
                    showMessage("Sorry! Not connected to internet");
                }
            }
        });

        savedPnrList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PNR_check.this, PNR_St.class);
                // Indexing savedPnrs by position works because loadSavedPnrs built the adapter
                // from this same list.
                intent.putExtra("PNR", savedPnrs.get(position).get("pnr"));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows stored or refreshed while another screen was open show up on return.
        loadSavedPnrs();
    }
}
