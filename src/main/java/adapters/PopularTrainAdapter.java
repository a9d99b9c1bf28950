/*
 * Binds a list of PopularTrain items into RecyclerView rows. Each row shows the train's code and
 * name on one line, and its origin and destination cities with their codes on another. The adapter
 * keeps the caller's list by reference, so it reads the list's current size and entries at each
 * query. Each bind attaches a click listener that captures the train at that position.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.railway.ResultCallback;

import com.Dorrelix.Railman.TrainSafar.R;
import com.Dorrelix.Railman.TrainSafar.Train_Route.Train_Route;

import java.util.ArrayList;

import models.PopularTrain;

/**
 * Lists popular trains. With a callback, tapping a row hands "number - name" to showMessage;
 * without one, it opens the route screen for that train.
 */
public class PopularTrainAdapter extends RecyclerView.Adapter<PopularTrainAdapter.TrainViewHolder> {

    ArrayList<PopularTrain> trains;
    Context context;
    /**
     * Left null by the two-argument constructor, and that null is what selects the route-screen
     * branch on click.
     */
    ResultCallback callback;

    public PopularTrainAdapter(ArrayList<PopularTrain> trains, Context context) {
        this.trains = trains;
        this.context = context;
    }

    public PopularTrainAdapter(ArrayList<PopularTrain> trains, Context context, ResultCallback callback) {
        this.trains = trains;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public TrainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself; the parent is
        // still used for layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.popular_train_item, parent, false);
        return new TrainViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TrainViewHolder holder, int position) {
        final PopularTrain train = trains.get(position);
        holder.trainView.setText(train.getCode() + " - " + train.getName());
        holder.routeView.setText(train.getOriginCity() + " (" + train.getOriginCode() + ") to "
                + train.getDestCity() + " (" + train.getDestCode() + ")");

        // A fresh listener is set on every bind, replacing the one a recycled row held, so a tap
        // always acts on the train now shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.showMessage(train.getCode() + " - " + train.getName());
                } else {
                    Intent intent = new Intent(context, Train_Route.class);
                    // Extra keys are case-sensitive, so the receiving screen must read exactly
                    // "TRainO" and "trainname".
                    intent.putExtra("TRainO", train.getCode());
                    intent.putExtra("trainname", train.getName());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return trains.size();
    }

    public class TrainViewHolder extends RecyclerView.ViewHolder {
        TextView trainView, routeView;

        public TrainViewHolder(View itemView) {
            super(itemView);
            trainView = itemView.findViewById(R.id.popular_train_name);
            routeView = itemView.findViewById(R.id.popular_train_route);
        }
    }
}
