/*
 * Fills availability_item rows. onCreateViewHolder inflates one row and caches its date and status
 * views, and onBindViewHolder copies the item at that position into them.
 */
package com.Dorrelix.Railman.TrainSafar.Seat_Availability;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Dorrelix.Railman.TrainSafar.R;

import java.util.ArrayList;

/**
 * One row per availability day, showing its date and status.
 */
public class AvailabilityAdapter extends RecyclerView.Adapter<AvailabilityAdapter.DayViewHolder> {

    /**
     * The caller's own list, read on every bind; changes show only after the caller notifies the
     * adapter.
     */
    ArrayList<AvailabilityItem> items;

    /**
     * context is accepted but not kept; the views get theirs from the parent.
     */
    public AvailabilityAdapter(Context context, ArrayList<AvailabilityItem> items) {
        this.items = items;
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.availability_item, parent, false);
        return new DayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DayViewHolder holder, int position) {
        AvailabilityItem item = items.get(position);
        holder.dateView.setText(item.getDate());
        // Both texts are set on every bind, so a recycled row never keeps an old status.
        holder.statusView.setText(item.getStatus());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class DayViewHolder extends RecyclerView.ViewHolder {
        TextView dateView, statusView;

        public DayViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.availability_date);
            statusView = itemView.findViewById(R.id.availability_status);
        }
    }
}
