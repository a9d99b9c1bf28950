/*
 * Builds each row of a train's station-by-station running list from a StationStatus item. getView
 * fills in the name, code, scheduled and actual times, distance, wait time, run day and delay. It
 * then colours the track pieces and the arrival marker from the item's passed, on-route and
 * next-station fields. Actual times that differ from the scheduled ones turn red, and the delay is
 * split into hours and minutes, with zero shown as "Right Time". Each row reads the last element
 * of the backing list, so the list must hold at least one item while rows are drawn.
 */
package com.Dorrelix.Railman.TrainSafar.Train_Running;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Dorrelix.Railman.TrainSafar.R;

import java.util.ArrayList;

class StationAdapter extends ArrayAdapter<StationStatus> {

    Context context;
    int layoutResourceId;
    /**
     * This is the same list handed to ArrayAdapter; getView indexes it by position and reads its
     * last element to mark the track leading into the final station.
     */
    ArrayList<StationStatus> data = null;

    public StationAdapter(Context context, int layoutResourceId, ArrayList<StationStatus> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call with no parent, so every view below starts from
        // its layout defaults rather than from another station's settings.
        View v = LayoutInflater.from(context).inflate(layoutResourceId,null,false);

        TextView stationname = v.findViewById(R.id.Stationname);
        TextView stationcode = v.findViewById(R.id.stationcode);
        TextView stationstart = v.findViewById(R.id.stationstart);
        TextView stationend = v.findViewById(R.id.stationend);
        TextView actualstart = v.findViewById(R.id.actualstart);
        TextView actualStop = v.findViewById(R.id.actualSTOP);
        TextView delaytime = v.findViewById(R.id.delaytime);
        TextView distance = v.findViewById(R.id.distent);
        TextView day = v.findViewById(R.id.day);
        ImageView arrivalcircle = v.findViewById(R.id.arrival_circle);
        ImageView upperTrack = v.findViewById(R.id.up_dandi);
        ImageView lowerTrack = v.findViewById(R.id.Down_dandi);
        TextView waittime = v.findViewById(R.id.waittime);
        StationStatus station = data.get(position);
        waittime.setText(station.getWaitTime()+"m");

        // These are used only for the colour checks below: "Source" and "Destination" become
        // "00:00" so a terminal stop can compare equal to an actual time of "00:00".
        String comparableArrival = station.getScheduledArrival().replace("Source", "00:00");
        String comparableDeparture = station.getScheduledDeparture().replace("Destination", "00:00");

        stationname.setText(station.getStationName());
        stationcode.setText(station.getStationCode());

        String scheduledArrival = station.getScheduledArrival();
        String scheduledDeparture = station.getScheduledDeparture();

        // An empty scheduled time marks the start or end of the journey, and that text is shown
        // instead of a time.
        if (scheduledArrival.equals(""))
        {
            stationstart.setText("Journey Start");
        }
        else
        {
            stationstart.setText(scheduledArrival);
        }
        if (scheduledDeparture.equals(""))
        {
            stationend.setText("Journey End");
        }
        else
        {
            stationend.setText(scheduledDeparture);
        }

        String actualArrival = station.getActualArrival();

        // This runs before the empty-text substitution below, so it compares the raw actual time;
        // for example, scheduled "10:15" against actual "10:20" paints the actual arrival red,
        // while equal strings keep the layout colour.
        if (!comparableArrival.equals(actualArrival))
        {
            actualstart.setTextColor(Color.parseColor("#FFFF0000"));
        }
        if(!comparableDeparture.equals(station.getActualDeparture()))
        {
            actualStop.setTextColor(Color.parseColor("#FFFF0000"));
        }

        // With no actual arrival, the track piece above the marker is hidden, so the row shows the
        // line beginning here.
        if (actualArrival.equals(""))
        {

            upperTrack.setVisibility(View.GONE);
            actualstart.setText("Journey Start");

        }
        else
        {
            actualstart.setText(actualArrival);
        }
        String actualDeparture = station.getActualDeparture();
        if (actualDeparture.equals(""))
        {
            lowerTrack.setVisibility(View.GONE);
            actualStop.setText("Journey End");

        }
        else{
            actualStop.setText(actualDeparture);

        }

        int delayMinutes;
        String hours;
        String min;

        // The delay must be an integer string; anything else makes parseInt throw, and the row is
        // not built.
        delayMinutes = Integer.parseInt(station.getDelayMinutes());

        distance.setText(station.getDistance().trim()+"km");

        // The stored day count starts at 0 and is shown one higher: "0" becomes "#1", up to "4"
        // becoming "#5". Any other value leaves the day view with its layout text.
        if(station.getDayCount().equals("0"))
        {
            day.setText("#"+station.getDayCount().replace("0","1"));
        }
        else if(station.getDayCount().equals("1"))
        {
            day.setText("#"+station.getDayCount().replace("1","2"));
        }
        else if(station.getDayCount().equals("2"))
        {
            day.setText("#"+station.getDayCount().replace("2","3"));
        }
        else if(station.getDayCount().equals("3"))
        {
            day.setText("#"+station.getDayCount().replace("3","4"));
        }
        else if(station.getDayCount().equals("4"))
        {
            day.setText("#"+station.getDayCount().replace("4","5"));
        }



        // A passed station gets a coloured upper track, and its lower track is filled too when the
        // train is also on route from it.
        if (station.isPassed())
        {
            upperTrack.setBackgroundColor(Color.parseColor("#FF7575"));
            if(station.isOnRoute())
            {
                lowerTrack.setBackgroundResource(R.drawable.down_track_true_bg);
            }
        }
        // When the next station is this row's own, the arrival circle appears here and the track
        // below is greyed as not yet run.
        if(station.getNextStationCode().equals(station.getStationCode()))
        {
            arrivalcircle.setVisibility(View.VISIBLE);
            lowerTrack.setBackgroundColor(Color.parseColor("#EDEDED"));
        }
        // This runs after the grey above, so when the next station is the list's last one, every
        // row naming it as next gets its lower track drawn as run.
        if(data.get(data.size()-1).getStationCode().equals(station.getNextStationCode()))
        {
            lowerTrack.setBackgroundResource(R.drawable.down_track_true_bg);
        }

        // Example: 135 minutes gives 2 and 15, shown as "2 h 15 m delay"; 45 gives 0 and 45, shown
        // as "45min".
        int wholeHours = delayMinutes / 60;
        int restMinutes = delayMinutes % 60;

        hours = String.valueOf(wholeHours);
        min = String.valueOf(restMinutes);

        if (hours.equals("0"))
        {
            delaytime.setTextColor(Color.parseColor("#FFFF0000"));
            delaytime.setText(min+"min");
        }
       else
        {
            delaytime.setTextColor(Color.parseColor("#FFFF0000"));
            delaytime.setText(hours+" h "+min+" m delay");
        }
        // Only a zero delay produces "0min", which is replaced with a green "Right Time".
        if(delaytime.getText().toString().equals("0min"))
        {
            delaytime.setTextColor(Color.parseColor("#63B55B"));
            delaytime.setText("Right Time");
        }

        return v;
    }
}
