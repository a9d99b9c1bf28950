/*
 * Turns a list of TrainAtStation records into rows inflated from station_live_list, each showing
 * ten text fields. Station values arrive as "name - code" and only the code part is displayed. A
 * delay of "RT" becomes a green "Right Time" label, and any other value becomes a red "Late by ...
 * hr" label. Each holder looks up its views once, so binding only sets text and colour.
 */
package com.Dorrelix.Railman.TrainSafar.Station_Live;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Dorrelix.Railman.TrainSafar.R;

import java.util.ArrayList;

class StationLiveAdapter extends RecyclerView.Adapter<StationLiveAdapter.TrainViewHolder>{
    Context context;
    /**
     * Kept by reference rather than copied, so getItemCount and onBindViewHolder read the caller's
     * list directly; later changes to it show only after the adapter is notified.
     */
    ArrayList<TrainAtStation> list;

    public StationLiveAdapter(Context context, ArrayList<TrainAtStation> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public void onBindViewHolder(TrainViewHolder holder, int position) {
        TrainAtStation current = list.get(position);
        holder.trainNo.setText(current.getTrainNo());
        holder.trainName.setText(current.getTrainName());
            // Index 1 is the text after the first " - ", so "X - ABC" shows "ABC". A value without
            // " - " throws ArrayIndexOutOfBoundsException while binding.
            holder.sourceStation.setText(current.getSourceStation().split(" - ")[1]);
            holder.destinationStation.setText(current.getDestinationStation().split(" - ")[1]);
        holder.scheduledArrival.setText(current.getScheduledArrival());
        holder.scheduledDeparture.setText(current.getScheduledDeparture());
        holder.expectedArrival.setText(current.getExpectedArrival());
        holder.expectedDeparture.setText(current.getExpectedDeparture());
        // Any value other than "RT", such as "01:20", shows as "Late by 01:20 hr". Both branches
        // set the colour because a recycled holder keeps the colour of its previous row.
        if(current.getArrivalDelay().equals("RT"))
        {
            holder.arrivalDelay.setText("Right Time");
            holder.arrivalDelay.setTextColor(Color.parseColor("#1F964C"));
        }
        else {
            holder.arrivalDelay.setText("Late by "+current.getArrivalDelay()+" hr");
            holder.arrivalDelay.setTextColor(Color.parseColor("#FB5249"));
        }
        if(current.getDepartureDelay().equals("RT"))
        {
            holder.departureDelay.setText("Right Time");
            holder.departureDelay.setTextColor(Color.parseColor("#1F964C"));
        }
        else {
            holder.departureDelay.setText("Late by "+current.getDepartureDelay()+" hr");
            holder.departureDelay.setTextColor(Color.parseColor("#FB5249"));
        }
    }

    @Override
    public TrainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still applies the layout's own layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.station_live_list, parent, false);
        return new TrainViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class TrainViewHolder extends RecyclerView.ViewHolder{
        TextView trainNo, trainName, sourceStation, destinationStation, scheduledArrival, scheduledDeparture, expectedArrival, expectedDeparture, arrivalDelay, departureDelay;

        public TrainViewHolder(View itemView) {
            super(itemView);
            trainNo = itemView.findViewById(R.id.trainNo);
            trainName = itemView.findViewById(R.id.trainName);
            sourceStation = itemView.findViewById(R.id.start1);
            destinationStation = itemView.findViewById(R.id.end1);
            scheduledArrival = itemView.findViewById(R.id.SCHArrstart);
            scheduledDeparture = itemView.findViewById(R.id.SCHDepend);
            expectedArrival = itemView.findViewById(R.id.expStart);
            expectedDeparture = itemView.findViewById(R.id.expend);
            arrivalDelay = itemView.findViewById(R.id.delayarrival);
            departureDelay = itemView.findViewById(R.id.delaydeport);
        }
    }
}
