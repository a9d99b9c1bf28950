package recent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.railway.ResultCallback;

import com.Dorrelix.Railman.TrainSafar.R;

import java.util.List;

/**
 * Lists recently searched trains; tapping one hands its number and name to the callback's
 * saveRecord.
 */
public class RecentSearchAdapter extends RecyclerView.Adapter<RecentSearchAdapter.EntryViewHolder> {

    List<TrainEntry> entries;
    ResultCallback callback;

    public RecentSearchAdapter(Context context, List<TrainEntry> entries, ResultCallback callback) {
        this.entries = entries;
        this.callback = callback;
    }

    @Override
    public EntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_search_item, parent, false);
        return new EntryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EntryViewHolder holder, int position) {
        final TrainEntry entry = entries.get(position);
        holder.numberView.setText(entry.getTrainNumber());
        holder.nameView.setText(entry.getTrainName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.saveRecord(entry.getTrainNumber(), entry.getTrainName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    public class EntryViewHolder extends RecyclerView.ViewHolder {
        TextView numberView, nameView;

        public EntryViewHolder(View itemView) {
            super(itemView);
            numberView = itemView.findViewById(R.id.recent_train_number);
            nameView = itemView.findViewById(R.id.recent_train_name);
        }
    }
}
