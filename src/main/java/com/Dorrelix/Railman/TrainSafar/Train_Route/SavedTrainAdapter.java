/*
 * Drives a RecyclerView of stored trains under a fixed heading. getItemViewType gives 0 for
 * position 0 and 1 for every other position, and onCreateViewHolder inflates a header row or a
 * train row to match. onBindViewHolder fills a train row from the SavedTrain at position - 1 and
 * parses its route JSON for the two end stations. Tapping a train's detail area opens Train_Route
 * for that train.
 */
package com.Dorrelix.Railman.TrainSafar.Train_Route;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.Dorrelix.Railman.TrainSafar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Position 0 is always a header row, and train i sits at position i + 1. An empty list still shows
 * the header.
 */
class SavedTrainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The empty list assigned here is replaced by the constructor's argument, so the adapter
     * shares the caller's list.
     */
    List<SavedTrain> trains = new ArrayList<>();
    Context context;

    /**
     * Because of the header offset, a caller that changes train i must notify position i + 1;
     * adding a third train, for example, means notifying an insertion at position 3.
     */
    public SavedTrainAdapter(List<SavedTrain> trains, Context context) {
        this.trains = trains;
        this.context = context;
    }

    /**
     * With three trains the count is 4: position 0 shows the header, and positions 1 to 3 show
     * trains 0 to 2.
     */
    @Override
    public int getItemCount() {
        // The extra 1 is the header row.
        return trains.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 is the header and 1 is a train; onCreateViewHolder must use the same
        // numbers.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The holder's class, not the position, picks the branch, so each view type must map to
        // its own one of these two holder classes.
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            // The heading text is fixed here and is not taken from the list.
            headerHolder.headerText.setText("Recently Searched Trains");
        } else if (holder instanceof TrainViewHolder) {
            TrainViewHolder trainHolder = (TrainViewHolder) holder;
            // The offset undoes the header slot, so this index runs from 0 to trains.size() - 1.
            final SavedTrain savedTrain = trains.get(position - 1);
            trainHolder.trainCode.setText(savedTrain.getTrainCode());
            // The code is shown twice, alone in trainCode and again before the name: code 12345
            // with name X gives "12345 - X".
            trainHolder.trainName.setText(savedTrain.getTrainCode() + " - " + savedTrain.getTrainName());
            // If the route JSON is malformed or lacks either key, the error is logged and the origin
            // and destination are blanked, so a recycled holder shows nothing of its last train.
            try {
                JSONObject route = new JSONObject(savedTrain.getRouteJson());
                String origin = route.getString("origin_name");
                String destination = route.getString("dest_name");
                trainHolder.originCity.setText(origin);
                trainHolder.destName.setText(destination);
            } catch (JSONException e) {
                e.printStackTrace();
                trainHolder.originCity.setText("");
                trainHolder.destName.setText("");
            }
            // The listener is replaced on every bind, so the captured savedTrain always matches
            // this position.
            trainHolder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extra keys are exact, case-sensitive strings that the receiving activity
                    // must read with the same spelling.
                    context.startActivity(new Intent(context, Train_Route.class)
                            .putExtra("TRainO", savedTrain.getTrainCode())
                            .putExtra("trainname", savedTrain.getTrainName()));
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == 1) {
            // Train rows use popular_train_layout, whose ids TrainViewHolder looks up.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.popular_train_layout, parent, false);
            return new TrainViewHolder(view);
        } else if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_layout, parent, false);
            return new HeaderViewHolder(view);
        }
        // Only reached for a view type other than 0 or 1, which getItemViewType never returns.
        return null;
    }

    public class TrainViewHolder extends RecyclerView.ViewHolder {
        TextView trainCode, trainName, originCity, destName;
        LinearLayoutCompat detailLayout;

        /**
         * Looks up the four text views and the tappable detail layout once, so a bind only sets
         * text and the listener.
         */
        public TrainViewHolder(@NonNull View itemView) {
            super(itemView);
            trainCode = itemView.findViewById(R.id.train_code);
            trainName = itemView.findViewById(R.id.train_name);
            destName = itemView.findViewById(R.id.dest_name);
            originCity = itemView.findViewById(R.id.origin_city);
            detailLayout = itemView.findViewById(R.id.traindetail);
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView headerText;

        /**
         * The header row holds one text view, looked up once here.
         */
        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.heasder);
        }
    }
}
