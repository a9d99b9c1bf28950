package passenger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Dorrelix.Railman.TrainSafar.R;

import java.util.ArrayList;

/**
 * One row per passenger: number, booking status and current status.
 */
public class PassengerAdapter extends RecyclerView.Adapter<PassengerAdapter.PassengerViewHolder> {

    ArrayList<Passenger> passengers;

    public PassengerAdapter(ArrayList<Passenger> passengers, Context context) {
        this.passengers = passengers;
    }

    @Override
    public PassengerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.passenger_item, parent, false);
        return new PassengerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PassengerViewHolder holder, int position) {
        Passenger passenger = passengers.get(position);
        holder.numberView.setText("Passenger " + passenger.getSerialNo());
        holder.bookingView.setText(passenger.getBookingStatus());
        holder.currentView.setText(passenger.getCurrentStatus());
    }

    @Override
    public int getItemCount() {
        return passengers.size();
    }

    public class PassengerViewHolder extends RecyclerView.ViewHolder {
        TextView numberView, bookingView, currentView;

        public PassengerViewHolder(View itemView) {
            super(itemView);
            numberView = itemView.findViewById(R.id.passenger_number);
            bookingView = itemView.findViewById(R.id.passenger_booking_status);
            currentView = itemView.findViewById(R.id.passenger_current_status);
        }
    }
}
