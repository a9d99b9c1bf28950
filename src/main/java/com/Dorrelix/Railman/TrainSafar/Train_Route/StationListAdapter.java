/*
 * Shows a train's route as a list. For each position, the adapter takes the StationStop and fills
 * one row with its name, code, arrival and departure labels, halt time, distance and day number.
 * The literal text "null" in a stop's arrival or departure marks the start or end of the journey.
 * It sets both the labels and which connector lines around the stop's circle become visible.
 */
package com.Dorrelix.Railman.TrainSafar.Train_Route;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.Dorrelix.Railman.TrainSafar.R;

import java.util.ArrayList;

public class StationListAdapter extends ArrayAdapter<StationStop> {

    Context context;
    private int layoutResource;
    private ArrayList<StationStop> stations;

    public StationListAdapter(@NonNull Context context, int resource, @NonNull ArrayList<StationStop> objects) {
        super(context, resource, objects);
        this.context = context;
        this.layoutResource = resource;
        this.stations = objects;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused; with a null parent
        // the row root's own layout parameters are not applied.
        @SuppressLint({"ViewHolder", "InflateParams"})
        View view = LayoutInflater.from(context).inflate(layoutResource, null, false);

        TextView stationName = view.findViewById(R.id.Stationname);
        TextView stationCode = view.findViewById(R.id.stationcode);
        TextView arrivalText = view.findViewById(R.id.stationstart);
        TextView departureText = view.findViewById(R.id.stationend);
        TextView wait = view.findViewById(R.id.waittime);
        TextView distance = view.findViewById(R.id.distent);
        TextView day = view.findViewById(R.id.day);
        ImageView upLine = view.findViewById(R.id.up_dandi);
        ImageView downLine = view.findViewById(R.id.Down_dandi);
        ImageView stopCircle = view.findViewById(R.id.ander_circle);

        final StationStop stationStop = stations.get(position);
        stationName.setText(stationStop.getName());
        stationCode.setText(stationStop.getCode());
        // Arrival and departure must be non-null; a missing time arrives as the literal string
        // "null", so the first stop reads "Journey Start" and the last "Journey End".
        if (stationStop.getArrival().equals("null")) {
            arrivalText.setText("Journey Start");
        } else {
            arrivalText.setText("ARR." + stationStop.getArrival());
        }
        if (stationStop.getDeparture().equals("null")) {
            departureText.setText("Journey End");
        } else {
            departureText.setText("DEP." + stationStop.getDeparture());
        }
        // The first stop shows only the line below its circle, the last stop only the line above,
        // and any other stop shows both.
        if (stationStop.getArrival().equals("null")) {
            downLine.setVisibility(View.VISIBLE);
            stopCircle.setVisibility(View.VISIBLE);
        } else if (stationStop.getDeparture().equals("null")) {
            upLine.setVisibility(View.VISIBLE);
            stopCircle.setVisibility(View.VISIBLE);
        } else {
            downLine.setVisibility(View.VISIBLE);
            upLine.setVisibility(View.VISIBLE);
            stopCircle.setVisibility(View.VISIBLE);
        }
        String.valueOf(stationStop.getWaitTime().codePointBefore(2));
        if (stationStop.getWaitTime().equals("00:00")) {
            wait.setText("--");
        } else {
            // Only the first two characters are kept before "m", so "05:00" shows "05m"; "00:00"
            // means no halt and shows "--".
            wait.setText(stationStop.getWaitTime().substring(0, 2) + "m");
        }
        distance.setText(stationStop.getDistance() + " km");
        day.setText("#" + (stationStop.getDayNumber()));


        return view;
    }

}
